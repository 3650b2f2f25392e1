/*
 * Mutable record of one download: source URL, target path and name, size, notification, state and
 * app version and package. It has no logic of its own.
 */
package com.nd.diandong.other;

import android.app.Notification;

public class DownloadTask {
	public int state;
	public String filePath;
	public String fileName;
	public String url;
	public Notification notification;
	public long totalBytes;
	public String versionName;
	public String packageName;
}
