/*
 * Page-load events forwarded by a web view client: start, finish and error.
 */
package com.nd.diandong.other;

public interface PageListener{
	
	void onPageStarted();
	
	void onPageFinished();
	
	void onPageError();
}
