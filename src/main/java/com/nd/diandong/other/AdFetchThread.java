/*
 * Worker thread that posts an encrypted request, decrypts the reply and hands the text to a
 * callback, so network and native work stay off the caller's thread.
 */
package com.nd.diandong.other;

import android.content.Context;

import com.nd.diandong.JniUtil;

class AdFetchThread extends Thread{
	private final Context context;
	private final String content;
	private final ContentCallback listener;
	
	AdFetchThread(Context context, String content, ContentCallback listener) {
		super();
		this.context = context;
		this.content = content;
		this.listener = listener;
	}

	@Override
	public void run() {
		String result = null;
		try {
			byte[] encrypted = AdRequester.postEncrypted(this.context, this.content);
			if (encrypted != null && encrypted.length > 0) {
				byte[] decrypted = JniUtil.decrypt(this.context, encrypted);
				if (decrypted != null && decrypted.length > 0) {
					result = new String(decrypted);
				}
			}
			// Called with null when the reply or its decryption is empty. If an exception is
			// thrown before this line, the callback is never invoked.
			this.listener.onContentLoaded(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
