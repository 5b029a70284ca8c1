/*
 * Collects the details of a transport waybill, prices it for the chosen payment option and submits
 * it as an order. Route, cargo and price quotes arrive as string extras on the launching Intent;
 * onCreate must run inData, initViewPager and setData in that order, because each step reads
 * fields the one before it filled. The form lives mostly in the ListView footer, and the adapter
 * supplies the loading and unloading rows. Submitting runs setHanding, then getData to validate,
 * serializes both lists with Gson, asks for confirmation and starts a GetDataThread whose reply
 * comes back through mHandler. The field data is both the request passed to that thread and the
 * reply that drives the follow-up dialogs, and mThread is shared by both request paths.
 */
package com.brinevan.order.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brinevan.order.R;
import com.brinevan.order.adapter.TransportInforAdapter;
import com.brinevan.order.data.FeeDetailsData;
import com.brinevan.order.data.HandingData;
import com.brinevan.order.data.SubmitAssessData;
import com.brinevan.order.data.SubmitOrderSelfData;
import com.brinevan.order.net.GetDataThread;
import com.brinevan.order.ui.DateTimePickerDialog;
import com.brinevan.order.ui.TwoButtonDialog;
import com.brinevan.order.util.Config;
import com.brinevan.order.util.Constants;
import com.brinevan.order.util.PrefsUtils;
import com.brinevan.order.util.Tools;
import com.brinevan.pay.alipay.PayResult;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Implements View.OnClickListener itself, so every tappable view in the header, footer and title
 * bar is dispatched by its id in onClick.
 */
public class WeybillActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Shows the labels of the extra fees picked on the fee screen, and is blanked by mChangeRadio
	 * when the payment type no longer matches the fee choice.
	 */
	public TextView cost;
	private TextView mold,num,z,x,goaddress,endaddress;
	private LinearLayout fanhui,affirm;
	private ImageView costimg;
	/**
	 * Pickup date parts, set from the parsed pickup text or from a picker result; the arrival
	 * picker uses them to default to the day after pickup.
	 */
	private int year,month, day,hour;
	private DecimalFormat df;
	private String cityNameEnd,moldlx,moldlxid,tunnagedun,zhuangshu,xieshu;
	private String strs,cityIdEnd,districtNameEnd,startatime,endtime,startatime_dft;
	private String startThTime,needDeliveryTime,districtIdStart,districtIdEnd;
	private ListView handlist;
	private View viewhead,viewend;
	private CheckBox cbox;
	private RadioGroup radioGroup;
	private RadioButton radioButton0,radioButton6,radioButton11;
	private EditText indentstartatime,indentendtime,get_address,special_requirements;
	/**
	 * Per-ton amount added to the price in every total; it is only set here.
	 */
	private String cntDetails,feeDetails,zxPrice = "0";
	private GetDataThread mThread;
	/**
	 * billAddr, specialMemo, invoiceType and taxRate are all sent in the submit URL; invoiceType
	 * and taxRate change together with the selected payment radio button.
	 */
	private String	billAddr = "凭车号提货",specialMemo,invoiceType = "0",taxRate = "0.00";
	private String url,cjPrice;
	private TextView money,titlename,priceygw,priceunload,tv_compName;
	private DecimalFormat df2;
	private ProgressDialog mDialog;
	private PrefsUtils prefsUtils;
	/**
	 * Per-ton quotes for each tax option, the surcharge priceAdd1 added when iszx is "1", the
	 * prepay factor priceAdd2 and the base quote priceygwTure; priceygw2 holds the quote for the
	 * current tax option.
	 */
	private String pricey0 = "0",pricey6="0",pricey11 = "0",priceAdd1 = "0",priceAdd2= "0",priceygwTure,priceygw2 = "0";
	/**
	 * cjPrice is the per-ton price shown and used for the total, and cjPrice2 is the price sent in
	 * the submit URL; they differ only in the prepaid option.
	 */
	private String taxNumString,taxName,iszx = "0",cjPrice2;
	private TransportInforAdapter handadapter;
	/**
	 * fdata is the fee list serialized on submit, and fdatas keeps the last list from the fee
	 * screen so it can be restored when the payment type matches again.
	 */
	private ArrayList<FeeDetailsData> fdata = new ArrayList<FeeDetailsData>();
	private ArrayList<FeeDetailsData> fdatas = new ArrayList<FeeDetailsData>();
	private String	 cityNameStart ="",cityIdStart="",districtNameStart="";
	private String paymentType = "DF";
	private FeeDetailsData datas ;
	/**
	 * Guards against opening a second date picker while a focus event or click is already handling
	 * one.
	 */
	private boolean isOpen = false;
	public ArrayList<HandingData> hdatas = new ArrayList<HandingData>();
	/**
	 * Passed to every order request, then replaced by the reply object in mHandler; its flag
	 * decides what the follow-up dialog buttons do.
	 */
	private SubmitOrderSelfData data = new SubmitOrderSelfData();
	private SubmitAssessData sdata = new SubmitAssessData();
	private String addrDistrict="";
	/**
	 * Handles replies to order submissions started by LoadData, plus the delayed message 1900 that
	 * opens the pickup picker.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// CommonMethod runs first in each branch so the progress dialog closes and mThread is
			// cleared, letting the next LoadData start.
			case Constants.HAND_GET_DATA_SUCCESS:
				CommonMethod();
				data = (SubmitOrderSelfData) msg.obj;
				// Flag "0" shows the server's error, "1" shows success with a details button, and
				// "-1" asks the user to accept a raised per-ton price, which resubmits from
				// commonDialogTwoBtn.
				switch (data.getFlag()) {
				case "0":
					Tools.showToast(WeybillActivity.this,data.getErrorstr());
					break;
				case "1":
					if ("YF".equals(paymentType)) {
						commonDialogTwoBtn(WeybillActivity.this, "恭喜您",   "下单成功", "查看详情", "确定", true);
					} else if ("BT".equals(paymentType)){
						// Only the BT option adds the server's extra text to the success message,
						// and only when that text is non-empty.
						if(!"".equals(data.getErrorstr())){
							commonDialogTwoBtn(WeybillActivity.this, "恭喜您",  "下单成功!"+ data.getErrorstr() , "查看详情", "确定", true);
						}else{
							commonDialogTwoBtn(WeybillActivity.this, "恭喜您",  "下单成功", "查看详情", "确定", true);
						}
					} else {
						commonDialogTwoBtn(WeybillActivity.this, "恭喜您",  "下单成功", "查看详情", "确定", true);
					}
				
					break;
				case "-1":
					commonDialogTwoBtn(WeybillActivity.this, "确认下单",  data.getErrorstr()+"价格上调至"+data.getReturnCjPrice()+"/吨", "取消", "确定", true);
					break;
				}
				;
				break;
			case Constants.HAND_GET_DATA_FAIL:
				CommonMethod();
				Tools.showToast(WeybillActivity.this,(String) msg.obj);
				break;
			case Constants.MSG_NET_NOT_CONNECTED:
				CommonMethod();
				Tools.showToast(WeybillActivity.this, getResources().getString(R.string.net_not_connected));
				break;
			// Posted 100 ms after the pickup field gains focus. The default time is the last
			// parsed pickup value, or the current time plus one hour when there is none, so an
			// empty field at 14:20 opens at 15:20.
			case 1900:
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
				Calendar c = Calendar.getInstance();
				Date date = null;
				if(startatime_dft!= null && !"".equals(startatime_dft)){
					try {
						date = sdf.parse(startatime_dft);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}else{
					c.add(Calendar.HOUR, 1);
				}
				if(date != null){
					c.setTime(date);
				}
				DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(WeybillActivity.this);
				
				dateTimePicKDialog.dateTimePicKDialog(indentstartatime,0,c);
				// Reset right after the dialog is created, so the guard only covers the delay
				// before this message.
				isOpen = false;
				break;
			default:
				CommonMethod();
				Tools.showToast(WeybillActivity.this, (String) msg.obj);
				break;
			}
		}
	};

	// 支付宝支付结果回调
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Status "9000" is treated as paid, "8000" as still being confirmed and any other as
			// failed; each case reports its result to the server through pushPaymentInfo before
			// showing the dialog.
			switch (msg.what) {
			case 1:
				PayResult payResult = (PayResult) msg.obj;
				String resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					pushPaymentInfo("1");
					commonDialogTwoBtn(WeybillActivity.this, "恭喜您", "下单成功", "查看详情", "确定", true);
				} else if (TextUtils.equals(resultStatus, "8000")) {
					pushPaymentInfo("2");
					Tools.commonDialogOneBtn(WeybillActivity.this, "下单信息已提交", "支付结果确认中", "我知道了");
				} else {
					pushPaymentInfo("0");
					Tools.commonDialogOneBtn(WeybillActivity.this, "支  付", "支付失败", "我知道了");
				}
				break;
			default:
				Toast.makeText(WeybillActivity.this, "" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Handles replies to pushPaymentInfo: success and failure only close the progress dialog and
	 * release the thread, without telling the user.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler2 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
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
				Tools.showToast(WeybillActivity.this, getResources().getString(R.string.net_not_connected));
				break;
			default:
				CommonMethod();
				Tools.showToast(WeybillActivity.this, (String) msg.obj);
				break;
			}
		}

	};

	/**
	 * Uses the batch and trade ids from the last order reply in data, so it only makes sense after
	 * a successful submission.
	 */
	private void pushPaymentInfo(String paymentStatus){
		
    	url = Config.getInstance().getURL_pushPaymentInfo(data.getAppBatchId(),data.getOutTradeNo(),paymentStatus);
	    LoadData2(url);
    }
	
	/**
	 * Interrupting and nulling the thread is what frees LoadData and LoadData2, which refuse to
	 * start while a thread is still running.
	 */
	private void CommonMethod(){
		dismissProgressDialog();
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
	}
	
	/**
	 * Recomputes the per-ton price, the total and the invoice text whenever the payment option
	 * changes: radio 0 is pay on delivery (DF), 6 is BT and 11 is prepaid (YF).
	 */
	private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Worked example for this branch: priceygwTure "120", iszx "0", zxPrice "0" and
			// tunnagedun "30" give cjPrice "120" and a total of "3600.00".
			if (checkedId == radioButton0.getId()) {
				invoiceType = "0";
				taxRate = "0";
				priceygw2 = priceygwTure;
				paymentType = "DF";
				if("1".equals(iszx)){
					cjPrice = String.valueOf(Double.parseDouble(priceygwTure)+Double.parseDouble(priceAdd1));
					cjPrice2 = cjPrice;
				}else{
					cjPrice = priceygwTure;
					cjPrice2 = cjPrice;
				}
				priceygw.setText("￥" + df.format(Double.parseDouble(cjPrice2)));
				money.setText(df2.format(((Double.parseDouble(cjPrice)+Double.parseDouble(zxPrice))*Double.parseDouble(tunnagedun))));
				tv_compName.setText("到付暂无开票信息");
		   }else if (checkedId == radioButton6.getId()) {
			   // A priceAdd2 of zero means there is no invoicing data, so only a message is shown
			   // and the prices keep their earlier values.
			   if(Double.parseDouble(priceAdd2)!=0){
				   paymentType = "BT";
					// Only tax numbers "11" and "6" are handled here; any other value leaves
					// priceygw2, invoiceType and taxRate as the previous option set them.
					if ("11".equals(taxNumString)) {
						priceygw2 = pricey11;
						invoiceType = "11";
						taxRate = "0.11";
					}
					if ("6".equals(taxNumString)) {
						priceygw2 = pricey6;
						 invoiceType = "6";
						 taxRate = "0.06";
					}
					
					if("1".equals(iszx)){
						cjPrice = String.valueOf(Double.parseDouble(priceygw2)+Double.parseDouble(priceAdd1));
						cjPrice2 = cjPrice;
					}else{
						cjPrice = priceygw2;
						cjPrice2 = cjPrice;
					}
					priceygw.setText("￥" + df.format(Double.parseDouble(cjPrice2)));
					money.setText(df2.format(((Double.parseDouble(cjPrice)+Double.parseDouble(zxPrice))*Double.parseDouble(tunnagedun))));
					tv_compName.setText("由"+taxName+"开具"+taxNumString+"%增票");				
			   }else{
				   Tools.commonDialogOneBtn(WeybillActivity.this, "", "暂无开票信息，请联系客服!", "我知道了");
			   }
			} else if (checkedId == radioButton11.getId()) {	
				if(Double.parseDouble(priceAdd2)!=0){
					paymentType = "YF";
					if ("11".equals(taxNumString)) {
						priceygw2 = pricey11;
						invoiceType = "11";
						taxRate = "0.11";
					}
					if ("6".equals(taxNumString)) {
						priceygw2 = pricey6;
						 invoiceType = "6";
						 taxRate = "0.06";
					}
					// Unlike the BT branch, the prepaid option also handles tax number "0" and
					// uses the zero-tax quote.
					if ("0".equals(taxNumString)) {
						priceygw2 = pricey0;
						 invoiceType = "0";
						 taxRate = "0";
					}
					if("1".equals(iszx)){
						// (int)(x + 0.5) rounds the discounted price to whole units. With
						// priceygw2 "120", priceAdd2 "0.95", priceAdd1 "10" and iszx "1", 114 +
						// 0.5 truncates to 114, cjPrice becomes "124" and cjPrice2 "130.0", so the
						// screen shows the discount while the undiscounted price is the one
						// submitted.
						cjPrice = df.format((int) (Double.parseDouble(priceygw2) * Double.parseDouble(priceAdd2) + 0.5)+Double.parseDouble(priceAdd1));	
						cjPrice2 = String.valueOf(Double.parseDouble(priceygw2)+Double.parseDouble(priceAdd1));
					}else{
						cjPrice = df.format((int) (Double.parseDouble(priceygw2) * Double.parseDouble(priceAdd2) + 0.5));
						cjPrice2 = priceygw2;
					}
					
				
					priceygw.setText("￥" + df.format(Double.parseDouble(cjPrice)));
					
					money.setText(df2.format(((Double.parseDouble(cjPrice)+Double.parseDouble(zxPrice))*Double.parseDouble(tunnagedun))));
					tv_compName.setText("由"+taxName+"开具"+taxNumString+"%增票");
					
			   }else{
				   Tools.commonDialogOneBtn(WeybillActivity.this, "", "暂无开票信息，请联系客服!", "我知道了");
			   }
			   
		   }
			// paymentType1 is the payment type the fee screen last returned, "DF" by default.
			Log.d("aaa", paymentType1+"-------"+paymentType);
			// If the new payment type differs from it, the fee label and list are emptied so fees
			// chosen for another payment type are not submitted; on a match the saved label and
			// list come back.
			if(!paymentType1.equals(paymentType)){
				cost.setText("");
				fdata = new ArrayList<FeeDetailsData>();
			}else{
				cost.setText(strs);
				fdata =  fdatas;
			}
		}
	};

	/**
	 * Returning from another screen clears the picker guard and restarts the touch count, so the
	 * next tap on a loading or unloading field can open the warehouse screen again.
	 */
	@Override
	protected void onResume() {
		super.onResume(); 
		isOpen = false;
		touch_flag = 0;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weybill);
        titlename = (TextView) findViewById(R.id.title_name);  
	    fanhui = (LinearLayout) findViewById(R.id.fanhui);
	    fanhui.setVisibility(View.VISIBLE);
	    fanhui.setOnClickListener(this);
	    titlename.setText("填写运单");
	    // initViewPager parses the tonnage and the two counts read here, so a missing tunnagedun,
	    // zhuangshu or xieshu extra makes it throw.
	    inData();
	    initViewPager();
	    setData();


		// The progress dialog is created after the views, so show and dismiss calls that come
		// earlier are ignored by their null checks.
		mDialog = Tools.createProgressDialog(this);
		dismissProgressDialog();
    }
    /**
     * Every extra is read as a String; none is checked for null here, and priceAdd1 is only
     * defaulted later in initViewPager.
     */
    private void inData(){
        cityNameStart = getIntent().getStringExtra("cityNameStart");
		cityIdStart = getIntent().getStringExtra("cityIdStart");
		districtNameStart=  getIntent().getStringExtra("districtNameStart");
		 districtIdStart=  getIntent().getStringExtra("districtIdStart");
		cityNameEnd = getIntent().getStringExtra("cityNameEnd");
		cityIdEnd = getIntent().getStringExtra("cityIdEnd");
        districtNameEnd=  getIntent().getStringExtra("districtNameEnd");
        districtIdEnd=  getIntent().getStringExtra("districtIdEnd");
        moldlx = getIntent().getStringExtra("moldlx");
        moldlxid = getIntent().getStringExtra("moldlxid");
        tunnagedun =getIntent().getStringExtra("tunnagedun");
        zhuangshu = getIntent().getStringExtra("zhuangshu");
        xieshu =  getIntent().getStringExtra("xieshu");
		pricey0 = getIntent().getStringExtra("price0");
		pricey6= getIntent().getStringExtra("price6");
		pricey11 = getIntent().getStringExtra("price11");
		priceAdd1 = getIntent().getStringExtra("priceAdd1");
		priceAdd2 = getIntent().getStringExtra("priceAdd2");
		priceygwTure = getIntent().getStringExtra("priceygwTure");
    }

    /**
     * Builds the list with an inflated header (route and cargo) and footer (prices, payment,
     * dates, addresses), then binds every footer control by looking it up on viewend, not on the
     * activity.
     */
    private void initViewPager() {
    	handlist = (ListView) findViewById(R.id.hand_listview);
		viewhead = getLayoutInflater().inflate(R.layout.run_layout, null);
		viewend = getLayoutInflater().inflate(R.layout.run_layoutend, null); 
		// Judging by the keys setHanding reads for each adapter type, the tens digit counts
		// loading points and the units digit unloading points.
		handadapter = new TransportInforAdapter(this, Integer.parseInt(zhuangshu), Integer.parseInt(xieshu),Float.parseFloat(tunnagedun),zxTouchListener);
		handlist.addHeaderView(viewhead);
		handlist.addFooterView(viewend);
		handlist.setAdapter(handadapter);
		
	    money = (TextView) viewend.findViewById(R.id.money);
	    radioGroup = (RadioGroup) viewend.findViewById(R.id.writ);
		radioButton0 = (RadioButton) viewend.findViewById(R.id.huodao);
		radioButton6 = (RadioButton) viewend.findViewById(R.id.writ6);
		radioButton11 = (RadioButton) viewend.findViewById(R.id.writ11);
        tv_compName=(TextView) viewend.findViewById(R.id.tv_compName);
		
		prefsUtils = PrefsUtils.getInstance();
		// The stored tax number decides which payment options are offered; "0" hides options 6 and
		// 11 and leaves only pay on delivery.
		taxNumString = prefsUtils.getValueFromKey("com.brinevan.orde.userTaxNum");
		taxName = prefsUtils.getValueFromKey("com.brinevan.orde.userTaxName");
		// The radio group is checked before mChangeRadio is attached below, so this initial check
		// does not run the price recalculation.
		radioGroup.check(radioButton0.getId());
		radioButton6.setText("运钢信用卡 ");
		
		priceygw2 = pricey0;
		if ("0".equals(taxNumString)) {
			
			radioGroup.check(radioButton0.getId());
			radioButton6.setText("运钢信用卡 ");
			radioButton11.setText("预付运费");
			radioButton6.setVisibility(View.GONE);
			radioButton11.setVisibility(View.GONE);
		}else{
			radioButton6.setText("运钢信用卡");
			// The label shows the prepay discount as a whole percent: priceAdd2 "0.95" gives (1 -
			// 0.95) * 100, about 5.000000000000004, truncated to 5.
			radioButton11.setText("预付运费(优惠" +(int)((1-Double.parseDouble(priceAdd2))*100)+"%)");
			radioButton6.setVisibility(View.VISIBLE);
			radioButton11.setVisibility(View.VISIBLE);
		}
		tv_compName.setText("到付暂无开票信息");
			
		cbox = (CheckBox) viewend.findViewById(R.id.cc);
		priceygw = (TextView) viewend.findViewById(R.id.baojia_ton);
		priceunload = (TextView) viewend.findViewById(R.id.unload_ton);
		goaddress = (TextView) viewhead.findViewById(R.id.go_address);
        cost = (TextView) viewend.findViewById(R.id.costa);
        endaddress = (TextView) viewhead.findViewById(R.id.end_address);
        indentstartatime = (EditText) viewend.findViewById(R.id.indent_startdate);
		indentendtime = (EditText) viewend.findViewById(R.id.indent_enddate);
		get_address = (EditText) viewend.findViewById(R.id.get_address);
		special_requirements = (EditText) viewend.findViewById(R.id.special_requirements);
        mold = (TextView) viewhead.findViewById(R.id.mold);
		num = (TextView) viewhead.findViewById(R.id.num);
		z = (TextView) viewhead.findViewById(R.id.z);
		x = (TextView) viewhead.findViewById(R.id.x);


		// Defaults a missing or empty surcharge to "0" so the parseDouble calls in mChangeRadio do
		// not fail; priceAdd2 gets no such default.
		if ("".equals(priceAdd1) || priceAdd1 == null) {
			priceAdd1 = "0";
		}
		// df prints whole units for per-ton prices and df2 two decimals for the total, so 3600
		// shows as "3600.00".
		df = new DecimalFormat("#0");
		df2 = new DecimalFormat("#0.00");
		cjPrice = priceygwTure;
		cjPrice2 = cjPrice;
		priceunload.setText("￥" + df.format(0));		
		// Initial total = (base quote + zxPrice) × tonnage, matching the pay-on-delivery option
		// checked above.
		money.setText(df2.format((Double.parseDouble(priceygwTure)+Double.parseDouble(zxPrice))*Double.parseDouble(tunnagedun)));


		cbox.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(mChangeRadio);
		indentendtime.setOnClickListener(this);
		indentstartatime.setOnClickListener(this);
        costimg = (ImageView) viewend.findViewById(R.id.cost_img);
        costimg.setOnClickListener(this);
        affirm=(LinearLayout) viewend.findViewById(R.id.affirm);
        affirm.setOnClickListener(this);

		get_address.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		// Calls setShowSoftInputOnFocus(false) through reflection on both date fields so focusing
		// them opens a picker and not the keyboard; if the method cannot be found or called, the
		// error is only printed.
		Class<EditText> cls = EditText.class;
		Method setShowSoftInputOnFocus;
		try {
			setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
			setShowSoftInputOnFocus.setAccessible(true);
			setShowSoftInputOnFocus.invoke(indentstartatime, false);
			setShowSoftInputOnFocus.invoke(indentendtime, false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		indentstartatime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// Parsed as hasFocus && !isOpen, so the picker opens only when focus is gained and no
				// picker is already open. The keyboard is hidden first, and the picker itself is
				// opened 100 ms later by message 1900 on mHandler.
				if(hasFocus && !isOpen!=false){
					isOpen = true;
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(get_address.getWindowToken(), 0);  //强制隐藏键盘
					mHandler.sendEmptyMessageDelayed(1900,100);
				}
			}
		});
        // Normalizes the pickup text to date, day label and hour, and rejects days before today.
        indentstartatime.addTextChangedListener(new TextWatcher() {
            // The watcher rewrites its own field with setText, which calls onTextChanged again at
            // once; flag_text set to 1 makes that nested call skip, and it is cleared at the end
            // of each call.
            int flag_text=0;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(flag_text==0){
					// Expects the "yyyy-MM-dd HH" format the picker writes; text that fails to
					// parse leaves date null and ii at -1, so nothing below runs.
					startatime_dft = s.toString().trim();
					if(startatime_dft!= null && !"".equals(startatime_dft)){
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
						SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
						Date date = null;
						Date date1 = null;
						int ii = -1;
						try {
							date = sdf.parse(startatime_dft);
							date1 = sdf.parse(s.toString().trim());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						Calendar calendar = Calendar.getInstance();    
						String sm = "  ";
						if(date != null){
							
							Calendar c1 = Calendar.getInstance();
							// c1 is today at midnight and c2 the chosen day at midnight, so
							// daysBetween returns whole days, e.g. 2 for the day after tomorrow.
							c1.set(calendar.get(Calendar.YEAR), 
									calendar.get(Calendar.MONTH), 
									calendar.get(Calendar.DATE),0,0,0);
							
							
							 calendar.setTime(date);  
							 
							 year = calendar.get(Calendar.YEAR);
							 month= calendar.get(Calendar.MONTH);
							 day = calendar.get(Calendar.DATE);
							 
							 hour = calendar.get(Calendar.HOUR_OF_DAY);	
							
							Calendar c2 = Calendar.getInstance();
							c2.set(year, month, day,0,0,0);

							// c1 和 c2 的差值为两个日期相差的天数
							 ii = daysBetween(c1,c2);

							 // 0, 1 and 2 get the today, tomorrow and day-after labels, later days
							 // get only spacing, and a negative count clears the field with a
							 // message.
							 if(ii==0){
								 sm="(今天)  ";
							 }
							if(ii==1){
								sm="(明天)  ";
							}
							 if(ii==2){
								 sm="(后天)  ";
							 }
							if(ii<0){
								Tools.showToast(WeybillActivity.this, "提货时间不能小于当前时间");
								indentstartatime.setText("");
							}

						}
						if(ii>=0){
							if(date1 != null){
								startatime = sdf1.format(date1);
							}
							flag_text = 1;

							if(startatime!= null){
								// Keeps the hour without zero padding, for example "... 9" for
								// 09:00; this is the value the pickers later parse as their
								// default.
								startatime_dft = startatime + " "+hour;
								indentstartatime.setText(startatime+sm+hour+" 时");
							}
							// If the pickup day is after the chosen arrival day, the arrival is
							// cleared; a null or unparsable endtime makes compare_date return 0,
							// so nothing is cleared.
							if(compare_date(startatime,endtime)==1){
								endtime = "";
								indentendtime.setText(" ");
							}
						}
					}
				}


				flag_text=0;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

        // Opens the arrival picker on focus, but only after a pickup time exists. Its default is
        // the current arrival date, or the day after the stored pickup date when the field is
        // empty.
        indentendtime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus && !isOpen!=false){
					isOpen = true;
					if("".equals(indentstartatime.getText().toString())){
						Tools.showToast(WeybillActivity.this, "请先选择提货时间");
					}else{

						SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
						Calendar c = Calendar.getInstance();
						endtime = indentendtime.getText().toString();
						if(endtime != null && !"".equals(endtime)){
							Date date1 = null;
							try {
								date1 = sdf1.parse(endtime);
								c.setTime(date1);
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}else{
							c.set(year, month, day);
							c.add(Calendar.DATE, 1);

						}
						DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(WeybillActivity.this);
						dateTimePicKDialog.dateTimePicKDialog(indentendtime,1,c);
					}
					// Cleared straight after the picker is created, as in the pickup handler.
					isOpen = false;
				}
			}
		});
        // Normalizes the arrival text to "yyyy-MM-dd" in endtime and clears it with a message if
        // it is before today; blank or unparsable text is ignored.
        indentendtime.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				if(s.toString().trim()!= null && !"".equals(s.toString().trim())){
					Date date = null;
					try {
						date = sdf.parse(s.toString().trim());
					} catch (ParseException e) {
						e.printStackTrace();
					}
					if(date != null){
						endtime = sdf.format(date);
						Calendar c = Calendar.getInstance();
						Calendar c1 = Calendar.getInstance();
						c1.set(c.get(Calendar.YEAR), 
								c.get(Calendar.MONTH), 
								c.get(Calendar.DATE),0,0,0);
						Calendar c2 = Calendar.getInstance();
						c2.setTime(date);
						// c1 和 c2 的差值为两个日期相差的天数
						int ii = daysBetween(c1,c2);
						if(ii<0){
							Tools.showToast(WeybillActivity.this, "到货时间不能小于当前时间");
							indentendtime.setText("");
						}
					}
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

    /**
     * Needs df and the header views, so it must run after initViewPager.
     */
    private void setData(){

		goaddress.setText(cityNameStart+" "+districtNameStart);
		endaddress.setText(cityNameEnd+" "+districtNameEnd);
        mold.setText(moldlx);
        num.setText(tunnagedun);
        z.setText(zhuangshu);
        x.setText(xieshu);
		priceygw.setText("￥" + df.format(Double.parseDouble(priceygwTure)));
    }

	/**
	 * Starts an order request only when no thread is running; a call made while one is running is
	 * dropped without notice. When offline, the not-connected message is sent to mHandler instead.
	 */
	private void LoadData(String url) {
		if (Tools.isNetworkConnected(this)) {
			// A thread that is not running but still alive is interrupted and replaced rather than
			// reused.
			if (mThread == null || !mThread.isRunning()) {
				if (mThread != null) {
					if (mThread.isAlive()) {
						mThread.interrupt();
						mThread = null;
					}
				}
				// data is handed to the thread, and the reply reaches mHandler as msg.obj, which
				// then replaces data.
				mThread = new GetDataThread(this, mHandler, url, data);
				mThread.start();
				showProgressDialog();
			}

		} else {
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	} 
	
	/**
	 * Same gatekeeping as LoadData, but the reply goes to mHandler2 and the object is sdata.
	 * Because both share mThread, a payment push cannot start while an order request is running.
	 */
	private void LoadData2(String url) {
		if (Tools.isNetworkConnected(this)) {
			if (mThread == null || !mThread.isRunning()) {
				if (mThread != null) {
					if (mThread.isAlive()) {
						mThread.interrupt();
						mThread = null;
					}
				}
				mThread = new GetDataThread(this,mHandler2,url,sdata);
				mThread.start();
				showProgressDialog();
			}
			
		} else {
			// The offline case still goes to mHandler, whose branch shows the same toast.
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}
	 
	/**
	 * Returns null when the form is valid, or else the first error message found; as a side effect
	 * it copies the address, memo and both times into the fields the submit URL uses.
	 */
	private String  getData(){
		String s = null;
		float zxweight = 0;
		// Rows are checked in order, and the first null address, weight or quantity stops the
		// check; an empty hdatas skips the loop, so the sum stays 0.
		for(int i =0;i<hdatas.size();i++){
			if(hdatas.get(i).getStartAddr()==null){
				s = "装/卸地址或仓库不能为空!";
				return s;
			}else if(hdatas.get(i).getDestAddr()==null){
				s = "装/卸地址或仓库不能为空!";
				return s;
			}else if(hdatas.get(i).getSubNetWeight()==null){
				s = "装/卸吨数不能为空!";
				return s;
			}else if(hdatas.get(i).getSubQuantity()==null){
				s = "装/卸件数不能为空!";
				return s;
			}else{
				try {
					zxweight += Float.parseFloat(hdatas.get(i).getSubNetWeight());
				} catch (NumberFormatException e) {
					// A lone "." or "-" adds nothing, so the sum check below refuses it.
				}
			}
		}
		// The row weights must add up to the total tonnage, e.g. 12.5 + 17.5 = 30 passes for a
		// total of 30, while 12.5 + 17 = 29.5 is rejected.
		float zz =  Float.parseFloat(tunnagedun);
		// The float sum of decimal weights can miss the total by a rounding step, so a difference
		// under a kilogram counts as equal.
		if(Math.abs(zxweight-zz)>=0.001f){
			s="装/卸吨数之和与总吨数不一致,请检查!";
		   return s;
		}
		billAddr = get_address.getText().toString();
		specialMemo = special_requirements.getText().toString();
		startThTime = startatime+" "+hour;
		needDeliveryTime = endtime;
	
		// getText().toString() never returns null, so the empty check is what stops a blank
		// pickup-order address.
		if(billAddr==null||"".equals(billAddr)){
			s = "取单地址为空！请完善所有信息";
			return s;
		}
		if(startThTime==null||"".equals(startThTime)){
			s = "要求提货时间为空！请完善所有信息";
			return s;
		}

		if(needDeliveryTime==null||"".equals(needDeliveryTime)){
			s = "要求到货时间为空！请完善所有信息";
			return s;
		}
		
		
		return s;
	}

	/**
	 * Rebuilds hdatas from the adapter's map, with keys zN and xN for addresses, wN and qN for
	 * weight and quantity, and "_id" suffixes for logistics ids; row N takes wN and qN.
	 */
	private void setHanding(){

		hdatas.clear();
		HashMap<String, String> map =  handadapter.getDataMap();

		// With one loading point every row starts at z1, and with one unloading point every row
		// ends at x1; a type not listed leaves hdatas empty, so getData then reports a tonnage
		// mismatch.
		switch (handadapter.getType()) {
			case 11:
				HandingData data = new HandingData();
				data.setStartAddr(map.get("z1"));
				data.setDestAddr(map.get("x1"));
				data.setSubNetWeight(map.get("w1"));
				data.setSubQuantity(map.get("q1"));
				data.setStartLogisticsId(map.get("z1_id"));
				data.setDestLogisticsId(map.get("x1_id"));
				hdatas.add(data);
				break;
			case 12:
				HandingData data1 = new HandingData();
				data1.setStartAddr(map.get("z1"));
				data1.setDestAddr(map.get("x1"));
				data1.setSubNetWeight(map.get("w1"));
				data1.setSubQuantity(map.get("q1"));
				data1.setStartLogisticsId(map.get("z1_id"));
				data1.setDestLogisticsId(map.get("x1_id"));

				HandingData data2 = new HandingData();
				data2.setStartAddr(map.get("z1"));
				data2.setDestAddr(map.get("x2"));
				data2.setSubNetWeight(map.get("w2"));
				data2.setSubQuantity(map.get("q2"));
				data2.setStartLogisticsId(map.get("z1_id"));
				data2.setDestLogisticsId(map.get("x2_id"));
				hdatas.add(data1);
				hdatas.add(data2);
				break;
			case 13:
				HandingData data4 = new HandingData();
				data4.setStartAddr(map.get("z1"));
				data4.setDestAddr(map.get("x1"));
				data4.setSubNetWeight(map.get("w1"));
				data4.setSubQuantity(map.get("q1"));
				data4.setStartLogisticsId(map.get("z1_id"));
				data4.setDestLogisticsId(map.get("x1_id"));

				HandingData data5 = new HandingData();
				data5.setStartAddr(map.get("z1"));
				data5.setDestAddr(map.get("x2"));
				data5.setSubNetWeight(map.get("w2"));
				data5.setSubQuantity(map.get("q2"));
				data5.setStartLogisticsId(map.get("z1_id"));
				data5.setDestLogisticsId(map.get("x2_id"));

				HandingData data6 = new HandingData();
				data6.setStartAddr(map.get("z1"));
				data6.setDestAddr(map.get("x3"));
				data6.setSubNetWeight(map.get("w3"));
				data6.setSubQuantity(map.get("q3"));
				data6.setStartLogisticsId(map.get("z1_id"));
				data6.setDestLogisticsId(map.get("x3_id"));

				hdatas.add(data4);
				hdatas.add(data5);
				hdatas.add(data6);
				break;
			case 21:
				HandingData data7 = new HandingData();
				data7.setStartAddr(map.get("z1"));
				data7.setDestAddr(map.get("x1"));
				data7.setSubNetWeight(map.get("w1"));
				data7.setSubQuantity(map.get("q1"));
				data7.setStartLogisticsId(map.get("z1_id"));
				data7.setDestLogisticsId(map.get("x1_id"));

				HandingData data8 = new HandingData();
				data8.setStartAddr(map.get("z2"));
				data8.setDestAddr(map.get("x1"));
				data8.setSubNetWeight(map.get("w2"));
				data8.setSubQuantity(map.get("q2"));
				data8.setStartLogisticsId(map.get("z2_id"));
				data8.setDestLogisticsId(map.get("x1_id"));
				hdatas.add(data7);
				hdatas.add(data8);
				break;
			case 22:
				HandingData data9 = new HandingData();
				data9.setStartAddr(map.get("z1"));
				data9.setDestAddr(map.get("x1"));
				data9.setSubNetWeight(map.get("w1"));
				data9.setSubQuantity(map.get("q1"));
				data9.setStartLogisticsId(map.get("z1_id"));
				data9.setDestLogisticsId(map.get("x1_id"));

				HandingData data10 = new HandingData();
				data10.setStartAddr(map.get("z2"));
				data10.setDestAddr(map.get("x2"));
				data10.setSubNetWeight(map.get("w2"));
				data10.setSubQuantity(map.get("q2"));
				data10.setStartLogisticsId(map.get("z2_id"));
				data10.setDestLogisticsId(map.get("x2_id"));
				hdatas.add(data9);
				hdatas.add(data10);
				break;
			case 31:
				HandingData data11 = new HandingData();
				data11.setStartAddr(map.get("z1"));
				data11.setDestAddr(map.get("x1"));
				data11.setSubNetWeight(map.get("w1"));
				data11.setSubQuantity(map.get("q1"));
				data11.setStartLogisticsId(map.get("z1_id"));
				data11.setDestLogisticsId(map.get("x1_id"));

				HandingData data12 = new HandingData();
				data12.setStartAddr(map.get("z2"));
				data12.setDestAddr(map.get("x1"));
				data12.setSubNetWeight(map.get("w2"));
				data12.setSubQuantity(map.get("q2"));
				data12.setStartLogisticsId(map.get("z2_id"));
				data12.setDestLogisticsId(map.get("x1_id"));

				HandingData data13 = new HandingData();
				data13.setStartAddr(map.get("z3"));
				data13.setDestAddr(map.get("x1"));
				data13.setSubNetWeight(map.get("w3"));
				data13.setSubQuantity(map.get("q3"));
				data13.setStartLogisticsId(map.get("z3_id"));
				data13.setDestLogisticsId(map.get("x1_id"));

				hdatas.add(data11);
				hdatas.add(data12);
				hdatas.add(data13);
				break;
			default:
				break;
		}

	}

	/**
	 * Values returned by the fee screen; " " means no fee of that kind was chosen, which
	 * onActivityResult tests when building fdata.
	 */
	private String feeType1=" ",feeType2=" ",invoiceCompanyId1=" ",invoiceCompanyId2=" ",
			invoiceType1=" ",invoiceType2=" ",paymentWay1=" ",paymentWay2=" ",taxRate1=" ",taxRate2=" ",
			payment = "",paymentType1="DF";

	/**
	 * With status false this is the first order confirmation: the positive button submits with
	 * "1", the negative one just closes. With status true the buttons act on the reply flag in
	 * data, and a null content shows nothing.
	 */
	public void commonDialogTwoBtn(Context context, String title,
								   String content, String nButtonName, String pButtonName,
								   final boolean status) {
		if (content != null) {
			TwoButtonDialog.Builder alert = new TwoButtonDialog.Builder(context);
			alert.setTitle(title);
			alert.setMessage(content);
			alert.setPositiveButton(pButtonName,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// After a successful reply, the positive button closes the screen;
							// after a price raise ("-1") it submits again with "2".
							if (status) {
								if("1".equals(data.getFlag()))
								{
									dialog.dismiss();
									finish();
								}
								// This resubmission reuses cntDetails and feeDetails as they were serialized
								// when the order was first confirmed.
								if("-1".equals(data.getFlag())){

									dialog.dismiss();
									url = Config.getInstance()
											.getSubmitOrderSelf(PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.customerid"),
													moldlxid, moldlx,tunnagedun, cityIdStart, districtIdStart,
													cityIdEnd, districtIdEnd, zhuangshu, xieshu, billAddr,
													specialMemo, startThTime, needDeliveryTime, invoiceType,
													taxRate, iszx, cjPrice2,  cntDetails, feeDetails,
													paymentType,"2",payment);
									LoadData(url);
								}
							} else {
								dialog.dismiss();
								// payment is still "" here unless request 3 has set it earlier.
								url = Config.getInstance().getSubmitOrderSelf(PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.customerid"),
										moldlxid, moldlx,tunnagedun, cityIdStart, districtIdStart,
										cityIdEnd, districtIdEnd, zhuangshu, xieshu, billAddr,
										specialMemo, startThTime, needDeliveryTime, invoiceType,
										taxRate, iszx, cjPrice2, cntDetails, feeDetails,
										paymentType,"1",payment);

								LoadData(url);

							}
						}
					});
			alert.setNegativeButton(nButtonName,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The negative button carries the first label passed in; after a
							// success it opens the waybill details with the returned waybillId and
							// closes this screen.
							if (status) {
								if("1".equals(data.getFlag()))
								{
									dialog.dismiss();
									Intent intent = new Intent(WeybillActivity.this,WaybillDetailsActivity.class);
									intent.putExtra("waybillId", data.getWaybillId());
									startActivity(intent);
									finish();
								}
								if("-1".equals(data.getFlag())){
									dialog.dismiss();
								}
							}else{
								dialog.dismiss();
							}
						}

					});
			alert.create().show();
		}
	}
	/**
	 * Dispatches taps by view id; the two date cases repeat the logic of the focus listeners so a
	 * tap on an already focused field still opens a picker.
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// The self-unload box is unchecked again and iszx is forced to "0", so the surcharge
		// branches in mChangeRadio are not reached from here.
		case R.id.cc:
			cbox.setChecked(false);
			Tools.showToast(WeybillActivity.this, "本线路暂不支持自卸");
			
			
			iszx="0";
			
			
			break;
		// Sends the current fee choices and both payment types to the fee screen; its answer is
		// handled as request code 2.
		case R.id.cost_img:
			Intent intent0= new Intent(WeybillActivity.this,IncludeCostAcitvity.class);
			intent0.putExtra("feeType1", feeType1);
			intent0.putExtra("feeType2", feeType2);
			intent0.putExtra("invoiceCompanyId1", invoiceCompanyId1);
			intent0.putExtra("invoiceCompanyId2", invoiceCompanyId2);
			intent0.putExtra("invoiceType1", invoiceType1);
			intent0.putExtra("invoiceType2", invoiceType2);
			intent0.putExtra("paymentWay1", paymentWay1);
			intent0.putExtra("paymentWay2", paymentWay2);
			intent0.putExtra("paymentType", paymentType);
			intent0.putExtra("paymentType1", paymentType1);
			intent0.putExtra("taxRate1", taxRate1);
			intent0.putExtra("taxRate2", taxRate2);

			startActivityForResult(intent0, 2);
			break;
		case R.id.indent_startdate:
			if(!isOpen){
				isOpen=true;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
				Calendar c = Calendar.getInstance();
				Date date = null;
				if(startatime_dft != null && !"".equals(startatime_dft)){
					try {
						date = sdf.parse(startatime_dft);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}else{
					// The plus-one-hour default applies only when no pickup value exists; an
					// unparsable value falls back to the current time.
					c.add(Calendar.HOUR, 1);
				}
				if(date != null){
					c.setTime(date);
				}
				DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(WeybillActivity.this);
				dateTimePicKDialog.dateTimePicKDialog(indentstartatime,0,c);
				isOpen = false;
			}


				break;
		
		case R.id.indent_enddate:
			if(!isOpen){
				isOpen= true;
				if("".equals(indentstartatime.getText().toString())){
					Tools.showToast(WeybillActivity.this, "请先选择提货时间");
				}else{
					SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
					Calendar c1 = Calendar.getInstance();
					endtime = indentendtime.getText().toString();
					if(endtime != null && !"".equals(endtime)){
						Date date1 = null;
						try {
							date1 = sdf1.parse(endtime);
							c1.setTime(date1);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}else{
						c1.set(year, month, day);
						c1.add(Calendar.DATE, 1);

					}
					DateTimePickerDialog dateTimePicKDialog1 = new DateTimePickerDialog(WeybillActivity.this);
					dateTimePicKDialog1.dateTimePicKDialog(indentendtime,1,c1);
				}
				isOpen = false;
			}
			
			
			break;
		case R.id.fanhui:
			finish();
			break;
		// Validation must follow setHanding, because getData checks the rows it builds.
		case R.id.affirm:
            setHanding();
            String str = getData();
			if (str != null) {
				Tools.showToast(WeybillActivity.this, str);
			} else{
				 // The JSON is kept in fields, so later submissions, the price-raise resubmit and
				 // request code 3 reuse it without rebuilding.
				 cntDetails = new Gson().toJson(hdatas);
				 feeDetails = new Gson().toJson(fdata);
				commonDialogTwoBtn(WeybillActivity.this, "订  单", "是否确认下单!", "取消", "确定", false);
			}
			break;
		default:
			break;

		}
	}
	/**
	 * 两个日期比较
	 */
	@SuppressLint("SimpleDateFormat")
	public static int compare_date(String date1, String date2) {
		// Returns 1 when date1 is the later day, -1 when it is the earlier one, and 0 for the same
		// day or when either string is null or does not parse.
		int i = 0;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date d1 = df.parse(date1);
			Date d2 = df.parse(date2);
			if (d1.getTime() > d2.getTime()) {
				i = 1;
			} else if (d1.getTime() < d2.getTime()) {
				i = -1;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return i;
	}

	/**
	 * 两个日期相差的天数
	 */
	public static int daysBetween(Calendar c1,Calendar c2) {
		// 拿到两个时间的毫秒数
		long time1 = c1.getTimeInMillis();
		long time2 = c2.getTimeInMillis();
		// 计算两个时间的差值
		long between_days = (time2 - time1) / (1000 * 3600 * 24);
		// Integer division truncates toward zero, so a 36-hour gap gives 1 and a gap of minus 12
		// hours gives 0; a count outside the int range makes parseInt throw.
		return Integer.parseInt(String.valueOf(between_days));
	}
	/**
	 * Only results with RESULT_OK and a non-null Intent are used; each request code updates its
	 * own part of the form.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			if(data!=null){

				// Pickup result: "datatime" holds the date text, and the separate parts are parsed
				// to ints for the day label and the arrival default.
				if (requestCode == 0) {
					isOpen = false;
					if(data!=null){
						startatime = data.getStringExtra("datatime");
						year = Integer.parseInt(data.getStringExtra("zyears"));
						month= Integer.parseInt(data.getStringExtra("zmonth"));
						day = Integer.parseInt(data.getStringExtra("zday"));
						hour = Integer.parseInt(data.getStringExtra("zhour"));
						Calendar c = Calendar.getInstance();
						Calendar c1 = Calendar.getInstance();
						c1.set(c.get(Calendar.YEAR),
								c.get(Calendar.MONTH),
								c.get(Calendar.DATE),0,0,0);

						// 设定一个时间 Date
						Calendar c2 = Calendar.getInstance();
						c2.set(year, month, day,0,0,0);

						// c1 和 c2 的差值为两个日期相差的天数
						int ii = daysBetween(c1,c2);
						String sm="  ";

						// Same day labels as the pickup watcher, counted from today at midnight.
						if(ii==0){
							sm="(今天)  ";
						}
						if(ii==1){
							sm="(明天)  ";
						}
						if(ii==2){
							sm="(后天)  ";
						}
						indentstartatime.setText(startatime+sm+hour+" 时");
						// A pickup later than the current arrival clears the arrival, as in the
						// watcher.
						if(compare_date(startatime,endtime)==1){
							endtime = "";
							indentendtime.setText(" ");
						}
						
						// Moving focus to the arrival field triggers its focus listener, so the
						// arrival picker opens next; isOpen was cleared above to allow this.
						indentendtime.requestFocus();
					}

				}
				if (requestCode == 1) {
					isOpen = false;
					endtime = data.getStringExtra("datatime");
					indentendtime.setText(endtime);
					// After the arrival is chosen, focus moves to the special-requirements field
					// and the keyboard is toggled for typing.
					special_requirements.requestFocus();
					InputMethodManager imm = (InputMethodManager) special_requirements.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// Builds a new fee list with up to two entries, storage and crane fee for feeType1
				// and processing fee for feeType2, and a label that starts with a space.
				if(requestCode==2){
					
					feeType1 = data.getStringExtra("feeType1");
					feeType2 = data.getStringExtra("feeType2");
					invoiceCompanyId1 = data.getStringExtra("invoiceCompanyId1");
					invoiceCompanyId2 = data.getStringExtra("invoiceCompanyId2");
					invoiceType1 = data.getStringExtra("invoiceType1");
					invoiceType2 =	data.getStringExtra("invoiceType2");
					Log.d("aaa", invoiceCompanyId1);
					Log.d("aaa", invoiceCompanyId2);
					paymentType1 = data.getStringExtra("paymentType1");
	                paymentType = data.getStringExtra("paymentType");
					paymentWay1 = data.getStringExtra("paymentWay1");
					paymentWay2 = data.getStringExtra("paymentWay2");
					taxRate1 = data.getStringExtra("taxRate1");
					taxRate2 = data.getStringExtra("taxRate2");
					String str= " ";
					fdata = new ArrayList<FeeDetailsData>();
					if(!" ".equals(feeType1)){
						str+="仓储费-吊费 ";
						datas =new FeeDetailsData();
						datas.setFeeType(feeType1);
						datas.setInvoiceCompanyId(invoiceCompanyId1);
						datas.setInvoiceType(invoiceType1);
						datas.setPaymentWay(paymentWay1);
						datas.setTaxRate(taxRate1);
						fdata.add(datas);
						}
					if(!" ".equals(feeType2)){
						str+="加工费 ";
						datas =new FeeDetailsData();
						datas.setFeeType(feeType2);
						datas.setInvoiceCompanyId(invoiceCompanyId2);
						datas.setInvoiceType(invoiceType2);
						datas.setPaymentWay(paymentWay2);
						datas.setTaxRate(taxRate2);
						fdata.add(datas);

						}
					cost.setText(str);
					strs = str;
                    // fdatas refers to the same list as fdata; mChangeRadio hands it back when the
                    // payment type matches again.
                    fdatas = fdata;
					datas =new FeeDetailsData();

				}
				// Sets payment from "payment" and submits at once, reusing the JSON and fields
				// stored by the last confirmation.
				if (requestCode == 3) {
					payment = data.getStringExtra("payment");
					Log.d("aaa",payment);
					url = Config.getInstance()
							.getSubmitOrderSelf(PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.customerid"),
									moldlxid, moldlx,tunnagedun, cityIdStart, districtIdStart,
									cityIdEnd, districtIdEnd, zhuangshu, xieshu, billAddr,
									specialMemo, startThTime, needDeliveryTime, invoiceType,
									taxRate, iszx, cjPrice2, cntDetails, feeDetails,
									paymentType,"1",payment);

					LoadData(url);
				}
				// Passes the warehouse chosen for slot zxType on to the adapter, which owns the
				// row values.
				if (requestCode == 40) {
					String zxType = data.getStringExtra("zxType");
					String cityDistrictName = data.getStringExtra("cityDistrictName");
					String logisticsInfoId =  data.getStringExtra("logisticsInfoId");

					handadapter.wareHouseChange(zxType,cityDistrictName,logisticsInfoId);
				}

			}
		}

	}

	/**
	 * Null-checked because reply handlers can call this before onCreate has created the dialog.
	 */
	public void dismissProgressDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissProgressDialog();
		// Removing queued messages also drops a pending 1900, so no picker opens after the screen
		// is gone.
		mHandler.removeCallbacksAndMessages(null);
		mHandler2.removeCallbacksAndMessages(null);
	}
	
	public void showProgressDialog() {
		if (mDialog != null) {
			mDialog.show();
		}
	}

	/**
	 * Counts every touch event on the adapter's address fields and opens the warehouse screen on
	 * the second one; a plain tap gives a down and an up event, so it opens on the up.
	 */
	private class MyTouchListener implements View.OnTouchListener {
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			touch_flag++;
			
			System.out.println("touch_flag-----------" + touch_flag);
			
			if(touch_flag == 2){
				openWareHouseSelect(v);
			}
			// Returning false leaves the touch for the view to handle as usual.
			return false;
		}
	}
	/**
	 * Shared by all the address fields and reset only in onResume, so after one opening no further
	 * touch reaches exactly 2 until the screen resumes.
	 */
	private int touch_flag = 0;
	
	private MyTouchListener zxTouchListener=new MyTouchListener();
	
	/**
	 * Maps the touched field to a slot key and to the district to search: start district for zN
	 * slots, end district for xN slots. et_load_1 and et_zhuang_1 both map to z1.
	 */
	private void openWareHouseSelect(View v){
		String type = "";
		
		switch (v.getId()) {
		case R.id.et_zhuang_1:
			type = "z1";
			addrDistrict = districtIdStart;
			break;
		case R.id.et_xie_1:
			type = "x1";
			addrDistrict = districtIdEnd;
			break;
		case R.id.et_load_1:
			type = "z1";
			addrDistrict = districtIdStart;
			break;
		case R.id.et_xie_2:
			type = "x2";
			addrDistrict = districtIdEnd;
			break;
		case R.id.et_xie_3:
			type = "x3";
			addrDistrict = districtIdEnd;
			break;
		case R.id.et_zhuang_2:
			type = "z2";
			addrDistrict = districtIdStart;
			break;
		case R.id.et_load_2:
			type = "z2";
			addrDistrict = districtIdStart;
			break;
		case R.id.et_zhuang_3:
			type = "z3";
			addrDistrict = districtIdStart;
			break;
		// An unknown id sends an empty type, and addrDistrict keeps whatever the previous call
		// set.
		default:
			break;
		}
		// The chosen warehouse comes back as request code 40 in onActivityResult.
		Intent intent1 = new Intent(WeybillActivity.this,LogisticsActivity.class);//调转到仓库查询逻辑
			intent1.putExtra("addrDistrict", addrDistrict);
			intent1.putExtra("zxType", type);
			startActivityForResult(intent1,40);
	}
}
