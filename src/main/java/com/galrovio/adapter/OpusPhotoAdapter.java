/*
 * Lists Photo records as rows with a month-day date, picture, intro and praise and review counts,
 * reusing rows through a ViewHolder kept in the row tag. The list can be swapped with setPhotos
 * and read back with getPhotos, and a null list gives no rows.
 */
package com.galrovio.adapter;

import android.content.Context;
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

import java.util.List;

public class OpusPhotoAdapter extends BaseAdapter {
	
	private List<Photo> photos;
	
	Context context ;
	
	public List<Photo> getPhotos() {
		return photos;
	}
	/**
	 * Replaces the list without notifying; call notifyDataSetChanged afterwards to refresh.
	 */
	public void setPhotos(List<Photo> photos) {
		this.photos = photos;
	}
	
	public OpusPhotoAdapter(Context context ,List<Photo> photos) {
		this.photos = photos;
		this.context = context ;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The new holder is only filled for a fresh row; a recycled row replaces it with the one
		// stored in its tag.
		ViewHolder holder = new ViewHolder() ;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_mancenter_listview_item, null);
			
			holder.timeText = (TextView) convertView.
					findViewById(R.id.infodongdai_item_TextView1);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.infodongdai_item_imageview1);
			holder.introText = (TextView) convertView.
					findViewById(R.id.infodongdai_item_TextView2);
			holder.praiseText = (TextView) convertView.
					findViewById(R.id.infodongdai_item_TextView3);
			holder.reviewText = (TextView) convertView.
					findViewById(R.id.infodongdai_item_TextView4);
			
			convertView.setTag(holder);
			
		}else {
			holder = (ViewHolder) convertView.getTag() ;
		}
		// A failure extracting the month and day from the photo time is printed and skipped,
		// leaving the text view as it was.
		try {
			holder.timeText.setText(DateFormatUtils.extractMonthDay(photos.get(position).getPhotoTime()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The temporary image path is what gets shown here. Without one, any pending load is
		// cancelled and the view cleared so a recycled row shows no stale picture.
		if (photos.get(position).getTempImg() != null && !photos.get(position).getTempImg().equals("")){
			ImageLoader.getInstance().displayImage(ServerConfig.baseUrl
							+ photos.get(position).getTempImg(),
					holder.imageView, DisplayOptions.stretchedOptions());
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.imageView);
			holder.imageView.setImageDrawable(null);
		}
		// A null or empty intro is shown as a single space.
		if (photos.get(position).getIntro() == null || photos.get(position).getIntro().equals(""))
			holder.introText.setText(" ");
		else
			holder.introText.setText(photos.get(position).getIntro());
		// Counts become strings by joining with "", e.g. a praise of 0 shows "0".
		holder.praiseText.setText(photos.get(position).getPraise() + "");
		holder.reviewText.setText(photos.get(position).getReview() + "");
		return convertView;
	}
	private static class ViewHolder{
		
		private TextView timeText ;
		private ImageView imageView;
		private TextView introText ;
		private TextView praiseText ;
		private TextView reviewText ;
	}

}
