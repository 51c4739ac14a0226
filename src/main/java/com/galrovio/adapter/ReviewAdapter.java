/*
 * Shows a photo detail screen as one list: position 0 is a header built by getPhotoView, and every
 * later position is a comment row. getItemViewType gives the header type 0 and comments type 1, so
 * the list recycles header views only into the header and comment views only into comments, which
 * keeps the holder casts valid. Both kinds load avatars through showAvatar. The header picture
 * comes from the Photo given to the constructor or setPhoto, or else from the row 0 review. The
 * Handler argument is not stored.
 */
package com.galrovio.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrovio.base.Photo;
import com.galrovio.base.Review;
import com.galrovio.image.DisplayOptions;
import com.galrovio.main.R;
import com.galrovio.utils.DateFormatUtils;
import com.galrovio.utils.ServerConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of PhotoDetailsActivity: row 0 is the photo itself (its Review carries the praise count in
 * opusId and the comment count in reviewId), the rows after it are comments and replies.
 */
public class ReviewAdapter extends BaseAdapter {

	private Context context;
	private ImageLoader imageLoader;
	private List<Review> reviews;
	private View.OnClickListener userClickListener;
	private View.OnClickListener replyClickListener;
	private View.OnClickListener avatarClickListener;
	private View.OnClickListener backClickListener;
	private View.OnClickListener saveClickListener;
	/**
	 * May be null; the header picture then comes from getOpusImg of the row 0 review.
	 */
	private Photo photo;

	public ReviewAdapter(Context context, ImageLoader imageLoader, List<Review> reviews,
			View.OnClickListener userClickListener, View.OnClickListener replyClickListener,
			View.OnClickListener avatarClickListener, View.OnClickListener backClickListener,
			View.OnClickListener saveClickListener, Handler handler, Photo photo) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.reviews = reviews;
		this.userClickListener = userClickListener;
		this.replyClickListener = replyClickListener;
		this.avatarClickListener = avatarClickListener;
		this.backClickListener = backClickListener;
		this.saveClickListener = saveClickListener;
		this.photo = photo;
	}

	/**
	 * Only replaces the field; the header shows the new picture the next time row 0 is bound, for
	 * example after notifyDataSetChanged.
	 */
	public void setPhoto(Photo photo) {
		this.photo = photo;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return reviews == null ? 0 : reviews.size();
	}

	@Override
	public Object getItem(int position) {
		return reviews.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two layouts, header and comment; this count must cover the values 0 and 1 that
		// getItemViewType returns.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Only the first row is the header: positions 0, 1, 2 give types 0, 1, 1.
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Review review = reviews.get(position);
		// Because of the view types, a convertView offered for position 0 is always a header view,
		// so getPhotoView can cast its tag to PhotoHolder.
		if (position == 0) {
			return getPhotoView(review, convertView);
		}
		ReviewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.photodetails_item, null);
			holder = new ReviewHolder();
			holder.avatarView = (ImageView) convertView.findViewById(R.id.photodetails_item_avatar);
			holder.nicknameView = (TextView) convertView.findViewById(R.id.photodetails_item_nickname);
			holder.parentView = (TextView) convertView.findViewById(R.id.photodetails_item_parent);
			holder.contentView = (TextView) convertView.findViewById(R.id.photodetails_item_content);
			holder.dateView = (TextView) convertView.findViewById(R.id.photodetails_item_date);
			holder.replyView = (TextView) convertView.findViewById(R.id.photodetails_item_reply);
			convertView.setTag(holder);
		} else {
			holder = (ReviewHolder) convertView.getTag();
		}
		holder.nicknameView.setText(review.getMembersNickName());
		holder.contentView.setText(review.getContent());
		// The date goes through showDate, which leaves null and 刚刚 as they are.
		holder.dateView.setText(showDate(review.getReleaseDate()));
		showAvatar(review.getMembersLogo(), holder.avatarView);
		// The avatar carries the whole Review rather than a position, so its listener gets the row
		// data directly.
		holder.avatarView.setTag(review);
		holder.avatarView.setOnClickListener(avatarClickListener);
		// A reply names the author it answers; a tap on that name opens the author's page.
		if (!TextUtils.isEmpty(review.getParentMembersNickName())) {
			holder.parentView.setVisibility(View.VISIBLE);
			holder.parentView.setText("回复 " + review.getParentMembersNickName());
			holder.parentView.setTag(review);
			holder.parentView.setOnClickListener(userClickListener);
		} else {
			// GONE both hides the label and frees its space, and it clears a label left over from
			// a recycled reply row.
			holder.parentView.setVisibility(View.GONE);
		}
		// The reply view carries the Integer position instead; since position 0 never reaches this
		// code, its smallest tag is 1.
		holder.replyView.setTag(position);
		holder.replyView.setOnClickListener(replyClickListener);
		return convertView;
	}

	/**
	 * Binds the header from the row 0 review. A convertView passed in is already a header view,
	 * because the header has its own view type.
	 */
	private View getPhotoView(Review review, View convertView) {
		PhotoHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.photodetails_item_head, null);
			holder = new PhotoHolder();
			holder.backView = convertView.findViewById(R.id.photodetails_item_back);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.photodetails_item_avatar);
			holder.nicknameView = (TextView) convertView.findViewById(R.id.photodetails_item_nickname);
			holder.placeView = (TextView) convertView.findViewById(R.id.photodetails_textview2);
			holder.dateView = (TextView) convertView.findViewById(R.id.photodetails_item_date);
			holder.photoView = (ImageView) convertView.findViewById(R.id.photodetails_item_photo);
			holder.introView = (TextView) convertView.findViewById(R.id.photodetails_item_content);
			holder.praiseView = (TextView) convertView.findViewById(R.id.photodetails_item_praise);
			holder.reviewView = (TextView) convertView.findViewById(R.id.photodetails_Textview4);
			convertView.setTag(holder);
		} else {
			holder = (PhotoHolder) convertView.getTag();
		}
		holder.backView.setOnClickListener(backClickListener);
		holder.nicknameView.setText(review.getNickNmae());
		holder.placeView.setText(review.getMembersNickName());
		holder.dateView.setText(review.getReleaseDate());
		holder.introView.setText(review.getContent());
		// Appending an empty string turns the ints into text, because setText(int) would treat
		// them as resource ids.
		holder.praiseView.setText(review.getOpusId() + "");
		holder.reviewView.setText(review.getReviewId() + "");
		showAvatar(review.getMembersLogo(), holder.avatarView);
		holder.avatarView.setTag(review);
		holder.avatarView.setOnClickListener(avatarClickListener);
		// A set Photo takes precedence over the review's opus image.
		String img = photo != null ? photo.getImg() : review.getOpusImg();
		// With an empty path no load is started and the view is left as it is.
		if (!TextUtils.isEmpty(img)) {
			imageLoader.displayImage(ServerConfig.imageBaseUrl + img, holder.photoView,
					DisplayOptions.stretchedOptions());
		}
		// A tap on the header picture goes to the save listener; no tag is set on this view.
		holder.photoView.setOnClickListener(saveClickListener);
		return convertView;
	}

	/**
	 * Starts a rounded avatar load from imageBaseUrl only when the logo path is non-empty;
	 * otherwise it leaves the view unchanged.
	 */
	private void showAvatar(String logo, ImageView view) {
		if (!TextUtils.isEmpty(logo)) {
			imageLoader.displayImage(ServerConfig.imageBaseUrl + logo, view,
					DisplayOptions.roundedAvatarOptions());
		}
	}

	/** "刚刚" (just now) is shown as it is; a server date loses its "T". */
	private String showDate(String date) {
		if (date == null || "刚刚".equals(date)) {
			return date;
		}
		return DateFormatUtils.replaceTWithSpace(date);
	}

	private static class PhotoHolder {
		View backView;
		ImageView avatarView;
		TextView nicknameView;
		TextView placeView;
		TextView dateView;
		ImageView photoView;
		TextView introView;
		TextView praiseView;
		TextView reviewView;
	}

	private static class ReviewHolder {
		ImageView avatarView;
		TextView nicknameView;
		TextView parentView;
		TextView contentView;
		TextView dateView;
		TextView replyView;
	}
}
