/*
 * Shows a member's own works for one type id, fetched page by page from OpusApi on an AsyncTask
 * into one list that OpusMyAdapter also uses. onPhotosLoaded picks one of three layouts: a notice
 * when the list is empty, a single large card for exactly one work, or the grid for more. A later
 * page is fetched only when a broadcast reaches RefreshBroadcastReceiver, and each finished later
 * page is reported back with another broadcast. Praising a work, from the card or from a grid
 * cell, stores which work it is in fields before a background thread runs praiseRunnable, and
 * handlePraiseResult turns a Result into a message and a new count.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrovio.adapter.OpusMyAdapter;
import com.galrovio.api.OpusApi;
import com.galrovio.base.Photo;
import com.galrovio.base.Result;
import com.galrovio.image.DisplayOptions;
import com.galrovio.main.OpusReviewActivity;
import com.galrovio.main.R;
import com.galrovio.photo.OpusDetailActivity;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.MyDialog;
import com.galrovio.utils.NetworkUtils;
import com.galrovio.utils.NoScrollGridView;
import com.galrovio.utils.SelectableRoundedImageView;
import com.galrovio.utils.ServerConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OpusMyFragmenta extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener{

	private static String pageName = "OpusMyFragmenta";
	/**
	 * Set by the two-argument constructor; otherwise getSafeContext fills it from the host
	 * activity.
	 */
	private Context context = null;
	ProgressDialog progressDialog;
	/**
	 * The adapter holds this same list, so appending here and then calling notifyDataSetChanged is
	 * how the grid grows; index 0 is the work shown on the single card.
	 */
	List<Photo> photos;
	NoScrollGridView gridView;
	OpusMyAdapter adapter;
	TextView deleteText;
	int typeId=0;
	/**
	 * Page number sent to OpusApi: it starts at 1, goes up by one with each refresh broadcast, and
	 * goes back down by one when a later page comes back null.
	 */
	private int page=1;
	private int actionType=0; //0：未选择 1：大图点赞  2：九宫格点赞
	/**
	 * Grid index of the work being praised, set by PraiseClickListener and read by
	 * handlePraiseResult when actionType is 2.
	 */
	int position=0;
	LinearLayout firstLayout;
	SelectableRoundedImageView photoImage;
	TextView reviewText;
	TextView prizeText;
	LinearLayout reviewLayout;
	LinearLayout prizeLayout;
	int photoId;		//被点赞的作品ID
	int memberId;		//被点赞作品的作者的ID
	private Runnable praiseRunnable = new LatestStatusRunnable(this);
	public Handler handler = new MyFragmentHandler(this);
	private Toast toast;

	
	RefreshBroadcastReceiver refreshReceiver;

	public OpusMyFragmenta(Context context,int type) {
		this.context = context;
		this.typeId=type;
		// Kept in the arguments too, which a fragment the system restores through the empty
		// constructor gets back.
		Bundle arguments = new Bundle();
		arguments.putInt("typeId", type);
		setArguments(arguments);
	}

	public OpusMyFragmenta() {
		super();
	}

	/**
	 * Returns the constructor's context or else the host activity, and keeps it; before the
	 * fragment is attached both are null, so callers get null.
	 */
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
		// Both listeners read a cell index from the clicked view's tag, so the adapter must tag
		// those views with the index as a number.
		adapter = new OpusMyAdapter(getSafeContext(),photos, 
				new ReviewClickListener(), new PraiseClickListener());
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.opus_my_fragme, null);
		this.gridView = (NoScrollGridView) view.findViewById(R.id.noScrollGridView1);
		this.deleteText=(TextView) view.findViewById(R.id.delete);
		firstLayout = (LinearLayout) view.findViewById(R.id.firstLayout);
		
		reviewLayout = (LinearLayout) view.findViewById(R.id.review_ll);
		prizeLayout = (LinearLayout) view.findViewById(R.id.prize_ll);
		this.photoImage = (SelectableRoundedImageView) view.findViewById(R.id.activ_detailphoto_iv);
		this.reviewText = (TextView) view.findViewById(R.id.activ_detail_review_tv);
		this.prizeText = (TextView) view.findViewById(R.id.activ_detail_prize_tv);
		firstLayout.setOnClickListener(this);
		reviewLayout.setOnClickListener(this);
		prizeLayout.setOnClickListener(this);
		photoImage.setOnClickListener(this);
		gridView.setAdapter(adapter);
		refreshReceiver=new RefreshBroadcastReceiver();
		// Registered on every onCreateView and unregistered in onDestroyView; each broadcast with
		// this action loads the next page.
		getSafeContext().registerReceiver(refreshReceiver, new IntentFilter(
				"com.galrovio.main.OpusMyFragmenta.RefreshBroadcastReceiver"));
		gridView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Starts a load only while the list is empty, so it fetches the first page once; after works
	 * arrive, calls do nothing and further pages come only from the refresh broadcast. With no
	 * network it shows a toast and loads nothing.
	 */
	public void loadPhotos() {
		if (photos == null || photos.size() == 0) {
			if (!NetworkUtils.isNetworkAvailable(getSafeContext())) {
				Toast.makeText(getSafeContext(), "网络不可用，请检查!",Toast.LENGTH_SHORT).show();
			} else {
				executeLoadTask();
			}
		}
	}
	
	private void executeLoadTask() {
		LoadPhotosTask task = new LoadPhotosTask();
		String[] params = new String[0];
		task.execute(params);
	}
	
	private void showProgress() {
		// Indeterminate and cancelable; shown only for page 1 loads, and dismissed in
		// onPostExecute or onCancelled.
		progressDialog = ProgressDialog.show(getSafeContext(), null, "加载中，请稍候...", true, true);
	}

	private void onPhotosLoaded(List<Photo> result) {
		try {
			// A null result means the fetch failed. Example: page 3 fails, page drops to 2 so the
			// next broadcast asks for page 3 again, and type 1 is broadcast; the layout is then
			// chosen from what is already in the list.
			if (result == null) {

				if(page>1){
					page--;
					Intent intent = new Intent("com.galrovio.main.ActiveDetailsActivityNew.RefreshBroadcastReceiver");
					intent.putExtra("type", 1);
					getSafeContext().sendBroadcast(intent);
				}
				if(photos!=null&&photos.size()>0){

					if(photos.size()>1){
						deleteText.setVisibility(View.GONE);
						gridView.setVisibility(View.VISIBLE);
						firstLayout.setVisibility(View.GONE);
					}else{
						deleteText.setVisibility(View.GONE);
						gridView.setVisibility(View.GONE);
						firstLayout.setVisibility(View.VISIBLE);
					}

				} else{
					deleteText.setVisibility(View.VISIBLE);
					gridView.setVisibility(View.GONE);
					firstLayout.setVisibility(View.GONE);
				}
				
			} else if (result.size() <= 0) {
				// 没有比较新的数据
				if(photos.size()>1){
					// On an empty page the layout follows the list size; when the list is empty,
					// the views stay as they are.
					deleteText.setVisibility(View.GONE);
					gridView.setVisibility(View.VISIBLE);
					firstLayout.setVisibility(View.GONE);
				}else if(photos.size()==1){
					deleteText.setVisibility(View.GONE);
					gridView.setVisibility(View.GONE);
					firstLayout.setVisibility(View.VISIBLE);
				}
				if(page>1){
					Intent intent = new Intent("com.galrovio.main.ActiveDetailsActivityNew.RefreshBroadcastReceiver");
					intent.putExtra("type", 1);
					getSafeContext().sendBroadcast(intent);
				}
			} else {
				// One new work on page 1 fills the single card straight from photos.get(0); one
				// new work on a later page is only appended to the grid, and the views stay as
				// they are.
				if (result.size() == 1) {
					if(page==1){
						deleteText.setVisibility(View.GONE);
						gridView.setVisibility(View.GONE);
						firstLayout.setVisibility(View.VISIBLE);
						photos.addAll(result);
						ImageLoader.getInstance().displayImage(ServerConfig.serverUrl+photos.get(0).getImg(),photoImage,DisplayOptions .stretchedOptions());
						reviewText.setText(photos.get(0).getReview()+"");
						prizeText.setText(photos.get(0).getPraise()+"");
						
					}else{
						photos.addAll(result);
						adapter.notifyDataSetChanged();
					}
				}else{
					deleteText.setVisibility(View.GONE);
					gridView.setVisibility(View.VISIBLE);
					firstLayout.setVisibility(View.GONE);
					photos.addAll(result);
					adapter.notifyDataSetChanged();
				}
				
				// Type 2 marks a later page that added works; the branches above send type 1 when
				// none were added.
				if(page>1){
					Intent intent = new Intent("com.galrovio.main.ActiveDetailsActivityNew.RefreshBroadcastReceiver");
					intent.putExtra("type", 2);
					getSafeContext().sendBroadcast(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private class LoadPhotosTask extends AsyncTask<String, Integer, List<Photo>> {

		@Override
		protected void onCancelled() {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			if(page==1){
				showProgress();
			}
			super.onPreExecute();
		}

		@Override
		protected List<Photo> doInBackground(String... params) {
			// Blocking call on the worker thread with the type id as text, the fixed action name,
			// the current page and the member id from AppPreferences; the list or null it returns
			// goes to onPhotosLoaded.
			List<Photo> list = OpusApi.listOpusForMember(typeId+"","listForMyOpus",page,AppPreferences.getMembers(getSafeContext()).getId());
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getSafeContext(), OpusDetailActivity.class);
		intent.putExtra("pageName",pageName);
		intent.putExtra("photoid", photos.get(position).getPhotoId());
		intent.putExtra("photo",photos.get(position));
		getSafeContext().startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		firstLayout.setOnClickListener(this);
		reviewLayout.setOnClickListener(this);
		prizeLayout.setOnClickListener(this);
		photoImage.setOnClickListener(this);

		// All four cases act on photos.get(0), the work on the single card; the prize case praises
		// it with actionType 1.
		switch (view.getId()) {
			case R.id.firstLayout:
				Intent intent = new Intent(getSafeContext(), OpusDetailActivity.class);
				intent.putExtra("pageName",pageName);
				intent.putExtra("photoid",photos.get(0).getPhotoId());
				intent.putExtra("photo",photos.get(0));
				getSafeContext().startActivity(intent);
				break;
			case R.id.activ_detailphoto_iv:
				Intent broseIntent =new Intent(getSafeContext(),OpusDetailActivity.class);
				broseIntent.putExtra("pageName",pageName);
				broseIntent.putExtra("photoid",photos.get(0).getPhotoId());
				broseIntent.putExtra("photo",photos.get(0));
				getSafeContext().startActivity(broseIntent);
				break;
			case R.id.review_ll:
				Intent reviewIntent = new Intent(getSafeContext(), OpusReviewActivity.class);
				reviewIntent.putExtra("photo",photos.get(0));
				getSafeContext().startActivity(reviewIntent);
				break;
			case R.id.prize_ll:
				photoId = photos.get(0).getPhotoId();
				memberId = photos.get(0).getMemberId();
				actionType=1;
				startPraise();
				break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		try {
			if (refreshReceiver != null) {
				context.unregisterReceiver(refreshReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public class ReviewClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			// The tag holds the cell index as text; parseInt throws if it is not a number.
			int position = Integer.parseInt(view.getTag().toString());
			Intent intent = new Intent(OpusMyFragmenta.this.getSafeContext(), OpusReviewActivity.class);
			intent.putExtra("photo",photos.get(position));
			OpusMyFragmenta.this.getSafeContext().startActivity(intent);
		}
		
	}
	
	public class PraiseClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			// The index, the ids and actionType 2 are stored in fields before the thread starts;
			// handlePraiseResult reads position and actionType from them.
			position = Integer.parseInt(view.getTag().toString());
			photoId = photos.get(position).getPhotoId();
			memberId = photos.get(position).getMemberId();
			actionType=2;
			startPraise();
		}
	}
	
	public class RefreshBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast means one more page: after pages 1 and 2, the next one fetches page
			// 3.
			page++;
			executeLoadTask();
		}
		
	}
	
	
	/**
	 * With no network a dialog is shown and no thread starts; otherwise each call starts a new
	 * Thread on the same praiseRunnable.
	 */
	private void startPraise() {
		if (!NetworkUtils.isNetworkAvailable(getSafeContext())) {
			 MyDialog myDialog = new MyDialog(getSafeContext());
			 myDialog.showInfoDialog("提示", "网络不可用，请检查");
		} else {
			new Thread(praiseRunnable).start();
		}
	}
	void handlePraiseResult(Result result) {
		// Null or code 0, and code 2, show a failure dialog; code 1 counts as success; any other
		// code does nothing.
		if(result==null||result.getCode()==0){
					
            new MyDialog(getSafeContext()).showInfoDialog("提示", "失败！");
				
		} else {
			if(result.getCode()==1){
				Toast.makeText(getSafeContext(), "赞成功！", Toast.LENGTH_LONG).show();
				if(actionType==1){
					// actionType 1 sets only the card's label, to the stored count plus one, so a
					// stored 7 shows 8; actionType 2 raises the Photo's own count and redraws the
					// grid.
					prizeText.setText((photos.get(0).getPraise()+1)+"");
				}else if(actionType==2){
					
					photos.get(position).setPraise(photos.get(position).getPraise()+1);
					adapter.notifyDataSetChanged();
				}
			}else if(result.getCode()==2){
				new MyDialog(getSafeContext()).showInfoDialog("提示", "失败！");
					
			}
		}
	}
	
	void showToast(String message){
		// One Toast is reused, so a new message replaces the text of the toast already on screen
		// instead of queuing another.
		if (toast == null) {
			toast = Toast.makeText(getSafeContext(), message, Toast.LENGTH_SHORT);
		} else {
			toast.setText(message);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
		
	}
}
