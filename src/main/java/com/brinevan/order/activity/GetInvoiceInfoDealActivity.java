/*
 * Shows the invoice details of one settlement, whose id arrives in the "settleId" intent extra.
 * onCreate builds the views and progress dialog before getData, because loading shows the dialog
 * and its reply fills the views. A GetDataThread fetches the record into gdata and answers
 * mHandler. On success the handler replaces gdata with the parsed object, copies its fields into
 * the text views and hands its fee list to the adapter. For each listed reply CommonMethod hides
 * the dialog and drops the thread.
 */
package com.brinevan.order.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevan.order.adapter.ReconciliationAdapter;
import com.brinevan.order.data.GetInvoiceInfoDealData;
import com.brinevan.order.net.GetDataThread;
import com.brinevan.order.util.Config;
import com.brinevan.order.util.Constants;
import com.brinevan.order.util.Tools;

/**
 * 开票信息
 * 
 * 
 */
public class GetInvoiceInfoDealActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView titlename;
	private LinearLayout titleReturn;
	private ProgressDialog mDialog;
	private GetDataThread mThread;
	private String url;
	private String settleid;//单据号
	/**
	 * Starts empty and is handed to the worker thread; it is swapped for the parsed object on
	 * success, and setData reads only from it.
	 */
	private GetInvoiceInfoDealData gdata=new GetInvoiceInfoDealData();	
	private ListView list;
	private ReconciliationAdapter radapter;
	private TextView settleId;//单据号
	private TextView createDate;//创建日期
	
	private TextView invoiceDrawer;//开票方
	private TextView taxType;//开票方税率
	private TextView invoiceTitle;//发票抬头
	private TextView invoiceId;//发票编号
	
	private TextView settleAmount;//运单原价
	private TextView taxAmount;//税额
	private TextView bank;//开户银行
	private TextView bankNumber;//银行账号
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getinvoiceinfodeal);
		settleid=getIntent().getStringExtra("settleId");//单据详情传递ID
		initViewPager();
		getData();
	}
	private void getData() {
		url = Config.getInstance().getURL_getInvoiceInfoDeal(settleid);
		LoadData(url);

	}
	private void setData(){
		// 单据基本信息设置
		settleId.setText("单据号 "+gdata.getSettleId());
		createDate.setText(gdata.getCreateDate());
		// Drawer name and tax type share one view, joined without a separator.
		invoiceDrawer.setText(gdata.getInvoiceDrawer()+gdata.getTaxType());//开票方
		invoiceTitle.setText(gdata.getInvoiceTitle());
		invoiceId.setText(gdata.getInvoiceId());
		settleAmount.setText(gdata.getSettleAmount()+"元");
		taxAmount.setText(gdata.getTaxAmount()+"元");
		bank.setText(gdata.getBank());
		bankNumber.setText(gdata.getBankNumber());
		// Replaces the list rows with the fee entries of this record.
		radapter.resetData(gdata.getFeeDeals(), 20);
	}
	/**
	 * 请求网络数据
	 * 
	 * @param url
	 */
	private void LoadData(String url) {
		if (Tools.isNetworkConnected(this)) {// 判断网络是否可用
			// While a thread is still running the new request is dropped, not queued; otherwise
			// any thread still alive is interrupted and replaced.
			if (mThread != null && mThread.isRunning() == true) {
			} else {
			if (mThread != null && mThread.isAlive()) {
				mThread.interrupt();
				mThread = null;
			}
			mThread = new GetDataThread(this, mHandler, url,gdata);
			mThread.start();
			showProgressDialog();
		} 
		} else {
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes not listed here are ignored.
			switch (msg.what) {
			case Constants.MSG_NET_NOT_CONNECTED:// 当前网络不可用或网络超时
				CommonMethod();
				Tools.showToast(GetInvoiceInfoDealActivity.this, getResources().getString(R.string.net_not_connected));
				break;
			case Constants.HAND_GET_DATA_SUCCESS:// 解析完成	
				CommonMethod();
				gdata=(GetInvoiceInfoDealData)msg.obj;
				setData();
				break;
			case Constants.HAND_GET_DATA_FAIL:
				CommonMethod();
				// The failure payload is cast to String to be shown as the toast text.
				Tools.showToast(GetInvoiceInfoDealActivity.this, (String) msg.obj);
				break;
			}
		}

		

	};
	
	/**
	 * Runs for each listed reply; clearing mThread lets the running check in LoadData start the
	 * next request.
	 */
	private void CommonMethod(){
		dismissProgressDialog();
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}	
	}
	private void initViewPager() {
		titlename = (TextView) findViewById(R.id.title_name);
		titlename.setText("开票明细");
		settleId = (TextView) findViewById(R.id.settleId);
		createDate = (TextView) findViewById(R.id.createDate);
		invoiceDrawer = (TextView) findViewById(R.id.invoiceDrawer);
		invoiceTitle = (TextView) findViewById(R.id.invoiceTitle);
		invoiceId = (TextView) findViewById(R.id.invoiceId);
		settleAmount=(TextView) findViewById(R.id.settleAmount);
		taxAmount=(TextView) findViewById(R.id.taxAmount);
		bank=(TextView) findViewById(R.id.bank);
		bankNumber=(TextView) findViewById(R.id.bankNumber);
		mDialog = Tools.createProgressDialog(this);		
		titleReturn = (LinearLayout) findViewById(R.id.fanhui);	
		list=(ListView)findViewById(R.id.list);
		// The adapter starts with no data and is filled by setData once the reply arrives.
		radapter=new ReconciliationAdapter(this, null);
		list.setAdapter(radapter);
		titleReturn.setVisibility(View.VISIBLE);
		titleReturn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;		
		}
	}
	public void showProgressDialog() {
		if (mDialog != null)
			mDialog.show();
	}

	public void dismissProgressDialog() {
		if (mDialog != null)
			mDialog.dismiss();
	}
}
