/*
 * Lists Members as rows, each with an avatar photo, a nickname, a follow button and a medal area.
 * For each position getView inflates a new row. It loads the avatar from the image server when the
 * member has an img path. It then hands the medal views to MedalImageController along with the
 * member's id. The row layout and the follow button carry the position as a tag, so the two
 * listeners from the constructor can look the member up through getItem.
 */
package com.galrovio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrovio.base.Members;
import com.galrovio.image.DisplayOptions;
import com.galrovio.main.R;
import com.galrovio.utils.CircleImageView;
import com.galrovio.utils.MedalImageController;
import com.galrovio.utils.ServerConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MemberAdapter extends BaseAdapter {
	private List<Members> members;
	private Context context;
	private View.OnClickListener followClickListener;
	private View.OnClickListener rowClickListener;

	/**
	 * The third argument, named imageClickListener, is stored as the follow button's listener and
	 * is not attached to any image view.
	 */
	public MemberAdapter(Context context,
			List<Members> members,
			View.OnClickListener imageClickListener,
			View.OnClickListener rowClickListener) {
		this.context = context;
		this.members = members;
		this.followClickListener = imageClickListener;
		this.rowClickListener = rowClickListener;
	}

	@Override
	public int getCount() {
		return members == null ? 0 : members.size();
	}

	@Override
	public Object getItem(int position) {
		return members != null ? members.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MemberHolder holder = new MemberHolder();
		View row = LayoutInflater.from(context).inflate(
				R.layout.activity_my_focus_friend_item, null);
		holder.photoView = (ImageView) row
				.findViewById(R.id.my_focus_friend_item_imageview1);
		holder.nameView = (TextView) row
				.findViewById(R.id.my_focus_friend_item_textview1);
		holder.followButton = (Button) row
				.findViewById(R.id.my_focus_friend_item_button1);
		holder.rowLayout=((LinearLayout) row
				.findViewById(R.id.linera));
		holder.avatar = (CircleImageView) row.findViewById(R.id.medalImageView);
		holder.medalFrame  = (FrameLayout) row.findViewById(R.id.medalRoot);
		row.setTag(holder);
		// A null or empty img skips the load, and because each row is freshly inflated, the photo
		// view then keeps whatever the layout defines. Otherwise the URL is imageBaseUrl joined
		// with the img path, shown with rounded avatar options.
		if(members.get(position).getImg()!=null&&!"".equals(members.get(position).getImg())){
			ImageLoader.getInstance().displayImage(ServerConfig.imageBaseUrl+members.get(position).getImg(), holder.photoView,DisplayOptions.roundedAvatarOptions());
		}
		holder.nameView.setText(members.get(position).getNickName());
		// Tagging both the row layout and the button with the same position lets each listener
		// resolve the member independently of the view clicked.
		holder.rowLayout.setTag(position);
		holder.rowLayout.setOnClickListener(rowClickListener);
		holder.followButton.setTag(position);
		holder.followButton.setOnClickListener(followClickListener);
		// A new controller is created for every row and is given the avatar, the context, the
		// member id, the medal frame and a null last argument. What it draws is decided inside
		// init.
		new MedalImageController().init(holder.avatar,context, members.get(position).getId(),holder.medalFrame,null);
		row.setTag(holder);
		return row;
	}

	private static class MemberHolder {
		private ImageView photoView;
		private TextView nameView;
		private Button followButton;
		private LinearLayout rowLayout;
		CircleImageView avatar;
		FrameLayout medalFrame;
	}
}
