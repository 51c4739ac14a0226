/*
 * Shows a grid of latest works and loads them page by page. The first page loads through
 * loadIfEmpty; later pages load when RefreshBroadcastReceiver gets a broadcast that increments the
 * page counter. Each load runs an AsyncTask whose result is appended to the list the adapter
 * shares. Depending on the outcome and pageType, a broadcast is sent back to report an empty or
 * failed page (type 1) or new data (type 2). Like taps record the clicked position and run
 * loadRunnable on a new thread. onPraiseResult then bumps that photo's like count.
 */
package com.galrovio.fragment4app;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.galrovio.adapter.OpusLatestAdapter;
import com.galrovio.api.OpusApi;
import com.galrovio.base.Photo;
import com.galrovio.base.Result;
import com.galrovio.main.OpusReviewActivity;
import com.galrovio.main.R;
import com.galrovio.photo.OpusDetailActivity;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;
import com.galrovio.utils.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class OpusLatestFragment extends Fragment implements AdapterView.OnItemClickListener {
	private static String logTag = "OpusLatestFragmenta";

	List<Photo> photos;
	NoScrollGridView photoGrid;
	OpusLatestAdapter adapter;

	ProgressDialog loadingDialog;
	private Toast toast;
	RefreshBroadcastReceiver refreshReceiver;
	/**
	 * Set by the constructor, or filled in lazily by getHostContext.
	 */
	private Context context=null;
	
	public Context getHostContext() {
		// When no context was given, the activity is taken and cached. If called before the
		// fragment is attached, null is returned and the next call tries again.
		context=context==null?getActivity():context;
		return context;
	}
	/**
	 * Restored from the arguments in onCreate and sent to the API as a string.
	 */
	int userId=0;

	int photoId;
	int memberId;

	/**
	 * Index of the photo whose like was last tapped; onPraiseResult increments the count at this
	 * index.
	 */
	int clickedPosition = 0;

	private Runnable loadRunnable = new LatestSyncRunnable(this);
	/**
	 * Static, so every instance shares one counter. onCreate resets it, the refresh receiver
	 * increments it, and a null page result decrements it.
	 */
	public static int pageIndex = 1;
	/**
	 * Chooses which broadcast onPhotosLoaded sends back for later pages; it comes from the refresh
	 * intent's pageType extra.
	 */
	private int pageType = 1;

	public OpusLatestFragment() {
		
	}

	public OpusLatestFragment(Context context, int userId) {
		super();
		this.context = context;
		this.userId = userId;
		// Kept in the arguments too, which a fragment the system restores through the empty
		// constructor gets back.
		Bundle arguments = new Bundle();
		arguments.putInt("userId", userId);
		setArguments(arguments);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			userId = getArguments().getInt("userId");
		}
		
		photos = new ArrayList<Photo>();
		// Each new fragment starts from page one, which also resets the counter for any other live
		// instance.
		pageIndex = 1;

		// The adapter is given this same list object, so addAll plus notifyDataSetChanged later
		// shows new items without a new adapter.
		adapter = new OpusLatestAdapter(getHostContext(), photos,
				new ReviewClickListener(), new PhotoClickListener());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.opus_latest_fragme, null);
		// 照片们
		photoGrid = (NoScrollGridView) v.findViewById(R.id.mystaggere_gv);
		photoGrid.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		photoGrid.setOnItemClickListener(this);

		// A receiver is registered each time the view is created; onDestroyView unregisters it and
		// clears the field.
		refreshReceiver = new RefreshBroadcastReceiver();
		getHostContext().registerReceiver(refreshReceiver,
				new IntentFilter(
						"com.galrovio.main.OpusLatestFragmenta.RefreshBroadcastReceiver"));
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getHostContext(),
				OpusDetailActivity.class);
		// The position indexes photos directly, because the grid's adapter is built on that list
		// in the same order.
		intent.putExtra("photoid", photos.get(position).getPhotoId());
		intent.putExtra("photo", photos.get(position));
		getHostContext().startActivity(intent);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			if (null != refreshReceiver){
				getHostContext().unregisterReceiver(refreshReceiver);
				refreshReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Loads only when nothing is shown yet; later pages arrive only through the refresh receiver.
	 * With no network it shows a toast and starts no task.
	 */
	public void loadIfEmpty() {
		if (photos == null || photos.size() == 0) {
			if (!NetworkUtils.isNetworkAvailable(getHostContext())) {
				Toast.makeText(getHostContext(), "网络不可用，请检查", Toast.LENGTH_SHORT)
						.show();
			} else {
				startLoadTask();
			}
		}
	}

	private void startLoadTask() {
		LoadPhotosTask loadTask = new LoadPhotosTask();
		loadTask.execute();
	}

	/**
	 * "加载"进度框
	 */
	private void showLoadingDialog() {
		loadingDialog = ProgressDialog.show(getHostContext(), null,
				"加载中，请稍候...", true, true);
	}

	private class LoadPhotosTask extends AsyncTask<String, Void, List<Photo>> {

		@Override
		protected void onPreExecute() {
			// The blocking dialog appears only for page one; later pages load in the background
			// without it.
			if (pageIndex == 1) {
				showLoadingDialog();
			}
			super.onPreExecute();
		}

		@Override
		protected List<Photo> doInBackground(String... params) {
			return loadInBackground(params);
		}

		protected List<Photo> loadInBackground(String... params) {
			// Runs off the main thread and reads userId and pageIndex as they are at that moment;
			// for example, userId 7 and page 2 request ("7", "listForLatestOpus", 2).
			List<Photo> photoList = OpusApi.listOpusByUrl(userId + "", "listForLatestOpus", pageIndex);
			return photoList;
		}

		@Override
		protected void onPostExecute(List<Photo> result) {
			showPhotos(result);
		}

		protected void showPhotos(List<Photo> photos) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			// onPostExecute runs on the main thread, where the list and adapter can be changed.
			onPhotosLoaded(photos);
		}

		@Override
		protected void onCancelled() {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			super.onCancelled();
		}
	}

	/**
	 * A null result counts as a failure, an empty list as no more data, and anything else as new
	 * rows. Page one sends no broadcast in any case.
	 */
	private void onPhotosLoaded(List<Photo> photos) {
		try {
			if (photos == null) {
				if (pageIndex > 1) {
					switch (pageType) {
					case 1:
						Intent intent = new Intent(
								"com.galrovio.main.ActiveDetailsActivityNew.RefreshBroadcastReceiver");
						intent.putExtra("type", 1);
						getHostContext().sendBroadcast(intent);
						break;
					case 2:
						Intent intent2 = new Intent(
								"com.galrovio.photo.OpusDetailActivityNew.UpdateDataBroadcastReceiver");
						intent2.putExtra("type", 1);
						getHostContext().sendBroadcast(intent2);
						break;
					default:
						break;
					}
					// The failed page is asked for again on the next pull.
					pageIndex--;
				}
			} else if (photos.size() == 0) {
				// An empty page leaves pageIndex unchanged. If page 3 comes back empty, the next
				// refresh increments to 4 and asks for page 4.
				if (pageIndex > 1) {
					switch (pageType) {
					case 1:
						Intent intent = new Intent(
								"com.galrovio.main.ActiveDetailsActivityNew.RefreshBroadcastReceiver");
						intent.putExtra("type", 1);
						getHostContext().sendBroadcast(intent);
						break;
					case 2:
						Intent intent2 = new Intent(
								"com.galrovio.photo.OpusDetailActivityNew.UpdateDataBroadcastReceiver");
						intent2.putExtra("type", 1);
						getHostContext().sendBroadcast(intent2);
						break;
					default:
						break;
					}
				}
			} else {
				// Pages accumulate: each result is appended after the rows already shown.
				this.photos.addAll(photos);
				adapter.notifyDataSetChanged();
				if (pageIndex > 1) {
					// Only pageType 1 is told about new data; pageType 2 gets no success
					// broadcast.
					switch (pageType) {
					case 1:
						Intent intent = new Intent(
								"com.galrovio.main.ActiveDetailsActivityNew.RefreshBroadcastReceiver");
						intent.putExtra("type", 2);
						getHostContext().sendBroadcast(intent);
						break;
					default:
						break;
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public Handler handler = new LatestFragmentHandler(this);

	@Override
	public void onDestroy() {

		super.onDestroy();

		try {
			// Unregisters only if onDestroyView left the field set; a failure from unregistering
			// is caught and printed.
			if (null != refreshReceiver){
				getHostContext().unregisterReceiver(refreshReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 点赞监听类
	public class PhotoClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The view's tag must hold the row position as text; for example, tag "4" selects
			// photos.get(4), and a non-numeric tag throws NumberFormatException.
			clickedPosition = Integer.parseInt(v.getTag().toString());
			photoId = photos.get(clickedPosition).getPhotoId();
			memberId = photos.get(clickedPosition).getMemberId();
			praisePhoto();
		}
	}

	private void praisePhoto() {
		// With no network, a dialog is shown and no thread is started.
		if (!NetworkUtils.isNetworkAvailable(getHostContext())) {
			MyDialog mDialog = new MyDialog(
					getHostContext());
			mDialog.showInfoDialog("提示", "网络不可用，请检查");
		} else {
			// Each tap starts a new thread running the same loadRunnable instance.
			new Thread(loadRunnable).start();
		}
	}

	// 评论监听
	public class ReviewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int position = Integer.parseInt(v.getTag().toString());
			Intent intent = new Intent(getHostContext(),
					OpusReviewActivity.class);
			intent.putExtra("photo", photos.get(position));
			getHostContext().startActivity(intent);

		}
	}

	/**
	 * 内部类 广播监听类
	 * 
	 */
	public class RefreshBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			// A missing extra falls back to 1.
			pageType = intent.getIntExtra("pageType", 1);
			// For example, at page 1 a broadcast moves to page 2 and loads it. If that load
			// returns null, onPhotosLoaded moves back to 1.
			pageIndex++;// 加载下一页
			startLoadTask();
		}
	}

	void onPraiseResult(Result resultPhoto) {
		// Code 1 is success, while null, 0 and 2 show a failure dialog; any other code changes
		// nothing.
		if (resultPhoto == null || resultPhoto.getCode() == 0) {
			new MyDialog(
					getHostContext()).showInfoDialog("提示", "失败！");
		} else if (resultPhoto.getCode() == 1) {
			Toast.makeText(getHostContext(), "赞成功！", Toast.LENGTH_LONG)
					.show();
			// Bumps the local count by one rather than reloading the page.
			photos.get(clickedPosition).setPraise(
					photos.get(clickedPosition).getPraise() + 1);
			adapter.notifyDataSetChanged();
		} else if (resultPhoto.getCode() == 2) {
			MyDialog mDialog = new MyDialog(getHostContext());
			mDialog.showInfoDialog("提示", "失败！");
		}
	}


	void showToast(String msg) {
		// Reuses one Toast, so a new message replaces the text of the current one.
		if (toast == null) {
			toast = Toast.makeText(getHostContext(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}
}
