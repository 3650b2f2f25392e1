/*
 * Checks that the app holds the permissions the SDK needs and reports each one that is missing.
 */
package com.nd.diandong.other;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Iterator;
import java.util.LinkedList;

public class PermissionChecker {
	/**
	 * Built lazily on the first check and reused for all later calls.
	 */
	private static LinkedList<String> permissions = null;

	public static boolean checkPermissions(Context context) {
		boolean result = true;
		if (permissions == null) {
			permissions = createPermissionList();
		}
		String permission = null;
		Iterator<String> itr = permissions.iterator();
		while (itr.hasNext()) {
			permission = itr.next();
			// The loop does not stop at the first denial, so every missing permission is reported
			// at level 3 (log, toast and tagged log). The result is true only if all five are
			// granted.
			boolean denied = (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_DENIED);
			result = result && !denied;
			if (denied) {
				ErrorNotifier.logWithLevel(context, "你应该配置以下权限:" + permission,
						3);
			}
		}
		return result;
	}

	private static LinkedList<String> createPermissionList() {
		LinkedList<String> list = new LinkedList<String>();
		list.add("android.permission.READ_PHONE_STATE");
		list.add("android.permission.ACCESS_NETWORK_STATE");
		list.add("android.permission.ACCESS_WIFI_STATE");
		list.add("android.permission.INTERNET");
		list.add("android.permission.WRITE_EXTERNAL_STORAGE");
		return list;
	}
}
