/*
 * Runs one HTTP request off the main thread and delivers the result to an HttpCallback on the main
 * thread. run sends mParam through doRequestSync, whose overloads encode the string as UTF-8,
 * default the content type to JSON and build an anonymous HttpBasicRequest carrying the URL and
 * the task's header map. The private executeRequest stamps the request time and calls
 * BaseConnection.doRequest. The body, status code and message then go into an HttpResponse.
 */
package com.tencent.estvbc.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.estvbc.utils.L;

import java.util.Map;

public class HttpTask implements Runnable {
	
	private static final String TAG = "bcsdk_HttpTask";
	private static final boolean DEBUG = false;
	private String mUrl;
    private String mParam;
    private Map<String, String> mHeader;
    private HttpCallback mCallback;
    private Handler mHandler;
	
    public HttpTask(String url, String param, Map<String, String> header, HttpCallback callback) {
    	this.mUrl = url;
    	this.mParam = param;
    	this.mHeader = header;
    	this.mCallback = callback;
    	// Bound to the main looper, so callbacks land on the UI thread whichever thread built or
    	// runs the task.
    	this.mHandler = new Handler(Looper.getMainLooper());
    }
    
	@Override
	public void run() {
		try {
			final HttpResponse rsp = doRequestSync(mUrl, mParam);
			// Only status 200 counts as success; any other code, including other 2xx codes, goes
			// to onFail with the connection's message.
			if (rsp.code == 200) {
				onSuccess(rsp.response);
			} else {
				onFail(rsp.code, rsp.msg);
			}
		} catch (Throwable e) {
			// A thrown error is reported as code -1; onFail still posts it to the main thread.
			onFail(-1, "inner error");
			e.printStackTrace();
		}
	}
	
	private void onSuccess(final String rsp) {
    	if (mCallback == null) {
    		return;
    	}
    	mHandler.post(new Runnable() {
			@Override
			public void run() {
				mCallback.onSuccess(rsp);
			}
		});
    }
    
    private void onFail(final int code, final String msg) {
    	if (mCallback == null) {
    		return;
    	}
    	mHandler.post(new Runnable() {
			@Override
			public void run() {
				mCallback.onFail(code, msg);
			}
		});
    }
    
    public HttpResponse doRequestSync(final String url) {
    	return doRequestSync(url, null, "application/json");
    }
    
    public HttpResponse doRequestSync(final String url, final String data) {
		// A null data string makes getBytes throw; the catch leaves bytes null, so the request is
		// sent without a body.
		byte[] bytes = null;
		try {
			bytes = data.getBytes("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return doRequestSync(url, bytes, "application/json");
	}
    
    public HttpResponse doRequestSync(final String url, final byte[] data, final String contentType) {
    	final String _contentType = TextUtils.isEmpty(contentType) ? "application/json" : contentType;
    	BaseConnection conn = getConnection(url);
    	HttpBasicRequest httpBasicRequest = new HttpBasicRequest() {

			@Override
			public String getUrl() {
				return url;
			}

			@Override
			public String getContentType() {
				return _contentType;
			}

			@Override
			public Map<String, String> getHeader() {
				return mHeader;
			}

			@Override
			public HttpResponseHandler getResponseHandler() {
				return null;
			}
    		
    	};
    	if (data != null) {
    		httpBasicRequest.data = data;
    	}
    	String response = executeRequest(httpBasicRequest, conn);
    	HttpResponse httpResponse = new HttpResponse();
    	httpResponse.response = response;
    	httpResponse.code = conn.getResponseCode();
    	httpResponse.msg = conn.getResponseMessage();

    	if (conn.getResponseCode() != 200) {
    		if (DEBUG) L.e(TAG, "Code:" + conn.getResponseCode() + ";Messag:" + conn.getResponseMessage());
    	}
    	return httpResponse;
    }
    
    private void executeRequest(HttpBasicRequest httpRequest) {
		BaseConnection conn = getConnection(httpRequest.getUrl());
		String rsp = executeRequest(httpRequest, conn);
		// On a non-200 reply the handler receives the body if it is non-empty, else the status
		// message, else an empty string, so a non-200 reply never hands it null text.
		if (conn.getResponseCode() == 200) {
			HttpResponseHandler handler = httpRequest.getResponseHandler();
			handler.onResponse(conn.getResponseCode(), rsp);
		} else {
			if (TextUtils.isEmpty(rsp)) {
				if (DEBUG) L.e(TAG,  httpRequest.getClass().getName());
				if (DEBUG) L.e(TAG, "responseBody is null");
				if (TextUtils.isEmpty(conn.getResponseMessage())) {
					httpRequest.getResponseHandler().onResponse(conn.getResponseCode(), "");	
				} else {
					httpRequest.getResponseHandler().onResponse(conn.getResponseCode(), conn.getResponseMessage());
				}
			} else {
				httpRequest.getResponseHandler().onResponse(conn.getResponseCode(), rsp);
			}
		}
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
    
    private String executeRequest(HttpBasicRequest httpRequest, BaseConnection conn) {
		String url = httpRequest.getUrl();
		if (DEBUG) L.w(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		if (DEBUG) L.w(TAG, httpRequest.getClass().toString());
		if (DEBUG) L.w(TAG, url);
		if (httpRequest.getHeader()!= null) {
			for (Map.Entry<String, String> entry : httpRequest.getHeader().entrySet()) {
				if (DEBUG) L.w(TAG, entry.getKey() + " = " + entry.getValue());
			}
		}
		if (httpRequest.data != null) {
			if (DEBUG) L.w(TAG, new String(httpRequest.data));
		}
		if (DEBUG) L.w(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		// Request time is recorded in whole seconds, e.g. 12345678 ms becomes 12345.
		httpRequest.setRequestTime(System.currentTimeMillis()/1000);
		// Callers read the status code and message from conn afterwards, so conn must be the same
		// object that performed this request.
		String rsp = conn.doRequest(httpRequest);
		if (DEBUG) L.w(TAG, httpRequest.getClass().toString());
		if (DEBUG) L.w(TAG, "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
		if (DEBUG) L.w(TAG, rsp);
		if (DEBUG) L.w(TAG, String.valueOf(conn.getResponseCode()));
		if (DEBUG) L.w(TAG, conn.getResponseMessage());
		if (DEBUG) L.w(TAG, "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
    	return rsp;
    }
}
