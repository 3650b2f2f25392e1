/*
 * Square image button for the preview toolbar, wrapped in a centred layout with weight 1 so the
 * toolbar's buttons share its width equally.
 */
package com.nd.diandong.other;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;

class ToolbarButton extends LinearLayout {
	final PreviewDialog dialog;
	private ImageButton button;

	public ToolbarButton(PreviewDialog dialog, Context context, String item) {
		super(context);
		this.dialog = dialog;

		this.button = new ImageButton(context);
		// Sized from the dialog's button size, which is already in pixels by the time buttons are
		// built.
		this.button.setLayoutParams(new LinearLayout.LayoutParams((int)this.dialog.buttonSize, (int)this.dialog.buttonSize));
		this.button.setBackgroundDrawable(this.dialog.loadAssetDrawable(item));
		// The click action is fixed by this first asset name, and setIcon later changes only the
		// image.
		this.button.setOnClickListener(new ToolbarClickListener(this, item,context));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);

		setLayoutParams(params);
		setGravity(Gravity.CENTER);
		addView(this.button);
	}

	public void setIcon(String item) {
		this.button.setBackgroundDrawable(this.dialog.loadAssetDrawable(item));
	}
}
