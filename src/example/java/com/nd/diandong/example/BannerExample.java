package com.nd.diandong.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import adserver.AdServer;

import com.nd.diandong.DownloadService;
import com.nd.diandong.adview.BaseAdView;
import com.nd.diandong.other.StorageUtil;

import java.io.File;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host app's part, under Robolectric against the ad server stand-in (stubs/): an Activity shows a
 * BaseAdView, and this example does what the device and its user would, printing what came back.
 * Run it with: mvn -q test -Dtest=BannerExample
 */
@RunWith(RobolectricTestRunner.class)
public class BannerExample {

	/**
	 * The ad view is the whole content view, so setup() attaches it, and onAttachedToWindow starts
	 * the first fetch if the permission check passes.
	 */
	public static class HostActivity extends Activity {
		BaseAdView adView;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.adView = new BaseAdView(this);
			setContentView(this.adView);
		}
	}

	@Test
	public void run() throws Exception {
		AdServer server = new AdServer();
		// The ad request goes to the address in this property, so it is set before the activity is
		// built and the view attaches.
		System.setProperty("diandong.adserver", server.getUrl() + "/dd/api/au/a");
		// the device: the manifest's permissions granted, an SD card mounted
		Application app = RuntimeEnvironment.getApplication();
		// These are granted before setup(): without READ_PHONE_STATE, for one, the view never
		// starts and only shows a toast.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.INTERNET,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// With no mounted storage, the SD card path is null and the service reports that instead
		// of downloading.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
		WebView adWebView = BaseAdView.getWebView(activity.adView);
		// the web view finishes each page it loads
		shadowOf(adWebView).performSuccessfulPageLoadClientCallbacks();
		// The fetch ends on the main looper, which await idles.
		await(() -> adWebView.getVisibility() == View.VISIBLE);
		String adUrl = shadowOf(adWebView).getLastLoadedUrl();
		System.out.println("ad url: " + adUrl);
		System.out.println("ad view shown: " + (adWebView.getVisibility() == View.VISIBLE));

		// the user taps the link of the ad page
		String page = new String(new URL(adUrl).openStream().readAllBytes());
		// (?s) lets the pattern span line breaks. With no href, the whole page comes back
		// unchanged.
		String link = page.replaceAll("(?s).*href=\"([^\"]+)\".*", "$1");
		// This stands for the tap. The client opens a PreviewDialog and returns true, so the
		// banner stays on its page.
		shadowOf(adWebView).getWebViewClient().shouldOverrideUrlLoading(adWebView, link);
		// The dialog's content is a layout whose first child is the preview web view.
		ViewGroup previewLayout = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog()
				.findViewById(android.R.id.content)).getChildAt(0);
		WebView previewWebView = (WebView) previewLayout.getChildAt(0);
		System.out.println("preview url: " + shadowOf(previewWebView).getLastLoadedUrl());

		// the link is an apk: the preview hands it on for download, and the service that it asked for starts
		shadowOf(previewWebView).getDownloadListener().onDownloadStart(link, null, null,
				"application/vnd.android.package-archive", 0);
		// Robolectric only records startService, so the service is built by hand from the recorded
		// intent.
		DownloadService service = Robolectric.buildService(DownloadService.class,
				shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
		// The service stops itself once its last download has finished.
		await(() -> shadowOf(service).isStoppedBySelf());
		File apk = new File(Environment.getExternalStorageDirectory(), StorageUtil.getApkFileName(link));
		System.out.println("downloaded: " + apk + " (" + apk.length() + " bytes)");
		server.stop();
	}

	/**
	 * Waits up to 100 × 50 ms = 5 s, idling the main looper each round. Unlike TestHost.await it
	 * does not fail on timeout, so the printed lines may show an unfinished state.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
