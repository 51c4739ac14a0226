/*
 * First step of the picker and owner of the static selections map that the three screens use to
 * pass values; the map outlives any one screen. Each creation clears the map and seeds it with the
 * "flag" extra from the launching intent. Taps here add "provinceID" and "province", the city
 * screen adds "cityID" and "city", and the area screen adds "area" and acts on the flag. Provinces
 * load in the background whenever the screen resumes with an empty list. Back clears the map so
 * the next run starts empty.
 */
package com.galrovio.area;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrovio.adapter.ProvinceAdapter;
import com.galrovio.base.Province;
import com.galrovio.location.MyApplication;
import com.galrovio.main.BaseActivity;
import com.galrovio.main.R;
import com.galrovio.api.AddressApi;
import com.galrovio.utils.Logger;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择省
 */
public class SelectProvinceActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView listView = null;
	private ProvinceAdapter adapter = null;
	private List<Province> provinces = null;
	// 中转站，用来在activity中传值
	public static Map<String, Object> selections = new HashMap<String, Object>();
	private String flag;
	LinearLayout returnLayout;
	private TextView titleText;

	private ProgressDialog progressDialog = null;
	private LoadProvincesTask loadTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_select_address);
		initViews();
	}

	private void initViews() {
		returnLayout= (LinearLayout) findViewById(R.id.returnLin);
		titleText=(TextView) findViewById(R.id.my_trends_textview2);
		titleText.setText("所在省份");
		returnLayout.setOnClickListener(new ProvinceActivityLauncher(this));
		listView = (ListView) findViewById(R.id.select_address_listview);
		provinces = new ArrayList<Province>();
		adapter = new ProvinceAdapter(this, provinces);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
		// 获取传来的flag，用来分辨是修改哪个字段
		flag = getIntent().getExtras().getString("flag");
		// The launching intent must carry a "flag" extra, read above. Clearing the map drops
		// values from an earlier unfinished pick before the new flag is stored.
		selections.clear();
		selections.put("flag", flag);
		Logger.logError(SelectProvinceActivity.class.getSimpleName(), "用于识别不同的地区修改的flag======" + flag);
	}

	/**
	 * 列表为空时加载省份
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Loading runs on resume, so an empty list left by an unavailable network is retried on
		// the next resume. A filled list is not loaded again when the user returns from the city
		// screen.
		if (provinces == null || provinces.size() == 0) {
			startLoad();
		}
	}

	// 加载省份
	private void startLoad() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			new MyDialog(this).showInfoDialog("提示", "网络不可用，请检查！");
		} else {
			loadTask = new LoadProvincesTask();
			// The String[] becomes the params array itself, which is why the cast in
			// doInBackground holds.
			loadTask.execute(new String[0]);
			Logger.logError(SelectProvinceActivity.class.getSimpleName(), "加载省份异步任务  开始加载");
		}
	}

	private class LoadProvincesTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {

			return fetchProvinces((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {

			onProvincesLoaded((List<Province>) result);
		}

		@Override
		protected void onPreExecute() {

			// 显示进度对话框
			showProgressDialog();
			super.onPreExecute();
		}

		protected List<Province> fetchProvinces(String... params) {

			return AddressApi.listProvinces();
		}

		protected void onProvincesLoaded(List<Province> newProvinces) {
			if (progressDialog != null)
				progressDialog.dismiss();
			showProvinces(newProvinces);
		}

		@Override
		protected void onCancelled() {
			if (progressDialog != null)
				progressDialog.dismiss();
			super.onCancelled();
		}
	}

	private void showProgressDialog() {

		progressDialog = ProgressDialog.show(this, null, "加载中，请稍候...", true, true);
	}

	private void showProvinces(List<Province> newProvinces) {

		if (newProvinces != null && newProvinces.size() != 0) {
			Logger.logError(SelectProvinceActivity.class.getSimpleName(), "加载省份数据size===============" + newProvinces.size());

			// Rows are appended, not replaced; the empty check in onResume keeps them from
			// doubling.
			provinces.addAll(newProvinces);
			adapter.notifyDataSetChanged();
		} else {
			new MyDialog(this).showInfoDialog("提示", "无数据");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Logger.logError(SelectProvinceActivity.class.getSimpleName(), "点击了第" + position + "项");
		// The id becomes the city screen's query key; the name is kept for the final update or
		// address.
		selections.put("provinceID", provinces.get(position).getId());
		selections.put("province", provinces.get(position).getProvince());

		Intent intent = new Intent();
		intent.setClass(this, SelectCityActivity.class);
		startActivity(intent);
	}
	@Override
	public void onBackPressed() {
		// Clearing before leaving means no value from this run reaches the next one.
		selections.clear();
		super.onBackPressed();
	}
	@Override
	protected void onDestroy() {
		if (loadTask != null)
			loadTask.cancel(true);
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		super.onDestroy();
		// When this screen is destroyed, any other registered province screens are closed too.
		MyApplication.getInstance().finishActivitiesOfClass(SelectProvinceActivity.class);
	}
}
