/*
 * Runs a phone-number login and registration screen. Once a valid number is entered, the activity
 * asks the server whether that number is registered and reshapes one form into one of three
 * layouts: password login, password plus verification code, or registration. Every server call
 * runs on a GetDataThread, and its result arrives on one of four Handlers: registration query,
 * login, code request and registration. All of these calls share the single mThread slot, so
 * starting a new request interrupts the one before it. The type field remembers which layout is
 * shown, and both the login checks and the login result handling read it.
 */
package com.brinevan.order.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.brinevan.order.data.AppLoginData;
import com.brinevan.order.data.BaseData;
import com.brinevan.order.data.GetCaptchaData;
import com.brinevan.order.data.QueryMobileRegData;
import com.brinevan.order.net.GetDataThread;
import com.brinevan.order.util.Config;
import com.brinevan.order.util.Constants;
import com.brinevan.order.util.PrefsUtils;
import com.brinevan.order.util.Tools;

public class LoginActivity extends Activity {

	private Button getYanzhengma, login, register, loginregister;
	private EditText usertel = null;
	private EditText et_password = null;
	private EditText yanzhengma = null;
	private EditText companyname = null;
	/**
	 * 保存登录信息
	 */
	private PrefsUtils prefsUtils;
	private TextView textView, titlename;
	/**
	 * type starts as "0" in onCreate and is then set to "1", "10" or "2" by showForm. phoneNumber
	 * comes from the saved user name or from the trimmed text the watcher reads.
	 */
	private String url, phoneNumber, passWord, type, machineNum;
	/**
	 * Countdown that locks the "get code" button after each code request. It is started by the
	 * click handler and cancelled in onDestroy.
	 */
	private TimeCount time;
	/**
	 * mData：第一步 校验是否需要注册 applogin:登录是否成功 bdata：注册
	 * capdata：获取验证码
	 */
	private QueryMobileRegData mData = new QueryMobileRegData();
	/**
	 * These result objects are handed to each GetDataThread and are then replaced by the msg.obj
	 * that the matching Handler receives.
	 */
	private AppLoginData applogin = new AppLoginData();
	private GetCaptchaData capdata = new GetCaptchaData();
	private BaseData bdata = new BaseData();
	private RelativeLayout title1;
	private LinearLayout titleReturn;

	private ProgressDialog mDialog;
	private OrderSteel app;
	/**
	 * The only request slot. Each loader interrupts a still-running thread before replacing it,
	 * and CommonMethod clears the slot after a login or registration reply.
	 */
	private GetDataThread mThread;

	/**
	 * 查询手机号是否已注册，按结果切换登录或注册界面
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.HAND_GET_DATA_SUCCESS:

				mData = (QueryMobileRegData) msg.obj;
				Log.d("aaa", mData.getQueryFlag());
				// A flag other than "1", "10" or "2" leaves the form as it is, because showForm
				// matches only those three values.
				showForm(mData.getQueryFlag());
				break;
			case Constants.MSG_NET_NOT_CONNECTED:
				Tools.showToast(LoginActivity.this, "连接服务器失败,请检查网络!");
				break;
			default:
				// Every other message code lands here. Server error text is matched by substring,
				// and two known codes are swapped for readable messages before the toast.
				if (msg.obj != null) {
					String err = msg.obj.toString();
					if (err.indexOf("100001") >= 0) {
						err = "用户不存在!";
					}
					// This code means wrong credentials, so the stored password is blanked.
					// Otherwise onCreate would fill it back into the password field on the next
					// launch.
					if (err.indexOf("100002") >= 0) {
						err = "用户名或密码错误!";
						// 清除密码
						prefsUtils.setValue("com.brinevan.logistics.password",
								"");
					}
					Tools.showToast(LoginActivity.this, "错误:" + err);
				}
				break;
			}
		}
	};

	/**
	 * 进行登录验证
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Called before the switch so the progress dialog from loadAppLoginData closes and the
			// thread slot is freed, whatever the outcome.
			CommonMethod();
			switch (msg.what) {
			case Constants.MSG_NET_NOT_CONNECTED: {
				// A network failure drops the application's session id, so no earlier session
				// survives a failed login attempt.
				app.setSessionId(null);
				Tools.showToast(LoginActivity.this, getResources().getString(
						R.string.net_not_connected));
				break;
			}
			case Constants.HAND_GET_DATA_SUCCESS:
				applogin = (AppLoginData) msg.obj;
				// Flag "0" does not finish the screen. If the form was not yet in code mode, it
				// reveals the code field and asks for a code. If it was already in code mode
				// ("10"), it reports a wrong code.
				if ("0".equals(applogin.getFlag())) {
					if (!"10".equals(type)) {
						yanzhengma.setVisibility(View.VISIBLE);
						getYanzhengma.setVisibility(View.VISIBLE);
						Tools.showToast(LoginActivity.this, "请获取验证码后，输入验证码，再登录。");
					} else {
						Tools.showToast(LoginActivity.this, "验证码错误。");
					}
				} else {
					// The reply is stored before returndata finishes the activity, so the caller
					// can read the profile from preferences as soon as it sees "yes".
					processData();
					// 登录成功返回
					returndata("yes");
					// The password-change screen is started after finish has been requested. It
					// still opens, and "hiddenButton" set to "1" is passed to it.
					if (applogin != null && "1".equals(applogin.getForceChangePwd())) {
						Intent intent=new Intent(LoginActivity.this, ChangePsdActivity.class);
						intent.putExtra("hiddenButton", "1");
						startActivity(intent);
					}
				}
				break;
			case Constants.HAND_GET_DATA_FAIL:
				if (msg.obj != null) {
					// 清除密码
					prefsUtils.setValue("com.brinevan.logistics.password", "");
					Tools.showToast(LoginActivity.this, msg.obj.toString());
				}
				break;

			default:
				// Any other reply code clears the session id, the same as the offline case.
				app.setSessionId(null);
				if (msg.obj != null) {
					Tools.showToast(LoginActivity.this, msg.obj.toString());
				}
				break;
			}
		}
	};

	/**
	 * 该线程进行验证码发送
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.MSG_NET_NOT_CONNECTED: {
				Tools.showToast(LoginActivity.this, getResources().getString(
						R.string.net_not_connected));
				break;
			}
			case Constants.HAND_GET_DATA_SUCCESS: {
				// Success only keeps the reply. The countdown started by the click keeps running
				// whether or not the request succeeded.
				capdata = (GetCaptchaData) msg.obj;
				break;
			}
			case Constants.HAND_GET_DATA_FAIL:
				if (msg.obj != null) {
					Tools.showToast(LoginActivity.this, msg.obj.toString());
				}
				break;

			default:
				if (msg.obj != null) {
					Tools.showToast(LoginActivity.this, msg.obj.toString());
				}
				break;
			}
		}
	};

	/**
	 * 注册
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Closes the dialog opened by loadcustomerRegData before the reply is shown.
			CommonMethod();
			switch (msg.what) {
			case Constants.MSG_NET_NOT_CONNECTED: {
				Tools.showToast(LoginActivity.this, getResources().getString(
						R.string.net_not_connected));
				break;
			}
			case Constants.HAND_GET_DATA_SUCCESS: {
				bdata = (BaseData) msg.obj;
				// The server's message is shown and the screen closes with "no", so a newly
				// registered user must come back here to log in.
				Tools.showToast(LoginActivity.this,bdata.getErrorstr());
				returndata("no");
				break;
			}
			case Constants.HAND_GET_DATA_FAIL:
				if (msg.obj != null) {
					Tools.showToast(LoginActivity.this, msg.obj.toString());
				}
				break;

			default:
				if (msg.obj != null) {
					Tools.showToast(LoginActivity.this, msg.obj.toString());
				}
				break;
			}
		}
	};

	/**
	 * 通用方法
	 */
	private void CommonMethod() {
		// Setting mThread to null lets the next loader skip the interrupt check. mHandler and
		// mHandler2 do not call this, so their finished threads stay in the slot until the next
		// load replaces them.
		dismissProgressDialog();
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}

	}

	/**
	 * Switches between three layouts by visibility alone. "1" shows password login, "10" adds the
	 * code field and button, and "2" shows code, company name and register while hiding password
	 * and login. type is updated to match.
	 */
	private void showForm(String queryFlag) {
		// login
		if ("1".equals(queryFlag)) {
			et_password.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);
			login.setVisibility(View.VISIBLE);
			loginregister.setVisibility(View.GONE);
			yanzhengma.setVisibility(View.GONE);
			getYanzhengma.setVisibility(View.GONE);
			register.setVisibility(View.GONE);
			companyname.setVisibility(View.GONE);
			type = "1";
		}
		// login and checkword
		if ("10".equals(queryFlag)) {
			et_password.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);
			login.setVisibility(View.VISIBLE);
			yanzhengma.setVisibility(View.VISIBLE);
			getYanzhengma.setVisibility(View.VISIBLE);
			loginregister.setVisibility(View.GONE);
			register.setVisibility(View.GONE);
			companyname.setVisibility(View.GONE);
			type = "10";
		}
		// 注册
		if ("2".equals(queryFlag)) {
			yanzhengma.setVisibility(View.VISIBLE);
			getYanzhengma.setVisibility(View.VISIBLE);
			register.setVisibility(View.VISIBLE);
			loginregister.setVisibility(View.GONE);
			companyname.setVisibility(View.VISIBLE);
			login.setVisibility(View.GONE);
			et_password.setVisibility(View.GONE);
			textView.setVisibility(View.GONE);
			type = "2";
		}
	}

	/**
	 * Checks the registration status without a progress dialog. When offline, it posts to the same
	 * Handler so the user gets the usual failure toast.
	 */
	protected void loadData(String url) {
		if (Tools.isNetworkConnected(this)) {
			if (mThread != null && mThread.isRunning()) {
				mThread.interrupt();
			}
			mThread = new GetDataThread(this, mHandler, url, mData);
			mThread.start();
		} else {
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	protected void loadAppLoginData(String url) {
		if (Tools.isNetworkConnected(this)) {
			if (mThread != null && mThread.isRunning()) {
				mThread.interrupt();
			}
			mThread = new GetDataThread(this, mHandler1, url, applogin,true);
			mThread.start();
			// The dialog is shown after the thread starts and is dismissed by CommonMethod in
			// mHandler1.
			showProgressDialog();
		} else {
			mHandler1
					.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	/**
	 * The code request shows no dialog, and mHandler2 never dismisses one.
	 */
	protected void loadgetCaptchaData(String url) {
		if (Tools.isNetworkConnected(this)) {
			if (mThread != null && mThread.isRunning()) {
				mThread.interrupt();
			}
			mThread = new GetDataThread(this, mHandler2, url, capdata);
			mThread.start();
		} else {
			mHandler2
					.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	protected void loadcustomerRegData(String url) {
		if (Tools.isNetworkConnected(this)) {
			if (mThread != null && mThread.isRunning()) {
				mThread.interrupt();
			}
			mThread = new GetDataThread(this, mHandler3, url, capdata);
			mThread.start();
			// Dismissed by CommonMethod at the start of mHandler3.
			showProgressDialog();
		} else {
			mHandler3
					.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	/**
	 * Copies the login reply and the typed phone number and password into preferences under fixed
	 * keys. The binding flag "t" makes onCreate show the plain password layout ("1") next time
	 * instead of the code layout. It then records an analytics sign-in with the user id.
	 */
	private void processData() {
		prefsUtils.setValue("com.brinevan.logistics.name",
				applogin.getUserName());
		prefsUtils.setValue("com.brinevan.logistics.user.name", phoneNumber);
		prefsUtils.setValue("com.brinevan.logistics.password", passWord);
		prefsUtils.setValue("com.brinevan.logistics.userId", applogin.getUserId());
		prefsUtils.setValue("com.brinevan.logistics.customerid", applogin.getCustomerId());
		prefsUtils.setValue("com.brinevan.logistics.customername", applogin.getCustomerName());
		prefsUtils.setValue("com.brinevan.orde.userSign", applogin.getSignature());
		prefsUtils.setValue("com.brinevan.orde.userImgUrl", applogin.getHeadImgUrl());
		prefsUtils.setValue("com.brinevan.orde.userTaxName", applogin.getInvoiceCompanyName());
		prefsUtils.setValue("com.brinevan.orde.userTaxNum", applogin.getInvoiceTax());
		prefsUtils.setValue("com.brinevan.logistics.iphone.banding", "t");// 绑定
		MobclickAgent.onProfileSignIn(applogin.getUserId());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_first);

		// 60000 ms in total with 1000 ms ticks, so the button label counts down from about 60
		// seconds.
		time = new TimeCount(60000, 1000);
		usertel = (EditText) findViewById(R.id.et_tel);
		et_password = (EditText) findViewById(R.id.et_pwd);
		companyname = (EditText) findViewById(R.id.et_companyname);
		yanzhengma = (EditText) findViewById(R.id.et_yanzhengma);
		register = (Button) findViewById(R.id.bt_register);// 注册
		loginregister = (Button) findViewById(R.id.bt_loginregister);// 下一步密码登录
		getYanzhengma = (Button) findViewById(R.id.bt_getyanzhengma);// 获取验证码
		login = (Button) findViewById(R.id.bt_login);
		textView = (TextView) findViewById(R.id.tv_textView);// forgetpwd
		titlename = (TextView) findViewById(R.id.title_name);
		titlename.setText("登录及注册");
		titleReturn = (LinearLayout) findViewById(R.id.fanhui);
		title1 = (RelativeLayout) findViewById(R.id.title_1);
		title1.setBackgroundResource(R.drawable.shape_4);
		titleReturn.setVisibility(View.VISIBLE);

		// 事件绑定
		getYanzhengma.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The timer starts before the network check, so the button locks even if the
				// request never goes out.
				time.start();// 开始计时
				getYanzhengma.setBackgroundResource(R.drawable.shape_6);
				// A hidden company field means a login layout is shown, so the login-code URL is
				// used. A visible one means the registration layout, so the registration code URL
				// is used. Both use phoneNumber, which stays null until a number has been typed or
				// restored.
				if (companyname.getVisibility() == View.GONE) {
					url = Config.getInstance().getURL_getVerification(
							phoneNumber, "30");// 登录获取
				} else {
					url = Config.getInstance().getCaptcha(phoneNumber);
				}
				loadgetCaptchaData(url);
			}
		});

		register.setOnClickListener(new View.OnClickListener() {// 注册
			@Override
			public void onClick(View v) {
				// Registration needs all three fields to be non-empty and a valid phone number.
				// Both kinds of failure show the same toast.
				if (usertel.getText().toString().length() == 0
						|| companyname.getText().toString().length() == 0
						|| yanzhengma.getText().toString().length() == 0) {
					Tools.showToast(LoginActivity.this, "请输入完整信息！");
					return;
				} else if (Tools.checkIsPhoneNumber(usertel.getText().toString().trim())) {
					// Sends the watcher's trimmed phoneNumber rather than the raw field text.
					url = Config.getInstance().getCustomerReg(phoneNumber,
							yanzhengma.getText().toString(), companyname.getText().toString(),machineNum);
					loadcustomerRegData(url);
					return;
				} else {
					Tools.showToast(LoginActivity.this, "请输入完整信息！");
					return;
				}

			}
		});

		loginregister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Manual "next" step that runs the same registration query the text watcher sends
				// on its own.
				if (!Tools.checkIsPhoneNumber(usertel.getText().toString().trim())) {
					Tools.showToast(LoginActivity.this, "号码格式不正确！");
				} else {
					url = Config.getInstance().getQueryMobileReg(
							usertel.getText().toString(), machineNum);
					loadData(url);
					return;
				}
			}
		});

		// 返回主程序
		titleReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returndata("no");
			}
		});

		// 忘记密码
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("usertel", usertel.getText().toString());
				intent.setClass(LoginActivity.this, ForgetPwdActivity.class);
				startActivity(intent);
			}
		});

		login.setOnClickListener(new LoginListener());// 登录

		// Preferences are read before the watcher is attached, so restoring the saved number does
		// not start a registration query. The layout is chosen from the binding flag instead.
		prefsUtils = PrefsUtils.getInstance();
		String un = prefsUtils.getValueFromKey("com.brinevan.logistics.user.name");
		String pwd = prefsUtils.getValueFromKey("com.brinevan.logistics.password");
		type = "0";
		if (un != null && !"".equals(un.trim())) {
			usertel.setText(un);
			et_password.setText(pwd);
			// "t" is written only by processData after a successful login. Any other value leads
			// to the code layout.
			if ("t".equals(prefsUtils.getValueFromKey("com.brinevan.logistics.iphone.banding"))) {
				showForm("1");
			} else {
				showForm("10");
			}
			// Set directly because the watcher that normally updates phoneNumber is not attached
			// yet.
			phoneNumber = un;
		}
		machineNum = Tools.getMachineNum(this);
		usertel.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Under 11 characters, the form resets to the single "next" button, but type keeps
				// its last value. At 11 or more characters with a valid number, every edit sends a
				// new query. For example, typing the eleventh digit sends one query.
				phoneNumber = usertel.getText().toString().trim();
				if (phoneNumber.length() < 11) {
					et_password.setVisibility(View.GONE);
					textView.setVisibility(View.GONE);
					login.setVisibility(View.GONE);
					loginregister.setVisibility(View.VISIBLE);
					yanzhengma.setVisibility(View.GONE);
					getYanzhengma.setVisibility(View.GONE);
					register.setVisibility(View.GONE);
					companyname.setVisibility(View.GONE);
				} else if (Tools.checkIsPhoneNumber(phoneNumber)) {
					url = Config.getInstance().getQueryMobileReg(phoneNumber,
							machineNum);
					loadData(url);

				}
			}
		});

		// Created and dismissed at once so the dialog starts hidden. The null checks in show and
		// dismiss cover calls made before this line runs.
		mDialog = Tools.createProgressDialog(this);
		dismissProgressDialog();

		// The cast requires the application object to be an OrderSteel, whose session id the login
		// Handler clears.
		app = (OrderSteel) getApplicationContext();
	}

	/**
	 * 登录页面返回
	 * 
	 * @param data
	 */
	private void returndata(String data) {
		// Always returns RESULT_OK. The outcome is carried only by the "data" extra, "yes" after a
		// login and "no" otherwise.
		Intent intent = new Intent();
		intent.putExtra("data", data);
		LoginActivity.this.setResult(RESULT_OK, intent); // 将新的"data"值返回主页
		LoginActivity.this.finish();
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissProgressDialog();
		// Cancelling stops onTick and onFinish from touching the button after the activity is
		// destroyed.
		time.cancel();
	}

	/**
	 * 验证码倒计时
	 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Puts the button back in its original look and makes it clickable again after the
			// countdown ends.
			getYanzhengma.setBackgroundResource(R.drawable.shape_3);
			getYanzhengma.setTextColor(getResources().getColor(
					R.color.font_button));
			getYanzhengma.setText("获取验证码");
			getYanzhengma.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			getYanzhengma.setClickable(false);
			getYanzhengma.setTextColor(getResources()
					.getColor(R.color.font_tips));
			// Integer division of the milliseconds left, so 45300 ms shows as 45.
			getYanzhengma.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}

	/**
	 * 登录通过密码
	 */
	private class LoginListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The password is trimmed, and an empty one stops the login. A code is required only
			// in layout "10". In layout "1" the code field's text, usually empty, is still sent
			// with the login URL.
			passWord = et_password.getText().toString().trim();
			if ("".equals(passWord)) {
				Toast.makeText(LoginActivity.this, "请输入密码.",
						Toast.LENGTH_LONG).show();
				et_password.requestFocus();
			} else {
				String yzm = yanzhengma.getText().toString().trim();
				if ("10".equals(type) && "".equals(yzm)) {
					Toast.makeText(LoginActivity.this, "请输入验证码.",
							Toast.LENGTH_LONG).show();
					yanzhengma.requestFocus();
				} else {
					url = Config.getInstance().getAppLogin(phoneNumber,
							passWord, machineNum, yzm);
					loadAppLoginData(url);
				}
			}
		}

	}

}
