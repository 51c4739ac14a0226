/*
 * Shows prize images in an adapter view, one per path string, each loaded from the server path of
 * the member stored in AppPreferences followed by the path. Rows are recycled through a holder in
 * the view tag. The URL prefix and the ImageLoader instance are captured once in the constructor.
 */
package com.galrovio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrovio.image.DisplayOptions;
import com.galrovio.main.R;
import com.galrovio.utils.AppPreferences;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PrizeImageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<String> items;
	private String imageUrlPrefix;
	private ImageLoader imageLoader;

	public PrizeImageAdapter(Context context, List<String> items) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.items = items;
		// AppPreferences.getMembers must return a member here or construction fails; the prefix
		// stays fixed for the adapter's lifetime.
		this.imageUrlPrefix = AppPreferences.getMembers(context).getServerPath();
		this.imageLoader = ImageLoader.getInstance();

	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {

		// Every item reports id 0, so ids do not tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PrizeViewHolder holder;
		if (convertView == null) {
			holder = new PrizeViewHolder();
			convertView = inflater.inflate(R.layout.activity_activity_details_prize_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.hd_details_prize_item_imageview1);
			convertView.setTag(holder);
		} else {
			holder = (PrizeViewHolder) convertView.getTag();
		}
		if(items.get(position)==null||"".equals(items.get(position))){
			
		}
		// No separator is added: a prefix P and an item "a.jpg" give the URL P followed directly
		// by a.jpg.
		imageLoader.displayImage(imageUrlPrefix + items.get(position), holder.image, DisplayOptions.stretchedOptions());
	
		return convertView;
	}

	private static class PrizeViewHolder {
		private ImageView image;

		private TextView titleText;
		private TextView subtitleText;
		
		private TextView detailText;

	}

}
