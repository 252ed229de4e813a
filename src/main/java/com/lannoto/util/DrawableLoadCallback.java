package com.lannoto.util;

import android.graphics.drawable.Drawable;

/**
 * Receives a drawable loaded by AsyncImageLoader, on the main thread.
 */
public interface DrawableLoadCallback {
	void onDrawableLoaded(Drawable drawable);
}
