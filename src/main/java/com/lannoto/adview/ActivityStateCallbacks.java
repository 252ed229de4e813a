/*
 * Keeps the banner's activityStateFlag_banner_core in step with its host activity: it is set true
 * after a resume and false after a pause. Only those two lifecycle callbacks act; the other
 * callbacks are empty. An event counts when the activity's class name equals that of the activity
 * held in the banner's activityReference. Another instance of the same class therefore flips the
 * flag too.
 */
package com.lannoto.adview;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ActivityStateCallbacks implements Application.ActivityLifecycleCallbacks {
	private LannoToBannerView bannerView;

	public ActivityStateCallbacks(LannoToBannerView adView) {
		bannerView = adView;
	}

	public final void onActivityResumed(Activity activity) {
		// The match is by class name, not by identity.
		if (bannerView.activityReference.get().getClass() == null || !bannerView.activityReference.get().getClass().getName().equals(activity.getClass().getName())) {
			return;
		}

		bannerView.activityStateFlag_banner_core = true;
	}

	public final void onActivityPaused(Activity activity) {
		if (bannerView.activityReference.get().getClass() == null || !bannerView.activityReference.get().getClass().getName().equals(activity.getClass().getName())) {
			return;
		}

		bannerView.activityStateFlag_banner_core = false;
	}

	public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	public final void onActivityStarted(Activity activity) {
	}

	public final void onActivityStopped(Activity activity) {
	}

	public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	public final void onActivityDestroyed(Activity activity) {
	}
}
