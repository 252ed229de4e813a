package com.lannoto.adapters.api;

/**
 * Runs showWebView with the given content on whichever thread runs this task.
 */
final class BookLoadTask implements Runnable
{
    private LannoToBookAdapter bookAdapter;
    private String content;

    public BookLoadTask(LannoToBookAdapter bookAdapter, String content)
    {
        this.bookAdapter = bookAdapter;
        this.content = content;
    }

    @Override
    public final void run()
    {
        this.bookAdapter.showWebView(this.content);
    }
}
