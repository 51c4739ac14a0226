/*
 * Shows the upload agreement from a bundled HTML asset in a WebView without a title bar, with the
 * return layout wired to UploadAgreementCloseListener.
 */
package com.galrovio.member;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.galrovio.main.BaseActivity;
import com.galrovio.main.R;

public class UploadAgreement extends BaseActivity {
	
	private WebView webView;
	private LinearLayout returnLayout;
	/**
	 * Points into the app's assets folder, so no network is needed to show the page.
	 */
	private final String agreementUrl = "file:///android_asset/base.html";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView; Android rejects feature requests
		// once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.upload_agreement_layout);
		
		this.webView = (WebView) this.findViewById(R.id.upload_webview);
		this.returnLayout = (LinearLayout) this.findViewById(R.id.retrunLayout);
		
		this.webView.loadUrl(agreementUrl);
		this.returnLayout.setOnClickListener(new UploadAgreementCloseListener(this));
	}
	
}
