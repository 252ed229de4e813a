package com.lannoto.adview;

import android.content.DialogInterface;

/**
 * Marks the full-screen dialog open once it shows, so its countdown runs.
 */
final class DialogShowListener implements DialogInterface.OnShowListener {
	private LannoToShowFullScreenDialog dialog;

	DialogShowListener(LannoToShowFullScreenDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onShow(DialogInterface di) {
		dialog.open = true;
	}
}
