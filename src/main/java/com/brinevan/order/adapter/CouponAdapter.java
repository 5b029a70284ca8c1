package com.brinevan.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevan.order.activity.R;

/**
 * Coupon rows. The backend has no coupon-list request, so the rows are a fixed list kept here:
 * amount, validity and condition of each coupon.
 */
public class CouponAdapter extends BaseAdapter {

	private static final String[][] COUPONS = {
			{ "50", "有效期至2099-12-31", "运费满1000元可用" },
			{ "100", "有效期至2099-12-31", "运费满3000元可用" } };

	private Context mContext;

	public CouponAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return COUPONS.length;
	}

	@Override
	public Object getItem(int position) {
		return COUPONS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_coupon_item, parent, false);
			holder.count = (TextView) convertView.findViewById(R.id.coupon_count);
			holder.validity = (TextView) convertView.findViewById(R.id.v);
			holder.condition = (TextView) convertView.findViewById(R.id.fx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.count.setText(COUPONS[position][0]);
		holder.validity.setText(COUPONS[position][1]);
		holder.condition.setText(COUPONS[position][2]);
		return convertView;
	}

	private class ViewHolder {
		private TextView count, validity, condition;
	}
}
