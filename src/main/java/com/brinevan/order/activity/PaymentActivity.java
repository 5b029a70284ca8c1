/*
 * Lets the user top up an account: they enter an amount, pick a payment method, submit the
 * recharge over the network, and then pay the order the server returns. A submit runs on a
 * GetDataThread whose reply reaches mHandler. When the reply's result is "true", pay() either
 * starts Alipay through PayUtils or posts message 21 to handler, which says WeChat is not
 * available. The Alipay outcome also arrives on handler, and a success status sends the payment
 * status back through a second request answered on mHandler2. Both requests share mThread, so only
 * one runs at a time, and sdata, payment and amount carry the order from submit to payment.
 */
package com.brinevan.order.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brinevan.order.R;
import com.brinevan.order.data.SubmitRechargeData;
import com.brinevan.order.net.GetDataThread;
import com.brinevan.order.util.Config;
import com.brinevan.order.util.Constants;
import com.brinevan.order.util.Tools;
import com.brinevan.pay.alipay.PayResult;
import com.brinevan.pay.alipay.PayUtils;

public class PaymentActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_zfb;
	private TextView tv_wechat;
	private Button bt_payment;
	private RadioGroup radio;
	private RadioButton radio_zfb;
	private RadioButton radio_wx;
	private EditText et_money;
	private LinearLayout titleReturn;
	private TextView titlename;
	private ProgressDialog mDialog;
	private GetDataThread mThread;
	private String url;
	/** The amount of the last recharge submitted; Alipay is charged this, not the field's later text. */
	private String amount;
	private String payment = "1";//1.支付宝 2.微信
	/**
	 * Passed to each GetDataThread and replaced by the reply on a successful submit;
	 * pushPaymentInfo reads the trade number from it, so it must still hold the last submitted
	 * order when Alipay reports success.
	 */
	private SubmitRechargeData sdata = new SubmitRechargeData();
	
	/**
	 * Receives the reply to the recharge submit started by LoadData, and the not-connected message
	 * sent by either load method; every branch first calls CommonMethod so the thread slot is free
	 * before anything else runs.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.HAND_GET_DATA_SUCCESS:
				CommonMethod();
				
				//处理请求数据
				sdata = (SubmitRechargeData) msg.obj;
				// The result is compared as the text "true", so any other value, including null,
				// counts as a refusal and shows the server's error string instead of paying.
				if ("true".equals(sdata.getResult())){
					pay();
				}else{
					Tools.showToast(PaymentActivity.this, sdata.getErrorstr());
				}
				Log.d("aaa", sdata + "---------");
				break;

			case Constants.HAND_GET_DATA_FAIL:
				CommonMethod();
				Tools.showToast(PaymentActivity.this, (String) msg.obj);
				break;
				
			case Constants.MSG_NET_NOT_CONNECTED:
				CommonMethod();
				Tools.showToast(PaymentActivity.this, getResources().getString(R.string.net_not_connected));
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * Receives the reply to the payment-status push; success and failure only free the thread, so
	 * the user sees nothing for either, while an unlisted message code is shown as a toast of its
	 * obj as text.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.HAND_GET_DATA_SUCCESS:
				CommonMethod();
				break;

			case Constants.HAND_GET_DATA_FAIL:
				CommonMethod();
				break;
				
			case Constants.MSG_NET_NOT_CONNECTED:
				CommonMethod();
				Tools.showToast(PaymentActivity.this, getResources().getString(R.string.net_not_connected));
				break;

			default:
				CommonMethod();
				Tools.showToast(PaymentActivity.this, (String) msg.obj);
				break;
			}
		};
	};
	
	/**
	 * Clearing mThread here lets the next LoadData or LoadData2 call start a new request, because
	 * both refuse to start while a running thread is held.
	 */
	private void CommonMethod() {
		dismissProgressDialog();

		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
	}
	
	/**
	 * 推送支付结果(当在app端支付时)
	 */
	private void pushPaymentInfo(String paymentStatus){
		// The value handler passes in as paymentStatus is the selected method code, "1" or "2",
		// sent with the trade number of the last submitted order.
		url = Config.getInstance().getURL_pushPaymentInfo("null", sdata.getOutTradeNo(), paymentStatus);
		LoadData2(url);
	}
	
	/**
	 * Works like LoadData but routes the reply to mHandler2; without a connection it still reports
	 * through mHandler, which dismisses and toasts the same way.
	 */
	private void LoadData2(String url){
		if (Tools.isNetworkConnected(this)) {

			// A running thread makes the whole call a no-op, so a second quick tap sends nothing
			// and is not queued; a thread that has stopped running but is still alive is
			// interrupted and replaced.
			if (mThread == null || !mThread.isRunning()) {
				if (mThread != null && mThread.isAlive()) {
					mThread.interrupt();
					mThread = null;
				}

				mThread = new GetDataThread(this, mHandler2, url, sdata);

				mThread.start();

				showProgressDialog();
			}
		} else {
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}
	
	private void LoadData(String url){
		if (Tools.isNetworkConnected(this)) {

			if (mThread == null || !mThread.isRunning()) {
				if (mThread != null && mThread.isAlive()) {
					mThread.interrupt();
					mThread = null;
				}

				mThread = new GetDataThread(this, mHandler, url, sdata);

				mThread.start();

				showProgressDialog();
			}
		} else {
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pament);
		initViewPager();
	}
	private void initViewPager() {
		titlename = (TextView) findViewById(R.id.title_name);
		titlename.setText("充值");
		radio = (RadioGroup) findViewById(R.id.radio);
		et_money = (EditText) findViewById(R.id.et_money);
		bt_payment = (Button) findViewById(R.id.bt_payment);
		radio_zfb = (RadioButton) findViewById(R.id.radio_zfb);
		radio_wx = (RadioButton) findViewById(R.id.radio_wx);
		titleReturn = (LinearLayout) findViewById(R.id.fanhui);
		titleReturn.setOnClickListener(this);
		bt_payment.setOnClickListener(this);
		

		tv_zfb = (TextView) findViewById(R.id.tv_zfb);
		tv_wechat = (TextView) findViewById(R.id.tv_wechat);
		tv_zfb.setOnClickListener(this);
		tv_wechat.setOnClickListener(this);
		
		radio_zfb = (RadioButton) findViewById(R.id.radio_zfb);
		radio_wx = (RadioButton) findViewById(R.id.radio_wx);
		// Alipay is checked before mChangeRadio is attached, so this first check runs no listener
		// and payment keeps its initial "1", which matches it.
		radio.check(radio_zfb.getId());
		radio.setOnCheckedChangeListener(mChangeRadio);

		titleReturn.setVisibility(View.VISIBLE);

	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_zfb:
			radio.check(radio_zfb.getId());
			payment = "1";
			break;
		case R.id.tv_wechat:
			radio.check(radio_wx.getId());
			payment = "2";
			break;
		case R.id.bt_payment:
			// Only empty text is refused; any other text, such as "0", is saved and sent as-is to
			// the URL builder.
			if (et_money.getText().toString().length()==0){
				Tools.showToast(PaymentActivity.this, "您未输入充值金额!");
			}else{
				amount = et_money.getText().toString();
				url = Config.getInstance().getURL_submitRecharge(amount, payment);
				LoadData(url);
			}
			break;
		case R.id.fanhui:
			finish();
			break;
		default:
			break;
		}
	}

	 @SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
	        public void handleMessage(android.os.Message msg) {
	            switch (msg.what) {
	            case 1: {
					PayResult payResult = (PayResult) msg.obj;
	                String resultStatus = payResult.getResultStatus();
	                // Only status "9000" counts as paid and pushes the status to the server;
	                // "8000" says the result is still being confirmed, and every other status,
	                // including null, shows a failure; neither of these pushes anything.
	                if (TextUtils.equals(resultStatus, "9000")) {
	                	Tools.commonDialogOneBtn(PaymentActivity.this, "支  付", "支付成功！", "我知道了");
	            		pushPaymentInfo(payment);
	                } else {
	                    if (TextUtils.equals(resultStatus, "8000")) {
	                    	Tools.commonDialogOneBtn(PaymentActivity.this, "下单信息已提交", "支付结果确认中", "我知道了");
	                    } else {
	                    	Tools.commonDialogOneBtn(PaymentActivity.this, "支  付", "支付失败", "我知道了");
	                    }
	                }
	                break;
	            }
	            case 21: {
	            	Tools.commonDialogOneBtn(PaymentActivity.this, "支  付", "对不起，暂未开通微信支付功能，请选择其它途径。", "我知道了");
	            	break;
	            }
	            default:
	                Toast.makeText(PaymentActivity.this, msg.obj+"", Toast.LENGTH_SHORT).show();
	                break;
	            }
	        };
	    };
	    
	    /**
	     * Called only after a successful submit, so sdata holds the new order; "3" and unknown
	     * codes do nothing.
	     */
	    public void pay(){
	    	switch (payment) {
			case "1":
		    	//调用支付宝支付接口
		    	PayUtils.pay(this, handler, sdata.getOutTradeNo(), sdata.getOutTradeName(), sdata.getOutTradeDescribe(), amount);
				break;
			case "2":
				Message msg_wx = new Message();
				msg_wx.what = 21;
				handler.sendMessage(msg_wx);
				break;
			case "3":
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
		
    /**
     * Keeps payment in step when the user taps a radio button directly; an id that matches neither
     * button leaves payment unchanged.
     */
    private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == radio_zfb.getId() ) {

				payment = "1";
			} else if (checkedId == radio_wx.getId()) {

				payment = "2";
			}
		}
	};
}
