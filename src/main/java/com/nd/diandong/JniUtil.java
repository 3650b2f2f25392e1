/*
 * Encrypts and decrypts whole byte arrays with AES in ECB mode with PKCS5 padding under one fixed
 * key; ad requests and server answers both use this format.
 */
package com.nd.diandong;

import android.content.Context;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * encrypts the ad requests and decrypts the server's answers (AES, with the key below)
 */
public class JniUtil {
	private static final SecretKeySpec KEY = new SecretKeySpec("diandong.ad.key!".getBytes(), "AES");

	public static byte[] encrypt(Context context, byte[] content) throws GeneralSecurityException {
		return crypt(Cipher.ENCRYPT_MODE, content);
	}

	public static byte[] decrypt(Context context, byte[] content) throws GeneralSecurityException {
		return crypt(Cipher.DECRYPT_MODE, content);
	}

	private static byte[] crypt(int mode, byte[] content) throws GeneralSecurityException {
		// A new Cipher on each call means no instance is shared between threads. Padding rounds
		// the output up to a multiple of 16 bytes, so 45 bytes encrypt to 48.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, KEY);
		return cipher.doFinal(content);
	}
}
