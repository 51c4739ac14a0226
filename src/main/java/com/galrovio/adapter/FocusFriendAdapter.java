/*
 * Lists members with a photo, a nickname and a medal avatar, each row with a follow button. The
 * row layout and the follow button both carry the row position as a tag and share listeners
 * supplied by the caller, which can read the tag to find the member. Photo URLs are built from the
 * server path of the member stored in AppPreferences, read once at construction, so that record
 * must exist before the adapter is created. Rows are inflated fresh on each call.
 */
package com.galrovio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.CircleImageView;
import com.galrovio.utils.MedalImageController;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FocusFriendAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;

	private List<Members> members;

	private ImageLoader imageLoader;

	private OnClickListener rowClickListener, followClickListener;

	/**
	 * Member record read from AppPreferences in the constructor; only its server path is used, as
	 * the prefix for member photo URLs.
	 */
	private Members currentMember;

	public FocusFriendAdapter(Context context, List<Members> members, ImageLoader imageLoader,
			OnClickListener rowClickListener, OnClickListener followClickListener) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.members = members;
		this.imageLoader = imageLoader;
		this.rowClickListener = rowClickListener;
		this.followClickListener = followClickListener;

		// Read once here rather than per row, so a server path stored later is not seen by this
		// adapter.
		currentMember = AppPreferences.getMembers(context);
	}

	@Override
	public int getCount() {
		return members == null ? 0 : members.size();
	}

	@Override
	public Object getItem(int position) {
		return members == null ? null : members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendViewHolder holder = new FriendViewHolder();
		View view = inflater.inflate(R.layout.activity_stay_focus_friend_item, null);

		holder.rowLayout = (LinearLayout) view.findViewById(R.id.stay_focus_friend_item_relativelayout1);

		holder.followButton = (Button) view.findViewById(R.id.stay_focus_friend_item_button1);
		holder.photo = (ImageView) view.findViewById(R.id.stay_focus_friend_item_imageview1);

		holder.nicknameText = (TextView) view.findViewById(R.id.stay_focus_friend_item_textview1);

		holder.avatar = (CircleImageView) view.findViewById(R.id.medalImageView);
		holder.medalRoot = (FrameLayout) view.findViewById(R.id.medalRoot);
		view.setTag(holder);

		// Photos load only for a non-null, non-empty img; otherwise the photo view keeps whatever
		// the layout inflates with.
		if (members.get(position).getImg() != null && !members.get(position).getImg().equals("")) {
			imageLoader.displayImage(currentMember.getServerPath() + members.get(position).getImg(), holder.photo,
					DisplayOptions.exactOptions());
		}

		holder.nicknameText.setText(members.get(position).getNickName());
		// Each row gets a new MedalImageController that sets up the medal display for this
		// member's id in the avatar and medalRoot views; the last argument is passed as null.
		MedalImageController medalImageController = new MedalImageController();
			medalImageController.init(holder.avatar, context, members.get(position).getId(),
					holder.medalRoot,null);		

		// Tagging both clickable views with the position lets the two shared listeners map a click
		// back to members.get(position).
		holder.rowLayout.setTag(position);
		holder.rowLayout.setOnClickListener(rowClickListener);

		holder.followButton.setTag(position);
		holder.followButton.setOnClickListener(followClickListener);

		return view;
	}

	private static class FriendViewHolder {
		private ImageView photo;

		private TextView nicknameText;

		private LinearLayout rowLayout;

		private Button followButton;
		FrameLayout medalRoot;
		/** 用户勋章*/
		private CircleImageView avatar;
	}

}
