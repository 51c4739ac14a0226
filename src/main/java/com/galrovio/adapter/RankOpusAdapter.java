/*
 * Fills a ranked list of photos, each row showing the picture, its review and praise counts, and a
 * rank badge on the first two rows. getView follows the holder pattern: child views are looked up
 * once per inflated row and kept in a RankViewHolder set as the row's tag. The review and praise
 * listeners from the constructor are attached to each row's click areas. Each area gets the row
 * position as a String tag, so the listener can index the same photo list.
 */
package com.galrovio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrovio.base.Photo;
import com.galrovio.fragment4app.OpusRankFragment;
import com.galrovio.image.DisplayOptions;
import com.galrovio.main.R;
import com.galrovio.utils.SelectableRoundedImageView;
import com.galrovio.utils.ServerConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @description 作品展示——作品排行
 * 
 */
public class RankOpusAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference; row count and contents always come from its current state.
	 */
	private List<Photo> photos;

	OpusRankFragment.ReviewClickListener reviewListener;
	OpusRankFragment.PraiseClickListener prizeListener;

	public RankOpusAdapter(Context context, List<Photo> photos,
			OpusRankFragment.ReviewClickListener reviewListener, OpusRankFragment.PraiseClickListener prizeListener) {
		super();
		this.context = context;
		this.photos = photos;
		this.prizeListener = prizeListener;
		this.reviewListener = reviewListener;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int index) {
		return photos.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		RankViewHolder holder;

		// Only new rows are inflated and searched; recycled rows reuse the holder stored in their
		// tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.opus_rank_adapter_item, null);

			// 实例化子控件
			holder = new RankViewHolder();
			holder.photoView = (SelectableRoundedImageView) convertView
					.findViewById(R.id.activ_detailphoto_iv);
			holder.rankMedalView = (ImageView) convertView
					.findViewById(R.id.rankmedal_iv);
			holder.reviewText = (TextView) convertView
					.findViewById(R.id.activ_detail_review_tv);

			holder.prizeText = (TextView) convertView
					.findViewById(R.id.activ_detail_prize_tv);

			holder.reviewLayout = (LinearLayout) convertView.findViewById(R.id.review_ll);
			holder.prizeLayout = (LinearLayout) convertView.findViewById(R.id.prize_ll);
			
			
			convertView.setTag(holder);

		} else {
			holder = (RankViewHolder) convertView.getTag();
		}

		// Load failures are printed and swallowed so the badge and counts below are still set.
		try{
		ImageLoader.getInstance().displayImage(
				ServerConfig.baseUrl + photos.get(position).getImg(),
				holder.photoView, DisplayOptions.stretchedOptions());
		}catch(Exception e){
			e.printStackTrace();
		}

		// Position 0 shows the no2 drawable and position 1 the no3 drawable, and every other row
		// hides the badge. The GONE branch is needed because a recycled row that once held
		// position 0 or 1 would otherwise keep its badge.
		if (position == 0) {
			holder.rankMedalView.setBackgroundResource(R.drawable.no2);
			holder.rankMedalView.setVisibility(View.VISIBLE);
		} else if (position == 1) {
			holder.rankMedalView.setBackgroundResource(R.drawable.no3);
			holder.rankMedalView.setVisibility(View.VISIBLE);
		} else {
			holder.rankMedalView.setVisibility(View.GONE);
		}

		holder.reviewText.setText(photos.get(position).getReview() + "");

		// The tag is the position as a String, e.g. "4" for the fifth row, so the listener must
		// parse it back before indexing photos.
		holder.reviewLayout.setTag(position + "");
		holder.reviewLayout.setOnClickListener(reviewListener);

		holder.prizeText.setText(photos.get(position).getPraise() + "");
		
		holder.prizeLayout.setTag(position + "");
		// Both listeners are shared across rows; the tag set just above is what identifies the
		// row.
		holder.prizeLayout.setOnClickListener(prizeListener);

		return convertView;
	}

	/**
	 * Caches one row's child views so they are looked up only when the row is inflated.
	 */
	public class RankViewHolder {

		/** 排名图标 **/
		private ImageView rankMedalView;

		/** 照片 **/
		private SelectableRoundedImageView photoView;
		/** 评论数量 **/
		private TextView reviewText;
		/** 评论按钮 **/
		private LinearLayout reviewLayout;

		/** 点赞数量 **/
		private TextView prizeText;
		/** 点赞按钮 **/
		private LinearLayout prizeLayout;

		

	}

}
