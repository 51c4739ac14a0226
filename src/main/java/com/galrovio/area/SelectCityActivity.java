/*
 * Middle step of the picker. It reads the province id left in the shared selections map, loads
 * that province's cities in the background and lists them. A tap stores the city's id and name in
 * the same map and opens the area screen, which reads them. The screen registers itself with the
 * application, so the area screen and its callback can close it through finishActivitiesOfClass. A
 * progress dialog covers the load and is dismissed on completion, cancellation or destroy.
 */
package com.galrovio.area;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrovio.adapter.CityAdapter;
import com.galrovio.base.City;
import com.galrovio.location.MyApplication;
import com.galrovio.main.BaseActivity;
import com.galrovio.main.R;
import com.galrovio.api.AddressApi;
import com.galrovio.utils.NetworkUtils;
import com.galrovio.utils.MyDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择市
 */
public class SelectCityActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView listView = null;
	private CityAdapter adapter = null;
	private List<City> cities = null;
	private int provinceId;
	LinearLayout returnLayout;
	private TextView titleText;

	private ProgressDialog progressDialog = null;
	private LoadCitiesTask loadTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registration is what lets finishActivitiesOfClass find and close this screen later.
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_select_address);
		initViews();
		loadCitiesIfEmpty();
	}

	private void initViews() {
		returnLayout= (LinearLayout) findViewById(R.id.returnLin);
		titleText=(TextView) findViewById(R.id.my_trends_textview2);
		titleText.setText("所在市");
		returnLayout.setOnClickListener(new CityActivityLauncher(this));
		listView = (ListView) findViewById(R.id.select_address_listview);
		cities = new ArrayList<City>();
		adapter = new CityAdapter(this,cities);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
		// 获取上一级省份的id
		provinceId = (Integer) SelectProvinceActivity.selections.get("provinceID");
		// The province screen must have put "provinceID" before opening this screen, because the
		// cast above unboxes it.
		Log.v("获取上一级省份的id", "id=============" + provinceId);
	}

	public void loadCitiesIfEmpty() {
		if (cities == null || cities.size() == 0) {
			startLoad();
		}
	}

	private void startLoad() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			new MyDialog(this).showInfoDialog("提示", "网络不可用，请检查！");
		} else {
			loadTask = new LoadCitiesTask();
			// The String[] becomes the params array itself, so the cast in doInBackground
			// succeeds.
			loadTask.execute(new String[0]);
			Log.v("加载省份异步任务", "开始加载");
		}
	}

	private class LoadCitiesTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {

			return fetchCities((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {

			onCitiesLoaded((List<City>) result);
		}

		@Override
		protected void onPreExecute() {

			showProgressDialog();
			super.onPreExecute();
		}

		protected List<City> fetchCities(String... params) {

			return AddressApi.listCities(provinceId);
		}

		protected void onCitiesLoaded(List<City> newCities) {
			if (progressDialog != null)
				progressDialog.dismiss();
			showCities(newCities);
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

	private void showCities(List<City> newCities) {
		if (newCities != null && newCities.size() != 0) {
			Log.v("加载城市size===============", newCities.size() + "");
			// Appends rather than replaces, which is why loading runs only while the list is
			// empty.
			cities.addAll(newCities);
			adapter.notifyDataSetChanged();
		} else {
			// With no cities there is nothing to pick, so the dialog's button closes every
			// registered city screen.
			new MyDialog(this,dialogClickListener).showInfoDialog("提示", "无数据");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Both entries overwrite any left by an earlier pick, so the area screen reads the latest
		// city.
		SelectProvinceActivity.selections.put("cityID", cities.get(position).getId());
		SelectProvinceActivity.selections.put("city", cities.get(position).getCity());

		Intent intent = new Intent();
		intent.setClass(this, SelectAreaActivity.class);
		startActivity(intent);

	}

	/**
	 * Created along with the activity and ignores which button was pressed; any click closes all
	 * registered city screens.
	 */
	public DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			MyApplication.getInstance().finishActivitiesOfClass(SelectCityActivity.class);

		}
	};

	@Override
	public void onBackPressed() {
		// Only the city entries are dropped here; the flag and province stay for a later area
		// screen to read.
		SelectProvinceActivity.selections.remove("cityID");
		SelectProvinceActivity.selections.remove("city");
		super.onBackPressed();
		// Runs after the default back handling and closes any other city screens still registered.
		MyApplication.getInstance().finishActivitiesOfClass(SelectCityActivity.class);
	}

	@Override
	protected void onDestroy() {
		if (loadTask != null)
			loadTask.cancel(true);
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		super.onDestroy();
		// When this screen is destroyed, other registered city screens are closed too.
		MyApplication.getInstance().finishActivitiesOfClass(SelectCityActivity.class);
	}

}
