package com.lannoto.adapters.api;

/**
 * Runs setupWebView with the given content on whichever thread runs this task.
 */
final class InterstitialLoadTask implements Runnable {
    private LannoToInterstitialAdapter interstitialAdapter;
    private String content;

    public InterstitialLoadTask(LannoToInterstitialAdapter interstitialAdapter, String content) {
        super();
        this.interstitialAdapter = interstitialAdapter;
        this.content = content;
    }

    @Override
    public final void run()
    {
        this.interstitialAdapter.setupWebView(this.content);
    }
}
