/*
 * Lets a signed-in member post a text review on one topic and hands the outcome back to the screen
 * that opened it. onCreate takes the topic id from the launch intent, and onResume reloads the
 * stored member each time the screen returns, so a login finished in LoginActivity counts on the
 * next tap. submit checks for a member, non-blank text and a network before it starts
 * HotTalkReviewLoadTask. uploadReview sends the topic id, the content, the member id and image
 * files through HttpUtil.uploadImages, and handleReviewResult reads the server's JSON reply. A
 * posted review finishes with resultSuccess and the text; the back control finishes with
 * resultCancel.
 */
package com.galrovio.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrovio.base.Members;
import com.galrovio.member.LoginActivity;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.HttpUtil;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;
import com.galrovio.utils.ServerConfig;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HotTalkReviewActivity extends BaseActivity {

	/**
	 * Result codes passed to setResult: 11 marks a posted review, and 0 matches the platform's
	 * canceled result.
	 */
	public static int resultSuccess = 11;
	public static int resultCancel = 0;

	private Members member;
	@ViewInject(R.id.returnLin)
	private LinearLayout returnLayout;

	@ViewInject(R.id.review_talk_et)
	private EditText reviewEditText;
	/**
	 * Text taken in submit just before the task starts; uploadReview and the success result both
	 * read it, so submit must run first.
	 */
	private String reviewContent = "";
	@ViewInject(R.id.public_talk)
	private TextView publicTalkView;

	private ProgressDialog progressDialog;
	/**
	 * Read once in onCreate; a "bundle" extra without a "topicId" key gives 0.
	 */
	private int topicId;

	private HttpUtils httpUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		setContentView(R.layout.hottalk_review_item_head);
		ViewUtils.inject(this);

		// Callers must put a Bundle extra named "bundle" holding the int "topicId".
		Bundle bundle = getIntent().getBundleExtra("bundle");
		topicId = bundle.getInt("topicId");
	}

	@Override
	protected void onResume() {
		// Read on every resume rather than once, so returning from the login screen opened by
		// submit picks up the new member.
		member = AppPreferences.getMembers(HotTalkReviewActivity.this);
		super.onResume();
	}

	@OnClick({ R.id.public_talk })
	public void sendOnClick(View view) {
		submit();
	};

	@OnClick({ R.id.returnLin })
	public void cancleOnclick(View view) {
		this.setResult(resultCancel);
		this.finish();
	};

	/**
	 * Builds the client on first call and returns the same instance afterwards.
	 */
	private HttpUtils getHttpUtils() {
		if (httpUtils == null) {
			httpUtils = new HttpUtils(4000);
			httpUtils.configTimeout(10000);
			httpUtils.configCurrentHttpCacheExpiry(2000);
		}

		return httpUtils;
	}

	/**
	 * Without a member it opens the login screen and keeps the typed text; with one it posts only
	 * when non-blank text and a network are present.
	 */
	public void submit() {
		if (member == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			// Whitespace alone counts as empty, so "   " shows the empty-content toast.
			if (reviewEditText.getText().toString().trim() != null
					&& reviewEditText.getText().toString().trim().length() > 0) {
				MyDialog mDialog = new MyDialog(this);
				if (!NetworkUtils.isNetworkAvailable(this)) {
					mDialog.showInfoDialog("提示", "网络不可用，请检查");
				} else {
					// Stored untrimmed, so the caller gets the text exactly as typed.
					reviewContent = reviewEditText.getText().toString();
					HotTalkReviewLoadTask reviewLoadTask = new HotTalkReviewLoadTask(
							this);
					reviewLoadTask.execute();
				}
			} else {
				Toast toast = Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}

	/**
	 * 处理评论结果
	 * 
	 * @param reviewResult
	 */
	void handleReviewResult(String reviewResult) {
		// A null reply is reported as a network error.
		if (reviewResult == null) {
			MyDialog mDialog = new MyDialog(this);
			mDialog.showInfoDialog("提示", "网络异常");
		} else {
			// reviewId stays 0 when the reply is not JSON or has no "reviewId", so e.g.
			// {"reviewId":57} succeeds while {"error":1} is a failure.
			int reviewId = 0;
			try {
				JSONObject jsonObject = new JSONObject(reviewResult);
				reviewId = jsonObject.getInt("reviewId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (reviewId == 0) {
				MyDialog dialog = new MyDialog(this);
				dialog.showInfoDialog("提示", "评论失败！");
			} else {
				Toast.makeText(HotTalkReviewActivity.this, "评论成功！",
						Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
				// The caller reads index 0 as the review text and index 1 as a fixed time label.
				ArrayList<String> returnInfos = new ArrayList<String>();
				returnInfos.add(reviewContent);// 返回评论信息
				returnInfos.add("刚刚");// 返回评论时间
				intent.putStringArrayListExtra("review", returnInfos);
				setResult(resultSuccess, intent);
				HotTalkReviewActivity.this.finish();
			}
		}
	}

	/**
	 * Returns whatever HttpUtil.uploadImages returns for "reportTopicReview"; member must be
	 * non-null, since its id is read here.
	 */
	final String uploadReview() {
		try {
			copyAssetToFile("mnt/sdcard/test.jpg");
		} catch (IOException e1) {
			e1.printStackTrace();
			new File("mnt/sdcard/test.jpg").delete();
		}
		// Slots 0 to 2 all refer to the same file and slots 3 to 8 stay null; the array is passed
		// to uploadImages as it is.
		File[] files = new File[9];
		File bitmap1 = new File("mnt/sdcard/test.jpg");
		files[0] = bitmap1;
		files[1] = bitmap1;
		files[2] = bitmap1;

		URL url = null;
		try {
			url = new URL(ServerConfig.BASE_URL + "client/reportTopicReview?"
					+ "topicReview.topic.topicId=" + topicId + "&" + "content="
					+ reviewEditText.getText().toString().trim() + "&"
					+ "topicReview.members.id=" + member.getId() + "&"
					+ "image=" + files);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("topicReview.topic.topicId",
				String.valueOf(topicId));
		requestParams.addQueryStringParameter("content", reviewEditText
				.getText().toString());
		requestParams.addQueryStringParameter("topicReview.members.id",
				String.valueOf(member.getId()));

		// These keys are the form field names sent with the files; the content comes from
		// reviewContent, not from the text box.
		Map<String, Object> stringMap = new HashMap<String, Object>();
		stringMap.put("topicReview.topic.topicId", String.valueOf(topicId));
		stringMap.put("topicReview.content", reviewContent);
		stringMap.put("topicReview.members.id", String.valueOf(member.getId()));

		return HttpUtil.uploadImages("reportTopicReview", stringMap, files);

	};

	/**
	 * Shows an indeterminate dialog that the user can cancel, kept in progressDialog.
	 */
	private void showProgressDialog() {
		progressDialog = ProgressDialog.show(this, null, "正在提交数据，请稍候...",
				true, true);

	}

	/**
	 * Copies the bundled asset "icon_114.png" to the given path in 1 KB chunks until read returns
	 * no more bytes.
	 */
	private void copyAssetToFile(String FileName) throws IOException {

		OutputStream os = new FileOutputStream(FileName);
		InputStream is = getAssets().open("icon_114.png");

		byte[] buffer = new byte[1024];
		int len = is.read(buffer);

		while (len > 0) {
			os.write(buffer, 0, len);
			len = is.read(buffer);
		}

		os.flush();
		is.close();
		os.close();
	}
}
