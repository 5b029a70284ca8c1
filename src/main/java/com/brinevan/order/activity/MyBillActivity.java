/*
 * Shows the user's settlement statements in three tabs keyed by status 10, 20 and 30, loading them
 * page by page from the server. LoadData starts a GetDataThread with the URL built from mPage,
 * mSize and status, and the thread reports back through mHandler, which merges the page into the
 * matching list and resets the adapter. Tab clicks go through tabcolor and getData to restart at
 * page 1. Pull-down refresh also calls getData, while the list's load-more raises mPage until
 * gdata's page count is reached. The fields status, mPage, mThread and gdata are shared by all
 * these paths.
 */
package com.brinevan.order.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevan.order.R;
import com.brinevan.order.adapter.PaymentAdapter;
import com.brinevan.order.adapter.ReconciliationAdapter;
import com.brinevan.order.data.GetMySettleInfoData;
import com.brinevan.order.net.GetDataThread;
import com.brinevan.order.ui.CircleRefreshLayout;
import com.brinevan.order.ui.CustomListView;
import com.brinevan.order.util.Config;
import com.brinevan.order.util.Constants;
import com.brinevan.order.util.Tools;

import java.util.ArrayList;

/**
 *     我的结算单
 */
public class MyBillActivity extends BaseActivity implements View.OnClickListener,CustomListView.OnRefreshListener,AdapterView.OnItemClickListener{
	private TextView ke_payment_num,reconciliation_text,ke_payment_text,
	yi_payment_text, titlename,dzd;
	private RelativeLayout ke_payment;
	private LinearLayout titleReturn, yi_payment;
	private View reconciliation_bot, ke_payment_bot, yi_payment_bot;
	private CustomListView list;
	private ReconciliationAdapter radapter;
	private PaymentAdapter padapter;
	private CircleRefreshLayout mRefreshLayout;
	private ProgressDialog mDialog;
	private GetDataThread mThread;
	/**
	 * mPage is held as a String and parsed with Integer.parseInt in onLoadingMore. getData and
	 * tabcolor reset it to "1", and mSize asks for ten rows per page.
	 */
	private String mPage = "1", mSize = "10",url;
	/**
	 * Passed to each GetDataThread and replaced by msg.obj on success; its getPagenum value sets
	 * the last page for onLoadingMore.
	 */
	private GetMySettleInfoData gdata = new GetMySettleInfoData();
	private int status= 10; // 10 已出账 20 未付款 30 已付款
	private ArrayList<GetMySettleInfoData.account> alist= new ArrayList<GetMySettleInfoData.account>();//对账单列表
	private ArrayList<GetMySettleInfoData.canPay> clist = new ArrayList<GetMySettleInfoData.canPay>();//可付款
	private ArrayList<GetMySettleInfoData.hasPay> hlist = new ArrayList<GetMySettleInfoData.hasPay>();//已付款
	@SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case Constants.HAND_GET_DATA_SUCCESS://成功
				// Runs first in every branch, so the dialog and the refresh animation close
				// whatever the response holds.
				CommonMethod();
				gdata = (GetMySettleInfoData) msg.obj;
				// The can-pay badge is hidden when the count is "0", null or empty. Otherwise it
				// shows the count, whichever tab is open.
				if("0".equals(gdata.getCanPayCount())||gdata.getCanPayCount()==null||"".equals(gdata.getCanPayCount())){
					ke_payment_num.setVisibility(View.GONE);
				}else{
					ke_payment_num.setVisibility(View.VISIBLE);
					ke_payment_num.setText(gdata.getCanPayCount());
				}
				
				switch(status){
				case 10:
					ArrayList<GetMySettleInfoData.account> alists=gdata.getAccount();
					if (alists != null && alists.size() != 0) {
						
						// Page "1" replaces the tab's list with the returned one, and later pages
						// append. For example, ten rows from page 1 plus ten from page 2 give
						// twenty rows.
						if("1".equals(mPage)){
							alist=gdata.getAccount();
						}else{
							alist.addAll(gdata.getAccount());
						}
						
						if (alist.size() == 0) {
							dzd.setVisibility(View.VISIBLE);
						} else {
							dzd.setVisibility(View.GONE);
							Log.d("aaa", "拉取数据的 URL：");
						}
						radapter.resetData(alist, 10);
					} else {
						dzd.setVisibility(View.VISIBLE);
						radapter.resetData(alists, 10);
					}
					break;
				// Tabs 20 and 30 share padapter, and the second argument of resetData tells it
				// which row type the list holds.
				case 20:
					ArrayList<GetMySettleInfoData.canPay> clists=gdata.getCanPay();
					if (clists != null && clists.size() != 0) {
						
						if("1".equals(mPage)){
							clist=gdata.getCanPay();
						}else{
							clist.addAll(gdata.getCanPay());
						}
						
						if (clist.size() == 0) {
							dzd.setVisibility(View.VISIBLE);
						} else {
							dzd.setVisibility(View.GONE);
							Log.d("aaa", "拉取数据的 URL：");
						}
						padapter.resetData(clist, 20);
					} else {
						dzd.setVisibility(View.VISIBLE);
						padapter.resetData(clists, 20);
					}
					break;
				case 30:
					ArrayList<GetMySettleInfoData.hasPay> hlists=gdata.getHasPay();
					if (hlists != null && hlists.size() != 0) {
						
						if("1".equals(mPage)){
							hlist=gdata.getHasPay();
						}else{
							hlist.addAll(gdata.getHasPay());
						}
						
						if (hlist.size() == 0) {
							dzd.setVisibility(View.VISIBLE);
						} else {
							dzd.setVisibility(View.GONE);
							Log.d("aaa", "拉取数据的 URL：");
						}
						padapter.resetData(hlist, 30);
					} else {
						dzd.setVisibility(View.VISIBLE);
						padapter.resetData(hlists, 30);
					}
					break;
				}
				break;
			case Constants.HAND_GET_DATA_FAIL://失败
				CommonMethod();
				Tools.showToast(MyBillActivity.this, (String) msg.obj);
				break;
			case Constants.MSG_NET_NOT_CONNECTED://网络连接没有连接
				CommonMethod();
				Tools.showToast(MyBillActivity.this, getResources().getString(R.string.net_not_connected));
				break;
		}}
		
	};
    
	/**
	 * Shared cleanup after each result. Dropping mThread lets LoadData start the next request,
	 * since it only starts one when mThread is null or not running.
	 */
	private void CommonMethod() {
		dismissProgressDialog();
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
		if (mRefreshLayout.isRefreshing()) {
			mRefreshLayout.finishRefreshing();
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybill);
		initViewPager();
		
		// The first load asks for status 10, page 1, which matches radapter being attached first
		// in initViewPager.
		url = Config.getInstance().getURL_getMySettleInfo(mPage, mSize,status+"");
		LoadData(url);
	}

	/**
	 * Binds the views and creates both adapters with no data. It wires two refresh paths: the
	 * CustomListView listener, which drives onLoadingMore, and the CircleRefreshLayout pull-down,
	 * which reloads from page 1.
	 */
	private void initViewPager() {
		titlename = (TextView) findViewById(R.id.title_name);
		titlename.setText("我的结算单");
		titleReturn = (LinearLayout) findViewById(R.id.fanhui);
		titleReturn.setVisibility(View.VISIBLE);
		ke_payment_num = (TextView) findViewById(R.id.ke_payment_num);// 可付款条数
		reconciliation_text = (TextView) findViewById(R.id.reconciliation_text);// 对账单
		ke_payment_text = (TextView) findViewById(R.id.ke_payment_text);// 可付款
		yi_payment_text = (TextView) findViewById(R.id.yi_payment_text);// 已付款
		dzd = (TextView) findViewById(R.id.dzd);// 无数据提示
		ke_payment = (RelativeLayout) findViewById(R.id.ke_payment);// 可付款 按钮
		yi_payment = (LinearLayout) findViewById(R.id.yi_payment);// 已付款 按钮
		reconciliation_bot = findViewById(R.id.reconciliation_bot);
		ke_payment_bot = findViewById(R.id.ke_payment_bot);
		yi_payment_bot = findViewById(R.id.yi_payment_bot);
		list = (CustomListView) findViewById(R.id.list);
		padapter= new PaymentAdapter(this, null);
		radapter = new ReconciliationAdapter(this, null);
		list.setAdapter(radapter);
		list.setOnItemClickListener(this);
		mDialog = Tools.createProgressDialog(MyBillActivity.this);
		list.setOnRefreshListener(this);
		mRefreshLayout = (CircleRefreshLayout) findViewById(R.id.refresh_layout);
		mRefreshLayout .setOnRefreshListener(new CircleRefreshLayout.OnCircleRefreshListener() {

			@Override
			public void completeRefresh() {
				// 刷新完成时调用的方法
				Log.d("aaa", "更新");
			}

			@Override
			public void refreshing() {
				// 下拉刷新时调用的方法
				Log.d("aaa", "下拉刷新");
				// When offline, the posted message still reaches CommonMethod, so the refresh
				// animation stops.
				if (Tools.isNetworkConnected(MyBillActivity.this)) {
					getData();
				} else {
					mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
				}
			}
		});
		titleReturn.setOnClickListener(this);
		reconciliation_text.setOnClickListener(this);
		ke_payment.setOnClickListener(this);
		yi_payment.setOnClickListener(this);
	}
	
	/**
	 * Empties the current tab's list and adapter before the reload, so stale rows vanish while the
	 * request runs, then restarts at page 1 for the current status.
	 */
	private void getData(){
		dzd.setVisibility(View.GONE);
		switch(status){
		case 10:
			if(alist!=null&&radapter!=null){
				alist.clear();
				radapter.resetData(alist, 10);
			}
			break;
		case 20:
			if(clist!=null&&padapter!=null){
				clist.clear();
				padapter.resetData(clist, 20);
			}
			break;
		case 30:
			if(hlist!=null&&padapter!=null){
				hlist.clear();
				padapter.resetData(hlist, 30);
			}
			break;
		}
		mPage = "1";
		url = Config.getInstance().getURL_getMySettleInfo(mPage, mSize,status+"");
		LoadData(url);
	}

	@Override
	public void onClick(View v) {
		// tabcolor starts the fetch before setAdapter switches adapters. This is harmless because
		// the response is handled by mHandler only after this click handler returns.
		switch (v.getId()) {
		case R.id.reconciliation_text://对账
			tabcolor(10);
			list.setAdapter(radapter);
			break;
		case R.id.ke_payment://可付款
			tabcolor(20);
			list.setAdapter(padapter);
			break;
		case R.id.yi_payment://已付款
			tabcolor(30);
			list.setAdapter(padapter);
			break;
		case R.id.fanhui://返回
			finish();
			break;
		}

	}
	
	/**
	 * Sets status and mPage before recoloring so that getData at the end builds the URL for the
	 * chosen tab. Each case marks one tab with the select color and the main-color underline and
	 * leaves the other two unselected.
	 */
	public void tabcolor(int tab) {
		status= tab;
		mPage = "1";
		switch (tab) {
		case 10://对账
			reconciliation_text.setTextColor(getResources().getColor(R.color.font_tab_select));
			ke_payment_text.setTextColor(getResources().getColor(R.color.font_tab_unselect));
			yi_payment_text.setTextColor(getResources().getColor(R.color.font_tab_unselect));
			reconciliation_bot.setBackgroundResource(R.color.bg_main_color);
			ke_payment_bot.setBackgroundResource(R.color.bg_white);
			yi_payment_bot.setBackgroundResource(R.color.bg_white);
			break;
		case 20://可付款
			reconciliation_text.setTextColor(getResources().getColor(R.color.font_tab_unselect));
			ke_payment_text.setTextColor(getResources().getColor(R.color.font_tab_select));
			yi_payment_text.setTextColor(getResources().getColor(R.color.font_tab_unselect));
			reconciliation_bot.setBackgroundResource(R.color.bg_white);
			ke_payment_bot.setBackgroundResource(R.color.bg_main_color);
			yi_payment_bot.setBackgroundResource(R.color.bg_white);
			break;
		case 30://已付款
			reconciliation_text.setTextColor(getResources().getColor(R.color.font_tab_unselect));
			ke_payment_text.setTextColor(getResources().getColor(R.color.font_tab_unselect));
			yi_payment_text.setTextColor(getResources().getColor(R.color.font_tab_select));
			reconciliation_bot.setBackgroundResource(R.color.bg_white);
			ke_payment_bot.setBackgroundResource(R.color.bg_white);
			yi_payment_bot.setBackgroundResource(R.color.bg_main_color);
			break;
		}
		getData();
		
	}

	/**
	 * While a request is running, a new call is dropped without notice. An existing thread that is
	 * not running but still alive is interrupted and replaced.
	 */
	private void LoadData(String url) {
		if(Tools.isNetworkConnected(MyBillActivity.this)){
			if (mThread == null || !mThread.isRunning()) {
				if (mThread != null && mThread.isAlive()) {
					mThread.interrupt();
					mThread = null;
				}
				mThread = new GetDataThread(this, mHandler, url, gdata);
				mThread.start();
				showProgressDialog();
			}
		}else{
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	@Override
	public void onLoadingMore() {
		if(Tools.isNetworkConnected(MyBillActivity.this)){
			// Until a response has filled pagenum, load-more does nothing.
			if (!TextUtils.isEmpty(gdata.getPagenum())) {
				// For example, with mPage "3" and pagenum "3", the last-page toast shows and no
				// request is sent.
				if (Integer.parseInt(mPage) >= Integer.parseInt(gdata.getPagenum())) {
					Tools.showToast(MyBillActivity.this, "已到最后一页");
					if (list != null) {
						list.hideFooterView();
					}
				} else {
					// For example, with mPage "2" and pagenum "3", page "3" is requested. At "3"
					// the last-page toast shows instead. While a request runs, LoadData would drop
					// this one, so the page does not go up.
					if (mThread == null || !mThread.isRunning()) {
						mPage = (Integer.parseInt(mPage) + 1) + "";
						url = Config.getInstance().getURL_getMySettleInfo(mPage, mSize,status+"");
						LoadData(url);
					}
					// The footer is hidden at once rather than when the next page arrives.
					if (list != null) {
						list.hideFooterView();
					}
				}
			}
		}else{
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}
	
	/**
	 * The null check covers calls made before initViewPager has created mDialog.
	 */
	public void showProgressDialog() {
		if (mDialog != null) {
			mDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	/**
	 * Only tabs 20 and 30 open GetInvoiceInfoDealActivity, passing the clicked row's settleId.
	 * Clicks on tab 10 do nothing, and position is used directly as the index into clist or hlist.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, GetInvoiceInfoDealActivity.class);
		switch (status) {
		case 20:// 未付款
			intent.putExtra("settleId", clist.get(position).getSettleId());
			startActivity(intent);
			break;
		case 30:// 已付款
			intent.putExtra("settleId", hlist.get(position).getSettleId());
			startActivity(intent);
			break;
		}
		
	}

}
