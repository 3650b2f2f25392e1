/*
 * Runs an ad view's refresh cycle as handler messages. 100 fetches content on a worker thread, and
 * the content callback posts 101, which loads the URL into the hidden web view. 102 reveals the
 * view and schedules the next 101 in 30 seconds, and 103 stops loading and cancels pending steps.
 * All view work happens here, on the handler's thread, while fetches run elsewhere.
 */
package com.nd.diandong.other;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nd.diandong.adview.BaseAdView;

public class AdViewHandler extends Handler{
	final BaseAdView adView;

	public AdViewHandler(BaseAdView adView) {
		// The no-argument Handler constructor binds this handler to the creating thread's Looper,
		// so messages run on that thread.
		super();
		this.adView = adView;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100: // fetch
			// A fetch starts only when no URL is held and the view is running. After ten failures
			// in a row, fetching stops until something resets the count.
			if ((BaseAdView.getAdUrl(this.adView) == null) && (BaseAdView.isRunning(this.adView)) && (BaseAdView.getFailCount(this.adView) < 10)) {
				ContentCallback callback = BaseAdView.getContentCallback(this.adView);
				AdRequester.requestAd(this.adView.getContext(), BaseAdView.getRequestContent(this.adView), callback);
			} else {
				BaseAdView.onRefreshSkipped(this.adView);				
			}
			break;
		case 101: // check to show
			if ((BaseAdView.getFailCount(this.adView) < 10)) {
				BaseAdView.setRefreshing(this.adView, true);
				if (BaseAdView.getWebView(this.adView) != null) {
					BaseAdView.getWebView(this.adView).setVisibility(View.INVISIBLE);
				}
				if (BaseAdView.getAdHandler(this.adView) != null) {
					// Pending 101 and 102 messages are dropped so that only one refresh cycle
					// stays queued at a time.
					BaseAdView.getAdHandler(this.adView).removeMessages(101);
					BaseAdView.getAdHandler(this.adView).removeMessages(102);
				}
				if (BaseAdView.isRunning(this.adView) && (BaseAdView.getAdUrl(this.adView) != null)) {
					if (BaseAdView.getWebView(this.adView) != null) {
						BaseAdView.getWebView(this.adView).clearView();
						BaseAdView.getWebView(this.adView).freeMemory();
						BaseAdView.getWebView(this.adView).forceLayout();
						BaseAdView.getWebView(this.adView).invalidate();
						BaseAdView.getWebView(this.adView).loadUrl(BaseAdView.getAdUrl(this.adView));
					}
				} else {
					// Reached when the view has stopped or holds no URL, so nothing is loaded this
					// round.
					BaseAdView.onRefreshSkipped(this.adView);
				}
			}
			break;
		case 102: // showing
			BaseAdView.getWebView(this.adView).setVisibility(View.VISIBLE);
			BaseAdView.getWebView(this.adView).startAnimation(BaseAdView.getShowAnimation(this.adView));
			BaseAdView.getAdHandler(this.adView).sendEmptyMessageDelayed(101, 30000);
			break;
		case 103: // stop and hide
			if (BaseAdView.getWebView(this.adView) != null) {
				BaseAdView.getWebView(this.adView).stopLoading();
				BaseAdView.getWebView(this.adView).setVisibility(View.INVISIBLE);
			}
			if (BaseAdView.getAdHandler(this.adView) != null) {
				BaseAdView.getAdHandler(this.adView).removeMessages(101);
				BaseAdView.getAdHandler(this.adView).removeMessages(102);
			}
			break;
		}
	}
	
	
}
