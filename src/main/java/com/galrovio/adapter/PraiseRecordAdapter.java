/*
 * Lists TopicPraiseRecords entries, each row showing its member's avatar and nickname. Rows are
 * recycled through a holder kept in the view tag. Avatars load through Universal Image Loader with
 * rounded options, and a missing image falls back to a bundled asset.
 */
package com.galrovio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrovio.base.TopicPraiseRecords;
import com.galrovio.image.DisplayOptions;
import com.galrovio.main.R;
import com.galrovio.utils.ServerConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PraiseRecordAdapter extends BaseAdapter {

	private Context context;
	private List<TopicPraiseRecords> records;

	public PraiseRecordAdapter(Context context, List<TopicPraiseRecords> records) {
		this.context = context;
		this.records = records;
	}

	@Override
	public int getCount() {
		// records must be non-null; there is no empty fallback here.
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PraiseViewHolder holder;
		if (convertView == null) {
			holder = new PraiseViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_peopledetai_iteml, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.person_iv);
			holder.nameText = (TextView) convertView.findViewById(R.id.personname_tv);
			convertView.setTag(holder);
		} else {
			holder = (PraiseViewHolder) convertView.getTag();
		}
		if (records.get(position).getMembers().getImg() == null
				|| "".equals(records.get(position).getMembers().getImg())
				|| "null".equals(records.get(position).getMembers().getImg())) {

			ImageLoader.getInstance().displayImage("assets://user_photodefault1.png", holder.avatar,
					DisplayOptions.roundedAvatarOptions());
		} else {
			ImageLoader.getInstance().displayImage(ServerConfig.imageUrlPrefix + records.get(position).getMembers().getImg(),
					holder.avatar, DisplayOptions.roundedAvatarOptions());
		}
		// getMembers() is dereferenced without a check, so every record must carry a member.
		holder.nameText.setText(records.get(position).getMembers().getNickName());
		return convertView;
	}

	public class PraiseViewHolder {
		ImageView avatar;
		TextView nameText;
	}

}
