package com.nd.diandong.other;

public abstract interface PageListener{
	
	public abstract void onPageStarted();
	
	public abstract void onPageFinished();
	
	public abstract void onPageError();
}
