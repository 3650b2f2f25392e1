package com.nd.diandong.other;

import android.content.Context;

import java.util.Iterator;
import java.util.LinkedList;

public class PermissionChecker {
	private static LinkedList permissions = null;

	public static boolean checkPermissions(Context context) {
		boolean result = true;
		if (permissions == null) {
			permissions = createPermissionList();
		}
		String permission = null;
		Iterator itr = permissions.iterator();
		while (itr.hasNext()) {
			permission = (String) itr.next();
			boolean flag = (context.checkCallingOrSelfPermission(permission) == -1);
			result = result && !flag;
			if (flag) {
				ErrorNotifier.logWithLevel(context, "你应该配置以下权限:" + permission,
						3);
			}
		}
		return result;
	}

	private static LinkedList createPermissionList() {
		LinkedList list = new LinkedList();
		list.add("android.permission.READ_PHONE_STATE");
		list.add("android.permission.ACCESS_NETWORK_STATE");
		list.add("android.permission.ACCESS_WIFI_STATE");
		list.add("android.permission.INTERNET");
		list.add("android.permission.WRITE_EXTERNAL_STORAGE");
		return list;
	}
}
