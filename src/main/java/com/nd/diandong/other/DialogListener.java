package com.nd.diandong.other;

public interface DialogListener {
	
	public abstract  void onShow();
	
	public abstract void onDismiss();
}
