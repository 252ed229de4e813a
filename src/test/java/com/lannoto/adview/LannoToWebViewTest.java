/*
 * Opens LannoToWebView with an intent that names a landing link, the registry key of the clicked
 * ad's adapter, a download tracking URL and a package. It checks that the link is loaded and that
 * two page-finished calls reach the adapter's onPageComplete once and leave it removed from
 * AdapterRegistry. It also checks that a download started from the page goes to
 * LannoToUpdateService with the tracking URL as a list, and that the activity then finishes.
 */
package com.lannoto.adview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.lannoto.StandIn;
import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.controller.AdapterRegistry;
import com.lannoto.controller.service.LannoToUpdateService;
import com.lannoto.model.obj.LannoToRation;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class LannoToWebViewTest {
	private AdServer server;

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void pageFinishedTellsTheAdapterAndDownloadsGoToTheUpdateService() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		server = StandIn.start(host);
		// A one-element array lets the anonymous adapter count calls, since it can only capture
		// effectively final locals.
		final int[] completed = { 0 };
		LannoToAdapter adapter = new LannoToAdapter(null, new LannoToRation()) {
			public void handle() {
			}

			public LannoToRation click() {
				return null;
			}

			public void finish() {
			}

			public void onPageComplete() {
				completed[0]++;
			}
		};
		// Registered under the same key that the intent passes as "sendClickSingleton" below.
		AdapterRegistry.getAdapterMap().put("clicked-ad", adapter);
		String link = server.base() + "/land/a1";
		Intent intent = new Intent(host, LannoToWebView.class).putExtra("link", link)
				.putExtra("sendClickSingleton", "clicked-ad").putExtra("durl", server.base() + "/down/a1")
				.putExtra("pkg", "com.example.standin.game");
		LannoToWebView browser = Robolectric.buildActivity(LannoToWebView.class, intent).setup().get();
		WebView webView = browser.webView;
		ShadowWebView shadow = shadowOf(webView);
		assertEquals(link, shadow.getLastLoadedUrl());

		// Called twice; the count of 1 together with the missing key shows the first finish
		// reaches the adapter and removes it, and the second reaches nothing.
		shadow.getWebViewClient().onPageFinished(webView, link);
		shadow.getWebViewClient().onPageFinished(webView, link);
		assertEquals(1, completed[0]);
		assertFalse(AdapterRegistry.getAdapterMap().containsKey("clicked-ad"));

		String apk = server.base() + "/res/com.example.standin.game.apk";
		// Only the URL and the APK MIME type matter here; the empty user agent, the empty content
		// disposition and the zero length are filler.
		shadow.getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 0);
		Intent download = shadowOf(browser).getNextStartedService();
		assertEquals(LannoToUpdateService.class.getName(), download.getComponent().getClassName());
		assertEquals(apk, download.getStringExtra("lefee_link"));
		// The single "durl" string extra must come back as a one-element string list extra.
		assertEquals(Arrays.asList(server.base() + "/down/a1"), download.getStringArrayListExtra("durl"));
		assertTrue(browser.isFinishing());
	}
}
