package com.lannoto.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import com.lannoto.StandIn;
import com.lannoto.adview.LannoToWebView;
import com.lannoto.video.listener.LannoToVideoListener;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowVideoView;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class LannoToVideoTest {
	private AdServer server;
	private final List<String> events = new CopyOnWriteArrayList<String>();

	@After
	public void stop() {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void videoIsCachedShownAndRewardedOnceAtCompletion() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		server = StandIn.start(host);
		LannoToVideo video = new LannoToVideo(host, "videoapp");
		video.setLannoToVideoListener(new Events());
		waitFor(event("ready"));
		// the .mp4 sits in the cache under its final name
		File[] cached = new File(Environment.getExternalStorageDirectory(), "lannoto_video").listFiles();
		assertEquals(1, cached.length);
		assertTrue(!cached[0].getName().endsWith(".tmp") && cached[0].length() == 4096);
		waitFor(report(1));

		video.show();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LannoToVideoActivity.class.getName(), started.getComponent().getClassName());
		ActivityController<LannoToVideoActivity> controller = Robolectric.buildActivity(LannoToVideoActivity.class, started)
				.setup();
		Activity player = controller.get();
		// the landscape video turns the portrait screen, and the same player goes on
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		assertSame(player, controller.get());
		VideoView view = StandIn.find(player.getWindow().getDecorView(), VideoView.class);
		ShadowVideoView videoView = shadowOf(view);
		assertEquals(cached[0].getAbsolutePath(), videoView.getVideoPath());

		MediaPlayer mediaPlayer = new MediaPlayer();
		videoView.getOnPreparedListener().onPrepared(mediaPlayer);
		waitFor(event("show"));
		waitFor(report(3));
		complete(view, mediaPlayer);
		waitFor(event("close"));
		waitFor(report(4));
		assertEquals(1, count("reward 10 coins"));
		assertTrue(player.isFinishing());
		video.clearThread();
		assertEquals(1, reports(4));
	}

	@Test
	public void endOverlayOpensTheTargetOnTapReportedOnceAndClosesOnItsButton() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		server = StandIn.start(host);
		LannoToVideo video = new LannoToVideo(host, "overlayvideo");
		video.setLannoToVideoListener(new Events());
		StandIn.waitFor(() -> count("ready") > 0);
		Activity player = openPlayer(video);
		VideoView videoView = StandIn.find(player.getWindow().getDecorView(), VideoView.class);
		ViewGroup container = (ViewGroup) videoView.getParent();
		WebView overlay = (WebView) container.getChildAt(3);
		View close = container.getChildAt(4);
		shadowOf(overlay).getWebViewClient().onPageFinished(overlay, null); // the engine: creative.html loaded
		MediaPlayer mediaPlayer = new MediaPlayer();
		shadowOf(videoView).getOnPreparedListener().onPrepared(mediaPlayer);
		assertEquals(View.INVISIBLE, overlay.getVisibility());
		complete(videoView, mediaPlayer);
		assertTrue(overlay.getVisibility() == View.VISIBLE && close.getVisibility() == View.VISIBLE);
		assertEquals(0, count("close"));

		for (int i = 0; i < 2; i++) {
			long now = SystemClock.uptimeMillis();
			overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		}
		assertEquals(LannoToWebView.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		StandIn.waitFor(() -> count("click") == 2 && StandIn.countReports(server, 7) > 0);
		close.performClick();
		assertTrue(count("close") == 1 && player.isFinishing());
		assertEquals(1, StandIn.countReports(server, 7));
		video.clearThread();
	}

	@Test
	public void clickWithNoAppForItsLinkDoesNotCrash() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		server = StandIn.start(host);
		server.put(5, "op", "0"); // the link opens in the system browser
		for (String ctype : new String[] {"1", "6"}) { // a web page link, then a map link
			server.put(5, "ctype", ctype);
			events.clear();
			LannoToVideo video = new LannoToVideo(host, "noappvideo" + ctype);
			video.setLannoToVideoListener(new Events());
			waitFor(event("ready"));
			VideoView videoView = StandIn.find(openPlayer(video).getWindow().getDecorView(), VideoView.class);
			View overlay = ((ViewGroup) videoView.getParent()).getChildAt(3);
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app handles the link
			long now = SystemClock.uptimeMillis();
			overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
			assertEquals(1, count("click"));
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false); // the next show starts its player
			video.clearThread();
		}
	}

	@Test
	public void noFillFailsWithItsReport() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		server = StandIn.start(host);
		LannoToVideo video = new LannoToVideo(host, "nofillvideo");
		video.setLannoToVideoListener(new Events());
		waitFor(event("fail"));
		waitFor(report(0));
		assertEquals(0, count("ready"));
		video.clearThread();
	}

	@Test
	public void launchFallsBackToAnyHandlerWhenTheListedPackageCannotStart() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ShadowPackageManager packages = shadowOf(host.getPackageManager());
		PackageInfo broken = new PackageInfo();
		broken.packageName = "com.example.broken";
		broken.applicationInfo = new ApplicationInfo();
		broken.applicationInfo.packageName = broken.packageName;
		packages.installPackage(broken);
		ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.View");
		packages.addActivityIfNotPresent(viewer);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");
		packages.addIntentFilterForActivity(viewer, filter);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/"));
		LannoToAdapterHelper.launchWithPackage(host, intent, Arrays.asList("com.example.broken"));
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals("http://example.com/", started.getDataString());
	}

	private int reports(int tp) {
		int n = 0;
		for (String line : server.log()) {
			if (line.startsWith("GET /count?") && line.contains("&tp=" + tp + "&")) {
				n++;
			}
		}
		return n;
	}

	private Callable<Boolean> report(final int tp) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return reports(tp) > 0;
			}
		};
	}

	private Callable<Boolean> event(final String name) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return count(name) > 0;
			}
		};
	}

	private int count(String name) {
		int n = 0;
		for (String e : events) {
			if (e.equals(name)) {
				n++;
			}
		}
		return n;
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Shows the video and starts the player activity that it asks for. */
	private static Activity openPlayer(LannoToVideo video) {
		video.show();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(LannoToVideoActivity.class, started).setup().get();
	}

	/** The player's part at the end: playback stops, its last progress ticks are handled, then completion. */
	private static void complete(VideoView view, MediaPlayer mediaPlayer) {
		view.pause();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(view).getOnCompletionListener().onCompletion(mediaPlayer);
	}


	private class Events implements LannoToVideoListener {
		public void onVideoReadyed() {
			events.add("ready");
		}

		public void onVideoShowSuccess() {
			events.add("show");
		}

		public void onVideoClose() {
			events.add("close");
		}

		public void onVideoClick(String source) {
			events.add("click");
		}

		public void onVideoReward(String reward) {
			events.add("reward " + reward);
		}

		public void onVideoFail() {
			events.add("fail");
		}
	}
}
