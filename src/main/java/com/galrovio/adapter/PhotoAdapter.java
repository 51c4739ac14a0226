/*
 * Shows a list of in-memory bitmaps as image rows and reuses row views through a holder kept in
 * the view's tag. Every image gets the same click listener, which finds the clicked row through
 * the Integer position set as the image's tag.
 */
package com.galrovio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galrovio.main.R;

import java.util.List;

public class PhotoAdapter extends BaseAdapter {
	private List<Bitmap> photos;
	private LayoutInflater inflater;
	private View.OnClickListener clickListener;

	public PhotoAdapter(Context context, List<Bitmap> photos,
			View.OnClickListener clickListener) {
		super();
		this.photos = photos;
		this.inflater = LayoutInflater.from(context);
		this.clickListener = clickListener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows and getView never reads
		// it.
		return photos != null ? photos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return photos != null ? photos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.photo_layout, null);
			holder = new PhotoHolder();
			holder.photoView = (ImageView) convertView.findViewById(R.id.photo);
			convertView.setTag(holder);
		} else {
			holder = (PhotoHolder) convertView.getTag();
		}
		holder.photoView.setImageBitmap(photos.get(position));
		// Rebound on every call because a recycled row carries the tag of its previous position.
		holder.photoView.setTag(position);
		holder.photoView.setOnClickListener(clickListener);
		return convertView;
	}

	private class PhotoHolder {
		private ImageView photoView;
	}
}
