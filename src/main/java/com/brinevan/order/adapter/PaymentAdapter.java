/*
 * Binds settlement records to item_payment rows. Each element is read as
 * GetMySettleInfoData.canPay or hasPay, depending on the status passed to resetData. The list is
 * untyped, so that status must match the class of its elements, or the cast in getView fails. Rows
 * are recycled through a ViewHolder, so each branch sets the pay-time row's visibility itself.
 */
package com.brinevan.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevan.order.activity.R;
import com.brinevan.order.data.GetMySettleInfoData;

import java.util.ArrayList;

/**
 * 结算单列表适配器，status 20 为可付款，30 为已付款
 */
public class PaymentAdapter extends BaseAdapter
{
	/**
	 * Stays 0 until resetData runs, and getView's switch binds rows only for 20 and 30.
	 */
	private int status;
	private Context context;
	private ArrayList<?> data;

    public PaymentAdapter(Context c, ArrayList<?> data) {
		context = c;
		this.data = data;
	}

	/**
	 * Data and status are replaced together before the refresh, so getView never reads the new
	 * list with the old status.
	 */
	public void resetData(ArrayList<?> data,int status) {
		this.data = data;
		this.status=status;
		notifyDataSetChanged();
	}
   

    @Override
    public int getCount() {
       // A null list reports zero rows, so getView is never called for it.
       return data == null?0:data.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return fixed values; row content comes only from getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_payment, null);
			holder.settleId = (TextView) convertView.findViewById(R.id.settleId);
			holder.createDate = (TextView) convertView.findViewById(R.id.createDate);
			holder.settleWayName = (TextView) convertView.findViewById(R.id.settleWayName);
			holder.invoiceTitle= (TextView) convertView.findViewById(R.id.invoiceTitle);
			holder.invoiceId = (TextView) convertView.findViewById(R.id.invoiceId);
			
			holder.payTime= (TextView) convertView.findViewById(R.id.payTime);
			holder.payTime_h= (LinearLayout) convertView.findViewById(R.id.payTime_h);
			
			holder.settleAmount= (TextView) convertView.findViewById(R.id.settleAmount);
			holder.taxAmount= (TextView) convertView.findViewById(R.id.taxAmount);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Example: after resetData(list, 30), each element is cast to hasPay and its pay time is
		// shown. With 20, the cast is to canPay and the pay-time row is hidden.
		switch(status){
		case 20:
			holder.settleId.setText("单据号 "+((GetMySettleInfoData.canPay)data.get(position)).getSettleId());
			holder.createDate.setText(((GetMySettleInfoData.canPay)data.get(position)).getCreateDate());
			// The settle way and the tax type share one view, separated by a space.
			holder.settleWayName .setText(((GetMySettleInfoData.canPay)data.get(position)).getSettleWayName()+" "+((GetMySettleInfoData.canPay)data.get(position)).getTaxType());
			holder.invoiceTitle.setText(((GetMySettleInfoData.canPay)data.get(position)).getInvoiceTitle());
			holder.invoiceId.setText(((GetMySettleInfoData.canPay)data.get(position)).getInvoiceId());
			// Hidden here and shown in the 30 branch, because a recycled row may carry the other
			// state.
			holder.payTime_h.setVisibility(View.GONE);
			// Amounts get a 元 suffix; for example, a settle amount of 1200 is shown as 1200元.
			holder.settleAmount.setText(((GetMySettleInfoData.canPay)data.get(position)).getSettleAmount()+"元");
			holder.taxAmount.setText(((GetMySettleInfoData.canPay)data.get(position)).getTaxAmount()+"元");
			break;
		case 30:
			holder.settleId.setText("单据号 "+((GetMySettleInfoData.hasPay)data.get(position)).getSettleId());
			holder.createDate.setText(((GetMySettleInfoData.hasPay)data.get(position)).getCreateDate());
			holder.settleWayName .setText(((GetMySettleInfoData.hasPay)data.get(position)).getSettleWayName()+" "+((GetMySettleInfoData.hasPay)data.get(position)).getTaxType());
			holder.invoiceTitle.setText(((GetMySettleInfoData.hasPay)data.get(position)).getInvoiceTitle());
			holder.invoiceId.setText(((GetMySettleInfoData.hasPay)data.get(position)).getInvoiceId());
			holder.payTime_h.setVisibility(View.VISIBLE);
			holder.payTime.setText(((GetMySettleInfoData.hasPay)data.get(position)).getPayTime());
			holder.settleAmount.setText(((GetMySettleInfoData.hasPay)data.get(position)).getSettleAmount()+"元");
			holder.taxAmount.setText(((GetMySettleInfoData.hasPay)data.get(position)).getTaxAmount()+"元");
			break;
		}
			
		return convertView;
	}

	private class ViewHolder {
		private TextView settleId,//结算单ID
		createDate,//创建日期
		settleWayName,//结算方式
		invoiceTitle,//发票抬头
		invoiceId,//发票号
		payTime,//打款日期
		settleAmount,//结算币额
		taxAmount;//结算币额中包含的税额
		
		private LinearLayout payTime_h;
	}
   
}
