/*
 * Follows the same background request-and-report flow as GetDataThread, with one difference when
 * the boolean flag is set. In that case it sends a POST through a plain DefaultHttpClient and
 * reads the session id from the response's Set-Cookie header instead of storing a fixed value.
 * Without the flag it issues a GET through ProxyHttpClient.executeSafely. Replies are parsed and
 * reported to the Handler with the same message codes, and a failed result leaves the stored
 * session id untouched.
 */
package com.brinevan.order.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.brinevan.order.activity.OrderSteel;
import com.brinevan.order.data.BaseData;
import com.brinevan.order.util.Constants;
import com.brinevan.order.util.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

public class GetDataThreadTest extends Thread {

	private static final boolean DEBUG = true;
	
	private final static String TAG = "GetDataThread";
	
	private Context mContext;
	private Handler mHandler;
	private String mUrl;

	private BaseData mData;
	/**
	 * Copied into arg1 of the success message; it stays -1 unless the int constructor set it.
	 */
	private int mWhat = -1;
	private boolean isSaveTocken = false;
	private Boolean isRun;
	
	public GetDataThreadTest(Context context, Handler handler, String url, BaseData data) {
		mContext = context.getApplicationContext();
		mHandler = handler;
		mUrl = url;

		mData = data;
		isRun = false;
		if(DEBUG)
			Log.d(TAG, "拉取数据的 URL：" + mUrl);
	}
	
	/**
	 * @param what 成功时放入消息的arg1
	 */
	public GetDataThreadTest(Context context, Handler handler, String url, BaseData data, int what) {
		mContext = context.getApplicationContext();
		mHandler = handler;
		mUrl = url;

		mData = data;
		isRun = false;
		mWhat = what;
		if(DEBUG)
			Log.d(TAG, "拉取数据的 URL：" + mUrl);
		if(DEBUG)
			Log.d(TAG, "mWhat：" + mWhat);
	}
	
	
	/**
	 * @param isSaveTocken 是否保存签名
	 */
	public GetDataThreadTest(Context context, Handler handler, String url, BaseData data, boolean isSaveTocken) {
		mContext = context.getApplicationContext();
		mHandler = handler;
		mUrl = url;

		mData = data;
		isRun = false;
		this.isSaveTocken = isSaveTocken;
	}
	
	public boolean isRunning() {
		return isRun;
	}
	
	public void run() {
		super.run();
		isRun = true;
		
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		DefaultHttpClient httpClient = null;
		HttpResponse httpResponse = null;
		InputStream inputStream = null;
		try {
		    HttpPost postRequest = null;
		    HttpGet getRequest = null;
		    //数据的获取方式，判断
		    if (isSaveTocken) { //保存签名
		    	postRequest = new HttpPost(mUrl);
		    	// Both branches assign to one DefaultHttpClient variable, so ProxyHttpClient must
		    	// be a subclass of it; the later casts depend on this choice matching
		    	// isSaveTocken.
		    	httpClient = new DefaultHttpClient();
		    } else { 
		    	getRequest = new HttpGet(mUrl);
		    	httpClient = new ProxyHttpClient(mContext);
		    }    
		    if (isSaveTocken) { //保存签名
		    	// The POST is sent without a body or parameters; only the URL reaches the server.
		    	httpResponse = httpClient.execute(postRequest);
		    	
		    } else {
		    	// This cast holds because the else branch above created a ProxyHttpClient whenever
		    	// isSaveTocken is false.
		    	httpResponse = ((ProxyHttpClient) httpClient).executeSafely(getRequest);
		    }
	    	

			// 取得服务器返回的数据
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				inputStream = httpResponse.getEntity().getContent();
				// 读取返回的内容
				byte[] postData = Tools.readStream(inputStream);
				String dataStr = new String(postData, "UTF-8");
				if(DEBUG)
					Log.d(TAG, dataStr);
				
				// Only the runtime class of the template object is used; the parsed reply replaces
				// it and is what the handler receives.
				mData = new Gson().fromJson(dataStr, mData.getClass());
				
				Message msg = Message.obtain();
				if("true".equals(mData.getResult())){
					 if (isSaveTocken) { //保存签名
						 //获取签名
						    Header seth = httpResponse.getFirstHeader("Set-Cookie");   
						    // A missing header becomes an empty string, so the parsing below needs
						    // no null check.
						    String setcookie = seth == null ? "" : seth.getValue();;//JSESSIONID=xxx; Path=/xxx
						    int start = "JSESSIONID=".length();
						    int end = setcookie.indexOf(";");
						    // For "JSESSIONID=abc; Path=/x", start is 11 and the semicolon is at
						    // 14, giving "abc". If there is no semicolon, the value runs to the
						    // end of the header. If the header does not start with JSESSIONID=, or
						    // is empty, the result is null.
						    String sessionID = setcookie.startsWith("JSESSIONID=") ? setcookie.substring(start, end < 0 ? setcookie.length() : end) : null;
						    CookieStore mCookieStore = ((DefaultHttpClient)httpClient).getCookieStore(); 
						    List<Cookie> cookies = mCookieStore.getCookies();
						    for(int i = 0; i < cookies.size(); i++){
						    	if("JSESSIONID".equals(cookies.get(i).getName())){
						    		String value = cookies.get(i).getValue();
						    		break;
						    	}
						    }
						    OrderSteel app = (OrderSteel)mContext.getApplicationContext();
						    // sessionID can be null here, so a successful reply may also clear the
						    // stored id.
						    app.setSessionId(sessionID);
						 }
					msg.what = Constants.HAND_GET_DATA_SUCCESS;
					msg.arg1 = mWhat;
					msg.obj = mData;
					mHandler.sendMessage(msg);
				} else {
					// Unlike GetDataThread, a failed result does not change the session id.
					msg.what = Constants.HAND_GET_DATA_FAIL;
					msg.obj = mData.getErrorstr();
					mHandler.sendMessage(msg);
				}
			} else {//服务器返回错误状态码
				Message msg = Message.obtain();
				msg.what = Constants.MSG_EXCEPTION;
				msg.obj = "服务器错误:" + statusCode;
				mHandler.sendMessage(msg);
			}
		} catch(ClientProtocolException e) {
			// This message carries no obj, so the handler receives a null payload for a protocol
			// error.
			mHandler.sendEmptyMessage(Constants.MSG_EXCEPTION);
		} catch(ConnectTimeoutException e) {
			Message msg = Message.obtain();
			msg.what = Constants.MSG_EXCEPTION;
			msg.obj = Constants.CONN_TIMEOUT;
			mHandler.sendMessage(msg);
		} catch(UnknownHostException e) {
			Message msg = Message.obtain();
			msg.what = Constants.MSG_EXCEPTION;
			msg.obj = Constants.UNKNOWN_HOST;
			mHandler.sendMessage(msg);
		} catch(IOException e) {
			Message msg = Message.obtain();
			msg.what = Constants.MSG_EXCEPTION;
			msg.obj = Constants.IO_ERR;
			mHandler.sendMessage(msg);
		} catch(Exception e) {
			Message msg = Message.obtain();
			e.printStackTrace();
			msg.what = Constants.MSG_EXCEPTION;
			msg.obj = Constants.EXCEPTION_ERR;
			mHandler.sendMessage(msg);
		} finally {
			// Cleared before the stream and client are closed, so isRunning can report false
			// slightly early.
			isRun = false;
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(httpClient != null)
				if (isSaveTocken) {
					// The shutdown call is chosen by the same flag that chose the client type,
					// which keeps the cast in the else branch valid.
					httpClient.getConnectionManager().shutdown();
				} else {
					((ProxyHttpClient)httpClient).close();
				}
			
		}
	}
}
