/*
 * Shows a splash layout, waits about 800 ms on a background thread, then opens MainActivity and
 * closes itself. A second path handles a login response. loadData starts a GetDataThread that
 * reports to mHandler, and on success processData stores the user's fields in preferences and
 * opens MainActivity through toActivityWithType. Failures and unrecognised messages go to
 * MainActivity as well. onCreate starts only the timer.
 */
package com.brinevan.order.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.brinevan.order.data.LoginResponseData;
import com.brinevan.order.net.GetDataThread;
import com.brinevan.order.util.Constants;
import com.brinevan.order.util.PrefsUtils;
import com.brinevan.order.util.Tools;

public class WelcomeActivity extends BaseActivity{
	private GetDataThread mThread;
	private LoginResponseData mData;
	private boolean mIsfrist = false;
	
	/**
	 * A null response is treated as not logged in. Otherwise each user field is written under its
	 * own preference key, and the login flag is set to true, before MainActivity opens.
	 */
	private void processData(LoginResponseData data){
		if(data == null){
			needLogin();
		}else{
			PrefsUtils.getInstance().setValue("com.brinevan.logistics.isLogin", true);
			PrefsUtils.getInstance().setValue("com.brinevan.logistics.userId", data.getUserId());
			PrefsUtils.getInstance().setValue("com.brinevan.logistics.memberId", data.getMemberId());
			PrefsUtils.getInstance().setValue("com.brinevan.logistics.name", data.getName());
			PrefsUtils.getInstance().setValue("com.brinevan.logistics.memberName", data.getMemberName());
			PrefsUtils.getInstance().setValue("com.brinevan.logistics.type", data.getType());
			PrefsUtils.getInstance().setValue("com.brinevan.logistics.submitfrec", data.getSubmitFrec());
			PrefsUtils.getInstance().setValue("com.brinevan.logistics.isPush", data.getIsPush());
			
			toActivityWithType(data.getType());
		}
	}
	
	/**
	 * The type argument is not read: every type opens MainActivity with a fromUi extra of
	 * "welcome". The splash is then finished so that Back does not return to it.
	 */
	private void toActivityWithType(String type){
			Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("fromUi", "welcome");
			startActivity(intent);
			finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		initJpush();
		mIsfrist = PrefsUtils.getInstance().getBoolVFromKey("com.brinevan.logistics.iswelcome");
		mIsfrist = true;
		// The finally block runs whether or not the sleep is interrupted, so MainActivity opens
		// and the splash finishes in every case after roughly 800 ms.
		Thread timer = new Thread(){
			public void run(){
				try{
					sleep(800);
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					needLogin();
					finish();
				}
			}
		};
		timer.start();
	}
	
	/**
	 * Opens MainActivity without finishing this activity; the timer and the handler's failure
	 * cases call finish themselves.
	 */
	private void needLogin(){
			Intent loginIntent = new Intent(this, MainActivity.class);
			startActivity(loginIntent);
	}
	
	/**
	 * A thread that is still running is interrupted and replaced, and each new thread gets a fresh
	 * LoginResponseData to fill.
	 */
	private void loadData(String url){
		if (Tools.isNetworkConnected(WelcomeActivity.this)) {
			if(mThread != null && mThread.isRunning()){
				mThread.interrupt();
			}
			mData = new LoginResponseData();
			mThread = new GetDataThread(this, mHandler, url, mData);
			mThread.start();
		} else {
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);//网络错误
		}
	}
	
	/**
	 * Every outcome other than a successful response, including unrecognised message codes, sends
	 * the user to MainActivity and closes the splash.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.MSG_NET_NOT_CONNECTED:// 网络错误
				needLogin();
				finish();
				break;
			case Constants.HAND_GET_DATA_SUCCESS://加载成功
				mData = (LoginResponseData) msg.obj;
				processData(mData);
				break;

			case Constants.HAND_GET_DATA_FAIL://错误
				needLogin();
				finish();
				break;
			default:
				needLogin();
				finish();
				break;
			}
		}
	};
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Because super.onKeyUp is not called, the framework's Back handling, which runs on key
		// release, is never reached, so Back does not close the splash.
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initJpush() {
	}
}
