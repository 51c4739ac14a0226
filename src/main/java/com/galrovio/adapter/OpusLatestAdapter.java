/*
 * Binds Photo records to rows of the shared opus item layout, reusing rows through a ViewHolder
 * kept in each row's tag. Every bind loads the image from the server base URL plus the photo's
 * path and shows review and praise counts. It then tags both count layouts with the row position
 * as a String before attaching the fragment's review and photo listeners, so those listeners can
 * map a tap back to this adapter's list.
 */
package com.galrovio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrovio.base.Photo;
import com.galrovio.fragment4app.OpusLatestFragment;
import com.galrovio.image.DisplayOptions;
import com.galrovio.main.R;
import com.galrovio.utils.SelectableRoundedImageView;
import com.galrovio.utils.ServerConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OpusLatestAdapter extends BaseAdapter {

	/**
	 * Must be non-null, because getCount and getItem read it unchecked.
	 */
	private List<Photo> photos;
	
	private Context context;
	
	/**
	 * The same review and photo listener instances are attached to every row.
	 */
	OpusLatestFragment.ReviewClickListener reviewListener;
	
	OpusLatestFragment.PhotoClickListener prizeListener;

	public OpusLatestAdapter(Context context, List<Photo> photos,
			OpusLatestFragment.ReviewClickListener reviewListener,
			OpusLatestFragment.PhotoClickListener prizeListener) {
		this.context = context;
		this.photos = photos;
		this.reviewListener = reviewListener ;
		this.prizeListener = prizeListener ;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		// Child views are looked up only when a row is first inflated; later binds read them from
		// the tag.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.opus_rank_adapter_item, null);
			holder = new ViewHolder() ;
			
			holder.image = (SelectableRoundedImageView) convertView.
					findViewById(R.id.activ_detailphoto_iv);
			holder.reviewCount = (TextView) convertView.findViewById(R.id.activ_detail_review_tv);
			holder.prizeCount = (TextView) convertView.findViewById(R.id.activ_detail_prize_tv);
			holder.reviewLayout = (LinearLayout) convertView.findViewById(R.id.review_ll);
			holder.prizeLayout = (LinearLayout) convertView.findViewById(R.id.prize_ll);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An exception from building the URL or loading is printed and ignored, so the counts
		// below are still set for this row.
		try {
			ImageLoader.getInstance().displayImage(ServerConfig.baseUrl
					+ photos.get(position).getImg(), holder.image,DisplayOptions.stretchedOptions());
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.reviewCount.setText(photos.get(position).getReview() + "");
		// Tags are set on every bind because a reused layout would otherwise keep the position of
		// the row it showed before, e.g. position 4 becomes "4".
		holder.reviewLayout.setTag(position+"");
		holder.reviewLayout.setOnClickListener(reviewListener);
		
		holder.prizeCount.setText(photos.get(position).getPraise() + "");
		holder.prizeLayout.setTag(position+"");
		holder.prizeLayout.setOnClickListener(prizeListener);
		
		return convertView;
	}
	 
	public class ViewHolder {

		private LinearLayout reviewLayout ;
		private TextView reviewCount;
		private LinearLayout prizeLayout ;
		private TextView prizeCount ;
		private SelectableRoundedImageView image ;
	}

}
