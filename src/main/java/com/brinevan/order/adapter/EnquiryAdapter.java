/*
 * Binds inquiry records to rows of the enquiry_item layout, and resetData swaps the backing list
 * and refreshes the view. Rows are recycled through a ViewHolder kept in each view's tag, so every
 * getView call resets each field it uses, including the visibility of the price views.
 */
package com.brinevan.order.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevan.order.activity.R;
import com.brinevan.order.data.QueryInquiryData;

import java.util.List;

public class EnquiryAdapter extends BaseAdapter {
	private Context mContext;
	private List<QueryInquiryData.Inquiry> data;
	private String str_status;

	/**
	 * The list is held by reference, not copied. Changes made to it later show only after
	 * resetData or notifyDataSetChanged.
	 */
	public void resetData(List<QueryInquiryData.Inquiry> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	/**
	 * Leaves data null, so resetData must run before the list view asks for getCount.
	 */
	public EnquiryAdapter(Context context) {
		mContext = context;
	}
	
	public EnquiryAdapter(Context context, List<QueryInquiryData.Inquiry> data) {
		mContext = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the inquiry; a caller that needs the record must
		// index its own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.enquiry_item, null);
			holder.waybillIdtext = (TextView) convertView.findViewById(R.id.enquiry_id);
			holder.askArrivalTimetext = (TextView) convertView.findViewById(R.id.endtime);
			holder.inquiryTypetext = (TextView) convertView.findViewById(R.id.status);
			holder.pricetext = (TextView) convertView.findViewById(R.id.number);
			holder.yd=(TextView)convertView.findViewById(R.id.yd);
			holder.yf=(TextView)convertView.findViewById(R.id.yf);
			holder.startAddrestext = (TextView) convertView.findViewById(R.id.go_address);
			holder.endAddrestext = (TextView) convertView.findViewById(R.id.end_address);
			holder.lxtext = (TextView) convertView.findViewById(R.id.lx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Log.d("aaa", "拉取数据的 URL："+data.get(position).getWaybillId());
		holder.waybillIdtext.setText("No."+data.get(position).getWaybillId());
		holder.askArrivalTimetext.setText("要求时间:"+data.get(position).getAskArrivalTime());
		holder.inquiryTypetext.setText(data.get(position).getInquiryType());
		// A missing price, or the string "0", hides the price and its label and shows 暂无询价 in the
		// unit view. Any other value, for example "120", shows 120 followed by 元/吨.
		if(data.get(position).getPrice()==null||"0".equals(data.get(position).getPrice())){
			holder.pricetext.setVisibility(View.GONE);
			holder.yf.setVisibility(View.GONE);
			holder.yd.setText("暂无询价");
		}else{
		
		// Visibility is set back explicitly because a recycled row may have had these views
		// hidden.
		holder.yf.setVisibility(View.VISIBLE);
		holder.pricetext.setVisibility(View.VISIBLE);
			holder.yd.setText("元/吨");
			 holder.pricetext.setText(data.get(position)
					.getPrice());}
			
		holder.startAddrestext.setText(data.get(position).getStartAddres());
		holder.endAddrestext.setText(data.get(position).getEndAddres());
		// Example: a product type 钢材 with weight 5 and number 20 is displayed as 钢材 5吨  20件.
		holder.lxtext.setText(data.get(position).getProductTypeName()+" "+data.get(position).getWeight()+"吨  "+data.get(position).getNumber()+"件");
		
		return convertView;
	}

	

	private class ViewHolder {
		private TextView waybillIdtext, askArrivalTimetext, inquiryTypetext, pricetext,
		endAddrestext,startAddrestext,lxtext,yd,yf;
	}
}
