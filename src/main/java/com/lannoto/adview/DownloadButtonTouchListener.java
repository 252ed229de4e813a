package com.lannoto.adview;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/**
 * 对话框按钮触摸监听
 * 
 */
final class DownloadButtonTouchListener implements OnTouchListener {
	/**
	 * Dialog whose download action is started when the touch on its Download button is released.
	 */
	private LannoToShowInfoDialog dialog;

	DownloadButtonTouchListener(LannoToShowInfoDialog dialog) {
		this.dialog = dialog;
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Acts on ACTION_UP only, so one tap triggers downloadClicked once and not on every move
		// event.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			dialog.downloadClicked();
		}
		// Returning false leaves the event unconsumed, so the view still gets its normal touch and
		// click handling.
		return false;
	}
}
