/*
 * Runs a manual-order screen in two phone-verified steps: request a verification code, then
 * confirm and submit an order built from the route and cargo extras passed in the launching
 * Intent. Both steps go through loadGetVerificationData, which runs a GetDataThread that posts its
 * result to mHandler. The status field records which step sent the request, so the handler knows
 * whether to show a code toast or the order-submitted dialog. A 60-second TimeCount locks the code
 * button between requests, and a successful order stores the phone number in preferences so
 * onCreate can prefill it next time.
 */
package com.brinevan.order.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevan.order.data.SubmitAssessData;
import com.brinevan.order.net.GetDataThread;
import com.brinevan.order.ui.TwoButtonDialog;
import com.brinevan.order.util.Config;
import com.brinevan.order.util.Constants;
import com.brinevan.order.util.PrefsUtils;
import com.brinevan.order.util.Tools;

public class ManualOrdersActivitty extends BaseActivity implements
		View.OnClickListener {

	private TextView titlename;
	private LinearLayout titleReturn;
	private Button BtAffirmOrders;
	private Button getYanzhengma;
	private EditText yanzhengma = null;// 验证码
	private EditText usertel = null;// 手机号
	private GetDataThread mThread;
	private ProgressDialog mDialog;
	private String startCity;// 始发地市
	private String startDistrict;// 始发地区县
	private String productTypeName;// 货物名称
	private String productType;// 货物大类id
	private String netWeight;// 吨数
	private String destCity;// 目的地市
	private String destDistrict;// 目的地区县
	private String startCnt;
	private String destCnt;
	private String url;

	private TimeCount time;
	// json
	private SubmitAssessData sadata = new SubmitAssessData();
	private PrefsUtils prefsUtils;
	/** 记录获取验证码,1-获取，2-下单 */
	private int status = 0;

	/**
	 * Runs on the main thread, so it can touch views. Every message first hides the progress
	 * dialog and re-enables the confirm button. Calling time.onFinish() by hand restores the code
	 * button at once, and cancel() then stops any later ticks from locking it again.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			BtAffirmOrders.setClickable(true);
			switch (msg.what) {
			case Constants.MSG_NET_NOT_CONNECTED:
				Tools.showToast(ManualOrdersActivitty.this, getResources()
						.getString(R.string.net_not_connected));
				time.onFinish();
				time.cancel();
				break;
			case Constants.HAND_GET_DATA_SUCCESS:
				// The reply replaces sadata, which is also the object handed to the next
				// GetDataThread.
				sadata = (SubmitAssessData) msg.obj;

				// A flag of 1 means success, and status tells which request replied. A failed code
				// request also frees the code button so the user can retry.
				int flag = Integer.parseInt(sadata.getFlag());
				if (flag == 1) {
					if (status == 1) {
						Tools.showToast(ManualOrdersActivitty.this, "获取验证码成功!");
					}
					if (status == 2) {
						Tools.commonDialogOneBtn(ManualOrdersActivitty.this,
								"下单信息已提交", "请等待工作人员处理", "我知道了");
						// This is the key onCreate reads, so the next visit starts with this
						// number filled in.
						prefsUtils.setValue("com.brinevan.logistics.user.name",
								usertel.getText().toString().trim());
					}
				} else {
					if (status == 1) {
						Tools.showToast(ManualOrdersActivitty.this,
								sadata.getErrorstr());
						time.onFinish();
						time.cancel();
					}
					if (status == 2) {
						Tools.showToast(ManualOrdersActivitty.this,
								sadata.getErrorstr());
					}
				}
				break;
			case Constants.HAND_GET_DATA_FAIL:
				if (msg.obj != null) {
					time.onFinish();
					time.cancel();
					Tools.showToast(ManualOrdersActivitty.this,
							msg.obj.toString());
				}
				break;
			default:
				if (msg.obj != null) {
					Tools.showToast(ManualOrdersActivitty.this,
							msg.obj.toString());
					time.onFinish();
					time.cancel();
				}
				break;
			}
		}
	};

	// 验证方法
	protected void loadGetVerificationData(String url) {
		// If a request is still running it is interrupted and replaced, so only the newest URL's
		// thread is started. With no network the handler's not-connected branch runs instead,
		// which also resets the code button.
		if (Tools.isNetworkConnected(this)) {
			if (mThread == null || !mThread.isRunning()) {
				mThread = new GetDataThread(this, mHandler, url, sadata);
				mThread.start();
				showProgressDialog();
			} else {
				mThread.interrupt();
				mThread = new GetDataThread(this, mHandler, url, sadata);
				mThread.start();
				showProgressDialog();
			}
		} else {
			// 4: 网络未连接
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Made before any click can happen, because both onClick and the handler call time.start,
		// onFinish and cancel.
		time = new TimeCount(60000, 1000);
		// Runs before setContentView, and builds the progress dialog there.
		getFromOrderFragmentData();
		setContentView(R.layout.manual_orders);
		initViewPager();

		// Needs the views found by initViewPager, so the order matters; the prefill below needs
		// usertel for the same reason.
		setonClice();

		prefsUtils = PrefsUtils.getInstance();
		String un = prefsUtils
				.getValueFromKey("com.brinevan.logistics.user.name");
		if (un != null && !"".equals(un.trim())) {
			usertel.setText(un);
		}

	}

	/**
	 * getStringExtra gives null for any missing key, and those nulls go unchanged into the order
	 * URL. The dialog is dismissed right after creation so it starts hidden.
	 */
	private void getFromOrderFragmentData() {
		startCity = getIntent().getStringExtra("startCity");
		startDistrict = getIntent().getStringExtra("startDistrict");
		productTypeName = getIntent().getStringExtra("productTypeName");
		productType = getIntent().getStringExtra("productType");
		netWeight = getIntent().getStringExtra("netWeight");
		destCity = getIntent().getStringExtra("destCity");
		destDistrict = getIntent().getStringExtra("destDistrict");
		startCnt = getIntent().getStringExtra("startCnt");
		destCnt = getIntent().getStringExtra("destCnt");
		mDialog = Tools.createProgressDialog(this);
		dismissProgressDialog();
	}

	// 显示进度对话框
	public void showProgressDialog() {
		if (mDialog != null) {
			mDialog.show();
		}
	}

	// 关闭进度对话框
	public void dismissProgressDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	private void initViewPager() {
		titlename = (TextView) findViewById(R.id.title_name);
		titlename.setText("人工下单");
		titleReturn = (LinearLayout) findViewById(R.id.fanhui);
		titleReturn.setVisibility(View.VISIBLE);
		BtAffirmOrders = (Button) findViewById(R.id.bt_AffirmOrders);
		getYanzhengma = (Button) findViewById(R.id.bt_getyanzhengma);
		yanzhengma = (EditText) findViewById(R.id.et_yanzhengma);
		usertel = (EditText) findViewById(R.id.et_tel);
	}

	private void setonClice() {
		titleReturn.setOnClickListener(this);
		BtAffirmOrders.setOnClickListener(this);
		getYanzhengma.setOnClickListener(this);

	}

	/**
	 * Returns null when the input is valid, or else the first problem found: the phone format is
	 * checked before the code, so only one message shows.
	 */
	private String verdict() {
		String err = null;
		if (!Tools.checkIsPhoneNumber(usertel.getText().toString().trim())) {
			err = "账号格式不正确!";
		} else if (yanzhengma.getText().toString().length() == 0) {
			err = "请输入验证码";
		}
		return err;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer so its callbacks do not keep changing the button after the screen is
		// gone.
		time.cancel();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.bt_getyanzhengma:
			// Set before validation, so the next handler reply is read as a code request.
			status = 1;
			if (!Tools.checkIsPhoneNumber(usertel.getText().toString().trim())) {
				Tools.showToast(this, "账号格式不正确！");
				return;
			}
			// start() begins the onTick calls that disable the button, so repeated taps can't send
			// more requests within 60 seconds.
			time.start();
			getYanzhengma.setBackgroundResource(R.drawable.shape_6);

			url = Config.getInstance().getURL_getVerification(
					usertel.getText().toString(), "10");
			loadGetVerificationData(url);
			break;
		case R.id.bt_AffirmOrders:
			commonDialogTwoBtn(ManualOrdersActivitty.this, "订  单",
					"是否确认下单!", "取消", "确定");
			break;
		default:
			break;
		}
	}

	/**
	 * Shows nothing when content is null. The inputs are validated only after the user taps the
	 * positive button, not before the dialog opens.
	 */
	public void commonDialogTwoBtn(Context context, String title,
			String content, String nButtonName, String pButtonName) {
		if (content != null) {
			final TwoButtonDialog.Builder alert = new TwoButtonDialog.Builder(
					context);
			alert.setTitle(title);
			alert.setMessage(content);
			alert.setPositiveButton(pButtonName,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Marks the pending request as an order, so a success shows the
							// confirmation dialog and saves the phone number.
							status = 2;
							String err = verdict();
							if (err != null) {
								Tools.showToast(ManualOrdersActivitty.this, err);
							} else {

								url = Config.getInstance()
										.getURL_getsubmitOrderArtificial(
												"0",
												yanzhengma.getText().toString(),
												usertel.getText().toString(),
												productType,
												productTypeName,
												netWeight,
												startCity,
												startDistrict,
												destCity,
												destDistrict,
												startCnt,
												destCnt);
								loadGetVerificationData(url);
							}
						}
					});
			alert.setNegativeButton(nButtonName,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			alert.create().show();
		}
	}

	/**
	 * Built with 60000 ms and 1000 ms, so it ticks about once a second for a minute.
	 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			getYanzhengma.setBackgroundResource(R.drawable.shape_3);
			getYanzhengma.setText("获取验证码");
			getYanzhengma.setTextColor(getResources().getColor(
					R.color.font_button));
			getYanzhengma.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			getYanzhengma.setClickable(false);
			getYanzhengma
					.setTextColor(getResources().getColor(R.color.font_tips));
			// Integer division drops the fraction; for example, 59800 ms left shows as 59.
			getYanzhengma.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}
}
