/*
 * Reports SDK errors through up to three channels chosen by a level. All reporting is suppressed
 * when the static enabled flag is false.
 */
package com.nd.diandong.other;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class ErrorNotifier {

	public static boolean enabled = true;
	
	public static void logWithLevel(Context context, String msg, int level) {
		// Each unit of level enables one more channel, in order: 1 logs, 2 also shows a toast, and
		// 3 also logs under a second tag. A level of 0, below 0 or above 3 does nothing.
		if ((!enabled) || (level > 3)) {
			return;
		}
		if (level > 0) {
			logError(context, msg);
			level--;
		}
		if (level > 0) {
			showToast(context, msg);
			level--;
		}
		if (level > 0) {
			logErrorWithTag(context, msg);
			level--;
		}
	}

	private static void logError(Context context, String msg) {
		Log.e("点动错误提示", msg);
	}

	/**
	 * show the error msg
	 */
	private static void showToast(Context context, String msg) {
		Toast.makeText(context, "点动错误提示:" + msg, Toast.LENGTH_LONG).show();
	}
	
	private static void logErrorWithTag(Context context, String msg) {
		Log.e("点动错误提示:", msg);
	}	
}
