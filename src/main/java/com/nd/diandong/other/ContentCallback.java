/*
 * Receives the decrypted ad content text, or null when a fetch yields nothing.
 */
package com.nd.diandong.other;

public interface ContentCallback {
	
	void onContentLoaded(String content);
}
