/*
 * Fills the share panel grid with six fixed cells taken from the parallel arrays ICONS and TITLES,
 * so position n shows ICONS[n] with TITLES[n]. getItem returns the title string and getItemId the
 * position, which lets a caller pick the share target by position.
 */
package com.galrovio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrovio.main.R;

/**
 * 分享面板（SharePopupWindow）的格子：位置0到5依次为微信朋友圈、微信、QQ空间、QQ好友、新浪微博、
 * 复制链接，与 SharePopupWindow 按位置选择平台的顺序一致。
 */
public class ShareAdapter extends BaseAdapter {

	/**
	 * Must match TITLES in length and order. getCount uses TITLES.length, so a shorter ICONS array
	 * would throw at the first missing index.
	 */
	private static final int[] ICONS = { R.drawable.ic_share_pengyouquan,
			R.drawable.ic_share_weixin, R.drawable.ic_share_kongjian, R.drawable.ic_share_qq,
			R.drawable.ic_share_weibo, R.drawable.ic_share_copy };
	private static final String[] TITLES = { "朋友圈", "微信", "QQ空间", "QQ好友", "新浪微博", "复制链接" };

	private LayoutInflater inflater;

	public ShareAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public Object getItem(int position) {
		return TITLES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareHolder holder;
		if (convertView == null) {
			// Inflating with the parent and false gives the cell the grid's layout params without
			// attaching it, which getView must not do.
			convertView = inflater.inflate(R.layout.share_item, parent, false);
			holder = new ShareHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.share_icon);
			holder.title = (TextView) convertView.findViewById(R.id.share_title);
			convertView.setTag(holder);
		} else {
			holder = (ShareHolder) convertView.getTag();
		}
		holder.icon.setImageResource(ICONS[position]);
		holder.title.setText(TITLES[position]);
		return convertView;
	}

	static class ShareHolder {
		ImageView icon;
		TextView title;
	}
}
