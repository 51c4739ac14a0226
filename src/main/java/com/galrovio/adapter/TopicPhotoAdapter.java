/*
 * Shows a list of image file paths as 100 by 100 thumbnails, with one marker path that stands for
 * an add icon drawn from a drawable. Every thumbnail view carries its position as a tag and shares
 * the caller's click listener, so the listener can find the path at that position. Rows are
 * recycled through a holder in the view tag.
 */
package com.galrovio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galrovio.main.R;
import com.galrovio.utils.BitmapSampler;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class TopicPhotoAdapter extends BaseAdapter {

	private ArrayList<String> photoPaths;
	private LayoutInflater inflater;
	private OnClickListener clickListener;
	private Context context;

	public TopicPhotoAdapter(Context context, ArrayList<String> photoPaths, OnClickListener clickListener,
			BitmapUtils bitmapUtils) {

		this.photoPaths = photoPaths;
		this.inflater = LayoutInflater.from(context);
		this.clickListener = clickListener;
		this.context = context;
	}

	@Override
	public int getCount() {
		return photoPaths != null ? photoPaths.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return photoPaths != null ? photoPaths.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.topic_photo_layout, null);
			holder = new PhotoViewHolder();
			holder.photoView = (ImageView) convertView.findViewById(R.id.photo);
			convertView.setTag(holder);
		}
		// The holder is read back on both paths, so a new row and a recycled row are handled the
		// same way.
		holder = (PhotoViewHolder) convertView.getTag();

		try {
			// The path "assets/addicon.jpg" is a marker and is not decoded from disk;
			// R.drawable.addicon is decoded instead and resized to 100 by 100.
			if (photoPaths.get(position).equals("assets/addicon.jpg")) {

				Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.addicon);
				bmp = BitmapSampler.resizeBitmap(bmp, 100.0, 100.0);
				
				holder.photoView.setImageBitmap(bmp);
			} else {
				 // Every other path is decoded from its file with BitmapSampler at a target size
				 // of 100 by 100.
				 holder.photoView.setImageBitmap(BitmapSampler.decodeSampledBitmap(photoPaths.get(position),100, 100));
			}
		} catch (Exception e) {
			// A failed decode is printed, and the view keeps the bitmap it already had.
			e.printStackTrace();
		}
		// The tag is set on every call, so a recycled view reports its current position to the
		// listener.
		holder.photoView.setTag(position);
		convertView.setTag(holder);

		holder.photoView.setOnClickListener(clickListener);
		return convertView;
	}

	private class PhotoViewHolder {
		private ImageView photoView;
	}

}
