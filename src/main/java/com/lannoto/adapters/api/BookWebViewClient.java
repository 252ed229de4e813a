/*
 * Web view client for the book API ad. Navigations inside the web view are never loaded, and they
 * become clicks only when the bean has no click URL. The first finished page wraps the web view in
 * a new book info, attaches a BookNativeListener to it, and reports success with a one-item info
 * list.
 */
package com.lannoto.adapters.api;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.lannoto.book.LannoToBookNativeAdInfo;

import java.util.ArrayList;

final class BookWebViewClient extends WebViewClient
{
    private LannoToBookAdapter bookAdapter;

    BookWebViewClient(LannoToBookAdapter bookAdapter)
    {
        super();
        this.bookAdapter = bookAdapter;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url)
    {
        // When the bean has its own click URL, the link is only suppressed and no click is
        // reported.
        if (this.bookAdapter.adBean != null)
        {
            if (TextUtils.isEmpty(this.bookAdapter.adBean.getCurl()))
            {
                this.bookAdapter.handleClick(url);
            }
        }
        return true;
    }

    @Override
    public final void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);

        // The first page finish puts the web view into one new info and reports it. A later finish
        // (a reload or redirect inside the web view) keeps that info, which still holds the view.
        if (this.bookAdapter.webView.getParent() != null)
        {
            return;
        }
        this.bookAdapter.info_list = new ArrayList();

        this.bookAdapter.info = new LannoToBookNativeAdInfo(this.bookAdapter.activity);

        // The web view is sized to the book adapter's width and height and centred in the info
        // layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.bookAdapter.width, this.bookAdapter.height);

        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        this.bookAdapter.info.addView(this.bookAdapter.webView, params);

        // The listener gets the bean's ad id and the adapter's ration and count as they are at
        // this moment.
        BookNativeListener bookNativeListener = new BookNativeListener(this.bookAdapter, this.bookAdapter.count, this.bookAdapter.adBean.getAdid(), this.bookAdapter.getRation(), this.bookAdapter.adBean);

        this.bookAdapter.info.setLannoToNativeAdapterListener(bookNativeListener);

        this.bookAdapter.info_list.add(this.bookAdapter.info);
        // When success is reported, info_list holds exactly this one info.
        this.bookAdapter.notifyResult(true, this.bookAdapter.count);

    }
}
