/*
 * Last step of a three-screen province, city and area picker. It reads the city id that the city
 * screen left in the shared selections map, loads that city's areas in the background and lists
 * them. A tap stores the area and then acts on the "flag" entry. With "activityArea", a thread
 * updates the member's location on the server and the handler reports the result. With
 * "takeGoodsArea", the three names go straight into the locally stored member's address. Otherwise
 * code 300 is posted. Each path ends by closing the picker screens.
 */
package com.galrovio.area;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrovio.adapter.AreaAdapter;
import com.galrovio.base.Address;
import com.galrovio.base.Area;
import com.galrovio.base.Members;
import com.galrovio.location.MyApplication;
import com.galrovio.main.BaseActivity;
import com.galrovio.main.R;
import com.galrovio.api.AddressApi;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.Logger;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择区
 */
public class SelectAreaActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView listView = null;
	private AreaAdapter adapter = null;
	private List<Area> areas = null;
	private int cityId;
	private LinearLayout returnLayout;
	private TextView titleText;

	/**
	 * Kept in a field so the task's callbacks and onDestroy can dismiss it.
	 */
	private ProgressDialog progressDialog = null;
	private LoadAreasTask loadTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_select_address);
		initViews();
		loadAreasIfEmpty();
	}

	private void initViews() {
		returnLayout= (LinearLayout) findViewById(R.id.returnLin);
		titleText=(TextView) findViewById(R.id.my_trends_textview2);
		titleText.setText("所在区");
		returnLayout.setOnClickListener(new AreaActivityLauncher(this));
		listView = (ListView) findViewById(R.id.select_address_listview);
		areas = new ArrayList<Area>();
		adapter = new AreaAdapter(this,areas);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);

		// 获取上一级城市的id
		cityId = (Integer) SelectProvinceActivity.selections.get("cityID");
		// The city screen must have stored "cityID" before opening this screen, because the cast
		// above unboxes it.
		Logger.logVerbose(SelectAreaActivity.class.getSimpleName(), "获取上一级城市的id=============" + cityId);
	}

	/**
	 * areas is never null after initViews; loading only while it is empty matters because
	 * showAreas appends instead of replacing.
	 */
	public void loadAreasIfEmpty() {
		if (areas == null || areas.size() == 0) {
			startLoad();
		}
	}

	private void startLoad() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			new MyDialog(this).showInfoDialog("提示", "网络不可用，请检查！");
		} else {
			loadTask = new LoadAreasTask();
			// The String[] passed here becomes the params array itself, which is why the cast to
			// String[] in doInBackground holds; the parameters are not used.
			loadTask.execute(new String[0]);
			Logger.logVerbose(SelectAreaActivity.class.getSimpleName(), "加载省份异步任务  开始加载");
		}
	}

	private class LoadAreasTask extends AsyncTask{

		@Override
		protected Object doInBackground(Object... params) {

			// Runs on a worker thread; only the network call happens here, and the list is handed
			// to onPostExecute on the main thread.
			return fetchAreas((String[])params);
		}

		@Override
		protected void onPostExecute(Object result) {

			// Not called once the task is cancelled, so a destroyed screen gets no list update.
			onAreasLoaded((List<Area>)result);
		}

		@Override
		protected void onPreExecute() {

			showProgressDialog();
			super.onPreExecute();
		}

		protected List<Area> fetchAreas(String... params) {
			return AddressApi.listAreas(cityId);
		}

		protected void onAreasLoaded(List<Area> newAreas) {
			if (progressDialog != null)
				progressDialog.dismiss();
			showAreas(newAreas);
		}

		@Override
		protected void onCancelled() {
			if (progressDialog != null)
				progressDialog.dismiss();
			super.onCancelled();
		}
	}

	private void showProgressDialog() {
		// Indeterminate and cancelable: back closes the dialog but does not stop the task.
		progressDialog = ProgressDialog.show(this, null, "加载中，请稍候...", true, true);
	}

	private void showAreas(List<Area> newAreas) {
		// A null or empty result, as from a failed request, shows a "no data" dialog and leaves
		// the list empty.
		if (newAreas != null && newAreas.size() != 0) {
			Logger.logVerbose(SelectAreaActivity.class.getSimpleName(), "加载区数据size===============" + newAreas.size());
			areas.addAll(newAreas);
			adapter.notifyDataSetChanged();
			Logger.logVerbose(SelectAreaActivity.class.getSimpleName(), "刷新区数据适配器  刷新成功");
		} else {
			new MyDialog(this).showInfoDialog("提示", "无数据");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Logger.logVerbose(SelectAreaActivity.class.getSimpleName(), "点击了第" + position + "项");
		// The tapped area's name is stored so that all three names are then read back from the
		// shared map.
		SelectProvinceActivity.selections.put("area", areas.get(position).getArea());

		province = (String) SelectProvinceActivity.selections.get("province");
		city = (String) SelectProvinceActivity.selections.get("city");
		area = (String) SelectProvinceActivity.selections.get("area");
		// 获取flag，用来分辨是修改哪个字段
		String flag = (String) SelectProvinceActivity.selections.get("flag");
		Logger.logVerbose(SelectAreaActivity.class.getSimpleName(), "最终获得的省市区结果是" + province + city + area);
		Logger.logVerbose(SelectAreaActivity.class.getSimpleName(), "修改地区的flag是" + flag);
		Logger.logVerbose(SelectAreaActivity.class.getSimpleName(), "flag和activityArea比较的结果是" + flag.equals("activityArea"));
		Logger.logVerbose(SelectAreaActivity.class.getSimpleName(), "flag和takeGoodsArea比较的结果是" + flag.equals("takeGoodsArea"));
		// 分辨修改什么字段,进行相应操作
		if (province != null && !"".equals(province) && province != null && !"".equals(province) && province != null
			&& !"".equals(province) && flag.equals("activityArea")) {
			// The flag was put in the map by the province screen and picks which record the area
			// updates; the runnable reads province, city and area from the fields just assigned.
			new Thread(runnable).start();
		} 
		// 修改member中所存的收货地址地区
		else if (province != null && !"".equals(province) && city != null && !"".equals(city) && area != null
			&&!"".equals(area) && flag.equals("takeGoodsArea")) {
			Logger.logVerbose(SelectAreaActivity.class.getSimpleName(), "修改收货地址的地区");

			Members members = AppPreferences.getMembers(getApplicationContext());
			// A member with no address gets a new one holding the three names; an existing address
			// is updated in place before the member is saved back.
			if (members.getAddress() == null) {
				Address address = new Address();
				address.setProvince(province);
				address.setCity(city);
				address.setArea(area);
				members.setAddress(address);
				Logger.logVerbose(SelectAreaActivity.class.getSimpleName(), "members.getAddress()==null,  保存Address");
			} else {
				members.getAddress().setProvince(province);
				members.getAddress().setCity(city);
				members.getAddress().setArea(area);
				Logger.logVerbose(SelectAreaActivity.class.getSimpleName(), "members.getAddress()不为空,保存Address");
			}

			AppPreferences.saveMembers(getApplicationContext(), members);
			Toast.makeText(this, "选择地区成功", Toast.LENGTH_SHORT).show();

			MyApplication.getInstance().finishActivitiesOfClass(SelectAreaActivity.class);
			MyApplication.getInstance().finishActivitiesOfClass(SelectProvinceActivity.class);
			MyApplication.getInstance().finishActivitiesOfClass(SelectCityActivity.class);
		} else {
			// Code 300 goes to the same callback, which shows the failure toast and closes the
			// picker screens.
			Message msg = new Message();
			msg.what = 300;// 出错
			handler.sendMessage(msg);
		}

	}

	// 当发送修改请求后，根据返回结果，显示不同的修改结果
	Handler handler = new Handler(new AreaUpdateCallback(this));

	/**
	 * These fields are package-private so the runnable and the callback can read the picked names.
	 * The handler above is built on the thread that constructs the activity, so its callback runs
	 * there even when the worker thread posts to it.
	 */
	String province, city, area;
	// 修改地区的后台任务
	private Runnable runnable = new AreaUpdateRunnable(this);

	@Override
	public void onBackPressed() {
		// Only the city entries are dropped here; the flag and province stay for a later area
		// screen to read.
		SelectProvinceActivity.selections.remove("cityID");
		SelectProvinceActivity.selections.remove("city");
		// 结束所有SelectCityActivity的实例
		MyApplication.getInstance().finishActivitiesOfClass(SelectCityActivity.class);
		// The city screens are closed first; then the default back handling finishes this screen.
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Cancelling with interruption keeps onPostExecute from updating this screen after it is
		// gone.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroy();
	}
}
