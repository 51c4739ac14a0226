/*
 * Displays the static introduction layout with a back area wired to IntroDuctionBackClickListener;
 * onBackPressed only calls the default behavior.
 */
package com.galrovio.main;

import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

//介绍页面
public class IntroDuctionActivity extends BaseActivity{
	
	private LinearLayout backLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.introduction);
		backLayout=(LinearLayout) findViewById(R.id.retrunLayout);
		backLayout.setOnClickListener(new IntroDuctionBackClickListener(IntroDuctionActivity.this)); 
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
