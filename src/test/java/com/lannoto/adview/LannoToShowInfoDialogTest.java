/*
 * Checks the ad info dialog end to end against a local AdServer. The name and description texts
 * must appear, and the icon and picture must load over HTTP into the image views with ids 2013 and
 * 1000. Tapping the download button must close the dialog and start LannoToUpdateService with the
 * APK link under "lefee_link". A second dialog for the same LannoToAdInfo must show both images at
 * once, without any polling. Three recursive helpers walk the decor view tree to collect texts,
 * find a labelled view, and poll for a drawable.
 */
package com.lannoto.adview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoto.StandIn;
import com.lannoto.controller.service.LannoToUpdateService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class LannoToShowInfoDialogTest {

	@Test
	public void showsTheAdAndItsDownloadButtonStartsTheDownload() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The server's base() URL prefixes every resource link below; it is stopped in finally so
		// a failed assertion does not leave it running.
		AdServer server = StandIn.start(activity);
		try {
			LannoToAdInfo info = new LannoToAdInfo();
			info.ADV_STRNAME = "Stand-in game";
			info.ADV_STRNDS = "A game to download";
			info.ADV_STRICON = server.base() + "/res/icon_558b2f_64x64.png";
			info.PIC_W.add(server.base() + "/res/shot_558b2f_104x156.png");
			info.ADV_STRURL = server.base() + "/res/com.example.standin.game.apk";
			LannoToShowInfoDialog dialog = new LannoToShowInfoDialog(activity, info);
			dialog.show();
			// Idling the main looper runs the work posted by show() so the views exist before they
			// are searched.
			shadowOf(Looper.getMainLooper()).idle();

			List<String> texts = new ArrayList<String>();
			collectTexts(dialog.getWindow().getDecorView(), texts);
			assertTrue(texts.contains("Stand-in game") && texts.contains("A game to download"));
			// the icon and the picture arrive from the stand-in
			waitForDrawable((ImageView) dialog.findViewById(2013));
			waitForDrawable((ImageView) dialog.findViewById(1000));

			// The view is matched by its exact label, spaces included; if nothing matches, button
			// returns null and the dispatch below throws NullPointerException.
			View download = button(dialog.getWindow().getDecorView(), "下   载");
			long now = SystemClock.uptimeMillis();
			// A down then an up at the same point and time make one click for the view's listener;
			// the idle after them lets the click's posted work finish before the checks.
			download.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
			download.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
			shadowOf(Looper.getMainLooper()).idle();

			assertFalse(dialog.isShowing());
			// getNextStartedService pops the oldest recorded startService intent, which here is
			// the one the click started.
			Intent started = shadowOf(activity.getApplication()).getNextStartedService();
			assertNotNull(started);
			assertEquals(LannoToUpdateService.class.getName(), started.getComponent().getClassName());
			assertEquals(info.ADV_STRURL, started.getStringExtra("lefee_link"));

			// opened again for the same ad, its icon and picture come from the cache
			LannoToShowInfoDialog again = new LannoToShowInfoDialog(activity, info);
			again.show();
			texts.clear();
			collectTexts(again.getWindow().getDecorView(), texts);
			assertTrue(texts.contains("Stand-in game") && texts.contains("A game to download"));
			// No polling and no looper idle here, so both drawables must already be set when
			// show() returns.
			assertNotNull(((ImageView) again.findViewById(2013)).getDrawable());
			assertNotNull(((ImageView) again.findViewById(1000)).getDrawable());
		} finally {
			server.stop();
		}
	}

	/**
	 * Depth-first, adding the text of each TextView, including subclasses such as Button, in tree
	 * order.
	 */
	private static void collectTexts(View view, List<String> texts) {
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/**
	 * Returns the first TextView in depth-first order whose text equals the given string exactly,
	 * or null when none does.
	 */
	private static View button(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = button(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Gives up after 10 seconds; each pass advances the paused main looper by 50 ms so posted and
	 * delayed callbacks run, then sleeps 20 ms so loading threads get real time.
	 */
	private static void waitForDrawable(ImageView image) {
		long end = System.currentTimeMillis() + 10000;
		while (image.getDrawable() == null) {
			if (System.currentTimeMillis() > end) {
				fail("no drawable");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
