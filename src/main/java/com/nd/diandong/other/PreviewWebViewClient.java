/*
 * Web view client that keeps link navigation inside the view and forwards page start, finish and
 * error events to a PageListener.
 */
package com.nd.diandong.other;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PreviewWebViewClient extends WebViewClient {

	private PageListener listener;

	public PreviewWebViewClient(PageListener listener) {
		super();
		this.listener = listener;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the link here and returning true marks it as handled, so no other app is asked
		// to open it.
		view.loadUrl(url);
		return true;
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		this.listener.onPageStarted();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,String failingUrl) {
		this.listener.onPageError();
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		this.listener.onPageFinished();
		super.onPageFinished(view, url);
	}
	

}
