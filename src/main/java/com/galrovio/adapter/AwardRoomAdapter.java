/*
 * Builds the award list: each row shows a Bask_award's poster avatar, name, content, show time and
 * activity name, plus a nested grid of that entry's images. Each row's button carries its position
 * as a tag and uses rowClickListener, so the listener reads the tag to learn which award was
 * tapped. The image grid gets its own PhotoGridAdapter, built from the entry's split image URLs,
 * with buttonClickListener and the row position passed on. Rows are inflated fresh on each call.
 */
package com.galrovio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrovio.base.Bask_award;
import com.galrovio.image.DisplayOptions;
import com.galrovio.main.R;
import com.galrovio.utils.DateFormatUtils;
import com.galrovio.utils.Logger;
import com.galrovio.utils.ServerConfig;
import com.galrovio.utils.UrlUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 获奖专区列表适配器
 * 
 * 
 */
public class AwardRoomAdapter extends BaseAdapter {

	/**
	 * Log tag taken from the class's simple name.
	 */
	private static String TAG = AwardRoomAdapter.class.getSimpleName();
	/** 获奖专区奖项数据 */
	private ArrayList<Bask_award> awards;
	/** 上下文 */
	private Context context;

	/** 行内按钮与图片网格的点击事件 */
	private OnClickListener rowClickListener, buttonClickListener;

	public AwardRoomAdapter(ArrayList<Bask_award> awards, Context context, 
			OnClickListener rowClickListener,  OnClickListener buttonClickListener) {
	
		this.awards = awards;
		this.context = context;
		this.rowClickListener = rowClickListener;
		this.buttonClickListener = buttonClickListener;

	}

	@Override
	public int getCount() {
		return awards == null ? 0 : awards.size();
	}

	@Override
	public Object getItem(int position) {
		return awards == null ? null : awards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Bask_award baskAward = awards.get(position);

		AwardViewHolder holder = new AwardViewHolder();
		View view = LayoutInflater.from(context).inflate(R.layout.awardroom_list_item, null, false);
		/** 晒单用户头像 */
		holder.image = (ImageView) view.findViewById(R.id.awardroom_imageview1);
		// When there is no member image, the avatar view keeps what the layout inflates with;
		// otherwise the path gets the ServerConfig.imageUrlPrefix prefix and loads with
		// rounded-avatar options.
		if (awards.get(position).getMemberimage() == null || "".equals(awards.get(position).getMemberimage())) {

		} else {
			ImageLoader.getInstance().displayImage(ServerConfig.imageUrlPrefix + awards.get(position).getMemberimage(),
					holder.image, DisplayOptions.roundedAvatarOptions());
			Logger.logError(TAG,"图片请求地址=="+ ServerConfig.imageUrlPrefix + awards.get(position).getMemberimage());
		}
		holder.nameText = (TextView) view.findViewById(R.id.awardroom_name);
		holder.nameText.setText(baskAward.getMembername());
		/** 晒单用户文字内容 */
		holder.contentText = (TextView) view.findViewById(R.id.awardroom_content);
		// Concatenating with "" turns a null content into the text "null" instead of passing null
		// to setText.
		holder.contentText.setText(baskAward.getContent() + "");
		/** 晒单时间 */
		holder.timeText = (TextView) view.findViewById(R.id.awardroom_time);
		holder.timeText.setText(DateFormatUtils.replaceTWithSpace(baskAward.getShowtime()));
		holder.titleText = (TextView) view.findViewById(R.id.awardroom_Textview5);
		holder.titleText.setText(awards.get(position).getActivityName());
		/** 展示图片的GridView */
		holder.gridView = (GridView) view.findViewById(R.id.listview_item_gridview);
		holder.button = (Button) view.findViewById(R.id.awardroom_button4);
		// 为该按钮添加点击事件
		holder.button.setTag(position);
		holder.button.setOnClickListener(rowClickListener);
		view.setTag(holder);

		/**
		 * 处理 GridView
		 */
		if (awards != null && holder.gridView != null) {
			ArrayList<String> urls = UrlUtils.splitUrls(awards.get(position).getStempimage());
			PhotoGridAdapter gridAdapter = new PhotoGridAdapter(position, context, urls, buttonClickListener);
			holder.gridView.setAdapter(gridAdapter);
		}
		return view;
	}

	private class AwardViewHolder {
		/** 用户头像 */
		ImageView image;
		/** 用户昵称 */
		TextView nameText;
		/** 活动名称 */
		TextView titleText;
		/** 用户晒单时间 */
		TextView timeText;
		/** 用户晒单文字内容 */
		TextView contentText;
		/** 用户晒单的图片 */
		GridView gridView;
		/** 评论 不晒,PS/晒图等按钮 */
		Button button;
	}

}
