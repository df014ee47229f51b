/*
 * Moves files to and from a remote storage service over HTTP or HTTPS. Each transfer runs on its
 * own new thread and ends by reporting a numeric result code to a caller-supplied listener. An
 * upload checks the local path through openFile and hashes the file with SHA1Utils. It then posts
 * a multipart/form-data body whose text fields come from getParamString and whose last part is the
 * raw file bytes, all separated by the shared BOUNDARY constant. A download sends an authorized
 * GET and streams a 200 response into a local file, and listeners are called on the worker thread
 * after every stream and connection has been closed.
 */
package com.tencent.av.utils;

import android.text.TextUtils;

import com.tencent.av.ptt.SHA1Utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class CosFileTransfer {
    public static final String TAG = "CosFileTransfer";

    /**
     * Separator for the multipart body. Both the Content-Type request header and every part
     * delimiter are built from this one constant, so they always match.
     */
    private static final String BOUNDARY = "----------------------------aa502a40917c";
    private static final String MULTIPART_HYPHENS = "--";

    /**
     * Result codes handed to the listeners: 0 means success and any other value is a failure.
     */
    private static final int ret_Success = 0;
    private static final int ret_Upload_Failed = 8193;
    private static final int ret_Upload_Invalid_HttpResponse = 8195;
    private static final int ret_Invalid_DownloadFileSavePath = 12289;
    private static final int ret_Invalid_HttpResponse = 12291;
    private static final int ret_Invalid_RemoteFile = 12292;
    private static final int ret_Invalid_DownloadFileUrl = 12292;

    /**
     * Receives the upload outcome on the worker thread. rspbody holds the concatenated response
     * lines only when result is 0; otherwise it is an empty string.
     */
    public interface UploadCosFileListener {
        /**
         * @param result 上传结果 0为成功 其他为failed code
         * @param rspbody 上传文件返回的body
         */
        void onCompleted(int result, String rspbody, Object userData);
    }

    /**
     * Receives the download outcome on the worker thread, together with the same userData object
     * that was given to downloadFile.
     */
    public interface DownloadCosFileListener {
        /**
         * @param result 下载结果 0为成功 其他为failed code
         */
        void onCompleted(int result, Object userData);
    }

    /**
     * 上传文件
     * @param strPath 要上传的文件路径
     * @param strUrl 要上传的url
     * @param sign 鉴权签名
     * @param maxFileSize 最大文件长度
     * @param userData 回调时带回给用户的数据
     * @param uploadCosFileListener 上传结束后的回调接口
     */
    public static void uploadFile(String strPath,
                                   String strUrl,
                                   String sign,
                                   int maxFileSize,
                                   Object userData,
                                   UploadCosFileListener uploadCosFileListener) {
        // Runs the whole upload on a fresh thread so the caller returns at once; each call starts
        // another thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as the generic failure code. Only a 200 response or a caught
                // UnknownHostException changes it, so a missing file, an out-of-range size or any
                // other IOException reports this value.
                int retCode = ret_Upload_Failed;
                File file = openFile(strPath);
                String strContent = "";
                InputStream inputStream = null;
                HttpURLConnection connection = null;
                BufferedReader bufferedReader = null;
                DataOutputStream outputStream = null;

                if (file != null) {
                    // The hash is computed before the stream is opened and is sent as the sha form
                    // field.
                    String fileSha = SHA1Utils.getFileSHA1(strPath);
                    try {
                        inputStream = new FileInputStream(file);

                        // available() on the freshly opened stream is taken as the file length. An
                        // empty file (0), or a 2048-byte file against a maxFileSize of 1024, skips
                        // the request entirely.
                        int size = inputStream.available();
                        if (size <= 0 || size > maxFileSize) {
                            QLog.e(TAG, "uploadFileImpl| file size is invalid. path="  + strPath
                                    + ", size=" + size);
                        } else {
                            URL urlObj = new URL(strUrl);

                            connection = (HttpURLConnection) urlObj.openConnection();
                            // Only HTTPS connections get the socket factory from HttpHelper; plain
                            // HTTP URLs go out with default settings.
                            if (connection instanceof HttpsURLConnection) {
                                HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;

                                if (httpsConnection != null) {
                                    httpsConnection.setSSLSocketFactory(HttpHelper.createSSLSocketFactory());
                                }
                            }

                            // Connecting may wait up to 5 seconds and each read up to 30 seconds.
                            // A timeout surfaces as an IOException and leaves the generic failure
                            // code.
                            connection.setConnectTimeout(5 * 1000);
                            connection.setReadTimeout(30 * 1000);
                            connection.setDoOutput(true);
                            connection.setDoInput(true);
                            connection.setUseCaches(false);
                            connection.setRequestMethod("POST");
                            connection.setRequestProperty("Connection", "Keep-Alive");
                            // The caller's sign is sent verbatim as the Authorization header.
                            connection.setRequestProperty("Authorization", sign);
                            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

                            outputStream = new DataOutputStream(connection.getOutputStream());

                            // Each entry becomes a separate form-data part ahead of the file.
                            // HashMap keeps no fixed order, so these parts may appear in any
                            // order.
                            Map<String, String> mapParam = new HashMap<String, String>(3);
                            mapParam.put("op", "upload");
                            mapParam.put("sha", fileSha);
                            mapParam.put("biz_attr", "");
                            // getParamString ends each field with CRLF but adds no delimiter after
                            // the last one, so the delimiter that opens the filecontent part is
                            // appended here.
                            String body = getParamString(mapParam, BOUNDARY) + MULTIPART_HYPHENS + BOUNDARY + "\r\n";

                            //filecontent
                            String pre = body + "Content-Disposition: form-data; name=\"filecontent\"; filename=\"" +  strPath + "\"\r\n";
                            // The blank line after the part headers separates them from the raw
                            // bytes. strPath is sent as the filename exactly as given, directories
                            // included.
                            pre += "Content-Type: application/octet-stream\r\n\r\n";
                            // getBytes() uses the platform default charset, so any non-ASCII
                            // characters in the path are encoded with it.
                            outputStream.write(pre.getBytes());
                            byte[] buf = new byte[1024];
                            int len;
                            // Copies the file in 1024-byte chunks, so memory use stays fixed
                            // whatever the file size.
                            while ((len = inputStream.read(buf)) != -1) {
                                outputStream.write(buf, 0, len);
                            }

                            // The leading CRLF ends the file bytes, and the trailing hyphens on
                            // the delimiter mark the end of the whole multipart body.
                            String postfix = "\r\n" + MULTIPART_HYPHENS + BOUNDARY + MULTIPART_HYPHENS + "\r\n";
                            outputStream.write(postfix.getBytes());
                            outputStream.flush();
                            // Asking for the response code sends the request and waits for the
                            // reply.
                            int rcode = connection.getResponseCode();
                            QLog.e(TAG, "uploadFileImpl|rcode=" + rcode);
                            // Only exactly 200 counts as success. Any other status, including
                            // other 2xx codes, gives ret_Upload_Invalid_HttpResponse and an empty
                            // body.
                            if (rcode == 200){
                                bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                                String line = "";
                                // readLine drops line breaks, so a multi-line response reaches the
                                // listener joined into one line.
                                while ((line = bufferedReader.readLine()) != null){
                                    strContent += line;
                                }
                                QLog.e(TAG, "uploadFileImpl|upload result=" + strContent);
                                retCode = ret_Success;
                            } else {
                                QLog.e(TAG, "uploadFileImpl|upload file failed. http response code =" + rcode);
                                retCode = ret_Upload_Invalid_HttpResponse;
                            }
                        }
                    } catch (UnknownHostException unknownHostException) {
                        // This handler must sit before the IOException one because
                        // UnknownHostException is a subclass of it. A name-lookup failure reports
                        // the same code as a bad HTTP status.
                        QLog.e(TAG, "uploadFileImpl|upload file failed. neteork is invalid.");
                        unknownHostException.printStackTrace();
                        QLog.e(TAG, unknownHostException.getMessage());
                        retCode = ret_Upload_Invalid_HttpResponse;
                    } catch (IOException exception) {
                        // Other I/O failures, including timeouts and a malformed URL, keep
                        // ret_Upload_Failed.
                        QLog.e(TAG, "uploadFileImpl|upload file failed. io exception. path=" + strPath);
                        QLog.e(TAG, exception.getMessage());
                        exception.printStackTrace();
                    } finally {
                        // Each resource is closed in its own try, so one failing close does not
                        // stop the others; the connection is disconnected last.
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                QLog.e(TAG, e.getMessage());
                            }
                        }
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException exception) {
                                exception.printStackTrace();
                                QLog.e(TAG, exception.getMessage());
                            }
                        }
                        if (bufferedReader != null) {
                            try {
                                bufferedReader.close();
                            } catch (IOException exception) {
                                exception.printStackTrace();
                                QLog.e(TAG, exception.getMessage());
                            }
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }

                // Runs once per upload, even when the file was missing, and always after the
                // finally block has released everything. strContent is empty unless the response
                // was 200.
                if (uploadCosFileListener != null) {
                    uploadCosFileListener.onCompleted(retCode, strContent, userData);
                }
            }
        }).start();
    }

    /**
     * 下载文件
     * @param strURL 下载的文件url
     * @param strLocalPath 下载后存放的路径
     * @param sign 下载的鉴权签名
     * @param userData 回调时带回给用户的数据
     * @param downloadCosFileListener 下载结束后的回调接口
     */
    public static void downloadFile(String strURL,
                              String strLocalPath,
                              String sign,
                              Object userData,
                              DownloadCosFileListener downloadCosFileListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as success, so any path that sets no error code, including a 200 response
                // with an empty body, reports 0.
                int retCode = ret_Success;
                InputStream inputStream = null;
                HttpURLConnection connection = null;
                FileOutputStream fileOutputStream = null;

                // An empty or null URL or save path is rejected before any network access;
                // TextUtils.isEmpty treats null as empty.
                if (TextUtils.isEmpty(strURL)) {
                    QLog.i(TAG, "downloadFileImpl| file url is empty.");
                    retCode = ret_Invalid_DownloadFileUrl;
                } else if (TextUtils.isEmpty(strLocalPath)) {
                    QLog.i(TAG, "downloadFileImpl| save path is empty.");
                    retCode = ret_Invalid_DownloadFileSavePath;
                } else {
                    try {
                        URL url = new URL(strURL);
                        connection = (HttpURLConnection)url.openConnection();
                        if (connection instanceof HttpsURLConnection) {
                            HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
                            if (httpsConnection != null) {
                                httpsConnection.setSSLSocketFactory(HttpHelper.createSSLSocketFactory());
                            }
                        }

                        // Unlike the upload, no connect or read timeouts are set here, so the
                        // platform defaults apply.
                        connection.setRequestMethod("GET");
                        connection.setRequestProperty("Authorization", sign);
                        connection.setRequestProperty("Connection", "Keep-Alive");
                        connection.setRequestProperty("Accept", "*/*");
                        // getResponseCode performs the request; only a 200 leads to writing the
                        // local file.
                        int rcode = connection.getResponseCode();
                        if (rcode == 200) {
                            File file = new File(strLocalPath);

                            // A missing file is created, and an existing one is truncated when the
                            // FileOutputStream opens. A later failure can therefore leave it empty
                            // or partial.
                            if (!file.exists()) {
                                file.createNewFile();
                            }

                            fileOutputStream = new FileOutputStream(file);

                            // A failure to get the body stream is caught here instead of in the
                            // outer IOException handler. It therefore reports
                            // ret_Invalid_HttpResponse rather than the save-path code, and the
                            // truncated file stays behind.
                            try {
                                inputStream = connection.getInputStream();
                            } catch (IOException e) {
                                QLog.i(TAG, "downloadFileImpl|download file failed. neteork is invalid.");
                                retCode = ret_Invalid_HttpResponse;
                                e.printStackTrace();
                            }

                            if (inputStream != null) {
                                inputStream = connection.getInputStream();
                                // Copies the body to disk in 1024-byte chunks.
                                byte[] buf = new byte[1024];
                                int len;
                                while ((len = inputStream.read(buf)) != -1) {
                                    fileOutputStream.write(buf, 0, len);
                                }
                            }
                        } else if (rcode == 404) {
                            // A 404 gets its own code; every other non-200 status is reported as a
                            // network failure.
                            QLog.i(TAG, "downloadFileImpl| remote file is not exist. url=" + strURL);
                            retCode = ret_Invalid_RemoteFile;
                        } else {
                            QLog.i(TAG, "downloadFileImpl| network invalid. url=" + strURL);
                            retCode = ret_Invalid_HttpResponse;
                        }
                    } catch (MalformedURLException e1) {
                        // A URL that cannot be parsed is reported with the remote-file code. This
                        // handler and the UnknownHostException one must precede the IOException
                        // handler, since both exceptions are subclasses of IOException.
                        QLog.i(TAG, "downloadFileImpl| remote file is not exist. url=" + strURL);
                        retCode =  ret_Invalid_RemoteFile;
                        QLog.e(TAG, e1.getMessage());
                        e1.printStackTrace();
                    } catch (UnknownHostException unknownHostException) {
                        QLog.i(TAG, "downloadFileImpl| download file failed. neteork is invalid.");
                        QLog.e(TAG, unknownHostException.getMessage());
                        unknownHostException.printStackTrace();
                        retCode =  ret_Invalid_HttpResponse;
                    } catch (IOException e2) {
                        // Any remaining I/O error, such as failing to create or write the local
                        // file or a timeout while reading, is reported as a save-path problem.
                        QLog.i(TAG, "downloadFileImpl| write file faile. path=" + strLocalPath);
                        QLog.e(TAG, e2.getMessage());
                        e2.printStackTrace();
                        retCode =  ret_Invalid_DownloadFileSavePath;
                    }
                }

                // Cleanup is not in a finally block, so it runs only when the try completes or one
                // of the three handlers catches. The file stream is closed before the network
                // stream.
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        QLog.e(TAG, e.getMessage());
                        e.printStackTrace();
                    }
                }

                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        QLog.e(TAG, e.getMessage());
                        e.printStackTrace();
                    }
                }

                if (connection != null) {
                    connection.disconnect();
                }

                // Called from the worker thread after every resource has been released.
                if (downloadCosFileListener != null) {
                    downloadCosFileListener.onCompleted(retCode, userData);
                }
            }
        }).start();
    }

    /**
     * Returns null for a null or empty path, or for a path that does not exist; uploadFile then
     * reports failure without contacting the server. A directory path passes this check.
     */
    private static File openFile(String strPath) {
        File file = null;

        if (strPath == null || strPath.equals("")) {
            QLog.i(TAG, "checkFile| filePath == null.");
        } else {
            file = new File(strPath);
            if (!file.exists()) {
                QLog.i(TAG, "checkFile| filePath is not exist. path=" + strPath);
                file = null;
            }
        }
        return file;
    }

    /**
     * Builds one form-data part per map entry: a delimiter line, a Content-Disposition header
     * naming the key, a blank line, then the value and CRLF. For example, {op=upload} yields the
     * delimiter, the header naming op, an empty line and upload. The BOUNDARY parameter shadows
     * the class constant, and a null map gives an empty string.
     */
    private static String getParamString(Map<String, String> params, String BOUNDARY) {
        String s = "";
        if (params != null) {
            for(Map.Entry<String, String> entry: params.entrySet()) {
                s += MULTIPART_HYPHENS + BOUNDARY + "\r\n";
                s += "Content-Disposition: form-data; name=\""+ entry.getKey() + "\"" + "\r\n\r\n";
                s += entry.getValue() + "\r\n";
            }
        }
        return s;
    }
}
