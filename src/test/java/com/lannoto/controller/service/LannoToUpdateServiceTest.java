/*
 * Tests LannoToUpdateService and its helpers against the local AdServer with external storage
 * mounted. Each download intent carries the link, a title, the package and one-element lists of
 * download, install and run tracking URLs. A finished APK is written under
 * lefee/<package>/download/, named by the link's md5Hex, and its install URL goes to
 * LannoToCountService. A second start of a link still downloading only shows a toast, and a
 * failure ends in a failure notification and leaves the link free to start again. A resume from a
 * server that ignores Range still yields the whole file, and LannoToCountService reports an
 * install.
 */
package com.lannoto.controller.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.lannoto.StandIn;
import com.lannoto.util.LannoToUtilTool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class LannoToUpdateServiceTest {
	private AdServer server;
	private Application app;

	@Before
	public void start() {
		app = RuntimeEnvironment.getApplication();
		server = StandIn.start(app);
		// Mounted so that the service writes under the external storage directory used in the
		// paths below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Returns an ArrayList because putStringArrayListExtra takes that type rather than List.
	 */
	private static ArrayList<String> list(String url) {
		return new ArrayList<String>(Arrays.asList(url));
	}

	private Intent download(String link) {
		return new Intent(app, LannoToUpdateService.class).putExtra("lefee_link", link).putExtra("lefee_title", "Game")
				.putExtra("pkg", app.getPackageName()).putStringArrayListExtra("durl", list(server.base() + "/down/a1"))
				.putStringArrayListExtra("iurl", list(server.base() + "/install/a1"))
				.putStringArrayListExtra("rurl", list(server.base() + "/run/a1"));
	}

	/** Idles the main looper until the latest notification's text contains the given words. */
	private Notification waitForNotification(String words) throws Exception {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Up to 200 passes of an idle and a 50 ms sleep, about 10 seconds, before failing; the
		// idle delivers the service's posted updates and the sleep gives its download thread time.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Notification n : shadowOf(manager).getAllNotifications()) {
				CharSequence text = shadowOf(n).getContentText();
				if (text != null && text.toString().contains(words)) {
					return n;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no notification with " + words);
	}

	@Test
	public void apkIsDownloadedAndItsTrackingHandedOn() throws Exception {
		String apk = server.base() + "/res/com.example.standin.game.apk";
		// create and then startCommand with flags 0 and start id 1 run the service as a started
		// service would be.
		Robolectric.buildService(LannoToUpdateService.class, download(apk)).create().startCommand(0, 1);
		waitForNotification("下载完成");

		File saved = new File(Environment.getExternalStorageDirectory(),
				"lefee/" + app.getPackageName() + "/download/" + LannoToUtilTool.md5Hex(apk) + ".apk");
		// The saved bytes must equal a direct fetch of the same link.
		assertArrayEquals(fetch(apk), Files.readAllBytes(saved.toPath()));
		Intent count = shadowOf(app).getNextStartedService();
		assertEquals(LannoToCountService.class.getName(), count.getComponent().getClassName());
		assertEquals(list(server.base() + "/install/a1"), count.getStringArrayListExtra("iurl"));
		// The tracking request arrives from another thread, so it is polled for, 100 times 50 ms
		// at most.
		for (int i = 0; i < 100 && server.count("GET /down/a1") == 0; i++) {
			Thread.sleep(50);
		}
		assertEquals(1, server.count("GET /down/a1"));

		// The same link again while it is being downloaded only shows a toast. The second service is
		// created first, since create() runs the main looper, where a finished download frees its link.
		ServiceController<LannoToUpdateService> again = Robolectric.buildService(LannoToUpdateService.class,
				download(server.base() + "/res/slow.apk")).create();
		Robolectric.buildService(LannoToUpdateService.class, download(server.base() + "/res/slow.apk")).create()
				.startCommand(0, 1);
		// again was created before the other service started the same link, so its startCommand
		// finds that link still downloading.
		again.startCommand(0, 1);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("正在下载"));
	}

	@Test
	public void failedLinkIsReported() throws Exception {
		// a link that answers 404 is reported failed at once and can be started again
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Runs twice with the same link; the GET count reaching i shows the second start reached
		// the server instead of being refused as still downloading.
		for (int i = 1; i <= 2; i++) {
			manager.cancelAll();
			Robolectric.buildService(LannoToUpdateService.class, download(server.base() + "/res/missing.zip")).create()
					.startCommand(0, 1);
			assertTrue(ShadowToast.getTextOfLatestToast().contains("开始下载"));
			// The expected text is the title in quotes followed by the failure words.
			assertEquals("\"Game\"下载失败", shadowOf(waitForNotification("下载失败")).getContentText());
			assertEquals(i, server.count("GET /res/missing.zip"));
		}

		// Port 0 gets a free port from the OS; once the socket closes nothing listens there, so
		// the connection is refused.
		int closed;
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		Robolectric.buildService(LannoToUpdateService.class, download("http://127.0.0.1:" + closed + "/a.apk"))
				.create().startCommand(0, 1);
		waitForNotification("下载失败");
	}

	@Test
	public void resumeFromAServerThatIgnoresTheRangeKeepsTheFileWhole() throws Exception {
		// the landing page is always served whole (200), whatever the Range header asks
		String link = server.base() + "/land/a1";
		byte[] whole = fetch(link);
		File dir = new File(Environment.getExternalStorageDirectory(), "lefee/" + app.getPackageName() + "/download/");
		File temp = new File(dir, LannoToUtilTool.md5Hex(link) + ".apk.temp");
		dir.mkdirs();
		// A 10-byte partial file under the link's md5Hex plus ".apk.temp", with the extras giving
		// sizes 10 and 20, sets the service up to resume.
		Files.write(temp.toPath(), Arrays.copyOf(whole, 10));
		Robolectric.buildService(LannoToUpdateService.class, download(link).putExtra("noV4_trueDownSize", 10L)
				.putExtra("noV4_falseDownSize", 20L)).create().startCommand(0, 1);
		waitForNotification("下载完成");
		// Had the whole 200 body been appended after the 10 bytes, the file would be 10 bytes too
		// long; equality shows the service started over from the first byte.
		assertArrayEquals(whole, Files.readAllBytes(new File(dir, LannoToUtilTool.md5Hex(link) + ".apk").toPath()));

		// the download thread of the builder path resumes the same way
		Files.write(temp.toPath(), Arrays.copyOf(whole, 10));
		FileDownloadThread thread = new FileDownloadThread(new URL(link), temp);
		// The same case on FileDownloadThread, run on this thread: 10 bytes preset, then its count
		// must end at the whole length, not 10 more.
		thread.setDownloadedBytes(10);
		thread.run();
		assertArrayEquals(whole, Files.readAllBytes(temp.toPath()));
		assertEquals(whole.length, thread.getDownloadedBytes());
	}

	@Test
	public void downloadThreadReportsALinkItCannotOpenOverHttp() throws Exception {
		File temp = File.createTempFile("download", ".temp");
		// A file: URL does not open over HTTP, and the thread must flag that as an error instead
		// of throwing.
		FileDownloadThread thread = new FileDownloadThread(temp.toURI().toURL(), temp);
		thread.run();
		assertTrue(thread.isError());
	}

	@Test
	public void countServiceReportsTheInstalledPackage() throws Exception {
		Intent intent = new Intent(app, LannoToCountService.class).putExtra("pkg", app.getPackageName())
				.putStringArrayListExtra("iurl", list(server.base() + "/install/a2"))
				.putExtra("package_time", System.currentTimeMillis());
		Robolectric.buildService(LannoToCountService.class, intent).create().startCommand(0, 1);
		// The install report is sent from another thread, so it is polled for as in the first
		// test.
		for (int i = 0; i < 100 && server.count("GET /install/a2") == 0; i++) {
			Thread.sleep(50);
		}
		assertEquals(1, server.count("GET /install/a2"));
	}

	private static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the stream; with a non-empty buffer it blocks rather
			// than return 0, so the loop ends only there.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
	}
}
