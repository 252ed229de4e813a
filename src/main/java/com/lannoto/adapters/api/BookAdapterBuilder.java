/*
 * Runs on the handler thread to build one network adapter for a single book ration and start it
 * with a style, wiring in the book core listener to receive its results. Unlike the banner
 * builder, it keeps the adapter in a local rather than on the listener, and it passes the book
 * adapter's requested width and height. When no adapter can be built, the listener's failure path
 * runs and moves on to the next ration or the fallback.
 */
package com.lannoto.adapters.api;

import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToLog;
import com.lannoto.video.LannoToAdapterHelper;

final class BookAdapterBuilder implements Runnable
{
    private BookCoreListener owner;
    private int style;
    private boolean flag;
    private LannoToRation ration;

    public BookAdapterBuilder(BookCoreListener owner, LannoToRation ration, int style, boolean flag)
    {
        this.owner = owner;
        this.ration = ration;
        this.style = style;
        this.flag = flag;
    }

    @Override
    public final void run()
    {
        BookCoreListener bookCoreListener = this.owner;
        LannoToRation lannotoRation = this.ration;



        // The helper gets a clone, with false as the third argument. The original ration, after
        // key_value is copied from the book adapter's ration, is what the adapter receives in
        // setRation.
        LannoToAdapter adapter = LannoToAdapterHelper.getNetworkAdapter(bookCoreListener.bookAdapter.configInterface, lannotoRation.clone(), false);

        LannoToLog.d_developer("adslefee SDK", new StringBuilder("bulidAndRequestAdapter:  ").append(lannotoRation.nwnm).append("  ").append(lannotoRation.nwid).toString());
        if (adapter != null)
        {

            lannotoRation.key_value = bookCoreListener.bookAdapter.getRation().key_value;
            adapter.setRation(lannotoRation);

            adapter.setBookReqW(bookCoreListener.bookAdapter.getBookReqW());
            adapter.setBookReqH(bookCoreListener.bookAdapter.getBookReqH());
            adapter.setRibAdcout(null);
            adapter.setLannoToNativeCoreListener(bookCoreListener);
            adapter.setAppID(bookCoreListener.bookAdapter.appid);
            // The style comes from the builder's field, and BookCoreListener always creates
            // builders with 1.
            adapter.handle(this.style);
        } else
        {
            LannoToLog.d_developer("adslefee SDK", "Request Adapter is null");
            // Both arguments are null, so onRequestFailure skips request tracking for the null
            // ration and goes straight to the next ration or the fallback.
            bookCoreListener.onRequestFailure(null, null);
        }
    }
}
