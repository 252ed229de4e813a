/*
 * Builds a banner ad container that an Activity hosts either through XML inflation or by adding it
 * to the content view at a chosen gravity. Construction creates a config center, starts an ad-id
 * fetch thread, registers lifecycle callbacks and schedules a BannerInitializer on the scheduler.
 * When configuration is ready, isReadyLoadAd sets getInfoFinishFlag. updateAdViewState then posts
 * a rotation start to the main-thread handler only while window focus, window visibility, view
 * visibility, activity state and that flag are all true; otherwise it pauses the core. pushSubView
 * swaps the displayed ad child with a transition and may overlay a close button, whose taps
 * onInterceptTouchEvent catches.
 */
package com.lannoto.adview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lannoto.anim.Flip3dAnimation;
import com.lannoto.controller.LannoToBannerCore;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.controller.listener.LannoToListener;
import com.lannoto.controller.service.LannoToCountService;
import com.lannoto.controller.service.LannoToUpdateService;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.model.obj.LannoToExtra;
import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLayoutPosition;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToScreenCalc;
import com.lannoto.util.LannoToUtil;
import com.lannoto.util.NetworkMonitor;
import com.lannoto.util.ScheduledTaskRunner;
import com.lannoto.video.LannoToAdapterHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

public class LannoToBannerView extends RelativeLayout implements LannoToConfigInterface {

  /**
   * Stays null until a helper task assigns it; updateAdViewState treats null the same as a stopped
   * rotation, and clearThread sets it back to null.
   */
  LannoToBannerCore core;
	private static final String TAG = "adslefee SDK";
	
	String sid = "";                                                                   
	/**
	 * Starts false, so nothing rotates until onWindowVisibilityChanged reports VISIBLE;
	 * getInfoFinishFlag likewise waits for isReadyLoadAd, while the other gate flags start true.
	 */
	private boolean windowVisibleFlag = false;
	private boolean windowFocusFlag = true;
	private boolean adViewVisibleFlag = true;
	private boolean activityStateFlag = true;
	public boolean activityStateFlag_banner_core = true;
	private boolean getInfoFinishFlag = false;
  
	/**
	 * Weak references keep the banner from holding its Activity alive; superViewReference points
	 * at this same view and is what pushSubView works on.
	 */
	public  WeakReference<Activity> activityReference;
	public WeakReference<LannoToBannerView> adslefeeLayoutReference;
	public WeakReference<RelativeLayout> superViewReference;

	/**
	 * Bound to the main looper, so a posted RotateStarter runs on the UI thread whichever thread
	 * calls updateAdViewState.
	 */
	public final Handler handler = new Handler(Looper.getMainLooper());
	public final ScheduledTaskRunner scheduler = new ScheduledTaskRunner();
	
  public LannoToConfigCenter configCenter;
  /**
   * Static and shared by every banner; initBanner creates it lazily and clearThread removes
   * entries whose Activity matches this banner's.
   */
  public static ArrayList<WeakReference<Activity>> list_activity;
  
	LannoToListener listener;
	String userAgent;
	
	BitmapDrawable closeDrawable;
	Button closeButton = null;
	RelativeLayout.LayoutParams closeButtonParams = null;
	RelativeLayout closeLayout = null;
	/**
	 * Namespace for XML attributes, formatted with the lowercase package name by the attribute
	 * constructor.
	 */
	private final String namespaceTemplate = "http://www.%s.com";
  private RelativeLayout.LayoutParams containerParams = null;

	/**
	 * Read only when initBanner runs, so changing it affects banners created afterwards, not
	 * existing ones.
	 */
	private static boolean allADEnable = true;
	private boolean adEnable = true;//每个adslefeeLayout独有的广告开关开关变量
	
	public boolean downloadIsShowDialog = false;//判断是否显示提示下载对话框，默认不显示
  public boolean isOtherSizes=true;//其他型号机器是否不可用开关 默认可以展现
	boolean showOnInit = true;
	/**
	 * When true, updateAdViewState logs instead of posting a rotation start even if every gate
	 * flag is set.
	 */
	public boolean isNotRefreshReq = false;
	
	/**
	 * Mirrors the last setCloseButtonVisibility call made while a button existed; the close hit
	 * test in onInterceptTouchEvent runs only when this is true.
	 */
	private boolean closeButtonVisible = true;
	
	ViewGroup currentSubView = null;
	boolean animating = false;
	Timer timer;
	
	public LannoToBannerView(Activity activity, String sid) {
		super(activity);
		initBanner(activity, sid);
	}
	
	public LannoToBannerView(Activity activity, String sid, LannoToLayoutPosition position) {
		super(activity);
		initBanner(activity, sid);
		// addBannerToActivity reads activityReference, so it must come after initBanner has set
		// it.
		addBannerToActivity(position);
	}
	
	public LannoToBannerView(Activity activity, String sid, LannoToLayoutPosition position, boolean showOnInit) {
		super(activity);
		this.showOnInit = showOnInit;
		initBanner(activity, sid);
		addBannerToActivity(position);
	}
	
	public LannoToBannerView(Activity activity, String sid, boolean showOnInit) {
		super(activity);
		this.showOnInit = showOnInit;
		initBanner(activity, sid);
		
	}

	public LannoToBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		String sid = null;
		// Returns the default 0 when the sid attribute is absent or is a literal rather than a
		// resource reference, which sends the code to the literal lookup.
		int sidId = attrs.getAttributeResourceValue(String.format(namespaceTemplate, "lannoto"), "sid", 0);
		if (sidId == 0) {
			sid = attrs.getAttributeValue(String.format(namespaceTemplate, "lannoto"), "sid");
		} else {
			sid = getResources().getString(sidId);
		}
		// An empty sid is only logged; initialization still proceeds with it.
		if (TextUtils.isEmpty(sid)) {
			LannoToLog.e(TAG, "You forget input sid for xml type!!");
		}

		// If the context is not an Activity the cast fails and is logged, leaving an uninitialized
		// view with no references, core or scheduled initializer.
		try {
			initBanner((Activity) context, sid);
		} catch (ClassCastException e) {
			LannoToLog.e(TAG, "Use inflater Must be in Activity", e);
		} catch (Exception e) {
			LannoToLog.e(TAG, "init error", e);
		}
	}
	
  private void initBanner(final Activity activity, final String sid) {
    configCenter = new LannoToConfigCenter();
    // Everything below shares one try, so an exception at any step logs and skips all later steps,
    // including the service checks.
    try {
      if (allADEnable) {
        setVisibility(View.VISIBLE);
      } else {
        setVisibility(View.GONE);
      }
      
      LannoToLog.d_developer(TAG, "Welcome to use lefee SDK 2.0.0\nYour appId is " + sid);
      LannoToLog.d(TAG, "Internal version number :2000000");

      final int sdkVer = Build.VERSION.SDK_INT;
      try {
        // Application.registerActivityLifecycleCallbacks exists only from API 14, hence the
        // version guard.
        if (sdkVer >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
          activity.getApplication().registerActivityLifecycleCallbacks(
                  new ActivityStateCallbacks(this));
        }
      } catch (Exception e) {
          LannoToLog.w(TAG, "adslefeelayout registerActivityLifecycleCallbacks error", e);
      }
      // The ad id is fetched on its own thread so the constructor does not block on it.
      Thread adsIdThread = new Thread (new AdIdFetcher(this, activity));
  		adsIdThread.start();
      userAgent = LannoToDeviceInfo.getUserAgent(activity);
      adslefeeLayoutReference = new WeakReference<LannoToBannerView>(
          LannoToBannerView.this);
      superViewReference = new WeakReference<RelativeLayout>(this);
      // These references are set before the initializer is scheduled and before any
      // addBannerToActivity call.
      activityReference = new WeakReference<Activity>(activity);
      if(list_activity == null)
      	list_activity = new ArrayList<WeakReference<Activity>>();
			LannoToLog.e("list_activity add size " + list_activity.size());
      scheduler.schedule(new BannerInitializer(this, this, activity, sid), 0, TimeUnit.SECONDS);
      
      LannoToUtil.checkReceiverConfigured(activity);
      Intent updateService = new Intent(activity, LannoToUpdateService.class);
      Intent countService = new Intent(activity, LannoToCountService.class);
      // resolveService returns null when the service is not declared in the manifest; if either is
      // missing lastValue becomes "1", and only both present gives "0".
      ResolveInfo updateServiceInfo = activity.getPackageManager().resolveService(updateService, 0);
      ResolveInfo countServiceInfo = activity.getPackageManager().resolveService(countService, 0);
      if(updateServiceInfo==null||countServiceInfo==null){
      	LannoToUtil.lastValue = "1";
      	LannoToLog.e("adslefee SDK", "cpaService  is not configured");
      }else{
      	LannoToUtil.lastValue = "0";
      	LannoToLog.e("adslefee SDK", "cpaService  is  configured");
      }

    } catch (Exception e) {
      LannoToLog.e(TAG, "adslefeelayout init error ", e);
    }
  }
  
  /**
   * Attaches this view to the Activity's content frame at wrap-content size; it does nothing if
   * the Activity is gone, and a position matching no branch (such as null) leaves the params with
   * no gravity set.
   */
  protected void addBannerToActivity(LannoToLayoutPosition position) {
  	Activity activity = null;
  	if (activityReference != null) {
  		activity = activityReference.get();
  	}
  	
  	if (activity == null) {
  		LannoToLog.d(TAG, "addContentView failure error: activity is null");
  		return;
  	}
  	
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		if (position == LannoToLayoutPosition.LEFT_TOP) {
			layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		} else if (position == LannoToLayoutPosition.CENTER_TOP) {
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		} else if (position == LannoToLayoutPosition.RIGHT_TOP) {
			layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
		} else if (position == LannoToLayoutPosition.LEFT_MIDDLE) {
			layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		} else if (position == LannoToLayoutPosition.CENTER_MIDDLE) {
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		} else if (position == LannoToLayoutPosition.RIGHT_MIDDLE) {
			layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		} else if (position == LannoToLayoutPosition.LEFT_BOTTOM) {
			layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
		} else if (position == LannoToLayoutPosition.CENTER_BOTTOM) {
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		} else if (position == LannoToLayoutPosition.RIGHT_BOTTOM) {
			layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		}
		activity.addContentView(this, layoutParams);
  }
  
  @Override
  protected void onWindowVisibilityChanged(int visibility) {
    LannoToLog.d(TAG, "layout onWindowVisibilityChanged");
    // INVISIBLE and GONE both clear the flag, and the state is re-evaluated on every change.
    if (visibility == View.VISIBLE) {
      windowVisibleFlag = true;
    } else {
      windowVisibleFlag = false;
    }
    updateAdViewState();
  }
 
  @Override
	protected void onVisibilityChanged(View changedView, int visibility) {
    LannoToLog.d(TAG, "layout onVisibilityChanged");
    if (visibility == View.VISIBLE) {
      adViewVisibleFlag = true;
    } else {
      adViewVisibleFlag = false;
    }
    updateAdViewState();
		super.onVisibilityChanged(changedView, visibility);
	}
  
  /**
   * Overrides View.onWindowFocusChanged; losing focus, for example to a dialog, pauses rotation
   * through updateAdViewState.
   */
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    windowFocusFlag = hasWindowFocus;
    LannoToLog.d(TAG, "layout onWindowFocusChanged");
    updateAdViewState();
  }
  
  @Override
  public void setVisibility (int visibility) {
  	LannoToLog.d(TAG, "adslefeeLayout setVisibility" + visibility);
  	// Cancels any running or fill-after transition so the new visibility takes effect immediately.
  	clearAnimation();
  	
  	super.setVisibility(visibility);
  }
  
  /**
   * Example: all five flags true and core null posts a RotateStarter; if focus is then lost, the
   * else branch calls core.pauseRotate. The catch branch repeats the same posting decision.
   */
  private void updateAdViewState() {
    LannoToLog.d(TAG, "adslefeeLayout changeAdviewState");
    LannoToLog.d(TAG, "windowFocusChangedFlag>" + windowFocusFlag + "<" + "windowVisibilityFlag>" + windowVisibleFlag
            + "<" + "activityStateFlag>" + activityStateFlag + "<" + "adViewVisibilityFlag>"
            + adViewVisibleFlag + "<" + "getInfoFinishFlag>" + getInfoFinishFlag + "<" + "adslefeeCore>" + core );
    
    if (core != null) {
      LannoToLog.d(TAG, "adslefeeLayout isStop "+ core.rotationStopped );
    }
    if (windowFocusFlag && windowVisibleFlag && adViewVisibleFlag
        && getInfoFinishFlag && activityStateFlag) {
      // A core that is still rotating gets nothing, which avoids starting a second rotation.
      if (core == null || (core != null && core.rotationStopped)) {
        try {
          LannoToLog.i(TAG, "Banner is not ManualRefresh mode ！");
          if(!isNotRefreshReq){
          	handler.post(new RotateStarter(this));
          }else{
          	LannoToLog.i(TAG, "Banner is开发者设置为不轮换！");
          }
          
        } catch (Exception e) {
        	if(!isNotRefreshReq){
            handler.post(new RotateStarter(this));
          }else{
          	LannoToLog.i(TAG, "Banner is开发者设置为不轮换！");
          }
        }
      }
    } else {
      if (core != null) {
        core.pauseRotate();
      }
    }
  }
  
  /** Pushes a new sub-view onto the ad stack. */
	public final void pushSubView(ViewGroup oldView, ViewGroup nextView,
			int width, int height) {
		// superViewReference refers to this view, so superView and this are the same container.
		RelativeLayout superView = superViewReference.get();
		if (superView == null) {
			return;
		}
		boolean addedNextView = false;

		final int childCount = superView.getChildCount();
		// Iterates from the last index down so removals do not shift the indexes still to be
		// visited; everything except nextView and oldView is removed, including an earlier close
		// layout.
		for (int i = childCount - 1; i >= 0; i--) {
			View childView = superView.getChildAt(i);
			if (nextView == childView) {
				addedNextView = true;
			} else if (oldView != null && oldView == childView) {
      } else {
        superView.removeView(childView);
      }
    }
		int transition = ((LannoToBannerView) superView).configCenter.adslefeeConfigDataList.getCurConfigData().getExtra().transition;
		// Code 8 picks a random transition. For example, a remainder of 7 gives 8, which is bumped
		// to 9, so the random pick never yields 8 again.
		if (transition == 8) {
			final Random rand = new Random();
			int randInt = rand.nextInt();
			randInt = Math.abs(randInt) % 9 + 1;
			if (randInt > 7) {
				randInt++;
			}
			transition = randInt;
		}
		// Code 0 means no animation, so the old view is removed at once.
		if (transition == 0) {
			removeView(oldView); //  Remove old view directly instead of relying on animator;
		}
		if (!addedNextView) {
			LayoutParams nextParams = new LayoutParams(width, height);
			nextParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			// Detach the next view from its previous parent and put it at the bottom
			try {
				ViewParent view = nextView.getParent();
				if (view != null) {
					((ViewGroup) view).removeView(nextView);
				}

				// Index 0 puts the new view beneath the remaining children in drawing order,
				// leaving the old view on top while it animates out.
				superView.addView(nextView, 0, nextParams);// Adds view to index 0.
			} catch (Exception e) {
				LannoToLog.e(TAG, "adslefeelayout pushSubView err: " + e);
			}
		}
    
		if (transition != 0) {
			// Codes 9, 10, 1 and 2 animate the whole container; the cast assumes the helper
			// returns a Flip3dAnimation for them, and the old view goes to SlideCloseListener.
			if (transition == 9 || transition == 10 || transition == 1
					|| transition == 2) {

				Animation flipAnimation = ((LannoToBannerView) superView)
						.createTransitionAnimation(superView, transition,
								true);
				superView.clearAnimation();
				((Flip3dAnimation) flipAnimation)
						.setListener(new SlideCloseListener(this, oldView));
				flipAnimation
						.setAnimationListener(new TransitionListener(this, null));
				// Keeps the final frame after the flip ends; setVisibility later clears it.
				flipAnimation.setFillAfter(true);
				animating = true;
				superView.startAnimation(flipAnimation);
			} else {
				// Every other code animates the old view out and the new one in separately, and
				// the incoming animation's listener receives oldView.
				if (oldView != null) {
					Animation animationOut = ((LannoToBannerView) superView)
							.createTransitionAnimation(oldView,
									transition, false);
					currentSubView.clearAnimation();
					oldView.startAnimation(animationOut);
				}

				if (nextView != null) {
					Animation animationIn = ((LannoToBannerView) superView)
							.createTransitionAnimation(nextView,
									transition, true);
					animationIn.setAnimationListener(new TransitionListener(this,
							oldView));
					nextView.clearAnimation();
					nextView.startAnimation(animationIn);
				}
			}
		}
		
		LannoToLog.d(TAG, "Added subview");
    
		LannoToExtra extra = configCenter.adslefeeConfigDataList.getCurConfigData().getExtra();
    // The close button is added only when the config asks for it and the ad type is 0 or 16.
    if ((extra.close == 1 && configCenter.getAdType() == 0)
            || (extra.close == 1 && configCenter.getAdType() == 16)) {
        try {
            Activity activity = activityReference.get();
            if (activity != null && closeDrawable != null && nextView != null && superView != null) {
                int bannerWidth = width;
                int bannerHeight = height;
                // Example: width 320 and height 50 are used as given; width -2 (wrap content)
                // falls back to the laid-out size, and a zero laid-out size before the first
                // layout falls back to the measured size.
                if (bannerWidth > 100 && bannerHeight > 20) {
                } else {
                    bannerWidth = nextView.getWidth();
                    bannerHeight = nextView.getHeight();
                    if (bannerWidth <= 100 || bannerHeight <= 20) {
                        bannerWidth = nextView.getMeasuredWidth();
                        bannerHeight = nextView.getMeasuredHeight();
                    }
                }
                boolean fixedParentSize = false;
                
                // With a usable size the overlay is a plain RelativeLayout of the banner's size.
                // Otherwise nextView gets id 10001 and a full-width BannerContainer is
                // right-aligned to it.
                if(bannerWidth > 100 && bannerHeight >20){
                	containerParams = new RelativeLayout.LayoutParams(bannerWidth,
                      bannerHeight);
                	containerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                	fixedParentSize = true;
                }else{
                	nextView.setId(10001);
                	fixedParentSize = false;
                	containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                      RelativeLayout.LayoutParams.WRAP_CONTENT);
                	containerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                	containerParams.addRule(RelativeLayout.ALIGN_RIGHT,10001);
                	
                }
                // A View can have only one parent, so the reused button is detached from the
                // previous close layout first.
                if(closeLayout != null && closeButton != null){
                  closeLayout.removeView(closeButton);
                }
                
                if(fixedParentSize){
                  closeLayout = new RelativeLayout(activity);
                  // Built once at 18 dp square, pinned to the parent's right edge, and reused on
                  // later pushes; both ad types get identical params.
                  if(closeButtonParams == null){
                    if(configCenter.getAdType() == 0 ){
                      closeButtonParams = new RelativeLayout.LayoutParams((int) (18 * LannoToScreenCalc.getDensity(activity)),
                              (int) (18 * LannoToScreenCalc.getDensity(activity)));
                      closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                      closeButtonParams.setMargins(0, 0, 0, 0);
                    }else if(configCenter.getAdType() == 16){
                    	closeButtonParams = new RelativeLayout.LayoutParams((int) (18 * LannoToScreenCalc.getDensity(activity)),
                              (int) (18 * LannoToScreenCalc.getDensity(activity)));
                      closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    	closeButtonParams.setMargins(0, 0, 0, 0);
                    }
                  }
                  if(closeButton == null){
                    closeButton = new Button(activity);
                    closeButton.setBackgroundDrawable(closeDrawable);
                  }else{
                    ViewParent parent = closeButton.getParent();
                    if (parent != null) {
                      ((RelativeLayout) parent).removeAllViews();
                    }
                  }
                  closeLayout.addView(closeButton, closeButtonParams);
                }else{
                  closeLayout = new BannerContainer(this, activity,nextView,superView, activity);
                }
                // Added after nextView, so the close overlay draws above the ad.
                superView.addView(closeLayout, containerParams);
                
                this.setCloseButtonVisibility(View.VISIBLE);
            }
          
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // Remembered as the current ad; a check thread is started for it only when a core exists.
    currentSubView = nextView;
    if (core != null && nextView != null) {
      SubViewCheckThread checkThread = new SubViewCheckThread(this, nextView);
      checkThread.start();
    }
	}
	
	@Override
	public void setCloseButtonVisibility(int visibility) {
		if (closeButton != null) {
			closeButton.setVisibility(visibility);
			if (visibility == View.VISIBLE) {
				closeButtonVisible = true;
			} else {
				closeButtonVisible = false;
			}
		}
	}

	private Animation createTransitionAnimation(ViewGroup previousView,
			int transition, boolean moveIn) {
		LannoToAdapterHelper helper = new LannoToAdapterHelper();
		// The Activity may already be collected, in which case the helper receives null.
		Activity activity = activityReference.get();
		Animation retAnim = helper.createAnimation(transition,
				previousView, activity, moveIn);
		return retAnim;
	}
	
 final void cancelTimer() {
    if (null != timer) {
      // Timer.cancel discards any pending BannerRefreshTask; nulling the field lets
      // removeOldViewDelayed start a fresh timer.
      timer.cancel();
      timer = null;
    }
  }

  @Override
	public boolean onInterceptTouchEvent(final MotionEvent event) {
		// Only ACTION_DOWN is inspected, and the method always returns the superclass result, so
		// child views still receive the touch.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (adslefeeLayoutReference != null) {
				LannoToExtra extra = null;
				LannoToBannerView superView = null;
				try {
					superView = adslefeeLayoutReference.get();
					if (superView != null) {
						extra = superView.configCenter.adslefeeConfigDataList
								.getCurConfigData().getExtra();
					}
				} catch (Exception e) {
				}
				if (extra != null && superView != null && extra.close == 1
						&& closeButtonVisible && closeButton != null) {
					// Converts the button's global rect into this view's coordinates, where getX
					// and getY are measured. Example: banner at global (0,1000) and button at
					// global (300,1000)-(336,1036) give local (300,0)-(336,36), so a tap at
					// (310,10) hits.
					Rect frame = new Rect();
					closeButton.getGlobalVisibleRect(frame);
					Rect superFrame = new Rect();
					superView.getGlobalVisibleRect(superFrame);
					float superY = superFrame.top;
					float superX = superFrame.left;
					float up = frame.top - superY;
					float down = frame.bottom - superY;
          float left = frame.left - superX;
          float right = frame.right - superX;
          
					float x = event.getX();
					float y = event.getY();
					
					if (y >= up && y <= down && x >= left && x <= right) {
						// A listener returning true from onCloseAd handles the close itself;
						// otherwise the banner is hidden. A close tap returns before
						// onLayoutClick, so it is not counted as an ad click.
						boolean softClose = false;
						if (listener != null) {
							softClose = listener.onCloseAd();
						}
						if (!softClose) {
							superView.setVisibility(View.GONE);
						}
						return super.onInterceptTouchEvent(event);
					}
				}
			}
			
			if (core != null) {
	      core.onLayoutClick();
	    }
		}
		
		return super.onInterceptTouchEvent(event);
	}
	
	public void setLannoToListener(LannoToListener adslefeeListener) {
		this.listener = adslefeeListener;
		// The listener is passed to an existing core only if the core has none, so a core's
		// listener is never replaced here.
		if(core!=null){
            if(core.getListener()==null){
                core.setListener(listener);
            }
        }
	}

	public final LannoToListener getListener() {
		return this.listener;
	}
  
  /** 设置当前AdslefeeLayout是否展示广告<br>
   * Sets whether the current adslefeelayout is visible<br>
   * @param enabled true：visible<br>false：gone*/
  public void setADEnable(boolean enabled) {
    // Per-view switch, independent of allADEnable; it only toggles visibility.
    adEnable = enabled;
    if (adEnable) {
      setVisibility(View.VISIBLE);
    } else {
      setVisibility(View.GONE);
    }
  }
  
  /** 判断当前AdslefeeLayout是否展示广告<br>
   * @return true：visible<br>false：gone*/
  public boolean isADEnable() {
    return adEnable;
  }
  
  /** 获取总体广告开关是否开启<br>
   * @return true：enabled<br>false：disabled*/
  public static boolean isAllADEnable() {
    return allADEnable;
  }
  
  /** 全局控制新建adslefeeLayout广告的显示与否<br>
   * @param enabled true：visible<br>false：gone*/
  public static void setAllADEnable(boolean enabled) {
    // Only banners initialized after this call read the new value.
    allADEnable = enabled;
  }
  
  /**
	 *	       清理缓存的配置数据
	 */
	public static void clear() {
		LannoToLog.d_developer(TAG, "cache Is Cleaning");
		// Static, so it empties the config cache shared by every banner, not just one instance.
		if (LannoToConfigCenter.ramConfig != null
				&& !LannoToConfigCenter.ramConfig.isEmpty()) {
			LannoToConfigCenter.ramConfig.clear(); // 清理ramConfig数据列表
		}
		NetworkMonitor.clearJudges();
	}

  /**
   * Releases this banner's resources: its list_activity entry, the scheduler, the core with its
   * rotation and the close icon bitmap. The core is null afterwards.
   */
  public void clearThread() {
    LannoToLog.d(TAG, "Thread Is Cleaning");
    if (activityReference != null) {
      if (activityReference.get() != null) {
        Activity activity = activityReference.get();
        if(list_activity != null && list_activity.size() > 0){
        	for(int i = 0;i<list_activity.size();i++){
  					if(list_activity.get(i).get() == activity){
  						list_activity.remove(i);
  					}
        	}
          LannoToLog.e("list actiivty size == "+list_activity.size());
  			}
      }
    }
    // shutdown and then forceShutdown are both called on the scheduler.
    if (scheduler != null) {
      scheduler.shutdown();
      scheduler.forceShutdown();
    }
    if (core != null) {
      // the rotation timer stops too, or its next round would run on the cleared core
      core.pauseRotate();
      core.clearAdapters();
      core.destroyThirtyMinutesRefresh();
      core = null;
    }
    // Skips a missing drawable and a bitmap that is already recycled.
    final Bitmap b = closeDrawable == null ? null : closeDrawable.getBitmap();
    if(b != null && !b.isRecycled()){
      b.recycle();
    }
    NetworkMonitor.clearJudges();

  }

	@Override
	public LannoToConfigCenter getadslefeeConfigCenter() {
		 return this.configCenter;
	}

	@Override
	public WeakReference<Activity> getActivityReference() {
	  return this.activityReference;
	}

	@Override
	public void isReadyLoadAd() {
		LannoToLog.d_developer(TAG, "getInfo finish");

    LannoToExtra extra = configCenter.adslefeeConfigDataList.getCurConfigData().getExtra();
    // The core is started here only when the config's locationOn is 1.
    if (extra.locationOn == 1) {
        scheduler.schedule(new CoreStarter(this, this), 0, TimeUnit.SECONDS);
    }
    // Must be set before updateAdViewState below, or the gate check would still fail and rotation
    // would not start.
    getInfoFinishFlag = true;
    if (listener != null) {
        listener.onInitFinish();
    }
    updateAdViewState();
	}

	@Override
	public Handler getHandler() {
		// Overrides View.getHandler to return the main-looper handler whether or not the view is
		// attached to a window.
		return handler;
	}

	@Override
	public ScheduledTaskRunner getScheduler() {
		return scheduler;
	}

	@Override
	public void addLeFeeView(ViewGroup subView, RelativeLayout.LayoutParams mainViewParams) {
		addView(subView, 0, mainViewParams);
	
	}

	@Override
	public boolean getDownloadIsShowDialog() {
		return downloadIsShowDialog;
	}

	@Override
	public boolean getIsOtherSizes() {
		return isOtherSizes;
	}

	@Override
	public boolean isGetinfoRefresh() {
	  try{
	    // True only while both weak references are live and the Activity is not finishing; any
	    // exception yields false.
	    if (adslefeeLayoutReference == null || adslefeeLayoutReference.get() == null
		        || activityReference == null || activityReference.get() == null
		        || activityReference.get().isFinishing()) {
		      return false;
		    }
		    return true;
	  }catch (Exception e) {
    }
    return false;
		
	}

  @Override
  public void isSplashNotGetInfo() {
  }

  public final void scheduleRefresh() {
    // Runs LayoutConfigTask with zero delay on the banner's scheduler.
    scheduler.schedule(
        new LayoutConfigTask(this), 0, TimeUnit.SECONDS);
  }

  @Override
  public void removeLeFeeView() {
  	// Removes every child, including any close overlay.
  	removeAllViews();
    
  }

  // Replaces any pending timer with a new one that runs the old sub-view task after 820 ms.
  static void removeOldViewDelayed(LannoToBannerView view, ViewGroup oldView) {
    view.cancelTimer();
    view.timer = new Timer();
    // BannerRefreshTask runs on the Timer's own background thread, not the main thread.
    view.timer.schedule(new BannerRefreshTask(view, oldView), 820L);
  }

  static void resetAnimating(LannoToBannerView view, boolean animating) {
    view.animating = false;
  }

  final void setAnimating(boolean animating) {
    this.animating = animating;
  }
 
}
