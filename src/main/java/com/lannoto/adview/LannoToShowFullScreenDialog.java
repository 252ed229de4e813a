/*
 * Wraps a supplied ad view in a full-screen dialog. The four-boolean entry point sizes the ad from
 * the screen, and the six-argument showFullAdDialog builds the nested layouts (dimmed background,
 * centred frame, optional rounded border, countdown label, close button) and shows the dialog. The
 * dialog, label and button are kept in fields, so showView, showInterstitalAd and closeDialog can
 * act on them later. On a newly created dialog the label and button start invisible until showView
 * runs. closeDialog drops the dialog once it has cancelled it, so the next showFullAdDialog builds
 * a new one.
 */
package com.lannoto.adview;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.util.LannoToScreenCalc;
import com.lannoto.util.LannoToUtilTool;

import java.io.InputStream;

public class LannoToShowFullScreenDialog {
	boolean open = true;
	int counter = 0;
	Activity activity;
	private boolean dimBackground = true;
	private boolean scaleLayout;// 等比例拉伸广告
	private boolean isLandscape;// 是否为横向
	LannoToAdapter adapter;

	private Dialog dialog = null;
	private RelativeLayout rootLayout = null;
	private RelativeLayout contentLayout = null;
	private BitmapDrawable closeDrawable;
	TextView countdownText;
	Handler mainHandler;
	/**
	 * Zero means no countdown label is built and showInterstitalAd starts no CountdownThread.
	 */
	int countdownMillis;
	private ImageButton closeButton;
	private int closeStyle;// 边框样式,为1时画圆角边框

	int elapsedSeconds;
	// false once the countdown has closed the dialog: the close is then reported as automatic
	boolean userClose = true;

	/**
	 * With no adapter, no cancel listener is attached and no screen orientation is requested after
	 * showing.
	 */
	public void setadslefeeAdapter(LannoToAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * countdownMillis and closeStyle stay 0 here, so there is no countdown and no rounded border,
	 * and scaleLayout is on.
	 */
	public LannoToShowFullScreenDialog(Activity activity) {
		this.activity = activity;
		this.scaleLayout = true;
		// A Handler on the main looper runs whatever is posted to it on the UI thread.
		this.mainHandler = new Handler(activity.getMainLooper());
	}

	public LannoToShowFullScreenDialog(Activity activity, boolean scaleLayout, int countdownMillis, int style) {
		this.activity = activity;
		this.scaleLayout = scaleLayout;
		this.countdownMillis = countdownMillis;
		this.closeStyle = style;
		this.mainHandler = new Handler(activity.getMainLooper());
	}

	public LannoToShowFullScreenDialog(Activity activity, boolean scaleLayout, int countdownMillis, int style, boolean dimBackground) {
		this.activity = activity;
		this.scaleLayout = scaleLayout;
		this.countdownMillis = countdownMillis;
		this.closeStyle = style;
		this.dimBackground = dimBackground;
		this.mainHandler = new Handler(activity.getMainLooper());
	}

	/**
	 * With scaleLayout set, the enableCloseButton, width and height arguments are ignored and the
	 * close button is always enabled.
	 */
	public void showFullAdDialog(View view, boolean enableCloseButton, int width, int height, boolean bool, boolean isLandscape) {
		this.isLandscape = isLandscape;
		int[] screenSize = LannoToScreenCalc.getWidthAndHeight(activity);
		if (screenSize == null || screenSize.length < 2)
			return;

		if (this.scaleLayout) {
			// Sizes are scaled from a 640x1136 design. Taking the larger of the two scales makes
			// the ad cover the screen, and the overflow is trimmed later as negative padding.
			// Example: on a 640x1000 screen, scale = 1, the ad is 640x1136 and heightOverflow = 136,
			// so 68 is trimmed at the top and 68 at the bottom.
			double scaleX = (screenSize[0] / 640f);
			double scaleY = (screenSize[1] / 1136f);

			if (isLandscape) {
				// The landscape branch passes scaledHeight as the width and scaledWidth as the
				// height, and its trims are swapped relative to the portrait branch.
				double scale = scaleX > scaleY ? scaleX : scaleY;
				int scaledWidth = (int) (640 * scale);
				int scaledHeight = (int) (1136 * scale);
				int widthOverflow = scaledWidth - screenSize[0];
				int heightOverflow = scaledHeight - screenSize[1];
				if (widthOverflow > heightOverflow) {
					showFullAdDialog(view, true, scaledHeight, scaledWidth, 0, widthOverflow / 2);
				} else if (heightOverflow > widthOverflow) {
					showFullAdDialog(view, true, scaledHeight, scaledWidth, heightOverflow / 2, 0);
				} else {
					showFullAdDialog(view, true, scaledHeight, scaledWidth, 0, 0);
				}

			} else {
				double scale = scaleX >= scaleY ? scaleX : scaleY;
				int scaledWidth = (int) (640 * scale);
				int scaledHeight = (int) (1136 * scale);
				int widthOverflow = scaledWidth - screenSize[0];
				int heightOverflow = scaledHeight - screenSize[1];
				if (widthOverflow > heightOverflow) {
					showFullAdDialog(view, true, scaledWidth, scaledHeight, widthOverflow / 2, 0);
				} else if (heightOverflow > widthOverflow) {
					showFullAdDialog(view, true, scaledWidth, scaledHeight, 0, heightOverflow / 2);
				} else {
					showFullAdDialog(view, true, scaledWidth, scaledHeight, 0, 0);
				}
			}
		} else {
			if (isLandscape) {
				// Fits the ad inside 90% of the screen, then applies 0.9 again. Portrait example:
				// on a 720x1280 screen with a 600x500 ad, scaleX = 1.08 and scaleY = 2.304, so the
				// smaller 1.08 is used and the result is 583x486.
				double scaleX = (screenSize[1] / (float) height) * 0.9f;
				double scaleY = (screenSize[0] / (float) width) * 0.9f;
				double scale = 1f;
				if (scaleX <= scaleY)
					scale = scaleX;
				else
					scale = scaleY;
				showFullAdDialog(view, enableCloseButton, (int) (height * scale * 0.9f), (int) (width * scale * 0.9f));
			} else {
				double scaleX = (screenSize[0] / (float) width) * 0.9f;
				double scaleY = (screenSize[1] / (float) height) * 0.9f;
				double scale = 1f;
				if (scaleX <= scaleY)
					scale = scaleX;
				else
					scale = scaleY;
				showFullAdDialog(view, enableCloseButton, (int) (width * scale * 0.9f), (int) (height * scale * 0.9f));
			}
		}
	}

	/**
	 * Passes zero trim, so no negative padding is applied.
	 */
	public void showFullAdDialog(View view, boolean enableCloseButton, int width, int height) {
		showFullAdDialog(view, enableCloseButton, width, height, 0, 0);
	}

	/**
	 * The view is given WRAP_CONTENT sizing.
	 */
	public void showFullAdDialog(View view, boolean enableCloseButton) {
		showFullAdDialog(view, enableCloseButton, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
	}

	/**
	 * horizontalTrim and verticalTrim are only applied, as negative padding, when scaleLayout is set.
	 */
	public void showFullAdDialog(View view, boolean enableCloseButton, int width, int height, int horizontalTrim, int verticalTrim) {

		// A null view returns before any dialog or layout is created.
		if (view == null)
			return;

		boolean isDialogNew = false;

		// The dialog is reused across calls until closeDialog sets it to null. isDialogNew marks a
		// first build.
		if (dialog == null) {
			dialog = new FullScreenDialog(this, activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			isDialogNew = true;
		}

		// 初始化 RootLayout
		if (rootLayout == null || rootLayout.getChildCount() == 0 || isDialogNew) {
			rootLayout = new RelativeLayout(activity);
		} else {
			rootLayout.removeAllViews();
		}

		// 初始化 ContentLayout
		if (contentLayout == null || contentLayout.getChildCount() == 0) {
			contentLayout = new RelativeLayout(activity);

		} else {
			contentLayout.removeAllViews();
			contentLayout = new RelativeLayout(activity);
		}

		if (scaleLayout) {
			// Negative padding pulls the oversized ad past both edges, so the overflow is trimmed
			// evenly from each side.
			contentLayout.setPadding(-horizontalTrim, -verticalTrim, -horizontalTrim, -verticalTrim);
		}

		RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(
				width, height);
		contentLayout.addView(view, bannerLayoutParams);

		// 存放广告及按钮的Layout
		FrameLayout adFrameLayout = new FrameLayout(activity);
		// 边框 Layout
		FrameLayout borderDrawLayout = new FrameLayout(activity);
		
		if (!scaleLayout){
			// The 27px padding leaves room for the rounded border, which is 12px larger than the
			// ad.
			borderDrawLayout.setPadding(27, 27, 27, 27);
		}
		borderDrawLayout.setBackgroundColor(Color.TRANSPARENT);
		LayoutParams borderDrawLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		borderDrawLayoutParams.gravity = Gravity.CENTER;
		borderDrawLayout.addView(contentLayout, borderDrawLayoutParams);
		adFrameLayout.addView(borderDrawLayout, borderDrawLayoutParams);

		// 画圆角边框
		if (!scaleLayout && closeStyle == 1) {
			RoundBorderView roundBorderView = new RoundBorderView(this,activity, width, height);
			LayoutParams roundBorderLayoutParams = new LayoutParams(
					width + 12, height + 12);
			roundBorderLayoutParams.gravity = Gravity.CENTER;
			borderDrawLayout.addView(roundBorderView, roundBorderLayoutParams);
		}

		// 是否显示倒计时
		if (countdownMillis != 0) {
			countdownText = new TextView(activity);
			// It stays hidden on a new dialog until showView is called.
			if (isDialogNew)
				countdownText.setVisibility(View.INVISIBLE);

			countdownText.setBackgroundColor(Color.argb(100, 128, 155, 173));
			countdownText.setTextColor(Color.WHITE);
			// Integer division drops the remainder: 5500 ms shows as 5 seconds.
			countdownText.setText("广告将在" + countdownMillis / 1000 + "秒以后关闭");
			LayoutParams timerLayoutParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			timerLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			if (!scaleLayout) {
				timerLayoutParams.setMargins(40, 38, 0, 0);
			} else {
				timerLayoutParams.setMargins(15, 35, 0, 0);
			}
			adFrameLayout.addView(countdownText, timerLayoutParams);
		}
		// 是否显示关闭按钮
		if (enableCloseButton) {
			closeButton = new ImageButton(activity);
			if (isDialogNew)
				closeButton.setVisibility(View.INVISIBLE);

			LayoutParams closeButtonParams = new LayoutParams(60, 60);
			try {
				if (closeDrawable == null) {
					// The icon is loaded once and cached. The classpath resource is tried first,
					// then the app asset. If loading throws, the gravity and background lines are
					// skipped, so the button keeps its default placement with no icon.
					InputStream is = this.getClass().getResourceAsStream("/com/lannoto/assets/mg_fullad_close.png");
					if (is == null)
						is = LannoToUtilTool.openAsset(activity, "mg_fullad_close.png");

					closeDrawable = new BitmapDrawable(is);
					is.close();
				}
				closeButtonParams.gravity = Gravity.TOP | Gravity.RIGHT;
				closeButton.setBackgroundDrawable(closeDrawable);
			} catch (Exception e) {
				e.printStackTrace();
			}
			closeButton.setOnClickListener(new CloseClickListener(this));
			// Margins are only set in scaled mode, where the ad fills the screen. In unscaled mode
			// the button sits at the frame's top-right corner.
			if (scaleLayout) {
				closeButtonParams.setMargins(0, 20, 20, 0);
			}
			adFrameLayout.addView(closeButton, closeButtonParams);
		}

		// 背景 layout
		RelativeLayout backLayout = new RelativeLayout(activity);
		// Alpha 180 of 255 darkens whatever lies behind the ad.
		if (dimBackground) {
			backLayout.setBackgroundColor(Color.BLACK);
			backLayout.getBackground().setAlpha(180); // 0~255透明度值
		}

		RelativeLayout.LayoutParams adFrameLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		adFrameLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		backLayout.addView(adFrameLayout, adFrameLayoutParams);

		RelativeLayout.LayoutParams backLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		backLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootLayout.addView(backLayout, backLayoutParams);

		// Each call replaces the dialog's content with the newly built tree.
		dialog.setContentView(rootLayout);

		// 按键监听
		dialog.setOnKeyListener(new DialogKeyListener(this));

		// 取消监听
		if (adapter != null) {
			// The cancel listener is only attached when an adapter is set.
			dialog.setOnCancelListener(new DialogCancelListener(this));
		}

		// 显示监听
		dialog.setOnShowListener(new DialogShowListener(this));

		// The dialog is never shown over a finishing activity. The direction "1" locks portrait,
		// "2" locks landscape, and any other value leaves the orientation unchanged.
		if (activity != null && !activity.isFinishing()) {
			dialog.show();

			if (adapter != null) {
				String direction = adapter.getReqScreenDirection();
				if (direction.equals("1")) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else if (direction.equals("2")) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}
		}
	}

	/**
	 * 显示全屏广告
	 */
	public void showInterstitalAd() {
		// Only re-shows a dialog that already exists and is hidden. After closeDialog the dialog
		// is null, so this does nothing until showFullAdDialog builds a new one.
		if (activity != null && !activity.isFinishing() && dialog != null && !dialog.isShowing()) {
			dialog.show();

			// 是否显示倒计时
			if (countdownMillis != 0) {
				CountdownThread timer = new CountdownThread(this);
				timer.start();
			}
		}

	}

	/**
	 * 开始延时关闭
	 */
	public void startThread() {
		// Unlike showInterstitalAd, this starts a countdown without checking countdownMillis or
		// the dialog's state.
		CountdownThread timer = new CountdownThread(this);
		timer.start();
	}

	/**
	 * 显示倒计时和关闭按钮
	 */
	public void showView() {
		// Null checks are needed because the label and button are only created when the countdown
		// or the close button is enabled.
		if (countdownText != null)
			countdownText.setVisibility(View.VISIBLE);

		if (closeButton != null)
			closeButton.setVisibility(View.VISIBLE);
	}

	public void closeDialog() {
		if (dialog != null) {
			if (open == true) {
				open = false;
			}

			// The dialog is cancelled and dropped only while it is showing, which also fires the
			// cancel listener. A built but hidden dialog stays in place.
			if (getDialogIsOpened()) {
				dialog.cancel();
				dialog = null;
			}
		}
	}

	/**
	 * 获取全屏对话框是否为打开状态
	 */
	public boolean getDialogIsOpened() {
		// Returns false when no dialog exists.
		if (dialog != null)
			return dialog.isShowing();
		else
			return false;
	}
}
