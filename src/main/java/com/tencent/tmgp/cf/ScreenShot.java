/*
 * Detects device screenshots and reports each one to the Unity side as a
 * "TriggerPhoneScreenCapture" message sent to the GameClient object. register picks one detection
 * path. On API 34+ with an Activity available, it registers the platform screen-capture callback
 * through reflection. Otherwise it watches the internal and external image MediaStore tables on a
 * background HandlerThread and also puts FileObservers on common screenshot folders. Every path
 * funnels into sendScreenshotMessage, whose timestamp and last-path fields suppress repeats.
 * unregister tears down whichever path the flag records as installed, so it must be called on the
 * same singleton that register used.
 */
package com.tencent.tmgp.cf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * 截屏通知帮助类
 * 
 * 截屏检测采用三种方案:
 * 1. 官方 API (Android 14+): Activity.registerScreenCaptureCallback()
 * 2. ContentObserver 监听 MediaStore 数据库变化 (Android 14 以下，或官方 API 注册失败时)
 * 3. FileObserver 监听截屏目录文件变化 (与 ContentObserver 同时启用的备用方案)
 */
public class ScreenShot {

    private static final String TAG = "ScreenShot";
    /**
     * Created lazily by getInstance and shared by every caller, since the constructor is private.
     */
    private static ScreenShot mInstance;
    
    // 查询媒体库时需要的字段
    private static final String[] MEDIA_PROJECTIONS = {
        MediaStore.Images.ImageColumns.DATA,
        MediaStore.Images.ImageColumns.DATE_TAKEN,
        MediaStore.Files.FileColumns.DATE_ADDED
    };
    
    // 截屏关键字（路径中包含任一关键字即视为截屏）
    private static final String[] KEYWORDS = {
        // 通用英文
        "screenshot", "screen_shot", "screen-shot", "screen shot",
        "screencapture", "screen_capture", "screen-capture", "screen capture",
        "screencap", "screen_cap", "screen-cap", "screen cap",
        "screentshot", "screentshots",
        // 中文
        "截屏", "截图", "屏幕截图", "屏幕快照",
        // 文件名前缀
        "screenshot_", "screen_", "capture_", "shot_",
    };

    // FileObserver 需要监听的截屏目录（多个常见目录）
    private static final String[] SCREENSHOT_DIRS = {
        "Pictures/Screenshots",
        "DCIM/Screenshots",
        "Pictures/Screenshot",
        "DCIM/Screenshot",
        "截屏",
        "Pictures/截屏",
        "DCIM/截屏",
    };

    // 上下文
    private Context mContext;
    /**
     * Needed only for the API 34+ callback, which is registered on an Activity rather than on the
     * application context.
     */
    private Activity mActivity;

    // ContentObserver 相关字段
    private ContentResolver mContentResolver;
    /**
     * Kept so unregisterContentObserver can pass the same observer objects back to the resolver.
     */
    private MediaContentObserver mInternalObserver;
    private MediaContentObserver mExternalObserver;
    private HandlerThread mHandlerThread;
    
    // FileObserver 列表
    private final List<FileObserver> mFileObservers = new ArrayList<>();
    
    // Android 14+ 官方 API 使用的回调对象
    private Object mScreenCaptureCallback = null;
    /**
     * Set only when the reflective registration succeeded. unregister reads it to choose which
     * teardown to run, so it must match what register actually installed.
     */
    private boolean mUseScreenCaptureCallback = false;
    
    // 防重复：记录上次触发的时间
    private long mLastTriggerTime = 0;
    /**
     * Any detection within 5000 ms of the last one sent is dropped. For example, a trigger at
     * 12000 ms after one sent at 8000 ms has a gap of 4000 ms and is skipped.
     */
    private static final long DEBOUNCE_INTERVAL_MS = 5000;
    
    // 防重复：记录上次截屏的文件路径
    private String mLastScreenshotPath = "";
    
    // 权限请求标志
    private boolean mPhotoPermissionRequested = false;

    // ─────────────────────────────────────────────────────────────────────
    // 单例
    // ─────────────────────────────────────────────────────────────────────

    public static ScreenShot getInstance() {
        if (mInstance == null) {
            synchronized (ScreenShot.class) {
                // Re-checked inside the lock so that two threads which both saw null do not each
                // build an instance.
                if (mInstance == null) {
                    mInstance = new ScreenShot();
                }
            }
        }
        return mInstance;
    }

    private ScreenShot() {
        // 空构造函数
    }

    // ─────────────────────────────────────────────────────────────────────
    // 注册/注销
    // ─────────────────────────────────────────────────────────────────────

    /**
     * 注册截屏监听
     */
    public void register(Context context) {
        // A null context returns before any field changes, so nothing is registered.
        if (context == null) {
            Log.e(TAG, "register: context is null");
            return;
        }
        // The application context is kept so that later resolver and permission calls do not hold
        // on to a short-lived context.
        mContext = context.getApplicationContext();

        // 优先使用 Activity 实例（用于 Android 14+ API）
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else {
            // Falls back to the Activity that Unity exposes. The catch lets registration continue
            // if that lookup throws, which leaves mActivity null and forces the observer path.
            try {
                mActivity = UnityPlayer.currentActivity;
            } catch (Throwable e) {
                // ignore
            }
        }

        // Android 14+ 使用官方 ScreenCaptureCallback API
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && mActivity != null) {
            // On success it returns here, so no ContentObserver or FileObserver is installed
            // alongside the platform callback.
            if (registerScreenCaptureCallback()) {
                mUseScreenCaptureCallback = true;
                Log.i(TAG, "ScreenShot registered via ScreenCaptureCallback (API 34+)");
                return;
            }
            Log.w(TAG, "registerScreenCaptureCallback failed, fallback to ContentObserver");
        }

        // Android 14 以下（或 API 34+ 但注册失败）使用 ContentObserver + FileObserver
        registerContentObserver();
    }

    /**
     * Android 14+ 官方 API 注册截屏回调
     */
    private boolean registerScreenCaptureCallback() {
        // Every step is reflective, so a missing class or method, or any exception thrown by the
        // registration itself, lands in the catch and yields false.
        try {
            // 通过反射加载 ScreenCaptureCallback，防止在低版本上崩溃
            Class<?> callbackClass = Class.forName("android.app.Activity$ScreenCaptureCallback");

            // 通过 Proxy 动态实现 ScreenCaptureCallback 接口
            Object proxy = Proxy.newProxyInstance(
                callbackClass.getClassLoader(),
                new Class[]{callbackClass},
                new InvocationHandler() {
                    // Object methods called on a proxy are also routed here. Answering hashCode
                    // and equals explicitly matters because returning null for a primitive result
                    // would throw NullPointerException when it is unboxed.
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        String methodName = method.getName();
                        if ("onScreenCaptured".equals(methodName)) {
                            Log.i(TAG, "onScreenCaptured triggered (official API)");
                            // 官方 API 触发时没有提供文件路径，path 传 null
                            sendScreenshotMessage(null);
                            return null;
                        }
                        // 处理 Object 的公共方法
                        if ("toString".equals(methodName)) {
                            return "ScreenCaptureCallbackProxy";
                        }
                        if ("hashCode".equals(methodName)) {
                            return System.identityHashCode(proxy);
                        }
                        if ("equals".equals(methodName)) {
                            // Equality is identity, so only this same proxy instance compares
                            // equal.
                            return proxy == (args != null && args.length > 0 ? args[0] : null);
                        }
                        return null;
                    }
                }
            );

            // 获取主线程 Executor
            Executor mainExecutor = mContext.getMainExecutor();

            // 通过反射调用 Activity.registerScreenCaptureCallback(Executor, ScreenCaptureCallback)
            Method registerMethod = Activity.class.getMethod(
                "registerScreenCaptureCallback",
                Executor.class,
                callbackClass
            );
            registerMethod.invoke(mActivity, mainExecutor, proxy);

            // 保存引用以便后续注销
            mScreenCaptureCallback = proxy;
            return true;

        } catch (Throwable e) {
            Log.e(TAG, "registerScreenCaptureCallback failed: " + e);
            return false;
        }
    }

    /**
     * 注册 ContentObserver（Android 14 以下使用，同时启动 FileObserver 作为备用）
     */
    private void registerContentObserver() {
        mContentResolver = mContext.getContentResolver();

        // 在独立线程中监听内部和外部存储的图片变化
        mHandlerThread = new HandlerThread("ScreenShot");
        mHandlerThread.start();
        Handler handler = new Handler(mHandlerThread.getLooper());

        mInternalObserver = new MediaContentObserver(
            MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler);
        mExternalObserver = new MediaContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler);

        // Passing true also delivers notifications for descendant URIs, such as individual image
        // rows.
        mContentResolver.registerContentObserver(
            MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, mInternalObserver);
        mContentResolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mExternalObserver);

        Log.i(TAG, "ScreenShot registered via ContentObserver");

        // 同时注册 FileObserver 作为备用方案
        registerFileObservers();
    }

    /**
     * 注册 FileObserver，监听多个常见截屏目录
     */
    private void registerFileObservers() {
        String externalDir;
        try {
            File sdRoot = Environment.getExternalStorageDirectory();
            // Falls back to the usual primary storage path when the call returns null or throws.
            externalDir = (sdRoot != null) ? sdRoot.getAbsolutePath() : "/storage/emulated/0";
        } catch (Throwable e) {
            externalDir = "/storage/emulated/0";
        }

        for (String relDir : SCREENSHOT_DIRS) {
            String dirPath = externalDir + File.separator + relDir;
            File dir = new File(dirPath);
            // Folders that do not exist at registration time are skipped, and they are never
            // watched even if they are created later.
            if (!dir.exists() || !dir.isDirectory()) {
                continue;
            }
            try {
                // FileObserver delivers onEvent on its own thread, not on the main thread.
                FileObserver observer = new FileObserver(dirPath, FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO | FileObserver.CREATE) {
                    @Override
                    public void onEvent(int event, String path) {
                        if (path == null) return;
                        // Masking with ALL_EVENTS drops flag bits such as the directory flag, so
                        // the comparisons below see only the bare event type.
                        int eventType = event & FileObserver.ALL_EVENTS;
                        if (eventType == FileObserver.CLOSE_WRITE
                                || eventType == FileObserver.MOVED_TO
                                || eventType == FileObserver.CREATE) {
                            // path is relative to the watched folder. For example,
                            // "Screenshot_1.png" in Pictures/Screenshots becomes
                            // root/Pictures/Screenshots/Screenshot_1.png.
                            String fullPath = dirPath + File.separator + path;
                            Log.d(TAG, "FileObserver onEvent: event=" + eventType + ", path=" + fullPath);

                            // 过滤掉隐藏文件和临时文件
                            if (path.startsWith(".") || path.endsWith(".tmp")) {
                                return;
                            }

                            // A new file can fire both CREATE and CLOSE_WRITE, and both pass here.
                            // The second one is then dropped by the debounce and same-path checks.
                            if (checkScreenShot(fullPath)) {
                                sendScreenshotMessage(fullPath);
                            }
                        }
                    }
                };
                observer.startWatching();
                mFileObservers.add(observer);
                Log.i(TAG, "FileObserver started for: " + dirPath);
            } catch (Throwable e) {
                Log.e(TAG, "registerFileObservers failed for " + dirPath + ": " + e);
            }
        }
    }

    /**
     * 注销截屏监听
     */
    public void unregister() {
        // The flag decides the branch, so only the mechanism that was actually installed is torn
        // down.
        if (mUseScreenCaptureCallback) {
            unregisterScreenCaptureCallback();
        } else {
            unregisterContentObserver();
        }
        // 清空防重复记录
        mLastScreenshotPath = "";
        mLastTriggerTime = 0;
    }

    /**
     * 注销 Android 14+ ScreenCaptureCallback
     */
    private void unregisterScreenCaptureCallback() {
        try {
            if (mActivity != null && mScreenCaptureCallback != null) {
                Class<?> callbackClass = Class.forName("android.app.Activity$ScreenCaptureCallback");
                Method unregisterMethod = Activity.class.getMethod(
                    "unregisterScreenCaptureCallback",
                    callbackClass
                );
                unregisterMethod.invoke(mActivity, mScreenCaptureCallback);
                Log.i(TAG, "ScreenCaptureCallback unregistered successfully");
            }
        } catch (Throwable e) {
            Log.e(TAG, "unregisterScreenCaptureCallback failed: " + e);
        } finally {
            // State is cleared even if the reflective call failed, so a later unregister does not
            // retry it.
            mScreenCaptureCallback = null;
            mUseScreenCaptureCallback = false;
        }
    }

    /**
     * 注销 ContentObserver 和 FileObserver
     */
    private void unregisterContentObserver() {
        // mContentResolver is set only by registerContentObserver, so null here means the observer
        // path was never started.
        if (mContentResolver != null) {
            try {
                mContentResolver.unregisterContentObserver(mInternalObserver);
                mContentResolver.unregisterContentObserver(mExternalObserver);
                Log.i(TAG, "ContentObserver unregistered successfully");
            } catch (Exception e) {
                Log.e(TAG, "Error unregistering ContentObserver: " + e.getMessage());
            }
            mHandlerThread.quitSafely();
        }
        // 停止所有 FileObserver
        for (int i = 0; i < mFileObservers.size(); i++) {
            try {
                mFileObservers.get(i).stopWatching();
            } catch (Throwable e) {
                Log.e(TAG, "Error stopping FileObserver: " + e);
            }
        }
        // Clearing drops the stopped observers, so a later registration starts from an empty list.
        mFileObservers.clear();
    }

    /**
     * 发送截屏消息到 Unity（带防重复机制）
     * 
     * @param path 截屏文件路径，可能为 null（官方 API 触发时路径未知）
     */
    private synchronized void sendScreenshotMessage(String path) {
        // 防重复机制：检查是否在防重复时间段内
        long currentTime = System.currentTimeMillis();
        // mLastTriggerTime starts at 0, so the first detection always passes. After that, a second
        // report within 5 seconds is discarded whatever its path.
        if (currentTime - mLastTriggerTime < DEBOUNCE_INTERVAL_MS) {
            Log.i(TAG, "Screenshot message debounced, skip");
            return;
        }
        
        // 检查是否是同一个文件路径（避免同一截屏文件重复触发）
        if (path != null && path.equals(mLastScreenshotPath)) {
            Log.i(TAG, "Same screenshot path, skip duplicate trigger");
            return;
        }
        
        // 更新防重复记录
        mLastTriggerTime = currentTime;
        // A null path from the platform callback is stored as an empty string.
        mLastScreenshotPath = (path != null) ? path : "";
        
        Log.i(TAG, "Sending TriggerPhoneScreenCapture to Unity, path=" + path);
        try {
            // The Unity message carries no path, so the receiver learns only that a capture
            // happened.
            UnityPlayer.UnitySendMessage("GameClient", "OnNativeMsgRecv", "TriggerPhoneScreenCapture");
        } catch (Exception e) {
            Log.e(TAG, "Error sending Unity message: " + e.getMessage());
        }
    }

    // ─────────────────────────────────────────────────────────────────────
    // ContentObserver 核心处理
    // ─────────────────────────────────────────────────────────────────────

    /**
     * 媒体库内容监听器，变化时查询最新图片
     */
    private class MediaContentObserver extends ContentObserver {
        /**
         * The URI this observer was registered for. Both onChange overloads query it, not the URI
         * delivered with the event.
         */
        private Uri mUri;

        MediaContentObserver(Uri uri, Handler handler) {
            super(handler);
            mUri = uri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.d(TAG, "MediaContentObserver.onChange(selfChange=" + selfChange + "): " + mUri);
            handleMediaContentChange(mUri);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            Log.d(TAG, "MediaContentObserver.onChange(selfChange=" + selfChange + ", uri=" + uri + ")");
            handleMediaContentChange(mUri);
        }
    }

    /**
     * 处理媒体库内容变化（ContentObserver 触发）
     */
    private void handleMediaContentChange(Uri contentUri) {
        // 检查存储权限
        if (!hasStoragePermission()) {
            // Without read access the query cannot return rows, so the method asks Unity once for
            // photo permission and stops. mPhotoPermissionRequested prevents a new prompt on later
            // changes until onPhotoPermissionGranted clears it.
            Log.i(TAG, "Storage permission not granted");
            if (!mPhotoPermissionRequested) {
                mPhotoPermissionRequested = true;
                try {
                    UnityPlayer.UnitySendMessage("GameClient", "OnNativeMsgRecv", "NeedOpenPhotoPerssion");
                } catch (Exception e) {
                    Log.e(TAG, "Error sending permission message: " + e.getMessage());
                }
            } else {
                Log.i(TAG, "Photo permission already requested, skip re-prompt");
            }
            return;
        }

        Cursor cursor = null;
        try {
            // Sorting by date_added in descending order puts the newest image first, and only that
            // row is inspected.
            cursor = mContentResolver.query(contentUri, MEDIA_PROJECTIONS, null, null,
                "date_added DESC");

            if (cursor == null) {
                Log.w(TAG, "handleMediaContentChange: cursor is null");
                return;
            }

            if (!cursor.moveToFirst()) {
                Log.w(TAG, "handleMediaContentChange: cursor is empty");
                return;
            }

            // 获取各列的索引
            int dataIdx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            // DATE_ADDED holds seconds since the epoch, which is the unit isTimeValid compares
            // against.
            int dateAddedIdx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED);

            // 获取行数据
            if (dataIdx >= 0 && dateAddedIdx >= 0) {
                String data = cursor.getString(dataIdx);
                long dateAdded = cursor.getLong(dateAddedIdx);
                handleMediaRowData(data, dateAdded);
            } else {
                Log.e(TAG, "Invalid column index: data=" + dataIdx + ", dateAdded=" + dateAddedIdx);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error handling media content change: " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * 处理媒体数据行
     */
    private void handleMediaRowData(String data, long dateAdded) {
        Log.d(TAG, "handleMediaRowData: path=" + data + ", dateAdded=" + dateAdded);

        // Changes that only touch older images, such as edits or deletions, are ignored because
        // the newest row is not recent.
        if (!isTimeValid(dateAdded)) {
            Log.d(TAG, "Image insert time > 5s, not a screenshot");
            return;
        }

        // 路径不匹配时每 100ms 重试一次，最多等待约 600ms
        int attempts = 0;
        // While the path does not match, it sleeps 100 ms per round and stops once attempts passes
        // 500. That is six rounds, about 600 ms, or fewer if the thread is interrupted.
        while (!checkScreenShot(data)) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
            attempts += 100;
            if (attempts > 500) {
                break;
            }
        }

        // This final check alone decides whether the message is sent.
        if (checkScreenShot(data)) {
            sendScreenshotMessage(data);
        } else {
            Log.d(TAG, "Path does not match screenshot keywords: " + data);
        }
    }

    // ─────────────────────────────────────────────────────────────────────
    // 工具方法
    // ─────────────────────────────────────────────────────────────────────

    /**
     * 判断时间是否有效（5 秒以内插入的图片才可能是截屏）
     */
    private boolean isTimeValid(long time) {
        // Converts the current time to seconds to match dateAdded. For example, now 1000 s and
        // added 996 s gives diff 4, which is accepted, while added 994 s gives 6, which is
        // rejected. The absolute value also accepts timestamps up to 5 s in the future.
        long diff = Math.abs(System.currentTimeMillis() / 1000 - time);
        Log.d(TAG, "isTimeValid: diff=" + diff + "s");
        return diff <= 5;
    }

    /**
     * 判断是否符合截屏条件（路径中是否包含截屏关键字）
     */
    private boolean checkScreenShot(String file) {
        if (file == null) {
            Log.d(TAG, "checkScreenShot: path is null");
            return false;
        }
        // Lowercasing makes the match case-insensitive, and matching is by substring.
        // "/Pictures/Screenshots/Screenshot_1.png" matches "screenshot", and a short keyword
        // matches any path that contains it, such as any name with "shot_".
        String lowerPath = file.toLowerCase();
        for (String keyword : KEYWORDS) {
            if (lowerPath.contains(keyword)) {
                Log.i(TAG, "checkScreenShot: matched keyword '" + keyword + "' in path: " + lowerPath);
                return true;
            }
        }
        Log.d(TAG, "checkScreenShot: no keyword matched for path: " + lowerPath);
        return false;
    }

    /**
     * 检查存储权限
     */
    private boolean hasStoragePermission() {
        if (mContext == null) {
            return false;
        }
        try {
            // API 33+ checks READ_MEDIA_IMAGES. Older levels accept either the read or the write
            // external-storage permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Android 13+ 需要 READ_MEDIA_IMAGES 权限
                return mContext.checkCallingOrSelfPermission(Manifest.permission.READ_MEDIA_IMAGES)
                    == PackageManager.PERMISSION_GRANTED;
            } else {
                // Android 12 及以下
                return mContext.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
                    || mContext.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
            }
        } catch (Exception e) {
            Log.e(TAG, "Error checking permission: " + e.getMessage());
            return false;
        }
    }

    // ─────────────────────────────────────────────────────────────────────
    // 权限回调
    // ─────────────────────────────────────────────────────────────────────

    /**
     * 获得相册权限后调用，重置权限请求标志以便再次提示
     */
    public void onPhotoPermissionGranted() {
        // Only clears the prompt flag. It does not re-register or re-query any observer.
        mPhotoPermissionRequested = false;
        Log.i(TAG, "onPhotoPermissionGranted: permission granted, reacting ContentObserver");
    }
}
