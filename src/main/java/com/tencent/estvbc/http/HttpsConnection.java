/*
 * Opens an HttpsURLConnection for a URL string and hands it to BaseConnection; failures leave it
 * null.
 */
package com.tencent.estvbc.http;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpsConnection extends BaseConnection {
	
	private HttpsURLConnection mConn = null;
	private SSLContext mSSLContext = null;
	
	public HttpsConnection(String url) {
		try {
			mSSLContext = SSLContext.getInstance("TLS");
			mSSLContext.init(null, null, null);
			URL _url = new URL(url);
			mConn = (HttpsURLConnection) _url.openConnection();
			// This replaces the process-wide default socket factory with one from a TLS context
			// built with the default key and trust managers.
			HttpsURLConnection.setDefaultSSLSocketFactory(mSSLContext.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected HttpURLConnection getURLConnection() {
		return mConn;
	}
	

}
