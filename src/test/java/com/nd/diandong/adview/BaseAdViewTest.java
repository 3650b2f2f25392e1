/*
 * Drives a BaseAdView inside a Robolectric activity against the local AdServer. It checks that an
 * ad is fetched and shown and reloaded every 30 seconds, that failures are retried up to ten
 * times, that nothing starts without permissions, and that detaching hides the ad. Attaching the
 * view with setContentView starts each scenario, and the tests advance the paused main looper by
 * hand.
 */
package com.nd.diandong.adview;

import static com.nd.diandong.TestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import adserver.AdServer;

import com.nd.diandong.TestHost;
import com.nd.diandong.other.DisplayUtil;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseAdViewTest {
	private AdServer server;
	private Activity activity;
	private BaseAdView adView;
	private WebView webView;

	@Before
	public void setUp() throws Exception {
		this.server = TestHost.startAdServer();
		// These are the permissions the view checks before it starts; one test then denies
		// READ_PHONE_STATE to see the view stay stopped.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
				Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		this.activity = Robolectric.buildActivity(Activity.class).setup().get();
		this.adView = new BaseAdView(this.activity);
		this.webView = BaseAdView.getWebView(this.adView);
	}

	@After
	public void tearDown() {
		this.server.stop();
	}

	private static ShadowLooper mainLooper() {
		return shadowOf(Looper.getMainLooper());
	}

	@Test
	public void showsTheServersAdAndLoadsItAgainEvery30s() throws Exception {
		// This is set before attaching, so the load the view starts also reports page finished and
		// the view turns visible.
		shadowOf(this.webView).performSuccessfulPageLoadClientCallbacks();
		this.activity.setContentView(this.adView);
		await(() -> this.webView.getVisibility() == View.VISIBLE);
		Display display = DisplayUtil.getDisplay(this.activity);
		// AdServer builds the page path from the request, so a 320 by 480 display gives
		// /ad/com.nd.diandong/320x480.html.
		assertEquals(this.server.getUrl() + "/ad/com.nd.diandong/" + display.getWidth() + "x" + display.getHeight()
				+ ".html", shadowOf(this.webView).getLastLoadedUrl());

		// The reload after 30 seconds now never finishes, so the view staying hidden shows that a
		// reload hides it until the new page is done.
		shadowOf(this.webView).performNoPageLoadClientCallbacks();
		mainLooper().idleFor(Duration.ofSeconds(30));
		assertEquals(View.INVISIBLE, this.webView.getVisibility());
	}

	@Test
	public void missingPermissionKeepsItStopped() {
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
		this.activity.setContentView(this.adView);
		assertFalse(BaseAdView.isRunning(this.adView));
		assertTrue(ShadowToast.getTextOfLatestToast().contains(Manifest.permission.READ_PHONE_STATE));
	}

	@Test
	public void failedFetchAsksAgainAfter30sUntilTenFailures() throws Exception {
		// AdServer answers 404 for this path, so every fetch fails.
		System.setProperty("diandong.adserver", this.server.getUrl() + "/no-ads");
		this.activity.setContentView(this.adView);
		await(() -> BaseAdView.getFailCount(this.adView) == 1);
		// The first failure follows attaching, and each later one needs another 30 seconds of
		// looper time.
		for (int fails = 2; fails <= 10; fails++) {
			mainLooper().idleFor(Duration.ofSeconds(30));
			final int expected = fails;
			await(() -> BaseAdView.getFailCount(this.adView) == expected);
		}
		// the server has an ad again, but the view has given up
		System.setProperty("diandong.adserver", this.server.getUrl() + "/dd/api/au/a");
		mainLooper().idleFor(Duration.ofSeconds(30));
		// This gives any fetch on another thread time to finish before the looper runs its result.
		Thread.sleep(500);
		mainLooper().idle();
		assertNull(BaseAdView.getAdUrl(this.adView));
		assertNull(shadowOf(this.webView).getLastLoadedUrl());
	}

	@Test
	public void pageErrorLoadsTheAdAgainAfter30s() throws Exception {
		this.activity.setContentView(this.adView);
		await(() -> shadowOf(this.webView).getLastLoadedUrl() != null);
		// The callback alone raises the fail count at once, with no looper time needed.
		shadowOf(this.webView).getWebViewClient().onReceivedError(this.webView, -2, "offline",
				shadowOf(this.webView).getLastLoadedUrl());
		assertEquals(1, BaseAdView.getFailCount(this.adView));

		shadowOf(this.webView).performSuccessfulPageLoadClientCallbacks();
		mainLooper().idleFor(Duration.ofSeconds(30));
		assertEquals(View.VISIBLE, this.webView.getVisibility());
		assertEquals(0, BaseAdView.getFailCount(this.adView));
	}

	@Test
	public void detachingHidesTheAd() throws Exception {
		shadowOf(this.webView).performSuccessfulPageLoadClientCallbacks();
		this.activity.setContentView(this.adView);
		await(() -> this.webView.getVisibility() == View.VISIBLE);

		((ViewGroup) this.adView.getParent()).removeView(this.adView);
		// Removing the view runs onDetachedFromWindow, and idling delivers the message it posted.
		mainLooper().idle();
		assertEquals(View.INVISIBLE, this.webView.getVisibility());
	}
}
