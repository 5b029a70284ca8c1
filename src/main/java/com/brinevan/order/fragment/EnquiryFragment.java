/*
 * Lists inquiries under four tabs; each tab's queryType code is sent with the page number, a page
 * size of 10 and the stored customer id. initView builds the views and starts the first page-1
 * request at once, so startToFetchData does nothing. Requests run on a GetDataThread that posts
 * replies to mHandler, which replaces or appends rows, updates the count badges and resets the
 * thread and progress state through CommonMethod. Tab clicks and pull-to-refresh reload page 1
 * through getData, and load-more asks for the next page until the page count from the last reply
 * is reached.
 */
package com.brinevan.order.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinevan.order.activity.R;
import com.brinevan.order.adapter.EnquiryAdapter;
import com.brinevan.order.data.QueryInquiryData;
import com.brinevan.order.net.GetDataThread;
import com.brinevan.order.ui.CircleRefreshLayout;
import com.brinevan.order.ui.CustomListView;
import com.brinevan.order.util.Config;
import com.brinevan.order.util.Constants;
import com.brinevan.order.util.PrefsUtils;
import com.brinevan.order.util.Tools;

import java.util.ArrayList;

/**
 * 询价查询
 */
public class EnquiryFragment extends BaseFragment implements View.OnClickListener, CustomListView.OnRefreshListener{
	
	/**
	 * Holds the last reply, where onLoadingMore reads the page count and num reads the counts; it
	 * is also handed to each GetDataThread.
	 */
	private QueryInquiryData querydata = new QueryInquiryData();
	/**
	 * Rows shown by the adapter: a page-1 reply replaces this list with its own, and later pages
	 * are appended to it.
	 */
	private ArrayList<QueryInquiryData.Inquiry> querys = new ArrayList<QueryInquiryData.Inquiry>();
	
	private View enquiry;
	private LinearLayout all;
	private LinearLayout enquirybtn;
	private LinearLayout replied;
	private LinearLayout closed;
	private TextView alltext;
	private TextView enquiry_text;
	private TextView replied_text;
	private TextView closed_text;
	private TextView bgt;
	private TextView enquiry_num;
	private TextView replied_num;
	private View allbot;
	private View enquirybot;
	private View repliedbot;
	private View closedbot;
	private CustomListView mList;
	private CircleRefreshLayout mRefreshLayout;
	private EnquiryAdapter eqiadapter;
	private ProgressBar mProgressBar;
	/**
	 * Tab code of the current query; "00" belongs to the all tab, selected at start.
	 */
	private String queryType = "00";
	
	private GetDataThread mThread;
	/**
	 * Counts the reloads from page 1 in getData. Every request carries the count in arg1, so the
	 * reply of a query that a later getData has replaced is known.
	 */
	private int mRequest = 0;
	private String url;
	/**
	 * Page asked for last, kept as a string for the URL; onLoadingMore raises it by one and a
	 * failed reply lowers it again.
	 */
	private String mPage = "1";
	private String mSize = "10";
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 1001 carries a QueryInquiryData, 1002 carries an error string, and 4 is posted
			// locally when there is no network. Each case calls CommonMethod first; a 1001 reply to
			// a request that a tab switch or refresh has replaced is dropped before that.
			case Constants.HAND_GET_DATA_SUCCESS:
				if (msg.arg1 != mRequest) {
					break;
				}
				CommonMethod();
				// Stored before the row check, so num and the next onLoadingMore see this reply's
				// counts and page count even when it has no rows.
				querydata = (QueryInquiryData) msg.obj;
				ArrayList<QueryInquiryData.Inquiry> tranOrders = querydata.getData();
				num();
				if (tranOrders != null && tranOrders.size() != 0) {
					querydata = (QueryInquiryData) msg.obj;
					if ("1".equals(mPage)) {
						querys = querydata.getData();
					} else {
						// A later page appends; e.g. 10 rows shown plus a page-2 reply of 10 rows
						// gives 20.
						querys.addAll(querydata.getData());
					}
					if (querys.size() == 0) {
						bgt.setVisibility(View.VISIBLE);
					} else {
						bgt.setVisibility(View.GONE);
					}
					eqiadapter.resetData(querys);
				} else if ("1".equals(mPage)) {
					// An empty or null first page shows the placeholder; an empty later page keeps
					// the rows loaded so far.
					eqiadapter.resetData(querys);
					bgt.setVisibility(View.VISIBLE);
				}
				
				
				break;
			case Constants.HAND_GET_DATA_FAIL:
				CommonMethod();
				// A later page that failed is asked for again by the next load-more.
				if (!"1".equals(mPage)) {
					// E.g. a failed page "3" sets mPage back to "2", so the next load-more asks
					// for page 3 again.
					mPage = String.valueOf(Integer.parseInt(mPage) - 1);
				}
				Tools.showToast(getActivity(), (String) msg.obj);
				break;
			case Constants.MSG_NET_NOT_CONNECTED:
				// CommonMethod here also ends a pull-to-refresh that was started without a
				// network.
				CommonMethod();
				Tools.showToast(getActivity(), getResources().getString(R.string.net_not_connected));
				break;

			default:
				break;
			}
		}
		
	};
	
	@Override
	protected void startToFetchData(View view, Bundle savedInstanceState) {

	}
	/**
	 * @描述 网络请求
	 */
	private void LoadData(String url) {
		// The empty placeholder is hidden while a request is out; the reply shows it again if
		// there are no rows.
		bgt.setVisibility(View.GONE);
			if (Tools.isNetworkConnected(getActivity())) {
				// While a request is running, no second one is started and the spinner is left as
				// it is.
				if (mThread != null && mThread.isRunning()) {

				} else {
					// A thread that is still alive but no longer running is interrupted and
					// dropped before the new one replaces it.
					if (mThread != null && mThread.isAlive()) {
						mThread.interrupt();
						mThread = null;
					}
					// mRequest travels with the request, so the handler can drop replies that
					// belong to an earlier query.
					mThread = new GetDataThread(getActivity(), mHandler,url,querydata, mRequest);
					mThread.start();
					showProgressDialog();
				}
			} else {
				mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
			}
		}
	
	/**
	 * @描述 请求后的通用方法
	 */
	private void CommonMethod() {
		// Runs for every reply. It hides the spinner, interrupts and clears mThread so the next
		// LoadData may start a new thread, and ends the refresh animation if one is showing.
		dismissProgressDialog();
		if(null != mThread) {
			mThread.interrupt();
			mThread = null;
		}
		if(mRefreshLayout.isRefreshing()) {
			mRefreshLayout.finishRefreshing();
		}
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		enquiry = inflater.inflate(R.layout.fragment_enquiry, null);
		
		// initViewPager also sends the first request, so the layout must be inflated before it
		// runs.
		initViewPager();
		setonClice();
		return enquiry;
	}
	/**
	 * @描述 控件初始化
	 */
	private void initViewPager() {
		all = (LinearLayout) enquiry.findViewById(R.id.all);
		enquirybtn = (LinearLayout) enquiry.findViewById(R.id.enquiry);
		replied = (LinearLayout) enquiry.findViewById(R.id.replied);
		closed = (LinearLayout) enquiry.findViewById(R.id.closed);
		alltext = (TextView) enquiry.findViewById(R.id.all_text);
		enquiry_text = (TextView) enquiry.findViewById(R.id.enquiry_text);
		replied_text = (TextView) enquiry.findViewById(R.id.replied_text);
		closed_text = (TextView) enquiry.findViewById(R.id.closed_text);
		enquiry_num = (TextView) enquiry.findViewById(R.id.enquiry_num);
		replied_num = (TextView) enquiry.findViewById(R.id.replied_num);
		bgt = (TextView) enquiry.findViewById(R.id.bgt);
		allbot = (View) enquiry.findViewById(R.id.all_bot);
		enquirybot = (View) enquiry.findViewById(R.id.enquiry_bot);
		repliedbot = (View) enquiry.findViewById(R.id.replied_bot);
		closedbot = (View) enquiry.findViewById(R.id.closed_bot);
		
		mProgressBar = (ProgressBar) enquiry.findViewById(R.id.jindutiao);
		mRefreshLayout = (CircleRefreshLayout) enquiry.findViewById(R.id.refresh_layout);
		mList = (CustomListView) enquiry.findViewById(R.id.list);
		// Turns a visible spinner GONE, the only state from which showProgressDialog will show it
		// again.
		dismissProgressDialog();

		url = Config.getInstance().getQueryInquiry(mPage,mSize,PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.customerid"),queryType);
		// The first request goes out here, before the adapter exists, with page 1 and the all-tab
		// code.
		LoadData(url);
		eqiadapter = new EnquiryAdapter(getActivity(), querys);
		mList.setAdapter(eqiadapter);
		mList.setOnRefreshListener(this);
		// Pull-to-refresh reloads page 1. Without a network, the posted message still reaches
		// CommonMethod, which ends the refresh animation.
		mRefreshLayout.setOnRefreshListener(new CircleRefreshLayout.OnCircleRefreshListener() {
			@Override
			public void refreshing() {
				
				if (Tools.isNetworkConnected(getActivity())) {
					getData();
				} else {
					mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
				}
			}

			@Override
			public void completeRefresh() {
				
			}
		});
	}
	/**
	 * @描述 点击事件
	 */
	private void setonClice(){
		all.setOnClickListener(this);
		enquirybtn.setOnClickListener(this);
		replied.setOnClickListener(this);
		closed.setOnClickListener(this);
	}
	private void showProgressDialog() {
		if(mProgressBar.getVisibility()==View.GONE){
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}
	private void dismissProgressDialog() {
		if(mProgressBar.getVisibility()==View.VISIBLE){
			mProgressBar.setVisibility(View.GONE);
		}
	}
	/**
	 * @描述 清空本地数据后重新加载第一页
	 */
	private void getData() {
		if (null != querys && null != eqiadapter) {
			// The list is cleared in place and the adapter reset, so the old rows vanish before
			// the reload answers.
			querys.clear();
			eqiadapter.resetData(querys);
		}
		// Every reload starts again at page 1, under whatever queryType is current.
		mPage = "1";
		url = Config.getInstance().getQueryInquiry(mPage, mSize, PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.customerid"),queryType);
		// A request still running for the previous query is let go, so this one is not dropped;
		// its reply no longer matches mRequest.
		mRequest++;
		mThread = null;
		LoadData(url);
	}
	
	private void num() {
		// A count badge is shown unless its count is exactly "0"; e.g. "3" shows 3, and "0" hides
		// the badge.
		if (!"0".equals(querydata.getInquiryNum())) {
			enquiry_num.setText(querydata.getInquiryNum());
			enquiry_num.setVisibility(View.VISIBLE);
		} else {
			enquiry_num.setVisibility(View.GONE);
		}

		if (!"0".equals(querydata.getReplyNum())) {
			replied_num.setText(querydata.getReplyNum());
			replied_num.setVisibility(View.VISIBLE);
		} else {
			replied_num.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View view) {
		// Each tab sets its queryType code and reloads page 1, then recolours the tabs: the chosen
		// one gets the selected text colour and the main-colour underline, the other three the
		// unselected colour and white.
		switch(view.getId()) {
			case R.id.all:
				queryType = "00";
				getData();
				alltext.setTextColor(getResources().getColor(R.color.font_tab_select));
				enquiry_text.setTextColor(getResources().getColor(R.color.font_tab_unselect));
				replied_text.setTextColor(getResources().getColor(R.color.font_tab_unselect));
				closed_text.setTextColor(getResources().getColor(R.color.font_tab_unselect));
				allbot.setBackgroundResource(R.color.bg_main_color);
				enquirybot.setBackgroundResource(R.color.bg_white);
				repliedbot.setBackgroundResource(R.color.bg_white);
				closedbot.setBackgroundResource(R.color.bg_white);
				break;
				
			case R.id.enquiry:
				queryType = "10";
				getData();
				alltext.setTextColor(getResources().getColor(R.color.font_tab_unselect));
				enquiry_text.setTextColor(getResources().getColor(R.color.font_tab_select));
				replied_text.setTextColor(getResources().getColor(R.color.font_tab_unselect));
				closed_text.setTextColor(getResources().getColor(R.color.font_tab_unselect));
				allbot.setBackgroundResource(R.color.bg_white);
				enquirybot.setBackgroundResource(R.color.bg_main_color);
				repliedbot.setBackgroundResource(R.color.bg_white);
				closedbot.setBackgroundResource(R.color.bg_white);
				break;
				
			case R.id.replied:
				queryType = "20";
				getData();
				alltext.setTextColor(getResources().getColor(R.color.font_tab_unselect));
				enquiry_text.setTextColor(getResources().getColor(R.color.font_tab_unselect));
				replied_text.setTextColor(getResources().getColor(R.color.font_tab_select));
				closed_text.setTextColor(getResources().getColor(R.color.font_tab_unselect));
				allbot.setBackgroundResource(R.color.bg_white);
				enquirybot.setBackgroundResource(R.color.bg_white);
				repliedbot.setBackgroundResource(R.color.bg_main_color);
				closedbot.setBackgroundResource(R.color.bg_white);
				break;
				
			case R.id.closed:
				queryType = "30";
				getData();
				alltext.setTextColor(getResources().getColor(R.color.font_tab_unselect));
				enquiry_text.setTextColor(getResources().getColor(R.color.font_tab_unselect));
				replied_text.setTextColor(getResources().getColor(R.color.font_tab_unselect));
				closed_text.setTextColor(getResources().getColor(R.color.font_tab_select));
				allbot.setBackgroundResource(R.color.bg_white);
				enquirybot.setBackgroundResource(R.color.bg_white);
				repliedbot.setBackgroundResource(R.color.bg_white);
				closedbot.setBackgroundResource(R.color.bg_main_color);
				break;
		}
		
	}
	@Override
	public void onLoadingMore() {
		if (Tools.isNetworkConnected(getActivity())) {
			// With no page count, as before any reply has arrived, nothing is requested and the
			// footer is left showing.
			if (TextUtils.isEmpty(querydata.getPageNum())) {

			} else if (Integer.parseInt(mPage) >= Integer.parseInt(querydata.getPageNum())) {
				Tools.showToast(getActivity(), "已到最后一页");
				if (null != mList) {
					mList.hideFooterView();
				}
			} else {
				// mPage is advanced before the request is made, and only when LoadData sends it:
				// while a request is running it drops a new one.
				if (mThread == null || !mThread.isRunning()) {
					mPage = String.valueOf(Integer.parseInt(mPage) + 1);
					String url = Config.getInstance().getQueryInquiry(mPage, mSize, PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.customerid"),queryType);
					LoadData(url);
				}
				// The footer is hidden even when a running request kept a new one from being sent.
				if (null != mList) {
					mList.hideFooterView();
				}
			}
		} else {
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}
}
