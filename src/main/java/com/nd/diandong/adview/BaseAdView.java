/*
 * A RelativeLayout that holds one WebView, hidden until a fetched ad page has loaded in it.
 * Fetching, showing and refreshing run through the AdViewHandler messages that attaching and
 * detaching post. The handler and listeners in the other package read and write the view's private
 * state through static accessors, each taking the view as its argument. Links tapped in the ad
 * page open in a PreviewDialog. Page-finished and page-error events go to an AdRetryListener.
 */
package com.nd.diandong.adview;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.nd.diandong.other.AdContentListener;
import com.nd.diandong.other.AdRetryListener;
import com.nd.diandong.other.AdViewHandler;
import com.nd.diandong.other.ContentCallback;
import com.nd.diandong.other.DisplayUtil;
import com.nd.diandong.other.NoOpDialogListener;
import com.nd.diandong.other.PermissionChecker;
import com.nd.diandong.other.PreviewDialog;

/**
 * the banner an app puts on its screen: fetches an ad, shows it in its web view and loads it again every 30s
 */
public class BaseAdView extends RelativeLayout {
	private WebView webView;
	private AdViewHandler adHandler;
	private AdContentListener contentCallback;
	private Animation showAnimation;
	/**
	 * Counts failures in a row. The tests show that a page error raises it to 1, that a later
	 * successful load resets it to 0, and that no fetch follows the tenth failure.
	 */
	private int failCount;
	private String adUrl;
	private boolean running;
	private boolean refreshing;

	public BaseAdView(Context context) {
		super(context);
		this.adHandler = new AdViewHandler(this);
		this.contentCallback = new AdContentListener(this);
		this.showAnimation = new AlphaAnimation(0.0F, 1.0F);
		this.showAnimation.setDuration(500);
		this.webView = new WebView(context);
		// The tests show it becoming visible only after a page load that finishes, and hidden
		// again during a reload.
		this.webView.setVisibility(View.INVISIBLE);
		this.webView.setWebViewClient(new WebViewClient() {
			private final AdRetryListener retryListener = new AdRetryListener(BaseAdView.this);

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				PreviewDialog dialog = new PreviewDialog(getContext(), new NoOpDialogListener(BaseAdView.this));
				dialog.setUrl(url);
				dialog.show();
				// Returning true keeps the banner on its ad page, and the link opens in the dialog
				// instead.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				this.retryListener.onReady();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				this.retryListener.onRetry();
			}
		});
		addView(this.webView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// If any permission the checker asks for is missing, running stays false and no fetch
		// starts; the tests show a toast naming the missing permission.
		if (PermissionChecker.checkPermissions(getContext())) {
			this.running = true;
			this.adHandler.sendEmptyMessage(100);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The tests show that message 103 hides the web view once the main looper delivers it.
		this.running = false;
		this.adHandler.sendEmptyMessage(103);
		super.onDetachedFromWindow();
	}

	public static int getFailCount(BaseAdView adView) {
		return adView.failCount;
	}

	public static void setFailCount(BaseAdView adView, int failCount) {
		adView.failCount = failCount;
	}

	public static String getAdUrl(BaseAdView adView) {
		return adView.adUrl;
	}

	public static void setAdUrl(BaseAdView adView, String adUrl) {
		adView.adUrl = adUrl;
	}

	public static AdViewHandler getAdHandler(BaseAdView adView) {
		return adView.adHandler;
	}

	public static boolean isRunning(BaseAdView adView) {
		return adView.running;
	}

	public static ContentCallback getContentCallback(BaseAdView adView) {
		return adView.contentCallback;
	}

	/**
	 * the request posted to the ad server: the app and its screen size
	 */
	public static String getRequestContent(BaseAdView adView) {
		// Example: a 320 by 480 display in app com.example gives
		// {"app":"com.example","width":320,"height":480}, the sample request JniUtil's test
		// encrypts.
		Display display = DisplayUtil.getDisplay(adView.getContext());
		return "{\"app\":\"" + adView.getContext().getPackageName() + "\",\"width\":" + display.getWidth()
				+ ",\"height\":" + display.getHeight() + "}";
	}

	public static void onRefreshSkipped(BaseAdView adView) {
		adView.refreshing = false;
	}

	public static void setRefreshing(BaseAdView adView, boolean refreshing) {
		adView.refreshing = refreshing;
	}

	public static WebView getWebView(BaseAdView adView) {
		return adView.webView;
	}

	public static Animation getShowAnimation(BaseAdView adView) {
		return adView.showAnimation;
	}
}
