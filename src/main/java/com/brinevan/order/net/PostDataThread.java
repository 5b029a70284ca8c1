/*
 * Sends a text payload to a fixed GPS endpoint as a gzip-compressed, chunked HTTP POST on its own
 * thread, and reports the outcome to the caller's Handler. run() first builds the compressed body;
 * if that fails it posts MSG_EXCEPTION with IO_ERR and stops before any network call. Otherwise it
 * executes the request and maps the result to a message: status 200 gives HAND_GET_DATA_SUCCESS,
 * any other status gives HAND_GET_DATA_FAIL, and exceptions give MSG_EXCEPTION with a text from
 * Constants. isRunning() lets callers see whether a run is in progress.
 */
package com.brinevan.order.net;

import android.os.Handler;
import android.os.Message;

import com.brinevan.order.util.Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;

public class PostDataThread extends Thread {

	private String mContent;
	private Handler mHandler;
	private String mGPSUrl="http://app.gps-service.example/lp/gps";
	
	/**
	 * Set to true at the start of run() and back to false by the compression failure branch or the
	 * finally block, so isRunning() is only true while a post is under way.
	 */
	private Boolean isRun;
	
	public PostDataThread(String content,Handler handler) {
		this.mContent=content;
		this.mHandler=handler;
		this.isRun=false;
	}

	public boolean isRunning(){
		return this.isRun;
	}
	
	@Override
	public void run() {
		super.run();
		isRun=true;
		HttpClient httpClient=new HttpClient();
		// Waits at most 15 seconds (15*1000 ms) to obtain a connection from the connection
		// manager.
		httpClient.getParams().setConnectionManagerTimeout(15*1000);
		PostMethod postMethod=new PostMethod(mGPSUrl);
		
		// A chunked body means no Content-Length is sent; the headers below tell the server that
		// the body is gzip data.
		postMethod.setContentChunked(true);
		postMethod.addRequestHeader("Accept", "text/plain");
		postMethod.setRequestHeader("Content-Encoding","gzip");
		postMethod.setRequestHeader("Transfer-Encoding", "chunked");
		
		// gzip-compress the content as the request body
		try {
			ByteArrayOutputStream bos=new ByteArrayOutputStream();
			// The payload is encoded as UTF-8 before compression, matching the charset declared in
			// the entity's content type.
			bos.write(mContent.getBytes(Charset.forName("UTF-8")));
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
			GZIPOutputStream gzos=new GZIPOutputStream(baos);
			bos.writeTo(gzos);
			// finish() writes the gzip trailer into baos; toByteArray() without it would return an
			// incomplete gzip stream.
			gzos.finish();
			ByteArrayRequestEntity entity=new ByteArrayRequestEntity(baos.toByteArray(), "text/plain; charset=utf-8");
			postMethod.setRequestEntity(entity);
		} catch (IOException e) {
			Message msg=Message.obtain();
			msg.what=Constants.MSG_EXCEPTION;
			msg.obj=Constants.IO_ERR;
			mHandler.sendMessage(msg);
			isRun=false;
			return;
		}
		
		try {
			int httpCode=httpClient.executeMethod(postMethod);
			Message msg=Message.obtain();
			// Only 200 counts as success; for example, 204 or 500 both produce HAND_GET_DATA_FAIL.
			if(HttpStatus.SC_OK==httpCode){
				msg.what=Constants.HAND_GET_DATA_SUCCESS;
				mHandler.sendMessage(msg);
			}else {
				msg.what=Constants.HAND_GET_DATA_FAIL;
				mHandler.sendMessage(msg);
			}
		} catch (HttpException e) {
			Message msg=Message.obtain();
			e.printStackTrace();
			msg.what=Constants.MSG_EXCEPTION;
			msg.obj=Constants.EXCEPTION_ERR;
			mHandler.sendMessage(msg);
			return;
		} catch (IOException e) {
			Message msg=Message.obtain();
			msg.what=Constants.MSG_EXCEPTION;
			msg.obj=Constants.IO_ERR;
			mHandler.sendMessage(msg);
			return;
		}catch(Exception e){
			Message msg=Message.obtain();
			msg.what=Constants.MSG_EXCEPTION;
			msg.obj=Constants.EXCEPTION_ERR;
			mHandler.sendMessage(msg);
			return;
		}finally{
			// finally runs even after the returns in the catch blocks, so the flag is cleared and
			// the connection released whatever the request outcome.
			isRun=false;
			postMethod.releaseConnection();
		}
	}

}
