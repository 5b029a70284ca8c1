/*
 * Fills an order tracking list from QueryOrderData.Order records, one row per order, reusing rows
 * through a holder kept in the view tag. Each getView call writes the order's fields as formatted
 * text and stamps the row position into the tags of the three tappable labels. MyClickListener
 * turns a tap back into that position, so the host can act on the right order without holding row
 * views. resetData swaps the list later.
 */
package com.brinevan.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevan.order.activity.R;
import com.brinevan.order.data.QueryOrderData;

import java.util.ArrayList;
import java.util.List;

/**
 * Order tracking list. Taps on evaluate, details and tail_after go to three MyClickListener
 * instances, which receive the row position.
 */
public class TailAfterAdapter extends BaseAdapter{

	private Context mContext;
	private List<QueryOrderData.Order> data;
	private MyClickListener mListener;
	private MyClickListener mListener1;
	private MyClickListener mListener2;
	
	/**
	 * Swapping the list and notifying makes the list view call getCount and getView again; a null
	 * list shows as empty.
	 */
	public void resetData(ArrayList<QueryOrderData.Order> data){
		this.data = data;
		notifyDataSetChanged();
	}
	
	
	/**
	 * This constructor leaves the listeners null, so evaluate, details and tail_after taps do nothing.
	 */
	public TailAfterAdapter(Context context){
		this.mContext = context;
	}

	public TailAfterAdapter(Context context,List<QueryOrderData.Order> list,MyClickListener mylistener,MyClickListener mylistener1,MyClickListener mylistener2){
		this.mContext = context;
		this.data = list;
		this.mListener = mylistener;
		this.mListener1 = mylistener1;
		this.mListener2 = mylistener2;
	}
	
	
	@Override
	public int getCount() {
		return data==null?0:data.size();
	}

	/**
	 * Both return the row position itself rather than the order, so callers look the order up in
	 * their own list.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(null == convertView){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.tailafter_item, null);
			holder.waybillId = (TextView) convertView.findViewById(R.id.odd_numbers);
			holder.askArrivalTime = (TextView) convertView.findViewById(R.id.claim_time);
			holder.evaluate = (TextView) convertView.findViewById(R.id.evaluate);
			holder.tail_after = (TextView) convertView.findViewById(R.id.tail_after);
			holder.orderType = (TextView) convertView.findViewById(R.id.status);
			holder.plateNumber = (TextView) convertView.findViewById(R.id.pz);
			holder.startAddres = (TextView) convertView.findViewById(R.id.go_address);
			holder.endAddres = (TextView) convertView.findViewById(R.id.end_address);
			holder.productTypeName_weight_number = (TextView) convertView.findViewById(R.id.lx);
			holder.zdCount_xdCount = (TextView) convertView.findViewById(R.id.zx);
			holder.price = (TextView) convertView.findViewById(R.id.jiage);
			holder.details = (TextView) convertView.findViewById(R.id.details);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.waybillId.setText("No:"+data.get(position).getWaybillId());
		holder.askArrivalTime.setText("要求时间:"+data.get(position).getAskArrivalTime());
		// Tags are rewritten on every bind, not only at inflation, because a recycled row must
		// report its new position to MyClickListener.
		holder.evaluate.setTag(position);
		// Evaluation is offered only for order type ids "40" and "50"; e.g. "30" leaves the label
		// greyed and unclickable. Both branches set clickability and color, so a recycled row
		// never keeps the other state.
		if("40".equals(data.get(position).getOrderTypeId()) || "50".equals(data.get(position).getOrderTypeId())){
			holder.evaluate.setClickable(true);//点击事件可用
			holder.evaluate.setOnClickListener(mListener);
			holder.evaluate.setTextColor(mContext.getResources().getColor(R.color.font_text_small));
		}else{
			holder.evaluate.setClickable(false);//点击事件不可用
			holder.evaluate.setTextColor(mContext.getResources().getColor(R.color.font_tips));
		}
		holder.details.setTag(position);
		holder.details.setOnClickListener(mListener1);
		holder.tail_after.setTag(position);
		holder.tail_after.setOnClickListener(mListener2);
		holder.orderType.setText(data.get(position).getOrderType());
		holder.plateNumber.setText(data.get(position).getPlateNumber());
		holder.startAddres.setText(data.get(position).getStartAddres());
		holder.endAddres.setText(data.get(position).getEndAddres());
		// Joins product, weight and piece count; e.g. steel, 30 and 2 give "steel 30吨 2件".
		holder.productTypeName_weight_number.setText(data.get(position).getProductTypeName()
				+" "+data.get(position).getWeight()+"吨 "+data.get(position).getNumber()
				+"件");
		// E.g. 2 loading points and 1 unloading point show as "2装1卸".
		holder.zdCount_xdCount.setText(data.get(position).getZdCount()+"装"+data.get(position).getXdCount()+"卸");
		// The deal price is wrapped in fixed text; e.g. 500 becomes "成交价  500/元 (含税)".
		holder.price.setText("成交价  "+data.get(position).getPrice()+"/元 (含税)");
		return convertView;
	}

	
	private class ViewHolder
	{
		private TextView waybillId;
		private TextView askArrivalTime;// 要求到货时间
		private TextView evaluate;
		private TextView tail_after;
		private TextView orderType;
		private TextView plateNumber;
		private TextView startAddres;
		private TextView endAddres;
		private TextView productTypeName_weight_number;
		private TextView zdCount_xdCount;
		private TextView price;
		private TextView details;
	}
	/**
	 * Base class for the three tap handlers. It unboxes the Integer tag that getView set on the
	 * tapped view and passes it to myOnClick. It must only be attached to views tagged that way,
	 * or the cast fails.
	 */
	public static abstract class MyClickListener implements View.OnClickListener {  
		/** 
		* 基类的onClick方法 
		*/  
		@Override
		public void onClick(View v) {  
		myOnClick((Integer) v.getTag(), v);  
		}  
		public abstract void myOnClick(int position, View v);  
	}
}
