package com.lannoto.adview;

import android.app.Activity;
import android.app.Dialog;

/**
 * The dialog that holds the full-screen ad, built on the activity with the theme the owner gives.
 */
final class FullScreenDialog extends Dialog {

	FullScreenDialog(LannoToShowFullScreenDialog owner, Activity activity, int theme) {
		super(activity, theme);
	}
}
