/*
 * Checks the dialog that a tapped ad link opens. It loads the link in its own web view, its
 * toolbar buttons go back, go forward, reload, open the current page in a browser and close, and
 * it loads an https link unchanged.
 */
package com.nd.diandong.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.nd.diandong.adview.BaseAdView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PreviewDialogTest {

	@Test
	public void tappedAdLinkOpensThePreviewWhoseToolbarNavigatesAndCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WebView adWebView = BaseAdView.getWebView(new BaseAdView(activity));
		// True means the banner keeps its own page while the link goes to the dialog.
		assertTrue(shadowOf(adWebView).getWebViewClient().shouldOverrideUrlLoading(adWebView, "http://ad.example/a"));
		PreviewDialog dialog = (PreviewDialog) ShadowDialog.getLatestDialog();
		ShadowWebView page = shadowOf(dialog.webView);
		assertTrue(dialog.isShowing());
		assertEquals("http://ad.example/a", page.getLastLoadedUrl());

		// the user has gone on from the landing page to a second one
		page.pushEntryToHistory("http://ad.example/a");
		page.pushEntryToHistory("http://ad.example/b");
		ViewGroup toolbar = (ViewGroup) ((ViewGroup) dialog.webView.getParent()).getChildAt(1);
		click(toolbar, 0);
		assertEquals(1, page.getGoBackInvocations());
		click(toolbar, 1);
		assertEquals(1, page.getGoForwardInvocations());
		click(toolbar, 2);
		assertEquals(1, page.getReloadInvocations());
		click(toolbar, 3);
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://ad.example/b", browser.getDataString());
		// Closing is delayed: the dialog stays up until 500 ms of looper time have passed.
		click(toolbar, 4);
		assertTrue(dialog.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void secureLinkLoadsAsItIs() {
		PreviewDialog dialog = new PreviewDialog(Robolectric.buildActivity(Activity.class).setup().get(),
				new NoOpDialogListener(null));
		dialog.setUrl("https://ad.example/s");
		dialog.show();
		assertEquals("https://ad.example/s", shadowOf(dialog.webView).getLastLoadedUrl());
	}

	/**
	 * Each toolbar slot is a ViewGroup whose first child is the clickable button; slots 0 to 4 are
	 * back, forward, reload, browser and close.
	 */
	private static void click(ViewGroup toolbar, int button) {
		((ViewGroup) toolbar.getChildAt(button)).getChildAt(0).performClick();
	}
}
