/*
 * Renders each Coupon as a card with an icon, a title, an end date, content text, a fixed limit
 * line and two buttons. Which button or status icon shows depends on the coupon's overtime and
 * state values. The row container and both buttons carry their position as an Integer tag, so the
 * two listeners given to the constructor can map a click back to an index in the shared list. A
 * new row is inflated for every call, and the list is read by reference.
 */
package com.galrovio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrovio.base.Coupon;
import com.galrovio.main.R;
import com.galrovio.utils.DateFormatUtils;
import com.galrovio.utils.Logger;

import java.util.List;

public class CouponAdapter extends BaseAdapter{
	private List<Coupon> coupons;
	private Context context;
	private View.OnClickListener buttonClickListener;
	private View.OnClickListener itemClickListener;

	/**
	 * buttonClickListener is attached to both buttons of every row, and both carry the same
	 * position tag, so the listener can only tell them apart by the clicked view itself.
	 */
	public CouponAdapter(Context context,
			List<Coupon> coupons,
			View.OnClickListener buttonClickListener,
			View.OnClickListener itemClickListener) {
		this.context = context;
		this.coupons = coupons;
		this.buttonClickListener = buttonClickListener;
		this.itemClickListener = itemClickListener;
	}

	@Override
	public int getCount() {
		return coupons == null ? 0 : coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return coupons == null ? null : coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id equals the index, so positions and ids can be used interchangeably.
		return position;
	}

	@Override
	public View
			getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View row = inflater.inflate(R.layout.activity_dollar_item, null);
		Coupon coupon = coupons.get(position);
		CouponHolder holder = new CouponHolder();
		holder.container = (LinearLayout) row.findViewById(R.id.doller_liner);
		// itemClickListener can read this tag back as an Integer and pass it to getItem to reach
		// the clicked coupon.
		holder.container.setTag(position);
		holder.container.setOnClickListener(itemClickListener);
		holder.icon = (ImageView) row.findViewById(R.id.dollar_img1);
		// A ctype of 1 selects the buy drawable; every other value, including 0, selects the
		// coupon drawable.
		if(coupon.getCtype()==1){
			holder.icon.setBackgroundResource(R.drawable.buy);
		}else{
			holder.icon.setBackgroundResource(R.drawable.coupon);
		}
		holder.titleView = (TextView) row.findViewById(R.id.dollar_tv1);
		holder.titleView.setText(coupon.getTitle());
		holder.dateView = (TextView) row.findViewById(R.id.dollar_tv2);
		Logger.logInfo("DollerAdapter", "date==========" + coupon.getEndDate());
		// The end date passes through replaceTWithSpace and then formatYearMonthDay, and a fixed
		// label is prefixed to the result.
		holder.dateView.setText("有效期至 "
				+ DateFormatUtils.formatYearMonthDay(DateFormatUtils
						.replaceTWithSpace(coupon.getEndDate())));
		holder.contentView = (TextView) row.findViewById(R.id.dollar_tv3);
		holder.contentView.setText(coupon.getContent());
		holder.limitView = (TextView) row.findViewById(R.id.dollar_tv5);
		holder.limitView.setText("共 1 张，每次限用一张");
		holder.useButton = (Button) row.findViewById(R.id.dollar_bt1);
		holder.secondButton = (Button) row.findViewById(R.id.dollar_bt2);
		holder.statusIcon = (ImageView) row.findViewById(R.id.dollar_img2);
		holder.statusLayout = (RelativeLayout) row.findViewById(R.id.doller_rel);
		Logger.logInfo("DollerAdapter", coupon.getState()+"");
		// Only an overtime of 1 can leave a button showing; any other overtime sets the past_due
		// icon and hides the whole status layout. Within overtime 1, state 1 shows only the use
		// button and hides the icon. State 0 shows the second button with the use icon. State 2
		// hides the layout. Any other state sets past_due and hides the layout. For example,
		// overtime 1 with state 0 hides useButton, shows secondButton and sets the use drawable.
		if (coupon.getOvertime() == 1) {
			if (coupon.getState() == 1) {
				holder.secondButton.setVisibility(View.GONE);
				holder.useButton.setVisibility(View.VISIBLE);
				holder.statusIcon.setVisibility(View.GONE);
			} else if (coupon.getState() == 0) {
				holder.useButton.setVisibility(View.GONE);
				holder.secondButton.setVisibility(View.VISIBLE);
				holder.statusIcon.setBackgroundResource(R.drawable.use);
			} else if (coupon.getState() ==2){
				holder.statusIcon.setBackgroundResource(R.drawable.use);
				holder.statusLayout.setVisibility(View.GONE);
			}else {
				holder.statusIcon.setBackgroundResource(R.drawable.past_due);
				holder.statusLayout.setVisibility(View.GONE);
			}
		} else {
			holder.statusIcon.setBackgroundResource(R.drawable.past_due);
			holder.statusLayout.setVisibility(View.GONE);
		}
		// Tags and listeners are set whichever branch ran above; a button inside a hidden layout
		// receives no clicks.
		holder.useButton.setTag(position);
		holder.useButton.setOnClickListener(buttonClickListener);
		holder.secondButton.setTag(position);
		holder.secondButton.setOnClickListener(buttonClickListener);
		row.setTag(holder);
		return row;
	}

	private class CouponHolder {
		private LinearLayout container;
		private ImageView icon;
		private TextView titleView;
		private TextView dateView;
		private TextView contentView;
		private TextView limitView;
		private Button useButton;
		private Button secondButton;
		private ImageView statusIcon;
		private RelativeLayout statusLayout;
	}
}
