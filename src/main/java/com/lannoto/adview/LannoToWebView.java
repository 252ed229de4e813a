package com.lannoto.adview;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.controller.AdapterRegistry;
import com.lannoto.controller.JsSingleton;
import com.lannoto.splash.LannoToSplash;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToScreenCalc;
import com.lannoto.util.LannoToUtilTool;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class LannoToWebView extends Activity implements DownloadListener
{
  LannoToAdapter adapter;
  String downloadUrl;
  String imageUrl;
  String linkUrl;
  String packageName;
  String redirectUrl;
  String title;
  ImageView backButton;
  int promptInstall = 0;

  OpenInBrowserPopup openInBrowserPopup;
  ImageView nextButton;
  ImageView refreshButton;
  RelativeLayout refreshContainer;
  ImageView loadingIcon;
  /**
   * True between showPageLoading and showPageLoaded; it starts false.
   */
  boolean loading = false;
  private BitmapDrawable barBackground;
  /**
   * Pressed-state image used by every createButtonContainer call, so setupToolbar loads it before
   * building any button container.
   */
  private BitmapDrawable barItemBackground;
  /**
   * Key taken from the sendClickSingleton extra; it ties this page to an adapter in JsSingleton
   * and AdapterRegistry. When it is missing or empty, there is no adapter work and no refresh
   * timer.
   */
  private String singletonKey;
  private Handler handler = new Handler();
  /**
   * Runs RefreshTask once, two seconds after onCreate, unless notifyPageComplete or onDestroy
   * cancels it first.
   */
  private Timer timer;
  /**
   * Stays null if setupToolbar throws, because it is assigned last; the pressed-background helpers
   * check for that.
   */
  LinearLayout toolbar;
  boolean isSplash = false;
  WebView webView;
  /**
   * Guards notifyPageComplete so the adapter receives onPageComplete at most once per activity.
   */
  private boolean pageCompleted = false;
  /**
   * When true, onCreate builds no views, the back key is swallowed, and onDestroy touches only the
   * interstitial registry.
   */
  private boolean isS2sInterstitial = false;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    this.openInBrowserPopup = new OpenInBrowserPopup(this);
    this.isS2sInterstitial = intent.getBooleanExtra("isS2sInterstitial", false);

    // Only non-interstitial launches get a layout, a web view and a loaded page; an interstitial
    // launch gets just the popup from this method.
    if (!this.isS2sInterstitial) {
      double density = LannoToScreenCalc.getDensity(this);
      double barHeight = LannoToScreenCalc.convertToScreenPixels(43, density);
      double shadowHeight = LannoToScreenCalc.convertToScreenPixels(10, density);

      FrameLayout rootLayout = new FrameLayout(this);
      FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
      new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)shadowHeight);
      RelativeLayout contentLayout = new RelativeLayout(this);
      RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      // ABOVE keeps the WebView above the view with id 51, which is the toolbar given
      // that id below.
      webViewParams.addRule(RelativeLayout.ABOVE, 51);
      RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)barHeight);
      // Pins the toolbar to the bottom of the content layout.
      barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      this.webView = new WebView(this);
      this.webView.setVerticalScrollBarEnabled(false);
      LinearLayout bar = new LinearLayout(this);
      bar.setId(51);
      bar.setOrientation(LinearLayout.HORIZONTAL);
      // Each of the five button containers gets weight 1.0, so they split the bar's spare width
      // equally and match its height.
      LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)barHeight, 1.0F);
      itemParams.gravity = Gravity.CENTER_VERTICAL;
      // If setupToolbar fails part way, the bar is still added below but holds no buttons.
      setupToolbar(bar, itemParams);
      contentLayout.addView(bar, barParams);
      contentLayout.addView(this.webView, webViewParams);
      rootLayout.addView(contentLayout, rootParams);
      addContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      this.webView.setWebViewClient(new WebClient(this));
      Bundle extras = getIntent().getExtras();
      this.linkUrl = extras.getString("link");
      this.singletonKey = extras.getString("sendClickSingleton");

      // With a key, the adapter stored under it in JsSingleton is told that the browser opened. It
      // is kept in the adapter field so onDestroy can report the close.
      if (!TextUtils.isEmpty(this.singletonKey)) {
        JsSingleton.getInstance();
        if (JsSingleton.getAdapterMap().containsKey(this.singletonKey)) {
          this.adapter = JsSingleton.getAdapterMap().get(this.singletonKey);

          if (this.adapter != null) {
            this.adapter.openlefeeBrowser();
          }
        }
      }

      // isSplash selects which extras are read below and whether the back key fires the splash
      // close callback.
      this.isSplash = extras.getBoolean("isSplash", false);
      this.title = extras.getString("lefee_title");

      // A missing or empty title falls back to "APK".
      if (TextUtils.isEmpty(this.title)) {
        this.title = "APK";
      }

      if (!this.isSplash) {
        LannoToLog.d("adslefee SDK", "adslefeewebview :　lefee public webview ");
        // These five values are read only for non-splash pages; in splash mode they stay null and
        // promptInstall stays 0.
        this.downloadUrl = extras.getString("durl");
        this.redirectUrl = extras.getString("rurl");
        this.imageUrl = extras.getString("iurl");
        this.packageName = extras.getString("pkg");
        this.promptInstall = extras.getInt("promptInstall", 0);
      } else {
        LannoToLog.d("adslefee SDK", "adslefeewebview :　lefee splash webview ");
      }

      // Any earlier timer is cancelled first so that only one RefreshTask is pending. It fires
      // after 2000 ms unless notifyPageComplete or onDestroy cancels it sooner.
      if (!TextUtils.isEmpty(this.singletonKey)) {
        if (this.timer != null) {
          this.timer.cancel();
          this.timer = null;
        }

        this.timer = new Timer();
        this.timer.schedule(new RefreshTask(this), 2000L);
      }

      if (handleUrlScheme(this.linkUrl) != -1) {
        notifyPageComplete();
        finish();
        return;
      }

      // Listeners and settings are applied only for links that the web view will actually load.
      this.webView.setDownloadListener(new DownloadStartListener(this));
      this.webView.setWebChromeClient(new ProgressChromeClient(this));
      WebSettings settings = this.webView.getSettings();
      settings.setUseWideViewPort(true);
      settings.setJavaScriptEnabled(true);

      // Plugin state is set only on API level 8 (FROYO) or later.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
        settings.setPluginState(WebSettings.PluginState.ON);
      }

      settings.setSupportZoom(true);
      settings.setBuiltInZoomControls(true);
      LannoToUtilTool.disableZoomControls(settings, this.webView);
      // Starts the page at 25 percent scale, together with the wide viewport set above.
      this.webView.setInitialScale(25);
      this.webView.loadUrl(this.linkUrl);
    }
  }

  /**
   * Loads an image by name, trying the class path under /com/lannoto/assets/ first and
   * LannoToUtilTool.openAsset second. An IOException is printed and the method returns null.
   */
  private BitmapDrawable loadBitmap(String name) {
    BitmapDrawable drawable = null;
    try {
      InputStream stream;
      if ((stream = getClass().getResourceAsStream("/com/lannoto/assets/" + name)) == null)
        stream = LannoToUtilTool.openAsset(this, name);
      drawable = new BitmapDrawable(stream);
      stream.close();
    }
    catch (IOException e) {
      e.printStackTrace();
    }

    return drawable;
  }

  /**
   * Builds the five toolbar buttons with their pressed backgrounds into bar, then publishes bar as
   * toolbar. Any exception skips the rest, leaving toolbar and any buttons not yet created null.
   * Every image is looked up on the class path first and in the app assets second.
   */
  private void setupToolbar(LinearLayout bar, LinearLayout.LayoutParams itemParams) {
    double padding = LannoToScreenCalc.convertToScreenPixels(8, LannoToScreenCalc.getDensity(this));

    try {
      InputStream barBgStream;
      if ((barBgStream = getClass().getResourceAsStream("/com/lannoto/assets/webview_bar_bgimg.png")) == null)
        barBgStream = LannoToUtilTool.openAsset(this, "webview_bar_bgimg.png");
      this.barBackground = new BitmapDrawable(barBgStream);
      barBgStream.close();

      InputStream barBgPressedStream;
      if ((barBgPressedStream = getClass().getResourceAsStream("/com/lannoto/assets/webview_bar_bgimg_prs.png")) == null)
        barBgPressedStream = LannoToUtilTool.openAsset(this, "webview_bar_bgimg_prs.png");
      // Must be set before the first createButtonContainer call further down.
      this.barItemBackground = new BitmapDrawable(barBgPressedStream);
      barBgPressedStream.close();

      InputStream backGreyStream;
      if ((backGreyStream = getClass().getResourceAsStream("/com/lannoto/assets/webview_bar_back_grey.png")) == null)
        backGreyStream = LannoToUtilTool.openAsset(this, "webview_bar_back_grey.png");
      BitmapDrawable backGrey = new BitmapDrawable(backGreyStream);
      backGreyStream.close();

      InputStream nextGreyStream;
      if ((nextGreyStream = getClass().getResourceAsStream("/com/lannoto/assets/webview_bar_next_grey.png")) == null)
        nextGreyStream = LannoToUtilTool.openAsset(this, "webview_bar_next_grey.png");
      BitmapDrawable nextGrey = new BitmapDrawable(nextGreyStream);
      nextGreyStream.close();

      InputStream pauseStream;
      if ((pauseStream = getClass().getResourceAsStream("/com/lannoto/assets/webview_bar_pause.png")) == null)
        pauseStream = LannoToUtilTool.openAsset(this, "webview_bar_pause.png");
      BitmapDrawable pause = new BitmapDrawable(pauseStream);
      pauseStream.close();

      // The twelve loading frames go through loadBitmap, which returns null on an IOException
      // rather than throwing.
      BitmapDrawable refreshFrame1 = loadBitmap("button_refresh_1.png");
      BitmapDrawable refreshFrame2 = loadBitmap("button_refresh_2.png");
      BitmapDrawable refreshFrame3 = loadBitmap("button_refresh_3.png");
      BitmapDrawable refreshFrame4 = loadBitmap("button_refresh_4.png");
      BitmapDrawable refreshFrame5 = loadBitmap("button_refresh_5.png");
      BitmapDrawable refreshFrame6 = loadBitmap("button_refresh_6.png");
      BitmapDrawable refreshFrame7 = loadBitmap("button_refresh_7.png");
      BitmapDrawable refreshFrame8 = loadBitmap("button_refresh_8.png");
      BitmapDrawable refreshFrame9 = loadBitmap("button_refresh_9.png");
      BitmapDrawable refreshFrame10 = loadBitmap("button_refresh_10.png");
      BitmapDrawable refreshFrame11 = loadBitmap("button_refresh_11.png");
      BitmapDrawable refreshFrame12 = loadBitmap("button_refresh_12.png");

      InputStream shareStream;
      if ((shareStream = getClass().getResourceAsStream("/com/lannoto/assets/webview_bar_share.png")) == null)
        shareStream = LannoToUtilTool.openAsset(this, "webview_bar_share.png");
      BitmapDrawable share = new BitmapDrawable(shareStream);
      shareStream.close();

      InputStream closeStream;
      if ((closeStream = getClass().getResourceAsStream("/com/lannoto/assets/webview_bar_close.png")) == null)
        closeStream = LannoToUtilTool.openAsset(this, "webview_bar_close.png");
      BitmapDrawable close = new BitmapDrawable(closeStream);
      closeStream.close();

      // The button ids are back 1, next 2, refresh container 6, share 4 and close 5. Each pressed
      // background gets the button id plus 7.
      this.backButton = new ImageView(this);
      this.backButton.setId(1);
      this.backButton.setImageDrawable(backGrey);
      this.backButton.setPadding(0, (int)padding, 0, (int)padding);
      this.nextButton = new ImageView(this);
      this.nextButton.setId(2);
      this.nextButton.setImageDrawable(nextGrey);
      this.nextButton.setPadding(0, (int)padding, 0, (int)padding);
      this.refreshButton = new ImageView(this);
      this.refreshButton.setImageDrawable(pause);
      // The refresh icon starts hidden because the page starts in the loading state. The animated
      // icon takes its place until showPageLoaded swaps the two.
      this.refreshButton.setVisibility(View.GONE);
      this.refreshContainer = new RelativeLayout(this);
      this.refreshContainer.setId(6);
      // The tag tracks state: 6 while loading and 3 once loaded, switched by showPageLoading and
      // showPageLoaded.
      this.refreshContainer.setTag(Integer.valueOf(6));
      this.loadingIcon = new ImageView(this);
      AnimationDrawable refreshAnimation;
      (refreshAnimation = new AnimationDrawable()).addFrame(refreshFrame1, 120);
      refreshAnimation.addFrame(refreshFrame2, 120);
      refreshAnimation.addFrame(refreshFrame3, 120);
      refreshAnimation.addFrame(refreshFrame4, 120);
      refreshAnimation.addFrame(refreshFrame5, 120);
      refreshAnimation.addFrame(refreshFrame6, 120);
      refreshAnimation.addFrame(refreshFrame7, 120);
      refreshAnimation.addFrame(refreshFrame8, 120);
      refreshAnimation.addFrame(refreshFrame9, 120);
      refreshAnimation.addFrame(refreshFrame10, 120);
      refreshAnimation.addFrame(refreshFrame11, 120);
      refreshAnimation.addFrame(refreshFrame12, 120);
      refreshAnimation.setOneShot(false);
      this.loadingIcon.setImageDrawable(refreshAnimation);
      RelativeLayout.LayoutParams iconParams;
      (iconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)).setMargins(0, (int)padding, 0, (int)padding);
      this.refreshContainer.addView(this.loadingIcon, iconParams);
      this.refreshContainer.addView(this.refreshButton, iconParams);
      // Refresh, share and close get touch listeners now. Back and next start grey with no
      // listener until showPageLoaded finds history in that direction.
      this.refreshContainer.setOnTouchListener(new WebViewTouchListener(this));

      ImageView shareButton = new ImageView(this);
      shareButton.setId(4);
      shareButton.setImageDrawable(share);
      shareButton.setOnTouchListener(new WebViewTouchListener(this));
      shareButton.setPadding(0, (int)padding, 0, (int)padding);
      ImageView closeButton = new ImageView(this);
      closeButton.setId(5);
      closeButton.setImageDrawable(close);
      closeButton.setOnTouchListener(new WebViewTouchListener(this));
      closeButton.setPadding(0, (int)padding, 0, (int)padding);
      bar.setBackgroundDrawable(this.barBackground);
      // The second argument is the background id, which must equal the button id + 7, as the
      // showPressedBackground and fadePressedBackground lookups depend on it.
      bar.addView(createButtonContainer(this.backButton, 8), itemParams);
      bar.addView(createButtonContainer(this.nextButton, 9), itemParams);
      bar.addView(createButtonContainer(this.refreshContainer, 13), itemParams);
      bar.addView(createButtonContainer(shareButton, 11), itemParams);
      bar.addView(createButtonContainer(closeButton, 12), itemParams);
      // Assigned only after every button is in place, so a failure above leaves toolbar null.
      this.toolbar = bar;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Stacks a hidden pressed-state background under the button, both centered. Adding the
   * background first keeps it drawn beneath the button.
   */
  private RelativeLayout createButtonContainer(View button, int backgroundId) {
    RelativeLayout container = new RelativeLayout(this);
    RelativeLayout.LayoutParams params;
    (params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)).addRule(RelativeLayout.CENTER_IN_PARENT);
    ImageView background = new ImageView(this);
    background.setId(backgroundId);
    // Stays GONE until showPressedBackground shows it on touch.
    background.setVisibility(View.GONE);
    background.setBackgroundDrawable(this.barItemBackground);
    container.addView(background, params);
    container.addView(button, params);
    return container;
  }

  /**
   * Stops the pending RefreshTask, then, once per activity, removes the adapter stored under
   * singletonKey from AdapterRegistry and calls its onPageComplete. After that removal, the lookup
   * in onDestroy finds nothing unless the key is stored again.
   */
  final void notifyPageComplete()
  {
    // The timer is cancelled on every call, not only the first, so RefreshTask cannot fire after
    // the page is done.
    if (this.timer != null) {
      this.timer.cancel();
      this.timer = null;
    }

    if (!this.pageCompleted) {
      this.pageCompleted = true;
      if (!TextUtils.isEmpty(this.singletonKey)) {
        AdapterRegistry.getInstance();
        if (AdapterRegistry.getAdapterMap().containsKey(this.singletonKey)) {
          LannoToAdapter adapter = AdapterRegistry.getAdapterMap().remove(this.singletonKey);
          adapter.onPageComplete();
        }
      }
    }
  }

  public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength)
  {
  }

  final int handleUrlScheme(String url) {
    if (url.startsWith("tel:")) {
      try {
        // tel: links open the dialer and also finish the activity here. A failure is logged and
        // the method still returns 0.
        startActivity(new Intent("android.intent.action.DIAL", Uri.parse(url)));
        finish();
      } catch (Exception e) {
        LannoToLog.w("adslefee SDK", "open tel err:" + e);
      }
      return 0;
    }

    List activities;
    if (url.contains("market://")) {
      Uri uri = Uri.parse(url);
      Intent intent = new Intent("android.intent.action.VIEW", uri);
      activities = getPackageManager().queryIntentActivities(intent, 0);

      if (activities.size() > 0)
        startActivity(intent);
      else {
        Toast.makeText(this, "无可用市场", 200).show();
      }
      return 0;
    }

    if (((url.startsWith("http:")) && (url.toLowerCase().endsWith(".mp3"))) || ((url.startsWith("http:")) && (url.toLowerCase().endsWith(".mp4"))))
    {
      if (url.toLowerCase().endsWith(".mp3")) {
        try {
          Intent intent = new Intent();
          intent.setAction("android.intent.action.VIEW");
          intent.setDataAndType(Uri.parse(url), "audio/*");
          startActivity(intent);
        } catch (Exception e) {
          LannoToLog.e("adslefee SDK", "splash startActivity err(mp3):" + e);
        }
      } else if (url.toLowerCase().endsWith(".mp4")) {
        try {
          Intent intent = new Intent();
          intent.setAction("android.intent.action.VIEW");
          intent.setDataAndType(Uri.parse(url), "video/*");
          startActivity(intent);
        } catch (Exception e) {
          LannoToLog.e("adslefee SDK", "splash startActivity err(mp4):" + e);
        }
      }
      return 0;
    }
    return -1;
  }

  /**
   * The open-in-browser popup is dismissed whenever the activity leaves the foreground.
   */
  protected void onPause() {
    if (this.openInBrowserPopup != null) this.openInBrowserPopup.dismiss();
    super.onPause();
  }

  protected void onDestroy()
  {
    // Tells the adapter found in onCreate that the browser closed, then drops the reference so the
    // close is reported only once.
    if (this.adapter != null) {
      this.adapter.lefeeBrowserClose();
      this.adapter = null;
    }

    // An interstitial launch never created a web view or timer, so only the interstitial registry
    // map is touched here.
    if (this.isS2sInterstitial) {
      com.lannoto.interstitial.InterstitialAdapterRegistry.getInstance();
      HashMap map = com.lannoto.interstitial.InterstitialAdapterRegistry.getAdapters();
      if (map != null) {
        if (map.containsKey(null))
          map.remove(null);
      }
    }
    else {
      // Cancelling the timer keeps RefreshTask from running against a destroyed activity. The web
      // view is stopped before it is destroyed, then dropped.
      if (this.timer != null) {
        this.timer.cancel();
        this.timer = null;
      }

      if (this.webView != null) {
        this.webView.stopLoading();
        this.webView.destroy();
        this.webView = null;
      }

      // The key is removed even if notifyPageComplete never ran, so a page closed early leaves no
      // entry under it in AdapterRegistry.
      if (!TextUtils.isEmpty(this.singletonKey)) {
        AdapterRegistry.getInstance();
        if (AdapterRegistry.getAdapterMap().containsKey(this.singletonKey)) {
          AdapterRegistry.getAdapterMap().remove(this.singletonKey);
        }
      }

    }

    super.onDestroy();
  }

  public void onWindowFocusChanged(boolean hasFocus)
  {
    super.onWindowFocusChanged(hasFocus);
  }

  /**
   * In an interstitial, back is consumed by returning true and the activity stays. Otherwise back
   * closes the activity, first firing onSplashClose on splash pages when a splash listener is set.
   * Every other path calls super and returns false.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (this.isS2sInterstitial) {
        return true;
      }if ((LannoToSplash.splashListener != null) && (this.isSplash)) {
        LannoToSplash.splashListener.onSplashClose();
      }

      finish();
    }

    super.onKeyDown(keyCode, event);

    return false;
  }

  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
  }

  // Shows the pressed background that sits behind the toolbar button with the given id.
  static void showPressedBackground(LannoToWebView activity, int buttonId) {
    View pressedBackground;
    // Background ids are the button id plus 7: close button 5 maps to view 12, and refresh
    // container 6 maps to 13. A null toolbar or a missing view means nothing happens.
    if (activity.toolbar != null && (pressedBackground = activity.toolbar.findViewById(buttonId + 7)) != null) {
      pressedBackground.setVisibility(View.VISIBLE);
    }
  }

  // Fades out the pressed background of the toolbar button with the given id.
  static void fadePressedBackground(LannoToWebView activity, int buttonId) {
    View pressedBackground;
    if (activity.toolbar != null && (pressedBackground = activity.toolbar.findViewById(buttonId + 7)) != null) {
      HighlightAnimationListener listener = new HighlightAnimationListener(activity, pressedBackground);
      // Shrinks the width from 100 to 80 percent around the center while alpha falls from 1 to 0,
      // both over the 300 ms set on the AnimationSet.
      ScaleAnimation scale;
      (scale = new ScaleAnimation(1.0F, 0.8F, 1.0F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F))
          .setInterpolator(new AccelerateInterpolator());
      // The listener, built with the activity and the background view, is attached to the scale
      // animation and not to the set.
      scale.setAnimationListener(listener);
      AlphaAnimation fade = new AlphaAnimation(1.0F, 0.0F);
      AnimationSet set;
      (set = new AnimationSet(true)).addAnimation(scale);
      set.addAnimation(fade);
      set.setDuration(300L);
      pressedBackground.startAnimation(set);
    }
  }

  /**
   * Shows the open-in-browser popup anchored to the toolbar for the current link URL.
   */
  static void showOpenInBrowserPopup(LannoToWebView activity) {
    if (activity.openInBrowserPopup != null) {
      activity.openInBrowserPopup.showAt(activity.toolbar, activity.linkUrl);
    }
  }

  // Updates the back/next buttons to the web view's history and shows the refresh button.
  static void showPageLoaded(LannoToWebView activity) {
    // Any exception, such as a null button after a failed setupToolbar, is printed and leaves the
    // toolbar partly updated.
    try {
      activity.loading = false;
      // The back button gets its active image and a touch listener only when the web view has
      // history to go back to. Otherwise it gets the grey image and no listener, so taps do
      // nothing.
      if (activity.webView.canGoBack()) {
        InputStream stream;
        if ((stream = activity.getClass().getResourceAsStream("/com/lannoto/assets/webview_bar_back.png")) == null)
          stream = LannoToUtilTool.openAsset(activity, "webview_bar_back.png");
        activity.backButton.setImageDrawable(new BitmapDrawable(stream));
        stream.close();
        activity.backButton.setOnTouchListener(new WebViewTouchListener(activity));
      } else {
        InputStream stream;
        if ((stream = activity.getClass().getResourceAsStream("/com/lannoto/assets/webview_bar_back_grey.png")) == null)
          stream = LannoToUtilTool.openAsset(activity, "webview_bar_back_grey.png");
        activity.backButton.setImageDrawable(new BitmapDrawable(stream));
        stream.close();
        activity.backButton.setOnTouchListener(null);
      }
      // The next button follows the same rule, using canGoForward.
      if (activity.webView.canGoForward()) {
        InputStream stream;
        if ((stream = activity.getClass().getResourceAsStream("/com/lannoto/assets/webview_bar_next.png")) == null)
          stream = LannoToUtilTool.openAsset(activity, "webview_bar_next.png");
        activity.nextButton.setImageDrawable(new BitmapDrawable(stream));
        stream.close();
        activity.nextButton.setOnTouchListener(new WebViewTouchListener(activity));
      } else {
        InputStream stream;
        if ((stream = activity.getClass().getResourceAsStream("/com/lannoto/assets/webview_bar_next_grey.png")) == null)
          stream = LannoToUtilTool.openAsset(activity, "webview_bar_next_grey.png");
        activity.nextButton.setImageDrawable(new BitmapDrawable(stream));
        stream.close();
        activity.nextButton.setOnTouchListener(null);
      }
      // Shows the refresh icon in place of the loading animation and sets tag 3, which marks the
      // loaded state.
      InputStream refreshStream;
      if ((refreshStream = activity.getClass().getResourceAsStream("/com/lannoto/assets/webview_bar_refresh.png")) == null)
        refreshStream = LannoToUtilTool.openAsset(activity, "webview_bar_refresh.png");
      activity.refreshButton.setImageDrawable(new BitmapDrawable(refreshStream));
      refreshStream.close();
      activity.refreshButton.setVisibility(View.VISIBLE);
      activity.loadingIcon.setVisibility(View.GONE);
      activity.refreshContainer.setTag(Integer.valueOf(3));
      activity.refreshContainer.setOnTouchListener(new WebViewTouchListener(activity));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Shows the running loading animation in place of the refresh button.
  static void showPageLoading(LannoToWebView activity) {
    try {
      // Reverses what showPageLoaded does and puts back tag 6, the same as the initial state in
      // setupToolbar.
      activity.loading = true;
      activity.refreshButton.setVisibility(View.GONE);
      activity.loadingIcon.setVisibility(View.VISIBLE);
      // The drawable is the AnimationDrawable set in setupToolbar; start begins its repeating
      // twelve-frame loop.
      if (activity.loadingIcon.getDrawable() != null) {
        ((AnimationDrawable)activity.loadingIcon.getDrawable()).start();
      }
      activity.refreshContainer.setTag(Integer.valueOf(6));
      activity.refreshContainer.setOnTouchListener(new WebViewTouchListener(activity));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
