/*
 * Minimal Apache HttpClient wrapper. post wraps the bytes in an entity, and request runs it on a
 * new client with 5-second timeouts and returns the body bytes.
 */
package com.nd.diandong.other;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public final class HttpUtil {
	public static byte[] post(String url, byte[] content)
			throws ClientProtocolException, IOException {
		return request(url, new ByteArrayEntity(content), "POST");
	}

	private static byte[] request(String url, HttpEntity entity, String method)
			throws ClientProtocolException, IOException {
		// Stays null for any status other than 200 and for a reply with no entity, so callers must
		// treat null as failure.
		byte[] ret = null;
		HttpUriRequest request = null;
		try {
			if (HttpPost.METHOD_NAME.equals(method)) {
				request = new HttpPost(url);
				if (entity != null) {
					((HttpPost) request).setEntity(entity);
				}
			} else if (HttpGet.METHOD_NAME.equals(method)) {
				request = new HttpGet(url);
			}
			HttpResponse response = createHttpClient().execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity retEntity = response.getEntity();
				if (retEntity != null) {
					ret = EntityUtils.toByteArray(retEntity);
				}
			}
		} finally {
			// Aborting in finally releases the connection both after a normal read and after an
			// exception. The body has already been copied into the array by this point.
			if (request != null) {
				request.abort();
			}
		}

		return ret;
	}

	/**
	 * A new client is built for each request, so no connections or cookies carry over between
	 * calls.
	 */
	private static HttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();

		final int CONNECTION_TIMEOUT = 5000;
		final int SO_TIMEOUT = 5000;
		// Both values are in milliseconds: 5000 to establish the connection and 5000 for each wait
		// on socket data.
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
		return new DefaultHttpClient(params);
	}
}
