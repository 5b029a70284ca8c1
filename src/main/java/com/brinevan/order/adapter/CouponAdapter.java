/*
 * Holds the list passed to resetData and binds each entry into a recycled row. A row is inflated
 * once, and its three TextViews are cached in a ViewHolder stored as the row's tag. Scrolling then
 * reuses rows without repeating the findViewById lookups.
 */
package com.brinevan.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevan.order.activity.R;
import com.brinevan.order.data.CouponData;

import java.util.ArrayList;

/**
 * Coupon rows: amount, state and validity of each coupon that CouponActivity loaded.
 */
public class CouponAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Starts empty, so getCount returns 0 before the first resetData.
	 */
	private ArrayList<CouponData.coupon> mdata = new ArrayList<CouponData.coupon>();

	public CouponAdapter(Context context) {
		this.mContext = context;
	}

	public void resetData(ArrayList<CouponData.coupon> data) {
		// The list is kept by reference, and notifyDataSetChanged makes the ListView call getCount
		// and getView again; passing null would make getCount throw.
		this.mdata = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mdata.size();
	}

	@Override
	public Object getItem(int position) {
		return mdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// No row to recycle: inflate with attachToRoot false, since the ListView adds the row
		// itself.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_coupon_item, parent, false);
			holder.count = (TextView) convertView.findViewById(R.id.coupon_count);
			holder.validity = (TextView) convertView.findViewById(R.id.v);
			holder.state = (TextView) convertView.findViewById(R.id.fx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set again, because a recycled row still shows the previous coupon's text.
		holder.count.setText(mdata.get(position).getAmount());
		holder.validity.setText(mdata.get(position).getValidity());
		holder.state.setText(mdata.get(position).getState());
		return convertView;
	}

	private class ViewHolder {
		private TextView count, validity, state;
	}
}
