/*
 * Completes an animated close: it dismisses the dialog and then tells its listener.
 */
package com.nd.diandong.other;

class DismissRunnable implements Runnable {
	final PreviewDialog dialog;

	DismissRunnable(PreviewDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		this.dialog.dismiss();
		this.dialog.listener.onDismiss();
	}
}
