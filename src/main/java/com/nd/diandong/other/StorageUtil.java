/*
 * Helpers for checking external storage and for taking APK file names from URLs.
 */
package com.nd.diandong.other;

import android.os.Environment;

public class StorageUtil {

	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static String getSdCardPath() {
		// Stays null when no card is mounted.
		String ret = null;
		if (isSdCardMounted()) {
			ret = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return ret;
	}

	/**
	 * Keeps the part after the last slash for names ending in .apk in any case, so
	 * "dl/files/App.APK" gives "App.APK". Any other name gives null.
	 */
	public static String getApkFileName(String origin) {
		if (origin.toLowerCase().endsWith(".apk"))
			return origin.substring(origin.lastIndexOf("/") + 1, origin.length());
		else
			return null;
	}
}
