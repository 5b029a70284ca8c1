/*
 * Sets DefaultHttpClient's params once in the constructor: both timeouts, the header charset and,
 * when the system reports one, a default proxy route. Callers send requests through executeSafely.
 * They call close when done, which shuts down the connection manager, so the client cannot be used
 * after that.
 */
package com.brinevan.order.net;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * DefaultHttpClient that goes through the device's default proxy (if any), with connect and read
 * timeouts and UTF-8 for the request line and headers.
 */
public class ProxyHttpClient extends DefaultHttpClient {

	/**
	 * The connect timeout caps connection setup at 20 s. SOCKET_TIMEOUT caps each wait for
	 * incoming data at 30 s, not the whole transfer.
	 */
	private static final int CONNECT_TIMEOUT = 20 * 1000;
	private static final int SOCKET_TIMEOUT = 30 * 1000;

	/**
	 * The context is not used: the default proxy is read from android.net.Proxy.
	 */
	public ProxyHttpClient(Context context) {
		super();
		HttpParams params = getParams();
		HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
		HttpProtocolParams.setHttpElementCharset(params, "UTF-8");
		String proxyHost = android.net.Proxy.getDefaultHost();
		int proxyPort = android.net.Proxy.getDefaultPort();
		// A null host or a port of zero or less means no proxy is set, and the client connects
		// directly.
		if (proxyHost != null && proxyPort > 0) {
			ConnRouteParams.setDefaultProxy(params, new HttpHost(proxyHost, proxyPort));
		}
	}

	/**
	 * Executes the request; every exception reaches the caller.
	 */
	public HttpResponse executeSafely(HttpUriRequest request) throws IOException {
		return execute(request);
	}

	/**
	 * Releases the connections; declares no checked exception.
	 */
	@Override
	public void close() {
		getConnectionManager().shutdown();
	}
}
