/*
 * Shows award-winning works for one type id in a grid backed by PrizeOpusAdapter, loading pages
 * from OpusApi on an AsyncTask into one list that the adapter also uses. loadPhotos fetches the
 * first page while the list is empty. Each broadcast to RefreshBroadcastReceiver raises
 * currentPage and loads the next page, and onPhotosLoaded appends the works and broadcasts the
 * outcome to an action picked by pageType. Cell listeners read the cell index from the clicked
 * view's tag to open comments, to praise a work on a background thread, or to open the author's
 * profile.
 */
package com.galrovio.fragment4app;

import android.annotation.SuppressLint;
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

import com.galrovio.adapter.PrizeOpusAdapter;
import com.galrovio.api.OpusApi;
import com.galrovio.base.Photo;
import com.galrovio.base.Result;
import com.galrovio.main.OpusReviewActivity;
import com.galrovio.main.R;
import com.galrovio.member.FrientDataActivity;
import com.galrovio.photo.OpusDetailActivity;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;
import com.galrovio.utils.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 获奖作品显示界面
 */
@SuppressLint("ValidFragment")
public class OpusPrizeFragment extends Fragment implements AdapterView.OnItemClickListener{
	/**
	 * Set by the constructor, or else filled from the host activity by getSafeContext.
	 */
	private Context context = null;
	ProgressDialog progressDialog;
	List<Photo> photos;
	NoScrollGridView gridView;
	PrizeOpusAdapter adapter;
	int typeId=0;
	int position=0;
	/**
	 * This instance's page counter. It is reset to 1 in onCreate, with the list it pages.
	 */
	public int currentPage =1;
	/**
	 * Taken from each refresh broadcast's pageType extra, 1 if it is absent; it picks which action
	 * hears about a null or empty page.
	 */
	private int pageType=1;
	private Toast toast;
	/**
	 * Counts finished loads, starting at 1 with the two-argument constructor and at 0 with the
	 * empty one; onPreExecute shows the progress dialog only once it is above 1. Example: through
	 * the two-argument constructor the first load shows no dialog, and a page 1 load after it has
	 * finished does.
	 */
	private int loadCount=0;
	/**
	 * Started on a new Thread by startPraise; position, selectedPhotoId and selectedMemberId are
	 * set just before that.
	 */
	private Runnable praiseRunnable = new PrizeStatusRunnable(this);
	public Handler handler = new PrizeFragmentHandler(this);
	
	RefreshBroadcastReceiver refreshReceiver;
	int selectedPhotoId;		//被点赞的作品ID
	int selectedMemberId;

	public OpusPrizeFragment(Context context,int type) {
		this.context = context;
		this.typeId=type;
		loadCount=1;
		// Kept in the arguments too, which a fragment the system restores through the empty
		// constructor gets back.
		Bundle arguments = new Bundle();
		arguments.putInt("typeId", type);
		setArguments(arguments);
	}

	public OpusPrizeFragment() {
		super();
	}

	public Context getSafeContext() {
		if (context == null) {
			this.context = this.getActivity();
		}
		return this.context;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			typeId = getArguments().getInt("typeId");
		}
		photos = new ArrayList<Photo>();
		currentPage=1;

		adapter = new PrizeOpusAdapter(getSafeContext(),photos, new ReviewClickListener(),
				new PraiseClickListener(),new FriendClickListener());
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.opus_prize_fragme, null);
		this.gridView = (NoScrollGridView) view.findViewById(R.id.mystaggere_gv);
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		gridView.setOnItemClickListener(this);
		refreshReceiver=new RefreshBroadcastReceiver();
		// Unregistered in onDestroyView.
		getSafeContext().registerReceiver(refreshReceiver, new IntentFilter(
				"com.galrovio.main.OpusPrizeFragment.RefreshBroadcastReceiver"));
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getSafeContext(), OpusDetailActivity.class);
		intent.putExtra("photoid", photos.get(position).getPhotoId());
		intent.putExtra("photo",photos.get(position));
		getSafeContext().startActivity(intent);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			if (refreshReceiver != null) {
				// The field is set to null after unregistering, so the same check in onDestroy
				// then skips the call.
				getSafeContext().unregisterReceiver(refreshReceiver);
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

	public void loadPhotos() {
		// Loads only while the list is empty, so later pages come only from refresh broadcasts;
		// with no network it only shows a toast.
		if (photos == null || photos.size() == 0) {
			if (!NetworkUtils.isNetworkAvailable(getSafeContext())) {
				Toast.makeText(getSafeContext(), "网络不可用，请检查",
						Toast.LENGTH_SHORT).show();
			} else {
				executeLoadTask();
			}
		}
	}

	private void executeLoadTask() {
		LoadAwardPhotosTask task = new LoadAwardPhotosTask();
		String[] params = new String[0];
		task.execute(params);
	}
	
	private void showProgress() {
		progressDialog = ProgressDialog.show(getSafeContext(), null, "加载中，请稍候...",
				true, true);
	}

	private void onPhotosLoaded(List<Photo> result) {
		try {
			loadCount++;

			// On a null page past page 1, type 1 goes to the action for pageType 1 or 2, any other
			// pageType sends nothing, and currentPage goes back by one, so a failed page 4 leaves
			// currentPage at 3.
			if (result == null) {

				if(currentPage>1){
					System.out.print("````````````currPage>1````````````````");
					switch (pageType) {
						case 1:
							System.out.print("````````````pageType=1````````````````");
							Intent intent = new Intent("com.galrovio.main.ActiveDetailsActivityNew.RefreshBroadcastReceiver");
							intent.putExtra("type", 1);
							getSafeContext().sendBroadcast(intent);

							break;
						case 2:
							System.out.print("````````````pageType=2````````````````");
							Intent intent2 = new Intent("com.galrovio.photo.OpusDetailActivityNew.UpdateDataBroadcastReceiver");
							intent2.putExtra("type", 1);
							getSafeContext().sendBroadcast(intent2);

							break;
						default:
							break;
					}
					// The failed page is asked for again on the next pull.
					currentPage--;
				}
				
			} else if (result.size() <= 0) {
				// 没有比较新的数据
				if(currentPage>1){
					// An empty page gets the same choice of broadcast as a null one, but
					// currentPage is kept.
					switch (pageType) {
					case 1:
						Intent intent = new Intent("com.galrovio.main.ActiveDetailsActivityNew.RefreshBroadcastReceiver");
						intent.putExtra("type", 1);
						getSafeContext().sendBroadcast(intent);

						break;
					case 2:
						Intent intent2 = new Intent("com.galrovio.photo.OpusDetailActivityNew.UpdateDataBroadcastReceiver");
						intent2.putExtra("type", 1);
						getSafeContext().sendBroadcast(intent2);
					default:
						break;
					}
				}
				
			} else {
				// New works go into the shared list and the grid is redrawn; a later page sends
				// type 2 to the ActiveDetailsActivityNew action, whatever pageType is.
				photos.addAll(result);
				adapter.notifyDataSetChanged();
				if(currentPage>1){
						Intent intent = new Intent("com.galrovio.main.ActiveDetailsActivityNew.RefreshBroadcastReceiver");
						intent.putExtra("type", 2);
						getSafeContext().sendBroadcast(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (refreshReceiver != null) {
				getSafeContext().unregisterReceiver(refreshReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class LoadAwardPhotosTask extends
			AsyncTask<String, Integer, List<Photo>> {

		@Override
		protected void onCancelled() {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			if(currentPage==1&&loadCount>1){
				showProgress();
			}
			super.onPreExecute();
		}

		@Override
		protected List<Photo> doInBackground(String... params) {
			// Runs off the main thread with this instance's page number.
			List<Photo> list = OpusApi.listOpusByUrl(typeId+"","listForAwardsOpus",currentPage);
			return list;
		}

		@Override
		protected void onPostExecute(List<Photo> result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// 加载完成
			onPhotosLoaded(result);
		}

	}

	public class ReviewClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			// The tag holds the cell index as text.
			int p = Integer.parseInt(view.getTag().toString());
			Intent intent = new Intent(OpusPrizeFragment.this.getSafeContext(), OpusReviewActivity.class);
			intent.putExtra("photo",photos.get(p));
			OpusPrizeFragment.this.getSafeContext().startActivity(intent);
		}
	}
	
	public class PraiseClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			// position is shared with handlePraiseResult, which adds one to this work's count on
			// success.
			position = Integer.parseInt(view.getTag().toString());
			selectedPhotoId = photos.get(position).getPhotoId();
			selectedMemberId = photos.get(position).getMemberId();
			startPraise();
		}
		
	}
	
	public class RefreshBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Example: an intent with pageType 2 on page 1 loads page 2 and sends any null or
			// empty outcome to the OpusDetailActivityNew action.
			pageType=intent.getIntExtra("pageType", 1);
			currentPage++;
			executeLoadTask();
		}
		
	}
	
	private void startPraise() {
		if (!NetworkUtils.isNetworkAvailable(getSafeContext())) {
			 MyDialog myDialog = new MyDialog(getSafeContext());
			 myDialog.showInfoDialog("提示", "网络不可用，请检查");
		} else {
			new Thread(praiseRunnable).start();
		}
	}
	void handlePraiseResult(Result result) {
		// Null or code 0, and code 2, show a failure dialog; code 1 adds one to the praised work's
		// count, so 12 becomes 13, and redraws; any other code does nothing.
		if(result==null||result.getCode()==0){
					
            new MyDialog(getSafeContext()).showInfoDialog("提示", "失败！");
				
		} else {
			if(result.getCode()==1){
				Toast.makeText(getSafeContext(), "赞成功！", Toast.LENGTH_LONG).show();
				photos.get(position).setPraise(photos.get(position).getPraise()+1);
				adapter.notifyDataSetChanged();
			}else if(result.getCode()==2){
				new MyDialog(getSafeContext()).showInfoDialog("提示", "失败！");
					
			}
		}
	}
	
	void showToast(String message){
		// One Toast is reused, so a new message replaces the one on screen instead of queuing.
		if (toast == null) {
			toast = Toast.makeText(getSafeContext(), message, Toast.LENGTH_SHORT);
		} else {
			toast.setText(message);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}
	//显示好友详细信息
	public class FriendClickListener implements View.OnClickListener{
			public FriendClickListener() {
			}
			@Override
			public void onClick(View v) {
				// Casts the tag to Integer, so this view must carry the index as an Integer, not
				// as text that parses to a number.
				int i=(Integer)v.getTag();

				// The member id is passed on as a String extra.
				String memberId=photos.get(i).getMemberId()+"";
				String nickname=photos.get(i).getNickname();
				String pictureUrl= photos.get(i).getHeadPhoto();

				Intent intent = new Intent();
				intent.putExtra("memberid", memberId);
				intent.putExtra("nickname", nickname);
				intent.putExtra("picture",pictureUrl);
				intent.setClass(getSafeContext(), FrientDataActivity.class);
				// Uses the fragment's own startActivity, not the context's.
				startActivity(intent);

			}

		}
}
