/*
 * Binds a list of Photo records to the rows of a search-result list, one row per photo. Each row
 * shows the work image, its review and praise counts, the author's avatar and nickname, and a
 * medal area. Rows are recycled through a holder kept in the view's tag, so every field is rebound
 * on each getView call. Clicks are passed to the three listeners given to the constructor, which
 * go on the review block, the praise block and the avatar. Each listener reads the row position
 * back from the clicked view's tag.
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
import com.galrovio.fragment4app.OpusSearchFragment;
import com.galrovio.image.DisplayOptions;
import com.galrovio.main.R;
import com.galrovio.utils.CircleImageView;
import com.galrovio.utils.MedalImageController;
import com.galrovio.utils.SelectableRoundedImageView;
import com.galrovio.utils.ServerConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 作品搜索的适配器
 */
public class OpusSearchAdapter extends BaseAdapter{

	/**
	 * Held by reference, so changes the caller makes appear after notifyDataSetChanged; getCount
	 * reads its size directly, so it must not be null.
	 */
	private  List<Photo> photos;
	private Context context;
	OpusSearchFragment.ReviewClickListener reviewListener;
	OpusSearchFragment.PraiseClickListener prizeListener;
	/**
	 * Goes on every avatar, whose tag holds the position as an Integer, unlike the String tags on
	 * the two count blocks.
	 */
	OpusSearchFragment.FriendClickListener friendListener;
	
	public OpusSearchAdapter(Context context,
			List<Photo> photos, OpusSearchFragment.ReviewClickListener reviewClickListener,
			OpusSearchFragment.PraiseClickListener prizeClickListener,
			OpusSearchFragment.FriendClickListener friendClickListener) {
		super();
		this.context = context;
		this.photos = photos;
		this.reviewListener = reviewClickListener;
		this.prizeListener = prizeClickListener;
		this.friendListener = friendClickListener;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay stable only while the list order stays the
		// same.
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		// A fresh row is inflated with no parent and its child views are looked up once and cached
		// in a holder; a recycled row hands that holder back from its tag.
		OpusSearchHolder holder;
		if (contentView == null) {
			contentView = LayoutInflater.from(context).inflate(R.layout.opus_search_adapter_item,
					null);
			holder = new OpusSearchHolder();
			holder.photoView = (SelectableRoundedImageView) contentView
					.findViewById(R.id.activ_detailphoto_iv);
			holder.reviewLayout = (LinearLayout) contentView
					.findViewById(R.id.search_review_ll);
			holder.reviewText = (TextView) contentView
					.findViewById(R.id.activ_search_review_tv);
			holder.prizeLayout = (LinearLayout) contentView.findViewById(R.id.search_prize_ll);
			holder.prizeText = (TextView) contentView
					.findViewById(R.id.activ_search_prize_tv);
			holder.medalImage = (CircleImageView) contentView
					.findViewById(R.id.medalImageView);
			holder.avatar = (ImageView) contentView.findViewById(R.id.imageView2);
			holder.nicknameText = (TextView) contentView.findViewById(R.id.textView1);
			holder.medalRoot = (FrameLayout) contentView.findViewById(R.id.medalRoot);
			contentView.setTag(holder);
		}else {
			holder = (OpusSearchHolder) contentView.getTag();
		}
		
		// A failure while starting the work-image load is caught and logged, so the rest of the
		// row is still bound.
		try {
			ImageLoader.getInstance().displayImage(ServerConfig.baseUrl
					+ photos.get(position).getImg(),
					holder.photoView, DisplayOptions.stretchedOptions());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Appending "" turns the count into text whatever its type, so 5 shows as "5".
		holder.reviewText.setText(photos.get(position).getReview()+"");
		// Rebound every time because a recycled row still carries its old position; for row 3 the
		// review listener sees the tag "3".
		holder.reviewLayout.setTag(position+"");
		holder.reviewLayout.setOnClickListener(reviewListener);
		holder.prizeText.setText(photos.get(position).getPraise()+"");
		holder.prizeLayout.setTag(position+"");
		holder.prizeLayout.setOnClickListener(prizeListener);

		
		ImageLoader.getInstance().displayImage(ServerConfig.baseUrl + photos.get(position).getHeadPhoto(),
				holder.avatar, DisplayOptions.roundedAvatarOptions());
		
		holder.avatar.setTag(position);
		holder.avatar.setOnClickListener(friendListener);
		holder.nicknameText.setText(""+photos.get(position).getNickname());
		
		
		//徽章
		MedalImageController mc=new MedalImageController();
		// A new controller is created for each bind and given the medal views and the author's
		// member id.
		mc.init(holder.medalImage, context, photos.get(position).getMemberId(),holder.medalRoot,null);
		return contentView;
	}

	
	public class OpusSearchHolder {
		private SelectableRoundedImageView photoView;
		private LinearLayout reviewLayout, prizeLayout;
		private TextView reviewText, prizeText,nicknameText;
		private ImageView avatar;
		private CircleImageView medalImage;
		private FrameLayout medalRoot;
	}
}
