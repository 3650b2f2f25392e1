/*
 * Dialog listener for an ad view whose show and dismiss callbacks both do nothing. The view
 * reference is only stored.
 */
package com.nd.diandong.other;

import com.nd.diandong.adview.BaseAdView;

public class NoOpDialogListener implements DialogListener{
	final BaseAdView adView;
	
	public NoOpDialogListener(BaseAdView adView) {
		super();
		this.adView = adView;
	}

	@Override
	public void onShow() {
		
	}

	@Override
	public void onDismiss() {
		
	}

}
