/*
 * Performs a toolbar button's action on the preview dialog's web view, chosen by the asset name
 * the button was created with.
 */
package com.nd.diandong.other;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class ToolbarClickListener implements View.OnClickListener{
	private final String name;
	private final Context context;
	final ToolbarButton toolbarButton;
	
	ToolbarClickListener(ToolbarButton toolbarButton, String name, Context context) {
		super();
		this.toolbarButton = toolbarButton;
		this.name = name;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		// Back and next match their "off" asset names, which the buttons keep as their key even
		// after updateNavButtons shows the active icons.
		if (this.name.equals("diandong_preview_off.png")) {
			this.toolbarButton.dialog.webView.goBack();
		} else if (this.name.equals("diandong_next_off.png")) {
			this.toolbarButton.dialog.webView.goForward();
		} else if (this.name.equals("diandong_refresh.png")) {
			this.toolbarButton.dialog.webView.reload();
		} else if (this.name.equals("diandong_out.png") && this.toolbarButton.dialog.webView.getUrl() != null) {
			Uri uri = Uri.parse(this.toolbarButton.dialog.webView.getUrl());
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			this.context.startActivity(it);
		} else if (this.name.equals("diandong_exit.png")) {
			this.toolbarButton.dialog.dismissWithAnimation();
		}					
	}
}
