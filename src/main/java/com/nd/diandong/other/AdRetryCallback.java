package com.nd.diandong.other;

public abstract interface AdRetryCallback {
	
    public abstract void onRetry();

    public abstract void onReady();
}
