/*
 * Lets a member edit a shipping address made of a contact name, an 11-character phone, a read-only
 * province/city/area label, a street and a 6-character postal code. On create the form is filled
 * from the member cached in AppPreferences; when that member has no address, a background task
 * asks AddressApi instead, with device and preference fallbacks if the server returns nothing. The
 * save task sends the linkman/phone/province/city/area/street/code fields that validateForm last
 * filled, so validateForm has to run before startSaveAddress. On result code 1 those same fields
 * are written back into the cached member. Both tasks share one progress dialog field, and typed
 * text survives recreation through a bundle replayed in onResume.
 */
package com.galrovio.member;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrovio.api.AddressApi;
import com.galrovio.base.Address;
import com.galrovio.base.Members;
import com.galrovio.base.Result;
import com.galrovio.main.BaseActivity;
import com.galrovio.main.R;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.Logger;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;

import java.util.Map;

public class UpdateAddressActivity extends BaseActivity {

	private LinearLayout returnLayout;
	/* 当前会员对象 */
	private Members member;
	/* 获取收货地址任务对象 */
	private LoadAddressTask loadTask;
	/* 保存地址任务对象 */
	private SaveAddressTask saveTask;
	/* 提交更新信息按钮 */
	private Button submitButton;
	/* 联系人编辑框 */
	private EditText linkmanEdit;
	/* 联系电话编辑框 */
	private EditText phoneEdit;
	/* 地区显示框 */
	private TextView areaText;
	/* 地址编辑框 */
	private EditText streetEdit;
	/* 邮政编码编辑框 */
	private EditText codeEdit;
	/**
	 * Shared by both background tasks: each onPreExecute replaces it, and each completion,
	 * cancellation or onDestroy dismisses whatever dialog it currently holds.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * These seven form values are written only by validateForm and read by callSaveApi and
	 * handleSaveResult, so the request and the cached copy always carry the same snapshot.
	 */
	private String linkman;
	private String phone;
	private String street;
	private String code;
	private String province;
	private String city;
	private String area;
	private RelativeLayout areaLayout;
	private Map<String, String> pendingParams  = null;
	/**
	 * Holds the bundle last passed to onSaveInstanceState; onResume replays it into the form
	 * whenever it is non-null.
	 */
	private Bundle savedState = null;
	
	/**
	 * Each listener gets the activity itself so it can call back into methods such as validateForm
	 * and startSaveAddress.
	 */
	private View.OnClickListener returnClickListener = new UpdateAddressCloseListener(
			this);
	private View.OnClickListener submitClickListener = new UpdateAddressSaveListener(
			this);
	private View.OnClickListener areaClickListener = new UpdateAddressAreaListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_install_delivery_address);
		// Views must be bound before loadMemberAddress, because that method and the network fill
		// both write straight into the edit boxes.
		bindViews();
		loadMemberAddress();
		bindListeners();
	}
	

	public void loadMemberAddress() {
		// The member is cached in a field because both tasks later read its id.
		member = AppPreferences.getMembers(this);
		// 获取本地Address对象
		if (member.getAddress() != null) {
			linkmanEdit.setText(member.getAddress().getLinkman());
			phoneEdit.setText(member.getAddress().getPhone());
			// The region label is built only when area is non-empty; province and city alone show
			// the "no area selected" text.
			if(member.getAddress().getArea() != null && !"".equals(member.getAddress().getArea())){
				Logger.logError("UpdateAddressActivity", "member.getAddress().getArea():" + member.getAddress().getArea());
				areaText.setText(member.getAddress().getProvince() + " "
						+ member
								.getAddress().getCity() + " " + member
									.getAddress().getArea());
			}else{
				Logger.logError("UpdateAddressActivity", "暂未选择地区");
				areaText.setText("暂未选择地区");
			}
			streetEdit.setText(member.getAddress().getStreet());
			codeEdit.setText(member.getAddress().getCode());
		} else {
			// Only when the cached member has no address does the activity go to the network; a
			// cached address is never refreshed here.
			loadAddressFromNetwork();
		}

	}
	
	


	@Override
	protected void onDestroy() {
		// Dismissing here keeps a dialog still showing from outliving the window it belongs to.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because onSaveInstanceState keeps the bundle in a field, this also runs on an ordinary
		// resume after the activity was paused and saved, not only after recreation.
		if (savedState != null) {
			this.restoreFormState(savedState);
		}
	}

	/**
	 * Text fields come from the bundle, but the region label is rebuilt from the cached member,
	 * because the region is never stored in the bundle.
	 */
	private void restoreFormState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		Logger.logVerbose("UpdateAddressActivity", "================================= onRestoreInstanceState");
		String _linkman = savedState.getString("linkman");
		String _phone = savedState.getString("phone");
		String _code = savedState.getString("code");
		String _street = savedState.getString("street");
		Members _member = AppPreferences.getMembers(this);
		linkmanEdit.setText(_linkman);
		phoneEdit.setText(_phone);
		if (_member.getAddress() != null) {
			areaText
					.setText(_member.getAddress().getProvince() + " "
							+ _member.getAddress().getCity() + " "
							+ _member.getAddress().getArea());
		} else {
			areaText.setText("您还未选择地区");
		}
		streetEdit.setText(_street);
		codeEdit.setText(_code);

	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		Logger.logInfo("UpdateAddressActivity", "================================= onSaveInstanceState");
		// Values are trimmed before being saved, so restored text loses leading and trailing
		// spaces.
		String linkman = linkmanEdit.getText().toString().trim() + "";
		String phone = phoneEdit.getText().toString().trim() + "";
		String code = codeEdit.getText().toString().trim() + "";
		String street = streetEdit.getText().toString().trim() + "";
		savedInstanceState.putString("linkman", linkman);
		savedInstanceState.putString("phone", phone);
		savedInstanceState.putString("code", code);
		savedInstanceState.putString("street", street);
		this.savedState = savedInstanceState;
	}

	/**
	 * 绑定视图对象
	 */
	private void bindViews() {
		
		returnLayout = (LinearLayout) findViewById(R.id.returnLin);
		
		submitButton = (Button) findViewById(R.id.updatenickname__button2);
		
		linkmanEdit = (EditText) findViewById(R.id.updatenickname_edittext1);
		
		phoneEdit = (EditText) findViewById(R.id.updatenickname_edittext2);
		
		streetEdit = (EditText) findViewById(R.id.updatenickname_edittext4);
		
		codeEdit = (EditText) findViewById(R.id.updatenickname_edittext5);
		
		areaText = (TextView) findViewById(R.id.updatenickname_edittext3);
		
		areaLayout = (RelativeLayout) findViewById(R.id.install_relativelayout4);
	}

	/**
	 * 通过网络获取会员地址信息
	 */
	private void loadAddressFromNetwork() {

		// 判断网络是否可用
		if (!NetworkUtils.isNetworkAvailable(UpdateAddressActivity.this)) {
			new MyDialog(UpdateAddressActivity.this).showInfoDialog("提示", "网络不可用，请检查");
		} else {
			loadTask = new LoadAddressTask();
			// The empty array matches the String[] cast in doInBackground, which is otherwise
			// unused.
			loadTask.execute(new String[0]);
		}

	}

	/**
	 * 获取收货地址任务类
	 * 
	 */
	private class LoadAddressTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			return fetchAddress((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onAddressLoaded((Address) result);
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog();

			super.onPreExecute();
		}

		protected Address fetchAddress(String... params) {
			Logger.logInfo("UpdateAddressActivity", "从网络获取地址");
			// Uses the member loaded in loadMemberAddress, which always runs before this task can
			// start.
			return AddressApi.getShippingAddress(member.getId());
		}

		protected void onAddressLoaded(Address result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			fillAddressForm(result);
		}

		@Override
		protected void onCancelled() {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			super.onCancelled();
		}
	}

	/**
	 * 显示进度对话框
	 */
	private void showLoadingDialog() {
		// The dialog is indeterminate and cancelable, so Back can dismiss it while the request
		// keeps running.
		progressDialog = ProgressDialog.show(UpdateAddressActivity.this, null,
				"加载中，请稍候...", true, true);
	}

	/**
	 * 填充地址信息编辑框
	 * 
	 * @param address
	 */
	private void fillAddressForm(Address address) {
		try {
			// 网络未获取到地址时填充默认信息
			if (address == null) {
				linkmanEdit.setText(member.getNickName());
				areaText.setText("暂未选择地区");
				TelephonyManager phoneManager = (TelephonyManager) this
						.getSystemService(Context.TELEPHONY_SERVICE);
				String tel = null;
				try {
					// Reading the line number can throw SecurityException without the phone-state
					// permission; in that case a hint is shown instead.
					tel = phoneManager.getLine1Number();
				} catch (SecurityException e) {
					Logger.logError("UpdateAddressActivity", "getLine1Number: " + e);
				}
				if (tel != null && !tel.equals("")) {
					phoneEdit.setText(tel);
				} else {
					phoneEdit.setHint("暂未填写手机号码");
				}
				streetEdit.setHint("暂未填写详细地址");
				codeEdit.setHint("暂未填写邮政编码");

				String pro = AppPreferences
								.getProvince(getApplicationContext());
				String cit = AppPreferences
								.getCityName(getApplicationContext());
				String area = AppPreferences.getArea(getApplicationContext());

				// Null member region parts become "", so the concatenation below only tests
				// whether any of them has text.
				String Pro = AppPreferences.getMembers(getApplicationContext())
						.getProvince() == null ? "" : AppPreferences
						.getMembers(getApplicationContext()).getProvince();
				String Cit = AppPreferences.getMembers(getApplicationContext())
						.getCity() == null ? "" : AppPreferences
						.getMembers(getApplicationContext()).getCity();
				String Area = AppPreferences.getMembers(getApplicationContext())
						.getArea() == null ? "" : AppPreferences
						.getMembers(getApplicationContext()).getArea();

				// Region source order: preference values first, then the member's own fields, then
				// the placeholder; for example, pro, cit and area all "" but Pro "Hubei" means the
				// member fields are used.
				if (!("".equals(pro + cit + area))) {
					areaText.setText(pro + " " + cit + " " + area);
				} else if (!("".equals(Pro + Cit + Area))) {
					areaText.setText(Pro + " " + Cit + " " + Area);
				} else {
					areaText.setText("暂未选择地区");
				}

			} else {
				linkmanEdit.setText(address.getLinkman());
				phoneEdit.setText(address.getPhone());
				areaText.setText(address.getProvince() + " "
						+ address.getCity() + " " + address.getArea());
				streetEdit.setText(address.getStreet());
				codeEdit.setText(address.getCode());
				Logger.logInfo("UpdateAddressActivity", "从网络获取收货地址，并且保存地址对象到members对象中");
				// Caching the fetched address means the next loadMemberAddress fills from local
				// data and skips the network.
				member.setAddress(address);
				AppPreferences.saveMembers(this, member);
			}
		} catch (Exception e) {
			Logger.logError("UpdateAddressActivity", "fillAddressForm: " + e);
		}

	}

	/**
	 * 注册界面控件相关事件监听程序
	 */
	private void bindListeners() {
		// 注册控件事件监听程序
		returnLayout.setOnClickListener(returnClickListener);

		submitButton.setOnClickListener(submitClickListener);

		areaLayout.setOnClickListener(areaClickListener);
	}

	/**
	 * 启动更新收货地址任务
	 */
	public void startSaveAddress() {

		// 判断网络是否可用
		if (!NetworkUtils.isNetworkAvailable(UpdateAddressActivity.this)) {
			new MyDialog(UpdateAddressActivity.this).showInfoDialog("提示", "网络不可用，请检查");
		} else {
			saveTask = new SaveAddressTask();
			// The task reads the fields at run time, so validateForm must already have filled
			// them.
			saveTask.execute(new String[0]);
		}

	}

	/**
	 * 处理保存地址数据结果
	 * 
	 * @param result
	 */
	private void handleSaveResult(Result result) {
		try {
			// Code 0 or no result at all is reported as failure; code 2 gets the same message, and
			// any other code shows nothing.
			if (result == null || result.getCode() == 0) {
				MyDialog myDialog = new MyDialog(UpdateAddressActivity.this);
				myDialog.showInfoDialog("提示", "更新失败！");
			} else if (result.getCode() == 1) {
				// A new Address is built from the validated fields rather than reread from the
				// views, so the cache matches exactly what was sent.
				Members members = AppPreferences.getMembers(this);
				Address ad = new Address();
				ad.setLinkman(linkman);
				ad.setPhone(phone);
				ad.setProvince(province);
				ad.setCity(city);
				ad.setArea(area);
				ad.setStreet(street);
				ad.setCode(code);
				members.setAddress(ad);
				AppPreferences.saveMembers(this, members);
				Toast.makeText(this, "更新成功！", Toast.LENGTH_SHORT)
						.show();
			} else if (result.getCode() == 2) {
				MyDialog myDialog = new MyDialog(UpdateAddressActivity.this);
				myDialog.showInfoDialog("提示", "更新失败！");
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 用于保存收货地址的任务类
	 * 
	 */
	private class SaveAddressTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			return callSaveApi((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onSaveResult((Result) result);
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog();
			super.onPreExecute();
		}

		protected Result callSaveApi(String... params) {
			// The id is turned into a string with + "", while the load call passes the id as it
			// is.
			return AddressApi.modifyAddress(member.getId() + "", linkman,
					phone, province, city, area, street, code);
		}

		protected void onSaveResult(Result result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			handleSaveResult(result);
		}

		@Override
		protected void onCancelled() {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			super.onCancelled();
		}
	}

	/**
	 * 表单验证
	 * 
	 * @return
	 */
	final boolean validateForm() {
		// Region values come from the cached member's address, since the label is display-only;
		// with no cached address, province, city and area keep their previous values, null at
		// first.
		Members members = AppPreferences.getMembers(this);
		linkman = linkmanEdit.getText().toString();
		phone = phoneEdit.getText().toString();
		street = streetEdit.getText().toString();
		code = codeEdit.getText().toString();

		if (members.getAddress() != null
				&& !"".equals(members.getAddress())) {
			Logger.logError("UpdateAddressActivity", "member.getAddress().getProvince():" + members.getAddress().getProvince());
			province = members.getAddress().getProvince() == null ? ""
					: members.getAddress().getProvince();
			city = members.getAddress().getCity() == null ? "" : members
					.getAddress().getCity();
			area = members.getAddress().getArea() == null ? "" : members
					.getAddress().getArea();
		}

		boolean formIsValid = true;
		MyDialog myDialog = new MyDialog(UpdateAddressActivity.this);

		// Checks run in order and stop at the first failure, so only one dialog is shown per
		// attempt.
		if (linkman == null || "".equals(linkman)) {
			myDialog.showInfoDialog("提示", "请输入收货人姓名！");
			formIsValid = false;
		} else if (phone == null || "".equals(phone)) {
			myDialog.showInfoDialog("提示", "请输入联系人电话！");
			formIsValid = false;
		} else if (phone.length() < 11 || phone.length() > 11) {
			myDialog.showInfoDialog("提示", "联系人电话长度有误！");
			formIsValid = false;
		} else if (province == null || city == null || area == null
				|| (province + city + area).length() < 5) {
			myDialog.showInfoDialog("提示", "请选择地区！");
			formIsValid = false;
		} else if (street == null || "".equals(street)) {
			myDialog.showInfoDialog("提示", "请填写详细地址信息！");
			formIsValid = false;
		} else if (code == null || "".equals(code)) {
			myDialog.showInfoDialog("提示", "请输入邮政编码！");
			formIsValid = false;
		} else if (code.length() < 6 || code.length() > 6) {
			myDialog.showInfoDialog("提示", "邮政编码有误！");
			formIsValid = false;
		}

		return formIsValid;

	}

	

}
