/*
 * Hosts a WebView inside an inflated frame layout that adds a title bar, a progress bar and a
 * container for full-screen video. The constructor inflates custom_screen, wires the three buttons
 * to the caller's listener, enables JavaScript and DOM storage, and adds the view to main_content.
 * ChromeClient drives the progress bar and the title, and swaps between the page and a full-screen
 * custom view while toggling the activity window's fullscreen flag; customView and
 * customViewCallback carry that state from show to hide.
 */
package com.galrovio.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrovio.main.R;

/**
 * 支持HTML5（JavaScript、DOM存储、全屏播放视频）的WebView，连同标题栏和加载进度条放在
 * getLayout() 返回的布局（custom_screen）中，页面用 setContentView(webView.getLayout()) 显示。
 * 标题栏的返回（returnLin）、分享（shareLayout）和关闭（web_btn）按钮交给传入的 OnClickListener。
 * 没有给出标题时显示网页自己的标题。
 */
public class HTML5WebView extends WebView {

	/**
	 * Used only for its window, to set and clear the fullscreen flag.
	 */
	private Activity activity;
	/**
	 * When non-null it fixes the title bar text, so page titles are ignored.
	 */
	private String title;

	private FrameLayout layout;
	private FrameLayout contentView;
	private FrameLayout customViewContainer;
	private ProgressBar progressBar;
	private TextView titleView;

	private View customView;
	private WebChromeClient.CustomViewCallback customViewCallback;

	public HTML5WebView(Context context, Activity activity, View.OnClickListener listener) {
		this(context, activity, listener, null);
	}

	/**
	 * @param title
	 *            标题栏显示的标题
	 */
	public HTML5WebView(Context context, Activity activity, View.OnClickListener listener,
			String title) {
		super(context);
		this.activity = activity;
		this.title = title;
		init(context, listener);
	}

	private void init(Context context, View.OnClickListener listener) {
		// Inflated with no parent, so the caller has to attach getLayout() itself.
		layout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.custom_screen, null);
		contentView = (FrameLayout) layout.findViewById(R.id.main_content);
		customViewContainer = (FrameLayout) layout.findViewById(R.id.fullscreen_custom_content);
		progressBar = (ProgressBar) layout.findViewById(R.id.progressBar1);
		titleView = (TextView) layout.findViewById(R.id.tv_title);
		if (title != null) {
			titleView.setText(title);
		}
		layout.findViewById(R.id.returnLin).setOnClickListener(listener);
		layout.findViewById(R.id.shareLayout).setOnClickListener(listener);
		layout.findViewById(R.id.web_btn).setOnClickListener(listener);

		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Wide viewport plus overview mode make pages laid out for a desktop width zoom out to fit
		// the screen.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		// 链接在本控件中打开
		setWebViewClient(new WebViewClient());
		setWebChromeClient(new ChromeClient());
		// The WebView places itself in main_content, so it belongs to the layout from the
		// constructor onward.
		contentView.addView(this);
	}

	/**
	 * 包含标题栏、进度条和本控件的布局
	 */
	public FrameLayout getLayout() {
		return layout;
	}

	private class ChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			progressBar.setProgress(newProgress);
			// Hidden once progress reaches 100 and shown again when a new load reports less.
			progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
		}

		@Override
		public void onReceivedTitle(WebView view, String pageTitle) {
			if (title == null) {
				titleView.setText(pageTitle);
			}
		}

		/**
		 * 网页中的视频全屏播放：盖住整个页面
		 */
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// A second show request while a custom view is up is refused by telling its callback
			// at once that it was hidden.
			if (customView != null) {
				callback.onCustomViewHidden();
				return;
			}
			customView = view;
			customViewCallback = callback;
			customViewContainer.addView(view);
			customViewContainer.setVisibility(View.VISIBLE);
			// Hiding the page leaves only the video container visible.
			contentView.setVisibility(View.GONE);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		@Override
		public void onHideCustomView() {
			// Hide calls with nothing shown are ignored, since customViewCallback would be null.
			if (customView == null) {
				return;
			}
			customViewContainer.removeView(customView);
			customViewContainer.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
			customView = null;
			// The callback is told only after the view is removed, then dropped so the next show
			// starts fresh.
			customViewCallback.onCustomViewHidden();
			customViewCallback = null;
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
}
