/*
 * Searches works by keyword and shows the results. A text watcher enables the search button only
 * while the box has text; pressing it stores the keyword, clears the photos list and runs
 * LoadPhotosTask, which calls OpusApi.searchOpus off the UI thread and passes the list to
 * showPhotos on it. A single result fills the first-item layout, several fill the grid through an
 * adapter built on the same photos list. Praise taps store photoId, memberId, actionType and
 * position in fields before SearchStatusRunnable runs on a new thread, and handlePraiseResult
 * reads actionType and position to update the matching count.
 */
package com.galrovio.fragment4app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrovio.adapter.OpusSearchAdapter;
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

public class OpusSearchFragment extends Fragment implements
		OnClickListener, OnItemClickListener {
	/**
	 * May be null after the system recreates the fragment; getHostContext then falls back to the
	 * activity.
	 */
	private Context context = null;
	private LoadPhotosTask loadTask;
	private SearchTextWatcher textWatcher;
	ProgressDialog progressDialog;
	/**
	 * The list handed to the adapter in onCreate; it is cleared and refilled in place, and grid
	 * positions and view tags index into it.
	 */
	List<Photo> photos;
	private Toast toast;
	InputMethodManager inputMethodManager;
	OpusSearchAdapter adapter;
	private EditText searchEdit;// 搜索篇的搜索框
	private Button searchButton;
	TextView emptyText;
	NoScrollGridView gridView;
	LinearLayout firstLayout, reviewLayout, prizeLayout;
	private LinearLayout clearLayout;// 搜索篇删除输入框图标布局
	SelectableRoundedImageView photoView;
	private ImageView headPhoto;
	private TextView nicknameText;
	TextView reviewCountText, prizeCountText;
	/**
	 * Sent to the search API as a string; set only from the constructor or the "page" argument.
	 */
	int page = 0;
	/**
	 * Never changed in this class, so every load shows the progress dialog.
	 */
	private int pageMode = 1;
	private String keyword;
	private FrameLayout medalRoot;
	private CircleImageView medalImage;
	int photoId, memberId;// 点击赞的照片id和memberid
	/**
	 * Sent as the "pageName" extra to OpusDetailActivity from each detail-opening path.
	 */
	private static String pageName = "OpusSearchFragmenta";

	/**
	 * When the system recreates the fragment it uses the no-argument constructor, so context
	 * starts null; page comes back from the arguments in onCreate.
	 */
	public OpusSearchFragment(Context c, int p) {
		this.context = c;
		this.page = p;
		Bundle arguments = new Bundle();
		arguments.putInt("page", p);
		setArguments(arguments);
	}

	public OpusSearchFragment() {
	}

	public EditText getSearchEdit() {
		return searchEdit;
	}

	public Context getHostContext() {
		// Caches the activity on first use; before the fragment is attached getActivity returns
		// null, so this can still return null.
		context = context == null ? getActivity() : context;
		return context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			page = getArguments().getInt("page");
		}
		photos = new ArrayList<Photo>();// 接收网络返回的数据
		textWatcher = new SearchTextWatcher();
		// Each of the three listeners reads the row index from the clicked view's tag and looks it
		// up in photos.
		adapter = new OpusSearchAdapter(this.getHostContext(), photos,
				new ReviewClickListener(), new PraiseClickListener(),
				new FriendClickListener());
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.opus_search_fragme, null);
		this.searchButton = (Button) rootView.findViewById(R.id.search_opus);// 搜索篇搜索键
		this.searchEdit = (EditText) rootView.findViewById(R.id.search_opus_et);// 搜索篇输入框
		gridView = (NoScrollGridView) rootView
				.findViewById(R.id.noScrollGridView_search);// 搜索篇九宫格结果
		emptyText = (TextView) rootView.findViewById(R.id.search_tv);
		firstLayout = (LinearLayout) rootView
				.findViewById(R.id.firstLayout_search);
		reviewLayout = (LinearLayout) rootView
				.findViewById(R.id.search_review_ll);
		prizeLayout = (LinearLayout) rootView.findViewById(R.id.search_prize_ll);
		clearLayout = (LinearLayout) rootView
				.findViewById(R.id.search_clear_layout);// 搜索篇删除输入框结果图标
		photoView = (SelectableRoundedImageView) rootView
				.findViewById(R.id.activ_searchphoto_iv);
		reviewCountText = (TextView) rootView
				.findViewById(R.id.activ_search_review_tv);
		prizeCountText = (TextView) rootView
				.findViewById(R.id.activ_search_prize_tv);
		headPhoto = (ImageView) rootView.findViewById(R.id.imageView2);// 头像
		nicknameText = (TextView) rootView.findViewById(R.id.textView1);// 昵称
		medalRoot = (FrameLayout) rootView.findViewById(R.id.medalRoot);
		medalImage = (CircleImageView) rootView
				.findViewById(R.id.medalImageView);

		searchEdit.addTextChangedListener(textWatcher);
		firstLayout.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		reviewLayout.setOnClickListener(this);
		clearLayout.setOnClickListener(this);
		prizeLayout.setOnClickListener(this);
		photoView.setOnClickListener(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (photos != null) {
			photos.size();
		}
	}

	/**
	 * 搜索结果item的点击跳转事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes photos directly; the grid is only visible when the list holds two or
		// more items.
		Intent intent = new Intent(getHostContext(), OpusDetailActivity.class);
		intent.putExtra("pageName", pageName);
		intent.putExtra("photoid", photos.get(position).getPhotoId());
		intent.putExtra("photo", photos.get(position));
		getHostContext().startActivity(intent);
	}

	// 列表为空时请求网络
	public void loadIfEmpty() {
		// Loads only when the list is empty; the search button clears it first, so each search
		// passes this check. With no network the list stays empty and the next press retries.
		if (photos == null || photos.size() == 0) {
			if (!NetworkUtils.isNetworkAvailable(getHostContext())) {
				Toast.makeText(getHostContext(), "网络不可用，请检查!",
						Toast.LENGTH_SHORT).show();
				return;
			}
			startLoad();
		}
	}

	private void startLoad() {
		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a superseded search
		// never appends its results to photos.
		if (this.loadTask != null) {
			this.loadTask.cancel(true);
		}
		this.loadTask = new LoadPhotosTask();
		// The empty parameter array is ignored; the query reads the page and keyword fields
		// instead.
		this.loadTask.execute(new String[0]);
	}

	// 请求数据
	private class LoadPhotosTask extends AsyncTask<String, String, List<Photo>> {

		@Override
		protected void onPreExecute() {
			if (pageMode == 1) {
				showProgress();
			}
			super.onPreExecute();
		}

		@Override
		protected List<Photo> doInBackground(String... params) {
			return queryPhotos(params);
		}

		@Override
		protected void onPostExecute(List<Photo> result) {
			this.onPhotosLoaded(result);
		}

		protected List<Photo> queryPhotos(String... s) {
			// Reads page and keyword when the background thread runs; onClick sets keyword before
			// starting the load.
			return OpusApi.searchOpus(page + "", keyword);
		}

		protected void onPhotosLoaded(List<Photo> result) {
			// Dismissed before the results are shown so the dialog does not cover them.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			showPhotos(result);
		}

		@Override
		protected void onCancelled() {
			// Cancellation also dismisses the dialog, so it does not stay on screen when no result
			// arrives. A task cancelled by startLoad leaves the next task's dialog alone.
			if (progressDialog != null && loadTask == this) {
				progressDialog.dismiss();
			}
			super.onCancelled();
		}
	}

	private void showProgress() {
		// Indeterminate and cancelable: the user can dismiss it with back, but that does not
		// cancel the task, and results still arrive in showPhotos.
		progressDialog = ProgressDialog.show(getHostContext(), null, "加载中，请稍候...",
				true, true);
	}

	/**
	 * 自定义监听
	 */
	class SearchTextWatcher implements TextWatcher {

		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		/**
		 * Non-empty text enables the button with the focused background and white text and shows
		 * the clear icon; empty text disables it, hides the icon and resets keyword to "".
		 */
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (!TextUtils.isEmpty(s)) {
				if (s.length() == 0) {
					searchButton.setBackgroundResource(R.drawable.bg_textview_normal);
					searchButton.setEnabled(false);
					searchButton.setTextColor(Color.parseColor("#666666"));
					keyword = "";
					clearLayout.setVisibility(View.GONE);
				} else {
					searchButton.setBackgroundResource(R.drawable.bg_textview_focused);
					searchButton.setEnabled(true);
					clearLayout.setVisibility(View.VISIBLE);
					searchButton.setTextColor(Color.parseColor("#ffffff"));
				}

			} else {
				clearLayout.setVisibility(View.GONE);
				keyword = "";
				searchButton.setEnabled(false);
				searchButton.setTextColor(Color.parseColor("#666666"));
				searchButton
						.setBackgroundResource(R.drawable.bg_textview_normal);
			}
		}
	}

	/**
	 * 根据返回的数据显示 空提示，gridView，第一项
	 * 
	 * @param photos
	 */
	private void showPhotos(List<Photo> photos) {
		// The parameter shadows the field: photos here is the fresh result, this.photos is the
		// shared list. Null and empty results both show the empty hint. Any exception while
		// updating views is printed and swallowed, so the display may be left half-updated.
		try {
			if (photos == null) {
				emptyText.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
				firstLayout.setVisibility(View.GONE);
			} else {
				if (photos.size() == 0) {
					emptyText.setVisibility(View.VISIBLE);
					gridView.setVisibility(View.GONE);
					firstLayout.setVisibility(View.GONE);
				} else if (photos.size() == 1) {
					emptyText.setVisibility(View.GONE);
					gridView.setVisibility(View.GONE);
					firstLayout.setVisibility(View.VISIBLE);
					// onClick cleared the list before loading, so after this addAll it holds
					// exactly one item, and index 0 below is that result.
					this.photos.addAll(photos);
					ImageLoader.getInstance().displayImage(
							ServerConfig.baseUrl + this.photos.get(0).getImg(),
							photoView, DisplayOptions.stretchedOptions());
					reviewCountText.setText(this.photos.get(0).getReview() + "");
					prizeCountText.setText(this.photos.get(0).getPraise() + "");
					ImageLoader.getInstance().displayImage(
							ServerConfig.baseUrl + this.photos.get(0).getHeadPhoto(),
							headPhoto, DisplayOptions.roundedAvatarOptions());// 头像
					// The listener reads photos.get(0), which exists because this branch just
					// added the single result.
					headPhoto
							.setOnClickListener(new HeadPhotoClickListener(this));
					nicknameText.setText(this.photos.get(0).getNickname());// 昵称
					MedalImageController controller2 = new MedalImageController();
					// Shows the medal view for the member who posted the single result.
					controller2.init(medalImage, context, this.photos.get(0)
							.getMemberId(), medalRoot, null);
				} else {
					emptyText.setVisibility(View.GONE);
					gridView.setVisibility(View.VISIBLE);
					firstLayout.setVisibility(View.GONE);
					// Example: a result of three photos is appended to the cleared list, so the
					// grid shows three items after notifyDataSetChanged.
					this.photos.addAll(photos);
					this.adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		firstLayout.setOnClickListener(this);
		reviewLayout.setOnClickListener(this);
		prizeLayout.setOnClickListener(this);
		photoView.setOnClickListener(this);
		switch (v.getId()) {
		case R.id.search_opus:// 搜索篇搜索键
			// The keyword is captured at press time; later edits do not change the search until
			// the next press, except that emptying the box resets keyword to "".
			keyword = searchEdit.getText().toString();
			this.photos.clear();
			this.adapter.notifyDataSetChanged();// 清空一次，防止二次搜索出现重复数据
			firstLayout.setVisibility(View.GONE);
			loadIfEmpty();
			break;
		case R.id.firstLayout_search:// 搜索结果，第一条
			Intent intent = new Intent(getHostContext(),
					OpusDetailActivity.class);
			// The first-item layout is visible only after a single result, so index 0 exists when
			// it can be tapped.
			intent.putExtra("photoid", this.photos.get(0).getPhotoId());
			intent.putExtra("pageName", pageName);
			intent.putExtra("photo", this.photos.get(0));
			getHostContext().startActivity(intent);
			break;
		case R.id.search_review_ll:
			Intent reviewIntent = new Intent(getHostContext(),
					OpusReviewActivity.class);
			reviewIntent.putExtra("photo", this.photos.get(0));
			getHostContext().startActivity(reviewIntent);
			break;
		case R.id.search_prize_ll:
			// These fields must be set before requestPraise starts the thread, because the shared
			// runnable and handlePraiseResult read them rather than taking arguments.
			photoId = this.photos.get(0).getPhotoId();// 点击赞的图片的id
			memberId = this.photos.get(0).getMemberId();// 点击赞的图片的memberid
			actionType = 1;
			requestPraise();
			// 点击赞了第一条
			break;
		case R.id.activ_searchphoto_iv:// 点击第一条图片，跳转到详情
			Intent intent2 = new Intent(getHostContext(),
					OpusDetailActivity.class);
			intent2.putExtra("pageName", pageName);
			intent2.putExtra("photoid", this.photos.get(0).getPhotoId());
			intent2.putExtra("photo", this.photos.get(0));
			getHostContext().startActivity(intent2);
			break;
		case R.id.search_clear_layout:// 清空搜索框的内容
			// Setting empty text fires the watcher, which disables the search button and hides
			// this clear icon.
			searchEdit.setText("");
			break;
		}
	}

	/**
	 * gridView得评论按钮点击
	 */
	public class ReviewClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The tag is parsed from its string form, so either an Integer or a numeric String
			// works here.
			int p = Integer.parseInt(v.getTag().toString());
			Intent intent = new Intent(getHostContext(),
					OpusReviewActivity.class);
			intent.putExtra("photo", photos.get(p));
			getHostContext().startActivity(intent);
		}
	}

	/**
	 * gridView得赞按钮点击
	 */
	public class PraiseClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Stored in the field so handlePraiseResult can update the same grid row after the
			// request finishes.
			position = Integer.parseInt(v.getTag().toString());
			photoId = photos.get(position).getPhotoId();// 点击赞的图片的id
			memberId = photos.get(position).getMemberId();// 点击赞的图片的memberid
			actionType = 2;
			requestPraise();
		}
	}

	// gridView中被点赞的item位置
	int position = 0;

	/**
	 * gridView得头像点击
	 */
	public class FriendClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Unlike the other two listeners, this cast requires the tag to be an Integer; a
			// String tag would throw ClassCastException.
			int i = (Integer) v.getTag();
			String memberId = photos.get(i).getMemberId() + "";
			String nickname = photos.get(i).getNickname();
			String headPhoto = photos.get(i).getHeadPhoto();
			Intent intent = new Intent();
			intent.putExtra("memberid", memberId);
			intent.putExtra("nickname", nickname);
			intent.putExtra("picture", headPhoto);
			intent.setClass(getHostContext(), FrientDataActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 0 before any praise tap, 1 for the first-item layout, 2 for a grid row; it selects which
	 * count handlePraiseResult updates.
	 */
	private int actionType = 0;

	private void requestPraise() {
		// Without a network an info dialog is shown and no thread starts, so no result is handled.
		if (!NetworkUtils.isNetworkAvailable(getHostContext())) {
			new MyDialog(getHostContext()).showInfoDialog("提示",
					"网络不可用，请检查");
			return;
		}
		new Thread(praiseRunnable).start();
	}

	/**
	 * One runnable instance is reused; each praise tap starts a new Thread on it, and it reads
	 * whatever photoId and memberId hold at that moment.
	 */
	private Runnable praiseRunnable = new SearchStatusRunnable(this);

	/**
	 * Code 1 is success; null, 0 and 2 show a failure dialog, and any other code does nothing. For
	 * actionType 1 only the label changes, e.g. stored praise 5 shows "6"; for actionType 2 the
	 * stored praise at position is incremented and the grid refreshed.
	 */
	void handlePraiseResult(Result result) {
		if (result == null || result.getCode() == 0) {
			new MyDialog(getHostContext()).showInfoDialog("提示", "失败！");
		} else if (result.getCode() == 1) {
			Toast.makeText(getHostContext(), "赞成功！", Toast.LENGTH_LONG).show();
			if (actionType == 1) {
				prizeCountText.setText((photos.get(0).getPraise() + 1) + "");
			} else if (actionType == 2) {
				photos.get(position).setPraise(photos.get(position).getPraise() + 1);
				adapter.notifyDataSetChanged();
			}
		} else if (result.getCode() == 2) {
			new MyDialog(getHostContext()).showInfoDialog("提示", "失败！");
		}
	}

	public Handler handler = new SearchFragmentHandler(this);

	void showToast(String message) {
		// One Toast is reused, so a new message replaces the text shown instead of queuing another
		// toast behind it.
		if (toast == null) {
			toast = Toast.makeText(getHostContext(), message, Toast.LENGTH_SHORT);
		} else {
			toast.setText(message);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}

}
