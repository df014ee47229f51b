/*
 * Tracks whether the app is in the foreground by polling running processes on a dedicated
 * HandlerThread, and forwards each foreground or background change to INTLSDK.Compilance.
 * initialize keeps the Application and records an initial state, then starts polling only when the
 * PARENTAL_GUIDANCE_HEARTBEAT_ENABLE config flag is true. Polling is a single LifecycleCheckTask
 * that compares a fresh check with the stored isAppInForeground, fires a callback only on a
 * change, and reposts itself every second. The chain ends once stopLifecycleCheckTask sets the
 * volatile stop flag; start and stop both remove the pending task before acting, so repeated
 * starts don't stack copies.
 */
package com.fenvitix.core.compliance;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.fenvitix.api.INTLSDK;
import com.fenvitix.foundation.INTLLog;

import java.util.List;

public class INTLParentalGuidance {
    /**
     * Delay between polls in milliseconds, the unit postDelayed expects.
     */
    private static final long LIFECYCLE_DELAY_CHECK_INTERVAL = 1000;
    private static final String PARENTAL_GUIDANCE_HEARTBEAT_ENABLE = "PARENTAL_GUIDANCE_HEARTBEAT_ENABLE";

    /**
     * Set on the first call with a non-null activity and never cleared, so later initialize calls
     * are ignored even when they pass another activity.
     */
    private boolean isInitialized = false;
    /**
     * Last observed state, written by initialize on the caller's thread and by each poll on the
     * handler thread.
     */
    private boolean isAppInForeground = false;
    private Application application = null;
    private final LifecycleCheckTask lifecycleCheckTask = new LifecycleCheckTask();
    private final Handler handler;//绑定 HandlerThread 的 Looper，对应的任务均在该线程中执行

    /**
     * Volatile because stopLifecycleCheckTask sets it on the caller's thread while run reads it on
     * the handler thread.
     */
    private volatile boolean shouldStopLifecycleCheckTask = false;


    /**
     * Each instance starts its own HandlerThread, and every task posted through handler runs on
     * its looper, one at a time.
     */
    public INTLParentalGuidance() {
        HandlerThread handlerThread = new HandlerThread("INTLParentalGuidance");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public void initialize(Activity activity) {
        try {
            INTLLog.i("INTLParentalGuidance initialize");
            if (activity == null) {
                return;
            }

            if (isInitialized) {
                return;
            }

            isInitialized = true;
            application = activity.getApplication();
            // Captured before any polling, so the first poll reports a change only if the state
            // has moved since initialize.
            isAppInForeground = checkIsAppInForeground();
            boolean enableParentalGuidanceHeartbeat = INTLSDK.Config.getBool(PARENTAL_GUIDANCE_HEARTBEAT_ENABLE, false);
            INTLLog.i(PARENTAL_GUIDANCE_HEARTBEAT_ENABLE + " status: " + enableParentalGuidanceHeartbeat);
            // With the flag off, the state is captured once and stays fixed unless
            // startLifecycleCheckTask is called directly.
            if (!enableParentalGuidanceHeartbeat) {
                return;
            }

            startLifecycleCheckTask();
        } catch (Exception e) {
            INTLLog.e("message: " + e.getMessage() + ", stacktrace: " + e.fillInStackTrace());
        }
    }

    /**
     * Looks for a process with IMPORTANCE_FOREGROUND whose name contains the app's package name or
     * the separate web-view process name. If ActivityManager is unavailable, the previous state is
     * kept; a null or empty list, or no match, gives false. An exception on one process is logged
     * and the scan goes on.
     */
    private synchronized boolean checkIsAppInForeground() {
        try {
            INTLLog.i("checkIsAppInForeground");
            ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
            boolean isActivityManagerNull = (activityManager == null);
            INTLLog.i("checkIsAppInForeground, activityManager is " + (isActivityManagerNull ? "null" : "not null"));
            if (isActivityManagerNull) {
                return isAppInForeground;
            }

            List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
            boolean isProcessInfoListNullOrEmpty = (processInfoList == null || processInfoList.isEmpty());
            INTLLog.i("checkIsAppInForeground, processInfoList is " + (isProcessInfoListNullOrEmpty ? "null" : "not null"));
            if (isProcessInfoListNullOrEmpty) {
                return false;
            }

            for (ActivityManager.RunningAppProcessInfo processInfo: processInfoList) {
                if (processInfo == null || processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    continue;
                }

                try {
                    String processName = processInfo.processName;
                    String packageName = application.getPackageName();
                    // Substring matching also accepts the package's secondary processes, e.g.
                    // package com.example.app matches process com.example.app:push.
                    if (processName.contains(packageName)) {
                        INTLLog.i("checkIsAppInForeground, process in foreground. processName: " + processName + ", packageName: " + packageName + ", webViewProcessName: " + "intl_inner_webview");
                        return true;
                    }

                    // 独立的 webview 进程 "intl_inner_webview" 在前台时也视为应用在前台
                   if (processName.contains("intl_inner_webview")) {
                        INTLLog.i("checkIsAppInForeground, process in foreground. processName: " + processName + ", packageName: " + packageName + ", webViewProcessName: " + "intl_inner_webview");
                        return true;
                    }
                } catch (Exception e) {
                    INTLLog.e("message: " + e.getMessage() + ", stacktrace: " + e.fillInStackTrace());
                }
            }
        } catch (Exception e) {
            INTLLog.e("message: " + e.getMessage() + ", stacktrace: " + e.fillInStackTrace());
        }

        return false;
    }

    public boolean isAppInForeground() {
        return isAppInForeground;
    }

    public void stopLifecycleCheckTask() {
        try {
            INTLLog.i("stopLifecycleCheckTask");
            // The flag is set before removal, so a run that removeCallbacks can no longer cancel
            // reposts at most once; the next run sees the flag and returns without reposting.
            shouldStopLifecycleCheckTask = true;
            handler.removeCallbacks(lifecycleCheckTask);
        } catch (Exception e) {
            INTLLog.e("message: " + e.getMessage() + ", stacktrace: " + e.fillInStackTrace());
        }
    }

    public void startLifecycleCheckTask() {
        try {
            INTLLog.i("startLifecycleCheckTask");
            // Cleared first, so a flag left over from an earlier stop does not make the newly
            // posted task return at once.
            shouldStopLifecycleCheckTask = false;
            handler.removeCallbacks(lifecycleCheckTask);// 先移除，再添加，避免重复入队
            handler.post(lifecycleCheckTask);
        } catch (Exception e) {
            INTLLog.e("message: " + e.getMessage() + ", stacktrace: " + e.fillInStackTrace());
        }
    }

    private void onEnterForeground() {
        try {
            INTLLog.e("onEnterForeground, isAppInForeground: " + isAppInForeground());
            INTLSDK.Compilance.onEnterForeground();
        } catch (Exception e) {
            INTLLog.e("message: " + e.getMessage() + ", stacktrace: " + e.fillInStackTrace());
        }
    }

    private void onEnterBackground() {
        try {
            INTLLog.e("onEnterBackground, isAppInForeground: " + isAppInForeground());
            INTLSDK.Compilance.onEnterBackground();
        } catch (Exception e) {
            INTLLog.e("message: " + e.getMessage() + ", stacktrace: " + e.fillInStackTrace());
        }
    }

    /**
     * Runs on the handler thread and fires a callback only on a change. For example, with true
     * stored and a check returning false, onEnterBackground is called once, and later checks that
     * return false call nothing.
     */
    private void checkLifecycle() {
        try {
            boolean previousAppInForeground = isAppInForeground;
            isAppInForeground = checkIsAppInForeground();
            if (previousAppInForeground == isAppInForeground) {
                return;
            }

            if (isAppInForeground) {
                onEnterForeground();
            } else {
                onEnterBackground();
            }
        } catch (Exception e) {
            INTLLog.e("message: " + e.getMessage() + ", stacktrace: " + e.fillInStackTrace());
        }
    }

    private void delayCheckLifecycle() {
        try {
            // 周期任务，先移除，再插入
            handler.removeCallbacks(lifecycleCheckTask);
            handler.postDelayed(lifecycleCheckTask, LIFECYCLE_DELAY_CHECK_INTERVAL);
        } catch (Exception e) {
            INTLLog.e("message: " + e.getMessage() + ", stacktrace: " + e.fillInStackTrace());
        }
    }

    /**
     * Each run checks once and then posts the next run, so returning early on the stop flag is
     * what ends the chain.
     */
    class LifecycleCheckTask implements Runnable {
        @Override
        public void run() {
            try {
                if (shouldStopLifecycleCheckTask) {
                    return;
                }

                checkLifecycle();
                // Rescheduling comes after the check, so the one-second gap is measured from the
                // end of each check.
                delayCheckLifecycle();
            } catch (Exception e) {
                INTLLog.e("message: " + e.getMessage() + ", stacktrace: " + e.fillInStackTrace());
            }
        }
    }
}
