/*
 * Shows a list of Photo entries; each row holds the month and day of the photo time, the image,
 * the intro text, and the praise and review counts. Rows are recycled: on first use the child
 * views are looked up once and kept in a holder tagged on the row, and later binds read that
 * holder back. Every field is rewritten on each bind, so a recycled row keeps nothing from its
 * previous position.
 */
package com.galrovio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrovio.base.Photo;
import com.galrovio.image.DisplayOptions;
import com.galrovio.main.R;
import com.galrovio.utils.DateFormatUtils;
import com.galrovio.utils.ServerConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoListAdapter extends BaseAdapter {
	Context context;
	private List<Photo> photos;
	private Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

	/**
	 * photos is held by reference, so entries added to the caller's list show after
	 * notifyDataSetChanged.
	 */
	public PhotoListAdapter(Context context, List<Photo> photos, ImageLoader imageLoader) {
		this.context = context;
		this.photos = photos;
	}

	@Override
	public int getCount() {
		return photos == null ? 0 : photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos != null ? photos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PhotoListHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_frient_data_item, null);
			holder = new PhotoListHolder();
			holder.timeView = ((TextView) convertView
					.findViewById(R.id.frient_item_TextView1));
			holder.photoView = (ImageView) convertView
					.findViewById(R.id.frient_item_imageview1);
			holder.introView = (TextView) convertView
					.findViewById(R.id.frient_item_TextView2);
			holder.praiseView = (TextView) convertView
					.findViewById(R.id.frient_item_TextView3);
			holder.reviewView = (TextView) convertView
					.findViewById(R.id.frient_item_TextView4);
			convertView.setTag(holder);
		} else {
			holder = (PhotoListHolder) convertView.getTag();
		}
		// extractMonthDay reduces the photo time to month-and-day text for the first text view.
		holder.timeView.setText(DateFormatUtils.extractMonthDay(photos.get(position).getPhotoTime()));
		// A null or empty img cancels any load still pending on this recycled view and clears it.
		// This keeps an image requested for an earlier position from appearing in this row.
		if(photos.get(position).getImg()!=null&&!"".equals(photos.get(position).getImg())){
			ImageLoader.getInstance().displayImage(ServerConfig.imageBaseUrl+photos.get(position).getImg(), holder.photoView, DisplayOptions.stretchedOptions());
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.photoView);
			holder.photoView.setImageDrawable(null);
		}
		holder.introView.setText(photos.get(position).getIntro());
		// Concatenating with an empty string hands text to setText; a bare int would select the
		// overload that takes a string resource id.
		holder.praiseView.setText(photos.get(position).getPraise()+"");
		holder.reviewView.setText(photos.get(position).getReview()+"");
		return convertView;
	}

	private static class PhotoListHolder {
		private TextView timeView;
		private ImageView photoView;
		private TextView introView;
		private TextView praiseView;
		private TextView reviewView;
	}
}
