/*
 * Full-screen translucent dialog that previews an ad page in a web view, with a bottom toolbar and
 * a loading spinner. The constructor builds the layout, and show loads the URL last given to
 * setUrl and slides the content up. cancel and the exit button slide it down and dismiss it after
 * 500 ms. Page events return through PageListener to drive the spinner and the back and forward
 * icons, and web downloads go to the download service.
 */
package com.nd.diandong.other;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nd.diandong.DownloadService;

import java.io.IOException;
import java.io.InputStream;

public class PreviewDialog extends Dialog implements PageListener{
	private String url;
	private Context context;
	/**
	 * Created together with the dialog, so delayed dismissals run on the thread that built it.
	 */
	private Handler handler = new Handler();
	WebView webView; //accessed by ToolbarClickListener
	DialogListener listener;
	private RelativeLayout rootLayout;
	private ImageView loadingView;
	private RotateAnimation loadingAnimation;
	private ToolbarButton backButton;
	private ToolbarButton nextButton;
	
	/**
	 * Starts as 45 dp and is converted to pixels in place by the constructor. For example, it
	 * becomes 90 px at density 2.0.
	 */
	float buttonSize = 45;

	public PreviewDialog(Context context, DialogListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		this.listener = listener;

		this.buttonSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, buttonSize, context.getResources().getDisplayMetrics());
		this.rootLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		this.rootLayout.setLayoutParams(params);
		setContentView(rootLayout);

		// Later children draw above earlier ones, so the toolbar covers the bottom of the web view
		// and the spinner sits on top of both. setupToolbar depends on buttonSize already being in
		// pixels.
		setupWebView();
		setupToolbar();
		setupLoadingIndicator();
	}	
	
	public void setUrl(String url) {
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}
		this.url = url;
	}
	
	@Override
	public void show() {
		// The listener is told before the page loads, and the web view is cleared of the previous
		// showing first.
		this.listener.onShow();
		this.webView.clearView();
		this.webView.freeMemory();
		loadAndSlideIn();
		super.show();
	}
	
	/**
	 * Starts the download service with the URL and a file name derived from it. The name is null
	 * when the URL does not end in .apk.
	 */
	final void startDownload(String url) {
		Intent intent = new Intent(this.context, DownloadService.class);
		intent.putExtra("url", url);
		intent.putExtra("article_app_name", StorageUtil.getApkFileName(url));
		this.context.startService(intent);
	}
	
	private void loadAndSlideIn() {
		this.webView.loadUrl(this.url);
		// Moves the root layout from one full height of its own below its place (factor 1.0) up to
		// its place (0.0) over 500 ms.
		TranslateAnimation ani = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0F,Animation.RELATIVE_TO_SELF,0.0F,Animation.RELATIVE_TO_SELF,1.0F,Animation.RELATIVE_TO_SELF,0.0F);
        ani.setDuration(500);
        this.rootLayout.startAnimation(ani);
	}

	/**
	 * setup the loading view holder
	 */
	private void setupLoadingIndicator() {
		this.loadingView = new ImageView(this.context);
		Drawable loadingImage = loadAssetDrawable("diandong_loading.png");
		this.loadingView.setBackgroundDrawable(loadingImage);
		// Spins a full turn around its centre each second, linearly and without end, but only
		// after onPageStarted starts it.
		this.loadingAnimation = new RotateAnimation(0.0F, 360.0F,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);
		this.loadingAnimation.setDuration(1000L);
		this.loadingAnimation.setInterpolator(new LinearInterpolator());
		this.loadingAnimation.setRepeatCount(Animation.INFINITE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.rootLayout.addView(this.loadingView, params);
	}

	private void setupWebView() {
		this.webView = new WebView(this.context);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setUseWideViewPort(true);
		// Pages are laid out to the screen width and can be zoomed.
		this.webView.getSettings().setLoadWithOverviewMode(true);
		this.webView.getSettings().setBuiltInZoomControls(true);
		this.webView.setDrawingCacheEnabled(true);
		// Downloads go to WebDownloadListener, while PreviewWebViewClient keeps links inside this
		// view and reports page events back to this dialog.
		this.webView.setDownloadListener(new WebDownloadListener(this));
		this.webView.setWebViewClient(new PreviewWebViewClient(this));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		this.webView.setLayoutParams(params);
		this.rootLayout.addView(this.webView);
	}

	private void setupToolbar() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int)buttonSize);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		this.rootLayout.addView(createToolbar(), params);
	}

	private View createToolbar() {
		LinearLayout toolbarLayout = new LinearLayout(this.context);
		toolbarLayout.setOrientation(LinearLayout.HORIZONTAL);
		toolbarLayout.setGravity(Gravity.CENTER);
		Drawable toolbarImage = loadAssetDrawable("diandong_banner.png");
		toolbarLayout.setBackgroundDrawable(toolbarImage);
		this.backButton = new ToolbarButton(this,this.context, "diandong_preview_off.png");
		this.nextButton = new ToolbarButton(this,this.context, "diandong_next_off.png");
		ToolbarButton refreshButton = new ToolbarButton(this,this.context, "diandong_refresh.png");
		ToolbarButton outButton = new ToolbarButton(this,this.context, "diandong_out.png");
		ToolbarButton exitButton = new ToolbarButton(this, this.context,"diandong_exit.png");
		toolbarLayout.addView(this.backButton);
		toolbarLayout.addView(this.nextButton);
		toolbarLayout.addView(refreshButton);
		toolbarLayout.addView(outButton);
		toolbarLayout.addView(exitButton);
		return toolbarLayout;
	}
	
	final void dismissWithAnimation() {
		// Reverses the slide-in by moving the layout down its own height over 500 ms. The
		// dismissal is posted with the same delay so it runs when the animation ends.
		TranslateAnimation ani = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0F,Animation.RELATIVE_TO_SELF,0.0F,Animation.RELATIVE_TO_SELF,0.0F,Animation.RELATIVE_TO_SELF,1.0F);
		ani.setDuration(500);
		this.rootLayout.startAnimation(ani);
		this.handler.postDelayed(new DismissRunnable(this), 500L);
	}
	
	/**
	 * Decodes an image from the app's assets. Returns null when the asset cannot be opened, and
	 * callers then set a null background.
	 */
	final Drawable loadAssetDrawable(String imgName) {
		Drawable drawable = null;
		try (InputStream in = context.getAssets().open(imgName)) {
			drawable = new BitmapDrawable(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return drawable;
	}
	
	private void updateNavButtons() {
		// Runs after each finished page so the icons reflect the web view's history. The click
		// actions stay the same whichever icon is shown.
		if (this.webView.canGoBack()) {
			this.backButton.setIcon("diandong_preview.png");
		} else {
			this.backButton.setIcon("diandong_preview_off.png");
		}
		if (this.webView.canGoForward()) {
			this.nextButton.setIcon("diandong_next.png");
		} else {
			this.nextButton.setIcon("diandong_next_off.png");
		}
	}
	
	@Override
	public void cancel() {
		// The back key and other cancels take the same animated path as the exit button.
		dismissWithAnimation();
	}
	
	@Override
	public void onPageStarted() {
		this.loadingView.setVisibility(View.VISIBLE);
		this.loadingView.startAnimation(this.loadingAnimation);
	}	
	
	@Override
	public void onPageFinished() {
		this.loadingView.clearAnimation();
		this.loadingView.setVisibility(View.GONE);
		updateNavButtons();
	}	
	
	@Override
	public void onPageError() {
		// On error the spinner stops, but the navigation icons are left unchanged.
		this.loadingView.clearAnimation();
		this.loadingView.setVisibility(View.GONE);
	}
}
