/*
 * Lists credit changes, one row per detail record, showing fee type with an optional bill id, a
 * date and a signed amount. The list is set in a constructor or replaced through resetData. Rows
 * reuse views through a tagged holder and reset text and colours before each bind.
 */
package com.brinevan.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevan.order.activity.R;
import com.brinevan.order.data.TrustworthinessData;

import java.util.ArrayList;
import java.util.List;

public class TrustworthinessAdapter extends BaseAdapter {
	private Context mContext;

	/**
	 * May be null until resetData is called, and getCount then reports no rows.
	 */
	private List<TrustworthinessData.TrustworthinessDetailData> data;

	/**
	 * Replaces the list reference and redraws the rows.
	 */
	public void resetData(ArrayList<TrustworthinessData.TrustworthinessDetailData> data) {
		this.data = data;
		notifyDataSetChanged();
	}
	
	public TrustworthinessAdapter(Context context) {
		this.mContext = context;
	}

	public TrustworthinessAdapter(Context context, List<TrustworthinessData.TrustworthinessDetailData> data) {
		this.mContext = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mycredit, null);
			holder.feeType = (TextView) convertView.findViewById(R.id.feeType);
			holder.changeDate = (TextView) convertView.findViewById(R.id.changeDate);
			holder.changeNum = (TextView) convertView.findViewById(R.id.changeNum);
			holder.yuan = (TextView) convertView.findViewById(R.id.yuan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(data.get(position).getBillId()!=null){
			// When a bill id is present, it follows the fee type in square brackets.
			holder.feeType.setText(data.get(position).getFeeType()+"["+data.get(position).getBillId()+"]"); 
		}else{
			holder.feeType.setText(data.get(position).getFeeType()); 
		}
		holder.changeDate.setText(data.get(position).getChangeDate());
		// A recycled row is cleared first, so a missing amount shows nothing and a negative one
		// keeps the plain colour.
		holder.changeNum.setText("");
		holder.changeNum.setTextColor(mContext.getResources().getColor(R.color.font_text));
		holder.yuan.setTextColor(mContext.getResources().getColor(R.color.font_text));
		if (data.get(position).getChangeNum() != null){
			// An amount without "-" counts as a gain: "50" shows as "+50", and both it and the
			// yuan label use the danblus colour, while "-20" shows as it is in the plain colour.
			if(data.get(position).getChangeNum().indexOf("-")<0 ){
				holder.changeNum.setTextColor(mContext.getResources().getColor(R.color.danblus));
				holder.changeNum.setText("+"+data.get(position).getChangeNum());
				holder.yuan.setTextColor(mContext.getResources().getColor(R.color.danblus));
			}else{
				holder.changeNum.setText(data.get(position).getChangeNum());
			
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView feeType, changeDate, changeNum,billId,yuan;
	}
}
