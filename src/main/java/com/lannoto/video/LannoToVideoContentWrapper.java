/*
 * Base class a subclass fills in to give LannoToVideoActivity its view, orientation, start call
 * and pause and resume hooks; only the layout params have a default.
 */
package com.lannoto.video;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Supplies the view, orientation and lifecycle hooks that LannoToVideoActivity drives.
 */
public abstract class LannoToVideoContentWrapper {

	public abstract View getContentView(Activity activity);
	public abstract int getScreenOrientation();

    public ViewGroup.LayoutParams getContentLayoutParams() {
        // FILL_PARENT is the older name of MATCH_PARENT, so the content fills the screen,
        // centered.
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER);
    }

    public abstract void startContent(Activity activity);
    public abstract void onPause();
    public abstract void onResume();

}
