/*
 * Runs on its own thread. It builds the whole multipart body in memory, posts it with a
 * ProxyHttpClient, and reports through the Handler given at construction. mData is used only for
 * its runtime class, which tells Gson what type to parse the reply into. On the normal path one
 * message goes out after the reply is read. An exception before that point lands in the catch,
 * which sends UPLOAD_IMG_FAIL. The finally block closes the reply stream and the client on every
 * path.
 */
package com.brinevan.order.net;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.brinevan.order.data.BaseData;
import com.brinevan.order.util.Constants;
import com.brinevan.order.util.Tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

/**
 * Sends one file to url as a multipart/form-data POST (a single part named "file") and parses
 * the JSON reply into the class of the given data. result "true" sends UPLOAD_IMG_SUCCESS with
 * the parsed object; any other reply or any error sends UPLOAD_IMG_FAIL.
 */
public class UpLoadThread extends Thread {

	private String mFilePath;
	private String mUrl;
	private Handler mHandler;
	private BaseData mData;

	public UpLoadThread(String filePath, String url, Handler handler, BaseData data) {
		mFilePath = filePath;
		mUrl = url;
		mHandler = handler;
		mData = data;
	}

	@Override
	public void run() {
		ProxyHttpClient httpClient = null;
		InputStream inputStream = null;
		try {
			File file = new File(mFilePath);
			// The current time makes the boundary differ between uploads; the boundary must not
			// appear inside the file bytes, or the server would end the part early.
			String boundary = "----UpLoadThread" + System.currentTimeMillis();
			HttpPost post = new HttpPost(mUrl);
			ByteArrayEntity entity = new ByteArrayEntity(buildBody(file, boundary));
			entity.setContentType("multipart/form-data; boundary=" + boundary);
			post.setEntity(entity);

			// ProxyHttpClient reads the global default proxy and does not use the context.
			httpClient = new ProxyHttpClient(null);
			HttpResponse httpResponse = httpClient.executeSafely(post);
			BaseData data = null;
			// A status other than 200 leaves data null, so the check below sends UPLOAD_IMG_FAIL
			// without reading the body.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				inputStream = httpResponse.getEntity().getContent();
				String dataStr = new String(Tools.readStream(inputStream), "UTF-8");
				// Gson returns null for an empty body, which also ends in the fail message.
				data = new Gson().fromJson(dataStr, mData.getClass());
			}
			Message msg = Message.obtain();
			if (data != null && "true".equals(data.getResult())) {
				msg.what = Constants.UPLOAD_IMG_SUCCESS;
				msg.obj = data;
			} else {
				msg.what = Constants.UPLOAD_IMG_FAIL;
			}
			mHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(Constants.UPLOAD_IMG_FAIL);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (httpClient != null)
				httpClient.close();
		}
	}

	/**
	 * The file is read fully into memory and then copied into the body and its final array, so a
	 * large file is held several times over.
	 */
	private static byte[] buildBody(File file, String boundary) throws IOException {
		byte[] content;
		FileInputStream in = new FileInputStream(file);
		try {
			content = Tools.readStream(in);
		} finally {
			in.close();
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String head = "--" + boundary + "\r\n"
				+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName()
				+ "\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n";
		body.write(head.getBytes("UTF-8"));
		body.write(content);
		// The closing delimiter starts on a new line and ends with two extra dashes, which marks
		// this as the last part.
		body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		return body.toByteArray();
	}
}
