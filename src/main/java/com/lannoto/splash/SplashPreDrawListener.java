/*
 * Pre-draw hook on the splash container that starts loading once the container has been measured,
 * passing its measured width and height to loadSplash.
 */
package com.lannoto.splash;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

final class SplashPreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
    private LannoToSplash splash;
    private final ViewGroup group;
    private final Activity activity;
    private final String appId;
    
    SplashPreDrawListener(LannoToSplash lannotoSplash, ViewGroup viewGroup, Activity activity, String appId)
    {
        splash = lannotoSplash;
        group = viewGroup;
        this.activity = activity;
        this.appId = appId;
    }
    
    public final boolean onPreDraw()
    {
        // The flag is set before loading so later pre-draw passes skip loadSplash, while returning
        // true lets every pass draw normally.
        if (!splash.preDrawHandled) {
            splash.preDrawHandled = true;
            int height = group.getMeasuredHeight();
            int width = group.getMeasuredWidth();
            splash.loadSplash(activity, appId, splash.container, splash.container, width, height, null);
        }
        return true;
    }
}
