/*
 * Shows a list of image paths as image cells. Each path is appended to ServerConfig.imageUrlPrefix
 * and loaded through Universal Image Loader with stretched display options. When the list holds
 * exactly one image, that image fills its parent's width at a fixed 170 dip height.
 */
package com.galrovio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrovio.image.DisplayOptions;
import com.galrovio.main.R;
import com.galrovio.utils.DensityUtil;
import com.galrovio.utils.ServerConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 显示图片
 * 
 */
public class ImageUrlAdapter extends BaseAdapter {

	private Context context;
	private List<String> imageUrls;

	public ImageUrlAdapter() {
	}

	public ImageUrlAdapter(Context context,List<String> imageUrls) {
		this.context = context;
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		// The list must be non-null; only the two-argument constructor sets it.
		return imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.imageview_layout_1, null);
		ImageView imageView =(ImageView)view.findViewById(R.id.imageView1);
		
		ImageLoader.getInstance().displayImage(ServerConfig.imageUrlPrefix +imageUrls.get(position),
				imageView, DisplayOptions.stretchedOptions());

		// Example: a one-URL list gets MATCH_PARENT width and DensityUtil.dipToPx(context, 170)
		// height; with two or more URLs the size from imageview_layout_1 stays.
		if(imageUrls.size()==1){
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,DensityUtil.dipToPx(context, 170.0F));
			imageView.setLayoutParams(lp);
		}
		return view;
	}
	
	

}
