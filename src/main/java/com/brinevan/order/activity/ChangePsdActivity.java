/*
 * Change-password screen. A click on confirm checks the three fields locally. It then builds a
 * request URL from the stored customer id and the old and new passwords, shows a progress dialog,
 * and starts a GetDataThread. That thread reports back through mHandler2. Every reply first closes
 * the dialog and drops the thread reference, then shows a toast. The screen closes only when the
 * returned flag is "1". While the user types the new password, a TextWatcher colours three
 * strength bars by how many character kinds it contains.
 */
package com.brinevan.order.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevan.order.data.GetChangePasswordData;
import com.brinevan.order.net.GetDataThread;
import com.brinevan.order.util.Config;
import com.brinevan.order.util.Constants;
import com.brinevan.order.util.PrefsUtils;
import com.brinevan.order.util.Tools;

public class ChangePsdActivity extends BaseActivity implements View.OnClickListener
{
    /** 判断是否从首页点击更改密码按钮*/
    private String hiddenButton;
    /** 固定标题*/
    private TextView titlename;
    /** 退回上一层界面*/
    private LinearLayout titleReturn;
    /** 确认更改*/
    private Button UpdateAcknowledge;
    /** 请求网络的url地址数据*/
    private String url;
    private EditText et_oldpaw;
    private EditText et_newpaw;
    private EditText et_newpaw2;
    /** 密码强度*/
    private TextView pwdForceWell, pwdForceWeak, pwdForceStrong;
    /**
     * Only the newest request thread is kept. The handler clears it once a reply has arrived.
     */
    private GetDataThread mThread;
    private GetChangePasswordData changePsdData =new GetChangePasswordData();
    private ProgressDialog mDialog;
    /**进度条消除,未接收到网络请求*/
    private void CommonMethod()
    {
        // Runs at the top of every handler message, so the dialog closes whatever the outcome.
        dismissProgressDialog();
        if (mThread != null)
        {
            mThread.interrupt();
            mThread = null;
        }
    }
    /**利用http协议加载服务器数据
     * @param url */
    protected void loadgetchangePasswordData(String url)
    {
        if (Tools.isNetworkConnected(ChangePsdActivity.this))
        {
            // A request still in flight is interrupted before a new one takes its place.
            if (mThread != null && mThread.isRunning())
            {
                mThread.interrupt();
            }
            mThread = new GetDataThread(ChangePsdActivity.this, mHandler2, url, changePsdData);
            mThread.start();
        }
        else
        {
            // A missing network is reported through the same handler, so the dialog shown on
            // submit is still dismissed.
            mHandler2.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
        }
    }
	/**
	 * 处理修改密码请求返回的消息
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler2 = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			CommonMethod();
			switch (msg.what)
			{
			case Constants.MSG_NET_NOT_CONNECTED:
				Tools.showToast(ChangePsdActivity.this,
						getResources().getString(R.string.net_not_connected));
				break;
			case Constants.HAND_GET_DATA_SUCCESS:
				// The reply replaces changePsdData. Any flag other than "1" counts as a failure
				// and shows the server's error text.
				changePsdData = (GetChangePasswordData) msg.obj;
				if ("1".equals(changePsdData.getFlag()))
				{
					Tools.showToast(ChangePsdActivity.this, "密码修改成功.");
					finish();
				}
				else
				{
					Tools.showToast(ChangePsdActivity.this, "密码修改失败,"
							+ changePsdData.getErrorstr());
				}
				break;
			case Constants.HAND_GET_DATA_FAIL:
				if (msg.obj != null)
				{
					Tools.showToast(ChangePsdActivity.this, msg.obj.toString());
				}
				break;
			// Other codes show msg.obj as text, and only when it is present.
			default:
				if (msg.obj != null)
				{
					Tools.showToast(ChangePsdActivity.this, msg.obj.toString());
				}
				break;
			}
		}
	};
	/**显示进度条 */
	public void showProgressDialog()
	{
		if (mDialog != null)
		{
			mDialog.show();
		}
	}
	/**取消显示进度条 */
	public void dismissProgressDialog()
	{
		if (mDialog != null)
		{
			mDialog.dismiss();
		}
	}
	/*
	 * 防止Activity已经销毁的情况下，没有销毁Dialog
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		dismissProgressDialog();
	}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_psd);
        // 初始化
        inData();
        initViewPager();
        setonClice();
    }

    private void inData()
    {
        hiddenButton=getIntent().getStringExtra("hiddenButton");
    }

    /**
     * 初始化界面控件
     */
    private void initViewPager()
    {
        titlename = (TextView) findViewById(R.id.title_name);
        titlename.setText("修改密码");
        titleReturn = (LinearLayout) findViewById(R.id.fanhui);
        titleReturn.setVisibility(View.VISIBLE);
        UpdateAcknowledge = (Button) findViewById(R.id.Update_Acknowledge);
        et_oldpaw = (EditText) findViewById(R.id.old_psd);
        et_newpaw = (EditText) findViewById(R.id.new_psd);
        et_newpaw2 = (EditText) findViewById(R.id.indent_conform);
        pwdForceWeak = (TextView) findViewById(R.id.pwd_force_weak);
        pwdForceWell = (TextView) findViewById(R.id.pwd_force_well);
        pwdForceStrong = (TextView) findViewById(R.id.pwd_force_strong);
        // An extra of "1" hides the title-bar return control.
        if("1".equals(hiddenButton)){
            titleReturn.setVisibility(View.GONE);
        }
        // The dialog is created here and hidden at once, so that showProgressDialog() has an
        // instance to show later.
        mDialog = Tools.createProgressDialog(this);
        dismissProgressDialog();
    }

    /** 设置监听器
     * 返回按钮*/
    private void setonClice()
    {
        titleReturn.setOnClickListener(this);
        UpdateAcknowledge.setOnClickListener(this);
        // Only the first new-password field drives the strength bars.
        et_newpaw.addTextChangedListener(textWatcher);
    }

    /** 修改密码的时候判断输入密码是否符合要求
     * @param oldpaw 原始密码
     * @param newpaw 新密码
     * @param newpaw2 新密码重复输入框
     * @return*/
    private String verify(String oldpaw, String newpaw, String newpaw2)
    {
        // Rules are checked in this order. The first one that fails focuses its field and returns
        // its message, and null means all passed. For example, "abc12" typed twice fails the
        // length rule, and "abcdef" fails the letter-and-digit rule.
        if ("".equals(oldpaw))
        {
            et_oldpaw.requestFocus();
            return "请输入原密码.";
        }
        else if ("".equals(newpaw))
        {
            et_newpaw.requestFocus();
            return "请输入新密码.";
        }
        else if (!newpaw.equals(newpaw2))
        {
            et_newpaw.requestFocus();
            return "两次输入的新密码不同,请修改.";
        }
        else if (newpaw.length() < 6)
        {
            et_newpaw.requestFocus();
            return "新密码长度至少为6位.";
        }
        else if (!newpaw.matches("^(?![^0-9]+$)(?![^a-zA-Z]+$).+$"))
        {
            et_newpaw.requestFocus();
            return "请输入6位以上密码(由数字、字母组成)";
        }
        return null;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.fanhui:
            ChangePsdActivity.this.finish();
            break;
        case R.id.Update_Acknowledge:
            String str = verify(et_oldpaw.getText().toString(),
                    et_newpaw.getText().toString(), et_newpaw2.getText()
                            .toString());
            if (str != null)
            {
                Tools.showToast(ChangePsdActivity.this, str);
            }
            else
            {
                // The dialog is shown before the thread starts, and the handler is what dismisses
                // it.
                url = Config.getInstance().getURL_changePassword(
                        PrefsUtils.getInstance().getValueFromKey(
                                "com.brinevan.logistics.customerid"),
                        et_oldpaw.getText().toString(),
                        et_newpaw.getText().toString());
                showProgressDialog();
                loadgetchangePasswordData(url);
            }
            break;
        default:
            break;
        }
    }
    /** 设置密码强度显示颜色*/
    private TextWatcher textWatcher=new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count)
        {
            int S_level;
            int H_color,M_color,L_color,O_color;
            O_color = R.color.font_tips2;
            L_color = R.color.bg_pwd_force_weak;
            M_color = R.color.bg_pwd_force_well;
            H_color = R.color.bg_pwd_force_strong;
            // Empty text greys out all three bars.
            if(s.toString() !=null && !"".equals(s.toString())){
                S_level = checkStrong(s.toString());
                switch (S_level)
                {
                // At levels 0 and 1, only the weak bar keeps its colour.
                case 0:
                case 1:
                    H_color = O_color;
                    M_color = O_color;
                    break;
                // At level 2, the weak and middle bars both take the middle colour and the strong
                // bar stays grey.
                case 2:
                    H_color = O_color;
                    L_color = M_color;
                    break;
                // With three or four character kinds, all three bars take the strong colour.
                default:
                    M_color = H_color;
                    L_color = H_color;
                    break;
                }
            }else{
                H_color = O_color;
                M_color = O_color;
                L_color = O_color;
            }
            pwdForceWeak.setBackgroundResource(L_color);
            pwdForceWell.setBackgroundResource(M_color);
            pwdForceStrong.setBackgroundResource(H_color); 
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
        /**  校验密码强度 */
        private int checkStrong(String sPW)
        {
            // Five characters or more are needed before any mix of kinds counts.
            if (sPW.length() <= 4)
                return 0;
            int Modes = 0;
            for (int i = 0; i < sPW.length(); i++)
            {
                // Each character adds its kind bit. For "abc123", 4 | 1 = 5.
                Modes |= CharMode(sPW.charAt(i));
            }

            return bitTotal(Modes);
        }

        /**  字符类型对应的位 */
        private int CharMode(int iN)
        {
            // ASCII digits map to bit 1, A–Z to 2 and a–z to 4. Every other character, non-ASCII
            // included, maps to 8.
            if (iN >= 48 && iN <= 57) // 数字
                return 1;
            if (iN >= 65 && iN <= 90) // 大写字母
                return 2;
            if (iN >= 97 && iN <= 122) // 小写
                return 4;
            else
                return 8; // 特殊字符
        }

        /**  计算出当前密码当中一共有多少种模式 */
        private int bitTotal(int num)
        {
            // Counts the set bits among the low four bits. For 5 (binary 0101) that gives 2, so
            // "abc123" is level 2.
            int modes = 0;
            for (int i = 0; i < 4; i++)
            {
                if ((num & 1) == 1)
                    modes++;
                num >>>= 1;
            }
            return modes;
        }
    };
}
