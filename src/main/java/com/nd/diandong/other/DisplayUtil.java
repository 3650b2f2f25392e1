/*
 * Looks up the window manager service from the given context and returns its default display.
 */
package com.nd.diandong.other;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

public final class DisplayUtil {
	public static final Display getDisplay(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay();
	}

}
