/*
 * Entry point for ad requests. requestAd starts a new fetch thread for each call, and
 * postEncrypted encrypts the JSON natively and posts it over HTTP.
 */
package com.nd.diandong.other;

import android.content.Context;
import android.util.Log;

import com.nd.diandong.JniUtil;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class AdRequester {
	
	public static void requestAd(Context context, String json, ContentCallback callback) {
		new AdFetchThread(context, json, callback).start();
	}

	static byte[] postEncrypted(Context context, String json) {
		try {
			byte[] encrypted = JniUtil.encrypt(context, json.getBytes());
			// The server address can be overridden with the diandong.adserver system property.
			// Every failure, including a non-200 reply, ends in null, which callers treat as no
			// content.
			return HttpUtil.post(System.getProperty("diandong.adserver", "http://api.example/dd/api/au/a"),
					encrypted);
		} catch (NullPointerException e1) {
			Log.e("diandong", "java解密post内容exepttion");
		} catch (ClientProtocolException e2) {
			e2.printStackTrace();
		} catch (IOException e3) {
			e3.printStackTrace();
		} catch (Exception e) {
			Log.e("diandong", "加载jni模块失败");
		}
		return null;
	}
}
