/*
 * Binds TopicReviewView items to recycled rows of hottalk_review_list_item, keeping each row's
 * ViewHolder in the row tag. Avatars are loaded relative to ServerConfig.baseUrl, not imageBaseUrl
 * as in the photo adapters. Dates pass through replaceTWithSpace. The long-click listener argument
 * is not stored.
 */
package com.galrovio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrovio.base.TopicReviewView;
import com.galrovio.image.DisplayOptions;
import com.galrovio.main.R;
import com.galrovio.utils.DateFormatUtils;
import com.galrovio.utils.ServerConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Reviews of one topic (HotTalkDetailsActivity): avatar, nickname, text and time. A row's text
 * carries its position as an Integer tag for the click listener, which may be null.
 */
public class ReviewListAdapter extends BaseAdapter {
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * May be null; the content text then gets no click listener from this adapter.
	 */
	private View.OnClickListener clickListener;
	private List<TopicReviewView> reviews;

	public ReviewListAdapter(Context context, ImageLoader imageLoader,
			View.OnClickListener clickListener, View.OnClickListener longClickListener,
			List<TopicReviewView> reviews) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.clickListener = clickListener;
		this.reviews = reviews;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return reviews == null ? 0 : reviews.size();
	}

	@Override
	public Object getItem(int position) {
		return reviews != null ? reviews.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.hottalk_review_list_item, null);
			holder = new ViewHolder();
			holder.headView = (ImageView) convertView.findViewById(R.id.review_item_head);
			holder.nickNameView = (TextView) convertView.findViewById(R.id.review_item_nickname);
			holder.contentView = (TextView) convertView.findViewById(R.id.review_item_content);
			holder.timeView = (TextView) convertView.findViewById(R.id.review_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TopicReviewView review = reviews.get(position);
		// Only a non-null, non-empty logo path starts an avatar load.
		if (review.getMembersLogo() != null && !"".equals(review.getMembersLogo())) {
			imageLoader.displayImage(ServerConfig.baseUrl + review.getMembersLogo(), holder.headView,
					DisplayOptions.roundedAvatarOptions());
		}
		holder.nickNameView.setText(review.getMembersNickName());
		holder.contentView.setText(review.getContent());
		holder.timeView.setText(DateFormatUtils.replaceTWithSpace(review.getReleaseDate()));
		// The position tag is set even when there is no listener, so every row's content carries
		// its current position.
		holder.contentView.setTag(position);
		if (clickListener != null) {
			holder.contentView.setOnClickListener(clickListener);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView headView;
		TextView nickNameView;
		TextView contentView;
		TextView timeView;
	}
}
