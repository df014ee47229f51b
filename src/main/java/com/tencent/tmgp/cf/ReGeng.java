/*
 * Fetches a JSON list of file entries and downloads each listed file under a caller-given folder
 * on a background thread. DoReGeng stores the folder in SaveFilePath and starts runnable, which
 * calls ReGengDownLoad. That method gets the list from DownLoadConfig, which falls back to a local
 * json.txt, and passes each entry that passes isInsideFolder to DownLoadFile. Every path is built
 * from SaveFilePath, so DoReGeng must set it before the other methods run. When the work ends,
 * with or without an exception, handler receives a "done" message.
 */
package com.tencent.tmgp.cf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReGeng
{
    private String SaveFilePath;

    /*
    * 配置文件格式
    * 下載路徑 存儲路徑
    * */
    String json = "[\n" +
            "    {\n" +
            "        \"id\": 1,\n" +
            "        \"Url\": \"http://files.example/sample/f1.jpg\",\n" +
            "        \"SavePath\": \"金鱼1\",\n" +
            "    },\n" +
            "    {\n" +
            "        \"id\": 2,\n" +
            "        \"Url\": \"http://files.example/sample/f2.jpg\",\n" +
            "        \"SavePath\": \"金鱼2\",\n" +
            "    }\n" +
            "]";

    /**
     * 下載回調
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only logs the value; runnable sends "done" on every run, so this marks the end of a
            // run, not success.
            String result = msg.getData().getString("value");
            Log.i("knight", "Result-->" + result);
        }
    };
    /**
     * 執行下載方法
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Exceptions are printed and swallowed so the done message below is still sent.
                ReGengDownLoad();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("value", "done");
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    /**
     * 按配置下載文件
     */
    public void ReGengDownLoad() {
        String ReGengJson = DownLoadConfig();
        Log.i("knight", "ReGengJson " + ReGengJson);
        if(ReGengJson != null) {
            try {
                JSONArray jsonArray = new JSONArray(ReGengJson);
                Log.i("knight", "jsonArray.length() " + jsonArray.length());
                // A non-object element makes getJSONObject throw JSONException, which ends the
                // whole loop, so later entries are not downloaded.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    if (json != null) {
                        json.optInt("id");
                        String Url = json.optString("Url");
                        String SavePath = json.optString("SavePath");
                        // split drops trailing empty strings, so "a/b/" gives ["a","b"] and the
                        // name "b". A Url made only of slashes gives an empty array, so the entry
                        // is skipped. A missing Url gives "" and an empty file name.
                        String[] urlParts = Url.split("/");
                        if(urlParts.length > 0) {
                            String fileName = urlParts[urlParts.length - 1];
                            String TargetDir = SaveFilePath + "/" + SavePath + "/";
                            // Rejects entries whose SavePath or name climbs out of SaveFilePath;
                            // for example, SavePath "../x" canonicalizes to a sibling of the base
                            // folder and is skipped.
                            if (!isInsideFolder(SaveFilePath + "/", TargetDir, fileName)) {
                                Log.e("knight", "Skip entry outside save folder: " + SavePath + " " + fileName);
                                continue;
                            }
                            DownLoadFile(Url, TargetDir, fileName);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Canonicalizes both paths so ".." segments are resolved before the prefix test; any
     * IOException counts as outside.
     */
    private static boolean isInsideFolder(String base, String dir, String name) {
        try {
            String basePath = new File(base).getCanonicalPath();
            // The trailing separator keeps a base of /a/b from matching /a/bc.
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
            String target = new File(dir, name).getCanonicalPath();
            return target.startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 開始下載函數
     */
    public void DoReGeng(String Path) {
        // Set before the thread starts, because ReGengDownLoad and DownLoadConfig read it.
        SaveFilePath = Path;
        Log.i("knight", "SaveFilePath-->" + SaveFilePath);
        new Thread(runnable).start();
    }

    /**
     * 下載配置文件
     */
    public String DownLoadConfig() {
        String CDN = "http://dl.example/cfm/CFMRGX/Test/Hotfix.txt";
        String restult= null;
        restult = new HttpDownload().download(CDN);
        // A null or empty download result falls back to the local copy.
        if(restult == null || restult.length() == 0) {
            StringBuffer sb = new StringBuffer();
            BufferedReader reader = null;
            try {
                // The name is appended to SaveFilePath with no separator, so the folder string
                // must end with one for the file to sit inside it.
                String filePath = SaveFilePath + "json.txt";
                Log.e("knight", "Json Get " + SaveFilePath);
                FileInputStream fis = new FileInputStream(filePath);
                reader = new BufferedReader(new InputStreamReader(fis));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined without newlines, which JSON parsing tolerates between
                    // tokens.
                    sb.append(line);
                }
                Log.e("knight", "Json Get " + sb.toString());
                restult = sb.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Stays null when the download gave null and the file could not be read, and
        // ReGengDownLoad then does nothing. An empty string instead makes the JSONArray
        // constructor throw, which is caught there.
        return restult;
    }

    /**
     * 下載
     */
    public void DownLoadFile(String urlStr, String SavePath, String fileName) {
        Log.i("knight", "urlStr " + urlStr + " SavePath " + SavePath + " fileName " + fileName);
        new HttpDownload().downlaodFile(urlStr, SavePath, fileName);
    }
}
