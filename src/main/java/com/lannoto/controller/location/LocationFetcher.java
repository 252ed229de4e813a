package com.lannoto.controller.location;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;

import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToUtil;
import com.lannoto.util.LocationUpdateTask;

/**
 * Starts one network location request for the owner; the first fix is stored as "lat,lng" in the
 * owner's config center.
 */
public class LocationFetcher {

	private final LannoToConfigInterface owner;

	public LocationFetcher(LannoToConfigInterface owner) {
		this.owner = owner;
	}

	/**
	 * Skips while a request is already running; otherwise posts LocationUpdateTask to the owner's
	 * handler after delayMs, so the updates are delivered on that handler's Looper.
	 */
	public void fetchLocation(int delayMs) {
		if (LannoToUtil.isRequestingLocation) {
			return;
		}
		try {
			Activity activity = owner.getActivityReference() == null ? null : owner.getActivityReference().get();
			Handler handler = owner.getHandler();
			if (activity == null || handler == null) {
				return;
			}
			LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
			if (lm == null) {
				return;
			}
			handler.postDelayed(new LocationUpdateTask(lm, owner.getadslefeeConfigCenter()), delayMs);
		} catch (Exception e) {
			LannoToLog.e("adslefee SDK", "fetchLocation error: " + e);
		}
	}
}
