/*
 * Shows a friend's profile: avatar, nickname, city, sex and age, plus the real name only when the
 * profile belongs to the signed-in user. Every value comes from the launching intent's extras;
 * LoadDetailTask packs them into a Members object and bindDetail writes it to the views on the UI
 * thread. The signed-in user is read from preferences in onResume, and bindDetail compares ids
 * against it. No connection means a dialog and no binding.
 */
package com.galrovio.member;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrovio.base.Members;
import com.galrovio.image.DisplayOptions;
import com.galrovio.main.BaseActivity;
import com.galrovio.main.R;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;
import com.galrovio.utils.ServerConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 好友详细资料界面
 */
public class FrientDetailDataActivity extends BaseActivity {
	
	private LinearLayout returnLayout;//返回layout
	
	private ImageView avatarView;//头像ImageView
	private TextView nicknameView;// 昵称TextView
	private TextView nameView;// 姓名TextView
	private TextView cityView;// 城市TextView
	private TextView sexView;// 性别TextView
	private TextView ageView;// 年龄TextView
	
	LinearLayout nickNameLayout;// 昵称布局
	LinearLayout nameLayout;//真实姓名布局

	private String nickname;
	private String headPhoto;
	private int memberId;
	private String name;
	private String sex;
	private String age;
	private String place;
	
	/**
	 * The signed-in user, read in onResume; bindDetail uses it to decide whether the real-name row
	 * is shown.
	 */
	private Members currentUser;
	
	private ProgressDialog progressDialog = null;// 加载进度对话框
	private LoadDetailTask loadTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_frient_detail_data);

		initViews();//初始化View并读取Intent数据
		loadDetail();
		
		
		returnLayout.setOnClickListener(returnListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		//获取当前登陆用户
		currentUser = AppPreferences.getMembers(this);
	}
	
	/**
	 * 初始化View的方法
	 */
	private void initViews() {

		// 返回布局
		returnLayout = (LinearLayout) findViewById(R.id.returnLin);
		
		nickNameLayout = (LinearLayout) findViewById(R.id.nickNameLayout);// 昵称布局
		nameLayout = (LinearLayout) findViewById(R.id.nameLayout);// 姓名布局

		// 设置头像
		avatarView = (ImageView) findViewById(R.id.frient_detail_data_imageview1);
		
		// 昵称
		nicknameView = (TextView) findViewById(R.id.frient_detail_data_textview1);

		// 姓名
		nameView = (TextView) findViewById(R.id.frient_detail_data_textview4);

		// 地点
		cityView = (TextView) findViewById(R.id.frient_detail_data_textview6);

		// 性别
		sexView = (TextView) findViewById(R.id.frient_detail_data_textview8);

		// 年龄
		ageView = (TextView) findViewById(R.id.frient_detail_data_textview10);
		
		//从Intent中获取信息
		Bundle extras = getIntent().getExtras();
		// Read as an int extra; Bundle.getInt gives 0 when the key is absent or holds another
		// type.
		memberId = extras.getInt("memberid");
		nickname = extras.getString("nickname");
		place = extras.getString("place");
		headPhoto = extras.getString("headPhoto");
		name = extras.getString("name");
		sex = extras.getString("sex");
		age = extras.getString("age");
	}
	
	/**
	 * 加载详情
	 */
	public void loadDetail() {
		// The network check gates the whole display, even though the task only repackages extras.
		if (!NetworkUtils.isConnected(this)) {
			new MyDialog(FrientDetailDataActivity.this).showInfoDialog("提示",
					"网络不可用，请检查");
		} else {
			loadTask = new LoadDetailTask();
			loadTask.execute();
		}
	}
	
	private void showLoading() {
		progressDialog = ProgressDialog.show(FrientDetailDataActivity.this,
				null, "加载中，请稍候...", true, true);
	}
	
	//绑定成员详细信息
	private void bindDetail(Members memberParam) {
		if (memberParam != null) {
			try {
				// 头像显示
				if(memberParam.getImg() != null && !"".equals(memberParam.getImg())){
					ImageLoader.getInstance().displayImage(ServerConfig.imageBaseUrl + memberParam.getImg(), avatarView, DisplayOptions.roundedAvatarOptions());
				}
				
				// 如果是本人，就显示真实姓名，否则隐藏
				if (currentUser != null) {
					if (currentUser.getId() == memberParam.getId()) {
						nameLayout.setVisibility(View.VISIBLE);
						// 真实用户名
						nameView.setText(memberParam.getName());
					} else {
						nameLayout.setVisibility(View.GONE);
					}
				} else {//未获取到当前用户，隐藏真实姓名
					// 真实用户名
					nameView.setText(memberParam.getName());
					nameLayout.setVisibility(View.GONE);
				}

				// 昵称
				if (!TextUtils.isEmpty(memberParam.getNickName())) {
					nicknameView.setText(memberParam.getNickName());
				}
				
				String cityStr = "未完善";
				//cityStr的赋值
				if (memberParam.getCity() != null
						&& !"null".equals(memberParam.getCity())
						&& !"null null".equals(memberParam.getCity())
						&& !"null null null".equals(memberParam.getCity())) {
					cityStr = memberParam.getCity();
				}
				//设置城市内容
				cityView.setText(cityStr);
				
				// Sex and age use the same placeholder when they are null or empty.
				String sexStr = "未完善";
				//sexStr的赋值
				if (memberParam.getSex() != null
						&& !"".equals(memberParam.getSex())) {
					sexStr = memberParam.getSex();
				}
				//设置性别内容
				sexView.setText(sexStr);
				
				String ageStr = "未完善";
				//ageStr的赋值
				if (memberParam.getAge() != null && !memberParam.getAge().equals("")) {
					ageStr = memberParam.getAge();
				}
				//设置年龄
				ageView.setText(ageStr);
				
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 返回按钮的点击监听
	 */
	private OnClickListener returnListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};
	
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	//销毁
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	
	/**
	 * 用Intent中的数据构建成员详情的后台任务
	 */
	private class LoadDetailTask extends AsyncTask<String, Integer, Members> {
		
		/**
		 * 获取详细数据完成，此方法在主线程中执行
		 */
		@Override
		protected void onPostExecute(Members result) {
			onDetailLoaded(result);
		}

		/**
		 * 之前准备加载数据，此方法在主线程中执行
		 */
		@Override
		protected void onPreExecute() {
			showLoading();
			super.onPreExecute();
		}

		/**
		 * 在后台线程中构建成员详情对象
		 */
		@Override
		protected Members doInBackground(String... params) {
			// Builds the profile only from the fields that initViews read, so this runs after
			// onCreate's initViews call.
			Members returnMembers = new Members();
			returnMembers.setAge(age);
			returnMembers.setImg(headPhoto);//头像
			returnMembers.setName(name);
			returnMembers.setNickName(nickname);
			returnMembers.setSex(sex);
			returnMembers.setId(memberId);
			returnMembers.setCity(place);
			
			return returnMembers;
		}

		/**
		 * 数据获取完成的回调方法,参数result是成员详细信息实体类的一个对象,该方法在主线程中执行
		 * @param result
		 */
		protected void onDetailLoaded(Members result) {
			// 关闭Loading框
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			
			// 绑定成员详情信息
			bindDetail(result);
		}
		@Override
		protected void onCancelled() {
			if(progressDialog != null){
				progressDialog.dismiss();
			}
			
			super.onCancelled();
		}
	}
	
}
