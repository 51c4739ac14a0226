/*
 * Lists Province names as text rows for an address picker. Rows are recycled through a holder in
 * the view tag, and a null list counts as empty.
 */
package com.galrovio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrovio.base.Province;
import com.galrovio.main.R;

import java.util.List;

public class ProvinceAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;

	private List<Province> provinces;

	public ProvinceAdapter(Context context, List<Province> provinces) {
		this.context = context;
		this.context = context;
		this.provinces = provinces;
		// The inflater is created once and reused for every new row.
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return provinces == null ? 0 : provinces.size();
	}

	@Override
	public Object getItem(int position) {
		return provinces == null ? null : provinces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProvinceViewHolder holder = null;
		// A recycled convertView must come from this adapter, since its tag is cast to
		// ProvinceViewHolder.
		if (convertView == null) {
			holder = new ProvinceViewHolder();
			convertView = inflater.inflate(R.layout.activity_select_address_item, null);
			holder.provinceText = (TextView) convertView.findViewById(R.id.select_adress_textview);

			convertView.setTag(holder);
		} else {
			holder = (ProvinceViewHolder) convertView.getTag();
		}
		// The text is set on both paths, so a recycled row always shows the province at its new
		// position.
		holder.provinceText.setText(provinces.get(position).getProvince());
		return convertView;
	}

	private static class ProvinceViewHolder {
		private TextView provinceText;

	}
}
