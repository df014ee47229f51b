/*
 * Opens a plain HttpURLConnection for a URL string and hands it to BaseConnection; if parsing or
 * opening fails, the connection stays null.
 */
package com.tencent.estvbc.http;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConnection extends BaseConnection {
	
	private HttpURLConnection mConn = null;

	public HttpConnection(String url) {
		try {
			URL _url = new URL(url);
			mConn = (HttpURLConnection) _url.openConnection();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected HttpURLConnection getURLConnection() {
		return mConn;
	}
	
}
