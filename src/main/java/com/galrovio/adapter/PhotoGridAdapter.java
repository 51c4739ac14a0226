/*
 * Feeds an image grid from one of two sources: a list of path strings with a source id, or a list
 * of Photo objects. Whenever photos is non-null it takes precedence in getCount, getItem and
 * imagePath, and imagePaths is then ignored. Cells reuse convertView through a holder and reload
 * their image from imageBaseUrl plus the path on every bind. Each image is tagged with the source
 * id and position so that one click listener can serve the whole grid.
 */
package com.galrovio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galrovio.base.Photo;
import com.galrovio.image.DisplayOptions;
import com.galrovio.main.R;
import com.galrovio.utils.ServerConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {

	private ArrayList<String> imagePaths;
	private Context context;
	private View.OnClickListener clickListener;
	/**
	 * Only the path-list constructor assigns this; with the Photo constructor it keeps its default
	 * of 0, so tags read "0:<position>".
	 */
	private int sourceId;
	private List<Photo> photos;

	public PhotoGridAdapter(int sourceId, Context context,
			ArrayList<String> imagePaths, View.OnClickListener clickListener) {
		this.context = context;
		this.imagePaths = imagePaths;
		this.clickListener = clickListener;
		this.sourceId = sourceId;
	}

	/**
	 * Grid of photos (PhotosAllActivity): each cell shows the photo's img; the list is read on
	 * every call, so photos appended later show after notifyDataSetChanged.
	 */
	public PhotoGridAdapter(Context context, List<Photo> photos,
			View.OnClickListener clickListener, ImageLoader imageLoader) {
		this.context = context;
		this.photos = photos;
		this.clickListener = clickListener;
	}

	/**
	 * When both lists are null, getCount returns 0, so no position reaches this method.
	 */
	private String imagePath(int position) {
		return photos != null ? photos.get(position).getImg() : imagePaths.get(position);
	}

	@Override
	public int getCount() {
		if (photos != null) {
			return photos.size();
		}
		return imagePaths == null ? 0 : imagePaths.size();
	}

	@Override
	public Object getItem(int position) {
		if (photos != null) {
			return photos.get(position);
		}
		// The item is a Photo or a String depending on which constructor was used, so callers must
		// cast to match.
		return imagePaths == null ? null : imagePaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoGridHolder holder = null;
		if (convertView == null) {
			holder = new PhotoGridHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.photo_layout, null, false);
			holder.photoView = (ImageView) convertView
					.findViewById(R.id.photo);
			convertView.setTag(holder);
		} else {
			holder = (PhotoGridHolder) convertView.getTag();
		}
		// Loaded for new and recycled views alike, so a recycled cell shows its own image. A null
		// path starts no load and clears the view.
		if (imagePath(position) != null) {
			ImageLoader.getInstance().displayImage(
					ServerConfig.imageBaseUrl + imagePath(position),
					holder.photoView, DisplayOptions.stretchedOptions());
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.photoView);
			holder.photoView.setImageDrawable(null);
		}
		// For example, sourceId 3 at position 5 gives the tag "3:5". Splitting it at the colon
		// recovers both the source and the index.
		if ((imagePaths != null || photos != null) && holder.photoView != null) {
			// tag format: "<sourceId>:<position>"
			holder.photoView.setTag(sourceId + ":" + position);
			holder.photoView.setOnClickListener(clickListener);
		}
		return convertView;
	}

	private class PhotoGridHolder {
		ImageView photoView; 
	}
}
