/*
 * Notified when a preview dialog is shown and after it has been dismissed.
 */
package com.nd.diandong.other;

public interface DialogListener {
	
	void onShow();
	
	void onDismiss();
}
