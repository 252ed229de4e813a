/*
 * Exercises the config layer against the local AdServer through a minimal LannoToConfigInterface.
 * The first fetch goes over the network. With the server stopped and memory cleared, a second
 * owner must load the same config from the saved copy. A ServiceSourceFast refresh with changed
 * values must replace the current config, and a RationRotator must hand out the new rations by
 * priority. A second test checks that with no server and nothing saved the owner hears that
 * nothing was loaded.
 */
package com.lannoto.controller.configsource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lannoto.StandIn;
import com.lannoto.controller.RationRotator;
import com.lannoto.controller.configsource.fast.ServiceSourceFast;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.interstitial.LannoToInterstitial;
import com.lannoto.util.ScheduledTaskRunner;

import java.lang.ref.WeakReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import adserver.AdServer;

/**
 * The config layer against the stand-in: loaded from the network, then from the saved copy with
 * the server down, a refresh that becomes current, and the rations of a round in order.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigLayerTest {

	/** The smallest owner of a config: what an ad object hands the config sources. */
	static final class Owner implements LannoToConfigInterface {
		/**
		 * The appid, ad type and country set in the constructor form the fetch path, seen below as
		 * GET /cf/cfgtest/3/CN/.
		 */
		final LannoToConfigCenter center = new LannoToConfigCenter();
		final WeakReference<Activity> activity;
		final ScheduledTaskRunner scheduler = new ScheduledTaskRunner();
		/**
		 * Counts of isReadyLoadAd and isSplashNotGetInfo calls; the tests compare them to tell
		 * which outcome the source reported.
		 */
		int ready;
		int notLoaded;

		Owner(Activity activity) {
			this.activity = new WeakReference<Activity>(activity);
			center.setAppid("cfgtest");
			center.setAdType(3);
			center.setCountryCode("CN");
		}

		public LannoToConfigCenter getadslefeeConfigCenter() { return center; }
		public void isReadyLoadAd() { ready++; }
		public WeakReference<Activity> getActivityReference() { return activity; }
		public Handler getHandler() { return null; }
		public ScheduledTaskRunner getScheduler() { return scheduler; }
		public boolean isGetinfoRefresh() { return false; }
		public void isSplashNotGetInfo() { notLoaded++; }
		public void addLeFeeView(ViewGroup view, RelativeLayout.LayoutParams layoutParams) {}
		public void setCloseButtonVisibility(int type) {}
		public void removeLeFeeView() {}
		public boolean getDownloadIsShowDialog() { return false; }
		public boolean getIsOtherSizes() { return false; }
	}

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// ramConfig is static, so clearing it keeps one test's in-memory config from answering
		// another's fetch.
		LannoToConfigCenter.ramConfig.clear();
	}

	@Test
	public void networkThenSavedCopyThenRefreshThenOneRound() throws Exception {
		AdServer server = StandIn.start(activity);
		Owner first = new Owner(activity);
		// The counts are checked as soon as startConfigFetch returns, so this fetch is expected to
		// finish before it returns.
		new LannoToConfigSource(first).startConfigFetch();
		assertEquals(1, first.ready);
		assertEquals(1, server.count("GET /cf/cfgtest/3/CN/"));
		// With no override, the cycle time comes back as 5; after "ct" is set to 9 below it reads
		// 9.
		assertEquals(5, first.center.adslefeeConfigDataList.getCurConfigData().getExtra().cycleTime);
		server.stop();

		// Server down, memory cleared by the SDK's own cache clear: the saved copy serves a new ad
		// object.
		LannoToInterstitial.clear();
		assertTrue(LannoToConfigCenter.ramConfig.isEmpty());
		Owner second = new Owner(activity);
		// With the server stopped and ramConfig empty, only the saved copy can supply this config.
		new LannoToConfigSource(second).startConfigFetch();
		assertEquals(1, second.ready);
		assertEquals(5, second.center.adslefeeConfigDataList.getCurConfigData().getExtra().cycleTime);

		// The periodic refresh: a changed config becomes the current one.
		server = StandIn.start(activity);
		try {
			// put(3, ...) changes the answer for ad type 3; the rations are listed out of priority
			// order so the rotator has to order them.
			server.put(3, "ct", "9");
			server.put(3, "rations", "3");
			server.put(3, "ration.1.nwnm", "third");
			server.put(3, "ration.1.priority", "3");
			server.put(3, "ration.2.nwnm", "first");
			server.put(3, "ration.2.priority", "1");
			server.put(3, "ration.3.nwnm", "second");
			server.put(3, "ration.3.priority", "2");
			// The refresh reuses the first owner's center, so its current config is the one
			// replaced.
			new ServiceSourceFast(first).startConfigFetch();
			assertEquals(9, first.center.adslefeeConfigDataList.getCurConfigData().getExtra().cycleTime);

			// A round hands the rations out by priority, then null.
			RationRotator rotator = new RationRotator(first.center);
			// true starts a round and false continues it; priority 1 comes first, an exhausted
			// round gives null, and true starts over from the first.
			assertEquals("first", rotator.getNextRation(true).nwnm);
			assertEquals("second", rotator.getNextRation(false).nwnm);
			assertEquals("third", rotator.getNextRation(false).nwnm);
			assertNull(rotator.getNextRation(false));
			assertEquals("first", rotator.getNextRation(true).nwnm);
		} finally {
			server.stop();
		}
	}

	@Test
	public void noConfigAnywhereReportsNotLoadedInsteadOfReady() throws Exception {
		AdServer server = StandIn.start(activity);
		server.stop();
		Owner owner = new Owner(activity);
		// Nothing is saved for this appid, and the server is already stopped, so neither the
		// network nor the saved copy can supply a config.
		owner.center.setAppid("nothingsaved");
		new LannoToConfigSource(owner).startConfigFetch();
		assertEquals(0, owner.ready);
		assertEquals(1, owner.notLoaded);
	}
}
