/*
 * Shows a ranked list of photos for one rank category: a background task fetches one page at a
 * time, the first photo of page 1 fills a featured header with image, avatar, nickname and counts,
 * and the remaining photos go into a grid whose adapter wraps the shared photos list. Later pages
 * are requested whenever the refresh broadcast arrives, and the outcome of those pages is reported
 * through another broadcast. Praise taps from the header or a grid cell first record actionType,
 * targetPhotoId, targetMemberId and, for cells, position, then start praiseRunnable on a new
 * thread. handlePraiseResult reads those same fields back to decide which count to update.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrovio.adapter.RankOpusAdapter;
import com.galrovio.api.OpusApi;
import com.galrovio.base.Photo;
import com.galrovio.base.Result;
import com.galrovio.image.DisplayOptions;
import com.galrovio.main.OpusReviewActivity;
import com.galrovio.main.R;
import com.galrovio.member.FrientDataActivity;
import com.galrovio.photo.OpusDetailActivity;
import com.galrovio.utils.CircleImageView;
import com.galrovio.utils.MedalImageController;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;
import com.galrovio.utils.NoScrollGridView;
import com.galrovio.utils.SelectableRoundedImageView;
import com.galrovio.utils.ServerConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OpusRankFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * The class's simple name with "a" appended, sent as the "pageName" extra whenever a detail
	 * screen is opened from here.
	 */
	private static String pageName = OpusRankFragment.class.getSimpleName()+"a";
	private Context context = null;
	/**
	 * Sent to OpusApi as a decimal string to choose the ranking; restored from the arguments in
	 * onCreate.
	 */
	int rankType = 0;
	List<Photo> photos;
	RankOpusAdapter photoAdapter;
	ProgressDialog progressDialog;
	/**
	 * Page 1 fills the header and the grid, and each refresh broadcast adds one. A failed (null)
	 * later page is rolled back, so the next broadcast asks for the same page again.
	 */
	private int page = 1;
	private int actionType = 0;// 1点赞首图 2点赞列表项
	int targetPhotoId;// 定位区分
	int targetMemberId;// 定位区分
	/**
	 * Grid index of the cell last praised; PraiseClickListener writes it and handlePraiseResult
	 * reads it when actionType is 2.
	 */
	int position = 0;
	/**
	 * Starts at 1 with the two-argument constructor and at 0 otherwise, and rises by one in every
	 * showPhotos call. onPreExecute shows the progress dialog only when page is 1 and loadCount is
	 * above 1, so a page-1 reload shows it while the first load does not.
	 */
	private int loadCount = 0;
	FrameLayout medalRoot;
	CircleImageView medalImageView;

	/* 控件 **/
	private SelectableRoundedImageView rankPhotoView;
	ImageView userPhotoView;
	private TextView nicknameView;
	private TextView reviewCountView;
	private TextView praiseCountView;
	NoScrollGridView gridView;
	LinearLayout contentLayout;
	LinearLayout reviewLayout, praiseLayout;
	Photo currentPhoto;

	public OpusRankFragment() {
	}

	public OpusRankFragment(Context baseContext, int rankType) {
		this.context = baseContext;
		this.rankType = rankType;
		loadCount = 1;
		// Kept in the arguments too, which a fragment the system restores through the empty
		// constructor gets back.
		Bundle arguments = new Bundle();
		arguments.putInt("rankType", rankType);
		setArguments(arguments);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			rankType = getArguments().getInt("rankType");
		}
		photos = new ArrayList<Photo>();
		// The adapter holds this same list, so later code only mutates photos and calls
		// notifyDataSetChanged; swapping in a new list would leave the grid showing the old one.
		photoAdapter = new RankOpusAdapter(getHostContext(), photos,
				new ReviewClickListener(), new PraiseClickListener());
	}

	private Runnable praiseRunnable = new RankStatusRunnable(this);

	public Handler handler = new RankFragmentHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.opus_rank_fragme, null);
		bindViews(view);
		bindClickListeners();
		gridView.setAdapter(photoAdapter);
		photoAdapter.notifyDataSetChanged();

		// The receiver is registered here and unregistered in onDestroyView.
		refreshReceiver = new RefreshBroadcastReceiver();
		// A new receiver is created on each view creation; onDestroyView unregisters it and clears
		// the field, so a recreated view never leaves two registered.
		getHostContext().registerReceiver(refreshReceiver,
				new IntentFilter("com.galrovio.main.OpusRankFragmenta.RefreshBroadcastReceiver"));

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void bindClickListeners() {
		rankPhotoView.setOnClickListener(this);
		userPhotoView.setOnClickListener(this);
		contentLayout.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		reviewLayout.setOnClickListener(this);
		praiseLayout.setOnClickListener(this);
	}

	private void bindViews(View view) {
		rankPhotoView = (SelectableRoundedImageView) view
				.findViewById(R.id.rank_photo_iv);
		userPhotoView = (ImageView) view.findViewById(R.id.user_photo_iv);
		nicknameView = (TextView) view.findViewById(R.id.nickname_tv);
		reviewCountView = (TextView) view.findViewById(R.id.detail_revim_tv);
		praiseCountView = (TextView) view.findViewById(R.id.detail_prize_tv);
		gridView = (NoScrollGridView) view.findViewById(R.id.mystaggere_gv);
		contentLayout = (LinearLayout) view.findViewById(R.id.firstLayout);
		// 点赞 评论框
		reviewLayout = (LinearLayout) view.findViewById(R.id.hottalk_commite_ll);
		praiseLayout = (LinearLayout) view
				.findViewById(R.id.hottalk_commit_praise);
		// medal
		medalRoot = (FrameLayout)view.findViewById(R.id.medalRoot);
		medalImageView = (CircleImageView)view.findViewById(R.id.medalImageView);
	}

	// 九宫格RankOpusAdapter点击事件监听
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getHostContext(), OpusDetailActivity.class);
		intent.putExtra("pageName", pageName);
		// The grid position indexes photos directly, and on page 1 that list no longer holds the
		// header photo.
		intent.putExtra("photoid", photos.get(position).getPhotoId());
		intent.putExtra("photo", photos.get(position));
		getHostContext().startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.hottalk_commit_praise:
			// currentPhoto is only set when page 1 returns at least one photo, so the header
			// actions depend on that load having finished.
			targetPhotoId = currentPhoto.getPhotoId();
			targetMemberId = currentPhoto.getMemberId();
			actionType = 1;
			praise();
			break;
		case R.id.hottalk_commite_ll:
			intent = new Intent(getHostContext(), OpusReviewActivity.class);
			intent.putExtra("photo", currentPhoto);
			getHostContext().startActivity(intent);
			break;
		case R.id.firstLayout:
			intent = new Intent(getHostContext(), OpusDetailActivity.class);
			intent.putExtra("pageName", pageName);
			intent.putExtra("photoid", currentPhoto.getPhotoId());
			intent.putExtra("photo", currentPhoto);
			getHostContext().startActivity(intent);
			break;
		case R.id.rank_photo_iv:
			intent = new Intent(getHostContext(), OpusDetailActivity.class);
			intent.putExtra("pageName", pageName);
			intent.putExtra("photoid", currentPhoto.getPhotoId());
			intent.putExtra("photo", currentPhoto);
			getHostContext().startActivity(intent);
			break;
		case R.id.user_photo_iv:
			intent = new Intent(getHostContext(), FrientDataActivity.class);
			intent.putExtra("memberid", currentPhoto.getMemberId() + "");
			intent.putExtra("nickname", currentPhoto.getNickname());
			getHostContext().startActivity(intent);
			break;
		}
	}

	private void praise() {
		// With no network a dialog is shown and no praise thread starts; otherwise the request
		// runs off the main thread.
		boolean isConnected = NetworkUtils.isNetworkAvailable(getHostContext());
		if (!isConnected) {
			new MyDialog(getHostContext()).showInfoDialog("提示", "网络不可用，请检查");
		} else {
			Thread thread = new Thread(praiseRunnable);
			thread.start();
		}
	}

	void handlePraiseResult(Result result) {
		// A null result or code 0 or 2 shows a failure dialog, code 1 counts as success, and any
		// other code is ignored.
		if (result == null || result.getCode() == 0) {
			new MyDialog(getHostContext()).showInfoDialog("提示", "失败！");
		} else if (result.getCode() == 1) {
			Toast.makeText(getHostContext(), "赞成功！", Toast.LENGTH_LONG).show();
			if (actionType == 1) {
				// The shown number is the header photo's stored count plus one. That stored count
				// is not changed, so every later success shows the same value again.
				praiseCountView
						.setText((currentPhoto.getPraise() + 1) + "");
			} else if (actionType == 2) {
				// Here the model itself is incremented, so the adapter redraws the cell with the
				// new count.
				photos.get(position).setPraise(photos.get(position).getPraise() + 1);
				photoAdapter.notifyDataSetChanged();
			}
		} else if (result.getCode() == 2) {
			new MyDialog(getHostContext()).showInfoDialog("提示", "失败！");
		}
	}

	private Toast toast;

	// 参数是要提示的字符串
	void showToast(String s) {
		// One Toast is reused, so quick repeated calls replace its text instead of queuing several
		// toasts.
		if (toast == null) {
			toast = Toast.makeText(getHostContext(), s, Toast.LENGTH_SHORT);
		} else {
			toast.setText(s);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	// ------------------------------初始化数据（进入本model数据）-------------------
	// 这个context就是本model的上下文
	public Context getHostContext() {
		// The context from the constructor wins; otherwise the activity is cached on first use.
		context = context == null ? getActivity() : context;
		return context;
	}

	public void loadData() {
		// Fetches only while the grid list is empty. A page 1 that held just the header photo
		// leaves it empty, so the next call fetches again.
		if (photos == null || photos.size() == 0) {
			boolean isConnected = NetworkUtils
					.isNetworkAvailable(getHostContext());
			if (!isConnected) {
				Toast.makeText(getHostContext(), "网络不可用，请检查!", Toast.LENGTH_SHORT)
						.show();
			} else {
				startLoadTask();
			}
		}
	}

	private void startLoadTask() {
		new PhotoLoadTask().execute();
	}

	private void showProgressDialog() {
		try {
			// Indeterminate and cancelable by the user; a failure to show it is printed and
			// ignored.
			progressDialog = ProgressDialog.show(getHostContext(), null,
					"加载中，请稍候...", true, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showPhotos(List<Photo> result) {
		try {
			loadCount++;
			if (result == null) {
				// A failed later page undoes the increment and reports failure with type 1 on the
				// other broadcast action.
				if (page > 1) {
					page--;
					Intent intent = new Intent(
							"com.galrovio.main.ActiveDetailsActivityNew.RefreshBroadcastReceiver");
					intent.putExtra("type", 1);// 加载失败
					getHostContext().sendBroadcast(intent);
				}
				if (photos == null && page == 1) {
					contentLayout.setVisibility(View.GONE);
				}
			} else if (result.size() == 0) {
				// An empty later page is also reported as type 1, but page keeps its increment,
				// unlike the null case.
				if (page > 1) {
					Intent intent = new Intent(
							"com.galrovio.main.ActiveDetailsActivityNew.RefreshBroadcastReceiver");
					intent.putExtra("type", 1);// 加载失败
					getHostContext().sendBroadcast(intent);
				}
				if (photos == null && page == 1) {
					contentLayout.setVisibility(View.GONE);
				}
			} else {

				// A single photo on page 1 only fills the header and leaves the grid untouched; on
				// later pages it is appended.
				if (result.size() == 1) {
					if (page == 1) {
						currentPhoto = result.get(0);
						try {
							ImageLoader.getInstance()
									.displayImage(
											ServerConfig.imageBaseUrl
													+ currentPhoto.getImg(),
											rankPhotoView,
											DisplayOptions.exactOptions());
							ImageLoader
									.getInstance()
									.displayImage(
											ServerConfig.imageBaseUrl
													+ currentPhoto.getHeadPhoto(),
											userPhotoView,
											DisplayOptions.roundedAvatarOptions());
						} catch (Exception e) {
							e.printStackTrace();
						}
						MedalImageController medalImageController = new MedalImageController();
						medalImageController.init(medalImageView, context, currentPhoto.getMemberId(), medalRoot, null);
						contentLayout.setVisibility(View.VISIBLE);
						nicknameView.setText(currentPhoto.getNickname() + "");
						reviewCountView.setText(currentPhoto.getReview() + "");
						praiseCountView.setText(currentPhoto.getPraise() + "");
					} else if (page > 1) {
						photos.addAll(result);
						photoAdapter.notifyDataSetChanged();
					}
				} else if (result.size() > 1) {
					if (page == 1) {
						contentLayout.setVisibility(View.VISIBLE);
						currentPhoto = result.get(0);
						ImageLoader.getInstance().displayImage(
								ServerConfig.imageBaseUrl
										+ currentPhoto.getImg(), rankPhotoView,
								DisplayOptions.exactOptions());
						ImageLoader.getInstance().displayImage(
								ServerConfig.imageBaseUrl
										+ currentPhoto.getHeadPhoto(),
								userPhotoView,
								DisplayOptions.roundedAvatarOptions());
						nicknameView.setText(currentPhoto.getNickname() + "");
						reviewCountView.setText(currentPhoto.getReview() + "");
						praiseCountView.setText(currentPhoto.getPraise() + "");
						// For example, if page 1 returns 5 photos, all 5 are added, then index 0,
						// which is the header photo, is removed, so the grid shows 4.
						photos.addAll(result);
						// 过滤掉排名第一的图片
						if (page == 1) {
							photos.remove(0);
						}
						photoAdapter.notifyDataSetChanged();
					} else if (page > 1) {
						photos.addAll(result);
						photoAdapter.notifyDataSetChanged();
					}
				}
				int imgCount = result.size();
				// Only later pages report success (type 2); the first page's outcome is never
				// broadcast.
				if (page > 1) {
					Intent intent = new Intent(
							"com.galrovio.main.ActiveDetailsActivityNew.RefreshBroadcastReceiver");
					intent.putExtra("type", 2);// 加载成功
					getHostContext().sendBroadcast(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// ------------------------------initdatend-----------------------------------------
	private class PhotoLoadTask extends AsyncTask<String, Void, List<Photo>> {
		@Override
		protected void onPreExecute() {
			// Runs on the main thread before the request, so page and loadCount are read before
			// showPhotos changes them.
			if (page == 1 && loadCount > 1) {
				showProgressDialog();
			}
			super.onPreExecute();
		}

		@Override
		protected List<Photo> doInBackground(String... params) {
			// Blocking network call on the worker thread; it reads page as it stands when the task
			// runs.
			List<Photo> photos = OpusApi.listOpusByUrl(
					rankType + "", "listForRankingOpus", page);
			return photos;
		}

		@Override
		protected void onPostExecute(List<Photo> result) {
			// The dialog is closed before showPhotos, whether or not the result is null.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			showPhotos(result);
		}

		@Override
		protected void onCancelled() {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			super.onCancelled();
		}

	}

	// 评论点击事件
	public class ReviewClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Each cell's view tag holds its grid position as a string, parsed back to an index
			// into photos.
			int position = Integer.parseInt(v.getTag().toString());
			Intent intent = new Intent(getHostContext(),
					OpusReviewActivity.class);
			intent.putExtra("photo", photos.get(position));
			getHostContext().startActivity(intent);
		}
	}

	// 赞点击事件
	public class PraiseClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Stored in the shared field rather than a local, because handlePraiseResult needs it
			// once the praise finishes.
			position = Integer.parseInt(v.getTag().toString());
			targetPhotoId = photos.get(position).getPhotoId();
			targetMemberId = photos.get(position).getMemberId();
			actionType = 2;
			praise();
		}
	}

	RefreshBroadcastReceiver refreshReceiver;

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// After onDestroyView the field is already null, so this mainly covers a view that was
			// never destroyed; unregister errors are printed and ignored.
			if (refreshReceiver != null) {
				getHostContext().unregisterReceiver(refreshReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			if (refreshReceiver != null) {
				getHostContext().unregisterReceiver(refreshReceiver);
				refreshReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class RefreshBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every broadcast with this action asks for the next page, and the intent's contents
			// are ignored.
			page += 1;
			startLoadTask();
		}
	}
}
