/*
 * Supplies province names to a dialog list, one text row per Province, built from the dialog item
 * layout. Each call inflates a new row and fills it.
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

public class ProvinceDialogAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;

	private List<Province> provinces;

	public ProvinceDialogAdapter(Context context, List<Province> provinces) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.provinces = provinces;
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
		// All items report id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so each call inflates a new view; the holder tag is set but
		// not read back in this class.
		View view = inflater.inflate(R.layout.activity_address_dialog_item, null);
		DialogItemViewHolder holder = new DialogItemViewHolder();

		holder.itemText = (TextView) view.findViewById(R.id.dialog_item_textview);

		// A null list gives zero rows through getCount, so this line runs only when a list is
		// present.
		holder.itemText.setText(provinces.get(position).getProvince());

		view.setTag(holder);

		return view;
	}

	private static class DialogItemViewHolder {
		private TextView itemText;
	}

}
