/*
 * Runs DownloadService against the local AdServer with a mounted SD card and checks each outcome.
 * A download started from the preview dialog saves the served apk and leaves a notification whose
 * installer intent reads the same bytes back through ApkProvider. A missing card is reported with
 * no notification. A 404 or an unparseable URL ends in the failure notification.
 */
package com.nd.diandong.other;

import static com.nd.diandong.TestHost.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import adserver.AdServer;

import com.nd.diandong.DownloadService;
import com.nd.diandong.TestHost;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	private AdServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		this.server = TestHost.startAdServer();
		this.app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		this.server.stop();
	}

	private DownloadService startService(Intent intent) throws InterruptedException {
		DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1)
				.get();
		// The service stops itself only when its count of running downloads is zero, so this waits
		// until every download has ended, or returns after a start that queued none.
		await(() -> shadowOf(service).isStoppedBySelf());
		return service;
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) this.app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}

	@Test
	public void downloadLinkInPreviewSavesTheApkAndNotifiesTheInstaller() throws Exception {
		String apkUrl = this.server.getUrl() + "/apk/game.apk";
		PreviewDialog dialog = new PreviewDialog(Robolectric.buildActivity(Activity.class).setup().get(),
				new NoOpDialogListener(null));
		dialog.setUrl(apkUrl);
		dialog.show();
		// This plays the web view reporting a download. Robolectric only records the service start
		// that follows, so the recorded intent is built and started by hand.
		shadowOf(dialog.webView).getDownloadListener().onDownloadStart(apkUrl, null, null, null, 0);
		startService(shadowOf(this.app).getNextStartedService());

		File apk = new File(Environment.getExternalStorageDirectory(), "game.apk");
		assertArrayEquals(new URL(apkUrl).openStream().readAllBytes(), Files.readAllBytes(apk.toPath()));
		// Each file has one notification id, so the one left is the final notification.
		Notification finished = notifications().get(0);
		Intent installer = shadowOf(finished.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(ContentResolver.SCHEME_CONTENT, installer.getScheme());
		assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertArrayEquals(Files.readAllBytes(apk.toPath()),
				this.app.getContentResolver().openInputStream(installer.getData()).readAllBytes());
	}

	private Intent downloadIntent(String url) {
		return new Intent(this.app, DownloadService.class).putExtra("url", url)
				.putExtra("article_app_name", StorageUtil.getApkFileName(url));
	}

	@Test
	public void missingSdCardIsReportedAndNothingDownloaded() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		startService(downloadIntent(this.server.getUrl() + "/apk/game.apk"));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("SD"));
		// No task was ever created, so not even a progress notification was posted.
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void failedDownloadEndsInTheFailedNotification() throws Exception {
		startService(downloadIntent(this.server.getUrl() + "/missing/game.apk"));
		Notification failed = notifications().get(0);
		assertNull(failed.contentIntent);
		assertEquals("下载失败", failed.extras.getString(Notification.EXTRA_TEXT));
		// The 404 fails the download before the output stream is opened, so no file is created.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "game.apk").exists());
	}

	@Test
	public void malformedUrlEndsInTheFailedNotification() throws Exception {
		// The bar character makes HttpGet throw IllegalArgumentException, which download catches
		// as a RuntimeException.
		startService(downloadIntent(this.server.getUrl() + "/apk/game|1.apk"));
		assertEquals("下载失败", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
	}
}
