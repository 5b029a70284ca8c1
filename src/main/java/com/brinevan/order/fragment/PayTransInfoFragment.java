/*
 * Payment notice page. Pressing the "know" button records a stored pay flag of "1" when the
 * checkbox is ticked, then hands off to the subclass's gotoPayment with type 10. toFirst posts the
 * given type to mHandler after a short delay, and mHandler turns only the no-network and
 * fetch-failure codes into toasts.
 */
package com.brinevan.order.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.brinevan.order.activity.R;
import com.brinevan.order.util.Constants;
import com.brinevan.order.util.PrefsUtils;
import com.brinevan.order.util.Tools;

public abstract class PayTransInfoFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Shared by all instances because it is static. toFirst only reads it, and when it is 1
	 * toFirst skips posting.
	 */
	private static int mPosition = 0;
	private View payTransInfoFra;
	private Button know;
	private CheckBox cbox;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.MSG_NET_NOT_CONNECTED:
				Tools.showToast(getActivity(), getResources().getString(
						R.string.net_not_connected));
				break;
			case Constants.HAND_GET_DATA_FAIL:
				Tools.showToast(getActivity(), (String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void startToFetchData(View mView, Bundle savedInstanceState) {

	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Unlike the other fragments, this one inflates a new view on every initView call instead
		// of caching it.
		payTransInfoFra = inflater
				.inflate(R.layout.fragment_pay_transinfo, null);
		initViewPager();
		return payTransInfoFra;
	}

	private void initViewPager() {
		know = (Button) payTransInfoFra.findViewById(R.id.know);
		know.setOnClickListener(this);
		cbox = (CheckBox) payTransInfoFra.findViewById(R.id.cbox);
		// The click listener does nothing; the checkbox state is read only when "know" is pressed.
		cbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.know:
			// The pay flag is written only when the box is checked, and gotoPayment runs either
			// way.
			if(cbox.isChecked()){
				PrefsUtils.getInstance().setValue("com.brinevan.logistics.pay", "1");
			}
			gotoPayment(10);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 是否第一次提示支付信息，是返回true,否则false
	 */
	public boolean toFirst(int type) {
		// If mPosition is not 1, the type is posted to mHandler after 100 ms and the method
		// returns true; any code other than the two toast codes is ignored there.
		if (mPosition == 1) {
			return false;
		} else {
			mHandler.sendEmptyMessageDelayed(type, 100);
			return true;
		}
	}

	public abstract void gotoPayment(int type);
}
