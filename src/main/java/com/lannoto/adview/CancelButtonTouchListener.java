package com.lannoto.adview;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/**
 * 对话框按钮触摸监听
 * 
 */
final class CancelButtonTouchListener implements OnTouchListener {
	/**
	 * Dialog that is cancelled when the touch on its Cancel button is released.
	 */
	private LannoToShowInfoDialog dialog;

	CancelButtonTouchListener(LannoToShowInfoDialog dialog) {
		this.dialog = dialog;
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Acts on ACTION_UP only, so a single tap triggers cancelClicked once.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			dialog.cancelClicked();
		}
		// Returning false keeps the view's own touch and click handling running.
		return false;
	}
}
