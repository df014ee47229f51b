/*
 * Fetches a URL either as text joined into one string or into a file written through FileUtil;
 * each request overwrites the url field.
 */
package com.tencent.tmgp.cf;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HttpDownload {

	private URL url = null;
	private final String TAG = "TAG";
	
	/**
	 * Returns null only for a non-HTTP URL; on an IOException it returns whatever was read so far,
	 * which may be an empty string.
	 */
	public String download(String urlStr) {
		
		StringBuffer sb = new StringBuffer();
		Log.i("knight","ReGengJson "+ urlStr);
		String line = "";
		BufferedReader buffer = null;
		try {
			url = new URL(urlStr);
			URLConnection conn = url.openConnection();
			if(!(conn instanceof HttpURLConnection))
			{
				 Log.e("knight","Url fail " + url.toString());
				 return null;
			}
			HttpURLConnection urlConn = (HttpURLConnection) conn;
			// 使用IO流读取数据
			buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
			while ((line = (buffer.readLine())) != null) {
				// readLine strips line endings, so lines are concatenated with no separator.
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(buffer != null)
					buffer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Log.e("knight","Json Get " + sb.toString());
		return sb.toString();
	}

	/**
	 * Returns 1 without downloading when Path+filename already exists, -1 when the stream cannot
	 * be opened or written, and 0 after a successful write.
	 */
	public int downlaodFile(String urlstr,String Path,String filename)
	{
		InputStream input = null;
		File resultFile = null;
		try {
			FileUtil fileUtil = new FileUtil();
			if(!fileUtil.isFileExist(Path+filename)){
				input = getInputStearmFormUrl(urlstr);
				resultFile =  fileUtil.write2SDFromInput(Path,filename, input);
				if(resultFile == null)
					return -1;
			}
			else
				return 1;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		} finally{
			try{
				// The stream is closed here because write2SDFromInput does not close it.
				if(input != null)
				 input.close();
				}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	public InputStream getInputStearmFormUrl(String urlStr)throws IOException {
		url = new URL(urlStr);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		if (connection != null) {
			return connection.getInputStream();
		}
		return null;
	}
}
