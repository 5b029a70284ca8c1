/*
 * Runs one HTTP GET on a background thread, parses the JSON reply into the same class as the
 * BaseData passed in, and reports the outcome to the caller's Handler as a Message. Each
 * constructor stores the context, handler, URL and template object. The int variant adds a tag
 * that is returned in arg1 on success, and the boolean variant makes run update the application's
 * session id. A "true" result sends HAND_GET_DATA_SUCCESS with the parsed object, any other result
 * sends HAND_GET_DATA_FAIL with its error string, and a bad status code or a caught exception
 * sends MSG_EXCEPTION.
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

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * 传送数据的类，所有BaseData的子类都继承自BaseData类，所以可以用BaseData接收
 */
public class GetDataThread extends Thread {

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
	/**
	 * Set true at the start of run and false in its finally block, so isRunning reports whether a
	 * request is in progress.
	 */
	private Boolean isRun;
	
	public GetDataThread(Context context, Handler handler, String url, BaseData data) {
		// Keeps the application context, so the thread holds no reference to the caller's own
		// context; run later casts this object to OrderSteel.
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
	public GetDataThread(Context context, Handler handler, String url, BaseData data, int what) {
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
	public GetDataThread(Context context, Handler handler, String url, BaseData data, boolean isSaveTocken) {
		mContext = context.getApplicationContext();
		mHandler = handler;
		mUrl = url;

		mData = data;
		isRun = false;
		this.isSaveTocken = isSaveTocken;
		if(DEBUG)
			Log.d(TAG, "拉取数据的 URL：" + mUrl);
	}
	
	public boolean isRunning() {
		return isRun;
	}
	
	public void run() {
		super.run();
		isRun = true;
		
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		ProxyHttpClient httpClient = null;
		HttpResponse httpResponse = null;
		InputStream inputStream = null;
		try {
			httpClient = new ProxyHttpClient(mContext);
			HttpGet getRequest = new HttpGet(mUrl);
			httpResponse = httpClient.executeSafely(getRequest);

			// 取得服务器返回的数据
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				inputStream = httpResponse.getEntity().getContent();
				// 读取返回的内容
				byte[] postData = Tools.readStream(inputStream);
				String dataStr = new String(postData, "UTF-8");
				if(DEBUG)
					Log.d(TAG, dataStr);
				
				// Only the runtime class of the object passed in is used here; Gson builds a new
				// instance from the reply, and that new instance is what goes into msg.obj.
				mData = new Gson().fromJson(dataStr, mData.getClass());
				
				Message msg = Message.obtain();
				// The result field is compared against the string "true", so a null or any other
				// value counts as failure.
				if("true".equals(mData.getResult())){
					 if (isSaveTocken) { //保存签名
						    // On success a fixed string, not a value taken from the response,
						    // becomes the session id.
						    String session_value = "0123456789abcdefghijklmn";
						    OrderSteel app = (OrderSteel)mContext.getApplicationContext();
						    app.setSessionId(session_value);
						 }
					msg.what = Constants.HAND_GET_DATA_SUCCESS;
					msg.arg1 = mWhat;
					msg.obj = mData;
					mHandler.sendMessage(msg);
				} else {
					if (isSaveTocken) { //保存签名，失败时则清空
						((OrderSteel)mContext.getApplicationContext()).setSessionId(null);
					}
					msg.what = Constants.HAND_GET_DATA_FAIL;
					msg.obj = mData.getErrorstr();
					mHandler.sendMessage(msg);
				}
			} else {//服务器返回错误状态码
				// A status other than 200, such as 404, yields MSG_EXCEPTION whose text ends in
				// ":404"; the body is not read.
				Message msg = Message.obtain();
				msg.what = Constants.MSG_EXCEPTION;
				msg.obj = "服务器错误:" + statusCode;
				mHandler.sendMessage(msg);
			}
		} catch(ClientProtocolException e) {
			// Unlike the other catches, this message carries no obj, so the handler receives a
			// null payload for this case.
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
			// Catches everything else, including a JSON parse failure or a null entity, so such
			// failures still reach the handler as MSG_EXCEPTION.
			Message msg = Message.obtain();
			e.printStackTrace();
			msg.what = Constants.MSG_EXCEPTION;
			msg.obj = Constants.EXCEPTION_ERR;
			mHandler.sendMessage(msg);
		} finally {
			// Cleared before cleanup runs, so isRunning can already report false while the stream
			// and client are still closing.
			isRun = false;
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(httpClient != null)
				httpClient.close();
			
		}
	}
}
