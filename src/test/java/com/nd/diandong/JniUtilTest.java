/*
 * Checks that an encrypted ad request no longer shows its package name and decrypts to the same
 * bytes.
 */
package com.nd.diandong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class JniUtilTest {

	@Test
	public void encryptedRequestIsUnreadableAndDecryptsBack() throws Exception {
		byte[] request = "{\"app\":\"com.example\",\"width\":320,\"height\":480}".getBytes();
		byte[] encrypted = JniUtil.encrypt(null, request);
		// ISO-8859-1 maps every byte to one character, so any byte sequence can be searched as
		// text.
		assertFalse(new String(encrypted, "ISO-8859-1").contains("com.example"));
		assertArrayEquals(request, JniUtil.decrypt(null, encrypted));
	}
}
