/*
 * Shows a list of City objects as text rows, one city name per row. The list is held by reference,
 * so the count, item lookup and row text all read its current contents. getView inflates a fresh
 * row for each call and stores a holder as the row's tag.
 */
package com.galrovio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrovio.base.City;
import com.galrovio.main.R;

import java.util.List;

public class CityAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Context context;
	private List<City> cities;
	
	public CityAdapter(Context context,List<City> cities){
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.cities = cities;
	}
	
	@Override
	public int getCount() {
		
		// A null list reports zero rows, so the list view requests no rows and getView is not
		// reached with a null list.
		return cities == null ? 0 : cities.size();
	}

	@Override
	public Object getItem(int position) {
		
		return cities != null ? cities.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = inflater.inflate(R.layout.activity_select_address_item, null);
		CityHolder holder = new CityHolder();
		holder.cityNameView = (TextView) row.findViewById(R.id.select_adress_textview);
		holder.cityNameView.setText(cities.get(position).getCity());
		row.setTag(holder);
		return row;
	}

	private static class CityHolder {
		private TextView cityNameView;
	}
}
