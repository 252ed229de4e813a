/*
 * Shows an ad's details in a dialog whose views are all built in code and sized in dp converted to
 * pixels. The constructor only stores the ad and context. onCreate computes every size, sets the
 * window background and gradients, then picks a layout: a text-only one, or a taller one with a
 * horizontally scrolling strip of pictures when the ad has picture URLs. Both layouts share the
 * gradients, the rounded frame from createRoundedBackground and loadImage for the icon and
 * pictures. Each button's touch listener is given this dialog; downloadClicked and cancelClicked
 * both dismiss it, and downloadClicked then passes the ad's URL and name on.
 */
package com.lannoto.adview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToUtilTool;
import com.lannoto.util.AsyncImageLoader;

import java.io.InputStream;

/**
 * ProgressDialog only supplies the window here; onCreate adds its own view tree with
 * addContentView.
 */
public class LannoToShowInfoDialog extends ProgressDialog {
	/**
	 * Picture ids count up from 1000, so they stay apart from 2013 and 21043 only while an ad has
	 * at most 1013 pictures.
	 */
	private static final int LANNOTO_MINTMEDIA_VIEWID = 21043;
	private static final int LANNOTO_MINTMEDIA_APP_ICON_Id = 2013;
	/**
	 * Picture i gets id FIRST_PICTURE_ID + i, so the third picture gets 1002 and each picture
	 * passes a distinct id through loadImage.
	 */
	private static final int FIRST_PICTURE_ID = 1000;

	/**
	 * Supplies the name, icon URL, description, click URL and the PIC_W list whose size picks the
	 * layout.
	 */
	private LannoToAdInfo mAd;

	/**
	 * Built once in onCreate and reused by both layouts.
	 */
	private GradientDrawable mTitleBg;
	private GradientDrawable mBodyBg;
	private GradientDrawable mScrollBg;
	/**
	 * The window's own attribute object; width, height and dim set on it only take effect after
	 * getWindow().setAttributes.
	 */
	private WindowManager.LayoutParams mParams;

	// 上下文
	private Context mContext;
	// 组件尺寸
	private int mBitMapHeight45;
	/**
	 * Each of these holds its number in dp converted to pixels in onCreate. They stay 0 until
	 * onCreate runs, so buildPictureContent and createRoundedBackground must only be called after
	 * the conversion.
	 */
	private int mBitMapHeight36;
	private int mBitMapHeight17;
	private int mBitMapHeight150;
	private int mBitmapHeight156;
	private int mBitmapHeight186;
	private int mBitmapHeight90;
	private int mBitMapHeight2;
	private int mBitMapHeight3;
	private int mBitMapHeight51;
	private int mBitMapHeight52;
	private int mBitMapHeight10;
	private int mBitMapHeight8;
	private int mBitMapHeight53;
	private int mBitMapHeight60;
	private int mBitMapHeight300;
	private int mBitMapHeight135;
	private int mBitmapHeight104;
	private int mBitmapHeight160;

	private int mBitMapHeight132;

	private int mBitMapHeight66;
	private int mBitMapHeight420;
	private int mBitMapHeight320;
	private int mBitMapHeight460;
	private int mBitMapHeight480;

	/**
	 * Builds no views; the context must be an Activity because downloadClicked casts it.
	 */
	public LannoToShowInfoDialog(Context context, LannoToAdInfo adInfo) {
		super(context);
		mAd = adInfo;
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// The cast truncates, so at density 1.5 mBitMapHeight3 is (int) 4.5 = 4 and
		// mBitMapHeight45 is (int) 67.5 = 67.
		mBitMapHeight2 = (int) (dm.density * 2.0f);
		mBitMapHeight3 = (int) (dm.density * 3.0f);
		mBitMapHeight8 = (int) (dm.density * 8.0f);
		mBitMapHeight10 = (int) (dm.density * 10.0f);
		mBitMapHeight17 = (int) (dm.density * 17.0f);

		mBitMapHeight45 = (int) (dm.density * 45.0f);
		mBitMapHeight36 = (int) (dm.density * 36.0f);
		mBitMapHeight51 = (int) (dm.density * 51.0f);
		mBitMapHeight52 = (int) (dm.density * 52.0f);
		mBitMapHeight53 = (int) (dm.density * 53.0f);
		mBitMapHeight60 = (int) (dm.density * 60.0f);
		mBitMapHeight66 = (int) (dm.density * 66.0f);
		mBitmapHeight90 = (int) (dm.density * 90.0f);
		mBitmapHeight104 = (int) (dm.density * 104.0f);
		mBitMapHeight132 = (int) (dm.density * 132.0f);
		mBitMapHeight135 = (int) (dm.density * 135.0f);
		mBitMapHeight150 = (int) (dm.density * 150.0f);
		mBitmapHeight156 = (int) (dm.density * 156.0f);
		mBitmapHeight160 = (int) (dm.density * 160.0f);
		mBitmapHeight186 = (int) (dm.density * 186.0f);
		mBitMapHeight300 = (int) (dm.density * 300.0f);
		mBitMapHeight320 = (int) (dm.density * 320.0f);
		mBitMapHeight420 = (int) (dm.density * 420.0f);
		mBitMapHeight460 = (int) (dm.density * 460.0f);
		mBitMapHeight480 = (int) (dm.density * 480.0f);

		// The leading slash resolves the path from the class loader root; when the image is not
		// packaged as a Java resource it is read from the app's assets instead.
		InputStream is = getClass().getResourceAsStream(
				"/com/lannoto/assets/mg_dialog_bg.png");
		if (is == null) {
			/* 如果没有找到 从自动义文件更加资源文件名字读取图片 */
			is = LannoToUtilTool.openAsset(mContext, "mg_dialog_bg.png");
		}
		// The stream is decoded into the window background here and only closed further down,
		// after this decode; any exception is dropped so the dialog still builds.
		try {
			// 背景色
			BitmapDrawable bMapDrawable = new BitmapDrawable(is);
			getWindow().setBackgroundDrawable(bMapDrawable);
		} catch (Exception ex) {
		}

		// 标题栏背景
		mTitleBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { Color.rgb(254, 254, 254),
						Color.rgb(214, 214, 214) });

		// 标题下方横线背景
		mBodyBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { Color.rgb(201, 201, 201), Color.rgb(228, 228, 228) });

		// Darker stops at both ends with the same grey in between give the picture strip thin dark
		// edges at top and bottom.
		mScrollBg = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						Color.rgb(126, 128, 128), Color.rgb(143, 145, 146),
						Color.rgb(143, 145, 146), Color.rgb(143, 145, 146),
						Color.rgb(143, 145, 146), Color.rgb(143, 145, 146),
						Color.rgb(143, 145, 146), Color.rgb(143, 145, 146),
						Color.rgb(143, 145, 146), Color.rgb(143, 145, 146),
						Color.rgb(143, 145, 146), Color.rgb(143, 145, 146),
						Color.rgb(143, 145, 146), Color.rgb(143, 145, 146),
						Color.rgb(143, 145, 146), Color.rgb(126, 128, 128) });

		mParams = getWindow().getAttributes();

		// 关闭资源
		try {
			if (is != null) {
				is.close();
			}
		} catch (Exception ex) {
			LannoToLog.w("image stream exception", ex);
		}

		// Any picture URL switches to the 320 x 460 dp picture layout; with none, the 320 x 300 dp
		// text-only layout is built inline below.
		if (mAd.PIC_W.size() > 0) {
			// 有其他图片情况
			buildPictureContent();
		} else {
			// 无多图片展现
			mParams.width = mBitMapHeight320;
			mParams.height = mBitMapHeight300;
			// dimAmount runs from 0 (no dimming) to 1 (black); 0.7 darkens the screen behind the
			// dialog strongly.
			mParams.dimAmount = 0.7f;
			getWindow().setAttributes(mParams);

			// 对话框组件参数
			RelativeLayout.LayoutParams FillLayout = new RelativeLayout.LayoutParams(
					mBitMapHeight320, mBitMapHeight320);
			FillLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
			RelativeLayout.LayoutParams InfoBackLayout = new RelativeLayout.LayoutParams(
					WindowManager.LayoutParams.FILL_PARENT,
					WindowManager.LayoutParams.FILL_PARENT);
			FillLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
			// ScrollBack sits 8 dp inside each window edge; the same params object is later passed
			// to addContentView.
			InfoBackLayout.setMargins(mBitMapHeight8, mBitMapHeight8,
					mBitMapHeight8, mBitMapHeight8);

			// 标题栏参数
			RelativeLayout.LayoutParams title = new RelativeLayout.LayoutParams(
					WindowManager.LayoutParams.FILL_PARENT, mBitMapHeight52);
			title.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// 标题L下面的横线
			RelativeLayout.LayoutParams mLineLay = new RelativeLayout.LayoutParams(
					WindowManager.LayoutParams.FILL_PARENT,
					mBitMapHeight3);
			// A 51 dp top margin with 3 dp height puts the line from 51 to 54 dp, overlapping the
			// last dp of the 52 dp title bar.
			mLineLay.topMargin = mBitMapHeight51;

			// 图标大小的参数
			LinearLayout.LayoutParams iconP = new LinearLayout.LayoutParams(
					mBitMapHeight36, mBitMapHeight36);
			iconP.leftMargin = mBitMapHeight10;
			iconP.rightMargin = mBitMapHeight10;

			// 内容区域参数
			RelativeLayout.LayoutParams contentP = new RelativeLayout.LayoutParams(
					WindowManager.LayoutParams.FILL_PARENT,
					mBitmapHeight160);
			contentP.addRule(RelativeLayout.CENTER_IN_PARENT);
			// The description is placed below the line through its view id, so MLineTop must keep
			// LANNOTO_MINTMEDIA_VIEWID.
			contentP.addRule(RelativeLayout.BELOW, LANNOTO_MINTMEDIA_VIEWID);

			// 按钮布局参数
			RelativeLayout.LayoutParams btnLayP = new RelativeLayout.LayoutParams(
					WindowManager.LayoutParams.FILL_PARENT, mBitMapHeight60);
			// The button row is 60 dp tall and lifted 10 dp off the bottom of ScrollBack.
			btnLayP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			btnLayP.bottomMargin = mBitMapHeight10;

			// 关闭按钮参数
			RelativeLayout.LayoutParams btn_closeP = new RelativeLayout.LayoutParams(
					mBitMapHeight53, mBitMapHeight17);
			btn_closeP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			btn_closeP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			btn_closeP.setMargins(0, 0, mBitMapHeight10, 0);

			// 包含信息的布局
			RelativeLayout MainLay = new RelativeLayout(mContext);
			RelativeLayout ScrollBack = new RelativeLayout(mContext);

			// The frame bitmap matches the window in pixels, e.g. 640 x 600 at density 2.
			Bitmap roundedBackground = createRoundedBackground(mBitMapHeight320,
					mBitMapHeight300, 5);

			ScrollBack.setBackgroundDrawable(new BitmapDrawable(roundedBackground));

			ScrollBack.setLayoutParams(InfoBackLayout);
			// The 3 dp padding keeps children inside the 3 dp border that createRoundedBackground
			// paints around the inner image.
			ScrollBack.setPadding(mBitMapHeight3, mBitMapHeight3,
					mBitMapHeight3, mBitMapHeight3);

			// 包含图片和标题的布局
			LinearLayout TitleLay = new LinearLayout(mContext);
			TitleLay.setBackgroundDrawable(mTitleBg);
			TitleLay.setOrientation(LinearLayout.HORIZONTAL);
			TitleLay.setGravity(Gravity.CENTER_VERTICAL);
			TitleLay.setLayoutParams(title);

			// 下划线
			LinearLayout MLineTop = new LinearLayout(mContext);
			MLineTop.setLayoutParams(mLineLay);
			MLineTop.setBackgroundDrawable(mBodyBg);
			MLineTop.setId(LANNOTO_MINTMEDIA_VIEWID);

			ImageView iv = new ImageView(mContext);
			// The id is set before loadImage because loadImage hands the setter this id, not the
			// view.
			iv.setId(LANNOTO_MINTMEDIA_APP_ICON_Id);
			loadImage(mAd.ADV_STRICON, iv);
			iv.setLayoutParams(iconP);

			TextView tv = new TextView(mContext);
			tv.setText(mAd.ADV_STRNAME);
			tv.setTextColor(Color.rgb(51, 51, 51));
			tv.setTextSize(18.0f);
			TitleLay.addView(iv);
			TitleLay.addView(tv);

			ScrollBack.addView(TitleLay);
			ScrollBack.addView(MLineTop);

			// 描述信息
			LinearLayout tvLay = new LinearLayout(mContext);
			TextView text = new TextView(mContext);
			text.setText(mAd.ADV_STRNDS);
			text.setTextColor(Color.GRAY);
			text.setTextSize(16);
			// Description lines are spaced at 1.5 times their normal height.
			text.setLineSpacing(1.0f, 1.5f);
			text.setPadding(mBitMapHeight10, 0, mBitMapHeight10, 0);
			tvLay.addView(text);
			tvLay.setOrientation(LinearLayout.VERTICAL);
			tvLay.setLayoutParams(contentP);
			ScrollBack.addView(tvLay);

			// 包含按钮的布局
			LinearLayout btnLay = new LinearLayout(mContext);
			btnLay.setOrientation(LinearLayout.HORIZONTAL);
			btnLay.setGravity(Gravity.CENTER);

			/* 安 装 按 钮 */
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
					mBitMapHeight132, mBitMapHeight45);
			final Button downloadButton = new Button(mContext);
			downloadButton.setText("下   载");
			downloadButton.setTextSize(18f);
			downloadButton.setGravity(Gravity.CENTER);
			downloadButton.setLayoutParams(layout);

			// The listener gets this dialog; downloadClicked below dismisses it and runs the ad
			// click.
			downloadButton.setOnTouchListener(new InfoDialogDownloadTouchListener(this));

			final Button cancelButton = new Button(mContext);
			cancelButton.setText("取   消");
			cancelButton.setTextSize(18f);
			cancelButton.setGravity(Gravity.CENTER);
			cancelButton.setLayoutParams(layout);

			cancelButton.setOnTouchListener(new InfoDialogCancelTouchListener(this));
			btnLay.addView(downloadButton);
			btnLay.addView(cancelButton);
			btnLay.setLayoutParams(btnLayP);
			ScrollBack.addView(btnLay);
			MainLay.addView(ScrollBack);
			// 给本Dialog设置View
			addContentView(MainLay, InfoBackLayout);
		}

	}

	// 多图片情况下构建对话框内容
	private void buildPictureContent() {

		// Same width as the text-only layout but 460 dp tall to fit the picture strip; the changed
		// attributes are pushed back with setAttributes as in onCreate.
		mParams.height = mBitMapHeight460;
		mParams.width = mBitMapHeight320;
		mParams.dimAmount = 0.7f;
		getWindow().setAttributes(mParams);
		// 对话框组件参数
		RelativeLayout.LayoutParams FillLayout = new RelativeLayout.LayoutParams(
				WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FILL_PARENT);
		FillLayout.addRule(RelativeLayout.CENTER_IN_PARENT);

		RelativeLayout.LayoutParams InfoBackLayout = new RelativeLayout.LayoutParams(
				WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FILL_PARENT);
		FillLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		InfoBackLayout.setMargins(mBitMapHeight8, mBitMapHeight8,
				mBitMapHeight8, mBitMapHeight8);

		// 标题栏参数
		RelativeLayout.LayoutParams title = new RelativeLayout.LayoutParams(
				WindowManager.LayoutParams.FILL_PARENT, mBitMapHeight52);
		title.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		RelativeLayout.LayoutParams mLineLay = new RelativeLayout.LayoutParams(
				WindowManager.LayoutParams.FILL_PARENT, mBitMapHeight3);
		mLineLay.topMargin = mBitMapHeight51;

		// 图标参数
		LinearLayout.LayoutParams iconP = new LinearLayout.LayoutParams(
				mBitMapHeight36, mBitMapHeight36);
		iconP.leftMargin = mBitMapHeight10;
		iconP.rightMargin = mBitMapHeight10;

		// ScrollView
		LinearLayout.LayoutParams scrollLP = new LinearLayout.LayoutParams(
				WindowManager.LayoutParams.FILL_PARENT, mBitmapHeight186);
		// The 186 dp strip with 10 dp above it leaves room around the 156 dp pictures.
		scrollLP.topMargin = mBitMapHeight10;

		// WRAP_CONTENT width lets the strip grow past the scroll view with each picture, which is
		// what makes it scroll; three pictures take 3 x (104 + 20) = 372 dp against about 320 - 16
		// - 6 = 298 dp visible.
		LinearLayout.LayoutParams picP = new LinearLayout.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.FILL_PARENT);

		LinearLayout.LayoutParams imageP = new LinearLayout.LayoutParams(
				mBitmapHeight104, mBitmapHeight156);
		imageP.setMargins(mBitMapHeight10, 0, mBitMapHeight10, 0);

		// 显示描述信息的参数
		RelativeLayout.LayoutParams contentP = new RelativeLayout.LayoutParams(
				WindowManager.LayoutParams.FILL_PARENT, mBitMapHeight320);
		// This one 320 dp block, centred in ScrollBack, holds the 104 dp description and then the
		// strip: 104 + 10 + 186 = 300 dp.
		contentP.addRule(RelativeLayout.CENTER_IN_PARENT);

		// 按钮布局参数
		RelativeLayout.LayoutParams btnLayP = new RelativeLayout.LayoutParams(
				WindowManager.LayoutParams.FILL_PARENT, mBitMapHeight60);
		btnLayP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btnLayP.bottomMargin = mBitMapHeight2;

		RelativeLayout.LayoutParams btn_closeP = new RelativeLayout.LayoutParams(
				mBitMapHeight53, mBitMapHeight17);
		btn_closeP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btn_closeP
				.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		btn_closeP.setMargins(0, 0, mBitMapHeight10, 0);

		RelativeLayout MainLay = new RelativeLayout(mContext);
		RelativeLayout ScrollBack = new RelativeLayout(mContext);

		Bitmap roundedBackground = createRoundedBackground(mBitMapHeight320,
				mBitMapHeight460, 5);

		ScrollBack.setBackgroundDrawable(new BitmapDrawable(roundedBackground));

		ScrollBack.setLayoutParams(InfoBackLayout);
		ScrollBack.setPadding(mBitMapHeight3, mBitMapHeight3, mBitMapHeight3,
				mBitMapHeight3);

		// 包含图标和标题
		LinearLayout TitleLay = new LinearLayout(mContext);
		TitleLay.setBackgroundDrawable(mTitleBg);
		TitleLay.setOrientation(LinearLayout.HORIZONTAL);
		TitleLay.setGravity(Gravity.CENTER_VERTICAL);
		TitleLay.setLayoutParams(title);

		// This line gets no id; the description block here is centred rather than anchored below
		// it.
		LinearLayout MLineTop = new LinearLayout(mContext);
		MLineTop.setLayoutParams(mLineLay);
		MLineTop.setBackgroundDrawable(mBodyBg);

		ImageView iv = new ImageView(mContext);
		iv.setId(LANNOTO_MINTMEDIA_APP_ICON_Id);
		loadImage(mAd.ADV_STRICON, iv);
		iv.setLayoutParams(iconP);

		TextView tv = new TextView(mContext);
		tv.setText(mAd.ADV_STRNAME);
		tv.setTextColor(Color.rgb(51, 51, 51));
		tv.setTextSize(18.0f);
		TitleLay.addView(iv);
		TitleLay.addView(tv);

		ScrollBack.addView(TitleLay);
		ScrollBack.addView(MLineTop);

		// 显示广告描述信息
		LinearLayout tvLay = new LinearLayout(mContext);

		TextView text = new TextView(mContext);
		LinearLayout.LayoutParams mText = new LinearLayout.LayoutParams(
				WindowManager.LayoutParams.FILL_PARENT, mBitmapHeight104);

		text.setText(mAd.ADV_STRNDS);
		text.setTextColor(Color.GRAY);
		text.setTextSize(15);
		// At most five lines at 1.1 spacing are shown within the fixed 104 dp text height.
		text.setMaxLines(5);
		text.setLineSpacing(1.0f, 1.1f);
		text.setPadding(mBitMapHeight10, 0, mBitMapHeight10, 0);
		text.setLayoutParams(mText);
		tvLay.addView(text);
		tvLay.setOrientation(LinearLayout.VERTICAL);
		tvLay.setGravity(Gravity.CENTER);
		tvLay.setLayoutParams(contentP);

		ScrollBack.addView(tvLay);

		HorizontalScrollView scrollView = new HorizontalScrollView(mContext);
		scrollView.setBackgroundDrawable(mScrollBg);
		scrollView.setLayoutParams(scrollLP);

		scrollView.setHorizontalScrollBarEnabled(false);
		LinearLayout pictureStrip = new LinearLayout(mContext);
		pictureStrip.setOrientation(LinearLayout.HORIZONTAL);
		pictureStrip.setGravity(Gravity.CENTER_VERTICAL);
		pictureStrip.setLayoutParams(picP);

		ImageView picture = null;

		// One ImageView per URL, in PIC_W order, each 104 x 156 dp on a grey background that stays
		// visible until an image is set.
		for (int i = 0; i < mAd.PIC_W.size(); i++) {
			picture = new ImageView(mContext);
			picture.setLayoutParams(imageP);
			picture.setId(i + FIRST_PICTURE_ID);
			picture.setBackgroundColor(Color.GRAY);
			String str = mAd.PIC_W.get(i);
			loadImage(str, picture);
			pictureStrip.addView(picture);
		}
		scrollView.addView(pictureStrip);
		// The strip goes inside tvLay, under the description, not directly into ScrollBack.
		tvLay.addView(scrollView);

		// 按钮模块
		LinearLayout btnLay = new LinearLayout(mContext);
		btnLay.setOrientation(LinearLayout.HORIZONTAL);
		btnLay.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				mBitMapHeight132, mBitMapHeight45);
		final Button downloadButton = new Button(mContext);
		downloadButton.setText("下   载");
		downloadButton.setTextSize(18f);
		downloadButton.setGravity(Gravity.CENTER);
		downloadButton.setLayoutParams(layout);

		// These listener classes differ from the text-only layout's, but are also given this
		// dialog.
		downloadButton.setOnTouchListener(new DownloadButtonTouchListener(this));

		final Button cancelButton = new Button(mContext);
		cancelButton.setText("取   消");
		cancelButton.setTextSize(18f);
		cancelButton.setGravity(Gravity.CENTER);
		cancelButton.setLayoutParams(layout);

		cancelButton.setOnTouchListener(new CancelButtonTouchListener(this));

		btnLay.addView(downloadButton);
		btnLay.addView(cancelButton);
		btnLay.setLayoutParams(btnLayP);
		ScrollBack.addView(btnLay);

		MainLay.addView(ScrollBack);
		addContentView(MainLay, InfoBackLayout);

	}

	/**
	 * Builds the frame: black rounded rectangles with a 5 px radius mark the opaque area, then
	 * SRC_IN paints each image only where pixels are already opaque. The fill image covers the
	 * whole w x h and the inner image covers only the rectangle inset by mBitMapHeight3, so the
	 * fill shows as a 3 dp border with rounded corners.
	 */
	private Bitmap createRoundedBackground(int w, int h, int round) {
		Bitmap output = Bitmap.createBitmap(w, h, Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, w, h);
		final Rect back_rect = new Rect(mBitMapHeight3, mBitMapHeight3, w
				- mBitMapHeight3, h - mBitMapHeight3);

		final RectF rectF = new RectF(rect);
		final RectF backRectF = new RectF(back_rect);

		InputStream mBack = null;
		InputStream mFill = null;
		paint.setAntiAlias(true);
		// Clearing to transparent keeps the area outside the rounded corners see-through once
		// SRC_IN applies.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.BLACK);
		canvas.drawRoundRect(rectF, 5.0f, 5.0f, paint);

		canvas.drawRoundRect(backRectF, 5.0f, 5.0f, paint);
		try {
			mBack = mContext.getClass().getResourceAsStream("/com/lannoto/assets/mg_fill_bgw.png");
			if (mBack == null) {
				mBack = LannoToUtilTool.openAsset(mContext, "mg_fill_bgw.png");
			}
			mFill = mContext.getClass().getResourceAsStream("/com/lannoto/assets/mg_fill_bgb.png");
			if (mFill == null) {
				mFill = LannoToUtilTool.openAsset(mContext, "mg_fill_bgb.png");
			}
			Bitmap fill = BitmapFactory.decodeStream(mFill);
			Bitmap inner = BitmapFactory.decodeStream(mBack);
			// From here each draw keeps the destination's alpha, so the images take the rounded
			// shape.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			fill = Bitmap.createScaledBitmap(fill, w, h, true);
			// Scaling inner to (w - inset) x (h - inset) makes back_rect, whose right and bottom
			// edges are w - inset and h - inset, fit inside it as a source rectangle; with w = 640
			// and inset 6 the bitmap is 634 wide and the source spans x 6 to 634.
			inner = Bitmap.createScaledBitmap(inner, w - mBitMapHeight3, h
					- mBitMapHeight3, true);
			canvas.drawBitmap(fill, rect, rect, paint);
			canvas.drawBitmap(inner, back_rect, back_rect, paint);

			if (mBack != null)
				mBack.close();
			if (mFill != null)
				mFill.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return output;
	}

	/**
	 * cancel() runs any cancel listener and dismisses, so the dialog closes whenever it stops.
	 */
	protected void onStop() {
		cancel();
	};

	// 加载图片到指定的ImageView
	private void loadImage(String url, ImageView v) {
		// A new loader per call; when load returns null the view is left unchanged here, and
		// filling it falls to the setter built from this dialog and the view's id.
		AsyncImageLoader loader = new AsyncImageLoader();
		Drawable img = loader.load(url, new DrawableImageViewSetter(this,
				v.getId()));
		if (img != null) {
			v.setImageDrawable(img);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press dismisses; key repeats and every other key fall through, and
		// the method returns false in every case, reporting the event as not handled.
		if ((KeyEvent.KEYCODE_BACK == keyCode && event
				.getRepeatCount() == 0)) {
			this.dismiss();
			return false;
		}
		return false;
	}

	// 点击下载：关闭对话框并执行广告动作
	void downloadClicked() {
		// Dismissing first means the dialog is already gone even if handling the click throws.
		dismiss();
		// mContext must be an Activity or this cast throws ClassCastException.
		LannoToUtilTool.handleAdClick(0, mAd.ADV_STRURL, mAd.ADV_STRNAME, (Activity) mContext, null, null, null, null, null);
	}

	// 点击取消：关闭对话框
	void cancelClicked() {
		// Unlike onStop, this dismisses without cancel, so no cancel listener runs.
		dismiss();
	}

}
