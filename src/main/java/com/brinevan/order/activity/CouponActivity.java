/*
 * Loads the user's coupons from the coupon URL and shows them in a list. A GetDataThread fetches
 * the data into a CouponData and reports back to mHandler, which dismisses the progress dialog in
 * every outcome and then either fills the adapter or shows a toast.
 */
package com.brinevan.order.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevan.order.adapter.CouponAdapter;
import com.brinevan.order.data.CouponData;
import com.brinevan.order.net.GetDataThread;
import com.brinevan.order.util.Config;
import com.brinevan.order.util.Constants;
import com.brinevan.order.util.Tools;

public class CouponActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private LinearLayout fanhui;

	private CouponAdapter couadapter;
	private ListView list;
	private TextView titlename;
	private ProgressDialog mDialog;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.HAND_GET_DATA_SUCCESS:
				CommonMethod();
				CouponData data = (CouponData) msg.obj;
				// resetData replaces the adapter's contents with the fetched coupon list.
				couadapter.resetData(data.getCouponList());
				break;

			case Constants.HAND_GET_DATA_FAIL:
				CommonMethod();
				Tools.showToast(CouponActivity.this, (String) msg.obj);
				break;

			case Constants.MSG_NET_NOT_CONNECTED:
				CommonMethod();
				Tools.showToast(CouponActivity.this, getResources().getString(R.string.net_not_connected));
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_coupon);

		initViewPager();
		setonClice();
	}

	/**
	 * mDialog must be created before LoadData, which shows it once the thread starts.
	 */
	private void initViewPager() {
		list = (ListView) findViewById(R.id.listView);
		fanhui = (LinearLayout) findViewById(R.id.fanhui);
		couadapter = new CouponAdapter(this);
		list.setAdapter(couadapter);
		mDialog = Tools.createProgressDialog(this);
		LoadData(Config.getInstance().getURL_myCoupon());
		titlename = (TextView) findViewById(R.id.title_name);
		titlename.setText("我的优惠卷");
		list.setOnItemClickListener(this);
	}

	private void CommonMethod() {
		mDialog.dismiss();
	}

	private void LoadData(String url) {
		// With no network no thread starts and the dialog is never shown; the message only
		// produces the toast.
		if (Tools.isNetworkConnected(this)) {
			new GetDataThread(this, mHandler, url, new CouponData()).start();
			mDialog.show();
		} else {
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	private void setonClice() {
		fanhui.setOnClickListener(this);
		fanhui.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.fanhui:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping a coupon only shows its zero-based position.
		Tools.showToast(this, "点击了第" + position + "个优惠卷");
	}

}
