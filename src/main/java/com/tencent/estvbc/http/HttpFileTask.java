/*
 * Downloads a URL's body as bytes on whatever thread runs it and reports the outcome to an
 * HttpFileCallback. run calls doRequestSync, which picks an HTTPS or plain connection by URL
 * prefix and lets BaseConnection.download fill a ByteArrayWrap. It then packs the bytes, success
 * flag, status code and message into an HttpFileResponse. Callbacks fire directly on the running
 * thread, not on the main thread.
 */
package com.tencent.estvbc.http;

import com.tencent.estvbc.utils.L;

public class HttpFileTask implements Runnable {
	
	private static final String TAG = "bcsdk_HttpFileTask";
	private static final boolean DEBUG = true;
	private String mUrl;
	private HttpFileCallback mCallback;
	
	public HttpFileTask(String url, HttpFileCallback callback) {
		this.mUrl = url;
		this.mCallback = callback;
	}

	@Override
	public void run() {
		try {
			// Success follows the download result, not the status code, so a non-200 reply still
			// reaches onSuccess if download returned true.
			final HttpFileResponse rsp = doRequestSync(mUrl);
			if (rsp.result) {
				onSuccess(rsp.file);
			} else {
				onFail(rsp.code, rsp.msg);
			}
		} catch (Throwable e) {
			onFail(-1, "inner error");
			e.printStackTrace();
		}
	}
	
	private void onSuccess(byte[] rsp) {
    	if (mCallback == null) {
    		return;
    	}
    	mCallback.onSuccess(rsp);
    }
    
    private void onFail(int code, String msg) {
    	if (mCallback == null) {
    		return;
    	}
    	mCallback.onFail(code, msg);
    }	
	
	public HttpFileResponse doRequestSync(String url) {
		BaseConnection conn = getConnection(url);
		ByteArrayWrap outData = new ByteArrayWrap();
		
		boolean result = executeRequest(url, outData, conn);
		HttpFileResponse rsp = new HttpFileResponse();
		rsp.file = outData.data;
		rsp.result = result;
		rsp.code = conn.getResponseCode();
		rsp.msg = conn.getResponseMessage();

		if (conn.getResponseCode() != 200) {
			if (DEBUG) L.e(TAG, "Code:" + conn.getResponseCode() + ";Messag:" + conn.getResponseMessage());
		}
		return rsp;
	}
	
	private BaseConnection getConnection(String url) {
		BaseConnection conn = null;
		if (url.startsWith("https:")) {
			conn = new HttpsConnection(url);
		} else {
			conn = new HttpConnection(url);
		}
		return conn;
	}
	
	private boolean executeRequest(String url, ByteArrayWrap wrap, BaseConnection conn) {
		if (DEBUG) L.w(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		if (DEBUG) L.w(TAG, "File url:" + url);
		if (DEBUG) L.w(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		boolean result = conn.download(wrap);
		if (DEBUG) L.w(TAG, "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
		if (DEBUG) L.w(TAG, "Result:" + result);
		if (DEBUG) L.w(TAG, "Code:" + conn.getResponseCode());
		if (DEBUG) L.w(TAG, "Message:" + conn.getResponseMessage());
		if (DEBUG) L.w(TAG, "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
		return result;
	}
	
}
