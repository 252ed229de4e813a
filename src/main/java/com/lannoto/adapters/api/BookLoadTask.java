package com.lannoto.adapters.api;

/**
 * Runs showWebView with the given content on whichever thread runs this task.
 */
final class BookLoadTask implements Runnable
{
    private LannoToBookAdapter bookAdapter;
    private String content;

    public BookLoadTask(LannoToBookAdapter aLannoToBookAdapter, String aContent)
    {
        this.bookAdapter = aLannoToBookAdapter;
        this.content = aContent;
    }

    @Override
    public final void run()
    {
        this.bookAdapter.showWebView(this.content);
    }
}
