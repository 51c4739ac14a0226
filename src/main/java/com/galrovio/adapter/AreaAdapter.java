/*
 * Lists Area names as single-text rows for an address picker, one row per Area, with a null list
 * shown as empty.
 */
package com.galrovio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrovio.base.Area;
import com.galrovio.main.R;

import java.util.List;

public class AreaAdapter extends BaseAdapter {

	private Context context;
	private List<Area> areas;

	public AreaAdapter(Context context, List<Area> areas) {
		this.context = context;
		this.areas = areas;
	}

	@Override
	public int getCount() {
		return areas == null ? 0 : areas.size();
	}

	@Override
	public Object getItem(int position) {

		return areas != null ? areas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Position is used as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so each call inflates a new row; the holder set as its tag is
		// not read back in this class.
		View view = LayoutInflater.from(context).inflate(R.layout.activity_select_address_item, null);
		AreaViewHolder holder = new AreaViewHolder();

		holder.nameText = (TextView) view.findViewById(R.id.select_adress_textview);

		// The list is non-null here, because a null list gives zero rows and getView is then not
		// called.
		holder.nameText.setText(areas.get(position).getArea());

		view.setTag(holder);

		return view;
	}

	private static class AreaViewHolder {

		private TextView nameText;

	}

}
