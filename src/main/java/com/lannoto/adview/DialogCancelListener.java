package com.lannoto.adview;

import android.content.DialogInterface;

/**
 * Reports the closing of the full-screen dialog to its adapter: a close by the user, or the
 * automatic close when the countdown has ended.
 */
final class DialogCancelListener implements DialogInterface.OnCancelListener {
	private LannoToShowFullScreenDialog dialog;

	DialogCancelListener(LannoToShowFullScreenDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onCancel(DialogInterface di) {
		dialog.open = false;
		if (dialog.adapter != null) {
			dialog.adapter.sendInterstitialCloseed(!dialog.userClose);
		}
	}
}
