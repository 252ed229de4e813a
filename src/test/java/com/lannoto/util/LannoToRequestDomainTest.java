package com.lannoto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LannoToRequestDomainTest {

	@Test
	public void hostListComesFromTheSettingElseTheBuiltInList() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(Arrays.asList(LannoToRequestDomain.Polymerization_Url.split(",")),
				LannoToRequestDomain.getPolymerization_Url(activity, 3));

		activity.getSharedPreferences(LannoToRequestDomain.sp_req_tag + 3, Activity.MODE_PRIVATE).edit()
				.putString(LannoToRequestDomain.sp_req_tag_relese, "http://127.0.0.1:1,http://127.0.0.1:2").commit();
		assertEquals(Arrays.asList("http://127.0.0.1:1", "http://127.0.0.1:2"),
				LannoToRequestDomain.getPolymerization_Url(activity, 3));
		// another ad type keeps the built-in list
		assertEquals(Arrays.asList(LannoToRequestDomain.Polymerization_Url.split(",")),
				LannoToRequestDomain.getPolymerization_Url(activity, 0));
	}

	@Test
	public void manifestDeclaresTheServices() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		for (String name : new String[] { "com.lannoto.controller.service.LannoToUpdateService",
				"com.lannoto.controller.service.LannoToCountService" }) {
			List<ResolveInfo> found = activity.getPackageManager().queryIntentServices(
					new Intent().setClassName(activity, name), 0);
			assertTrue(name, !found.isEmpty());
		}
	}
}
