/*
 * Two signals about an ad: its load should be retried, or it is ready to show.
 */
package com.nd.diandong.other;

public interface AdRetryCallback {
	
    void onRetry();

    void onReady();
}
