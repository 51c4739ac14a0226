/*
 * Shows a bundled HTML page from the APK's assets in a WebView, with a return control that
 * finishes the screen.
 */
package com.galrovio.member;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.galrovio.main.BaseActivity;
import com.galrovio.main.R;

public class AwardDeclareActivity extends BaseActivity{
	private WebView webView;
	private final String url="file:///android_asset/cheap_card.html";
	private LinearLayout returnLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.award_declare_layout);
		webView=(WebView) findViewById(R.id.webview);
		webView.loadUrl(url);
		//返回按钮
		returnLayout=(LinearLayout) findViewById(R.id.retrunLayout);
		returnLayout.setOnClickListener(new FinishClickListener(this));
	}
}
