/*
 * Connects the Unity game to Android. onCreate runs the crash hook, the message hub, the
 * notification channel and a GL probe, then starts InitApollo once the license is accepted. The
 * public methods answer queries about the device, network, CPU, battery and input, or change the
 * UI on its own thread. Several of them report back through UnityPlayer.UnitySendMessage to
 * GameClient's OnNativeMsgRecv instead of returning a value. Delayed notifications go through
 * AlarmManager to NotificationReceiver, and their ids are kept in the DelayedNotifications
 * preferences so they can be cancelled later.
 */
package com.tencent.tmgp.cf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.input.InputManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The game's activity. The hook DoInitCrashSight is filled by the channel subclasses, and the
 * methods below are called by WeNZMessageHub.
 */
public class AFMainActivity extends ApolloPlayerActivityEx {
    private static final String tag = "AFMainActivity";
    /**
     * CreateNotificationChannel creates this channel and NotificationReceiver posts to it. On
     * Android 8 and later, a notification posted to a channel that was never created is not shown.
     */
    static final String NOTIFICATION_CHANNEL_ID = "default_channel_id";
    /**
     * CheckQBrowserValid looks for this package, and StartQBrowserDownloadApp sends its intent to
     * it.
     */
    static final String QBROWSER_PACKAGE = "com.tencent.mtt";

    protected static String PublicArea = "CN";
    protected static boolean DebugMode = false;

    /**
     * Inflated on the first showLoadingAnim and reused after that. While it is null,
     * hideLoadingAnim has nothing to hide.
     */
    private View mLoadingView;
    /**
     * Non-null exactly while it is registered with InputManager. ConnectToGamePad and
     * DisconnectToGamePad both use it as their guard.
     */
    private InputManager.InputDeviceListener mInputDeviceListener;
    /**
     * The phone-state listener writes this on the UI thread, and getSignalStrength reads it from
     * the caller's thread. It stays 0 until the first signal update arrives.
     */
    private int mSignalLevel = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The steps up to StartGLInfoProbe run on every create; only InitApollo waits for the
        // license.
        DoInitCrashSight();
        WeNZMessageHub.InitActivity(this);
        CreateNotificationChannel();
        StartGLInfoProbe();

        // Same preferences file and key that WeNZMessageHub.SetNeedShowAgreedLicenseDialog resets.
        final SharedPreferences settings = getPreferences(MODE_PRIVATE);
        // A missing key reads as 0, so the first launch shows the dialog. After agreement the key
        // is 1, and later launches go straight to InitApollo.
        if (settings.getInt("AgreedLicenseDialog", 0) == 0) {
            // The dialog is dismissed only by Yes, so the SDKs start only after consent.
            LicenseDialog.show(this, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // The flag is stored before InitApollo is called. InitApollo runs either here
                    // or in the else branch, never both in one onCreate.
                    settings.edit().putInt("AgreedLicenseDialog", 1).apply();
                    InitApollo(savedInstanceState);
                }
            });
        } else {
            InitApollo(savedInstanceState);
        }
    }

    /**
     * Empty here, so unless a subclass overrides it, this step does nothing.
     */
    protected void DoInitCrashSight() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // TssGameKeeperAdapter follows the activity lifecycle: it resumes after super.onResume and
        // pauses after super.onPause.
        TssGameKeeperAdapter.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TssGameKeeperAdapter.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WeNZMessageHub.OnDestroy();
    }

    private void CreateNotificationChannel() {
        // Creating a channel that already exists only updates its name, so repeating this on every
        // onCreate makes no duplicates.
        NotificationManagerCompat.from(this).createNotificationChannel(
                new NotificationChannelCompat.Builder(NOTIFICATION_CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                        .setName(getString(R.string.app_name))
                        .build());
    }

    /**
     * A 1x1 GL view fills the SystemInfoSurfaceRender strings. It is removed after its first frame.
     */
    private void StartGLInfoProbe() {
        // Final so that the anonymous callbacks can remove this same view.
        final GLSurfaceView glView = new GLSurfaceView(this);
        SystemInfoSurfaceRender render = new SystemInfoSurfaceRender();
        // Changes to the view hierarchy belong to the UI thread, so the removal is posted there
        // through runOnUiThread.
        render.setCallBack(new SystemInfoSurfaceRender.CallBack() {
            @Override
            public void onDrawFrame() {
                // Called on the GL thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewGroup) glView.getParent()).removeView(glView);
                    }
                });
            }
        });
        glView.setRenderer(render);
        // A 1x1 view is enough to get a GL context and one drawn frame. It is added on top of the
        // Unity content.
        addContentView(glView, new ViewGroup.LayoutParams(1, 1));
    }

    public void InitInput() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Moves focus to the Unity view so that key and controller events reach the game.
                // The calls are posted to the UI thread because callers may be on another thread.
                mUnityPlayer.setFocusable(true);
                mUnityPlayer.setFocusableInTouchMode(true);
                mUnityPlayer.requestFocus();
            }
        });
    }

    // PSS of this process, in MB
    public int getAppMemUse() {
        // Debug.getPss returns kilobytes, so 307200 KB becomes 300. The integer division drops any
        // fraction.
        return (int) (Debug.getPss() / 1024);
    }

    public String GetPackageName() {
        return getPackageName();
    }

    public String GetNetworkOperatorName() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The name can be an empty string when no operator is registered.
        return tm.getNetworkOperatorName();
    }

    /**
     * Returns one of the literals "Wifi", "2G", "3G", "4G", "5G", "None" or "Unknown".
     * WeNZMessageHub.IsUsingWifi compares the result by reference.
     */
    public String GetNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network, or one not yet connected, the result is None before any type is
        // checked.
        if (info == null || !info.isConnected()) {
            return "None";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "Wifi";
        }
        // Ethernet, Bluetooth and every other type that is neither Wi-Fi nor mobile map to
        // Unknown.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "Unknown";
        }
        // Mobile subtypes are grouped by generation: NETWORK_TYPE_HSPAP gives 3G and
        // NETWORK_TYPE_NR gives 5G. Any subtype not listed, including NETWORK_TYPE_UNKNOWN, falls
        // to the default.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "Unknown";
        }
    }

    public String GetDeviceInfo() {
        // A single line made of brand, model, release name and SDK level; on an API 33 device it
        // ends with "API 33".
        return Build.BRAND + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE + " API " + Build.VERSION.SDK_INT;
    }

    public void showLoadingAnim() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingView == null) {
                    // Inflated with no parent and added on top of the content once. Later calls
                    // only make it visible again and restart the animation.
                    mLoadingView = getLayoutInflater().inflate(R.layout.loading_frame, null);
                    addContentView(mLoadingView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                mLoadingView.setVisibility(View.VISIBLE);
                // The image in loading_frame must hold an AnimationDrawable for the cast below to
                // work.
                ImageView img = (ImageView) mLoadingView.findViewById(R.id.loadingImg);
                ((AnimationDrawable) img.getDrawable()).start();
            }
        });
    }

    public void hideLoadingAnim() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingView == null) {
                    return;
                }
                // The animation is stopped before the view is hidden. GONE keeps the view for the
                // next showLoadingAnim.
                ImageView img = (ImageView) mLoadingView.findViewById(R.id.loadingImg);
                ((AnimationDrawable) img.getDrawable()).stop();
                mLoadingView.setVisibility(View.GONE);
            }
        });
    }

    public void saveImageIntoAlbum(byte[] data) {
        // Both entry points share SaveImageAndNotify and behave the same.
        SaveImageAndNotify(data);
    }

    public void saveImageIntoAlbum2(byte[] data) {
        SaveImageAndNotify(data);
    }

    /**
     * Writes the picture as a PNG into the album and tells GameClient "Screenshot_YES" or
     * "Screenshot_NO".
     */
    private void SaveImageAndNotify(byte[] data) {
        boolean saved = false;
        // Bytes that do not decode as an image give a null bitmap. The save is then skipped and
        // Screenshot_NO is sent.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "Screenshot_" + System.currentTimeMillis() + ".png");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // RELATIVE_PATH exists only from Android 10; on earlier versions the entry is inserted
            // without it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            }
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // insert can return null, and then saved stays false.
            if (uri != null) {
                try (OutputStream out = getContentResolver().openOutputStream(uri)) {
                    // PNG is lossless, so the quality of 100 has no effect. saved is whether
                    // compress wrote the data. The stream is closed before the result goes to
                    // Unity.
                    saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.i(tag, "saveImageIntoAlbum saved = " + saved);
        UnityPlayer.UnitySendMessage("GameClient", "OnNativeMsgRecv", saved ? "Screenshot_YES" : "Screenshot_NO");
    }

    // 0-255: the window's own brightness when set, else the system setting
    public int getScreenBrightness() {
        float windowBrightness = getWindow().getAttributes().screenBrightness;
        // A negative value means the window sets no brightness of its own
        // (BRIGHTNESS_OVERRIDE_NONE is -1). Otherwise the 0.0 to 1.0 value is scaled, so 0.5 gives
        // Math.round(127.5) = 128.
        if (windowBrightness >= 0) {
            return Math.round(windowBrightness * 255);
        }
        // The system setting is already on the 0 to 255 scale; 255 is used only when it cannot be
        // read.
        return Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    public void SetBrightness(final int brightness) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Maps 0 to 255 onto the window's 0.0 to 1.0 scale, so 128 gives about 0.502. Only
                // this window changes, not the system setting, and getScreenBrightness reads the
                // value back.
                lp.screenBrightness = brightness / 255.0f;
                getWindow().setAttributes(lp);
            }
        });
    }

    private static boolean IsGamePad(InputDevice device) {
        int sources = device.getSources();
        // Each test needs every bit of the source constant, because SOURCE_GAMEPAD and
        // SOURCE_JOYSTICK both include a class bit. Matching either one is enough.
        return (sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
                || (sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK;
    }

    private static InputDevice FindGamePad() {
        // Returns the first controller in device-id order, or null when none is attached.
        for (int id : InputDevice.getDeviceIds()) {
            InputDevice device = InputDevice.getDevice(id);
            if (device != null && IsGamePad(device)) {
                return device;
            }
        }
        return null;
    }

    /**
     * Sends "GamePad_Connected" now if a controller is attached, then on every controller added,
     * and "GamePad_Disconnected" when the last one goes.
     */
    public void ConnectToGamePad() {
        // A second call returns early, so the listener is never registered twice.
        if (mInputDeviceListener != null) {
            return;
        }
        mInputDeviceListener = new InputManager.InputDeviceListener() {
            @Override
            public void onInputDeviceAdded(int deviceId) {
                InputDevice device = InputDevice.getDevice(deviceId);
                if (device != null && IsGamePad(device)) {
                    UnityPlayer.UnitySendMessage("GameClient", "OnNativeMsgRecv", "GamePad_Connected");
                }
            }

            @Override
            public void onInputDeviceRemoved(int deviceId) {
                // The removed device is already gone, so this checks what remains. Removing one of
                // two controllers sends nothing. Removing any device, even one that is not a
                // controller, sends Disconnected when no controller is left.
                if (FindGamePad() == null) {
                    UnityPlayer.UnitySendMessage("GameClient", "OnNativeMsgRecv", "GamePad_Disconnected");
                }
            }

            @Override
            public void onInputDeviceChanged(int deviceId) {
            }
        };
        InputManager im = (InputManager) getSystemService(Context.INPUT_SERVICE);
        // Callbacks arrive on the main looper, whatever thread calls this method.
        im.registerInputDeviceListener(mInputDeviceListener, new Handler(Looper.getMainLooper()));
        // Checked after registering, so a controller that was already attached is also reported
        // once here.
        if (FindGamePad() != null) {
            UnityPlayer.UnitySendMessage("GameClient", "OnNativeMsgRecv", "GamePad_Connected");
        }
    }

    public void DisconnectToGamePad() {
        if (mInputDeviceListener == null) {
            return;
        }
        InputManager im = (InputManager) getSystemService(Context.INPUT_SERVICE);
        im.unregisterInputDeviceListener(mInputDeviceListener);
        // Cleared so that a later ConnectToGamePad registers again.
        mInputDeviceListener = null;
    }

    public void VibrateGamePad() {
        InputDevice device = FindGamePad();
        if (device != null) {
            // Only the first controller found vibrates, for 200 ms, and only if it has a vibrator.
            Vibrator vibrator = device.getVibrator();
            if (vibrator.hasVibrator()) {
                vibrator.vibrate(200);
            }
        }
    }

    // "3DTouchSupported_YES" when a touch screen reports a pressure axis
    public void Req3DTouchSupportedInfo() {
        boolean supported = false;
        for (int id : InputDevice.getDeviceIds()) {
            InputDevice device = InputDevice.getDevice(id);
            // A device counts only if it is a touch screen and reports an AXIS_PRESSURE range. The
            // loop keeps going after a match, but the result does not change.
            if (device != null && (device.getSources() & InputDevice.SOURCE_TOUCHSCREEN) == InputDevice.SOURCE_TOUCHSCREEN
                    && device.getMotionRange(MotionEvent.AXIS_PRESSURE) != null) {
                supported = true;
            }
        }
        UnityPlayer.UnitySendMessage("GameClient", "OnNativeMsgRecv", supported ? "3DTouchSupported_YES" : "3DTouchSupported_NO");
    }

    private static int PendingIntentFlags() {
        // From Android 12, every PendingIntent must state its mutability, so IMMUTABLE is added
        // there. UPDATE_CURRENT replaces the extras of a matching pending intent.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : PendingIntent.FLAG_UPDATE_CURRENT;
    }

    private PendingIntent NotificationAlarmIntent(int id, String message) {
        // PendingIntent matching ignores extras and compares the component and the request code.
        // That is why cancelling can rebuild this with a null message.
        Intent intent = new Intent(this, NotificationReceiver.class);
        intent.putExtra("id", id);
        intent.putExtra("message", message);
        // The id is the request code, so each notification has its own alarm.
        return PendingIntent.getBroadcast(this, id, intent, PendingIntentFlags());
    }

    /**
     * Scheduled ids are kept in preferences, so RemoveAllNotifications also cancels alarms set by
     * an earlier run of the game.
     */
    public int AddDelayedNotification(String message, int delaySeconds) {
        SharedPreferences prefs = getSharedPreferences("DelayedNotifications", MODE_PRIVATE);
        // Ids start at 1 and only grow. RemoveAllNotifications leaves NextId as it is, so ids are
        // not reused.
        int id = prefs.getInt("NextId", 1);
        // The set that getStringSet returns must not be modified, so a copy is edited and then
        // written back.
        Set<String> ids = new HashSet<String>(prefs.getStringSet("Ids", new HashSet<String>()));
        ids.add(String.valueOf(id));
        prefs.edit().putInt("NextId", id + 1).putStringSet("Ids", ids).apply();

        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The 1000L keeps the product in long: 3600 seconds gives 3,600,000 ms from now, and large
        // delays do not overflow int. From API 19, set may deliver the alarm late.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaySeconds * 1000L, NotificationAlarmIntent(id, message));
        Log.i(tag, "AddDelayedNotification id = " + id + ", delay = " + delaySeconds);
        return id;
    }

    public void RemoveNotification(int id) {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = NotificationAlarmIntent(id, null);
        // Cancels the alarm, then the PendingIntent itself, then any notification already posted
        // under the same id.
        am.cancel(pi);
        pi.cancel();
        NotificationManagerCompat.from(this).cancel(id);

        SharedPreferences prefs = getSharedPreferences("DelayedNotifications", MODE_PRIVATE);
        Set<String> ids = new HashSet<String>(prefs.getStringSet("Ids", new HashSet<String>()));
        // Removing an id that is not stored leaves the set as it was.
        ids.remove(String.valueOf(id));
        prefs.edit().putStringSet("Ids", ids).apply();
    }

    public void RemoveAllNotifications() {
        SharedPreferences prefs = getSharedPreferences("DelayedNotifications", MODE_PRIVATE);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Each stored id is turned back into its PendingIntent so that its alarm can be cancelled.
        for (String id : prefs.getStringSet("Ids", new HashSet<String>())) {
            PendingIntent pi = NotificationAlarmIntent(Integer.parseInt(id), null);
            am.cancel(pi);
            pi.cancel();
        }
        // Only the id list is dropped; NextId keeps counting.
        prefs.edit().remove("Ids").apply();
        // cancelAll removes every notification this app has posted, including those not scheduled
        // here.
        NotificationManagerCompat.from(this).cancelAll();
    }

    /**
     * Posts a notification scheduled by AddDelayedNotification. It runs from the alarm, so it also
     * works when the game is not running.
     */
    public static class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing id reads as 0.
            int id = intent.getIntExtra("id", 0);
            String message = intent.getStringExtra("message");

            // The launcher activity of whichever channel is installed. It comes with NEW_TASK set.
            Intent openIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // The notification id is also the request code, so each notification's tap opens the
            // game through its own PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, id, openIntent, PendingIntentFlags());

            // setAutoCancel removes the notification when it is tapped. The channel exists once
            // the activity's onCreate has run at least once.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(message)
                    .setSmallIcon(R.drawable.logo)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
            NotificationManagerCompat.from(context).notify(id, builder.build());
        }
    }

    public boolean IsNeonSupported() {
        // Every 64-bit ARM CPU has NEON, so arm64-v8a gives the answer without reading any file.
        if (Arrays.asList(Build.SUPPORTED_ABIS).contains("arm64-v8a")) {
            return true;
        }
        try (BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = br.readLine()) != null) {
                // 32-bit kernels list "neon" and 64-bit kernels list "asimd" among the CPU
                // features. A file that cannot be read gives false.
                if (line.contains("neon") || line.contains("asimd")) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    // degrees C, 0 when the battery broadcast is not available
    public float GetBatteryTemperature() {
        // With a null receiver, registerReceiver registers nothing and returns the last sticky
        // battery broadcast.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 0;
        }
        // The extra is in tenths of a degree, so 325 gives 32.5. A missing extra gives 0.
        return battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0f;
    }

    private static String ReadFirstLine(String path) {
        try (BufferedReader br = new BufferedReader(new FileReader(path))) {
            // Returns null when the file cannot be read or is empty, and both callers treat null
            // as 0.
            return br.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Sum of the "cpu" line of /proc/stat, in clock ticks
    public long getTotalCPUTime() {
        String line = ReadFirstLine("/proc/stat");
        if (line == null) {
            return 0;
        }
        // For the line "cpu  100 20 300 4000", the label is skipped and the rest is summed:
        // 100+20+300+4000 = 4420.
        String[] fields = line.trim().split("\\s+");
        long total = 0;
        for (int i = 1; i < fields.length; i++) {
            total += Long.parseLong(fields[i]);
        }
        return total;
    }

    // utime + stime of this process, in clock ticks
    public long getAppProcessCPUTime() {
        String line = ReadFirstLine("/proc/" + Process.myPid() + "/stat");
        if (line == null) {
            return 0;
        }
        // The process name in brackets may hold spaces, so fields are counted after it. The first
        // one there is field 3 (state); utime and stime are fields 14 and 15.
        String[] fields = line.substring(line.lastIndexOf(')') + 2).split(" ");
        // After the cut, index 0 is field 3, so field n sits at index n-3: utime (14) at 11 and
        // stime (15) at 12. The +2 skips the ')' and the space after it.
        return Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
    }

    public void startCellInfoListener() {
        // PhoneStateListener needs a looper, so it is created on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                tm.listen(new PhoneStateListener() {
                    @Override
                    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                        // getLevel exists from API 23. Below that the level stays 0.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // getLevel runs from 0 (none or unknown) to 4 (great).
                            mSignalLevel = signalStrength.getLevel();
                        }
                    }
                }, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            }
        });
    }

    // 0-4, the latest level seen by startCellInfoListener
    public int getSignalStrength() {
        return mSignalLevel;
    }

    // 0-4
    public int getWifiSignalStrength() {
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The RSSI in dBm is mapped onto 5 buckets, which gives 0 to 4.
        return WifiManager.calculateSignalLevel(wm.getConnectionInfo().getRssi(), 5);
    }

    public boolean CheckQBrowserValid() {
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, and
            // that is the only case that returns false.
            getPackageManager().getPackageInfo(QBROWSER_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void DownloadQBrowser() {
        // Opens the download page in whatever app handles ACTION_VIEW for web links.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://browser.example/download")));
    }

    public void StartQBrowserDownloadApp() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://game.example/download"));
        // setPackage limits the intent to the QBROWSER_PACKAGE app, so it resolves only when that
        // app is installed, which CheckQBrowserValid tests.
        intent.setPackage(QBROWSER_PACKAGE);
        startActivity(intent);
    }

    public boolean SetClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return false;
        }
        // The clip label is fixed, and the text replaces whatever the primary clip held before.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }

    public String GetTextFromClipboard() {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Gives an empty string, never null, when there is no clip or the clip has no items.
        if (cm == null || !cm.hasPrimaryClip() || cm.getPrimaryClip().getItemCount() == 0) {
            return "";
        }
        // coerceToText turns an item that is not text, such as a URI, into text, so even then the
        // result is a string.
        return cm.getPrimaryClip().getItemAt(0).coerceToText(this).toString();
    }
}
