/*
 * Binds a list of Activities to rows of a list view, reusing each inflated row through a
 * ViewHolder kept in its tag so child lookups happen only once per row view. For every position
 * getView loads the picture from the server base URL and picks an area label by matching the
 * activity's address against the saved province or the saved member's province. It fills the title
 * from the content and shows the remaining time in colours that change once it reads as ended. A
 * null list yields no rows.
 */
package com.galrovio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrovio.base.Activities;
import com.galrovio.base.Members;
import com.galrovio.image.DisplayOptions;
import com.galrovio.main.R;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.DateFormatUtils;
import com.galrovio.utils.ServerConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ActivityListAdapter extends BaseAdapter {
	
	private List<Activities> activities;
	private Context context ;
	
	public ActivityListAdapter(Context context, List<Activities> activities) {
		this.activities = activities;
		this.context = context ;
	}

	@Override
	public int getCount() {
		return activities == null ? 0 : activities.size();
	}

	@Override
	public Object getItem(int position) {
		return activities != null ? activities.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		// A recycled row already holds its ViewHolder as its tag, so only a freshly inflated row
		// needs its children looked up.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_activenew_item, null);
			holder = new ViewHolder() ;
			holder.endTimeText = (TextView) convertView.
					findViewById(R.id.activ_end_time_tv);
			holder.areaText = (TextView) convertView.
					findViewById(R.id.activ_area_tv);
			holder.joinText = (TextView) convertView.
					findViewById(R.id.activ_join_tv);
			holder.titleText = (TextView) convertView.
					findViewById(R.id.activ_title_tv);
			holder.pictureView = (ImageView) convertView.
					findViewById(R.id.activ_picture_iv);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag() ;
		}
		// With no picture path, the pending load for this reused ImageView is cancelled and the
		// image cleared, so the row does not keep showing the previous item's picture.
		if (activities.get(position).getPicture() != null && !"".equals(activities.get(position).getPicture()))
			ImageLoader.getInstance().displayImage(ServerConfig.baseUrl+
					activities.get(position).getPicture(), holder.pictureView ,
                    DisplayOptions.stretchedOptions());
		else {
			ImageLoader.getInstance().cancelDisplayTask(holder.pictureView);
			holder.pictureView.setImageDrawable(null);
		}
		String province = AppPreferences.getProvince(context);
		String locationText = activities.get(position).getAdress() ;
		// A saved province takes precedence: when either string contains the other the label is
		// "当地", e.g. province "Guangdong Province" contains address "Guangdong"; an empty address
		// gives "全国".
		if (!TextUtils.isEmpty(province)) {
			if (!TextUtils.isEmpty(locationText)) {
				if(province.contains(locationText) || locationText.contains(province))
					holder.areaText.setText("当地");
				else
					holder.areaText.setText(locationText);
			} else {
				holder.areaText.setText("全国");
			}
		}else {
			// Without a saved province, the stored member's province is matched the same way. An
			// empty member province gives "全国", and a missing member or address shows the raw
			// address.
			Members members = AppPreferences.getMembers(context) ;
			if(members != null && members.getAddress() != null){
				if(TextUtils.isEmpty(members.getAddress().getProvince())){
					holder.areaText.setText("全国");
				}else {
					if(locationText != null && (locationText.contains(members.getAddress().getProvince()) ||
							members.getAddress().getProvince().contains(locationText))){
						holder.areaText.setText("当地");
					}else
						holder.areaText.setText(locationText);
				}
			}else
				holder.areaText.setText(locationText);
		}
		holder.titleText.setText(activities.get(position).getContent());

		// An empty remaining-time string hides the time view. The exact text "已结束" switches the
		// time colour and the area background to their gray forms; any other text switches them to
		// green and red.
		String areaText = DateFormatUtils.getRemainingTime(activities.get(position).getStopTime());
		if (!TextUtils.isEmpty(areaText)) {
			holder.endTimeText.setVisibility(View.VISIBLE);
			holder.endTimeText.setText(areaText);
			if ("已结束".equals(areaText)) {
				holder.endTimeText.setTextColor(Color.rgb(204, 204, 204));
				holder.areaText.setBackgroundResource(R.drawable.btn_location_shape_gray);
			} else{
				holder.endTimeText.setTextColor(Color.parseColor("#4FB864"));
				holder.areaText.setBackgroundResource(R.drawable.btn_location_shape_red);
			}
		} else {
			holder.endTimeText.setVisibility(View.GONE);
		}
		// The count is joined to its suffix, e.g. 12 gives "12人参与".
		holder.joinText.setText(activities.get(position).getActorCount()+"人参与");
		return convertView;
	}

	private static class ViewHolder {
		private ImageView pictureView;
		private TextView endTimeText ;
		private TextView areaText ;
		private TextView joinText ;
		private TextView titleText ;
	}
}
