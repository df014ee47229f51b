/*
 * Runs one remote signal command. The constructor copies the incoming message into data and fills
 * result with empty report fields. checkParamValid vets the message, and executeTask checks the
 * control config before acting on the signal value. Two fixed codes turn the SDK debug log mode on
 * or off through a log file under the app's external files directory; any other signal goes down
 * the signal pipe callback path. Once past the first config check, a finally block writes
 * event_code and event_total_time into the report.
 */
package com.belmeno.tgpatask.transceivertool.command.pipeline;

import android.content.Context;
import android.util.Log;

import com.belmeno.tgpatask.TransceiverManager;
import com.belmeno.tgpatask.transceivertool.command.TNetCommandTask;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.constant.TaskStatus;
import com.belmeno.tgpatask.transceivertool.util.CosSigUtil;
import com.belmeno.tgpatask.transceivertool.util.FileUtil;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class SignalPipeTask extends TNetCommandTask {

    /**
     * Copies msgjson into a new data map, so keys that checkParamValid adds (sensitiveInfo) never
     * reach the caller's map. Every report key is seeded with an empty string, so the report has a
     * fixed shape even when executeTask stops early. Each task gets a fresh UUID as event_id.
     */
    public SignalPipeTask(String name, long taskID, String type, Map<String, String> msgjson, String taskScene){
        this.name = name;
        this.taskScene = taskScene;
        this.taskID = taskID;
        this.type = type;
        result = new HashMap<>();
        data = new HashMap<>();
        data.putAll(msgjson);

        result.put("taskScene", taskScene);
        result.put("taskid", String.valueOf(taskID));
        result.put("event_id", CosSigUtil.getUUID());
        result.put("event_type", name);
        result.put("client_addr", "");
        result.put("network_type", "");
        result.put("signal_name", "");
        result.put("signal_time", "");
        result.put("signal_result", "");
        result.put("event_code", "");
        result.put("event_total_time", "");
    }

    @Override
    public void executeTask() {
        // Taken before any check, so event_total_time covers the whole run, config lookups
        // included.
        long startTimeStamp = System.currentTimeMillis();
        LogUtil.i(tag, String.format(Locale.ENGLISH, "TaskId=%d Begin: msg=%s,startTimeStamp=%d", taskID, data.toString(), startTimeStamp));
        // This check sits outside the try, so when the signal pipe is switched off the finally
        // block does not run and event_code and event_total_time stay empty strings.
        if(!TransceiverManager.getInstance().getControlConfig().getSignalpipeAvailable()){
            LogUtil.d(tag, "[SignalPipeTask.executeTask] failed,callback func is closed");
            this.status = TaskStatus.FAILED.getKey();
            this.errorCode = ErrorCode.ERROR_CONFIG_FUNC_CLOSE.getKey();
            return;
        }

        try {
            // The task type must be listed in the config's released function list; otherwise the
            // task fails with the same config-closed code as the check above.
            if(!TransceiverManager.getInstance().getControlConfig().getReleaseTaskFuncList().contains(type)) {
                LogUtil.e(tag, String.format("forbidden task type %s", name));
                this.status = TaskStatus.FAILED.getKey();
                this.errorCode = ErrorCode.ERROR_CONFIG_FUNC_CLOSE.getKey();;
                return;
            }

            if (!checkOSVerion()) {
                LogUtil.e(tag, String.format(Locale.ENGLISH, "TaskId=%d Failed: CheckOSVerion fail", taskID));
                this.status = TaskStatus.FAILED.getKey();
                this.errorCode = ErrorCode.ERROR_OSVERSION_UNSUPPORT.getKey();
                return;
            }
            // executeTask does not call checkParamValid itself, so it checks for a null signal
            // here.
            String signal = data.get("signal");
            if(signal == null)
            {
                LogUtil.e(tag, String.format(Locale.ENGLISH, "TaskId=%d Failed: CheckContext fail", taskID));
                this.status = TaskStatus.FAILED.getKey();
                this.errorCode = ErrorCode.ERROR_AUTH_DECRYPT.getKey();
                return;
            }

            // Compared case-insensitively against a fixed code; a match turns SDK debug logging
            // on. Only the openSDKLogMode call is timed, so signal_time leaves out logging and
            // config work. signal_result holds that method's own code, while event_code is SUCCESS
            // either way. For example, a null app context gives signal_result set to
            // ERROR_DATA_INIT_INVALID's key but event_code set to SUCCESS's key.
            if(signal.compareToIgnoreCase("D00QPGxYAdSXy67zRwv") == 0){
                LogUtil.i(tag,String.format(Locale.ENGLISH, "TaskId=%d signalCtx=%s:sdk " + "openSDKLogMode execute begin ",taskID,signal));
                long startTime = System.currentTimeMillis();
                int openSDKLogModeResult = this.openSDKLogMode();
                long endTime = System.currentTimeMillis();
                long time = endTime - startTime;
                result.put("signal_time",String.valueOf(time));
                LogUtil.i(tag,String.format(Locale.ENGLISH, "TaskId=%d signalCtx=%s:sdk " + "openSDKLogMode execute end ",taskID,signal));
                result.put("signal_result",String.valueOf(openSDKLogModeResult));
                errorCode = ErrorCode.SUCCESS.getKey();
                result.put("client_addr", TransceiverManager.getInstance().localIp4);
                result.put("network_type", TransceiverManager.getInstance().netaccesstype);
                result.put("signal_name", signal);
                status = TaskStatus.DONE.getKey();
            }
            else if(signal.compareToIgnoreCase("D99QmaNDQhsfTUJMkWj") == 0){
                LogUtil.i( tag, String.format(Locale.ENGLISH, "TaskId=%d signalCtx=%s:sdk " + "closeSDKLogMode execute begin ", taskID, signal ));
                long startTime = System.currentTimeMillis();
                int closeSDKLogModeResult = this.closeSDKLogMode();
                long endTime = System.currentTimeMillis();
                long time = endTime - startTime;
                result.put("signal_time",String.valueOf(time));
                LogUtil.i( tag, String.format(Locale.ENGLISH, "TaskId=%d signalCtx=%s:sdk " + "closeSDKLogMode execute end ", taskID, signal));
                result.put("signal_result",String.valueOf(closeSDKLogModeResult));
                errorCode = ErrorCode.SUCCESS.getKey();
                result.put("client_addr", TransceiverManager.getInstance().localIp4);
                result.put("network_type", TransceiverManager.getInstance().netaccesstype);
                result.put("signal_name", signal);
                status = TaskStatus.DONE.getKey();
            }
            else {
                long startTime;
                long time;
                long endTime;
                // With no callback registered the task is still DONE, but signal_result and
                // event_code both carry ERROR_PROCESS_NO_CMD and signal_time is reported as 0.
                if (TransceiverManager.getInstance().signalPipeCallback == null) {
                    LogUtil.i(tag, String.format(Locale.ENGLISH, "TaskId=%d Fail:game callback unregisted ", taskID));
                    result.put("signal_time","0");
                    result.put("signal_result", ErrorCode.ERROR_PROCESS_NO_CMD.getKeyStr());
                    errorCode = ErrorCode.ERROR_PROCESS_NO_CMD.getKey();
                    result.put("client_addr", TransceiverManager.getInstance().localIp4);
                    result.put("network_type", TransceiverManager.getInstance().netaccesstype);
                    result.put("signal_name", signal);
                    status = TaskStatus.DONE.getKey();
                } else {
                    LogUtil.i(tag, String.format(Locale.ENGLISH, "TaskId=%d signalCtx=%s:game callback execute begin ", taskID, signal));
                    startTime = System.currentTimeMillis();
                    // Only building the JSON payload falls between the two timestamps.
                    // signal_result is fixed at -1 and event_code at SUCCESS.
                    JSONObject json = new JSONObject();
                    json.put("signalpipe", signal);
                    endTime = System.currentTimeMillis();
                    time = endTime - startTime;
                    result.put("signal_time",String.valueOf(time));
                    LogUtil.i(tag, String.format(Locale.ENGLISH, "TaskId=%d signalCtx=%s:game callback execute end ", taskID, signal));
                    result.put("signal_result",String.valueOf(-1));
                    errorCode = ErrorCode.SUCCESS.getKey();
                    result.put("client_addr", TransceiverManager.getInstance().localIp4);
                    result.put("network_type", TransceiverManager.getInstance().netaccesstype);
                    result.put("signal_name", signal);
                    status = TaskStatus.DONE.getKey();
                }
            }

        } catch (Exception e) {
            // Any exception, including a JSONException from json.put, marks the task FAILED with
            // the unknown-failure code. Fields already written to result keep their values.
            this.status = TaskStatus.FAILED.getKey();
            this.errorCode = ErrorCode.ERROR_TASK_FAIL_UNKNOWN.getKey();
            LogUtil.i(tag, String.format(Locale.ENGLISH, "TaskId=%d Fail:%s ", taskID, e.toString()));
        } finally {
            LogUtil.i(tag,String.format(Locale.ENGLISH, "TaskId=%d End ", taskID));
            // This also runs after the early returns inside the try, so those failure codes reach
            // event_code.
            result.put("event_code", String.valueOf(errorCode));
            long totalTime = System.currentTimeMillis() - startTimeStamp;
            result.put("event_total_time", String.valueOf(totalTime));
        }

    }


    @Override
    public boolean checkParamValid() {
        // Returns false for a null data map, a missing type key, or a signal that is absent, null,
        // empty or longer than 2048 characters. For example, a 2049-character signal fails and a
        // 1-character one passes.
        if(this.data == null){
            return false;
        }

        if(!this.data.containsKey("type")){
            return false;
        }

        if(this.data.containsKey("signal")) {
            if(this.data.get("signal")==null) {
                return false;
            } else if( this.data.get("signal") != null && ( this.data.get("signal").length() < 1 || this.data.get("signal").length() > 2048 ) ) {
                return false;
            }
        }else{
            return false;
        }
        // Absent or null sensitiveInfo becomes the empty string, so later readers always get a
        // non-null value. This is the only place checkParamValid changes data.
        if(!this.data.containsKey("sensitiveInfo")) {
            this.data.put("sensitiveInfo","");
        }else if( this.data.get("sensitiveInfo") == null ) this.data.put("sensitiveInfo","");
        return true;
    }

      /**
       * Creates the ENQSDK directory and vmpdebug.log under the external files directory. It then
       * sets the log level to 2 only if LogUtil accepts that file as a debug log file. A null app
       * context returns ERROR_DATA_INIT_INVALID before the file system is touched. Any exception
       * from the path lookup or file creation becomes ERROR_SYSTEM_IO.
       */
      private int openSDKLogMode(){
         Context _context = TransceiverManager.getInstance().getAppContext();
         if(_context == null)
         {
             return ErrorCode.ERROR_DATA_INIT_INVALID.getKey();
         }
         try
         {

             String fileDir = FileUtil.getExFileDir(_context);
             String logfilepath = String.format("%s/ENQSDK/%s", fileDir, "vmpdebug.log");
             // The directory is created first so the log file's parent exists when createFile
             // runs.
             FileUtil.createDirs(String.format("%s/ENQSDK/", fileDir));
             FileUtil.createFile(logfilepath);
             if (LogUtil.checkDebugLogFile(logfilepath)) {
                 LogUtil.d(tag, "found log file. logfile path: " + logfilepath);
                 LogUtil.setLevel(2);
             }
         }catch(Exception e){
             LogUtil.e(tag,e.toString());
             return ErrorCode.ERROR_SYSTEM_IO.getKey();
         }
         LogUtil.i(tag, "开启SDK日志模式成功");
         return ErrorCode.SUCCESS.getKey();
      }

     /**
      * Deletes the same vmpdebug.log path that openSDKLogMode creates and logs the delete result
      * at verbose level. closeAllLogMode then runs whether or not the file existed. A null context
      * returns ERROR_DATA_INIT_INVALID, and any exception becomes ERROR_SYSTEM_IO.
      */
     private int closeSDKLogMode(){
        Context _context = TransceiverManager.getInstance().getAppContext();
        if(_context == null)
        {
            return ErrorCode.ERROR_DATA_INIT_INVALID.getKey();
        }
        try {
            String fileDir = FileUtil.getExFileDir(_context);
            String logfilepath = String.format("%s/ENQSDK/%s", fileDir, "vmpdebug.log");
            File file = new File(logfilepath);
            if (file.exists()) {
                LogUtil.v(tag, String.valueOf(file.delete()));
            }
            LogUtil.closeAllLogMode();
            Log.i(tag, "Close SDK log mode success");
        }catch (Exception e) {
            LogUtil.e(tag, e.toString());
            return ErrorCode.ERROR_SYSTEM_IO.getKey();
        }
        return ErrorCode.SUCCESS.getKey();
    }

    private boolean checkOSVerion(){
        return true;
    }
}
