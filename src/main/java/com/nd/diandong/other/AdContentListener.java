/*
 * Feeds the result of an ad fetch back into an ad view's refresh cycle by updating its failure
 * count and stored URL and posting the next handler message.
 */
package com.nd.diandong.other;

import com.nd.diandong.adview.BaseAdView;

public class AdContentListener implements ContentCallback{
	final BaseAdView adView;
	
	public AdContentListener(BaseAdView adView) {
		super();
		this.adView = adView;
	}

	@Override
	public void onContentLoaded(String content) {
		// A null or empty result counts as a failure: the URL is cleared and message 100 retries
		// the fetch 30 seconds later. Success resets the count and posts 101 at once.
		if ((content == null) || (content.equals(""))) {
			BaseAdView.setFailCount(this.adView, BaseAdView.getFailCount(this.adView) + 1);
			BaseAdView.setAdUrl(this.adView, null);
			BaseAdView.getAdHandler(this.adView).sendEmptyMessageDelayed(100, 30000);
		} else {
			BaseAdView.setFailCount(this.adView, 0);
			BaseAdView.setAdUrl(this.adView, content);
			BaseAdView.getAdHandler(this.adView).sendEmptyMessage(101);
		}		
	}

}
