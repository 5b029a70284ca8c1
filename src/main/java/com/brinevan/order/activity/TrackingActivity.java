/*
 * Loads and lists the tracking entries of one waybill, whose id comes from the "waybillId" extra.
 * onCreate builds the request URL, sets up the views, adapter and progress dialog, and then starts
 * a GetDataThread. The reply arrives on mHandler, which frees the thread and hands the returned
 * list to the adapter, or shows a toast on failure or when there is no connection.
 */
package com.brinevan.order.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevan.order.R;
import com.brinevan.order.adapter.TrackingAdapter;
import com.brinevan.order.data.QueryLoadingBillTrackData;
import com.brinevan.order.net.GetDataThread;
import com.brinevan.order.util.Config;
import com.brinevan.order.util.Constants;
import com.brinevan.order.util.Tools;

import java.util.ArrayList;

public class TrackingActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout titleReturn;
	private TextView titlename;
	private ListView trackinglist;
	private TrackingAdapter tracking;
	private ProgressDialog mDialog;
	private GetDataThread mThread;
	private String url;
	/**
	 * Handed to the thread as the object to fill, then replaced by the reply object on success.
	 */
	private QueryLoadingBillTrackData qdata = new QueryLoadingBillTrackData();
	private ArrayList<QueryLoadingBillTrackData.loadingBillTrackDate> ldbtd = new ArrayList<QueryLoadingBillTrackData.loadingBillTrackDate>();

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.HAND_GET_DATA_SUCCESS:
				CommonMethod();
				// 处理请求数据
				qdata = (QueryLoadingBillTrackData) msg.obj;
				Log.d("aaa", qdata.getLdata().size() + "---------");
				ldbtd = qdata.getLdata();
				// resetData receives the reply's list and replaces whatever the adapter showed
				// before.
				tracking.resetData(ldbtd);
				break;

			case Constants.HAND_GET_DATA_FAIL:
				CommonMethod();
				Tools.showToast(TrackingActivity.this, (String) msg.obj);
				break;

			case Constants.MSG_NET_NOT_CONNECTED:
				CommonMethod();
				Tools.showToast(TrackingActivity.this, getResources().getString(R.string.net_not_connected));
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tracking);
		url = Config.getInstance().getURL_queryLoadingBillTrack(getIntent().getStringExtra("waybillId"));
		// The request starts once the views and the progress dialog are built.
		initViewPager();
		LoadData(url);
		setonClice();
	}

	private void initViewPager() {
		titlename = (TextView) findViewById(R.id.title_name);
		titlename.setText("联系方式");

		titleReturn = (LinearLayout) findViewById(R.id.fanhui);
		titleReturn.setVisibility(View.VISIBLE);
		trackinglist = (ListView) findViewById(R.id.trackinglist);
		tracking = new TrackingAdapter(this);
		trackinglist.setAdapter(tracking);
		// The dialog must exist before LoadData runs, since show and dismiss do nothing while it
		// is null.
		mDialog = Tools.createProgressDialog(this);
	}

	/**
	 * Runs on every reply; clearing mThread lets a later LoadData start a new request.
	 */
	private void CommonMethod() {
		dismissProgressDialog();

		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
	}

	private void LoadData(String url) {
		if (Tools.isNetworkConnected(this)) {

			// A running thread makes the call a no-op; one that has stopped but is still alive is
			// interrupted and replaced before the new request starts.
			if (mThread == null || !mThread.isRunning()) {
				if (mThread != null && mThread.isAlive()) {
					mThread.interrupt();
					mThread = null;
				}

				mThread = new GetDataThread(this, mHandler, url, qdata);

				mThread.start();

				showProgressDialog();
			}
		} else {
			// Without a connection no thread is made, and the handler shows the not-connected
			// toast.
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	private void setonClice() {
		titleReturn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fanhui:
			finish();
			break;

		default:
			break;
		}
	}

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

}
