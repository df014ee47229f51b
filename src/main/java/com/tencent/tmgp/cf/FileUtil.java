/*
 * Creates directories and files by path and copies an input stream into a file, deleting the file
 * if copying fails.
 */
package com.tencent.tmgp.cf;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
	private String SDPATH;
	public FileUtil() {
	}
	public String getSDPATH(){
		return SDPATH;
	}
	public FileUtil(String path) {
		//得到当前外部存储设备的目录( /SDCARD )，仅用于日志
		String sdPath = Environment.getExternalStorageDirectory() + "/";
		Log.i("knight", "Environment.getExternalStorageDirectory" + sdPath);
	}
	  /**
	   * 在SD卡上创建文件
	   * @throws IOException
	   */
	  public File createSDFile(String fileName) throws IOException{
	   // The boolean result of createNewFile is ignored, so an existing file is returned as is; a
	   // missing parent directory makes it throw IOException.
	   File file = new File(fileName);
	   file.createNewFile();
	   return file;
	  }
	  /** * 在SD卡上创建目录
	   * */
	  public File createDir(String dirName){
	   File dir = new File(dirName);
	   dir.setReadable(true);
	   dir.setWritable(true);
	   // mkdir creates only the last path level, and the same File is returned whether or not it
	   // was created.
	   dir.mkdir();
	   return dir;
	  }
	  /** * 判断SD卡上的文件夹是否存在 * */ 
	  public boolean isFileExist(String path) {
	   File file = new File(path);
	   file.setReadable(true);
	   file.setWritable(true);
	   return file.exists();
	   
	  }
	  /**
	   * The target is path + fileName with no separator inserted, so path must end in one: "/a/b/"
	   * and "x.bin" give "/a/b/x.bin". Returns null for null input or any IOException, and leaves
	   * the input stream open for the caller to close.
	   */
	  public File write2SDFromInput(String path,String fileName,InputStream input){
	   File file = null;
	   OutputStream output = null;

	   if(input == null){
		   return null;
	   }
	    try{
			Log.i("knight", "Save File Path-->" + path + " File Name " + fileName);
			createDir(path);
	    	file = createSDFile(path + fileName);
	    	output = new FileOutputStream(file);
	    	byte buffer [] = new byte[4 * 1024];
	    	int len;
	    	// Copies in 4 KiB chunks until read returns -1, flushing after each chunk.
	    	while((len = input.read(buffer)) != -1){
		    	output.write(buffer, 0, len);
		    	output.flush();
	    	}
	    }catch (IOException e) {
	    	e.printStackTrace();
	    	// A partly written file is not kept, so the caller sees the failure and a later
	    	// download does not take it for a finished one.
	    	if(file != null)
	    		file.delete();
	    	file = null;
	    }
	    finally{
	     try{
	    	 if(output != null)
	    		 output.close();
	     }
	     catch (IOException e) {
	    	 e.printStackTrace();
	     }
	    }
	    return file;

	  }
}
