/*
 * Static bridge between the Unity script side and Android, answering device queries (display
 * refresh rates, CPU frequency and governor, memory, disk space, network, sensors, package data)
 * and running tasks such as asset copying, zip extraction, notifications, brightness and clipboard
 * access. Most calls delegate to the activity stored by InitActivity, so InitActivity must run
 * first; several methods dereference that activity without a null check. A scheduled task compares
 * sampled CPU frequency against the cached maximum, so CacheMaxCPUFreq must run before
 * BeginCheckDeviceCondition, and OnDestroy stops that scheduler. Asynchronous results go back
 * through UnityPlayer.UnitySendMessage to the "GameClient" object's "OnNativeMsgRecv" method.
 */
package com.tencent.tmgp.cf;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class WeNZMessageHub {

    /**
     * Created eagerly when the class loads, so static methods never see a null sInstance; only its
     * mCurrentActivity field can be null.
     */
    private static WeNZMessageHub sInstance = new WeNZMessageHub();
    static final int VERSIONCODE_LOLLIPOP = 21;
    private static String TAG = "WeNZMessageHub";
    /**
     * Trimmed text from cpu0's cpuinfo_max_freq, or "N/A" after a failed read; it stays empty
     * until CacheMaxCPUFreq runs.
     */
    private static String mMaxCPUFreq = "";
    /**
     * Parsed maximum CPU frequency; it stays -1 until CacheMaxCPUFreq parses a value, and the
     * throttling task compares readings against 95% of it.
     */
    private static int mMaxCPUFreq_Int = -1;
    /**
     * Set only by InitActivity and read by nearly every delegating method; methods that skip the
     * null check throw if InitActivity has not run.
     */
    AFMainActivity mCurrentActivity;

    // 获取支持的最大刷新率
    public static int getMaxRefreshRate() {
        // Starting at 60 means the method never returns less than 60, even when no mode is
        // reported or an exception is caught.
        int maxRefreshRate = 60; // 默认值
        try {
            Activity activity = UnityPlayer.currentActivity;
            if (activity == null) {
                Log.w("RefreshRatePlugin", "GetMaxRefreshRate failed: can not find activity obj!");
                return maxRefreshRate;
            }
            // On API 30 and later only this default display's modes are scanned; older versions
            // scan every display from DisplayManager.
            Display display = activity.getWindowManager().getDefaultDisplay();
            
            // Each mode rate is truncated to an int only when it beats the current maximum, so a
            // 119.88 Hz mode yields 119, while a 60.5 Hz mode leaves the result at 60.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // API Level 30
                // Android 11+ 实现
                Display.Mode[] supportedModes = display.getSupportedModes();
                for (Display.Mode mode : supportedModes) {
                    float refreshRate = mode.getRefreshRate();
                    if (refreshRate > maxRefreshRate) {
                        maxRefreshRate = (int) refreshRate;
                    }
                }
            } else {
                // 老版本实现
                DisplayManager displayManager = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
                // A null DisplayManager leaves the default of 60 in place.
                if (displayManager != null) {
                    Display[] allDisplays = displayManager.getDisplays();
                    for (Display d : allDisplays) {
                        Display.Mode[] modes = d.getSupportedModes();
                        for (Display.Mode mode : modes) {
                            float refreshRate = mode.getRefreshRate();
                            if (refreshRate > maxRefreshRate) {
                                maxRefreshRate = (int) refreshRate;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The exception is logged and whatever maximum was found before the failure is
            // returned.
            Log.e("RefreshRatePlugin", "获取最高刷新率时出错: " + e.getMessage());
        }
        return maxRefreshRate;
    }

    /**
     * Wraps the C# exception text and stack into a RuntimeException and always throws it, after
     * rewriting the top stack frame.
     */
    public static void WGThrowException(String exception, String trace) throws Exception {
        String exceptionText = "[C# Exception: " + exception + "]\n---------------C# Crash Stack Begin-------------\n" + trace
                + "---------------C# Crash Stack End-------------\n";

        // add java stack trace
        RuntimeException ex = new RuntimeException(exceptionText);
        // modify class name, method name and line number to us for recognition purpose.
        StackTraceElement[] stackElementArray = ex.getStackTrace();

        // Element 0 is the frame of this method, since the exception was constructed here.
        String className = stackElementArray[0].getClassName();
        String methodName = stackElementArray[0].getMethodName();
        String fileName = String.format("[SSGamePluginManager.java:%d]", stackElementArray[0].getLineNumber());
        // The frame's line number becomes a random value in the range 0 to 99999.
        int lineNumber = (int) (Math.random() * 100000.0);

        stackElementArray[0] = new StackTraceElement(className, methodName, fileName, lineNumber);

        ex.setStackTrace(stackElementArray);

        throw ex;
    }

    /**
     * Must run before any method that uses sInstance.mCurrentActivity; it also loads the device
     * list, which needs the activity's assets.
     */
    public static  void InitActivity(AFMainActivity activity) {
        sInstance.mCurrentActivity = activity;

        Log.d(WeNZMessageHub.TAG, "WeNZ --- Loading device white list...");

        // Parse failures are swallowed inside LoadWhiteList, so initialization continues even if
        // the asset is missing or malformed.
        LoadWhiteList();
    }

    /**
     * Cancels the CPU-frequency check with interruption and then shuts down its scheduler; each
     * step has its own try so a failure in the first does not skip the second.
     */
    public static  void OnDestroy() {
        try{
            if(CPUFreqLimitCheckTimerTask.sHandle != null)
                CPUFreqLimitCheckTimerTask.sHandle.cancel(true);

        }catch(Exception e){
            e.printStackTrace();
        }

        // After shutdown, BeginCheckDeviceCondition sees isShutdown() and creates a new scheduler,
        // so the check can be restarted.
        try{
            if(CPUFreqLimitCheckTimerTask.sSheduler != null)
                CPUFreqLimitCheckTimerTask.sSheduler.shutdown();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Requires InitActivity to have run; there is no null check here.
     */
    public static  void InitUnityInput() {
        sInstance.mCurrentActivity.InitInput();
    }

    // 获取应用内存占用
    public static  int getAppMemUse() {
        // Delegates without a null check, so it throws if InitActivity has not run.
        return sInstance.mCurrentActivity.getAppMemUse();
    }

    /**
     * One parsed device entry from the device asset; an entry is matched by brand and model only,
     * and hardware is stored but not compared.
     */
    static
    class DeviceRank {
        public String brand;
        public String model;
        public String hardware;
        /**
         * 0 for "high", 1 for "low", 2 for "verylow", 1 for any other text; it keeps the int
         * default 0 when the devicerank tag is absent.
         */
        public int rank;
        /**
         * parseXML sets this true for each new device, so only an explicit "no" or "false" clears
         * it.
         */
        public boolean acceptAutoAdjust;
    }

    /**
     * Rebuilt by every parse and set to null again by RankDevice after each lookup, so it holds
     * data only between those two calls.
     */
    static ArrayList<DeviceRank> whiteList;

    /**
     * Opens DeviceWhiteList.xml from the APK assets and parses it into whiteList; XML and I/O
     * errors are silently dropped, leaving whiteList as the parse left it.
     */
    private static void LoadWhiteList() {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            // Requires the activity stored by InitActivity; the stream is closed only when parsing
            // finishes without throwing.
            InputStream stream = sInstance.mCurrentActivity.getApplicationContext().getAssets().open("DeviceWhiteList.xml");
            // With namespace processing off, getName() returns the raw tag text, which the
            // case-insensitive comparisons rely on.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(stream, null);
            parseXML(parser);
            stream.close();

        } catch (XmlPullParserException e) {

        } catch (IOException e) {
        }
    }

    /**
     * Walks pull-parser events: START_DOCUMENT creates a new list, a <device> start tag begins an
     * entry, its child tags fill the fields, and </device> appends the entry.
     */
    private static void parseXML(XmlPullParser parser) throws XmlPullParserException, IOException {
        int event_type = parser.getEventType();
        DeviceRank deviceRank = null;

        // Cleared first so a parse that fails before START_DOCUMENT leaves null rather than an
        // earlier list.
        whiteList = null;
        while (event_type != XmlPullParser.END_DOCUMENT) {
            //事件情况
            String tag_name = parser.getName();
            switch (event_type) {
                // getName() is null here, which is harmless because tag_name is only read in the
                // tag cases.
                case XmlPullParser.START_DOCUMENT://开始文档解析的时候
                    whiteList = new ArrayList<DeviceRank>();
                    break;
                case XmlPullParser.START_TAG://当遇到开始标签的时候
                    // Child tags are accepted only while inside a <device> element; brand or model
                    // tags outside one are ignored.
                    if (tag_name.equalsIgnoreCase("device")) {
                        deviceRank = new DeviceRank();
                        deviceRank.acceptAutoAdjust = true;
                    } else if (deviceRank != null) {
                        if (tag_name.equalsIgnoreCase("brand")) {
                            // nextText() consumes the text and the matching end tag, so the loop
                            // never sees </brand> as an END_TAG event.
                            deviceRank.brand = parser.nextText();
                        } else if (tag_name.equalsIgnoreCase("model")) {
                            deviceRank.model = parser.nextText();
                        } else if (tag_name.equalsIgnoreCase("hardware")) {
                            deviceRank.hardware = parser.nextText();
                        } else if (tag_name.equalsIgnoreCase("devicerank")) {
                            // Matching is case-insensitive, e.g. "High" gives 0 and "VeryLow"
                            // gives 2; unknown text falls back to 1.
                            String rank = parser.nextText();
                            if (rank.equalsIgnoreCase("high"))
                                deviceRank.rank = 0;
                            else if (rank.equalsIgnoreCase("low"))
                                deviceRank.rank = 1;
                            else if (rank.equalsIgnoreCase("verylow"))
                                deviceRank.rank = 2;
                            else
                                deviceRank.rank = 1;
                        }
                        else if (tag_name.equalsIgnoreCase("acceptautoadjust")) {
                            // Only "no" or "false" in any case disables auto adjustment; any other
                            // text, including empty, enables it.
                            String autoAdjustFlag = parser.nextText();
                            if (autoAdjustFlag.equalsIgnoreCase("no") || autoAdjustFlag.equalsIgnoreCase("false"))
                                deviceRank.acceptAutoAdjust = false;
                            else
                                deviceRank.acceptAutoAdjust = true;
                        }
                    }
                    break;
                case XmlPullParser.END_TAG://结束元素事件
                    // An entry is added only on its closing tag, so a device element truncated by
                    // a parse error is never added.
                    if (tag_name.equalsIgnoreCase("device")) {
                        if (deviceRank != null)
                            whiteList.add(deviceRank);
                        deviceRank = null;
                    }
                    break;
            }
            // Advances after handling the current event; the loop ends on END_DOCUMENT.
            event_type = parser.next();
        }
    }

    /**
     * Updated only when RankDevice finds a matching device; it keeps its previous value, initially
     * true, otherwise.
     */
    static boolean acceptAutoAdjustGraphicsSettings = true;
    /**
     * Reloads the asset list on every call, then returns the rank of the first entry whose brand
     * and model equal Build.BRAND and Build.MODEL ignoring case, or 1 when no entry matches.
     */
    public static int RankDevice() {
        String curDevBrand = Build.BRAND;
        String curDevModel = Build.MODEL;

        // Reloading here makes RankDevice independent of the list built by InitActivity, which
        // this method discards afterwards.
        LoadWhiteList();

        String dmsg = "WeNZMessageHub.RankDevice device brand: " + Build.BRAND + ", model: " + Build.MODEL;

        Log.i(WeNZMessageHub.TAG,dmsg);

        // The first matching entry wins, so for duplicate brand and model pairs only the earlier
        // one in the XML counts.
        for (int i = 0; i < whiteList.size(); i++) {
            DeviceRank rank = whiteList.get(i);
            // Entry fields are dereferenced directly, so each device element in the asset needs
            // both brand and model tags.
            if (rank.brand.equalsIgnoreCase(curDevBrand) && rank.model.equalsIgnoreCase(curDevModel)) {
                whiteList = null;

                // Side effect of a match: the device's auto-adjust flag becomes the global
                // setting.
                acceptAutoAdjustGraphicsSettings = rank.acceptAutoAdjust;

                String deviceRankString = Integer.toString(rank.rank);

                dmsg = "WeNZMessageHub.RankDevice returned " + deviceRankString + ".";
                Log.i(WeNZMessageHub.TAG,dmsg);

                return rank.rank;
            }
        }

        // The list is released on both exit paths, so the next caller must reload it.
        whiteList = null;

        dmsg = "RankDevice returned 2.";
        Log.i(WeNZMessageHub.TAG,dmsg);

        // Devices absent from the list are ranked 1, the same value as "low".
        return 1;
    }

    /**
     * Rereads the sysfs file on every call rather than reusing the cached value.
     */
    public static String GetMaxCPUFreq() {
        WeNZMessageHub.CacheMaxCPUFreq();

        return WeNZMessageHub.mMaxCPUFreq;
    }

    /**
     * Reads cpu0's maximum frequency into both the string and int caches; the int cache is what
     * the throttling task compares against.
     */
    public static void CacheMaxCPUFreq() {
        FileReader fr = null;
        BufferedReader br = null;

        try {
            // Only cpu0 is read, so on cores with differing maxima the value reflects the first
            // core.
            fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            br = new BufferedReader(fr);

            if (br.ready()) {
                // Up to 128 chars are read; unused slots stay '\0', and trim() strips them because
                // it removes every char at or below U+0020.
                final char maxFreq[] = new char[128];
                br.read(maxFreq, 0, maxFreq.length);
                WeNZMessageHub.mMaxCPUFreq = new String(maxFreq);
                // For example "2016000\n" followed by NULs trims to "2016000", which parses to
                // 2016000.
                WeNZMessageHub.mMaxCPUFreq = WeNZMessageHub.mMaxCPUFreq.trim();
                // The int cache changes only on a successful parse; on the "N/A" paths it keeps
                // its earlier value.
                mMaxCPUFreq_Int = Integer.parseInt(WeNZMessageHub.mMaxCPUFreq);

            }else{
                // ready() false means no data could be read without blocking, which is treated
                // like a missing file.
                WeNZMessageHub.mMaxCPUFreq = "N/A";
            }
        } catch (java.io.FileNotFoundException e) {
            WeNZMessageHub.mMaxCPUFreq = "N/A";
            e.printStackTrace();
        } catch (java.io.IOException e) {
            WeNZMessageHub.mMaxCPUFreq = "N/A";
            e.printStackTrace();
        } finally {
            if (null != fr)
                try {
                    fr.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            if (null != br)
                try {
                    br.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
        }
    }

    /**
     * Returns the trimmed text of up to bufferSize chars, "" when the reader reports not ready, or
     * null when opening or reading throws an IOException.
     */
    private static String ReadFile(String fileName, int bufferSize) {
        String content = null;
        FileReader fr = null;
        BufferedReader br = null;

        try {
            fr = new FileReader(fileName);
            br = new BufferedReader(fr);

            if (br.ready()) {
                // Unused buffer slots remain '\0' and are removed by the trim below.
                final char buffer[] = new char[bufferSize];
                br.read(buffer, 0, buffer.length);
                content = new String(buffer);
                content = content.trim();
            } else {
                // The empty string distinguishes "opened but not ready" from the null of a failed
                // open.
                content = "";
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
        } finally {
            if (null != fr)
                try {
                    fr.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            if (null != br)
                try {
                    br.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
        }

        // Null here means an IOException, including FileNotFoundException, was caught.
        return content;
    }

    /**
     * Returns cpu0's current frequency as text, or "Unknown" for a null read; the throttling task
     * parses this string, so "Unknown" makes it stop with -1.
     */
    public static String GetCurCPUScalingFreq() {
        String curFreqenceyString = WeNZMessageHub.ReadFile("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq", 128);
        if (curFreqenceyString == null || curFreqenceyString == "") {
            curFreqenceyString = "Unknown";
        }

        return curFreqenceyString;
    }

    /**
     * False when InitActivity has not run.
     */
    public static boolean IsNeonSupported() {
        if (sInstance.mCurrentActivity != null) {
            return sInstance.mCurrentActivity.IsNeonSupported();
        }

        return false;
    }

    /**
     * Float.MAX_VALUE marks "no activity" so that a missing reading cannot be mistaken for a
     * normal temperature.
     */
    public static float GetBatteryTemp() {
        if (sInstance.mCurrentActivity != null) {
            return sInstance.mCurrentActivity.GetBatteryTemperature();
        }

        return Float.MAX_VALUE;
    }

    /**
     * Same read path as the frequency query, applied to the scaling_governor file.
     */
    public static String GetCurCPUScalingGovernor() {
        String curGovernor = WeNZMessageHub.ReadFile("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor", 128);
        if (curGovernor == null || curGovernor == "") {
            curGovernor = "Unknown";
        }

        return curGovernor;
    }

    /**
     * Runs a command, waits for it to exit, logs stderr on a nonzero exit, and returns all stdout
     * lines, each ending with the platform line separator; null means an exception was caught.
     */
    public static String ExecCmd(String cmd) {
        Log.i(TAG, "[rroe]ExecCmd = " + cmd);
        String cmdOutput = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(cmd);
            // waitFor() blocks until the process exits; the output streams are read only after
            // that.
            if (process.waitFor() != 0) {
                // Print stderr.
                Log.e(TAG, "[rroe]exit value = " + process.exitValue());
                BufferedReader r = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                String line;
                while ((line = r.readLine()) != null) {
                    System.out.println(line);
                }
            }

            // Stdout is read even after a nonzero exit, so a failing command can still return
            // partial output.
            BufferedReader inner = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuffer sb = new StringBuffer();
            String tmp;
            while ((tmp = inner.readLine()) != null)
                sb.append(tmp + System.getProperty("line.separator"));

            // An empty string means the command ran but wrote nothing to stdout, distinct from the
            // null of an exception.
            cmdOutput = sb.toString();
            Log.i(TAG, "[rroe]cmdOutput=" + cmdOutput);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG,e.getMessage());
        } finally {
            try {
                if (process != null)
                    process.destroy();
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e(TAG,ex.getMessage());
            }
        }
        // The process is destroyed in finally whether or not reading succeeded.
        return cmdOutput;
    }

    /**
     * Parses one snapshot of "top" limited to five processes and returns the third column of the
     * row whose last column equals this app's package name, e.g. "12%".
     */
    public static String GetProcCPUUsage() {
        String topCmdResult = "";
        // "-n 1" takes a single iteration and "-m 5" caps the list at five processes, so a quiet
        // app is reported as "NOT IN TOP 5".
        topCmdResult = ExecCmd("top -n 1 -m 5");

        if (topCmdResult != null) {
            String packageName = sInstance.mCurrentActivity.GetPackageName();

            // Splits on the platform line separator, the same one ExecCmd appended to each line.
            String[] lines = topCmdResult.split(System.getProperty("line.separator"));
            int index_of_pid_title = -1;
            for (int i = 0; i < lines.length; i++) {
                final String[] lineSplit = lines[i].trim().split("\\s+");
                // The header row starts with "PID"; data rows begin on the line after it.
                if (lineSplit.length > 0 && lineSplit[0].equals("PID")) {
                    index_of_pid_title = i + 1;
                    break;
                }
            }

            // No header was found, e.g. when top printed only an error.
            if (index_of_pid_title < 0) {
                // process title (PID PR CPU% S #THR VSS RSS PCY UID TIME+ ARG) is missing. LEFT AS UNKNOW
                System.err.println("[rroe]GetProcCPUUsage():  failed to find PID in top cmd result");
                return "UNKNOW";
            }
            // Each data row is split on whitespace; index 2 matches CPU% in the header layout PID
            // PR CPU% S ... ARG.
            for (int i = index_of_pid_title; i < lines.length; i++) {
                final String[] eachRowSplit = lines[i].trim().split("\\s+");

                // Rows with fewer than three columns cannot hold a CPU value and are skipped
                // rather than ending the scan.
                if (eachRowSplit.length < 3) {
                    // invalid data set, process name will not be able to find. LEFT AS UNKNOW
                    System.err.println("[rroe]GetProcCPUUsage():  failed to parse this line: " + lines[i]);
                    continue;
                } else{
                    // check if the current line is target process line
                    int indexOfLastCol = eachRowSplit.length - 1;
                    // Matching on the last column assumes the process name is the final field of
                    // each row.
                    if(eachRowSplit[indexOfLastCol].equals(packageName)) {
                        return eachRowSplit[2];
                    }
                }

            }
            // can not find target data from top result set.
            return "NOT IN TOP 5";

        } else {
            // ExecCmd returned null, meaning running top threw.
            return "UNKNOW";
        }
    }

    // 读取当前进程的 /proc/<pid>/status 内容
    public static String GetProcMemoryDetail() {
        // Returns the full text of this process's status file under /proc, or "N/A" when it cannot
        // be opened or read.
        int pid = android.os.Process.myPid();
        String result = "N/A";

        final String magicPrefix = "pid";
        Log.i(TAG,"GetProcMemoryDetail pid " + pid);
        // Replacing "pid" with the process id turns the template into e.g. "/proc/4321/status";
        // the template holds "pid" only once.
        String filePath = ("/proc/"+magicPrefix+"/status").replace(magicPrefix,Integer.toString(pid));
        FileReader fr = null;
        try {
            fr = new FileReader (filePath);
        } catch (FileNotFoundException e) {
            Log.i(TAG,"GetProcMemoryDetail Could not read "+ filePath);
        }
        // The reader is closed only on the success path; an IOException during reading falls
        // through to "N/A".
        if (fr != null) {
            try {
                BufferedReader reader = new BufferedReader(fr);

                StringBuffer sb = new StringBuffer();
                String tmp = "";
                while ((tmp = reader.readLine()) != null)
                    sb.append(tmp + "\n");

                result = sb.toString();
                fr.close();

                return result;
            } catch (IOException io) {
                io.printStackTrace();
            }
        }

        // Still "N/A" when the file could not be opened or reading threw.
        return result;
    }

    /**
     * 获取总内存
     */
    public static String getRamSize() {
        // Reads the first line of /proc/meminfo and returns its value in megabytes as text, or
        // null on any failure.
        FileReader fileReader = null;
        BufferedReader br = null;
        String result = null;
        long ram = 0;
        try {
            fileReader = new FileReader("/proc/meminfo");
            br = new BufferedReader(fileReader, 8192);
            // Splitting "MemTotal:       3800000 kB" on the colon and following whitespace, with a
            // limit of 2, yields ["MemTotal", "3800000 kB"].
            String[] keyAndValue = br.readLine().split(":\\s+", 2);
            // Removing "kb" after lowercasing leaves "3800000", and integer division by 1024 gives
            // 3710, truncating the remainder.
            ram = Long.parseLong(keyAndValue[1].toLowerCase().replace("kb", "").trim()) / 1024;
            result = ram + "";
            return result;
        } catch (Throwable e) {

            Log.e("WeIsland", "getFreeMem error!");

            e.printStackTrace();

        } finally {

            try {

                if (br != null)

                    br.close();

                if (fileReader != null)

                    fileReader.close();

            } catch (Throwable e) {

                Log.e("WeIsland", "getFreeMem error!");

                e.printStackTrace();

            }

        }

        // Reached only after an exception, since the try block returns on success.
        return null;
    }

    /**
     * True when the default display exceeds 1280x720 in either orientation while pixelNumbers is
     * under 2,000,000, e.g. a 1920x1080 display with 1,500,000 gives true.
     */
    private static boolean IsScreenTooLarge(int pixelNumbers) {
        WindowManager wm = (WindowManager) sInstance.mCurrentActivity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int w = point.x;
        int h = point.y;
        // Both dimensions must exceed the bounds, so 1280x800 is not counted because its width
        // equals 1280.
        if (((w > 1280 && h > 720) || (w > 720 && h > 1280)) && pixelNumbers < 2000000)
            return true;

        return false;
    }

    /**
     * Returns the activity's operator name, or "Unknown" when no activity is stored.
     */
    public static String GetTelecomInfo() {
        if (sInstance.mCurrentActivity != null) {
                return sInstance.mCurrentActivity.GetNetworkOperatorName();
        }

        return "Unknown";
    }

    public static String GetNetworkType() {
        if (sInstance.mCurrentActivity != null) {
            return sInstance.mCurrentActivity.GetNetworkType();
        }

        return "Unknown";
    }

    /**
     * 0 is returned when no activity is stored; nonzero values come from CarrierTool.
     */
    public static int GetCarrierIndex() {
        if (sInstance.mCurrentActivity != null) {
            return CarrierTool.GetCurrentCarrier(sInstance.mCurrentActivity);
        }

        return 0;
    }

    /**
     * "Unknown" when InitActivity has not run.
     */
    public static String GetDeviceInfo() {
        if (sInstance.mCurrentActivity != null) {
            return sInstance.mCurrentActivity.GetDeviceInfo();
        }

        return "Unknown";
    }

    /**
     * Returns the strings "true" or "false" rather than a boolean, telling the caller whether an
     * activity was present to show the animation.
     */
    public static String ShowLoadingAnim()
    {
        Log.i(TAG, "ShowLoadingAnim");
        if(sInstance.mCurrentActivity != null)
        {
            Log.i("min", "ShowLoadingAnim true");
            sInstance.mCurrentActivity.showLoadingAnim();
            return "true";
        }
        return "false";
    }

    public static String HideLoadingAnim()
    {
        Log.i(TAG, "HideLoadingAnim");
        if(sInstance.mCurrentActivity != null)
        {
            Log.i("min", "HideLoadingAnim true");
            sInstance.mCurrentActivity.hideLoadingAnim();
            return "true";
        }
        return "false";
    }

    /**
     * Without an activity it reports failure to Unity with "Screenshot_NO" instead of returning a
     * value.
     */
    public static void SaveImageIntoAlbum(byte[] data)
    {
        Log.i(TAG, "SaveImageIntoAlbum");
        if(sInstance.mCurrentActivity != null)
        {
            sInstance.mCurrentActivity.saveImageIntoAlbum(data);
        }
        else
        {
            // The same reply the Unity side would get from a failed save, so both cases can be
            // handled in one place.
            UnityPlayer.UnitySendMessage("GameClient","OnNativeMsgRecv","Screenshot_NO");
        }
    }

    /**
     * Same routing as SaveImageIntoAlbum but delegates to the activity's second save method; the
     * log tag text is shared.
     */
    public static void SaveImageIntoAlbum2(byte[] data)
    {
        Log.i(TAG, "SaveImageIntoAlbum");
        if(sInstance.mCurrentActivity != null)
        {
            sInstance.mCurrentActivity.saveImageIntoAlbum2(data);
        }
        else
        {
            UnityPlayer.UnitySendMessage("GameClient","OnNativeMsgRecv","Screenshot_NO");
        }
    }

    /**
     * -1 means no activity was stored.
     */
    public static int GetBrightness()
    {
        if(sInstance.mCurrentActivity != null)
        {
            Log.i(TAG, "getScreenBrightness true");
            return sInstance.mCurrentActivity.getScreenBrightness();
        }
        return -1;
    }

    /**
     * True only means the request reached the activity; it does not report whether the brightness
     * changed.
     */
    public static boolean SetBrightness(int brightness)
    {
        if(sInstance.mCurrentActivity != null)
        {
            Log.i(TAG, "SetBrightness true");
            sInstance.mCurrentActivity.SetBrightness(brightness);
            return true;
        }
        return false;
    }

    /**
     * 0 means the request was handed to the activity and -1 means no activity was stored; this
     * pattern repeats for the gamepad and touch methods below.
     */
    public static int ConnectToGamePad() {
        Log.i(TAG, "Connect To GamePad.");
        if (sInstance.mCurrentActivity != null) {
            sInstance.mCurrentActivity.ConnectToGamePad();
            return 0;
        } else {
            return -1;
        }
    }

    public static int Req3DTouchSupportedInfo() {
        Log.i(TAG, "Req 3D touch supported Info.");
        if (sInstance.mCurrentActivity != null) {
            sInstance.mCurrentActivity.Req3DTouchSupportedInfo();
            return 0;
        } else {
            return -1;
        }
    }

    public static int DisconnectToGamePad() {
        Log.i(TAG, "Disconnect To GamePad.");
        if (sInstance.mCurrentActivity != null) {
            sInstance.mCurrentActivity.DisconnectToGamePad();
            return 0;
        } else {
            return -1;
        }
    }

    public static int VibrateGamePad() {
        Log.i(TAG, "Vibrate GamePad.");
        if (sInstance.mCurrentActivity != null) {
            sInstance.mCurrentActivity.VibrateGamePad();
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Schedules a delayed notification through the activity and returns its id, or -1 when there
     * is no activity or a ClassCastException occurs.
     */
    public static int addNotification(String message, int delay) {
        Log.i(TAG, String.format("Entering SSGamePluginManager.addNotification(%s, %d)...", message, delay));

        // -1 stays the result for every failure path.
        int id = -1;
        Log.i(TAG, "WeNZMessageHub addNotification");
        try {
            if (sInstance.mCurrentActivity != null) {
                id = sInstance.mCurrentActivity.AddDelayedNotification(message, delay);
            }
        } catch (ClassCastException e) {

        }
        return id;
    }

    /**
     * Silently does nothing when InitActivity has not run.
     */
    public static void RemoveNotification(int NotificationID) {
        if (sInstance.mCurrentActivity != null) {
            sInstance.mCurrentActivity.RemoveNotification(NotificationID);
        }
    }

    public static void RemoveAllNotifications() {
        Log.i(TAG, "Entering WeNZMessageHub.RemoveAllNotifications()...");

        if (sInstance.mCurrentActivity != null) {
            sInstance.mCurrentActivity.RemoveAllNotifications();
        }
    }

    /* 拷贝bank接口 */
    public static void CopyBankFromApk(String scrFileString, String toDirPath) {
        Log.i(TAG, "CopyBankFromApk called." + "srcFile:" + scrFileString + " toDir:" + toDirPath);
        if (sInstance.mCurrentActivity != null) {

            // Names are colon-separated asset paths, e.g. "a.bnk:b.bnk"; empty segments from "::"
            // or a trailing colon are skipped.
            final String[] srcFiles = scrFileString.split(":");

            Log.i(TAG, "Calling FileCopyRunable Begin");
            try {
                // One buffer is reused for all files; each read copies at most 8192 bytes.
                byte[] buffer = new byte[8192]; // or 4096, or more
                for (int i = 0; i < srcFiles.length; i++) {
                    if (!srcFiles[i].isEmpty()) {
                        AssetManager asm = sInstance.mCurrentActivity.getResources().getAssets();
                        InputStream in = asm.open(srcFiles[i]);
                        BufferedInputStream bin = new BufferedInputStream(in);

                        // The name is appended directly, so toDirPath needs a trailing separator,
                        // e.g. "/data/x/" with "a.bnk" gives "/data/x/a.bnk".
                        String strDestFile = toDirPath + srcFiles[i];
                        Log.i(TAG, "Calling FileCopyRunable ScrFile=" + srcFiles[i] + " strDestFile:" + strDestFile);
                        FileOutputStream fout = new FileOutputStream(strDestFile);
                        BufferedOutputStream bout = new BufferedOutputStream(fout);
                        int c;
                        // read() returns -1 at end of stream, and the > 0 test also stops on that.
                        while ((c = bin.read(buffer)) > 0) {
                            bout.write(buffer, 0, c);
                        }

                        bout.close();
                        fout.close();
                        bin.close();
                        in.close();
                    }
                }

                Log.i(TAG, "FileCopyRunable.Run finish");
            } catch (IOException e) {
                // The first IOException ends the loop, so files after the failing one are not
                // copied.
                Log.e(TAG, "FileCopyRunable IOException"+e.toString());
            }
        }
    }

    /* apollo的拷贝Asset接口 */
    public static void CopyStreamingAssetsFileToPersistentPath(String root,String scrFileString, String toDirPath)
    {
        Log.i(TAG, "[jdoe]CopyStreamingAssetsFileToPersistentPath "+ "srcCombinedFilePath:" + scrFileString+" dstDir:"+toDirPath);
        if (sInstance.mCurrentActivity != null) {
            // Names are semicolon-separated and each is looked up under root in the assets, e.g.
            // root "Data/" and "a.bin" opens "Data/a.bin" but writes toDirPath + "a.bin".
            final String[] srcDirNames = scrFileString.split(";");

            Log.i(TAG, "[jdoe]CopyStreamingAssetsFileToPersistentPath Begin");
            try {
                byte[] buffer = new byte[8192]; // or 4096, or more
                for (int i = 0; i < srcDirNames.length; i++) {
                    if (!srcDirNames[i].isEmpty()) {
                        AssetManager asm = sInstance.mCurrentActivity.getResources().getAssets();
                        // The source path gets the root prefix while the destination below does
                        // not, so the directory layout under root is not recreated.
                        String srcfp=root+srcDirNames[i];
                        InputStream in = asm.open(srcfp);
                        BufferedInputStream bin = new BufferedInputStream(in);

                        // toDirPath needs its trailing separator because the name is appended
                        // directly.
                        String dstFilePath = toDirPath + srcDirNames[i];
                        Log.i(TAG, "[jdoe] ScrFile="+srcfp + " dstFilePath:" + dstFilePath);
                        FileOutputStream fout = new FileOutputStream(dstFilePath);
                        BufferedOutputStream bout = new BufferedOutputStream(fout);
                        int c;
                        while ((c = bin.read(buffer)) > 0) {
                            bout.write(buffer, 0, c);
                        }

                        bout.close();
                        fout.close();
                        bin.close();
                        in.close();
                    }
                }

                Log.i(TAG, "[jdoe]CopyStreamingAssetsFileToPersistentPath finish");
            } catch (IOException e) {
                Log.e(TAG, "[jdoe]CopyStreamingAssetsFileToPersistentPath IOException"+e.toString());
            }

        }
    }

    /**
     * Copies one asset to an exact destination path; an empty source path skips the copy but still
     * logs "finish".
     */
    public static void CopySingleStreamingAssetsFileToPersistentPath(String srcFilePath, String dstFilePath)
    {
        Log.i(TAG, "[jdoe]CopySingleStreamingAssetsFileToPersistentPath "+ "srcPath:" + srcFilePath + " dstPath:" + dstFilePath);
        if (sInstance.mCurrentActivity != null) {
            Log.i(TAG, "[jdoe]CopySingleStreamingAssetsFileToPersistentPath Begin");
            try {
                byte[] buffer = new byte[8192]; // or 4096, or more
                // The check lets callers pass "" as a no-op without triggering an asset lookup.
                if (!srcFilePath.isEmpty()) {
                    AssetManager asm = sInstance.mCurrentActivity.getResources().getAssets();
                    InputStream in = asm.open(srcFilePath);
                    BufferedInputStream bin = new BufferedInputStream(in);

                    Log.i(TAG, "[jdoe] srcFilePath=" + srcFilePath + " dstFilePath:" + dstFilePath);
                    // FileOutputStream creates or truncates the destination; a missing parent
                    // directory raises an IOException that is logged.
                    FileOutputStream fout = new FileOutputStream(dstFilePath);
                    BufferedOutputStream bout = new BufferedOutputStream(fout);
                    int c;
                    while ((c = bin.read(buffer)) > 0) {
                        bout.write(buffer, 0, c);
                    }

                    bout.close();
                    fout.close();
                    bin.close();
                    in.close();
                }

                Log.i(TAG, "[jdoe]CopySingleStreamingAssetsFileToPersistentPath finish");
            } catch (IOException e) {
                Log.e(TAG, "[jdoe]CopySingleStreamingAssetsFileToPersistentPath IOException" + e.toString());
            }

        }
    }

    /* apollo解压zip接口 */
    private static final int BUFFER_SIZE = 8192;

    /**
     * Returns the file for a zip entry under destDirPath, throwing an IOException when the entry's
     * canonical path escapes that directory.
     */
    private static File resolveZipEntryTarget(String destDirPath, String entryName) throws IOException {
        // Canonicalizing the base resolves symlinks and "..", so the comparison below works on the
        // same form as the target path.
        File baseDir = new File(destDirPath + "/").getCanonicalFile();
        File target = new File(destDirPath + "/" + entryName);
        String targetPath = target.getCanonicalPath();
        String basePath = baseDir.getPath();
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        // With base "/data/out", entry "../x" resolves to "/data/x", which neither equals the base
        // nor starts with "/data/out/", so it throws; the separator suffix also rejects a sibling
        // such as "/data/outside".
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePrefix)) {
            throw new IOException("Zip entry outside of target directory: " + entryName);
        }
        // The returned file keeps the uncanonicalized path; only the containment check uses the
        // canonical form.
        return target;
    }

    /**
     * Extracts every entry of the zip into destDirPath and throws a RuntimeException for a missing
     * source file or any extraction failure.
     */
    public static void ZipUnpack(String srcFilePath, String destDirPath) throws RuntimeException {
        Log.i(TAG, "[jdoe] srcFilePath=" + srcFilePath + " destDirPath:" + destDirPath);
        File srcFile = new File(srcFilePath);
        long start = System.currentTimeMillis();
        // 判断源文件是否存在
        if (!srcFile.exists()) {
            // Checked before opening so a missing archive gives a distinct message rather than the
            // wrapped unzip error.
            throw new RuntimeException(srcFile.getPath() + "File not Exist"); //抛出错误
        }
        // 开始解压
        ZipFile zipFile = null;
        // Entries are extracted in archive order; a failure stops extraction and leaves files
        // already written in place.
        try {
            //noinspection resource
            zipFile = new ZipFile(srcFile);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                Log.i(TAG, "[jdoe] Extract: " + entry.getName());

                // Directory entries become directories; their target is also checked by
                // resolveZipEntryTarget, so a directory entry outside the destination aborts
                // extraction.
                if (entry.isDirectory()) {
                    File dir = resolveZipEntryTarget(destDirPath, entry.getName());
                    dir.mkdirs();
                } else {
                    // 如果是文件，就先创建一个文件，然后用io流把内容copy过去
                    File targetFile = resolveZipEntryTarget(destDirPath, entry.getName());
                    // 保证这个文件的父文件夹必须要存在
                    if(!targetFile.getParentFile().exists()){
                        targetFile.getParentFile().mkdirs();
                    }
                    // createNewFile() returns false for an existing file, and the FileOutputStream
                    // below truncates it, so existing files are overwritten.
                    targetFile.createNewFile();
                    // 将压缩文件内容写入到这个文件中
                    InputStream is = zipFile.getInputStream(entry);

                    BufferedInputStream bin = new BufferedInputStream(is);
                    // Parent directories were created just above, so opening the output does not
                    // fail for nested paths.
                    FileOutputStream fout = new FileOutputStream(targetFile);
                    BufferedOutputStream bout = new BufferedOutputStream(fout);

                    int c;
                    byte[] buffer = new byte[BUFFER_SIZE];
                    while ((c = bin.read(buffer)) > 0) {
                        bout.write(buffer, 0, c);
                    }
                    bout.close();
                    fout.close();
                    bin.close();
                    // 关流顺序，先打开的后关闭
                    is.close();
                }
            }

            long end = System.currentTimeMillis();
            Log.i(TAG, "[jdoe] Extract finish, cost time: " + (end - start) + " ms");
        } catch (Exception e) {
            // Every exception, including the IOException for an entry outside the destination, is
            // wrapped with the original as its cause.
            throw new RuntimeException("unzip error from ZipUtils", e);
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns 1 when the camera opens, 2 when a permission request was started, and 0 when
     * permission is denied, no camera opens, or an exception occurs.
     */
    public static int CheckCamera(boolean asRequest) {
        Camera camera = null;
        try {
            // Requires InitActivity to have run; the activity is passed without a null check.
            if (ContextCompat.checkSelfPermission(sInstance.mCurrentActivity, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED)
            {
                Log.i(WeNZMessageHub.TAG, "no permission");
                // With asRequest false, the request is made only when the system says a rationale
                // should be shown.
                if (asRequest || ActivityCompat.shouldShowRequestPermissionRationale(sInstance.mCurrentActivity, "android.permission.CAMERA"))
                {
                    Log.i(WeNZMessageHub.TAG, "request permission");
                    ActivityCompat.requestPermissions(sInstance.mCurrentActivity, new String[] { "android.permission.CAMERA" }, 111);
                    // 2 means the answer arrives later through the activity's permission callback,
                    // using request code 111.
                    return 2;
                }
                Log.i(WeNZMessageHub.TAG, "deny permission");
                // Permission is missing and no request was made, e.g. asRequest false and no
                // rationale to show.
                return 0;
            }
            Log.i(WeNZMessageHub.TAG, "try camera");
            // Camera.open() returns null when the device has no back-facing camera, which is
            // reported as 0.
            camera = Camera.open();
            if (camera == null)
            {
                Log.i(WeNZMessageHub.TAG, "no camera");
                return 0;
            }
            // Reading and writing back the parameters exercises the opened camera before it is
            // released.
            Camera.Parameters params = camera.getParameters();
            camera.setParameters(params);
            camera.release();
            Log.i(WeNZMessageHub.TAG, "have camera");
            return 1;
        }
        catch (Exception e){
            Log.i(TAG, "exception");
            if (camera != null)
            {
                try { camera.release(); } catch (Exception ee){
                    Log.i(TAG, "exception on release");
                }
            }
            // Any failure while opening or configuring counts as no usable camera, after releasing
            // what was opened.
            return 0;
        }
    }

    /**
     * True only when both an accelerometer and a magnetic field sensor exist, since a compass
     * heading needs both.
     */
    public static boolean CheckCompass() {
        SensorManager sensorManager = (SensorManager) sInstance.mCurrentActivity.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null)
            return false;
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // Both default sensors must be non-null; either missing gives false.
        return accelerometer != null && magnetometer != null;
    }

    /**
     * System.gc() only requests a collection; the runtime may do nothing.
     */
    public  static void ForceGC()
    {
        Log.i(TAG,"ForceGC");
        System.gc();
    }

    /**
     * Returns null when there is no telephony service and "" when the device id is null or may
     * not be read.
     */
    public static String getIMEI() {
        String Imei = null;
        TelephonyManager telephonyManager = (TelephonyManager) sInstance.mCurrentActivity.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            try {
                Imei = telephonyManager.getDeviceId();
            } catch (SecurityException e) {
                Imei = null;
            }
            // A null id, whether returned or caused by a SecurityException, becomes "" so callers
            // can tell it apart from the null of a missing service.
            if(null == Imei){
                Imei = "";
            }
        }
        return Imei;
    }

    /**
     * Scans this process's UDP socket table and returns true once at least minimalAbnormalCount
     * rows on port, or on any port when port is 0, have drops at or above minimalDrops.
     */
    public static boolean IsUdpAbnormal(int port, int minimalDrops, int minimalAbnormalCount) {
        int pid = android.os.Process.myPid();
        boolean result = false;

        final String magicPrefix = "pid";
        // The template becomes e.g. "/proc/4321/net/udp" after "pid" is replaced.
        String filePath = ("/proc/" + magicPrefix + "/net/udp").replace(magicPrefix, Integer.toString(pid));
        FileReader fr = null;
        try {
            fr = new FileReader(filePath);
        } catch (FileNotFoundException e) {
            Log.i(TAG, "IsUdpAbnormal Could not read " + filePath);
        }
        if (fr != null) {
            try {
                BufferedReader reader = new BufferedReader(fr);

                int abnormalCount = 0;
                int lineCheckCount = 0;
                // The threshold check runs after each line, so a minimalAbnormalCount of 0 or less
                // returns true after the first line, while an empty file returns false.
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    ++lineCheckCount;
                    String[] cols = line.trim().split("\\s+");
                    // Only rows with exactly 13 whitespace-separated columns are examined; rows
                    // with any other count are skipped.
                    if (cols.length == 13) {
                        String[] localAddr = cols[1].split(":");
                        int localPort = 0;
                        try {
                            // The local address is hex "address:port", e.g. "0100007F:1F90" gives
                            // port 0x1F90 = 8080; a parse failure leaves port 0.
                            localPort = Integer.parseInt(localAddr[1], 16);
                        } catch (NumberFormatException e) {
                            Log.i(TAG, "IsUdpAbnormal failed to parse local port:" + localAddr[1]);
                        }
                        int drops = 0;
                        try {
                            // Column 12 is read as a decimal drop count; a parse failure leaves 0.
                            drops = Integer.parseInt(cols[12]);
                        } catch (NumberFormatException e) {
                            Log.i(TAG, "IsUdpAbnormal failed to parse drops:" + cols[12]);
                        }
                        // port 0 acts as a wildcard, while a row whose port failed to parse
                        // matches only when port is 0.
                        if (port == 0 || localPort == port) {
                            if (drops >= minimalDrops) {
                                ++abnormalCount;
                            }
                        }
                    }

                    // Stops at the first point where the count is reached, so later rows are not
                    // read.
                    if (abnormalCount >= minimalAbnormalCount) {
                        result = true;
                        break;
                    }
                    // Caps the scan at 500 lines to bound the cost on processes with many sockets.
                    if (lineCheckCount >= 500) { // 太多行也不要检查了
                        break;
                    }
                }
                fr.close();

                return result;
            } catch (IOException io) {
                io.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Returns this process's raw UDP table text with "\n" line endings, or "N/A" when it cannot be
     * opened or read.
     */
    public static String GetUdpInfo() {
        int pid = android.os.Process.myPid();
        String result = "N/A";

        final String magicPrefix = "pid";
        Log.i(TAG,"GetUdpInfo pid " + pid);
        String filePath = ("/proc/"+magicPrefix+"/net/udp").replace(magicPrefix,Integer.toString(pid));
        FileReader fr = null;
        try {
            fr = new FileReader (filePath);
        } catch (FileNotFoundException e) {
            Log.i(TAG,"GetUdpInfo Could not read "+ filePath);
        }
        if (fr != null) {
            try {
                BufferedReader reader = new BufferedReader(fr);

                StringBuffer sb = new StringBuffer();
                String tmp = "";
                while ((tmp = reader.readLine()) != null)
                    sb.append(tmp + "\n");

                result = sb.toString();
                fr.close();

                return result;
            } catch (IOException io) {
                io.printStackTrace();
            }
        }

        return result;
    }

    /**
     * True only when the activity's network type string is the "Wifi" object compared here; no
     * activity means false.
     */
    public static boolean IsUsingWifi() {
        boolean isUsingWifi = false;

        if (sInstance.mCurrentActivity != null) {
            String curNetworkType = sInstance.mCurrentActivity.GetNetworkType();
            if (curNetworkType == "Wifi")
                isUsingWifi = true;
            else
                isUsingWifi = false;
        } else
            isUsingWifi = false;

        return isUsingWifi;
    }

    public static long GetTotalCpuTime() {
        if (sInstance.mCurrentActivity != null) {
            return sInstance.mCurrentActivity.getTotalCPUTime();
        }

        return 0;
    }

    public static long GetAppProcessCPUTime() {
        if (sInstance.mCurrentActivity != null) {
            return sInstance.mCurrentActivity.getAppProcessCPUTime();
        }

        return 0;
    }

    public static void StartCellInfoListener() {
        if (sInstance.mCurrentActivity != null) {
            sInstance.mCurrentActivity.startCellInfoListener();
        }
    }

    /**
     * Chooses the Wi-Fi reading when IsUsingWifi() is true and the cellular reading otherwise; 0
     * means no activity.
     */
    public static int GetSignalStrength() {
        if (sInstance.mCurrentActivity != null) {
            // IsUsingWifi() checks the activity again, so this choice depends on the same network
            // type string.
            if (IsUsingWifi())
                return sInstance.mCurrentActivity.getWifiSignalStrength();
            else
                return sInstance.mCurrentActivity.getSignalStrength();
        }

        return 0;
    }

    /**
     * Total size of the data partition in bytes.
     */
    public static long GetTotalInternalDiskSpaceInBytes() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());

        // StatFs.getTotalBytes() returns bytes directly, so no block arithmetic is needed.
        return getTotalDiskSpaceInBytes_Api18(stat);
    }

    public static long GetTotalExternalDiskSpaceInBytes() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());

        return getTotalDiskSpaceInBytes_Api18(stat);
    }

    public static long GetAvailableExternalDiskSpaceInBytes() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());

        return getAvailableDiskSpaceInBytes_Api18(stat);
    }

    /**
     * Total bytes from StatFs without block multiplication.
     */
    protected static long getTotalDiskSpaceInBytes_Api18(StatFs statFs) {
        return statFs.getTotalBytes();
    }

    /**
     * Computes total bytes as block size times block count.
     */
    protected static long getTotalDiskSpaceInBytes_Api4(StatFs statFs) {
        // Both factors are widened to long before multiplying; 4096 x 16,000,000 = 65,536,000,000
        // would overflow an int.
        long totalDiskSpaceInBytes = (long) statFs.getBlockSize() * (long) statFs.getBlockCount();
        return totalDiskSpaceInBytes;
    }

    /**
     * Free space available to the app for the filesystem holding dirPath; StatFs throws for a path
     * it cannot query.
     */
    public static long GetAvailableDiskSpaceInBytes(String dirPath) {
        StatFs statFs = new StatFs(dirPath);

        return getAvailableDiskSpaceInBytes_Api18(statFs);
    }

    /**
     * getAvailableBytes() counts only blocks usable by the app, not blocks reserved for the
     * system.
     */
    protected static long getAvailableDiskSpaceInBytes_Api18(StatFs statFs) {
        return statFs.getAvailableBytes();
    }

    /**
     * Same long widening as the total variant, using the available block count.
     */
    protected static long getAvailableDiskSpaceInBytes_Api4(StatFs statFs) {
        long availableDiskSpaceInBytes = (long) statFs.getBlockSize() * (long) statFs.getAvailableBlocks();
        return availableDiskSpaceInBytes;
    }

    /**
     * Requires InitActivity to have run; the three methods here delegate without a null check.
     */
    public static boolean CheckQBrowserUpdateValid() {

        return sInstance.mCurrentActivity.CheckQBrowserValid();
    }

    public static void DownloadQBrowser() {
        sInstance.mCurrentActivity.DownloadQBrowser();
    }

    public static void UpdateViaQBrowser() {
        sInstance.mCurrentActivity.StartQBrowserDownloadApp();
    }

    /**
     * Returns the path of the system data directory, not an app-specific directory.
     */
    public static String GetInternalDataPath() {
        File internalDataPath = Environment.getDataDirectory();

        return internalDataPath.getPath();
    }

    /**
     * The logged "useABIS true" reflects that only the SUPPORTED_ABIS path is called.
     */
    public static String getCPUArchitecture() {
        String returnValue = getCPUArchitectureInnerLatest();

        Log.i(WeNZMessageHub.TAG, "getCPUArchitecture " + returnValue + ", useABIS true");
        return returnValue;
    }

    /**
     * Returns the trimmed value of the first "Hardware" line in /proc/cpuinfo, "" when no such
     * line exists, or "UNKNOW" when reading through ExecCmd failed.
     */
    public static String getCPUInfoHardware()
    {
        // Reading runs through a shell command, so it carries ExecCmd's null-on-exception
        // behaviour.
        String cpuInfoSet = ExecCmd("cat /proc/cpuinfo");
        String hardware = "";
        String value;
        if (cpuInfoSet == null)
        {
            return "UNKNOW";
        } else {
            String[] lines = cpuInfoSet.split(System.getProperty("line.separator"));
            for(int i = 0; i != lines.length; ++i)
            {
                // Only the first matching line is used; any later "Hardware" line is ignored.
                if(lines[i].startsWith("Hardware")){
                    String[] split = lines[i].split(":");
                    // The text after the last colon is kept, so "Hardware\t: XYZ" gives " XYZ",
                    // trimmed to "XYZ" below.
                    value = split.length > 0 ? split[split.length-1] : "";
                    hardware = value != null ? value.trim() : "";
                    break;
                }
            }
        }
        Log.i(TAG, "getCPUInfoHardware = "+ hardware);
        return hardware;
    }

    /**
     * Joins the supported ABIs in preference order with ";", e.g. ["arm64-v8a", "armeabi-v7a"]
     * gives "arm64-v8a;armeabi-v7a"; an empty array gives null.
     */
    @TargetApi(VERSIONCODE_LOLLIPOP)
    static String getCPUArchitectureInnerLatest(){
        String returnValue = null;
        String[] cpuAbis = android.os.Build.SUPPORTED_ABIS;
        if(cpuAbis != null)
        {
            for(int i = 0; i < cpuAbis.length; i++)
            {
                // The first ABI is taken without a leading separator; each later one is appended
                // after ";".
                if(returnValue == null)
                {
                    returnValue = cpuAbis[i];
                }
                else
                {
                    returnValue += ";" + cpuAbis[i];
                }
            }
        }
        return returnValue;
    }

    /**
     * Pairs the two legacy ABI fields with ";"; the second may be empty, giving a trailing
     * separator.
     */
    static String getCPUArchitectureInnerOld()
    {
        return Build.CPU_ABI + ";" + Build.CPU_ABI2;
    }

    /**
     * Returns the MD5 of the first signing certificate as lowercase hex, or null when the package
     * info or signatures are missing or the lookup fails.
     */
    public static String getAPKSignature(){
        String apkSigniture = null;
        try {
            PackageInfo info = sInstance.mCurrentActivity.getPackageManager().getPackageInfo(
                    sInstance.mCurrentActivity.getPackageName(), PackageManager.GET_SIGNATURES);
            if(info == null || info.signatures == null){
                return apkSigniture;
            }
            for (int i = 0; i < info.signatures.length; i++) {
                Signature signature = info.signatures[i];
                // MD5 is a standard JDK algorithm, so the null check and NoSuchAlgorithmException
                // path are defensive.
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                if(messageDigest == null){
                    continue;
                }
                byte[] digests = messageDigest.digest(signature.toByteArray());
                StringBuilder buffer = new StringBuilder();
                for (int j = 0; j < digests.length; j++) {
                    // OR-ing 0x100 forces three hex digits and substring(1,3) keeps the last two,
                    // so byte 0x0A gives "10a" and then "0a", keeping the leading zero.
                    String hex = Integer.toHexString(digests[j] & 0xFF | 0x100).substring(1,3);
                    buffer.append(hex);
                }
                // The break means only the first signature is hashed, even when several are
                // listed.
                apkSigniture = buffer.toString();
                break;
            }
            Log.i(TAG, "getAPKSignature " + apkSigniture + " with signatures size "+info.signatures.length);
        } catch (PackageManager.NameNotFoundException ne) {
            Log.w(TAG, "getPackageSignature fail");
            ne.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return apkSigniture;
    }

    /**
     * Returns the user-visible app label, resolved through the package manager so string resources
     * are applied.
     */
    public static String getAPKName(){
        PackageManager packageManager = sInstance.mCurrentActivity.getPackageManager();
        ApplicationInfo appInfo = sInstance.mCurrentActivity.getApplicationInfo();
        return packageManager.getApplicationLabel(appInfo).toString();
    }

    /**
     * Package name of the stored activity; requires InitActivity to have run.
     */
    public static String getAPKBundleId(){
        return sInstance.mCurrentActivity.getPackageName();
    }

    /* android对于游戏安装包版本号的有两个参数，versionName，versionCode
          versionName:对用户展示，通常是x.x.x，例如 1.1.0
          versionCode:内部验证用，通常是递增的整数，例如 10100
    这里返回versionName*/
    public static String getAPKVersionName(){
        String version = null;
        try {
            PackageInfo info = sInstance.mCurrentActivity.getPackageManager().getPackageInfo(
                    sInstance.mCurrentActivity.getPackageName(), 0);
            if(info != null){
                version = info.versionName;
            }else{
                Log.w(TAG, "getPackageInfo is null when getAPKVersionName");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 0 marks a failed lookup, since real version codes are positive.
     */
    public static int getAPKVersionCode(){
        int version = 0;
        try {
            PackageInfo info = sInstance.mCurrentActivity.getPackageManager().getPackageInfo(
                    sInstance.mCurrentActivity.getPackageName(), 0);
            if(info != null){
                // versionCode is an int field, so the value is limited to the int range.
                version = info.versionCode;
            }else{
                Log.w(TAG, "getPackageInfo is null when getAPKVersionCode");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * The platform API level, e.g. 30 on Android 11.
     */
    public static int GetAndroidAPIVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Samples cpu0's current frequency every 30 ms and reports a limit once twenty consecutive
     * readings stay below 95% of the cached maximum, with the last readings all equal.
     */
    private static class CPUFreqLimitCheckTimerTask implements  Runnable{
        /**
         * Receives the result in OnComplete; it is set before scheduling, so a null Owner leaves
         * the task running until the 80-run cap, which also does nothing without it.
         */
        public WeNZMessageHub Owner = null;
        /**
         * Snapshot frequency taken when LeftExecTimes reaches 10; -1 until then and after each
         * restart.
         */
        int CurCPUFreqLimitation = -1;
        /**
         * Counts limited readings still required; any unlimited reading ends the check at once
         * instead of decrementing it.
         */
        int LeftExecTimes = 20;
        /**
         * Never reset by PrepareForStartingOver, so it bounds all restarts together: 80 runs at 30
         * ms is about 2.4 seconds.
         */
        int TotalExecTimes = 0;

        /**
         * Static so OnDestroy and BeginCheckDeviceCondition can reach the scheduler without a task
         * instance.
         */
        public static ScheduledExecutorService sSheduler;
        /**
         * Assigned inside the class-level lock so OnComplete, which cancels it from the scheduler
         * thread, never sees the handle of a previous run.
         */
        public static ScheduledFuture<?> sHandle;



        /**
         * Same two-step stop as OnDestroy, each step in its own try block.
         */
        public static void ShutDown(){
            try{
                if(sHandle != null)
                    sHandle.cancel(true);

            }catch(Exception e){
                e.printStackTrace();
            }

            try{
                if(sSheduler != null)
                    sSheduler.shutdown();
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Resets the countdown and snapshot so the twenty-reading sequence begins again.
         */
        void PrepareForStartingOver(){
            LeftExecTimes = 20;
            CurCPUFreqLimitation = -1;
        }

        /**
         * Reports the result, then cancels its own periodic schedule without interrupting the
         * current run.
         */
        void OnComplete(int cpuLimitation)
        {
            if(Owner != null){
                // Called on the scheduler thread, so the Unity message in
                // ReportCPUFreqLimitCheckResult is sent from that thread.
                Owner.ReportCPUFreqLimitCheckResult(cpuLimitation);

                // Waits until BeginCheckDeviceCondition has stored this task's handle.
                synchronized (CPUFreqLimitCheckTimerTask.class) {
                    sHandle.cancel(false);
                }

            }
        }

        /**
         * One sample: parse the frequency, enforce the 80-run cap, then either end with no limit
         * or advance the countdown, snapshot and equality check.
         */
        @Override
        public void run() {

            final int curCPUFreq;
            try {
                // GetCurCPUScalingFreq can return "Unknown", which fails this parse.
                curCPUFreq = Integer.parseInt(WeNZMessageHub.GetCurCPUScalingFreq());
            } catch (NumberFormatException e) {
                // The frequency cannot be read, so no limit can be confirmed.
                OnComplete(-1);
                return;
            }

            TotalExecTimes++;

            // 保护
            if(TotalExecTimes > 80){
                // The 80-run cap ends checks that keep restarting because the limited frequency
                // changes between readings.
                Log.d(TAG, "[rroe]timerTask.run() ends by too many exec times");
                OnComplete(-1);
                return;
            }

            // 如果没有限频现象，直接结束整个循环。
            final double kMaxCPUScalingFreqTolerance = 0.95;
            // With a cached maximum of 2000000 the threshold is 1900000; 1800000 counts as limited
            // and 1950000 ends the check. An unset maximum of -1 gives a threshold of -0.95, so
            // the first reading ends it.
            if (curCPUFreq < (WeNZMessageHub.mMaxCPUFreq_Int * kMaxCPUScalingFreqTolerance)) {
                LeftExecTimes--;

                // The twentieth limited reading ends the check before the equality test, reporting
                // the snapshot from reading ten.
                if(LeftExecTimes <= 0){
                    Log.d(TAG, "[rroe]timerTask.run() ends by limitation comfirmed");
                    OnComplete(CurCPUFreqLimitation);
                    return;
                }

                // The tenth limited reading (LeftExecTimes 10) becomes the snapshot, so the first
                // readings act as a settling period.
                if(LeftExecTimes == 10){
                    CurCPUFreqLimitation = curCPUFreq;
                }else if(LeftExecTimes < 10){
                    // Readings eleven through nineteen must equal the snapshot exactly; any
                    // difference restarts the countdown from 20.
                    if(CurCPUFreqLimitation != curCPUFreq){
                        Log.d(TAG, String.format("[rroe]curCPUFreq[%d] != CurCPUFreqLimitation[%d], whole process will start over again", curCPUFreq, CurCPUFreqLimitation));

                        PrepareForStartingOver();
                    }
                }
            }else{
                // A reading at or above the threshold is taken as no limit, ending the whole check
                // with -1.
                Log.d(TAG, "[rroe]timerTask.run() ends by NO limitation comfirmed");
                OnComplete(-1);
            }
        }
    };



    /**
     * Creates the single-thread scheduler lazily, and again after OnDestroy shut it down, cancels
     * any running check, and schedules a fresh task with no initial delay. Any scheduling exception
     * is printed and the check simply does not start.
     */
    public void BeginCheckDeviceCondition(){

        Log.d(TAG, "[rroe]BeginCheckDeviceCondition");

        try{
            // Replaces the scheduler only when it is missing or shut down, so repeated calls share
            // one thread.
            if(CPUFreqLimitCheckTimerTask.sSheduler == null || CPUFreqLimitCheckTimerTask.sSheduler.isShutdown())
                CPUFreqLimitCheckTimerTask.sSheduler = Executors.newSingleThreadScheduledExecutor();

            // A running check is cancelled with interruption so two tasks never sample at once.
            if(CPUFreqLimitCheckTimerTask.sHandle != null)
                CPUFreqLimitCheckTimerTask.sHandle.cancel(true);

            CPUFreqLimitCheckTimerTask timerTask = new CPUFreqLimitCheckTimerTask();
            timerTask.Owner = this;

            // Zero delay means the first sample runs right after scheduling.
            final long initDelay = 0;
            // At a fixed 30 ms period, twenty readings take about 0.6 seconds when no restart
            // occurs.
            final long period = 30; // millis second
            // The same lock is taken in OnComplete, so a first run that finishes at once waits
            // here until sHandle holds this schedule.
            synchronized (CPUFreqLimitCheckTimerTask.class) {
                CPUFreqLimitCheckTimerTask.sHandle = CPUFreqLimitCheckTimerTask.sSheduler
                        .scheduleAtFixedRate(timerTask,initDelay,period, TimeUnit.MILLISECONDS);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends the result to Unity: a positive limit adds CPU usage from top and the battery
     * temperature, while -1 or 0 send "CheckDeviceConditionResult_CPUFreqLimited=0".
     */
    void ReportCPUFreqLimitCheckResult(int cpuLimitation)
    {
        // Only positive values count as a limit; -1 from every early exit, or a zero snapshot, is
        // reported as no limit.
        if(cpuLimitation > 0){
            final float temp = GetBatteryTemp();
            String cpuUsage = GetProcCPUUsage();
            Log.i(TAG,String.format("[rroe]CPUFreqLimitation=%d, temp=%f cpuUsage=%s", cpuLimitation, temp, cpuUsage));
            // For a limit of 1800000, usage "12%" and temperature 38.5 the message reads
            // "CheckDeviceConditionResult_CPUFreqLimited=1800000_CpuUsage=12%_Temp=38.500000",
            // since %f prints six decimals.
            UnityPlayer.UnitySendMessage("GameClient","OnNativeMsgRecv",String.format("CheckDeviceConditionResult_CPUFreqLimited=%d_CpuUsage=%s_Temp=%f",cpuLimitation, cpuUsage,temp));
        }else{
            Log.i(TAG,String.format("[rroe]CPUFreqLimitation=N/A"));
            UnityPlayer.UnitySendMessage("GameClient","OnNativeMsgRecv","CheckDeviceConditionResult_CPUFreqLimited=0");
        }
    }

    // Live Record
    public static void InitLiveRecord(int type)
    {

    }

    //GL Config
    public static void SaveOpenGLES3Config(boolean enableGles3, boolean enableGpuSkin, int memSizeForGPUSkin)
    {
        // Stores the three graphics options in the "OpenGLES3Config" preferences file; nothing is
        // saved when no activity is stored.
        if (sInstance != null && sInstance.mCurrentActivity != null) {
            // commit() writes synchronously, unlike the apply() used for the license flag.
            SharedPreferences settings = sInstance.mCurrentActivity.getSharedPreferences("OpenGLES3Config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("EnableGLES3", enableGles3);
            editor.putBoolean("EnableGPUSkin", enableGpuSkin);
            editor.putInt("MemSizeForGPUSkin", memSizeForGPUSkin);
            editor.commit();
            Log.i(TAG, "[Cat]SaveOpenGLES3Config:"+String.valueOf(enableGles3)+","+String.valueOf(enableGpuSkin)+","+String.valueOf(memSizeForGPUSkin));
        }
    }

    // game keeper
    public static void StartGameKeeper()
    {
        // Both game-keeper calls run on the UI thread, and the activity is read again when the
        // runnable executes.
        sInstance.mCurrentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TssGameKeeperAdapter.getInstance().Start(sInstance.mCurrentActivity);
            }
        });
    }

    public static void StopGameKeeper()
    {
        sInstance.mCurrentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TssGameKeeperAdapter.getInstance().Stop(sInstance.mCurrentActivity);
            }
        });
    }

    /**
     * These four getters return whatever SystemInfoSurfaceRender's static fields hold at the time
     * of the call.
     */
    public static String GetGLRendererString()
    {
        return SystemInfoSurfaceRender.glRendererString;
    }

    public static String GetGLVendorString()
    {
        return SystemInfoSurfaceRender.glVendorString;
    }

    public static String GetGLVersionString()
    {
        return SystemInfoSurfaceRender.glVersion;
    }

    public static String GetGLExtensionsString()
    {
        return SystemInfoSurfaceRender.glExtensions;
    }

    // need show agreed license dialog
    public static void SetNeedShowAgreedLicenseDialog() {
        // getPreferences is scoped to UnityPlayer.currentActivity's class, not the activity stored
        // by InitActivity, and apply() writes asynchronously.
        SharedPreferences settings = UnityPlayer.currentActivity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt("AgreedLicenseDialog", 0);
        edit.apply();
    }

    // jumps to the app detail settings page
    public static void Jump2OSAppDetail() {
        // Uses Unity's current activity, so it works without InitActivity; a null activity only
        // logs and returns.
        Activity activity = UnityPlayer.currentActivity;
        if (activity == null) {
            Log.e(TAG, "[Jump2OSAppDetail] AFMainActivity is null");
            return ;
        }
        String packagename = UnityPlayer.currentActivity.getPackageName();
        //下面这种方法可以打开“应用详情”的 权限页
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", packagename, null));
        // The flag lets the settings screen start as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UnityPlayer.currentActivity.startActivity(intent);
    }

    /**
     * Requires InitActivity to have run; true is returned when the manager lookup gives null.
     */
    public static boolean GetNotifycationEnabled()
    {
        // The application context is used so the query does not depend on the activity's state.
        NotificationManagerCompat manager = NotificationManagerCompat.from(sInstance.mCurrentActivity.getApplicationContext());
        if(manager != null)
        {
            return manager.areNotificationsEnabled();
        }
        return true;
    }

    /**
     * False when no activity is stored; otherwise the activity's own result is returned.
     */
    public static boolean SetClipboard(String text) {
        if (sInstance.mCurrentActivity != null) {
            Log.i(TAG, "setclipboard enter");
            return sInstance.mCurrentActivity.SetClipboard(text);
        } else {
            Log.i(TAG, "setclipboard escaped - cur activity is null");
        }
        return false;
    }

    /**
     * Returns null when no activity is stored; the log text is shared with SetClipboard.
     */
    public static String GetClipboard() {
        if (sInstance.mCurrentActivity != null) {
            Log.i(TAG, "setclipboard enter");
            return sInstance.mCurrentActivity.GetTextFromClipboard();
        } else {
            Log.i(TAG, "setclipboard escaped - cur activity is null");
        }
        return null;
    }

    // 返回支持的刷新率
    public static int[] GetPossibleRegreshRate(){
        // 最少有60，最多会有 WindowManager#supportModes.length + 2
        List<Integer> refreshModeList = new ArrayList<Integer>(8);

            // 60 is always the first element, so the array is never empty and its maximum is at
            // least 60.
            refreshModeList.add(60);

        // Reads Unity's current activity without a null check.
        WindowManager windowManager = UnityPlayer.currentActivity.getWindowManager();
        // Supported modes need API 23; below that only 60 and the current rate are returned, and
        // duplicates are not removed.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            Display.Mode[] supportModes = windowManager.getDefaultDisplay().getSupportedModes();
            for(int i=0;i<supportModes.length;i++){
                refreshModeList.add((int)supportModes[i].getRefreshRate());
            }
        }

        // The current rate is appended last, truncated like the modes, e.g. 59.94 becomes 59.
        refreshModeList.add((int)windowManager.getDefaultDisplay().getRefreshRate());

        // convert list to int array.
        int[] refreshModes = new int[refreshModeList.size()];
        for(int i=0;i<refreshModes.length;i++){
            refreshModes[i] = refreshModeList.get(i);
        }

        return refreshModes;
    }

    /**
     * Starts from 0 but always returns at least 60, because GetPossibleRegreshRate includes 60.
     */
    public static int GetMaxPossibleRegreshRate(){
        int[] possibleFreshRates = GetPossibleRegreshRate();
        int ret = 0;
        for(int freshRate : possibleFreshRates){
            ret = Math.max(ret,freshRate);
        }
        return ret;
    }

    /**
     * Checks the manufacturer name first, so the system feature lookup, which needs the stored
     * activity, runs only for that manufacturer.
     */
    public static boolean isHWFoldableDevice(){
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) && sInstance.mCurrentActivity.getPackageManager().hasSystemFeature("com.huawei.hardware.sensor.posture");
    }
}
