/*
 * VideoView whose measured size comes straight from the parent's measure specs, with 0 as the
 * default. It fills whatever space it is given and ignores the video's aspect ratio. Under an
 * unspecified spec it measures 0.
 */
package com.lannoto.adview;

import android.content.Context;
import android.widget.VideoView;

public final class MeasuredVideoView extends VideoView {
	public MeasuredVideoView(Context context) {
		super(context);
	}

	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		setMeasuredDimension(width, getDefaultSize(0, heightMeasureSpec));
	}
}
