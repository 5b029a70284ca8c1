/*
 * Shows a payment-method chooser with an amount and passes the chosen method to a subclass. The
 * subclass supplies the amount text through getCjPriceTransInfo while the view is built. It
 * receives the final choice through gotoTransInfo when the confirm or exit button is pressed. The
 * payment field is the shared state. The text rows, the radio group listener and the buttons all
 * read or write it, and it holds "1", "2" or "3" for the xianxia, zfb and wechat rows.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brinevan.order.activity.R;
import com.brinevan.order.util.Constants;
import com.brinevan.order.util.PrefsUtils;
import com.brinevan.order.util.Tools;

public abstract class PaymentFragment extends BaseFragment implements
		View.OnClickListener {

	private View paymengFra;
	private LinearLayout dialog_pay;
	private LinearLayout dialog_xianxia;
	private TextView money;
	private RadioGroup radio;
	private Button affirm1;
	private RadioButton radio_xx;
	private RadioButton radio_zfb;
	private RadioButton radio_wx;
	/**
	 * Starts as "2" to match the radio_zfb button checked in initViewPager, so pressing affirm1
	 * without touching any choice sends "2".
	 */
	private String payment = "2";
	private ProgressBar mProgressBar;
	private Button exitend;
	private String cjPrice;

	@Override
	protected void startToFetchData(View view, Bundle savedInstanceState) {
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		paymengFra = inflater.inflate(R.layout.fragment_payment, null);

		initViewPager();

		return paymengFra;
	}

	private void initViewPager() {
		dialog_pay = (LinearLayout) paymengFra.findViewById(R.id.dialog_pay);
		dialog_xianxia = (LinearLayout) paymengFra
				.findViewById(R.id.dialog_xianxia);
		TextView tv_xianxia = (TextView) paymengFra
				.findViewById(R.id.tv_xianxia);
		TextView tv_zfb = (TextView) paymengFra.findViewById(R.id.tv_zfb);
		TextView tv_wechat = (TextView) paymengFra.findViewById(R.id.tv_wechat);
		tv_xianxia.setOnClickListener(this);
		tv_zfb.setOnClickListener(this);
		tv_wechat.setOnClickListener(this);

		money = (TextView) paymengFra.findViewById(R.id.money);
		affirm1 = (Button) paymengFra.findViewById(R.id.affirm1);
		exitend = (Button) paymengFra.findViewById(R.id.exitend);
		// Called inside initView, so the subclass must be able to produce the amount before this
		// view is returned; the text is kept in cjPrice and shown unchanged.
		cjPrice = getCjPriceTransInfo();
		money.setText(cjPrice);
		radio = (RadioGroup) paymengFra.findViewById(R.id.radio);
		radio_xx = (RadioButton) paymengFra.findViewById(R.id.radio_xx);
		radio_zfb = (RadioButton) paymengFra.findViewById(R.id.radio_zfb);
		radio_wx = (RadioButton) paymengFra.findViewById(R.id.radio_wx);
		// The change listener is attached only after this check, so this first selection never
		// reaches mChangeRadio; the field's initial value keeps payment in step instead.
		radio.check(radio_zfb.getId());

		radio.setOnCheckedChangeListener(mChangeRadio);
		affirm1.setOnClickListener(this);
		exitend.setOnClickListener(this);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.HAND_GET_DATA_FAIL:
				Tools.showToast(getActivity(), (String) msg.obj);
				break;
			case Constants.MSG_NET_NOT_CONNECTED:
				Tools.showToast(
						getActivity(),
						getResources().getString(
								R.string.net_not_connected));
				break;
			default:
				break;
			}
		}
	};

	private void showProgressDialog() {
		if (mProgressBar.getVisibility() == View.GONE) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	private void dismissProgressDialog() {
		if (mProgressBar.getVisibility() == View.VISIBLE) {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping a label row checks its radio button and also sets payment directly; the check
		// triggers mChangeRadio, which writes the same value again.
		switch (v.getId()) {
		case R.id.tv_xianxia:
			radio.check(radio_xx.getId());
			payment = "1";
			break;
		case R.id.tv_zfb:
			radio.check(radio_zfb.getId());
			payment = "2";
			break;
		case R.id.tv_wechat:
			radio.check(radio_wx.getId());
			payment = "3";
			break;
		case R.id.affirm1:
			// Offline payment ("1") goes to request 20 unless the stored
			// com.brinevan.logistics.pay preference is exactly "1"; every other payment value goes
			// to 30. For example, payment "1" with a preference of "0" gives 20, while payment "3"
			// gives 30 whatever the preference.
			if("1".equals(payment) && !"1".equals(PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.pay"))){
				gotoTransInfo(20,payment);
			}else{
				gotoTransInfo(30,payment);
			}
			break;
		case R.id.exitend:
			// Exit reports request 40 together with whatever payment is currently selected.
			gotoTransInfo(40,payment);
			break;
		default:
			break;
		}
	}

	private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The three checks are independent, so an id that matches none of the buttons (such as
			// -1 when the group is cleared) leaves payment unchanged.
			if (checkedId == radio_xx.getId()) {
				payment = "1";
			}
			if (checkedId == radio_wx.getId()) {
				payment = "3";
			}
			if (checkedId == radio_zfb.getId()) {
				payment = "2";
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Implemented by the hosting subclass to act on the choice; requestCode is 20, 30 or 40 as
	 * picked in onClick.
	 */
	public abstract void gotoTransInfo(int requestCode,String payment);
	
	public abstract String getCjPriceTransInfo();
}
