/*
 * Sends each download started in the preview web view to the dialog's download start, passing only
 * the URL. Type, size and headers are ignored.
 */
package com.nd.diandong.other;

import android.webkit.DownloadListener;

class WebDownloadListener implements DownloadListener{
	final PreviewDialog dialog;
	
	WebDownloadListener(PreviewDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		this.dialog.startDownload(url);
	}
}
