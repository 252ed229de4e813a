package com.lannoto.adview;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The back key of the full-screen dialog takes the close button's path, so the host is asked
 * first. The key is consumed either way.
 */
final class DialogKeyListener implements DialogInterface.OnKeyListener {
	private LannoToShowFullScreenDialog dialog;

	DialogKeyListener(LannoToShowFullScreenDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_UP
				&& (dialog.adapter == null || !dialog.adapter.onClickCloseButton())) {
			dialog.closeDialog();
		}
		return true;
	}
}
