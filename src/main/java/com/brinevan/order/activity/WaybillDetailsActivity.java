/*
 * Shows one waybill's details loaded from the server and runs its payment and coupon actions.
 * onCreate reads waybillId, builds the detail URL from the stored customer id and starts LoadData;
 * mHandler receives the parsed QueryWaybillDetailData and setData fills the views. The pay button
 * opens PaymentDialog, whose chosen method leads LoadData3 to fetch payment data, and mHandler
 * then calls pay() to start offline, Alipay or WeChat payment. Alipay results come back on
 * handler, which reports the status through pushPaymentInfo and reloads the details. All four
 * loaders share mThread, and the stutas flag tells both result handlers what a success message
 * holds.
 */
package com.brinevan.order.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIStandIn;
import com.brinevan.order.R;
import com.brinevan.order.data.BaseData;
import com.brinevan.order.data.QueryWaybillDetailData;
import com.brinevan.order.data.SubmitAssessData;
import com.brinevan.order.data.WaybillPaymentData;
import com.brinevan.order.net.GetDataThread;
import com.brinevan.order.util.Config;
import com.brinevan.order.util.Constants;
import com.brinevan.order.util.PrefsUtils;
import com.brinevan.order.util.Tools;
import com.brinevan.pay.alipay.PayResult;
import com.brinevan.pay.alipay.PayUtils;

/**
 * 
 * @Description 运单详情
 * @Package com.brinevan.order.activity
 */
public class WaybillDetailsActivity extends Activity implements
		View.OnClickListener, View.OnTouchListener,
		GestureDetector.OnGestureListener, IWXAPIEventHandler {

	/*************************************************
	 * 变量定义
	 *************************************************/

	private IWXAPI api;
	/**
	 * Bound in initViewPager, which has to run before setData dereferences any of these views.
	 */
	private TextView titlename, type, indent_startaddress, indent_endaddress,
			zx_price, invoice, paymentType, paymentStatus;
	private LinearLayout titleReturn, ly_point_head2, ly_point_body2,
			ly_point_head3, ly_point_body3;
	/**
	 * Read from the launching intent's "waybillId" extra and reused in every detail, coupon and
	 * payment URL.
	 */
	private String waybillId;
	private ProgressBar mProgressBar;

	/**
	 * 网络请求相关
	 */
	private GetDataThread mThread;
	/**
	 * Passed to GetDataThread as the parse target; a successful detail response replaces it with
	 * msg.obj, and pay(), pushPaymentInfo and the payment dialog read from it.
	 */
	private QueryWaybillDetailData querydata = new QueryWaybillDetailData();
	private String url;
	private TextView invoice_address;
	private TextView feiyong3;
	/**
	 * Target of the payment request from LoadData3; pay() reads the trade number, fee and WeChat
	 * fields from it.
	 */
	private WaybillPaymentData wqata = new WaybillPaymentData();
	private SubmitAssessData sdata = new SubmitAssessData();
	private BaseData bdata = new BaseData();
	/**
	 * Routing flag shared by both result handlers: true means an mHandler success is waybill
	 * detail and an mHandler2 success triggers a reload; false means an mHandler success is
	 * payment data for pay(). The pay button sets it false; the coupon button and an Alipay
	 * success set it true.
	 */
	private Boolean stutas = true;

	/*************************************************
	 * 函数定义
	 *************************************************/
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		// Receives results of LoadData and LoadData3, plus the not-connected message that every
		// loader posts here. CommonMethod runs first in each case so the progress bar hides and
		// mThread is cleared before the next request.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case Constants.MSG_NET_NOT_CONNECTED:
				CommonMethod();
				Tools.showToast(WaybillDetailsActivity.this, getResources()
						.getString(R.string.net_not_connected));

				break;
			// 正常
			case Constants.HAND_GET_DATA_SUCCESS:
				CommonMethod();
				// The same success code serves two requests, so stutas, and not the message,
				// decides whether msg.obj is detail data or payment data.
				if (stutas) {
					querydata = (QueryWaybillDetailData) msg.obj;
					setData();
				} else {
					wqata = (WaybillPaymentData) msg.obj;
					pay();
				}
				break;
			case Constants.HAND_GET_DATA_FAIL:
				CommonMethod();
				Tools.showToast(WaybillDetailsActivity.this, (String) msg.obj);
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler2 = new Handler() {

		// Receives results of LoadData2 (payment status push) and LoadData4 (coupon). A success
		// with stutas true shows the server's message and reloads the details, so coupon and
		// payment state on screen are refreshed.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case Constants.MSG_NET_NOT_CONNECTED:
				CommonMethod();
				Tools.showToast(WaybillDetailsActivity.this, getResources()
						.getString(R.string.net_not_connected));

				break;
			// 正常
			case Constants.HAND_GET_DATA_SUCCESS:
				CommonMethod();
				if (stutas) {
					bdata = (BaseData) msg.obj;
					Tools.showToast(WaybillDetailsActivity.this,
							bdata.getErrorstr());
					url = Config.getInstance().getQueryWaybillDetail(
							PrefsUtils.getInstance().getValueFromKey(
									"com.brinevan.logistics.customerid"), waybillId);
					LoadData(url);
				}

				break;
			case Constants.HAND_GET_DATA_FAIL:
				CommonMethod();
				Tools.showToast(WaybillDetailsActivity.this, (String) msg.obj);
				break;
			// Any other message code is also treated as finished, and its obj is shown as text.
			default:
				CommonMethod();
				Tools.showToast(WaybillDetailsActivity.this, (String) msg.obj);
				break;
			}
		}
	};

	/*************************************************
	 * alipay
	 *************************************************/

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Code 1 carries a PayResult from PayUtils; code 11 is posted by pay() for offline
		// payment; code 21 shows that WeChat pay is unavailable; anything else toasts msg.obj.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				PayResult payResult = (PayResult) msg.obj;
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					// Reports status "1" to the server. LoadData2 takes mThread, so the LoadData
					// call below is skipped while that push is still running; the reload then
					// comes from mHandler2 once the push succeeds, which reads stutas as true
					// because it is set here first.
					pushPaymentInfo("1");
					Tools.commonDialogOneBtn(WaybillDetailsActivity.this,
							"支  付", "支付成功！", "我知道了");
					stutas = true;
					url = Config.getInstance().getQueryWaybillDetail(
							PrefsUtils.getInstance().getValueFromKey(
									"com.brinevan.logistics.customerid"), waybillId);
					LoadData(url);
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// Status "2" marks a payment still being confirmed; the details are not
					// reloaded in this case.
					pushPaymentInfo("2");
					Tools.commonDialogOneBtn(WaybillDetailsActivity.this,
							"下单信息已提交", "支付结果确认中", "我知道了");
				} else {
					// Every other result status, including a null one, is reported as "0".
					pushPaymentInfo("0");
					Tools.commonDialogOneBtn(WaybillDetailsActivity.this,
							"支  付", "支付失败", "我知道了");
				}
				break;
			}
			case 11: {
				Tools.commonDialogOneBtn(WaybillDetailsActivity.this, "支  付",
						"信息已提交，请尽快线下付款，并通知客服人员。", "我知道了");
				break;
			}
			case 21: {
				Tools.commonDialogOneBtn(WaybillDetailsActivity.this, "支  付",
						"对不起，暂未开通微信支付功能，请选择其它途径。", "我知道了");
				break;
			}
			default:
				Toast.makeText(WaybillDetailsActivity.this, "" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	/**
	 * Thresholds for onFling: more than 20 pixels of horizontal travel, at any speed above 0.
	 */
	private int horizontalMinDistance = 20;
	private int minVelocity = 0;
	private GestureDetector mGestureDetector;
	private TextView tv_bz, tv_price, tv_goods_infor1, zd1, xd1,
			tv_goods_infor2, zd2, xd2, tv_goods_infor3, zd3, xd3, tv_zx;
	private TextView storage;
	private TextView lifting_Charge;
	private Button bt_loginregister;
	private Button coiponUsed;// 抵用
	private String payment = "";

	/** 请求结束后的公共处理：隐藏进度条并停止线程 */
	private void CommonMethod() {
		// Interrupting and nulling mThread lets the next loader pass its null check and start a
		// new request.
		dismissProgressDialog();
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
	}

	/** 开启数据下载任务 */
	private void LoadData(String url) {
		// The four loaders differ only in handler and target: LoadData uses mHandler and
		// querydata, LoadData3 mHandler and wqata, LoadData2 mHandler2 and sdata, LoadData4
		// mHandler2 and bdata. While a thread is still running the call is dropped with no
		// message; a finished but alive thread is interrupted first.
		if (Tools.isNetworkConnected(this)) {
			if ((null == mThread) || !mThread.isRunning()) {
				if ((null != mThread) && mThread.isAlive()) {
					mThread.interrupt();
					mThread = null;
				}
				mThread = new GetDataThread(this, mHandler, url, querydata);
				mThread.start();
				showProgressDialog();
			}
		} else {
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	/**
	 * Fetches payment data into wqata; its success reaches pay() only because onClick already set
	 * stutas to false.
	 */
	private void LoadData3(String url) {
		if (Tools.isNetworkConnected(this)) {
			if ((null == mThread) || !mThread.isRunning()) {
				if ((null != mThread) && mThread.isAlive()) {
					mThread.interrupt();
					mThread = null;
				}
				mThread = new GetDataThread(this, mHandler, url, wqata);
				mThread.start();
				showProgressDialog();
			}
		} else {
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = new WXAPIStandIn(this);
		setContentView(R.layout.waybill_details);
		// The activity is its own gesture listener. The two layouts forward raw touches to it, and
		// being long-clickable lets them claim the touch stream, so onFling receives the whole
		// gesture.
		mGestureDetector = new GestureDetector(this);
		LinearLayout viewSnsLayout = (LinearLayout) this
				.findViewById(R.id.aa);
		LinearLayout viewSnsLayout1 = (LinearLayout) this
				.findViewById(R.id.interfacea);
		viewSnsLayout.setOnTouchListener(this);
		viewSnsLayout.setLongClickable(true);
		viewSnsLayout1.setOnTouchListener(this);
		viewSnsLayout1.setLongClickable(true);
		mProgressBar = (ProgressBar) findViewById(R.id.jindutiao);
		waybillId = getIntent().getStringExtra("waybillId");
		dismissProgressDialog();
		url = Config.getInstance().getQueryWaybillDetail(
				PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.customerid"),
				waybillId);
		LoadData(url);
		initViewPager();

	}

	private void showProgressDialog() {
		// Only GONE and VISIBLE are switched; a bar in any other state is left alone.
		if (mProgressBar.getVisibility() == View.GONE) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	private void dismissProgressDialog() {
		if (mProgressBar.getVisibility() == View.VISIBLE) {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills every detail view from querydata. The summary line reads like "type 30吨      2装1卸".
	 */
	private void setData() {
		type.setText(querydata.getProductTypeName() + "  "
				+ querydata.getWeight() + "吨      " + querydata.getZdCount()
				+ "装" + querydata.getXdCount() + "卸");

		// 装货地
		switch (querydata.getZxData().size()) {
		case 1:
			QueryWaybillDetailData.ZxData dt1 = querydata.getZxData().get(0);
			tv_goods_infor1.setText(dt1.getProductTypeName() + dt1.getWeight()
					+ "吨  " + dt1.getNumber() + "件");
			zd1.setText("起 " + dt1.getStartAddres());
			xd1.setText("终 " + dt1.getEndAddres());
			break;
		case 2:
			QueryWaybillDetailData.ZxData dt2 = querydata.getZxData().get(1);
			tv_goods_infor2.setText(dt2.getProductTypeName() + dt2.getWeight()
					+ "吨  " + dt2.getNumber() + "件");
			zd2.setText("起 " + dt2.getStartAddres());
			xd2.setText("终 " + dt2.getEndAddres());
			ly_point_head2.setVisibility(View.VISIBLE);
			ly_point_body2.setVisibility(View.VISIBLE);
			QueryWaybillDetailData.ZxData dt12 = querydata.getZxData().get(0);
			tv_goods_infor1.setText(dt12.getProductTypeName()
					+ dt12.getWeight() + "吨  " + dt12.getNumber() + "件");
			zd1.setText("起 " + dt12.getStartAddres());
			xd1.setText("终 " + dt12.getEndAddres());
			break;
		case 3:
			QueryWaybillDetailData.ZxData dt3 = querydata.getZxData().get(2);
			tv_goods_infor3.setText(dt3.getProductTypeName() + dt3.getWeight()
					+ "吨  " + dt3.getNumber() + "件");
			zd3.setText("起 " + dt3.getStartAddres());
			xd3.setText("终 " + dt3.getEndAddres());
			ly_point_head3.setVisibility(View.VISIBLE);
			ly_point_body3.setVisibility(View.VISIBLE);
			QueryWaybillDetailData.ZxData dt22 = querydata.getZxData().get(1);
			tv_goods_infor2.setText(dt22.getProductTypeName() + dt22.getWeight()
					+ "吨  " + dt22.getNumber() + "件");
			zd2.setText("起 " + dt22.getStartAddres());
			xd2.setText("终 " + dt22.getEndAddres());
			ly_point_head2.setVisibility(View.VISIBLE);
			ly_point_body2.setVisibility(View.VISIBLE);
			QueryWaybillDetailData.ZxData dt11 = querydata.getZxData().get(0);
			tv_goods_infor1.setText(dt11.getProductTypeName()
					+ dt11.getWeight() + "吨  " + dt11.getNumber() + "件");
			zd1.setText("起 " + dt11.getStartAddres());
			xd1.setText("终 " + dt11.getEndAddres());
			break;
		}

		// 时间
		indent_startaddress.setText(querydata.getAskDeliveryTime() + "时");
		indent_endaddress.setText(querydata.getAskArrivalTime());
		// 自卸
		if ("1".equals(querydata.getIszx())) {
			tv_zx.setText("自卸");
		} else {
			tv_zx.setText("非自卸");
		}
		zx_price.setText(querydata.getIszxPriceAdd() + "元/吨");
		invoice.setText(querydata.getInvoiceTypeName());
		// An empty status string is shown as unpaid; any other value is shown as it is.
		if ("".equals(querydata.getPaymentStatus())) {
			paymentStatus.setText("未付款");
		} else {
			paymentStatus.setText(querydata.getPaymentStatus());
		}
		// A string switch dereferences its value, so getPaymentType must not be null. BT, DF and
		// YF map to labels, empty hides the view, and any other code is shown raw.
		switch (querydata.getPaymentType()) {
		case "BT":
			paymentType.setText("信用支付");
			break;
		case "DF":
			paymentType.setText("货到付款");
			break;
		case "YF":
			paymentType.setText("预付");
			break;
		default:
			if ("".equals(querydata.getPaymentType())) {
				paymentType.setVisibility(View.GONE);
			} else {
				paymentType.setText(querydata.getPaymentType());
			}
			break;
		}

		String cnn = querydata.getInvoiceCompanyName();
		if (cnn != null && !"".equals(cnn.trim())) {
			invoice_address.setText("由" + cnn + "提供发票");
		} else {
			invoice_address.setText("暂无开票单位信息");
		}
		// 其它费用
		if (querydata.getFeeType() != null && querydata.getFeeType().length >= 3) {// 防止数组越界

			if ("1".equals(querydata.getFeeType()[0])) {
				storage.setText("有");
			} else {
				storage.setText("无");
			}
			if ("1".equals(querydata.getFeeType()[1])) {
				lifting_Charge.setText("有");
			} else {
				lifting_Charge.setText("无");
			}
			if ("1".equals(querydata.getFeeType()[2])) {
				feiyong3.setText("有");
			} else {
				feiyong3.setText("无");
			}
		} else {
			storage.setText("无");
			lifting_Charge.setText("无");
			feiyong3.setText("无");
		}

		// 备注
		String rmk = querydata.getRemark();
		if (rmk != null && !"".equals(rmk.trim())) {
			tv_bz.setText("备注: " + rmk);
		} else {
			tv_bz.setText("备注: ");
		}
		tv_price.setText("￥" + querydata.getPrice());
		// The pay button appears only when isPay is "0".
		if ("0".equals(querydata.getIsPay())) {
			bt_loginregister.setVisibility(View.VISIBLE);
		} else {
			bt_loginregister.setVisibility(View.GONE);
		}

		// Must not be null. "0" shows and enables the coupon button, "1" greys it out and disables
		// it without changing visibility, "-1" hides it, and any other value leaves it unchanged.
		switch (querydata.getCoiponUsed()) {
		case "0":
			coiponUsed.setVisibility(View.VISIBLE);
			coiponUsed.setClickable(true);
			coiponUsed.setBackgroundResource(R.drawable.anniu3);
			break;
		case "1":
			coiponUsed.setBackgroundResource(R.drawable.anniu8);
			coiponUsed.setClickable(false);
			break;
		case "-1":
			coiponUsed.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Binds every view and registers the activity as click listener for the back, pay and coupon
	 * controls.
	 */
	private void initViewPager() {

		titlename = (TextView) findViewById(R.id.title_name);
		titlename.setText("运单详情");
		titleReturn = (LinearLayout) findViewById(R.id.fanhui);
		titleReturn.setOnClickListener(this);
		titleReturn.setVisibility(View.VISIBLE);
		type = (TextView) findViewById(R.id.type);
		ly_point_head2 = (LinearLayout) findViewById(R.id.ly_point_head2);
		ly_point_body2 = (LinearLayout) findViewById(R.id.ly_point_body2);
		ly_point_head3 = (LinearLayout) findViewById(R.id.ly_point_head3);
		ly_point_body3 = (LinearLayout) findViewById(R.id.ly_point_body3);
		tv_goods_infor1 = (TextView) findViewById(R.id.tv_goods_infor1);
		zd1 = (TextView) findViewById(R.id.zd1);
		xd1 = (TextView) findViewById(R.id.xd1);
		tv_goods_infor2 = (TextView) findViewById(R.id.tv_goods_infor2);
		zd2 = (TextView) findViewById(R.id.zd2);
		xd2 = (TextView) findViewById(R.id.xd2);
		tv_goods_infor3 = (TextView) findViewById(R.id.tv_goods_infor3);
		zd3 = (TextView) findViewById(R.id.zd3);
		xd3 = (TextView) findViewById(R.id.xd3);
		indent_startaddress = (TextView) findViewById(R.id.indent_startaddress);
		indent_endaddress = (TextView) findViewById(R.id.indent_endaddress);
		zx_price = (TextView) findViewById(R.id.zx_price);
		invoice = (TextView) findViewById(R.id.invoice);
		paymentType = (TextView) findViewById(R.id.paymentType);
		paymentStatus = (TextView) findViewById(R.id.paymentStatus);
		invoice_address = (TextView) findViewById(R.id.invoice_address);

		storage = (TextView) findViewById(R.id.feiyong1);
		lifting_Charge = (TextView) findViewById(R.id.feiyong2);
		feiyong3 = (TextView) findViewById(R.id.feiyong3);
		tv_bz = (TextView) findViewById(R.id.tv_bz);
		tv_price = (TextView) findViewById(R.id.tv_price);
		bt_loginregister = (Button) findViewById(R.id.bt_loginregister);
		bt_loginregister.setOnClickListener(this);
		coiponUsed = (Button) findViewById(R.id.coiponUsed);
		coiponUsed.setOnClickListener(this);
		tv_zx = (TextView) findViewById(R.id.tv_zx);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.bt_loginregister:// 支付
			// Set before the dialog so the later payment-data response is sent to pay(). Request
			// code 1 must match the check in onActivityResult.
			stutas = false;
			Intent intent = new Intent(WaybillDetailsActivity.this,
					PaymentDialog.class);
			intent.putExtra("cjPrice", querydata.getTotalFee());
			startActivityForResult(intent, 1);

			break;
		case R.id.coiponUsed:// 抵用券
			// The coupon response arrives on mHandler2, which with stutas true reloads the
			// details.
			stutas = true;
			url = Config.getInstance().getURL_useCoipon(waybillId);
			LoadData4(url);
			break;
		}
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only a rightward swipe closes the screen: a down at x=100 and an up at x=150 gives 50 >
		// 20 and finishes; the reverse falls into the empty left branch.
		if (e1.getX() - e2.getX() > horizontalMinDistance
				&& Math.abs(velocityX) > minVelocity) {
			// 左滑不处理
		} else if (e2.getX() - e1.getX() > horizontalMinDistance
				&& Math.abs(velocityX) > minVelocity) {
			finish();
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch on the two layouts passes through the detector, so flings reach onFling.
		return mGestureDetector.onTouchEvent(event);
	}

	/*************************************************
	 * alipay
	 *************************************************/

	public void check() {
		// Delegates to PayUtils, which reports back through handler.
		PayUtils.check(WaybillDetailsActivity.this, handler);
	}

	public void pay() {
		// payment comes from onActivityResult: "1" posts message 11 for offline payment, "2"
		// starts Alipay with the trade number, a description built from the details and the fee,
		// "3" starts WeChat pay, and any other value does nothing.
		final String mo = wqata.getTotalFee();// 运费
		switch (payment) {
		case "1":
			Message msg_xx = new Message();
			msg_xx.what = 11;
			handler.sendMessage(msg_xx);
			break;
		case "2":
			PayUtils.pay(WaybillDetailsActivity.this, handler, wqata
					.getOutTradeNo(), "运钢网订单", querydata.getProductTypeName()
					+ " " + querydata.getWeight() + "吨  "
					+ querydata.getStartAddres() + "-"
					+ querydata.getEndAddres(), mo);
			break;
		case "3":
			// 微信客户端支持支付的最低 API 版本
			boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
			if (isPaySupported) {
				PayUtils.payWX(WaybillDetailsActivity.this, handler,
						wqata.getPrepayid(), wqata.getNoncestr(),
						wqata.getWxtimestamp(), wqata.getSign());
			} else {
				Tools.commonDialogOneBtn(this, "提  示", "请先安装微信再支付！", "我知道了");
			}

			break;
		}

	}

	/**
	 * The status is "1", "2" or "0" as chosen in handler, sent with querydata's batch id and the
	 * waybill id.
	 */
	private void pushPaymentInfo(String paymentStatus) {
		url = Config.getInstance().getURL_pushPaymentInfo(
				querydata.getAppBatchId(), waybillId, paymentStatus);
		LoadData2(url);
	}

	/** 开启数据下载任务 */
	private void LoadData2(String url) {
		if (Tools.isNetworkConnected(this)) {
			if ((null == mThread) || !mThread.isRunning()) {
				if ((null != mThread) && mThread.isAlive()) {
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

	/**
	 * Parses the coupon response into bdata, which mHandler2 then shows.
	 */
	private void LoadData4(String url) {
		if (Tools.isNetworkConnected(this)) {
			if ((null == mThread) || !mThread.isRunning()) {
				if ((null != mThread) && mThread.isAlive()) {
					mThread.interrupt();
					mThread = null;
				}
				mThread = new GetDataThread(this, mHandler2, url, bdata);
				mThread.start();
				showProgressDialog();
			}
		} else {
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on request 1 with RESULT_OK and a non-null intent. The chosen method is kept
		// in payment for pay(), and the payment request is built from the waybill id, that method
		// and the detail's total fee.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					payment = data.getStringExtra("payment");
					Log.d("aaa", payment);
					url = Config.getInstance().getURL_waybillPayment(waybillId,
							payment, querydata.getTotalFee());
					LoadData3(url);
				}
			}
		}
	}

	/*********************** wechat *********************************************/

	// 微信返回对象
	@Override
	public void onReq(BaseReq req) {
		// Toasts the request's openId, then dispatches on the request type code: one code goes to
		// goToGetMsg, one to goToShowMsg, one shows a launch message, and others are ignored.
		Toast.makeText(this, "openid = " + req.openId, Toast.LENGTH_SHORT)
				.show();
		switch (req.getType()) {
		case 3:
			goToGetMsg();
			break;
		case 4:
			goToShowMsg((ShowMessageFromWX.Req) req);
			break;
		case 6:
			Toast.makeText(this, R.string.launch_from_wx, Toast.LENGTH_SHORT)
					.show();
			break;
		default:
			break;
		}
	}

	// 微信支付向微信请求,服务器给出的反馈
	@Override
	public void onResp(BaseResp resp) {

		Toast.makeText(this, "openid = " + resp.openId, Toast.LENGTH_SHORT)
				.show();

		// Only a type-1 response is cast to SendAuth.Resp to read its code.
		if (resp.getType() == 1) {
			Toast.makeText(this, "code = " + ((SendAuth.Resp) resp).code,
					Toast.LENGTH_SHORT).show();
		}

		int result = 0;

		// Maps the error code to a string resource; codes other than OK, cancel and auth-denied
		// show the unknown message.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;

			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;

			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;

			break;
		default:
			result = R.string.errcode_unknown;

			break;
		}

		Toast.makeText(this, result, Toast.LENGTH_LONG).show();

	}

	private void goToGetMsg() {
	}

	private void goToShowMsg(ShowMessageFromWX.Req showReq) {
		// The message's mediaObject has to be a WXAppExtendObject, otherwise the cast throws.
		WXMediaMessage wxMsg = showReq.message;
		WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;

		// Builds three labelled lines from the description, extInfo and filePath, then shows them
		// as a toast.
		StringBuffer msg = new StringBuffer(); // 组织一个待显示的消息内容
		msg.append("description: ");
		msg.append(wxMsg.description);
		msg.append("\n");
		msg.append("extInfo: ");
		msg.append(obj.extInfo);
		msg.append("\n");
		msg.append("filePath: ");
		msg.append(obj.filePath);

		Tools.showToast(WaybillDetailsActivity.this, msg.toString());

		switch (msg.toString()) {
		case "0":
			Tools.commonDialogOneBtn(WaybillDetailsActivity.this, "支  付",
					"支付成功！", "我知道了");

			break;
		case "-1":
			Tools.commonDialogOneBtn(WaybillDetailsActivity.this, "支  付",
					"支付失败！", "我知道了");

			break;
		case "-2":
			Tools.commonDialogOneBtn(WaybillDetailsActivity.this, "支  付",
					"支付取消！", "我知道了");

			break;

		default:
			break;
		}
	}

}
