/*
 * Resets a forgotten password in two network steps that share one handler: first a verification
 * code is requested for the phone number passed in, then that code is sent with a new password.
 * The status field records which step sent the last request. loadData starts a GetDataThread that
 * replies to mHandler, which hides the progress dialog and reports the result. A 60-second
 * countdown locks the code button after each code request and is cut short when a request fails.
 * While the first new-password field is edited, a watcher counts its character classes and colours
 * three strength bars.
 */
package com.brinevan.order.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevan.order.data.SubmitAssessData;
import com.brinevan.order.net.GetDataThread;
import com.brinevan.order.util.Config;
import com.brinevan.order.util.Constants;
import com.brinevan.order.util.Tools;

/**
 * 
 *忘记密码页面
 * 
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener{
	private String usertel;//手机号
	private EditText et_yanzhengma;
	private EditText et_newpwd;
	private EditText et_newpwd2;
	
	private TextView pwdForceWeak;//密码强度等级
	private TextView pwdForceWell;
	private TextView pwdForceStrong;
	
	private TextView et_user;
	private Button bt_getyanzhengma;
	private Button Submit;
	private ProgressDialog mDialog;
	private GetDataThread mThread;
	private TextView titlename;
	private LinearLayout titleReturn;
	/**
	 * Handed to each GetDataThread and replaced by the parsed reply on each success, so it holds
	 * the latest response the handler read.
	 */
	private SubmitAssessData sdata=new SubmitAssessData();
	private String url;
	private TimeCount time; 
	/**
	 * Only the reset step (2) shows a success toast; the value stays set until the other button is
	 * pressed.
	 */
	private int status=0;//判断是请求哪个接口 1：获取验证码；2：重置密码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd);
		// Order matters: the phone number must be read before initViewPager copies it into
		// et_user, and the views must exist before setonClice attaches listeners to them.
		userdata();
		initViewPager();
		setonClice();
	}
	private void userdata(){
		usertel=getIntent().getStringExtra("usertel");
	}
	/**
	 * 初始化视图
	 */
	private void initViewPager() {
		titlename=(TextView)findViewById(R.id.title_name);
		titlename.setText("忘记密码");
		titleReturn=(LinearLayout) findViewById(R.id.fanhui);
		titleReturn.setVisibility(View.VISIBLE);
		et_user=(TextView)findViewById(R.id.et_user);
		et_user.setText(usertel);
		et_yanzhengma=(EditText)findViewById(R.id.et_yanzhengma);
		bt_getyanzhengma=(Button) findViewById(R.id.bt_getyanzhengma);
		et_newpwd=(EditText)findViewById(R.id.et_newpwd);
		et_newpwd2=(EditText)findViewById(R.id.et_newpwd2);
		Submit=(Button) findViewById(R.id.Submit);
		pwdForceWeak = (TextView) findViewById(R.id.pwd_force_weak);
		pwdForceWell = (TextView) findViewById(R.id.pwd_force_well);
		pwdForceStrong = (TextView) findViewById(R.id.pwd_force_strong);
		mDialog = Tools.createProgressDialog(this);
		dismissProgressDialog();
		// Built once and restarted on every code request; at 1000 ms per tick the button counts
		// down from about 60 seconds.
		time = new TimeCount(60000, 1000);//总时间, 间隔时间
	}
	/**
	 * 设置点击事件
	 */
	private void setonClice(){
		titleReturn.setOnClickListener(this);
		Submit.setOnClickListener(this);
		bt_getyanzhengma.setOnClickListener(this);
		et_newpwd.addTextChangedListener(textWatcher);
	}
	/**
	 * Receives every reply from GetDataThread and the local no-network message on the UI thread,
	 * so it can change views directly; the dialog is dismissed first whatever the outcome.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			
			switch (msg.what) {
			case Constants.MSG_NET_NOT_CONNECTED:
				Tools.showToast(ForgetPwdActivity.this, getResources().getString(R.string.net_not_connected));
				// Calling onFinish directly restores the code button at once, and cancel stops
				// further ticks, so a new code can be requested right after a failure.
				time.onFinish();
				time.cancel();
				break;
			// Failures and any unlisted code share this branch; case order does not affect
			// matching, so HAND_GET_DATA_SUCCESS below is still reached. A null payload leaves the
			// countdown running.
			case Constants.HAND_GET_DATA_FAIL:
			default:
				if (msg.obj != null) {
					Tools.showToast(ForgetPwdActivity.this, msg.obj.toString());
					time.onFinish();
					time.cancel();
					}

				break;


			case Constants.HAND_GET_DATA_SUCCESS:
				sdata = (SubmitAssessData) msg.obj;
				// A flag of "1" means the server accepted the request; for a code request (status
				// 1) success is silent and the countdown keeps running.
				if("1".equals(sdata.getFlag())){
					if(status==2){
						Tools.showToast(ForgetPwdActivity.this, "修改成功！");					
					}
				} else {
					Tools.showToast(ForgetPwdActivity.this, sdata.getErrorstr());					
				}
				break;	
			}
		}
	
	};
	
	/**
	 * 请求网络数据
	 * 
	 * @param url
	 */
	protected void loadData(String url) {
		// A thread still parsing an earlier reply is interrupted and replaced, and the new one
		// shares sdata and mHandler. Without a network the failure is posted to the handler, so it
		// runs after the caller returns.
		if (Tools.isNetworkConnected(this)) {// 当前网络是联通的
			if (mThread != null && mThread.isRunning() == true) {
				// 正在解析数据，则中断
				mThread.interrupt();
			}
			mThread = new GetDataThread(this, mHandler, url, sdata);
			mThread.start();
			showProgressDialog();
		} else {
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);// 没有网络
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_getyanzhengma:
			status=1;
			// The account is identified by the phone number shown in et_user.
			url = Config.getInstance().getURL_getVerification(et_user.getText().toString(),"20");
			loadData(url);
			// The countdown starts even if loadData found no network; the posted no-network
			// message is handled after this click returns and then cancels the countdown and
			// restores the button.
			time.start();
			bt_getyanzhengma.setBackgroundResource(R.drawable.shape_7);
			break;
		case R.id.Submit:
			status=2;
			// verify returns the first failing check's message or null; only a null result sends
			// the reset request with the code and the first password field.
			String error=verify();
			if(error!=null){
				Tools.showToast(this, error);
				dismissProgressDialog();
			}else{
				url = Config.getInstance().getURL_resetPassword(et_user.getText().toString(), et_yanzhengma.getText().toString(), et_newpwd.getText().toString());
				loadData(url);
			}			
			break;
		case R.id.fanhui:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Checks run in order and the first failure wins: code, new password, confirmation, match,
	 * then strength. For example "abc123" passes the pattern, "abcdef" fails for lacking a digit
	 * and "1a2b3" fails for being under six characters.
	 */
	public String verify(){
		String s=null;
		if("".equals(et_yanzhengma.getText().toString()) || et_yanzhengma.getText().toString()==null){
			s="请输入验证码!";
			
		}else if("".equals(et_newpwd.getText().toString()) || et_newpwd.getText().toString()==null){
			s="请输入新密码!";
			
		}else if("".equals(et_newpwd2.getText().toString()) || et_newpwd2.getText().toString()==null){
			s="请再次输入新密码!";
			
		}else if(!et_newpwd2.getText().toString().equals(et_newpwd.getText().toString())){
			s="两次输入新密码不正确，请重新输入!";
			
		}else if(!et_newpwd.getText().toString().matches("^(?![^0-9]+$)(?![^a-zA-Z]+$).{6,}$")){
			 // Focus moves to the field only for a strength failure; the other failures leave
			 // focus where it is.
			 et_newpwd.requestFocus();
			 s="请输入6位以上密码(由数字、字母组成)";
		}

		return s;		
	}

	public void showProgressDialog() {
		if (mDialog != null)
			mDialog.show();
	}
	public void dismissProgressDialog() {
		if (mDialog != null)
			mDialog.dismiss();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissProgressDialog();
		// Cancelling stops onTick and onFinish from updating the button after the activity is
		// gone.
		time.cancel();
	}
	/**
	 * 检测密码强度监听
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		// Each change recolours the three bars from the whole current text: empty text blanks all
		// three, level 0 or 1 colours only the weak bar, level 2 colours weak and medium in the
		// medium colour, and 3 or 4 colours all three in the strong colour. For example "Abc12"
		// mixes digits, upper and lower case, scores 3 and lights all bars.
		@Override
		public void onTextChanged(CharSequence pwd, int start, int before,
				int count) {
			int Lcolor= R.color.bg_pwd_force_weak;
			int Mcolor= R.color.bg_pwd_force_well;
			int Hcolor= R.color.bg_pwd_force_strong;
			int OColor= R.color.font_tips2;//无色
			if(pwd.toString() == null || "".equals(pwd.toString())){
				Lcolor= Hcolor= Mcolor=OColor;
			}else{
				int S_level=checkStrong(pwd.toString());
				switch (S_level) {
				case 0:
				case 1:
					Hcolor= Mcolor=OColor;
					break;
				case 2:
					Lcolor= Mcolor;
					Hcolor=OColor;
					break;
				default:
					Lcolor= Mcolor= Hcolor;
					break;
				}
			}
			pwdForceWeak.setBackgroundResource(Lcolor);
			pwdForceWell.setBackgroundResource(Mcolor);
			pwdForceStrong.setBackgroundResource(Hcolor);
		}	
			
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {			
		}
		@Override
		public void afterTextChanged(Editable s) {			
		}
		// Text of four characters or fewer scores 0 whatever it contains; otherwise the score is
		// the number of distinct character classes seen, 1 to 4. For "abc12" the class bits are 4
		// and 1, giving 5 and a score of 2.
		private int checkStrong(String sPW) {
			if (sPW.length() <= 4)
				return 0; // 密码太短，不安全
			int Modes = 0;
			for (int i = 0; i < sPW.length(); i++) {
				// 测试每一个字符的类别并统计一共有多少种模式
				Modes |= CharMode(sPW.charAt(i));
			}
			return bitTotal(Modes);
		}
		/**
		 * 统计出现的字符种类数(低4位中为1的位数)
		 * @param num
		 * @return
		 */
		private int bitTotal(int num) {
			// Only the low four bits are examined, matching the four class bits CharMode returns;
			// 5 (binary 0101) counts 2.
			int modes = 0;
			for (int i = 0; i < 4; i++) {
				if ((num & 1) == 1)
					modes++;
				num >>>= 1;
			}
			return modes;
		}
		// Classes are ASCII ranges: digits give 1, upper case 2, lower case 4; anything else,
		// including non-ASCII letters, falls into 8.
		private int CharMode(int iN) {
			if (iN >= 48 && iN <= 57)
				// 数字
				return 1;
			else if (iN >= 65 && iN <= 90)
				// 大写字母
				return 2;
			else if (iN >= 97 && iN <= 122)
				// 小写
				return 4;
			else
				// 特殊字符
				return 8;
		}
		
	};	
	/* 定义一个倒计时的内部类 */
	private class TimeCount extends CountDownTimer {
		/**
		 * Works only on bt_getyanzhengma: each tick locks it and shows the seconds left, and
		 * finishing, or the handler calling onFinish after a failure, unlocks it.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {// 计时完毕时触发
			bt_getyanzhengma.setBackgroundResource(R.drawable.shape_8);				
			bt_getyanzhengma.setText("获取验证码");
			bt_getyanzhengma.setTextColor(getResources().getColor(R.color.font_button));
			bt_getyanzhengma.setClickable(true);// 重新获得点击
		}
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示,更改文本内容
			bt_getyanzhengma.setClickable(false);//防止重复点击
			bt_getyanzhengma.setTextColor(getResources().getColor(R.color.font_tips));				
			// Integer division truncates, so 45300 ms remaining shows 45.
			bt_getyanzhengma.setText(millisUntilFinished / 1000 +"秒后重发");
		}
	}
}
