/*
 * Process-wide setup that runs when the app starts. It sets the version used by Config,
 * initializes the PrefsUtils singleton and starts a background task. That task logs in
 * automatically with the saved credentials and loads district data. The login thread reports to
 * mHandler on the main thread: on success it copies the user's profile into preferences and marks
 * the binding "t"; otherwise it clears sessionId or the stored password. onDoLogin is true while
 * that login is pending.
 */
package com.brinevan.order.activity;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.widget.Toast;

import com.brinevan.order.data.AppLoginData;
import com.brinevan.order.net.GetDataThread;
import com.brinevan.order.util.Config;
import com.brinevan.order.util.Constants;
import com.brinevan.order.util.PrefsUtils;
import com.brinevan.order.util.StrJson;
import com.brinevan.order.util.Tools;
import com.brinevan.order.util.UpdateManager;

import org.apache.http.client.CookieStore;

public class OrderSteel extends Application{

    /**
     * App-wide holders for the session and cookies, exposed through the getters and setters below.
     */
    private CookieStore cookies = null;
    private String sessionId = null;
    public static final boolean DEBUG = true;
    public static final boolean GLOBAL_DEBUG = true;

	/** 线程是否正在进行登录操作 */
	public boolean  onDoLogin = false;
    @Override
    public void onCreate() {
        Config.setVersion(UpdateManager.getVersionName(this));
        // Must come before GetDataTask runs, because doInBackground and the handler both call
        // PrefsUtils.getInstance().
        PrefsUtils.initializeInstance( getApplicationContext() );
        PrefsUtils.getInstance().setValue(
				"com.brinevan.logistics.showUpdated", true);
        new GetDataTask().execute();
    }
	
    public String getSessionId() {
        return sessionId;
    }
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
    public CookieStore getCookie() {
        return cookies;
    }
    public void setCookie(CookieStore cookieStore) {
        cookies = cookieStore;
    }
	 private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		      @Override
			  protected String[] doInBackground(Void... params) {
				 
	    	  PrefsUtils prefsUtils = PrefsUtils.getInstance();
	    	  String un = prefsUtils.getValueFromKey("com.brinevan.logistics.user.name");
	    	  String pwd = prefsUtils.getValueFromKey("com.brinevan.logistics.password");
	    	  // Login is tried only when both the user name and password are non-blank. Otherwise
	    	  // the task goes straight to loading districts.
	    	  if( un !=null && !"".equals(un.trim())
	    			  && pwd !=null && !"".equals(pwd.trim()) ){
	    		  String machineNum = Tools.getMachineNum(OrderSteel.this) ;
	    		  String url = Config.getInstance().getAppLogin(un, pwd, machineNum, "");
	    		  // When offline, no login thread starts and onDoLogin stays false.
	    		  if (Tools.isNetworkConnected(OrderSteel.this)) {
	    			onDoLogin = true ;
	      			GetDataThread mThread = new GetDataThread(OrderSteel.this,
	      					mHandler, url,new AppLoginData(), true);
	      			mThread.start();
	      		} 
	    	  }
	    	  System.out.println("-----------------exec start :"+SystemClock.currentThreadTimeMillis());
	    	  // District data loads on the task's worker thread whether or not a login started.
	    	  // onPostExecute then sets StrJson.isExceFinsh on the main thread.
	    	  StrJson.getHotDistricts(OrderSteel.this) ;
	    	  StrJson.getAllDistricts(OrderSteel.this);
		          return null;
		      }
		      @Override
			  protected void onPostExecute(String[] result) {
		 
		    	  StrJson.isExceFinsh = true ;
		    	  System.out.println("-----------------exec finsh :"+SystemClock.currentThreadTimeMillis());
		         
		      }
	  }
	 @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case Constants.MSG_NET_NOT_CONNECTED:
					setSessionId( null );
					break ;
				case Constants.HAND_GET_DATA_SUCCESS:  
					AppLoginData applogin=(AppLoginData) msg.obj;
					PrefsUtils prefsUtils = PrefsUtils.getInstance();
					// Flag "0" marks the binding "f" and clears the session without saving any
					// profile fields.
					if("0".equals(applogin.getFlag())){
						prefsUtils.setValue("com.brinevan.logistics.iphone.banding", "f");
						setSessionId( null );
						break;
					}
					if( applogin != null ){
						// When a password change is forced, the session is cleared and the profile
						// is not saved.
						if( "1".equals(applogin.getForceChangePwd()) ){ 
							setSessionId( null ) ;
							break ;
						}
					}
                    Toast.makeText(OrderSteel.this, "已登录.", Toast.LENGTH_LONG).show();
					
					
					prefsUtils.setValue("com.brinevan.logistics.userId", applogin.getUserId());
					prefsUtils.setValue("com.brinevan.logistics.customerid", applogin.getCustomerId());
					prefsUtils.setValue("com.brinevan.logistics.customername", applogin.getCustomerName());
					prefsUtils.setValue("com.brinevan.orde.userTaxName",
							applogin.getInvoiceCompanyName());
					prefsUtils.setValue("com.brinevan.orde.userTaxNum",
							applogin.getInvoiceTax());
					prefsUtils.setValue("com.brinevan.logistics.name", applogin.getUserName());
					// The signature and picture path saved here are the same keys MyDataActivity
					// reads to prefill its screen.
					prefsUtils.setValue("com.brinevan.orde.userSign", applogin.getSignature());
					prefsUtils.setValue("com.brinevan.orde.userImgUrl",
							 applogin.getHeadImgUrl());

					prefsUtils.setValue("com.brinevan.logistics.iphone.banding", "t");
					break;
				case Constants.HAND_GET_DATA_FAIL:
					// A failure that carries an object clears the saved password. On the next
					// start doInBackground then sees a blank password and skips auto-login.
					if(msg.obj != null ){
						PrefsUtils.getInstance().setValue("com.brinevan.logistics.password","");
					}
					break;
				default:
					setSessionId( null ) ;
					break;
				}
				// Every branch, default included, falls through to here, so any reply ends the
				// pending-login state.
				onDoLogin = false ;	
			};
		};
}
