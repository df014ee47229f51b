/*
 * Caches device facts gathered from the system, from native code and from callers, and tells
 * registered observers when a fact becomes available. Initialize stores the context and the app
 * uid. collectAllDeviceInfoFromSystem then walks the fixed list of synchronous names, stores each
 * result in one of three maps chosen by value type, starts the asynchronous lookup, and marks
 * synchronous collection complete before notifying observers. Typed getters read those maps, or
 * return a fresh DeviceInfo with a status code when a value is disabled, not ready or unknown.
 * Setters write the native side and then the maps, and notify observers waiting on that name. The
 * holder's own updates to its maps and observer lists happen while holding the lock of the single
 * shared instance.
 */
package com.fenvitix.core.device_info;

import android.content.Context;
import android.content.pm.PackageManager;

import com.fenvitix.api.INTLSDK;
import com.fenvitix.core.battery.BatteryStatusReceiver;
import com.fenvitix.core.dns.NetworkStateReceiver;
import com.fenvitix.core.mobile_signal.MobileSignal;
import com.fenvitix.foundation.INTLLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every caller uses one eagerly created instance. Its monitor is the lock taken by the
 * synchronized methods and by the blocks in setDeviceInfo, so native callbacks, setters,
 * collection and observer registration are serialized against each other.
 */
public class DeviceInfoHolder {

    /**
     * Created when the class loads, so the name lists filled by the constructor exist before the
     * first GetInstance call.
     */
    private static DeviceInfoHolder instance = new DeviceInfoHolder();
    /**
     * Tri-state cache for isEmulatorWithoutContext. null means not yet determined, so a failed
     * check is retried on the next call, while a stored true or false is reused.
     */
    private static Boolean isEmulator = null;
    // device info map
    private HashMap<String, DeviceInfo<String>> mDeviceInfoStringMap = new HashMap<String, DeviceInfo<String>>();
    /**
     * A value is stored in the map matching its value type. collectSynDeviceInfo chooses the map
     * from DeviceInfo.getValueTypeByDeviceInfoName, the setters by their overload. The getters,
     * clearDeviceInfo and getAllDeviceInfo all rely on that split.
     */
    private HashMap<String, DeviceInfo<Long>> mDeviceInfoLongMap = new HashMap<String, DeviceInfo<Long>>();
    private HashMap<String, DeviceInfo<Boolean>> mDeviceInfoBoolMap = new HashMap<String, DeviceInfo<Boolean>>();

    /**
     * Synchronous names, collected one at a time in this order by collectAllDeviceInfoFromSystem.
     * isSynDeviceInfo treats them, plus All and AllSyn, as synchronous when deciding getter and
     * observer behavior.
     */
    private List<String> mSynDeviceInfoNames = new ArrayList<>();
    /**
     * Names whose lookups are only started by collectAsynDeviceInfo. Until an entry for such a
     * name is written, the getters answer status 5 for it instead of 6.
     */
    private List<String> mAsynDeviceInfoNames = new ArrayList<>();

    /**
     * Set once by Initialize and passed to every collector that needs a context. While it is null,
     * collectAllDeviceInfoFromSystem returns without doing anything.
     */
    private Context mContext = null;
    /**
     * Gates asynchronous names in the getters: before Initialize they answer status 4 for them.
     */
    private boolean mInitialized = false;
    /**
     * Set to true just before notifySynDeviceInfoCollectComplete runs. Until then the getters
     * answer status 4 for synchronous names, and observers of those names are queued instead of
     * called.
     */
    private boolean mSynInfoCollectComplete = false;

    /**
     * Application uid from Initialize, passed to the sent-bytes and received-bytes collectors.
     * Stays -1 if the package lookup fails or Initialize never ran.
     */
    private int mUid = -1;

    private static final String REMOTE_DEVICE_INFO_ENCRYPT_KEY_KEY = "remote_device_info_encrypt_key";
    private static final String REMOTE_DEVICE_INFO_ENCRYPT_OFFSET_KEY = "remote_device_info_encrypt_offset";
    private static final String REMOTE_DISABLE_COLLECT_DEVICE_INFO_NAME_KEY = "remote_disable_collect_device_info_name";
    private static final String REMOTE_ENCRYPT_COLLECT_DEVICE_INFO_NAME_KEY = "remote_encrypt_collect_device_info_name";
    /**
     * Names that isDeviceInfoCollectEnable treats as off unless a switch from
     * updateDeviceInfoSwitches turns them on. The constructor puts android_adid here.
     */
    private List<String> mDisableByDefaultDeviceInfoList = new ArrayList<>();
    /**
     * Per-name overrides from the latest updateDeviceInfoSwitches call. They take precedence over
     * the default-off list.
     */
    private Map<String, Boolean> mDeviceInfoSwitchesMap = new HashMap<String, Boolean>();
    /**
     * Names whose successfully collected String values get status 1 in collectSynDeviceInfo. Read
     * through isDeviceInfoNeedEncrypt.
     */
    private List<String> mEncryptDeviceInfoList = new ArrayList<>();
    /**
     * Observers keyed by device info name, several per name. One-shot entries are removed after
     * their first notification; entries also listed in mSustainableObserverList stay.
     */
    private MultiValueMap<IDeviceInfoObserver> mDeviceInfoObserverMap = new MultiValueMap<>();
    /**
     * Observers exempt from removal after notification. Each observer is held at most once,
     * independent of how many names it watches.
     */
    private List<IDeviceInfoObserver> mSustainableObserverList = new ArrayList<IDeviceInfoObserver>();


    private static final String tag = "DeviceInfoHolder";

    /**
     * Fills the name lists only. Nothing is collected until Initialize and
     * collectAllDeviceInfoFromSystem have both been called.
     */
    private DeviceInfoHolder() {
        mSynDeviceInfoNames.add("app_version");
        mSynDeviceInfoNames.add("device_brand");
        mSynDeviceInfoNames.add("bundle_id");
        mSynDeviceInfoNames.add("cpu_core");
        mSynDeviceInfoNames.add("cpu_freq");
        mSynDeviceInfoNames.add("cpu_name");
        mSynDeviceInfoNames.add("device_model");
        mSynDeviceInfoNames.add("screen_height");
        mSynDeviceInfoNames.add("screen_width");
        mSynDeviceInfoNames.add("os_version");
        mSynDeviceInfoNames.add("ram_total");
        mSynDeviceInfoNames.add("rom_total");
        mSynDeviceInfoNames.add("lang_type");
        mSynDeviceInfoNames.add("root_info");
        mSynDeviceInfoNames.add("lang_type_info");
        mSynDeviceInfoNames.add("battery_power");
        mSynDeviceInfoNames.add("battery_status");
        mSynDeviceInfoNames.add("battery_temp");
        mSynDeviceInfoNames.add("wifi_num");
        mSynDeviceInfoNames.add("wifi_rssi");
        mSynDeviceInfoNames.add("signal_level");
        mSynDeviceInfoNames.add("ram_avail");
        mSynDeviceInfoNames.add("rom_avail");
        mSynDeviceInfoNames.add("pss");
        mSynDeviceInfoNames.add("cpu_usage");
        mSynDeviceInfoNames.add("cpu_temp");
        mSynDeviceInfoNames.add("cpu_arch");
        mSynDeviceInfoNames.add("gpu_usage");
        mSynDeviceInfoNames.add("gpu_temp");
        mSynDeviceInfoNames.add("bytes_sent");
        mSynDeviceInfoNames.add("bytes_received");
        mSynDeviceInfoNames.add("gl_renderer");
        mSynDeviceInfoNames.add("gl_version");
        mSynDeviceInfoNames.add("gl_vendor");
        mSynDeviceInfoNames.add("gpu_name");
        mSynDeviceInfoNames.add("client_region");
        mSynDeviceInfoNames.add("apk_path");

        // android_adid is the only asynchronous name and is also off by default. The getters
        // answer status 3 for it until updateDeviceInfoSwitches sets it true, although
        // collectAllDeviceInfoFromSystem still starts its lookup.
        mAsynDeviceInfoNames.add("android_adid");
        mDisableByDefaultDeviceInfoList.add("android_adid");
    }

    /**
     * Returns the shared instance. Initialize must still be called with a non-null context before
     * collection can run.
     */
    public static DeviceInfoHolder GetInstance() {
        return instance;
    }

    /**
     * Initializes the holder with the given context and resolves the app uid.
     *
     * @param context context used for collecting
     */
    public void Initialize(Context context) {

        // A null context leaves the holder uninitialized, so a later call with a real context
        // still succeeds.
        if (context == null) {
            INTLLog.e("context is null. initialize failed!");
            return;
        }
        // Only the first successful call takes effect and later contexts are ignored. The flag is
        // set before the uid lookup, so a failed lookup is not retried.
        if (!mInitialized) {
            INTLLog.i("Initialize begin");
            mInitialized = true;
            // android env
            this.mContext = context;
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                try {
                    // The uid is what the per-app traffic collectors receive. Flag 0 asks
                    // PackageManager for no extra package details.
                    mUid = pm.getPackageInfo(context.getPackageName(), 0).applicationInfo.uid;
                } catch (PackageManager.NameNotFoundException e) {
                    INTLLog.e("failed to get Uid");
                }
            }

            INTLLog.i("Initialize end");
        }
    }

    /**
     * Collects all device info and starts the network, battery and signal listeners.
     */
    public void collectAllDeviceInfoFromSystem() {

        // Without Initialize there is no context, so neither collection nor the listeners start.
        if (mContext == null) {
            return;
        }
        // Runs the full collection pass, including notification of synchronous observers, before
        // the network type is saved and the battery and signal listeners are started.
        collectAllDeviceInfoFromSystem(mContext);
        // Get network type
        NetworkStateReceiver.SaveNetworkType(mContext);
        BatteryStatusReceiver.startBatteryListener(mContext);
        MobileSignal.startMobileSignalListener(mContext);
    }

    /**
     * Returns the live map, not a copy. The lock is released on return, so any iteration the
     * caller does afterwards is not covered by it.
     */
    public synchronized HashMap<String, DeviceInfo<String>> getDeviceInfoStringMap() {
        return mDeviceInfoStringMap;
    }

    public synchronized HashMap<String, DeviceInfo<Long>> getDeviceInfoLongMap() {
        return mDeviceInfoLongMap;
    }

    public synchronized HashMap<String, DeviceInfo<Boolean>> getDeviceInfoBoolMap() {
        return mDeviceInfoBoolMap;
    }

    /**
     * Read without the lock. It becomes true only at the end of the synchronous pass in
     * collectAllDeviceInfoFromSystem.
     */
    public boolean isSynInfoCollectComplete() {
        return mSynInfoCollectComplete;
    }

    /**
     * Each synchronous item is collected under the lock in its own call, so the lock is released
     * between items and getters may run in between. The asynchronous lookups are started after all
     * synchronous items, and the completion flag is set last.
     */
    private void collectAllDeviceInfoFromSystem(Context context) {

        INTLLog.i("start collectAllDeviceInfoFromSystem");

        // Get configuration information
        getDisableDeviceInfoNameList();
        getEncryptDeviceInfoNameList();

        for (String synDeviceInfoName : mSynDeviceInfoNames) {
            String deviceInfoName = synDeviceInfoName;
            // COLLECT INFO
            collectSynDeviceInfo(deviceInfoName);
        }

        for (String asynDeviceInfoName : mAsynDeviceInfoNames) {
            String deviceInfoName = asynDeviceInfoName;
            // COLLECT INFO
            collectAsynDeviceInfo(deviceInfoName);
        }

        // Notification initialization complete
        mSynInfoCollectComplete = true;
        // The flag must already be true here, because the notifier asks the getters for each
        // name's status and they would otherwise answer 4 for every synchronous name.
        notifySynDeviceInfoCollectComplete();
    }

    /**
     * Collects one synchronous device info item and caches it unless caching
     * is disabled for that name.
     */
    public synchronized DeviceInfo collectSynDeviceInfo(String deviceInfoName) {

        // Works in three stages: choose the type default and target map, call the matching
        // collector, then normalize name, status and value before caching. Any throwable from a
        // collector becomes status 100 with the default value. That result is cached like any
        // other unless the name is in the disable-cache list.
        INTLLog.d("collectSynDeviceInfo deviceInfoName : " + deviceInfoName);

        // Get DataType
        DeviceInfo deviceInfo = null;
        Object deviceInfoValue = null;
        HashMap deviceInfoMap = null;
        Class deviceInfoValueType = DeviceInfo.getValueTypeByDeviceInfoName(deviceInfoName);

        // A name with no known value type is neither collected nor cached. The caller gets status
        // 100 with a null value.
        if (deviceInfoValueType == null) {
            INTLLog.e("deviceInfoValueType get fail");
            return new DeviceInfo(deviceInfoName, deviceInfoValue, 100);
        }
        // Get DataStore
        if (deviceInfoValueType == String.class) {
            INTLLog.d("deviceInfoValue type is String");
            // This default is used whenever a collector yields no value: an empty string, -1 or
            // false. These are the same values clearDeviceInfo and the getters use.
            deviceInfoValue = "";
            deviceInfoMap = mDeviceInfoStringMap;
        } else if (deviceInfoValueType == Long.class) {
            INTLLog.d("deviceInfoValue type is Long");
            deviceInfoValue = -1L;
            deviceInfoMap = mDeviceInfoLongMap;
        } else if (deviceInfoValueType == Boolean.class) {
            INTLLog.d("deviceInfoValue type is Boolean");
            deviceInfoValue = false;
            deviceInfoMap = mDeviceInfoBoolMap;
        } else {
            // Any other declared type is rejected the same way as an unknown one, with status 100
            // and a null value.
            INTLLog.e("unsupported deviceInfoValue type");
            return new DeviceInfo(deviceInfoName, deviceInfoValue, 100);
        }

        try {
            // Each case forwards to the collector singleton. Some collectors take the context or
            // uid stored by Initialize, so calling this before Initialize passes them null or -1.
            switch (deviceInfoName) {
                case "app_version":
                    deviceInfo = DeviceInfoCollect.getInstance().GetAppVersion(mContext);
                    break;
                case "device_brand":
                    deviceInfo = DeviceInfoCollect.getInstance().GetBrand();
                    break;
                case "bundle_id":
                    deviceInfo = DeviceInfoCollect.getInstance().GetBundleId(mContext);
                    break;
                case "cpu_core":
                    deviceInfo = DeviceInfoCollect.getInstance().GetCPUCores();
                    break;
                case "cpu_freq":
                    deviceInfo = DeviceInfoCollect.getInstance().GetCPUMaxFreqKHz();
                    break;
                case "cpu_name":
                    deviceInfo = DeviceInfoCollect.getInstance().GetCPUName();
                    break;
                case "device_model":
                    deviceInfo = DeviceInfoCollect.getInstance().GetModel();
                    break;
                case "screen_height":
                    deviceInfo = DeviceInfoCollect.getInstance().GetScreenHeight(mContext);
                    break;
                case "screen_width":
                    deviceInfo = DeviceInfoCollect.getInstance().GetScreenWidth(mContext);
                    break;
                case "os_version":
                    deviceInfo = DeviceInfoCollect.getInstance().GetSysVersion();
                    break;
                case "ram_total":
                    deviceInfo = DeviceInfoCollect.getInstance().GetTotalMemory(mContext);
                    break;
                case "rom_total":
                    deviceInfo = DeviceInfoCollect.getInstance().GetTotalSpace();
                    break;
                case "lang_type":
                    deviceInfo = DeviceInfoCollect.getInstance().GetDeviceLanguage();
                    break;
                case "root_info":
                    deviceInfo = DeviceInfoCollect.getInstance().GetRootDevice();
                    break;
                case "lang_type_info":
                    deviceInfo = DeviceInfoCollect.getInstance().GetDeviceLanguageInfo();
                    break;
                case "battery_power":
                    deviceInfo = DeviceInfoCollect.getInstance().GetBatteryPower();
                    break;
                case "battery_status":
                    deviceInfo = DeviceInfoCollect.getInstance().GetBatteryState();
                    break;
                case "battery_temp":
                    deviceInfo = DeviceInfoCollect.getInstance().GetBatteryTemp(mContext);
                    break;
                case "wifi_num":
                    deviceInfo = DeviceInfoCollect.getInstance().GetWifiNum(mContext);
                    break;
                case "wifi_rssi":
                    deviceInfo = DeviceInfoCollect.getInstance().GetWifiRssi(mContext);
                    break;
                case "signal_level":
                    deviceInfo = DeviceInfoCollect.getInstance().GetSignalLevel();
                    break;
                case "ram_avail":
                    deviceInfo = DeviceInfoCollect.getInstance().GetAvailableMemory(mContext);
                    break;
                case "rom_avail":
                    deviceInfo = DeviceInfoCollect.getInstance().GetAvailableSpace();
                    break;
                case "pss":
                    deviceInfo = DeviceInfoCollect.getInstance().GetPSS(mContext);
                    break;
                case "cpu_usage":
                    deviceInfo = DeviceInfoCollect.getInstance().GetCPUUsage();
                    break;
                case "cpu_temp":
                    deviceInfo = DeviceInfoCollect.getInstance().GetCPUTemp();
                    break;
                case "cpu_arch":
                    deviceInfo = DeviceInfoCollect.getInstance().GetDeviceCpuArch();
                    break;
                case "gpu_usage":
                    deviceInfo = DeviceInfoCollect.getInstance().GetGPUUsage();
                    break;
                case "gpu_temp":
                    deviceInfo = DeviceInfoCollect.getInstance().GetGPUTemp();
                    break;
                case "bytes_sent":
                    deviceInfo = DeviceInfoCollect.getInstance().GetTotalSentBytes(mUid);
                    break;
                case "bytes_received":
                    deviceInfo = DeviceInfoCollect.getInstance().GetTotalReceivedBytes(mUid);
                    break;
                case "gl_renderer":
                    deviceInfo = DeviceInfoCollect.getInstance().GetGlRenderer();
                    break;
                case "gl_version":
                    deviceInfo = DeviceInfoCollect.getInstance().GetGlVersion();
                    break;
                case "gl_vendor":
                    deviceInfo = DeviceInfoCollect.getInstance().GetGlVendor();
                    break;
                case "gpu_name":
                    deviceInfo = DeviceInfoCollect.getInstance().GetGpuName();
                    break;
                case "client_region":
                    deviceInfo = DeviceInfoCollect.getInstance().GetDeviceRegion();
                    break;
                case "apk_path":
                    deviceInfo = DeviceInfoCollect.getInstance().GetApkPath(mContext);
                    break;
                default:
                    // A name with a known type but no case here gets status 6 with the type
                    // default, and is then cached like a real result.
                    deviceInfo = new DeviceInfo(deviceInfoName, deviceInfoValue, 6);
                    break;
            }

            // The entry is renamed to the requested name, whatever the collector set. A non-null
            // String value reported with status 0 or -1 is marked 1 when the name is in the
            // encrypt list, which also takes it out of the -1 handling below.
            if (deviceInfo != null) {
                // set deviceInfoName
                deviceInfo.name = deviceInfoName;

                if (deviceInfoValueType == String.class) {
                    if (deviceInfo.value != null
                            && (deviceInfo.status == 0 || deviceInfo.status == -1)) {
                        // handler encrypt status
                        if (isDeviceInfoNeedEncrypt(deviceInfoName)) {
                            deviceInfo.status = 1;
                        }
                    }
                }

                // Status -1 is resolved here. With a value it becomes 0; without one it becomes
                // 100 and takes the default. For example, a Long-typed name returning value null
                // with status -1 ends as -1L with status 100, while value 8L with status -1 ends
                // as 8L with status 0.
                if (deviceInfo.status == -1) {
                    if (deviceInfo.value == null) {
                        deviceInfo.value = deviceInfoValue;
                        deviceInfo.status = 100;
                    } else {
                        deviceInfo.status = 0;
                    }
                } else if (deviceInfo.value == null) {
                    deviceInfo.value = deviceInfoValue;

                }

            } else {
                // A null result is not cached. A fresh status-100 entry with the default value is
                // built below and returned instead.
                INTLLog.e("get deviceInfo is null, deviceInfoName : " + deviceInfoName);
            }

        } catch (Throwable e) {
            INTLLog.e("GetDeviceInfo Catch Exception");
            INTLLog.i("Exception Track: " + e);
            deviceInfo = new DeviceInfo(deviceInfoName, deviceInfoValue, 100);
        }

        if (deviceInfo != null) {

            // Names in DeviceInfo.DISABLE_CACHED_DEVICE_INFO_NAMES are never stored, so every read
            // of them goes through this method again. Any other name overwrites its previous
            // entry.
            if (!isDeviceInfoDisableCache(deviceInfoName)) {
                deviceInfoMap.put(deviceInfoName, deviceInfo);
            }
        }

        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(deviceInfoName, deviceInfoValue, 100);
        }
        return deviceInfo;
    }

    /**
     * Determines emulator status once, through the current activity's application context, and
     * caches the answer. If that throws, for example because there is no activity, false is
     * returned and the check runs again on the next call.
     */
    public static boolean isEmulatorWithoutContext() {
        if (isEmulator == null) {
            try {
                isEmulator = EmulatorHelper.getSingleInstance().isEmulator(INTLSDK.getActivity().getApplicationContext());
            } catch (Exception e) {
                INTLLog.e("context must not be null!" + e.getMessage());
            }
        }
        return isEmulator != null && isEmulator;
    }
    /**
     * need ApplicationCOntex capabilities, asyn to collect device info,
     * include deviceInfoName:
     * Google advertising ID
     */
    public void collectAsynDeviceInfo(String deviceInfoName) {

        // Starts a lookup and returns without storing anything; the lookup call's result is
        // ignored. Within this class only setDeviceInfoFromC and setDeviceInfo write an entry and
        // notify observers. Until one of them runs for the name, an enabled name read after
        // Initialize reports status 5.
        INTLLog.d("collectAsynDeviceInfo deviceInfoName : " + deviceInfoName);

        try {
            switch (deviceInfoName) {
                case "android_adid":
                    DeviceInfoCollect.getInstance().GetGoogleAdvertisingId(mContext);
                    break;
                // Any name other than android_adid is only logged. Nothing is stored or notified
                // for it.
                default:
                    INTLLog.e("asyn deviceInfoName is not support, deviceInfoName : " + deviceInfoName);
                    break;
            }
        } catch (Throwable e) {
            INTLLog.e("GetDeviceInfo Catch Exception");
            INTLLog.i("Exception Track: " + e);
        }
    }

    /**
     * Replaces all switches from a JSON object mapping names to booleans. Only names in the two
     * built-in lists are read; other keys are ignored. For example
     * {"android_adid":true,"foo":false} leaves exactly one switch, android_adid=true, which
     * overrides its default-off setting.
     */
    public synchronized void updateDeviceInfoSwitches(String deviceInfoSwitches) {

        INTLLog.i("updateDeviceInfoSwitches : " + deviceInfoSwitches);

        // null keeps the existing switches. An empty string clears them all, which restores the
        // defaults.
        if (deviceInfoSwitches == null) {
            return;
        }

        try {
            // Clearing happens before parsing. Malformed JSON or a non-boolean value therefore
            // leaves the switches empty or partly filled, not as they were.
            mDeviceInfoSwitchesMap.clear();
            if (!deviceInfoSwitches.isEmpty()) {
                JSONObject jsConfig = new JSONObject(deviceInfoSwitches);
                Iterator<String> iterator = this.mAsynDeviceInfoNames.iterator();
                while (iterator.hasNext()) {

                    String deviceInfoName = iterator.next();
                    if (jsConfig.has(deviceInfoName)) {
                        boolean value = jsConfig.getBoolean(deviceInfoName);
                        mDeviceInfoSwitchesMap.put(deviceInfoName, value);
                    }
                }

                iterator = this.mSynDeviceInfoNames.iterator();
                while (iterator.hasNext()) {

                    String deviceInfoName = iterator.next();
                    if (jsConfig.has(deviceInfoName)) {
                        boolean value = jsConfig.getBoolean(deviceInfoName);
                        mDeviceInfoSwitchesMap.put(deviceInfoName, value);
                    }
                }
            }
        } catch (Exception e) {
            INTLLog.e("updateDeviceInfoSwitches catch exception, message : " + e.getMessage());
        }
    }

    /**
     * Resets the cached entry in place to the type default with status 3. Getters hand out the
     * cached object, so any DeviceInfo a getter already returned for the name changes too. Only
     * the first map holding the name is reset, checked in the order string, long, bool. An
     * uncached name is left alone.
     */
    public synchronized void clearDeviceInfo(String deviceInfoName) {

        INTLLog.i("clearDeviceInfo : " + deviceInfoName);

        if (mDeviceInfoStringMap != null && mDeviceInfoStringMap.containsKey(deviceInfoName)) {

            DeviceInfo deviceInfo = mDeviceInfoStringMap.get(deviceInfoName);
            deviceInfo.value = "";
            deviceInfo.status = 3;
        } else if (mDeviceInfoLongMap != null && mDeviceInfoLongMap.containsKey(deviceInfoName)) {

            DeviceInfo deviceInfo = mDeviceInfoLongMap.get(deviceInfoName);
            deviceInfo.value = -1L;
            deviceInfo.status = 3;
        } else if (mDeviceInfoBoolMap != null && mDeviceInfoBoolMap.containsKey(deviceInfoName)) {

            DeviceInfo deviceInfo = mDeviceInfoBoolMap.get(deviceInfoName);
            deviceInfo.value = false;
            deviceInfo.status = 3;
        }
    }

    /**
     * Switches win over defaults, and a name with no switch is enabled unless it is on the
     * default-off list. For example, with no switches android_adid is off and every other name is
     * on; after a switch android_adid=true it is on.
     */
    public boolean isDeviceInfoCollectEnable(String deviceInfoName) {

        if (mDeviceInfoSwitchesMap != null && mDeviceInfoSwitchesMap.containsKey(deviceInfoName)) {
            return mDeviceInfoSwitchesMap.get(deviceInfoName).booleanValue();
        }

        //default disable
        if (mDisableByDefaultDeviceInfoList != null && mDisableByDefaultDeviceInfoList.contains(deviceInfoName)) {
            return false;
        }

        return true;
    }

    /**
     * Membership test only. collectSynDeviceInfo applies it to String values.
     */
    public boolean isDeviceInfoNeedEncrypt(String deviceInfoName) {

        if (mEncryptDeviceInfoList != null && mEncryptDeviceInfoList.contains(deviceInfoName)) {
            return true;
        }
        return false;
    }

    private void getDisableDeviceInfoNameList() {

    }

    private void getEncryptDeviceInfoNameList() {

    }

    /**
     * C++ Set Common info
     *
     * @param deviceInfoName  DeviceInfo Name
     * @param deviceInfoValue DeviceInfo Value
     * @param status          DeviceInfo Status
     */
    public synchronized void setDeviceInfoFromC(final String deviceInfoName,
                                                final String deviceInfoValue, final int status) {
        // Stores the value and status exactly as given, skipping the type, enable and cache checks
        // that collectSynDeviceInfo applies. It then calls observers of the name with the same
        // status.
        DeviceInfo<String> deviceInfo = new DeviceInfo<>(deviceInfoName, deviceInfoValue, status);
        mDeviceInfoStringMap.put(deviceInfoName, deviceInfo);
        notifyAsynDeviceInfoCollectComplete(deviceInfoName, status);
    }

    /**
     * C++ Set Long info
     *
     * @param deviceInfoName  DeviceInfo Name
     * @param deviceInfoValue DeviceInfo Value
     * @param status          DeviceInfo Status
     */
    private synchronized void setDeviceInfoFromC(final String deviceInfoName,
                                                 final long deviceInfoValue, final int status) {
        // Same as the String overload but writes only the long map, so a name that also has a
        // String entry keeps both.
        DeviceInfo<Long> deviceInfo = new DeviceInfo<>(deviceInfoName, deviceInfoValue, status);
        mDeviceInfoLongMap.put(deviceInfoName, deviceInfo);
        notifyAsynDeviceInfoCollectComplete(deviceInfoName, status);
    }

    /**
     * C++ Set Bool info
     *
     * @param deviceInfoName  DeviceInfo Name
     * @param deviceInfoValue DeviceInfo Value
     * @param status          DeviceInfo Status
     */
    private synchronized void setDeviceInfoFromC(final String deviceInfoName,
                                                 final boolean deviceInfoValue, final int status) {
        // Same as the String overload but writes only the bool map.
        DeviceInfo<Boolean> deviceInfo = new DeviceInfo<>(deviceInfoName, deviceInfoValue, status);
        mDeviceInfoBoolMap.put(deviceInfoName, deviceInfo);
        notifyAsynDeviceInfoCollectComplete(deviceInfoName, status);
    }

    /**
     * Answers in a fixed order: empty name gives 6, disabled name 3, synchronous name before the
     * pass finishes 4, asynchronous name before Initialize 4, then the cache. A cache miss gives 5
     * for asynchronous names and 6 otherwise, with -1 as the value. Names in neither list skip the
     * readiness checks, so values set by setDeviceInfo can be read before Initialize.
     */
    public synchronized DeviceInfo<Long> getLongDeviceInfo(String deviceInfoName) {

        INTLLog.d("getLongDeviceInfo deviceInfoName : " + deviceInfoName);

        if (deviceInfoName == null || deviceInfoName.isEmpty()) {
            INTLLog.e("deviceInfoName is empty");
            return new DeviceInfo(deviceInfoName, -1L, 6);
        }

        // check enable
        if (!isDeviceInfoCollectEnable(deviceInfoName)) {
            return new DeviceInfo<>(deviceInfoName, -1L, 3);
        }

        if (isSynDeviceInfo(deviceInfoName)) {

            // A synchronous name is refused with 4 until the pass has finished, even if a value
            // was already set for it.
            if (!isSynInfoCollectComplete()) {
                INTLLog.e("not start collect device info");
                return new DeviceInfo(deviceInfoName, -1L, 4);
            } else if (isDeviceInfoDisableCache(deviceInfoName)) {

                // Uncached synchronous names are collected on every read. Only rom_avail has a
                // path here; any other such name gets -1 with status 100, built with the
                // two-argument constructor, which takes no name.
                switch (deviceInfoName) {
                    case "rom_avail":
                        DeviceInfo deviceInfo = collectSynDeviceInfo(deviceInfoName);
                        return deviceInfo;
                    default:
                        INTLLog.e("this deviceInfoName do not has collect method");
                        return new DeviceInfo(-1L, 100);
                }
            }
        } else if (isAsynDeviceInfo(deviceInfoName)) {

            // Asynchronous names only need Initialize, not a finished pass.
            if (!mInitialized) {
                INTLLog.e("not start collect device info");
                return new DeviceInfo(deviceInfoName, -1L, 4);
            }
        } else {
            //no need to deal with custom deviceinfo
        }

        // Returns the cached object itself. A later collection replaces the map entry, but
        // clearDeviceInfo changes this same object.
        DeviceInfo<Long> deviceInfo = mDeviceInfoLongMap.get(deviceInfoName);

        if (deviceInfo != null) {
            return deviceInfo;
        } else {
            // A miss for an asynchronous name gives 5, which addDeviceInfoObserver treats like 6
            // by queuing the observer.
            if (isAsynDeviceInfo(deviceInfoName)) {
                INTLLog.d("asyn deviceinfo is collecting, deviceInfoName : " + deviceInfoName);
                return new DeviceInfo(deviceInfoName, -1L, 5);
            }
            INTLLog.w("deviceInfo not found, deviceInfoName : " + deviceInfoName);
            return new DeviceInfo(deviceInfoName, -1L, 6);
        }
    }

    /**
     * Follows the same order as getLongDeviceInfo, with false as the value. No uncached name has a
     * collector here, so every disable-cache name that reaches the switch gets status 100.
     */
    public synchronized DeviceInfo<Boolean> getBoolDeviceInfo(String deviceInfoName) {

        INTLLog.d("getBoolDeviceInfo deviceInfoName : " + deviceInfoName);

        if (deviceInfoName == null || deviceInfoName.isEmpty()) {
            INTLLog.e("deviceInfoName is empty");
            return new DeviceInfo(deviceInfoName, false, 6);
        }

        // check enable
        if (!isDeviceInfoCollectEnable(deviceInfoName)) {
            return new DeviceInfo<>(deviceInfoName, false, 3);
        }

        if (isSynDeviceInfo(deviceInfoName)) {

            if (!isSynInfoCollectComplete()) {
                INTLLog.e("not start collect device info");
                return new DeviceInfo(deviceInfoName, false, 4);
            } else if (isDeviceInfoDisableCache(deviceInfoName)) {

                switch (deviceInfoName) {
                    default:
                        INTLLog.e("this deviceInfoName do not has collect method");
                        return new DeviceInfo(false, 100);
                }
            }
        } else if (isAsynDeviceInfo(deviceInfoName)) {

            if (!mInitialized) {
                INTLLog.e("not start collect device info");
                return new DeviceInfo(deviceInfoName, false, 4);
            }
        } else {
            //no need to deal with custom deviceinfo
        }

        DeviceInfo<Boolean> deviceInfo = mDeviceInfoBoolMap.get(deviceInfoName);

        if (deviceInfo != null) {
            return deviceInfo;
        } else {
            if (isAsynDeviceInfo(deviceInfoName)) {
                INTLLog.d("asyn deviceinfo is collecting, deviceInfoName : " + deviceInfoName);
                return new DeviceInfo(deviceInfoName, false, 5);
            }
            INTLLog.w("deviceInfo not found, deviceInfoName : " + deviceInfoName);
            return new DeviceInfo(deviceInfoName, false, 6);
        }
    }

    /**
     * Follows the same order as getLongDeviceInfo, with an empty string as the value. It also
     * handles All and AllSyn: they count as synchronous, and once the pass has finished they
     * return the whole JSON dump from getAllDeviceInfo instead of a cache lookup.
     */
    public synchronized DeviceInfo<String> getStringDeviceInfo(String deviceInfoName) {

        INTLLog.d("getStringDeviceInfo deviceInfoName : " + deviceInfoName);

        if (deviceInfoName == null || deviceInfoName.isEmpty()) {
            INTLLog.e("deviceInfoName is empty");
            return new DeviceInfo(deviceInfoName, "", 6);
        }

        // check enable
        if (!isDeviceInfoCollectEnable(deviceInfoName)) {
            return new DeviceInfo<>(deviceInfoName, "", 3);
        }

        if (isSynDeviceInfo(deviceInfoName)) {

            if (!isSynInfoCollectComplete()) {
                INTLLog.e("not start collect device info, " + deviceInfoName);
                return new DeviceInfo(deviceInfoName, "", 4);
            } else if ("All".equals(deviceInfoName)
                    || "AllSyn".equals(deviceInfoName)) {
                INTLLog.i("get all deviceInfo");
                return getAllDeviceInfo(deviceInfoName);
            } else if (isDeviceInfoDisableCache(deviceInfoName)) {
                INTLLog.i("deviceInfoName [ " + deviceInfoName + " ] disable cache");
                switch (deviceInfoName) {
                    default:
                        INTLLog.e("this deviceInfoName do not has collect method");
                        return new DeviceInfo("", 100);
                }
            }
        } else if (isAsynDeviceInfo(deviceInfoName)) {

            if (!mInitialized) {
                INTLLog.e("not start collect device info");
                return new DeviceInfo(deviceInfoName, "", 4);
            }
        } else {
            //no need to deal with custom deviceinfo
        }

        DeviceInfo<String> deviceInfo = mDeviceInfoStringMap.get(deviceInfoName);
        if (deviceInfo != null) {
            return deviceInfo;
        } else {
            if (isAsynDeviceInfo(deviceInfoName)) {
                INTLLog.d("asyn deviceinfo is collecting, deviceInfoName : " + deviceInfoName);
                return new DeviceInfo(deviceInfoName, "", 5);
            }
            INTLLog.w("deviceInfo not found, deviceInfoName : " + deviceInfoName);
            return new DeviceInfo(deviceInfoName, "", 6);
        }
    }

    /**
     * machine info in json format
     * @param deviceInfoName "All" or "AllSyn"
     * @return deviceinfo
     */
    private synchronized DeviceInfo<String> getAllDeviceInfo(String deviceInfoName) {

        // Serializes every cached entry as an object with name, value and status. The String map
        // comes first, then Long, then Boolean, each in HashMap order; then each disable-cache
        // name is freshly collected and appended. All and AllSyn produce the same content. An
        // entry that fails to serialize is skipped instead of failing the whole dump.
        try {
            JSONArray deviceInfosArr = new JSONArray();

            for (Map.Entry<String, DeviceInfo<String>> entry : mDeviceInfoStringMap.entrySet()) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", entry.getValue().name);
                    // org.json's put removes the key when the value is null, so an entry stored
                    // with a null value appears without a value field.
                    jsonObject.put("value", entry.getValue().value);
                    jsonObject.put("status", entry.getValue().status);
                    deviceInfosArr.put(jsonObject);
                } catch (JSONException e) {
                    INTLLog.e("getStringDeviceInfo JSONException");
                    INTLLog.i("Exception track : " + e);
                }
            }

            for (Map.Entry<String, DeviceInfo<Long>> entry : mDeviceInfoLongMap.entrySet()) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", entry.getValue().name);
                    jsonObject.put("value", entry.getValue().value);
                    jsonObject.put("status", entry.getValue().status);
                    deviceInfosArr.put(jsonObject);
                } catch (JSONException e) {
                    INTLLog.e("getStringDeviceInfo JSONException");
                    INTLLog.i("Exception track : " + e);
                }
            }

            for (Map.Entry<String, DeviceInfo<Boolean>> entry : mDeviceInfoBoolMap.entrySet()) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", entry.getValue().name);
                    jsonObject.put("value", entry.getValue().value);
                    jsonObject.put("status", entry.getValue().status);
                    deviceInfosArr.put(jsonObject);
                } catch (JSONException e) {
                    INTLLog.e("getStringDeviceInfo JSONException");
                    INTLLog.i("Exception track : " + e);
                }
            }

            // These names are never cached, so each dump collects them again. Calling
            // collectSynDeviceInfo here works because this method already holds the same reentrant
            // lock.
            String[] disableCachedDeviceInfoNames = DeviceInfo.DISABLE_CACHED_DEVICE_INFO_NAMES;
            for (String curDeviceInfoName : disableCachedDeviceInfoNames) {
                DeviceInfo curDeviceInfo = collectSynDeviceInfo(curDeviceInfoName);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", curDeviceInfo.name);
                    jsonObject.put("value", curDeviceInfo.value);
                    jsonObject.put("status", curDeviceInfo.status);
                    deviceInfosArr.put(jsonObject);
                } catch (JSONException e) {
                    INTLLog.e("getStringDeviceInfo JSONException");
                    INTLLog.i("Exception track : " + e);
                }
            }

            // Status 0 when at least one item was written. Otherwise the result is an empty string
            // with status 100.
            if (deviceInfosArr.length() > 0) {
                return new DeviceInfo(deviceInfoName, deviceInfosArr.toString(), 0);
            } else {
                INTLLog.e("deviceInfosArr is empty");
                return new DeviceInfo(deviceInfoName, "", 100);
            }
        } catch (Exception e) {
            INTLLog.e("getStringDeviceInfo Exception");
            INTLLog.i("Exception track : " + e);
            return new DeviceInfo(deviceInfoName, "", 100);
        }
    }

    /**
     * set the machine info
     * @return 0, 6 if the name is empty, or 100 if setting it failed
     */
    public int setDeviceInfo(String deviceInfoName, long value) {
        // Writes a caller-supplied value with status 0 to the native side, then to the long map,
        // then notifies observers waiting on the name. Only the name is validated, so any name is
        // accepted; for a synchronous name, a later collectSynDeviceInfo call overwrites the
        // cached entry.
        int returnStatus = 0;
        if (deviceInfoName == null || deviceInfoName.isEmpty()) {
            INTLLog.e("deviceInfoName is empty");
            returnStatus = 6;
            return returnStatus;
        }

        try {
            // The native side is updated before the Java map. If anything throws, the map is not
            // updated, no observer is notified and 100 is returned.
            SetNewLongDeviceInfo(deviceInfoName, value, 0);
            // Only the map write holds the lock. The native call before it and the notification
            // after it run outside this block, and the notifier takes the lock itself.
            synchronized (this) {
                DeviceInfo<Long> deviceInfo = new DeviceInfo<>(deviceInfoName,
                        value, 0);
                mDeviceInfoLongMap.put(deviceInfoName, deviceInfo);
            }
            notifyAsynDeviceInfoCollectComplete(deviceInfoName, 0);
        } catch (Throwable e) {
            e.printStackTrace();
            returnStatus = 100;
        }

        return returnStatus;
    }

    /**
     * Same flow as the long overload, but a null or empty value is also rejected with 6, so an
     * empty string cannot be stored this way.
     */
    public int setDeviceInfo(String deviceInfoName, String value) {
        int returnStatus = 0;
        if ((deviceInfoName == null || deviceInfoName.isEmpty())
                || (value == null || value.isEmpty())) {
            INTLLog.e("deviceInfoName or deviceInfoValue is empty");
            returnStatus = 6;
            return returnStatus;
        }

        try {
            SetNewStringDeviceInfo(deviceInfoName, value, 0);
            synchronized (this) {
                DeviceInfo<String> deviceInfo = new DeviceInfo<>(deviceInfoName,
                        value, 0);
                mDeviceInfoStringMap.put(deviceInfoName, deviceInfo);
            }
            notifyAsynDeviceInfoCollectComplete(deviceInfoName, 0);
        } catch (Throwable e) {
            e.printStackTrace();
            returnStatus = 100;
        }
        return returnStatus;
    }

    /**
     * Same flow as the long overload for booleans. Only the name is checked.
     */
    public int setDeviceInfo(String deviceInfoName, boolean value) {
        int returnStatus = 0;
        if (deviceInfoName == null || deviceInfoName.isEmpty()) {
            INTLLog.e("deviceInfoName is empty");
            returnStatus = 6;
            return returnStatus;
        }
        try {
            SetNewBoolDeviceInfo(deviceInfoName, value, 0);
            synchronized (this) {
                DeviceInfo<Boolean> deviceInfo = new DeviceInfo<>(deviceInfoName,
                        value, 0);
                mDeviceInfoBoolMap.put(deviceInfoName, deviceInfo);
            }
            notifyAsynDeviceInfoCollectComplete(deviceInfoName, 0);
        } catch (Throwable e) {
            e.printStackTrace();
            returnStatus = 100;
        }
        return returnStatus;
    }

    /**
     * whether caching is disabled for the given device info name
     */
    private boolean isDeviceInfoDisableCache(String deviceInfoName) {
        // Linear scan of DeviceInfo.DISABLE_CACHED_DEVICE_INFO_NAMES. A null name matches nothing
        // and yields false.
        boolean result = false;
        String[] disableCacheDeviceInfoNameList = DeviceInfo.DISABLE_CACHED_DEVICE_INFO_NAMES;
        for (String curName : disableCacheDeviceInfoNameList) {
            if (curName.equals(deviceInfoName)) {
                return true;
            }
        }
        return result;
    }

    /**
     * add observer
     *
     * @param deviceInfoObserver observer
     * @param deviceInfoName     collect deviceinfo name
     */
    public synchronized void addDeviceInfoObserver(IDeviceInfoObserver deviceInfoObserver,
                                                   String deviceInfoName) {
        // Either queues a one-shot observer or calls it at once. An empty name gets 6 immediately.
        // A synchronous name is answered at once after the pass (0 for All and AllSyn, otherwise
        // the getter status) and queued before it. An asynchronous name is queued before the pass
        // finishes or while its status is 5 or 6, and answered at once otherwise. Any other name
        // is queued only while its status across all three types is 6.
        if (deviceInfoName == null || deviceInfoName.isEmpty()) {
            INTLLog.e("deviceInfoName is empty");
            deviceInfoObserver.onDeviceInfoNotify(6);
            return;
        }
        INTLLog.i("AddDeviceInfoObserver deviceInfoName : " + deviceInfoName);
        if (isSynDeviceInfo(deviceInfoName)) {
            if (isSynInfoCollectComplete()) {
                INTLLog.i("now syn info already collect complete");
                if ("All".equals(deviceInfoName)
                        || "AllSyn".equals(deviceInfoName)) {
                    // Immediate callbacks run on the registering thread with this instance's lock
                    // held. An observer that calls back into the holder re-enters the same lock.
                    deviceInfoObserver.onDeviceInfoNotify(0);
                } else {
                    int status = getInnerDeviceInfoStatus(deviceInfoName);
                    deviceInfoObserver.onDeviceInfoNotify(status);
                }
            } else {
                INTLLog.i("syn info observer insert success");
                mDeviceInfoObserverMap.put(deviceInfoName, deviceInfoObserver);
            }
        } else if (isAsynDeviceInfo(deviceInfoName)) {
            if (isSynInfoCollectComplete()) {
                int status = getInnerDeviceInfoStatus(deviceInfoName);
                // A status of 5 or 6 means no value has been stored yet, so the observer waits.
                // Any other status, including 3 for a disabled name, is delivered at once.
                if (status == 6
                        || status == 5) {
                    INTLLog.i("asyn info observer insert success");
                    mDeviceInfoObserverMap.put(deviceInfoName, deviceInfoObserver);
                } else {
                    INTLLog.i("asyn info already collcet complete, deviceInfoName : " + deviceInfoName);
                    deviceInfoObserver.onDeviceInfoNotify(status);
                }
            } else {
                // Before the pass finishes, asynchronous observers are always queued, even if a
                // value was already set.
                INTLLog.i("asyn info observer insert success");
                mDeviceInfoObserverMap.put(deviceInfoName, deviceInfoObserver);
            }
        } else {
            // For example, after setDeviceInfo(name, 5L) for a custom name, the string lookup
            // misses with 6 and the long lookup finds status 0. The observer is called with 0
            // instead of being queued.
            int status = getDeviceInfoStatus(deviceInfoName);
            if (status == 6) {
                INTLLog.i("custom info observer insert success");
                mDeviceInfoObserverMap.put(deviceInfoName, deviceInfoObserver);
            } else {
                INTLLog.i("custom info already collcet complete, deviceInfoName : " + deviceInfoName);
                deviceInfoObserver.onDeviceInfoNotify(status);
            }
        }
    }

    /**
     * add sustainable observer
     * @param deviceInfoObserver observer
     * @param deviceInfoName     collect deviceinfo name
     * @param isCallbackIfExist  notify at once when the info is already collected
     */
    public synchronized void addSustainableDeviceInfoObserver(IDeviceInfoObserver deviceInfoObserver,
                                                              String deviceInfoName, boolean isCallbackIfExist) {
        // Like addDeviceInfoObserver, but a queued observer is also added to
        // mSustainableObserverList, so it stays registered after each notification. With
        // isCallbackIfExist true and a value already available, a synchronous or asynchronous
        // observer is only called, not registered. With the flag false and an asynchronous value
        // already available, the observer is neither called nor registered. Custom names are
        // always registered and, with the flag true, also called at once.
        if (deviceInfoName == null || deviceInfoName.isEmpty()) {
            INTLLog.e("deviceInfoName is empty");
            deviceInfoObserver.onDeviceInfoNotify(6);
            return;
        }
        INTLLog.i("AddDeviceInfoObserver deviceInfoName : " + deviceInfoName);

        if (isSynDeviceInfo(deviceInfoName)) {
            //already collect complete
            if (isSynInfoCollectComplete() && isCallbackIfExist) {
                INTLLog.i("now syn info already collect complete");
                if ("All".equals(deviceInfoName)
                        || "AllSyn".equals(deviceInfoName)) {
                    deviceInfoObserver.onDeviceInfoNotify(0);
                } else {
                    int status = getInnerDeviceInfoStatus(deviceInfoName);
                    deviceInfoObserver.onDeviceInfoNotify(status);
                }
            } else {
                INTLLog.i("syn info observer insert success");
                mDeviceInfoObserverMap.put(deviceInfoName, deviceInfoObserver);
                if (!mSustainableObserverList.contains(deviceInfoObserver)) {
                    mSustainableObserverList.add(deviceInfoObserver);
                }
            }
        } else if (isAsynDeviceInfo(deviceInfoName)) {
            //already collect complete
            if (isSynInfoCollectComplete()) {
                int status = getInnerDeviceInfoStatus(deviceInfoName);
                if (status == 6
                        || status == 5) {
                    INTLLog.i("asyn info observer insert success");
                    mDeviceInfoObserverMap.put(deviceInfoName, deviceInfoObserver);
                    if (!mSustainableObserverList.contains(deviceInfoObserver)) {
                        mSustainableObserverList.add(deviceInfoObserver);
                    }
                } else if (isCallbackIfExist) {
                    INTLLog.i("asyn info already collcet complete, deviceInfoName : " + deviceInfoName);
                    deviceInfoObserver.onDeviceInfoNotify(status);
                }
            } else {
                INTLLog.i("asyn info observer insert success");
                mDeviceInfoObserverMap.put(deviceInfoName, deviceInfoObserver);
                if (!mSustainableObserverList.contains(deviceInfoObserver)) {
                    mSustainableObserverList.add(deviceInfoObserver);
                }
            }
        } else {
            INTLLog.i("custom info observer insert success");
            mDeviceInfoObserverMap.put(deviceInfoName, deviceInfoObserver);
            if (!mSustainableObserverList.contains(deviceInfoObserver)) {
                mSustainableObserverList.add(deviceInfoObserver);
            }
            //already collect complete
            if (isCallbackIfExist) {
                // The status is delivered even when it is 6, so a custom observer can receive 6
                // and still stay registered for a later value.
                int status = getDeviceInfoStatus(deviceInfoName);
                INTLLog.i("custom info already collcet complete, deviceInfoName : " + deviceInfoName);
                deviceInfoObserver.onDeviceInfoNotify(status);
            }
        }
    }

    /**
     * remove observer
     */
    public synchronized void removeDeviceInfoObserver(IDeviceInfoObserver deviceInfoObserver,
                                                      String deviceInfoName) {

        // Removes the pair from the name's list and drops the observer from the sustainable list
        // entirely. An observer that watches several names therefore becomes one-shot for all of
        // them and is removed after its next notification under each.
        INTLLog.i("removed observer, deviceInfoName : " + deviceInfoName);
        mDeviceInfoObserverMap.remove(deviceInfoName, deviceInfoObserver);
        if (mSustainableObserverList.contains(deviceInfoObserver)) {
            mSustainableObserverList.remove(deviceInfoObserver);
        }
    }

    // Notification status collected
    public synchronized void notifyAsynDeviceInfoCollectComplete(String deviceInfoName,
                                                                 int status) {

        // Calls every observer of the name with the given status, whatever kind of name it is;
        // setters and native callbacks use it for any name. One-shot observers are removed right
        // after their call.
        INTLLog.i("start NotifyAsynDeviceInfoCollectComplete deviceInfoName : " + deviceInfoName
                + ", status : " + status);

        if (mDeviceInfoObserverMap != null) {
            INTLLog.i("notify asyn device info");
            List<IDeviceInfoObserver> deviceInfoObservers = mDeviceInfoObserverMap.get(deviceInfoName);
            if (deviceInfoObservers != null && !deviceInfoObservers.isEmpty()) {
                // Iterates a copy because removeDeviceInfoObserver changes the underlying list
                // during the loop.
                List<IDeviceInfoObserver> curObservers = new ArrayList<>(deviceInfoObservers);
                for (IDeviceInfoObserver observer : curObservers) {
                    observer.onDeviceInfoNotify(status);
                    if (!mSustainableObserverList.contains(observer)) {
                        removeDeviceInfoObserver(observer, deviceInfoName);
                    }
                }
            }
        } else {
            INTLLog.i("no deviceInfo observer to notify");
        }
    }

    /**
     * Called at the end of the synchronous pass. It first calls every observer of a synchronous
     * name, with 0 for All and AllSyn and the getter status otherwise, and records those names. It
     * then removes the one-shot observers among them. Observers of asynchronous and custom names
     * are left untouched.
     */
    public synchronized void notifySynDeviceInfoCollectComplete() {

        INTLLog.i("NotifySynDeviceInfoCollectComplete");

        if (mDeviceInfoObserverMap != null) {
            INTLLog.i("notify syn device info");
            List<String> deviceInfoNames = new ArrayList<>();
            for (Map.Entry<String, ArrayList<IDeviceInfoObserver>> entry : mDeviceInfoObserverMap.entrySet()) {
                String deviceInfoName = entry.getKey();
                if (isSynDeviceInfo(deviceInfoName)) {
                    for (IDeviceInfoObserver infoObserver : entry.getValue()) {
                        if (deviceInfoName.equals("All")
                                || deviceInfoName.equals("AllSyn")) {
                            infoObserver.onDeviceInfoNotify(0);
                        } else {
                            // The status comes from the getters, which is why the completion flag
                            // has to be set before this method runs.
                            int status = getInnerDeviceInfoStatus(entry.getKey());
                            infoObserver.onDeviceInfoNotify(status);
                        }
                    }
                    // A name is recorded once, even though several observers may share it.
                    if (!deviceInfoNames.contains(deviceInfoName)) {
                        deviceInfoNames.add(deviceInfoName);
                    }
                }
            }

            // Removal is a separate pass because removing inside the entry loop above would change
            // the lists being iterated.
            for (String curDeviceInfoName : deviceInfoNames) {
                List<IDeviceInfoObserver> deviceInfoObservers = mDeviceInfoObserverMap.get(curDeviceInfoName);
                if (deviceInfoObservers == null) {
                    continue;
                }
                // iterate over a copy since removal changes the observer list
                for (IDeviceInfoObserver infoObserver : new ArrayList<>(deviceInfoObservers)) {
                    if (!mSustainableObserverList.contains(infoObserver)) {
                        mDeviceInfoObserverMap.remove(curDeviceInfoName, infoObserver);
                    }
                }
            }
        } else {
            INTLLog.i("no deviceInfo observer to notify");
        }
    }

    /**
     * All and AllSyn count as synchronous here even though they are not in the collected list.
     * This routes them through the synchronous checks in the getters and observer methods.
     */
    public boolean isSynDeviceInfo(String deviceInfoName) {
        if ("AllSyn".equals(deviceInfoName)
                || "All".equals(deviceInfoName)) {
            return true;
        }
        return mSynDeviceInfoNames.contains(deviceInfoName);
    }

    public boolean isAsynDeviceInfo(String deviceInfoName) {
        return mAsynDeviceInfoNames.contains(deviceInfoName);
    }

    /**
     * Chooses the getter by the declared value type and returns only its status, so the same
     * enable, readiness and cache rules apply. A name with no declared type gives 6.
     */
    private int getInnerDeviceInfoStatus(String deviceInfoName) {
        if (DeviceInfo.getValueTypeByDeviceInfoName(deviceInfoName) == String.class) {
            return getStringDeviceInfo(deviceInfoName).status;
        } else if (DeviceInfo.getValueTypeByDeviceInfoName(deviceInfoName) == Long.class) {
            return getLongDeviceInfo(deviceInfoName).status;
        } else if (DeviceInfo.getValueTypeByDeviceInfoName(deviceInfoName) == Boolean.class) {
            return getBoolDeviceInfo(deviceInfoName).status;
        }
        INTLLog.e("device info type error");
        return 6;
    }

    /**
     * machine info status, looked up in the string, long and bool maps in turn
     */
    private int getDeviceInfoStatus(String deviceInfoName) {
        // Tries the String, Long and Boolean getters in turn and returns the first status other
        // than 6. For a name in neither built-in list the readiness checks do not apply, so this
        // is a plain lookup across the three maps, and a name found nowhere gives 6.
        DeviceInfo<String> stringDeviceInfo = getStringDeviceInfo(deviceInfoName);
        if (stringDeviceInfo.status != 6) {
            return stringDeviceInfo.status;
        }

        DeviceInfo<Long> longDeviceInfo = getLongDeviceInfo(deviceInfoName);
        if (longDeviceInfo.status != 6) {
            return longDeviceInfo.status;
        }

        DeviceInfo<Boolean> boolDeviceInfo = getBoolDeviceInfo(deviceInfoName);
        if (boolDeviceInfo.status != 6) {
            return boolDeviceInfo.status;
        }

        return 6;
    }

    /**
     * Implemented in native code through JNI. setDeviceInfo calls these before it updates the Java
     * maps.
     */
    public native void SetNewLongDeviceInfo(String deviceInfoName, long deviceInfoValue, int status);

    public native void SetNewStringDeviceInfo(String deviceInfoName, String deviceInfoValue, int status);

    public native void SetNewBoolDeviceInfo(String deviceInfoName, boolean deviceInfoValue, int status);
}
