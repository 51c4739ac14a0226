/*
 * Second step of password recovery. Shows the phone number passed in by the previous screen. On
 * submit, forwards the phone, content and memberid extras unchanged to ToFindPassword3Activity;
 * cancel just closes this screen.
 */
package com.galrovio.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galrovio.main.R;
import com.galrovio.utils.SysApplication;

/*填写您的新密码*/
public class ToFindPassword2Activity extends Activity {
	EditText passwordEdit;
	private Button submitButton;
	private Button cancelButton;
	private TextView phoneText;
	private String phone;

	String memberId;
	String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tofind_password2);
		SysApplication.getInstance().addActivity(this);
		initViews();
		bindListeners();
	}

	private void initViews() {
		Intent intent = getIntent();
		// Any missing extra comes back null; a null phone leaves phoneText empty.
		phone = intent.getStringExtra("phone");
		content = intent.getStringExtra("content");
		memberId = intent.getStringExtra("memberid");
		
		submitButton = (Button) findViewById(R.id.tofind_password2_button1);
		cancelButton = (Button) findViewById(R.id.tofind_password2_button2);
		passwordEdit = (EditText) findViewById(R.id.tofind_password2_edit_password3);
		phoneText = (TextView) findViewById(R.id.tofind_password2_textview3);
		phoneText.setText(phone);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void bindListeners() {
		submitButton.setOnClickListener(submitClickListener);
		cancelButton.setOnClickListener(cancelClickListener);
	}

	private View.OnClickListener submitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Submit does not finish this activity, so pressing back on step three returns here.
			Intent intent = new Intent(ToFindPassword2Activity.this,
					ToFindPassword3Activity.class);
			// 传递phone,content到下个页面
			intent.putExtra("phone",phone);
			// These extra keys must match what the next screen reads; ToFindPassword3Activity
			// reads only "memberid".
			intent.putExtra("content", content);
			// 需要参数 memberId
			intent.putExtra("memberid", memberId);
			
			startActivity(intent);
		}
	};
	private View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
