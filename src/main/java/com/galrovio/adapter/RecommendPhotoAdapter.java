/*
 * Binds a list of Photo works to recycled rows of main_recommend_item, keeping each row's
 * ViewHolder in the row tag. getView takes the Photo at the position, loads its picture, fills the
 * texts and tags the picture and button with the position. A null list shows as an empty list. The
 * ImageLoader comes from the caller, so every row is loaded through that one instance.
 */
package com.galrovio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrovio.base.Photo;
import com.galrovio.image.DisplayOptions;
import com.galrovio.main.R;
import com.galrovio.utils.ServerConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of MainRecommend: a work's picture, author, text and counts, and a download button. The
 * picture and the button carry their row position as an Integer tag for the two click listeners.
 */
public class RecommendPhotoAdapter extends BaseAdapter {
	private Context context;
	private List<Photo> photos;
	private View.OnClickListener imageClickListener;
	private View.OnClickListener downloadClickListener;
	private ImageLoader imageLoader;

	public RecommendPhotoAdapter(Context context, List<Photo> photos,
			View.OnClickListener imageClickListener,
			View.OnClickListener downloadClickListener, ImageLoader imageLoader) {
		this.context = context;
		this.photos = photos;
		this.imageClickListener = imageClickListener;
		this.downloadClickListener = downloadClickListener;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list asks getView for no position at all.
		return photos == null ? 0 : photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos != null ? photos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per inflated row. A recycled row reuses the holder in its tag,
		// which works because every row here has this single layout.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.main_recommend_item, null);
			holder = new ViewHolder();
			holder.photoView = (ImageView) convertView.findViewById(R.id.recommend_item_photo);
			holder.nicknameView = (TextView) convertView.findViewById(R.id.recommend_item_nickname);
			holder.introView = (TextView) convertView.findViewById(R.id.recommend_item_intro);
			holder.praiseView = (TextView) convertView.findViewById(R.id.recommend_item_praise);
			holder.reviewView = (TextView) convertView.findViewById(R.id.recommend_item_review);
			holder.downloadButton = (Button) convertView.findViewById(R.id.recommend_item_download);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Photo photo = photos.get(position);
		// With a null or empty path, any load still running for this recycled view is cancelled
		// and the view cleared; otherwise the picture of the row it showed before could stay or
		// arrive late.
		if (photo.getImg() != null && !"".equals(photo.getImg())) {
			imageLoader.displayImage(ServerConfig.imageBaseUrl + photo.getImg(), holder.photoView,
					DisplayOptions.stretchedOptions());
		} else {
			imageLoader.cancelDisplayTask(holder.photoView);
			holder.photoView.setImageDrawable(null);
		}
		holder.nicknameView.setText(photo.getNickname());
		holder.introView.setText(photo.getIntro());
		// Appending an empty string turns the int counts into text, for example 12 becomes "12",
		// because setText(int) would read the number as a string resource id.
		holder.praiseView.setText(photo.getPraise() + "");
		holder.reviewView.setText(photo.getReview() + "");
		// Both tags hold the boxed position, so each listener reads an Integer and must look the
		// work up in this same list.
		holder.photoView.setTag(position);
		holder.photoView.setOnClickListener(imageClickListener);
		holder.downloadButton.setTag(position);
		holder.downloadButton.setOnClickListener(downloadClickListener);
		return convertView;
	}

	private static class ViewHolder {
		ImageView photoView;
		TextView nicknameView;
		TextView introView;
		TextView praiseView;
		TextView reviewView;
		Button downloadButton;
	}
}
