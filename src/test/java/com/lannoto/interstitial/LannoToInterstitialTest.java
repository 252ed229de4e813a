/*
 * Runs interstitial ads end to end under Robolectric against a local AdServer that StandIn.start
 * opens before each test and stop() closes after it. Each listener callback is recorded as a
 * string in a shared list. Tests load ads through LannoToInterstitialManager or through direct
 * LannoToInterstitial instances, then show them in a dialog, tap the WebView and close it. They
 * compare the recorded event order with the server's counts of impression, click and typed report
 * requests. pageFinished plays the WebView's page-finished step by hand because the dialog's close
 * button only appears after it.
 */
package com.lannoto.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannoto.StandIn;
import com.lannoto.adapters.LannoToCustomEventPlatformEnum;
import com.lannoto.adapters.LannoToInterstitialCustomEventPlatformAdapter;
import com.lannoto.adview.LannoToShowFullScreenDialog;
import com.lannoto.adview.LannoToWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class LannoToInterstitialTest {
	/**
	 * Synchronized because SDK callbacks and the polling inside StandIn.waitFor may reach this
	 * list from different threads.
	 */
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	private Activity activity;
	private AdServer server;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		server = StandIn.start(activity);
	}

	@After
	public void stop() {
		// Removing every instance held by the shared manager before stopping the server keeps
		// manager-held ads from one test rotating into the next.
		LannoToInterstitialManager.shareInstance().removeAllInterstitialInstance();
		server.stop();
	}

	@Test
	public void readiedShownClickedOnceThenClosedByTheButtonAndByTheCountdown() {
		// The countdown text asserted below reads this dt value of 10 as seconds.
		server.put(1, "dt", "10");
		LannoToInterstitialManager.setInitActivity(activity);
		LannoToInterstitialManager.setDefaultInitAppKey("standin-interstitial");
		LannoToInterstitialManager manager = LannoToInterstitialManager.shareInstance();
		manager.defaultInterstitial().setLannoToInterstitialListener(new Recorder());
		// Waiting for ready before lowering dt keeps 10 for the ad already loaded, so only the ad
		// loaded after the close gets 1.
		StandIn.waitFor(() -> events.contains("ready"));
		server.put(1, "dt", "1"); // the next ad counts down one second

		// shown: the dialog holds the WebView, its countdown and the close button once the page is in
		manager.defaultInterstitialShow(false);
		WebView web = pageFinished();
		assertEquals("广告将在10秒以后关闭", countdown().getText().toString());
		assertEquals(View.VISIBLE, countdown().getVisibility());
		// An impression counts only when both the GET /imp tracking and exactly one report of type
		// 3 have arrived.
		StandIn.waitFor(() -> server.count("GET /imp?") == 1 && StandIn.countReports(server, 3) == 1);

		// two taps: one click told and counted (tp 4), the click tracking sent once, the page opened
		tap(web);
		// The second tap still records realClick but must not send a second click tracking or
		// report, which the counts of 1 below check.
		tap(web);
		StandIn.waitFor(() -> server.count("GET /clk?") == 1 && StandIn.countReports(server, 4) == 1);
		// The click opened LannoToWebView, and it is the next activity started from this one.
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(LannoToWebView.class.getName(), opened.getComponent().getClassName());

		// the close button closes it; the next ad loads
		StandIn.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ImageButton.class).performClick();
		StandIn.waitFor(() -> events.contains("close:false"));
		// The first ready sits at index 0, so lastIndexOf beating the index of close:false proves
		// that a new ready arrived after the close.
		StandIn.waitFor(() -> events.lastIndexOf("ready") > events.indexOf("close:false"));
		// Only one click appears among two realClick entries, and closeButton comes before
		// close:false for a button close.
		assertEquals(Arrays.asList("ready", "show", "realClick", "click", "realClick", "closeButton", "close:false",
				"ready"), events);

		// the countdown closes the next one
		manager.defaultInterstitialShow(false);
		pageFinished();
		StandIn.waitFor(() -> events.contains("close:true"));
	}

	@Test
	public void noFillFailsAndIsCounted() {
		LannoToInterstitial ad = new LannoToInterstitial(activity, "nofill-interstitial", false);
		ad.setLannoToInterstitialListener(new Recorder());
		// A no-fill answer must produce the failed callback and exactly one report of type 0.
		StandIn.waitFor(() -> events.contains("failed") && StandIn.countReports(server, 0) == 1);
		assertEquals(Collections.singletonList("failed"), events);
		// Stops this directly built instance's background work, since stop() only clears instances
		// held by the manager.
		ad.clearThread();
	}

	@Test
	public void anInstanceRemovedFromTheManagerStopsRotating() {
		server.put(1, "ct", "1"); // a failed round is retried after one second
		LannoToInterstitialManager.setInitActivity(activity);
		LannoToInterstitialManager manager = LannoToInterstitialManager.shareInstance();
		manager.lannotoInterstitialByAppKey("nofill-removed").setLannoToInterstitialListener(new Recorder());
		StandIn.waitFor(() -> events.contains("failed"));
		manager.removeInterstitialInstanceByAppKey("nofill-removed");
		// 2.5 seconds spans two one-second retries, so an instance still rotating would have added
		// at least one more failed.
		long until = System.currentTimeMillis() + 2500;
		StandIn.waitFor(() -> System.currentTimeMillis() > until);
		assertEquals(Collections.singletonList("failed"), events);
	}

	@Test
	public void aLoadedAdGoesStaleAtItsExpiryAndTheNextLoadsUnlessRemoved() {
		// ttl 3 makes each loaded ad expire three seconds later, which Recorder logs as stale.
		server.put(1, "ttl", "3");
		// one loaded first, then removed from the manager: its expiry calls nothing
		List<String> removed = Collections.synchronizedList(new ArrayList<String>());
		LannoToInterstitialManager.setInitActivity(activity);
		LannoToInterstitialManager manager = LannoToInterstitialManager.shareInstance();
		manager.lannotoInterstitialByAppKey("standin-removed").setLannoToInterstitialListener(new Recorder(removed));
		StandIn.waitFor(() -> removed.contains("ready"));
		manager.removeInterstitialInstanceByAppKey("standin-removed");

		LannoToInterstitial ad = new LannoToInterstitial(activity, "standin-stale", false);
		ad.setLannoToInterstitialListener(new Recorder());
		StandIn.waitFor(() -> events.size() >= 3);
		// ready, stale, ready shows that the expired ad was dropped and a fresh one loaded.
		assertEquals(Arrays.asList("ready", "stale", "ready"), events.subList(0, 3));
		// The removed instance had the same ttl, but it saw neither stale nor a second ready.
		assertEquals(Collections.singletonList("ready"), removed);
		ad.clearThread();
	}

	@Test
	public void aStaleAdDiscardedByShowLetsTheNextRoundBuildItsAdapter() {
		server.put(1, "ttl", "3");
		LannoToInterstitial ad = new LannoToInterstitial(activity, "standin-manual", true);
		ad.setLannoToInterstitialListener(new Recorder());
		StandIn.waitFor(() -> events.contains("stale"));
		ad.interstitialShow(false); // the stale ad is discarded, not shown
		ad.isReadyLoadAd(); // the config refresh restarts the stopped manual rotation
		StandIn.waitFor(() -> events.size() >= 3);
		// A second ready after the discarded stale ad shows that the next round built its adapter
		// again.
		assertEquals(Arrays.asList("ready", "stale", "ready"), events.subList(0, 3));
		ad.clearThread();
	}

	@Test
	public void aCoreMarkedStoppedAndThenNotStoppedRotatesOn() {
		server.put(1, "ttl", "3");
		LannoToInterstitial ad = new LannoToInterstitial(activity, "standin-resumed", false);
		ad.setLannoToInterstitialListener(new Recorder());
		StandIn.waitFor(() -> events.contains("ready"));
		// Marking stopped and then not stopped back to back must leave rotation running, so expiry
		// still leads to stale and a new ready.
		ad.core.markStopped(true);
		ad.core.markStopped(false);
		StandIn.waitFor(() -> events.size() >= 3);
		assertEquals(Arrays.asList("ready", "stale", "ready"), events.subList(0, 3));
		ad.clearThread();
	}

	@Test
	public void clickWithNoAppForItsLinkDoesNotCrash() {
		server.put(1, "op", "0"); // the link opens in the system browser
		for (String ctype : new String[] {"1", "6"}) { // a web page link, then a map link
			server.put(1, "ctype", ctype);
			// Cleared for each link type, so the wait below sees this ad's ready and not the
			// previous loop's.
			events.clear();
			// The app key differs by ctype, so each pass builds its own ad.
			LannoToInterstitial ad = new LannoToInterstitial(activity, "noapp-interstitial" + ctype, false);
			ad.setLannoToInterstitialListener(new Recorder());
			StandIn.waitFor(() -> events.contains("ready"));
			ad.interstitialShow(false);
			WebView web = pageFinished();
			shadowOf(activity.getApplication()).checkActivities(true); // no app handles the link
			tap(web);
			// The click is still told to the listener when no activity resolves the link, and the
			// test fails only if the tap throws.
			assertTrue(events.contains("click"));
			StandIn.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ImageButton.class).performClick();
			ad.clearThread();
		}
	}

	@Test
	public void aClosedFullScreenDialogShowsAgain() {
		// Show, close, show again on the same dialog object must end with it open.
		LannoToShowFullScreenDialog dialog = new LannoToShowFullScreenDialog(activity, true, 0, 0, false);
		dialog.showFullAdDialog(new View(activity), true, 600, 500, true, false);
		dialog.closeDialog();
		dialog.showFullAdDialog(new View(activity), true, 600, 500, true, false);
		assertTrue(dialog.getDialogIsOpened());
		dialog.closeDialog();
	}

	/** Waits for the dialog's page load and plays the WebView engine's page-finished part. */
	private WebView pageFinished() {
		// Waits until the latest dialog is showing and holds a WebView that has received
		// loadDataWithBaseURL, because the load happens off the test thread.
		StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& StandIn.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class) != null
				&& shadowOf(StandIn.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class))
						.getLastLoadDataWithBaseURL() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView web = StandIn.find(dialog.getWindow().getDecorView(), WebView.class);
		// The loaded HTML must contain an img tag, so the ad's image creative was built into the
		// page.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<img"));
		ImageButton close = StandIn.find(dialog.getWindow().getDecorView(), ImageButton.class);
		assertEquals(View.INVISIBLE, close.getVisibility());
		// Robolectric's WebView renders nothing, so the test calls the client's onPageFinished
		// itself, and that call turns the hidden close button visible.
		shadowOf(web).getWebViewClient().onPageFinished(web, null);
		assertEquals(View.VISIBLE, close.getVisibility());
		return web;
	}

	private TextView countdown() {
		// Assumes that the first TextView found in the dialog's view tree is the countdown label.
		TextView text = StandIn.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class);
		assertNotNull(text);
		return text;
	}

	private static void tap(View view) {
		// Down and up share one timestamp and the point (5, 5) inside the view, so the view sees a
		// single tap.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
	}




	/**
	 * Appends one string per callback to a shared or given list, answers false to the close-button
	 * and stale callbacks, and returns null for the custom view and the adapter class.
	 */
	private final class Recorder implements LannoToInterstitialListener {
		private final List<String> events;

		Recorder() {
			this(LannoToInterstitialTest.this.events);
		}

		Recorder(List<String> events) {
			this.events = events;
		}

		public void onInterstitialReadyed() {
			events.add("ready");
		}

		public void onInterstitialFailed() {
			events.add("failed");
		}

		public void onShowInterstitialScreen(String host) {
			events.add("show");
		}

		public void onInterstitialClickAd(String host) {
			events.add("click");
		}

		public void onInterstitialRealClickAd(String host) {
			events.add("realClick");
		}

		public void onInterstitialCloseAd(boolean isInterstitia) {
			events.add("close:" + isInterstitia);
		}

		public boolean onInterstitialClickCloseButton() {
			events.add("closeButton");
			return false;
		}

		public boolean onInterstitialStaleDated(String host) {
			events.add("stale");
			return false;
		}

		public View onInterstitialGetView() {
			return null;
		}

		public void onInitFinish() {
		}

		public Class<? extends LannoToInterstitialCustomEventPlatformAdapter> getCustomEvemtPlatformAdapterClass(
				LannoToCustomEventPlatformEnum customEventPlatformEnum) {
			return null;
		}
	}
}
