/*
 * Renders fee lines in one row layout, treating the list as one of two record types according to a
 * status code. The list comes from the constructor, or is swapped together with the status through
 * resetData, which refreshes the view. getView casts each element to the record class that the
 * current status selects. It fills the address, quantity, waybill, amount and fee-type labels,
 * then colors the fee-type label. Row views are reused through a holder kept in the view tag.
 */
package com.brinevan.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevan.order.activity.R;
import com.brinevan.order.data.GetInvoiceInfoDealData;
import com.brinevan.order.data.GetMySettleInfoData;

import java.util.ArrayList;

public class ReconciliationAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<?> data;
	/**
	 * Sets the type that getView casts to. At 10 every element must be a
	 * GetMySettleInfoData.account, and otherwise a GetInvoiceInfoDealData.feeDeals. A mismatch
	 * throws ClassCastException, and a list passed to the constructor is read as settlement
	 * records.
	 */
	private int status = 10;//10 显示结算明细，其他显示开票明细
	public ReconciliationAdapter(Context c, ArrayList<?> data) {
		this.context = c;
		this.data = data;
	}
	
	/**
	 * Status and list change together before the refresh, so no redraw pairs the new list with the
	 * old status.
	 */
	public void resetData(ArrayList<?> data, int status){
		this.status = status;
		this.data = data;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list shows as empty instead of throwing.
		return data==null?0:data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflation runs only when no recycled row is offered; the holder lets reused rows
			// skip the six lookups.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_reconciliation, null);
			holder.destAddress = (TextView) convertView.findViewById(R.id.destAddress);
			holder.startAddress = (TextView) convertView.findViewById(R.id.startAddress);
			holder.purchaseQuantity = (TextView) convertView.findViewById(R.id.purchaseQuantity);
			holder.waybillId = (TextView) convertView.findViewById(R.id.waybillId);
			holder.settleAmount = (TextView) convertView.findViewById(R.id.settleAmount);
			holder.feeTypeName = (TextView) convertView.findViewById(R.id.feeTypeName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(status == 10){
			holder.destAddress.setText(((GetMySettleInfoData.account)data.get(position)).getDestAddress());
			holder.startAddress.setText(((GetMySettleInfoData.account)data.get(position)).getStartAddress());
			// Quantity gets the ton suffix and the waybill a "No." prefix; e.g. 12.5 and 8801 show
			// as "12.5吨" and "No.8801".
			holder.purchaseQuantity.setText(((GetMySettleInfoData.account)data.get(position)).getPurchaseQuantity()+"吨");
			holder.waybillId.setText("No."+((GetMySettleInfoData.account)data.get(position)).getWaybillId());
			holder.settleAmount.setText("+"+((GetMySettleInfoData.account)data.get(position)).getSettleAmount());
			holder.feeTypeName.setText(((GetMySettleInfoData.account)data.get(position)).getFeeTypeName());
			// Only the exact fee type TRANS_FEE gets feetype1, and any other value, null included,
			// gets feetype2. Setting a color in both branches keeps a reused row from keeping the
			// last row's color.
			if("TRANS_FEE".equals(((GetMySettleInfoData.account)data.get(position)).getFeeType())){
				holder.feeTypeName.setTextColor(context.getResources().getColor(R.color.feetype1));
			}else{
				holder.feeTypeName.setTextColor(context.getResources().getColor(R.color.feetype2));
			}
		}else{
			holder.destAddress.setText(((GetInvoiceInfoDealData.feeDeals)data.get(position)).getDestAddress());
			holder.startAddress.setText(((GetInvoiceInfoDealData.feeDeals)data.get(position)).getStartAddress());
			holder.purchaseQuantity.setText(((GetInvoiceInfoDealData.feeDeals)data.get(position)).getPurchaseQuantity()+"吨");
			holder.waybillId.setText("No."+((GetInvoiceInfoDealData.feeDeals)data.get(position)).getWaybillId());
			// Invoice records put their fee amount into the same plus-prefixed amount label.
			holder.settleAmount.setText("+"+((GetInvoiceInfoDealData.feeDeals)data.get(position)).getFeeAmount());
			holder.feeTypeName.setText(((GetInvoiceInfoDealData.feeDeals)data.get(position)).getFeeTypeName());
			if("TRANS_FEE".equals(((GetInvoiceInfoDealData.feeDeals)data.get(position)).getFeeType())){
				holder.feeTypeName.setTextColor(context.getResources().getColor(R.color.feetype1));
			}else{
				holder.feeTypeName.setTextColor(context.getResources().getColor(R.color.feetype2));
			}
		}
		return convertView;
	}

	private class ViewHolder
	{
		private TextView destAddress;
		private TextView waybillId;
		private TextView startAddress;
		private TextView feeTypeName;
		private TextView settleAmount;
		private TextView purchaseQuantity;
	}
}
