/*
 * Reports a click to the interstitial adapter with the bean's click URL on each touch-down, and
 * returns false so the touched view still handles the event.
 */
package com.lannoto.adapters.api;

import android.view.MotionEvent;
import android.view.View;

final class InterstitialTouchListener implements View.OnTouchListener
{
    private LannoToInterstitialAdapter interstitialAdapter;

    public InterstitialTouchListener(LannoToInterstitialAdapter interstitialAdapter)
    {

        this.interstitialAdapter = interstitialAdapter;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent)
    {
        if ( motionEvent.getAction() == MotionEvent.ACTION_DOWN)
        {
            // adBean must be set by the time the view is touched, since its click URL is read
            // here.
            this.interstitialAdapter.onAdClicked(this.interstitialAdapter.adBean.getCurl());
        }
        return false;
    }

}
