/*
 * Drives an ad view's handler from retry and ready signals, and does nothing while the view has no
 * handler.
 */
package com.nd.diandong.other;

import com.nd.diandong.adview.BaseAdView;

public class AdRetryListener  implements AdRetryCallback{
	final BaseAdView adView;
	
	public AdRetryListener(BaseAdView adView) {
		super();
		this.adView = adView;
	}

	@Override
	public void onRetry() {
		if (BaseAdView.getAdHandler(this.adView) != null) {
			// A retry counts as a failure and re-runs the show check (101) after 30 seconds. Ready
			// resets the count and shows the ad (102).
			BaseAdView.setFailCount(this.adView, BaseAdView.getFailCount(this.adView) + 1);
			BaseAdView.getAdHandler(this.adView).sendEmptyMessageDelayed(101, 30000);
		}
	}

	@Override
	public void onReady() {
		if (BaseAdView.getAdHandler(this.adView) != null) {
			BaseAdView.setFailCount(this.adView, 0);
			BaseAdView.getAdHandler(this.adView).sendEmptyMessage(102);
		}
	}

}
