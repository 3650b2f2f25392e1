package com.nd.diandong.other;

public abstract interface ContentCallback {
	
	public abstract void onContentLoaded(String content);
}
