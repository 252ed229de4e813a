/*
 * Gathers static helpers for a layer that picks ad network adapters and reads their configuration.
 * parseConfig turns a server JSON string, or one cached in SharedPreferences and read through
 * loadCachedConfig, into a LannoToConfigData holding an extra block and a ration list sorted after
 * parsing. getNetworkAdapter maps one ration to an adapter instance that is chosen by the
 * platform's per-ad-type mode and built by reflection. parseConfig stores the config center in a
 * static field that parseExtra later reads for defaults, so the two share state across calls. The
 * instance method createAnimation builds enter and exit animations for an ad container, while the
 * other helpers launch intents in installed packages, read stored browser and user data, and
 * convert bytes to hex.
 */
package com.lannoto.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.adapters.LannoToCustomEventPlatformEnum;
import com.lannoto.adview.LannoToBannerView;
import com.lannoto.anim.Flip3dAnimation;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.controller.configsource.LannoToConfigData;
import com.lannoto.controller.listener.LannoToListener;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.interstitial.LannoToInterstitial;
import com.lannoto.interstitial.LannoToInterstitialListener;
import com.lannoto.model.PlatformInfo;
import com.lannoto.model.obj.LannoToExtra;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToScreenCalc;
import com.lannoto.util.LannoToUtilTool;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置信息的具体业务流程在这个类中实现。
 */
public class LannoToAdapterHelper {

	/**这个字段被运行时赋值为最后一个应用的启动*/
    public static String lastLaunchedPackage;
    
    private Animation currentAnimation; //当前的动画
    
    /**
     * Shared by every caller. It is set at the start of each parseConfig call, even one that then
     * returns null, and parseExtra reads it to choose the dt and cycleTime defaults, so a later
     * parseConfig for another ad type changes the defaults used afterwards.
     */
    private static LannoToConfigCenter configCenter;
    
    /**
     * Writes value into the named field of target, searching its superclasses as well. A missing
     * field throws IllegalArgumentException. An IllegalAccessException from the write is only
     * logged and the method returns normally, so callers cannot tell that case from success.
     */
    public static void setFieldValue(Object target, String fieldName, Object value) {
        final Field field = findDeclaredField(target.getClass(), fieldName);
        if (field == null) {
            throw new IllegalArgumentException("Could not find field [" + fieldName
                    + "] on target [" + target + "]");
        }
        // Accessibility is forced only when the field or its declaring class is not public; a
        // public field in a public class is written directly.
        if (!Modifier.isPublic(field.getModifiers()) ||
                !Modifier.isPublic(field.getDeclaringClass().getModifiers())) {
            field.setAccessible(true);
        }
        try {
            field.set(target, value);

        } catch (IllegalAccessException ex) {
            Log.e("zbkc", "", ex);
        }
    }
    
    
    /**
     * Walks from clazz up the superclass chain and stops before Object. It returns the first
     * declared field with that name, so a subclass field hides a superclass field of the same
     * name; fields declared on Object itself are never found and null is returned.
     */
    private static Field findDeclaredField(Class<?> clazz, String name) {
        Class searchType = clazz;
        while (Object.class != searchType) {
            try {
                // getDeclaredField sees fields of any visibility but only on this exact class,
                // which is why the loop climbs; a miss throws NoSuchFieldException and falls
                // through to the next superclass.
                return searchType.getDeclaredField(name);

            }
            catch (NoSuchFieldException e) {}
            searchType = searchType.getSuperclass();
        }
        return null;
    }
    
    /**
     * Builds the animation for showing (enter true) or hiding (enter false) the ad container and
     * keeps it in currentAnimation, replacing any earlier one. Flip transitions ignore enter,
     * while the slide and fade transitions take their direction from it.
     */
    public Animation createAnimation(int transition, ViewGroup container, Activity activity, boolean enter){
        float centerX, centerY;
        int containerWidth = container.getWidth();
        int containerHeight = container.getHeight();
        double density = LannoToScreenCalc.getDensity(activity);
         // A container that has not been laid out yet reports a tiny or zero size. Widths below 10
         // therefore fall back to 320 and heights below 10 fall back to 50, each passed through
         // convertToScreenPixels with the screen density.
         if (containerWidth < 10) {
             containerWidth = LannoToScreenCalc.convertToScreenPixels(320, density);
         }
        if (containerHeight < 10) {
             containerHeight = LannoToScreenCalc.convertToScreenPixels(50, density);
        }
        // The integer division happens before the float conversion, so an odd width loses its half
        // pixel: a width of 321 gives centerX 160.0, not 160.5.
        centerX = containerWidth / 2;
        centerY = containerHeight / 2;
        
         // Transitions 1, 2, 9 and 10 each map to Flip3dAnimation with a different combination of
         // its two boolean flags; their duration and interpolator are not set here.
         if (transition == 1){ 
        	 currentAnimation = new Flip3dAnimation(centerX, centerY, true, true);
			return currentAnimation;
        } else if (transition == 2){
			currentAnimation = new Flip3dAnimation(centerX, centerY, false, true);
			return currentAnimation;
        } else if (transition == 9){
            currentAnimation = new Flip3dAnimation(centerX, centerY, true, false);
            return currentAnimation;
        } else if (transition == 10){
        	currentAnimation = new Flip3dAnimation(centerX, centerY, false, false);
            return currentAnimation;
		} else if(enter){
			switch(transition){
				// Enter slides end at offset 0, so the view comes to rest in place. Type 3 starts
				// one container height above, 4 one height below, 5 one width to the left and 6
				// one width to the right. For a 50 px tall container, case 3 moves from y = -50 to
				// y = 0 over 800 ms.
				case 3:currentAnimation = new TranslateAnimation(0, 0, -containerHeight, 0);
				currentAnimation.setDuration(800); 
				currentAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
				break;
		
				case 4:currentAnimation = new TranslateAnimation(0, 0, containerHeight, 0);
						currentAnimation.setDuration(800); 
						currentAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
						break;
				case 5:currentAnimation = new TranslateAnimation(-containerWidth, 0, 0, 0);
						currentAnimation.setDuration(800); 
						currentAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
						break;
				case 6:currentAnimation = new TranslateAnimation(containerWidth, 0, 0, 0);
						currentAnimation.setDuration(800); 
						currentAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
						break;
				// The fade-in starts at 0.1 alpha rather than fully transparent.
				case 7:currentAnimation = new AlphaAnimation(0.100f,1.0f);
						currentAnimation.setDuration(800); 
						currentAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
						break;
				// Any other transition value, including 0 (parseExtra's default for a missing tn),
				// gets a zero-duration fade, so the view appears with no visible animation.
				default: currentAnimation = new AlphaAnimation(0.100f,1.0f);
					currentAnimation.setDuration(0); 
					currentAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
					break;
			}
		} else{
			switch(transition){
				// Exit slides start at offset 0 and move out by a full container size: 3 moves
				// down, 4 up, 5 right and 6 left. An exit of type 3 therefore keeps moving the
				// same way an enter of type 3 arrived.
				case 3: currentAnimation = new TranslateAnimation(0, 0,0, containerHeight);
						currentAnimation.setDuration(800); 
						currentAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
						break;
				case 4: currentAnimation = new TranslateAnimation(0, 0,0, -containerHeight);
						currentAnimation.setDuration(800); 
						currentAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
						break;
				case 5: currentAnimation = new TranslateAnimation(0, containerWidth, 0, 0);
						currentAnimation.setDuration(800); 
						currentAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
						break;
				case 6: currentAnimation = new TranslateAnimation(0, -containerWidth, 0, 0);
						currentAnimation.setDuration(800); 
						currentAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
						break;
				// The fade-out ends at 0.1 alpha rather than fully transparent.
				case 7: currentAnimation = new AlphaAnimation(1.0f,0.100f);
						currentAnimation.setDuration(800); 
						currentAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
						break;
				// Unknown values again give a zero-duration change, so the view changes at once.
				default: currentAnimation = new AlphaAnimation(1.0f,0.100f);
						currentAnimation.setDuration(0); 
						currentAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
						break;
			}
		}
       return currentAnimation;
    }
    
	
	/**
	 * 当您有一个广告比例，得到它的具体广告Adapter.
	 */
	public static LannoToAdapter getNetworkAdapter(LannoToConfigInterface config, LannoToRation currentRation, boolean isbanner) {
		// The platform's mode fields decide how the adapter class is found. The method can return
		// null from either createAdapter or unsupportedAdapter, so callers must handle null.
		PlatformInfo platform = null;
		platform = LannoToUtilTool.getPlatformInfo(currentRation.nwid);
		
		// 模式: 0 仅SDK Adapter, 1 仅API Adapter, 2 先SDK后API, 3 自定义事件平台
		if (isbanner) {
			// Mode 0 uses only the SDK adapter. Class.forName throws when the class is not on the
			// classpath, so a missing SDK adapter lands in the catch and yields null, with no API
			// fallback.
			if (platform.bannerMode == 0) {
				try {
					Class<?>  classes= Class.forName(platform.bannerSdkAdapter);
					if (classes != null) {
						LannoToLog.i("adslefee SDK", "getNetworkAdapter classes != null");
						return createAdapter(platform.bannerSdkAdapter, config, currentRation);
					} else {
						LannoToLog.i("adslefee SDK",
								"getNetworkAdapter classes == null");
						return unsupportedAdapter(currentRation);
					}
				} catch (Exception e) {
					return unsupportedAdapter(currentRation);
				}
			} else if (platform.bannerMode == 2) {
				try {
					Class<?>  classes= Class.forName(platform.bannerSdkAdapter);
					if (classes != null) {
						return createAdapter(platform.bannerSdkAdapter, config, currentRation);
					} else {
						return createAdapter(platform.bannerApiAdapter, config, currentRation);
					}
				} catch (Exception e) {
					if (canSupportRation(config, currentRation)) {
						return createAdapter(platform.bannerApiAdapter, config, currentRation);
					} else {
						return unsupportedAdapter(currentRation);
					}
				}
			} else if (platform.bannerMode == 1) {
				// Mode 1 skips the SDK check and builds the API adapter directly, without
				// consulting canSupportRation.
				return createAdapter(platform.bannerApiAdapter, config, currentRation);
			} else if (platform.bannerMode == 3) {
				// Mode 3 requires config to be an LannoToBannerView; any other type throws
				// ClassCastException, which is not caught here.
				LannoToListener listener = ((LannoToBannerView) config).getListener();
				// Custom event adapters come from the app's listener. A missing listener gives
				// null, and only the three custom-event network IDs map to a platform enum, so any
				// other nwid also gives null.
				if(listener == null){
					return unsupportedAdapter(currentRation);
				}
				LannoToCustomEventPlatformEnum eventPlatformEnum = null;
				switch (currentRation.nwid) {
				case LannoToAdapter.NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_1:
					eventPlatformEnum = LannoToCustomEventPlatformEnum.adslefeeCustomEventPlatform_1;
					break;
				case LannoToAdapter.NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_2:
					eventPlatformEnum = LannoToCustomEventPlatformEnum.adslefeeCustomEventPlatform_2;
					break;
				case LannoToAdapter.NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_3:
					eventPlatformEnum = LannoToCustomEventPlatformEnum.adslefeeCustomEventPlatform_3;
					break;
				default:
					break;
				}
				if(eventPlatformEnum == null){
					return unsupportedAdapter(currentRation);
				}
				// If the listener returns null for the enum, getName throws NullPointerException,
				// and the catch below turns that into an unsupported adapter.
				Class<?> customEventPlatformClass =  listener.getCustomEvemtPlatformAdapterClass(eventPlatformEnum);
				try {
					return createAdapter(customEventPlatformClass.getName(), config, currentRation);
				} catch (Exception e) {
					LannoToLog.w("adslefee SDK", "CustomEvemtPlatformClass newInstance,error= "+e.getMessage());
					return unsupportedAdapter(currentRation);
				}
			} else {
				// Any other banner mode, including values above 3, is unsupported.
				return unsupportedAdapter(currentRation);
			}
			
		}
		// Non-banner requests branch on the config center's ad type. Types 2, 3, 4, 5 and 1 each
		// read their own mode and adapter-name fields on PlatformInfo, and any other type falls
		// through to the interstitial fields after these branches.
		if(config.getadslefeeConfigCenter().getAdType() == 2)
		{
			// Splash uses the same mode 0, 1, 2 scheme as banner but has no mode 3, so any other
			// value is unsupported.
			if (platform.splashMode == 0) {
				try {
					Class<?>  classes= Class.forName(platform.splashSdkAdapter);
					if (classes != null) {
						LannoToLog.i("adslefee SDK", "getNetworkAdapter classes != null");
						return createAdapter(platform.splashSdkAdapter, config, currentRation);
					} else {
						LannoToLog.i("adslefee SDK",
								"getNetworkAdapter classes == null");
						return unsupportedAdapter(currentRation);
					}
				} catch (Exception e) {
					return unsupportedAdapter(currentRation);
				}
			} else if (platform.splashMode == 2) {
				try {
					Class<?>  classes= Class.forName(platform.splashSdkAdapter);
					if (classes != null) {
						return createAdapter(platform.splashSdkAdapter, config, currentRation);
					} else {
						return createAdapter(platform.splashApiAdapter, config, currentRation);
					}
				} catch (Exception e) {
					if (canSupportRation(config, currentRation)) {
						return createAdapter(platform.splashApiAdapter, config, currentRation);
					} else {
						return unsupportedAdapter(currentRation);
					}
				}
			} else if (platform.splashMode == 1) {
				return createAdapter(platform.splashApiAdapter, config, currentRation);
			} else {
				return unsupportedAdapter(currentRation);
			}
		}
		else if(config.getadslefeeConfigCenter().getAdType() == 3)
		{
			// The same scheme as splash, using the tabPause fields.
			if (platform.tabPauseMode == 0) {
				try {
					Class<?>  classes= Class.forName(platform.tabPauseSdkAdapter);
					if (classes != null) {
						LannoToLog.i("adslefee SDK", "getNetworkAdapter classes != null");
						return createAdapter(platform.tabPauseSdkAdapter, config, currentRation);
					} else {
						LannoToLog.i("adslefee SDK",
								"getNetworkAdapter classes == null");
						return unsupportedAdapter(currentRation);
					}
				} catch (Exception e) {
					return unsupportedAdapter(currentRation);
				}
			} else if (platform.tabPauseMode == 2) {
				try {
					Class<?>  classes= Class.forName(platform.tabPauseSdkAdapter);
					if (classes != null) {
						return createAdapter(platform.tabPauseSdkAdapter, config, currentRation);
					} else {
						return createAdapter(platform.tabPauseApiAdapter, config, currentRation);
					}
				} catch (Exception e) {
					if (canSupportRation(config, currentRation)) {
						return createAdapter(platform.tabPauseApiAdapter, config, currentRation);
					} else {
						return unsupportedAdapter(currentRation);
					}
				}
			} else if (platform.tabPauseMode == 1) {
				return createAdapter(platform.tabPauseApiAdapter, config, currentRation);
			} else {
				return unsupportedAdapter(currentRation);
			}
		}
		else if(config.getadslefeeConfigCenter().getAdType() == 4)
		{
			// The same scheme as splash, using the mobileApps fields.
			if (platform.mobileAppsMode == 0) {
				try {
					Class<?>  classes= Class.forName(platform.mobileAppsSdkAdapter);
					if (classes != null) {
						LannoToLog.i("adslefee SDK", "getNetworkAdapter classes != null");
						return createAdapter(platform.mobileAppsSdkAdapter, config, currentRation);
					} else {
						LannoToLog.i("adslefee SDK",
								"getNetworkAdapter classes == null");
						return unsupportedAdapter(currentRation);
					}
				} catch (Exception e) {
					return unsupportedAdapter(currentRation);
				}
			} else if (platform.mobileAppsMode == 2) {
				try {
					Class<?>  classes= Class.forName(platform.mobileAppsSdkAdapter);
					if (classes != null) {
						return createAdapter(platform.mobileAppsSdkAdapter, config, currentRation);
					} else {
						return createAdapter(platform.mobileAppsApiAdapter, config, currentRation);
					}
				} catch (Exception e) {
					if (canSupportRation(config, currentRation)) {
						return createAdapter(platform.mobileAppsApiAdapter, config, currentRation);
					} else {
						return unsupportedAdapter(currentRation);
					}
				}
			} else if (platform.mobileAppsMode == 1) {
				return createAdapter(platform.mobileAppsApiAdapter, config, currentRation);
			} else {
				return unsupportedAdapter(currentRation);
			}
		}
		else if(config.getadslefeeConfigCenter().getAdType() == 5)
		{
			// Video adds one step: whenever an adapter is built, videoSupportLoad == 0 turns its
			// load support off, and any other value leaves the adapter's own setting. The null
			// check is needed because createAdapter returns null when reflection fails.
			if (platform.videoMode == 0) {
				try {
					Class<?>  classes= Class.forName(platform.videoSdkAdapter);
					if (classes != null) {
						LannoToLog.i("adslefee SDK", "getNetworkAdapter classes != null");
						LannoToAdapter adapter= createAdapter(platform.videoSdkAdapter, config, currentRation);
						if(adapter != null){
							if(platform.videoSupportLoad == 0){
								adapter.setSupportLoad(false);
							}
						}
						return adapter;
					} else {
						LannoToLog.i("adslefee SDK",
								"getNetworkAdapter classes == null");
						return unsupportedAdapter(currentRation);
					}
				} catch (Exception e) {
					return unsupportedAdapter(currentRation);
				}
			} else if (platform.videoMode == 2) {
				try {
					Class<?>  classes= Class.forName(platform.videoSdkAdapter);
					if (classes != null) {
						LannoToAdapter adapter= createAdapter(platform.videoSdkAdapter, config, currentRation);
						if(adapter != null){
							if(platform.videoSupportLoad == 0){
								adapter.setSupportLoad(false);
							}
						}
						return adapter;
					} else {
						LannoToAdapter adapter= createAdapter(platform.videoApiAdapter, config, currentRation);
						if(adapter != null){
							if(platform.videoSupportLoad == 0){
								adapter.setSupportLoad(false);
							}
						}
						return adapter;
					}
				} catch (Exception e) {
					if (canSupportRation(config, currentRation)) {
						LannoToAdapter adapter= createAdapter(platform.videoApiAdapter, config, currentRation);
						if(adapter != null){
							if(platform.videoSupportLoad == 0){
								adapter.setSupportLoad(false);
							}
						}
						return adapter;
					} else {
						return unsupportedAdapter(currentRation);
					}
				}
			} else if (platform.videoMode == 1) {
				LannoToAdapter adapter= createAdapter(platform.videoApiAdapter, config, currentRation);
				if(adapter != null){
					if(platform.videoSupportLoad == 0){
						adapter.setSupportLoad(false);
					}
				}
				return adapter;
			} else {
				return unsupportedAdapter(currentRation);
			}
		}
		else if(config.getadslefeeConfigCenter().getAdType() == 1)
		{
			// Interstitial (type 1) applies the same supportLoad rule using
			// interstitialSupportLoad. It is the only non-banner type that accepts mode 3 custom
			// events.
			if (platform.interstitialMode == 0) {
				try {
					Class<?>  classes= Class.forName(platform.interstitialSdkAdapter);
					if (classes != null) {
						LannoToLog.i("adslefee SDK", "getNetworkAdapter classes != null");
						LannoToAdapter adapter= createAdapter(platform.interstitialSdkAdapter, config, currentRation);
						if(adapter != null){
							if(platform.interstitialSupportLoad == 0){
								adapter.setSupportLoad(false);
							}
						}
						return adapter;
					} else {
						LannoToLog.i("adslefee SDK",
								"getNetworkAdapter classes == null");
						return unsupportedAdapter(currentRation);
					}
				} catch (Exception e) {
					return unsupportedAdapter(currentRation);
				}
			} else if (platform.interstitialMode == 2) {
				try {
					Class<?>  classes= Class.forName(platform.interstitialSdkAdapter);
					if (classes != null) {
						LannoToAdapter adapter= createAdapter(platform.interstitialSdkAdapter, config, currentRation);
						if(adapter != null){
							if(platform.interstitialSupportLoad == 0){
								adapter.setSupportLoad(false);
							}
						}
						return adapter;
					} else {
						LannoToAdapter adapter= createAdapter(platform.interstitialApiAdapter, config, currentRation);
						if(adapter != null){
							if(platform.interstitialSupportLoad == 0){
								adapter.setSupportLoad(false);
							}
						}
						return adapter;
					}
				} catch (Exception e) {
					if (canSupportRation(config, currentRation)) {
						LannoToAdapter adapter= createAdapter(platform.interstitialApiAdapter, config, currentRation);
						if(adapter != null){
							if(platform.interstitialSupportLoad == 0){
								adapter.setSupportLoad(false);
							}
						}
						return adapter;
					} else {
						return unsupportedAdapter(currentRation);
					}
				}
			} 
			else if (platform.interstitialMode == 1) {
				LannoToAdapter adapter= createAdapter(platform.interstitialApiAdapter, config, currentRation);
				if(adapter != null){
					if(platform.interstitialSupportLoad == 0){
						adapter.setSupportLoad(false);
					}
				}
				return adapter;
			}else if(platform.interstitialMode == 3){
				// Requires config to be an LannoToInterstitial, with the same nwid mapping and
				// null handling as the banner custom event branch.
				LannoToInterstitialListener listener = ((LannoToInterstitial) config).getListener();
				if(listener == null){
					return unsupportedAdapter(currentRation);
				}
				LannoToCustomEventPlatformEnum eventPlatformEnum = null;
				switch (currentRation.nwid) {
				case LannoToAdapter.NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_1:
					eventPlatformEnum = LannoToCustomEventPlatformEnum.adslefeeCustomEventPlatform_1;
					break;
				case LannoToAdapter.NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_2:
					eventPlatformEnum = LannoToCustomEventPlatformEnum.adslefeeCustomEventPlatform_2;
					break;
				case LannoToAdapter.NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_3:
					eventPlatformEnum = LannoToCustomEventPlatformEnum.adslefeeCustomEventPlatform_3;
					break;
				default:
					break;
				}
				if(eventPlatformEnum == null){
					return unsupportedAdapter(currentRation);
				}
				Class<?> customEventPlatformClass =  listener.getCustomEvemtPlatformAdapterClass(eventPlatformEnum);
				try {
					return createAdapter(customEventPlatformClass.getName(), config, currentRation);
				} catch (Exception e) {
					LannoToLog.w("adslefee SDK", "CustomEvemtPlatformClass newInstance,error= "+e.getMessage());
					return unsupportedAdapter(currentRation);
				}
			}
			else {
				return unsupportedAdapter(currentRation);
			}
		}
		// Reached for any ad type other than 1 to 5. It reads the interstitial fields but, unlike
		// type 1, never adjusts supportLoad and has no mode 3 branch.
		if (platform.interstitialMode == 0) {
			try {
				Class<?>  classes= Class.forName(platform.interstitialSdkAdapter);
				if (classes != null) {
					LannoToLog.i("adslefee SDK", "getNetworkAdapter classes != null");
					return createAdapter(platform.interstitialSdkAdapter, config, currentRation);
				} else {
					LannoToLog.i("adslefee SDK",
							"getNetworkAdapter classes == null");
					return unsupportedAdapter(currentRation);
				}
			} catch (Exception e) {
				return unsupportedAdapter(currentRation);
			}
		} else if (platform.interstitialMode == 2) {
			try {
				Class<?>  classes= Class.forName(platform.interstitialSdkAdapter);
				if (classes != null) {
					return createAdapter(platform.interstitialSdkAdapter, config, currentRation);
				} else {
					return createAdapter(platform.interstitialApiAdapter, config, currentRation);
				}
			} catch (Exception e) {
				if (canSupportRation(config, currentRation)) {
					return createAdapter(platform.interstitialApiAdapter, config, currentRation);
				} else {
					return unsupportedAdapter(currentRation);
				}
			}
		} else if (platform.interstitialMode == 1) {
			return createAdapter(platform.interstitialApiAdapter, config, currentRation);
		} else {
			return unsupportedAdapter(currentRation);
		}
	}
	
	/**
	 * Checks whether the API adapter may be used when the SDK adapter class is missing.<br>
	 * @return - true if this ration is OK to use, false if not
	 */
	 private static boolean canSupportRation(LannoToConfigInterface config, LannoToRation currentRation) {
		 // Only two network IDs can be refused here. Both are refused for ad type 1, and the
		 // second is also refused whenever the ration carries a non-empty nwnm. Every other nwid
		 // returns true.
		 switch (currentRation.nwid) {
		 case LannoToAdapter.NETWORK_TYPE_INMOBI:
				if (config.getadslefeeConfigCenter().getAdType() == 1) {
					LannoToLog.w("adslefee SDK", currentRation.nwid
							+ " api not support full screen AD");
					return false;
				}
				break;
			case LannoToAdapter.NETWORK_TYPE_ADWO:
				String name = currentRation.nwnm;
				if(!TextUtils.isEmpty(name)){
					return false;
				}
				if (config.getadslefeeConfigCenter().getAdType() == 1) {
					LannoToLog.w("adslefee SDK", currentRation.nwid
							+ " api not support full screen AD");
					return false;
				}
				break;
		 }
		 return true;
	 }
	 
	 /**
	  * Instantiates adapterName by reflection, passing config and currentRation. Every checked
	  * reflection failure becomes null, so null means either that the class is absent or that
	  * construction failed, and the cause is not logged.
	  */
	 private static LannoToAdapter createAdapter(String adapterName, LannoToConfigInterface config, LannoToRation currentRation) {
			LannoToAdapter result = null;

			try {
				Class<?> clz = Class.forName(adapterName);
				// getConstructor only finds a public constructor taking exactly
				// (LannoToConfigInterface, LannoToRation). Adapters without one, or whose
				// constructor throws, come back as null.
				Constructor<?> constructor = clz.getConstructor(new Class[] {LannoToConfigInterface.class, LannoToRation.class });
				// A class that is not an LannoToAdapter throws ClassCastException here, and that
				// exception is not among those caught.
				result = (LannoToAdapter) constructor.newInstance(new Object[] {config, currentRation });
				return result;
			} catch (ClassNotFoundException e) {
				return null;
			} catch (SecurityException e) {
				return null;
			} catch (NoSuchMethodException e) {
				return null;
			} catch (InvocationTargetException e) {
				return null;
			} catch (IllegalAccessException e) {
				return null;
			} catch (InstantiationException e) {
				return null;
			}
	 }
	 
	 /**
	  * Logs the network ID and returns null, so callers see the same null as from a failed
	  * createAdapter.
	  */
	 private static LannoToAdapter unsupportedAdapter(LannoToRation currentRation) {
			LannoToLog.w("adslefee SDK", "Unsupported ration type: " + currentRation.nwid);
			return null;
	 }
	 
	 /**
		 * 解析配置JSON和国家码，生成AdLefeeConfigData。<br>
		 */
	 public static LannoToConfigData parseConfig(String json, String country_code,
				LannoToConfigCenter lannotoConfigCenter) {
			LannoToConfigData result = new LannoToConfigData();
			// Assigned before the empty-input check, so even a call that returns null replaces the
			// static center that later parseExtra calls read.
			configCenter = lannotoConfigCenter;
			// An empty json or country code returns null at once, before any parsing.
			if (TextUtils.isEmpty(json) || TextUtils.isEmpty(country_code)) {
				LannoToLog.i("adslefee SDK",
						"parseConfigurationString json or countryCode is null");
				return null;
			}

			LannoToExtra lannotoExtra = null;
			ArrayList<LannoToRation> lannotoRations = null;

			try {
				LannoToLog.e("adslefee SDK", "adslefeeAnalysisJson parseJson is :"+json+" \n countryCode is :"+country_code); 
				JSONObject mainObject = new JSONObject(json);
				// Both parts are read from the "data" object. Each is parsed in its own try, and
				// the catches drop the exception without logging it.
				try {
					lannotoExtra = parseExtra(mainObject.getJSONObject("data"));
				} catch (Exception e) {
				}
				try {
					// Reads lannotoExtra.isS2S, so extra must be parsed first. If extra is null
					// the NullPointerException is swallowed, the rations stay null and the method
					// returns null.
					lannotoRations = parseRationList(mainObject.getJSONObject("data").getJSONArray("nws"), lannotoExtra.isS2S); 
				} catch (Exception e) {

				}
				
			} catch (JSONException e) {
				LannoToLog.e("adslefee SDK",
						"Unable to parse response from JSON. This may or may not be fatal.", e);
			} catch (NullPointerException e) {
				LannoToLog.e("adslefee SDK",
						"Unable to parse response from JSON. This may or may not be fatal.", e);
			}

			// The result is built only when both parts parsed: a "data" object without a usable
			// nws array gives null even if the extra block parsed.
			if (lannotoExtra == null || lannotoRations == null || country_code == null) {
				return null;
			}
			result.setExtra(lannotoExtra);
			result.setRationList(lannotoRations);
			result.setCountryCode(country_code);
			return result;
		}
		
	/**
	* 此方法用于将服务器拉到的JSON格式的配置信息的一部分转换为AdLefeeExtra对象。<br>
	 */
	public static LannoToExtra parseExtra(JSONObject jsonExtra) {

		// Every field is read in its own try, so a missing or mistyped key only sets that field to
		// its default and parsing continues.
		LannoToExtra extra = new LannoToExtra();

		try {
			try {
				// The rrl block is all or nothing. The setters run only after the URL list, w and
				// h have all been read, so if h is missing none of the three is set and they keep
				// LannoToExtra's initial values.
				JSONObject rrl=jsonExtra.getJSONObject("rrl");
				JSONArray urlArray = rrl.getJSONArray("rl");
				ArrayList<String> urls = new ArrayList<String>();
				for (int i = 0; i < urlArray.length(); i++) {
					urls.add(urlArray.getString(i));
				}
				int h_w = rrl.getInt("w");
				int h_h = rrl.getInt("h");
				
				extra.setH_url(urls);
				extra.setH_w(h_w);
				extra.setH_h(h_h);
			} catch (Exception e) {
				
			}
			
			try{
				extra.tracks = jsonExtra.getString("tracks");
			}catch(Exception e){
				extra.tracks = "";
			}
			
			try{
				extra.oz = jsonExtra.getInt("oz");
			}catch(Exception e){
				extra.oz = 0;
			}
			
			try{
				extra.scid = jsonExtra.getInt("scid");
			}catch(Exception e){
				extra.scid = 0;
			}
			try{
				extra.fn = jsonExtra.getInt("fn");
			}catch(Exception e){
				extra.fn = 0;
			}
			try{
				extra.close = jsonExtra.getInt("close");
			}catch(Exception e){
				extra.close = 0;
			}
			try{
				// When absent, clk defaults to 2 and ac to 1 rather than 0.
				extra.clk = jsonExtra.getInt("clk");
			}catch(Exception e){
				extra.clk = 2;
			}
			try{
				extra.ac = jsonExtra.getInt("ac");
			}catch(Exception e){
				extra.ac = 1;
			}
			try{
				extra.g3 = jsonExtra.getInt("g3");
			}catch(Exception e){
				extra.g3 = 0;
			}
			// A missing rt is not reset here. The check below then replaces a zero rt, whether it
			// was sent as 0 or left at an initial 0, with 30.
			try{
				extra.rt = jsonExtra.getInt("rt");
			}catch(Exception e){

			}
			if(extra.rt == 0){ //未取到时使用默认刷新间隔
				extra.rt  = 30;
			}
			
			
			int rtf=0;
			try{
				rtf = jsonExtra.getInt("rtf");
			}catch(Exception e){

			}
			// Java's % keeps the dividend's sign, so only non-negative rtf values can match. rtf 2
			// or 5 gives S2S, rtf 3 or 4 does not, and rtf -1 gives -1 and also does not. A
			// missing rtf stays 0, which is not S2S.
			if(rtf%3 == 2){ //rtf除以3余2时为S2S
				extra.isS2S = true;
			}else{
				extra.isS2S = false;
			}
			LannoToLog.d("extra.isS2S == " + extra.isS2S);
			
			try{
				extra.reward = jsonExtra.getString("reward");
			}catch(Exception e){
				extra.reward = "";
			}
			
			try{
				extra.dt = jsonExtra.getInt("dt");
			}catch(Exception e){ //未下发时按广告类型取默认值
				// With dt absent, splash (type 2) defaults to 3 and interstitial (type 1) to 0,
				// and other types leave dt untouched. configCenter must already be set by
				// parseConfig: if it is null, the NullPointerException escapes this catch, and the
				// outermost catch returns extra with every later field unset.
				if( configCenter.getAdType() == 2)
				{
					extra.dt = 3;
				}else if(configCenter.getAdType() == 1)
				{
					extra.dt = 0;
				}
			}
			try {
				extra.cycleTime = jsonExtra.getInt("ct");
			} catch (Exception e) {
				// An absent ct gives 30 for video (type 5) and 15 for every other type.
				if(configCenter.getAdType() == 5)
				{
					extra.cycleTime = 30;
				}else
				{
					extra.cycleTime = 15;
				}
			}
			try {

				try {
					extra.locationOn = jsonExtra.getInt("lc");
				} catch (Exception e) {
					extra.locationOn = 0;
				}

				try {
					extra.transition = jsonExtra.getInt("tn");
				} catch (Exception e) {
					extra.transition = 0;
				}
				try {
					extra.timestamp = jsonExtra.getString("ts");
				} catch (Exception e) {
					extra.timestamp = "";
				}
				// The colors default to the strings "000000" and "FFFFFF" and are stored as given,
				// without validation.
				try {
					extra.bgColor = jsonExtra.getString("bc");
				} catch (Exception e) {
					extra.bgColor = "000000";
				}
				try {
					extra.textColor = jsonExtra.getString("fc");
				} catch (Exception e) {
					extra.textColor = "FFFFFF";
				}

			} catch (Exception e) {
				LannoToLog.e("adslefee SDK",
						"Exception in parsing config.extra JSON. This may or may not be fatal.",
						e);
			}
		} catch (Exception e) {

		}
		return extra;
	}
	
	/**
	 * 从JSON格式的字符串列表转换单个广告比例AdLefeeRation实例。
	 */
	public static ArrayList<LannoToRation> parseRationList(JSONArray jsonRations, boolean isS2S) {
		// Before returning, the list is sorted by LannoToRation's own ordering, so the order in
		// the JSON is not kept.
		ArrayList<LannoToRation> lannotoRations = new ArrayList<LannoToRation>();

		try {
			int length = jsonRations.length();
			JSONObject jsonRation;
			// An entry that is not an object makes getJSONObject throw JSONException, which ends
			// the loop. Entries parsed before it are kept and still sorted.
			for (int i = 0; i < length; i++) {
				jsonRation = jsonRations.getJSONObject(i);
				if (jsonRation != null) {
					// Each entry gets defaults where keys are missing: ciid is -1, and to, ato,
					// nwid, kid and nwdt are 0. nwnm, key, weight, priority and rurl keep
					// LannoToRation's initial values.
					LannoToRation r = new LannoToRation();
					try{
						r.ciid = jsonRation.getInt("ciid");
					}catch(Exception e){
						r.ciid = -1;
					}
					try{
						r.to= jsonRation.getInt("to");
					}catch(Exception e){
						r.to = 0;
					}
					try{
						r.ato = jsonRation.getLong("ato");
					}catch(Exception e){
						r.ato = 0;
					}
					try{
						r.nwid = jsonRation.getInt("nwid");//广告平台ID
					}catch(Exception e){
						r.nwid = 0;
					}
					try{
						 r.nwnm = jsonRation.getString("nwnm");
					}catch(Exception e){
						
					}
					try{
						r.kid = jsonRation.getInt("kid");
					}catch(Exception e){
						r.kid = 0;
					}
					try{
						r.key = jsonRation.getString("key");//广告平台Key
					}catch(Exception e){
						
					}
					
					try{
						r.weight = jsonRation.getInt("weight");//权重
					}catch(Exception e){
						
					}
					try{
						r.nwdt = jsonRation.getInt("nwdt");
					}catch(Exception e){
						r.nwdt = 0;
					}
					try{
						// In S2S mode the NETWORK_TYPE_LF_TRADING network is forced to priority 1
						// and every other network is pushed down by one, so JSON priorities 1, 2
						// and 3 become 2, 3 and 4. When priority is absent, getInt throws first
						// and no adjustment happens.
						r.priority = jsonRation.getInt("priority");
						if(isS2S){
							if(r.nwid == LannoToAdapter.NETWORK_TYPE_LF_TRADING){
								r.priority = 1;
							}else{
								r.priority = r.priority + 1;
							}
						}
					}catch(Exception e){
					
					}
					try{
						r.rurl = jsonRation.getString("rurl");
					}catch(Exception e){
						
					}
					lannotoRations.add(r);
				}
			}
		} catch (JSONException e) {
			LannoToLog.e("adslefee SDK",
					"JSONException in parsing config.rations JSON. This may or may not be fatal.",
					e);
		}

		// 按优先级排序
		Collections.sort(lannotoRations);

		return lannotoRations;
	}
	
	/**
	 * Tries the packages in list order and starts the intent in the first installed one that
	 * launches; lastLaunchedPackage is set only then. If none launches, the intent is started as
	 * it stands after the loop, outside any try, so a failure of that final start propagates to
	 * the caller.
	 */
	public static void launchWithPackage(Context context, Intent intent, List<String> packages){
		int i;
		int notLaunchedCount = 0;
		for(i = 0; i < packages.size(); i++){
			// Each name is trimmed first, so entries with stray spaces still match installed
			// packages.
			String pkg = packages.get(i).trim();
			if(LannoToAdapterHelper.isPackageInstalled(context, pkg)){
				try{
					intent.setPackage(pkg);
					context.startActivity(intent);
					LannoToAdapterHelper.lastLaunchedPackage = pkg;
					break;
				}catch (Exception e) {
					LannoToLog.e("adslefee SDK", e.getMessage());
					// Clears the failed package from the intent before the next candidate is
					// tried.
					intent.setPackage(null);
				}
			}
			// Counts every pass that did not break, including an installed package whose launch
			// failed. With three packages and the second launching, the count stops at 1 and the
			// fallback is skipped. An empty list gives 0 == 0 and goes straight to the fallback.
			notLaunchedCount++;
		}
		if(notLaunchedCount == packages.size()){
			context.startActivity(intent);
		}
		
	}
	
	/**
	 * Treats a null or empty name as not installed. Otherwise a NameNotFoundException from the
	 * package manager is the only signal that the package is not installed.
	 */
	public static boolean isPackageInstalled(Context context, String packagename)  
	{  
	  if(packagename == null || "".equals(packagename))  
	    return false;  
	  try {  
	    context.getPackageManager().getApplicationInfo(packagename, PackageManager.GET_UNINSTALLED_PACKAGES);  
	    return true;  
	  } catch (NameNotFoundException e) {  
	    return false;  
	  }  
	}
	
	/**
	 * Reads the cached JSON from the preferences file named keyName, under the key keyName +
	 * keyValue + key + "config", so keyName "a", keyValue "b" and key "CN" give "abCNconfig". An
	 * empty value or key returns null without parsing. key is also passed to parseConfig as the
	 * country code, and that call replaces the shared config center.
	 */
	public static LannoToConfigData loadCachedConfig(Context context, String keyName, String keyValue, String key, LannoToConfigCenter configCenter) {
		LannoToConfigData config = null;
		SharedPreferences data = context.getSharedPreferences(
				keyName, Context.MODE_PRIVATE);
		String value = data.getString(keyName + keyValue + key + "config", "");
		
		if (TextUtils.isEmpty(value)|| TextUtils.isEmpty(key)) {
		} else {
			config = parseConfig(value, key, configCenter);
		}
		return config;
	}
	
	/**
	 * Rebuilds a list from the "browserlist" preferences, where "size" holds the count and the
	 * entries are stored as br_0 to br_(size-1). An absent or zero size returns null, not an empty
	 * list, and a missing entry is added as an empty string.
	 */
	public static List<String> getBrowserList(Context context){
		 LannoToLog.i("adslefee SDK", "读取浏览器列表");
		 List<String> result = null;
		try{
			 SharedPreferences datas=context.getSharedPreferences("browserlist", Context.MODE_PRIVATE);  
	         int size = datas.getInt("size", 0);//默认为0代表不存在配置信息
	         if(size > 0){
	        	 result = new ArrayList<String>();
	        	 for(int i=0; i<size; i++){
		        	 result.add(datas.getString("br_"+i, ""));
		        	 LannoToLog.i("adslefee SDK", datas.getString("br_"+i, "")); 
		         }
	         }
		}catch (Exception e) {
			LannoToLog.e("adslefee SDK",e.getMessage());
		}
         return result;
	}

	/**
	 * Renders each byte as two uppercase hex digits, so {0x0A, (byte) 0xFF} gives "0AFF". A null
	 * array gives null and an empty one gives "".
	 */
	public static String bytesToHex(byte[] bytes){
        if(bytes == null)
            return null;
        if(bytes.length == 0)
            return "";
        StringBuffer stringbuffer = new StringBuffer(bytes.length);
        for(int i = 0; i < bytes.length; i++)
        {
            // Masking with 0xff first turns a negative byte into 0 to 255, so (byte) -1 becomes
            // "ff" rather than a sign-extended "ffffffff".
            String s = Integer.toHexString(bytes[i] & 0xff);
            // Values below 16 yield a single digit and get a leading 0, so 10 gives "a", written
            // as "0A".
            if(s.length() < 2)
                stringbuffer.append(0);
            stringbuffer.append(s.toUpperCase());
        }

        return stringbuffer.toString();
    }

    /**
     * Reads a hex string stored under "lefeiuser" in the "lefee_user_filename" preferences,
     * decodes it to bytes and deserializes one object with Java serialization. An absent or empty
     * value, an odd length, a non-hex character or any exception returns null.
     */
    public static Object loadUserObject(Context context){
    	try{
    		SharedPreferences sp = context.getSharedPreferences("lefee_user_filename", Context.MODE_PRIVATE);
        	if(!sp.contains("lefeiuser")){
        		return null;
        	}
        	String lefeiuser = sp.getString("lefeiuser", "");
        	if(TextUtils.isEmpty(lefeiuser)) {
        		return null;
        	}
        	
        	// hexToBytes
        	String hexstr = lefeiuser;
        	byte retbytes[];
	        // Upper-casing and trimming happen before the length check, so surrounding spaces and
	        // lowercase digits are accepted.
	        if((hexstr = hexstr.toUpperCase().trim()).length() % 2 == 0)
	        {
	            retbytes = new byte[hexstr.length() / 2];
	            for(int i = 0; i < hexstr.length(); i++)
	            {
	                int h;
	                int l;
	                int t = 0;
	                // 48 to 57 and 65 to 70 are the character codes of '0' to '9' and 'A' to 'F';
	                // the high digit is shifted left four bits.
	                if((h = hexstr.charAt(i)) >= 48 && h <= 57)
	                    t = (h - 48) << 4;
	                else
	                if(h >= 65 && h <= 70)
	                    t = (h - 65 + 10) << 4;
	                else
	                    return null;
	                // The pre-increment consumes the low digit, so i advances by two per pass and
	                // retbytes[i / 2] is indexed with the odd position. Characters 0 and 1 fill
	                // byte 0, characters 2 and 3 fill byte 1, and "0AFF" decodes to 10 and 255,
	                // stored as (byte) -1.
	                if((l = hexstr.charAt(++i)) >= 48 && l <= 57)
	                    t += l - 48;
	                else
	                if(l >= 65 && l <= 70)
	                    t += (l - 65) + 10;
	                else
	                    return null;
	                retbytes[i / 2] = (byte)t;
	            }

	        } else
	        {
	            retbytes = null;
	        }
        	
        	if(retbytes == null){
        		return null;
        	}
    		// Any failure while reading the object, including a stored class that is not present,
    		// is swallowed by the catch below and returns null.
    		ObjectInputStream objInput = new ObjectInputStream(new ByteArrayInputStream(retbytes));
            Object object = objInput.readObject();
            return object;
    	}catch (Exception e) {
    	}
    	return null;
    }

	
	
}
