/*
 * Fills a list of photos, each row showing the picture, its review and praise counts, and the
 * poster's avatar, nickname and medal. Rows are built in getView with the holder pattern: a row is
 * inflated only when no recycled view is passed in, and its child views are cached in a
 * PrizeViewHolder stored as the row's tag. Clicks are not handled here. The three listeners given
 * to the constructor are attached to the review area, the praise area and the avatar, and each
 * clicked view carries its row position as a tag so the listener can find the photo in the same
 * list.
 */
package com.galrovio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrovio.base.Photo;
import com.galrovio.fragment4app.OpusPrizeFragment;
import com.galrovio.image.DisplayOptions;
import com.galrovio.main.R;
import com.galrovio.utils.CircleImageView;
import com.galrovio.utils.MedalImageController;
import com.galrovio.utils.SelectableRoundedImageView;
import com.galrovio.utils.ServerConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @description 点赞排行
 * 
 */
public class PrizeOpusAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference and not copied, so getCount and getView always read the list's current
	 * contents.
	 */
	private List<Photo> photos;

	
	/**
	 * Shared by every row; the row is told apart only by the position tag set in getView.
	 */
	OpusPrizeFragment.ReviewClickListener reviewListener;
	OpusPrizeFragment.PraiseClickListener prizeListener;
	OpusPrizeFragment.FriendClickListener headListener;

	

	public PrizeOpusAdapter(Context context, List<Photo> photos,
			OpusPrizeFragment.ReviewClickListener reviewListener,
			OpusPrizeFragment.PraiseClickListener prizeListener, 
			OpusPrizeFragment.FriendClickListener headListener) {
		super();
		this.context = context;
		this.photos = photos;
		this.reviewListener = reviewListener;
		this.prizeListener = prizeListener;
		this.headListener = headListener;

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
	public View getView( int position, View convertView, ViewGroup parent) {
		
		
		PrizeViewHolder holder;

		// Child views are looked up only for a newly inflated row; a recycled row already carries
		// its holder in the tag set below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.opus_prize_adapter_item, null);

			// 实例化子控件
			holder = new PrizeViewHolder();
			holder.photoView = (SelectableRoundedImageView) convertView
					.findViewById(R.id.activ_detailphoto_iv);
			holder.reviewText = (TextView) convertView
					.findViewById(R.id.activ_detail_review_tv);
			holder.prizeText = (TextView) convertView
					.findViewById(R.id.activ_detail_prize_tv);
			holder.reviewLayout = (LinearLayout) convertView
					.findViewById(R.id.review_ll);
			holder.prizeLayout = (LinearLayout) convertView
					.findViewById(R.id.prize_ll);
			holder.headImage = (ImageView) convertView
					.findViewById(R.id.imageView1);
			holder.nicknameText = (TextView) convertView
					.findViewById(R.id.textView1);
			holder.medalView = (CircleImageView) convertView.findViewById(R.id.medalImageView);
			holder.medalRoot = (FrameLayout) convertView.findViewById(R.id.medalRoot);
			
			
			convertView.setTag(holder);

		} else {
			holder = (PrizeViewHolder) convertView.getTag();
		}

		// A failure while starting the main photo load is printed and ignored, so the counts,
		// avatar and nickname below are still filled.
		try{
			ImageLoader.getInstance().displayImage(
					ServerConfig.baseUrl + photos.get(position).getImg(),
					holder.photoView, DisplayOptions.stretchedOptions());
		}catch(Exception e){
			e.printStackTrace();
		}

		//评论数量
		holder.reviewText.setText(photos.get(position).getReview() + "");
		// The position is stored as a String here but as an Integer on the avatar below, so each
		// listener must read the tag in the matching type.
		holder.reviewLayout.setTag(position + "");
		holder.reviewLayout.setOnClickListener(reviewListener);

		//赞数量
		holder.prizeText.setText(photos.get(position).getPraise() + "");
		holder.prizeLayout.setTag(position + "");
		holder.prizeLayout.setOnClickListener(prizeListener);
		
		//头像
		ImageLoader.getInstance().displayImage(
				ServerConfig.baseUrl + photos.get(position).getHeadPhoto(),
				holder.headImage, DisplayOptions.roundedAvatarOptions());
		// Every bind overwrites the tag, so a recycled avatar always reports the position it
		// currently shows.
		holder.headImage.setTag(Integer.valueOf(position));
		holder.headImage.setOnClickListener(headListener);
		
		//昵称
		holder.nicknameText.setText(photos.get(position).getNickname() + "");
	
		// A new controller is made on each bind and given this row's member id, medal view and
		// container, so a recycled row's medal views are passed in again with the current poster's
		// id.
		MedalImageController controller = new MedalImageController();
		controller.init(holder.medalView, context, photos.get(position).getMemberId(), holder.medalRoot, null);
		
		return convertView;
	}

	/**
	 * Caches one row's child views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	public class PrizeViewHolder {
		/**头像*/
		private ImageView headImage;
		
		/**昵称*/
		private TextView nicknameText;
		/**勋章*/
		private CircleImageView medalView;
		private FrameLayout medalRoot;
		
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
