/*
 * Feeds an adapter view with one image cell per Activities entry, loading each entry's logo
 * through the shared Universal Image Loader. Rows are recycled through a holder stored in the view
 * tag, so inflation and view lookups happen only when no row can be reused. Each image URL is the
 * logo path appended to ServerConfig.imageUrlPrefix.
 */
package com.galrovio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrovio.base.Activities;
import com.galrovio.image.DisplayOptions;
import com.galrovio.main.R;
import com.galrovio.utils.ServerConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ActivityPhotoAdapter extends BaseAdapter {

	private Context context;
	private List<Activities> activities;

	public ActivityPhotoAdapter(Context context, List<Activities> activities) {
		this.context = context;
		this.activities = activities;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the host shows no rows instead of failing.
		return activities != null ? activities.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return activities != null ? activities.get(position) : null;
	}

	@Override
	public long getItemId(int position) {

		// The row position doubles as its id, so an id follows the position, not the entry.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotographViewHolder holder;

		if (convertView == null) {
			holder = new PhotographViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_photograph_release_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.photograph_release_item_imageview);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.relative1);
			convertView.setTag(holder);
		} else {
			
			holder = (PhotographViewHolder) convertView.getTag();
		}
		// A recycled row may still have a pending load or a bitmap from another entry; cancelling
		// the task and clearing the drawable keeps that image off a row whose logo is null or
		// empty.
		if (activities.get(position).getLogo() == null || "".equals(activities.get(position).getLogo())) {
			ImageLoader.getInstance().cancelDisplayTask(holder.image);
			holder.image.setImageDrawable(null);
			
		} else {
			ImageLoader.getInstance().displayImage(ServerConfig.imageUrlPrefix + activities.get(position).getLogo(),
					holder.image, DisplayOptions.stretchedOptions());
		}
		return convertView;
	}

	private static class PhotographViewHolder {
		private ImageView image;
		private LinearLayout layout;
	}

}
