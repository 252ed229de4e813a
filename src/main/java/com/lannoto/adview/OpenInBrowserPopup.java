/*
 * Builds the popup on the first showAt and reuses it afterwards. Each showAt stores the link, so a
 * tap opens the latest one after dismissing the popup. The popup takes focus and closes on outside
 * touches.
 */
package com.lannoto.adview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannoto.util.LannoToLog;

/**
 * The "open outside" popup of LannoToWebView: shown above the toolbar, one tap opens the current
 * link in another browser app.
 */
final class OpenInBrowserPopup implements View.OnClickListener {
	private Activity activity;
	private PopupWindow popup;
	private String url;

	OpenInBrowserPopup(Activity activity) {
		this.activity = activity;
	}

	final void showAt(View anchor, String url) {
		if (anchor == null) {
			return;
		}
		this.url = url;
		// Later calls skip creation and only update url and position.
		if (popup == null) {
			TextView open = new TextView(activity);
			open.setText("在浏览器中打开");
			open.setTextColor(Color.WHITE);
			open.setGravity(Gravity.CENTER);
			open.setPadding(20, 20, 20, 20);
			open.setOnClickListener(this);
			popup = new PopupWindow(open, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popup.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
			popup.setOutsideTouchable(true);
		}
		// Placed at the window's bottom-right corner, lifted by the anchor's height so it sits
		// above an anchor of that height at the bottom.
		popup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.RIGHT, 0, anchor.getHeight());
	}

	final void dismiss() {
		// Makes dismiss a no-op before the first show or after an outside touch has already closed
		// it.
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}

	@Override
	public final void onClick(View v) {
		dismiss();
		// Any failure to start the view intent, such as no app for the link or a null url, is
		// logged and dropped.
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			LannoToLog.e("adslefee SDK", "open outside err:" + e);
		}
	}
}
