package com.lannoto.adview;

import android.view.View;

/**
 * Close button of the full-screen dialog. The adapter's onClickCloseButton returns true when the
 * host handles the close itself; otherwise the dialog closes.
 */
final class CloseClickListener implements View.OnClickListener {
	private LannoToShowFullScreenDialog dialog;

	CloseClickListener(LannoToShowFullScreenDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		if (dialog.adapter != null && dialog.adapter.onClickCloseButton()) {
			return;
		}
		dialog.closeDialog();
	}
}
