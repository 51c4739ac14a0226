/*
 * Lists forum activity notifications, one HotalkDynamic per row, and reuses recycled rows through
 * a ViewHolder kept in the view's tag. Each bind rewires the row's outer layout to the shared
 * click listener and tags it with the position as a String. It then shows the replier's avatar,
 * the topic title when one exists, an action line chosen by type, and an unread dot when the item
 * is not read.
 */
package com.galrovio.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrovio.base.HotalkDynamic;
import com.galrovio.main.R;
import com.galrovio.utils.ServerConfig;
import com.galrovio.image.DisplayOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HotalkDynamicAdapter extends BaseAdapter{
	private Context context;
	List<HotalkDynamic> dynamics;
	View.OnClickListener clickListener;
	/**
	 * 
	 * @param context 上下文
	 * @param dynamics 论坛动态
	 * @param clickListener 论坛动态点击监听器
	 */
	public HotalkDynamicAdapter(Context context ,List<HotalkDynamic> dynamics,View.OnClickListener clickListener){
		this.context = context;
		this.dynamics = dynamics;
		this.clickListener = clickListener;
	}
	@Override
	public int getCount() {
		return dynamics.size();
	}

	@Override
	public Object getItem(int position) {
		return dynamics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.hotalk_dynamic_list_item, null);
			holder = new ViewHolder();
			holder.layout = (LinearLayout)convertView.findViewById(R.id.layout);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.person_iv);
			holder.titleView = (TextView) convertView.findViewById(R.id.delete);
			holder.actionView = (TextView) convertView.findViewById(R.id.cancel);
			holder.unreadDot = (ImageView)convertView.findViewById(R.id.imageView1);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.layout.setOnClickListener(clickListener);
		// The position is stored as a String, so the click listener has to parse it back into an
		// int.
		holder.layout.setTag(new StringBuilder().append(position).toString());
		ImageLoader.getInstance().displayImage(new StringBuilder().append(ServerConfig.BASE_URL).append(dynamics.get(position).getReplyMemberImagePath()).toString(), holder.avatarView, DisplayOptions.roundedAvatarOptions());
		// The title is hidden when the topic is missing or its title is empty, so a recycled row
		// does not keep an earlier title visible.
		if(dynamics.get(position) != null && dynamics.get(position).getTopic() != null && !TextUtils.isEmpty(dynamics.get(position).getTopic().getTitle())){
			holder.titleView.setVisibility(View.VISIBLE);
			holder.titleView.setText(dynamics.get(position).getTopic().getTitle());
		}else{
			holder.titleView.setVisibility(View.GONE);
		}
		// Type 1 shows "评论了您" and type 2 shows "回复了您". Any other type sets no text, so a recycled
		// row keeps the previous item's action text.
		switch(dynamics.get(position).getType()){
		case 1:
			holder.actionView.setText(dynamics.get(position).getNickName()+"评论了您");
			break;
		case 2:
			holder.actionView.setText(dynamics.get(position).getNickName()+"回复了您");
			break;
		}
	if(dynamics.get(position).getIsRead()){
		    holder.unreadDot.setVisibility(View.GONE);
	}else{
		holder.unreadDot.setVisibility(View.VISIBLE);
	}
		return convertView;
	}
	public class ViewHolder{
		private ImageView avatarView;
		private TextView titleView;
		private TextView actionView;
		private ImageView unreadDot;
		public LinearLayout layout;
	}
}
