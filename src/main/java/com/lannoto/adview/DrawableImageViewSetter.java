/*
 * Puts a loaded drawable into the ImageView with id viewId inside the owning dialog, looking the
 * view up only when loading finishes rather than when the callback is created.
 */
package com.lannoto.adview;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lannoto.util.DrawableLoadCallback;

/**
 * 设置ImageView的回调
 */

final class DrawableImageViewSetter implements DrawableLoadCallback {
	private LannoToShowInfoDialog imageViewOwner;
	private final int viewId;

	DrawableImageViewSetter(LannoToShowInfoDialog imageViewOwner, int viewId) {
		this.imageViewOwner = imageViewOwner;
		this.viewId = viewId;
	}

	@Override
	public void onDrawableLoaded(Drawable drawable) {
		ImageView iv = (ImageView) imageViewOwner.findViewById(viewId);
		iv.setImageDrawable(drawable);
	}
}
