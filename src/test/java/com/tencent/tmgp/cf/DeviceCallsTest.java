/*
 * Robolectric tests of WeNZMessageHub's static device queries, each run after startGame has
 * launched the game activity. Where the hub reads real files, the expected values are computed
 * from the same /proc and /sys files of the machine running the test. Where it reads Android
 * services, the inputs are set through Robolectric shadows for Build, TelephonyManager,
 * ConnectivityManager, displays, Wi-Fi and the process id. The read, sum and processTicks helpers
 * give reference figures, and net builds the network states that the network-type, carrier and
 * signal cases run through.
 */
package com.tencent.tmgp.cf;

import static com.tencent.tmgp.cf.HandlersTest.startGame;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.StandardProtocolFamily;
import java.net.StandardSocketOptions;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import javax.microedition.khronos.opengles.GL10;

/** Engine calls that report device facts (J4-J7), made on the started game activity. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCallsTest {
    /**
     * Only cpu0's files are read; on a machine without them the expectations fall back to the
     * hub's own strings.
     */
    private static final String CPUFREQ = "/sys/devices/system/cpu/cpu0/cpufreq/";

    /**
     * Returns the trimmed file text, or the given fallback when the file cannot be read, so an
     * expectation equals the hub's fallback such as "N/A" on machines without the file.
     */
    private static String read(String path, String otherwise) throws Exception {
        return new File(path).canRead() ? new String(Files.readAllBytes(Paths.get(path))).trim() : otherwise;
    }

    // Sum of the given whitespace-separated fields of a line.
    private static long sum(String line, int from, int to) {
        // Fields from index from up to to-1 are added, clipped to the line's length: sum("cpu 1 2
        // 3", 1, 99) is 6.
        String[] f = line.trim().split("\\s+");
        long s = 0;
        for (int i = from; i < Math.min(to, f.length); i++) s += Long.parseLong(f[i]);
        return s;
    }

    // utime + stime of a process, read from /proc/<pid>/stat
    private static long processTicks(long pid) throws Exception {
        String stat = read("/proc/" + pid + "/stat", "");
        // Cutting after the last ')' skips the command name, which may hold spaces; in the rest,
        // index 0 is the state, so indexes 11 and 12 are utime and stime.
        return sum(stat.substring(stat.lastIndexOf(')') + 1), 11, 13);
    }

    @Test
    public void j4DeviceFactsComeFromBuildProcAndSys() throws Exception {
        AFMainActivity a = startGame();
        ShadowBuild.setBrand("Xiaomi");
        ShadowBuild.setModel("Redmi Note 8");
        ShadowBuild.setVersionRelease("15");
        assertEquals("Xiaomi Redmi Note 8 Android 15 API 35", WeNZMessageHub.GetDeviceInfo());
        assertEquals(35, WeNZMessageHub.GetAndroidAPIVersion());

        ShadowBuild.setSupportedAbis(new String[] {"arm64-v8a", "armeabi-v7a"});
        assertEquals("arm64-v8a;armeabi-v7a", WeNZMessageHub.getCPUArchitecture());
        // An arm64 ABI alone makes NEON supported; with only x86_64 the answer follows whether
        // /proc/cpuinfo lists neon or asimd.
        assertTrue(WeNZMessageHub.IsNeonSupported());
        ShadowBuild.setSupportedAbis(new String[] {"x86_64"});
        String cpuinfo = read("/proc/cpuinfo", "");
        assertEquals(cpuinfo.contains("neon") || cpuinfo.contains("asimd"), WeNZMessageHub.IsNeonSupported());
        String hardware = "";
        for (String line : cpuinfo.split("\n")) {
            if (line.startsWith("Hardware")) {
                // The expected hardware name is the text after the last colon of the first
                // "Hardware" line, or empty when there is no such line.
                hardware = line.substring(line.lastIndexOf(':') + 1).trim();
                break;
            }
        }
        assertEquals(hardware, WeNZMessageHub.getCPUInfoHardware());

        assertEquals(read(CPUFREQ + "cpuinfo_max_freq", "N/A"), WeNZMessageHub.GetMaxCPUFreq());
        assertEquals(read(CPUFREQ + "scaling_governor", "Unknown"), WeNZMessageHub.GetCurCPUScalingGovernor());
        // The current frequency changes from moment to moment, so only its form is checked:
        // digits, or "Unknown" when the file cannot be read.
        assertTrue(WeNZMessageHub.GetCurCPUScalingFreq().matches(new File(CPUFREQ + "scaling_cur_freq").canRead() ? "\\d+" : "Unknown"));
        String memTotal = Files.readAllLines(Paths.get("/proc/meminfo")).get(0);
        // The first meminfo line, MemTotal, is in kB; keeping its digits and dividing by 1024
        // gives MB, so 16318752 kB becomes 15936.
        assertEquals(String.valueOf(Long.parseLong(memTotal.replaceAll("\\D", "")) / 1024), WeNZMessageHub.getRamSize());

        // A command's stdout comes back with each line ended by the platform separator; a command
        // that cannot be started gives null.
        assertEquals("a b" + System.lineSeparator(), WeNZMessageHub.ExecCmd("echo a b"));
        assertEquals("", WeNZMessageHub.ExecCmd("ls /no-such-dir")); // failed command: its (empty) stdout
        assertNull(WeNZMessageHub.ExecCmd("no-such-command-here"));
        // The game's package never shows in this machine's top: "UNKNOW" unless top prints its header.
        String top = WeNZMessageHub.ExecCmd("top -n 1 -m 5");
        // (?s) lets .* cross line breaks, so a line starting with PID anywhere in the output
        // counts as the header.
        boolean header = top != null && top.matches("(?s)(.*\n)?\\s*PID\\s.*");
        assertEquals(header ? "NOT IN TOP 5" : "UNKNOW", WeNZMessageHub.GetProcCPUUsage());

        assertEquals(0f, WeNZMessageHub.GetBatteryTemp(), 0f); // no battery broadcast yet
        a.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 345));
        // The extra is in tenths of a degree: 345 gives 34.5.
        assertEquals(34.5f, WeNZMessageHub.GetBatteryTemp(), 0.001f);
        assertTrue(WeNZMessageHub.getAppMemUse() >= 0);
        // Only checked not to throw.
        WeNZMessageHub.ForceGC();
    }

    @Test
    public void j4ProcessFactsReadThisProcessProcEntries() throws Exception {
        startGame();
        // Robolectric's pid is 0 until set: no /proc entry.
        assertEquals("N/A", WeNZMessageHub.GetProcMemoryDetail());
        assertEquals(0, WeNZMessageHub.GetAppProcessCPUTime());

        long pid = ProcessHandle.current().pid();
        ShadowProcess.setPid((int) pid);
        // With the real pid set, the detail includes the "Pid:" line of this JVM's own proc
        // status.
        assertTrue(WeNZMessageHub.GetProcMemoryDetail().contains("\nPid:\t" + pid + "\n"));
        long before = processTicks(pid);
        long app = WeNZMessageHub.GetAppProcessCPUTime();
        // CPU time only grows, so the hub's reading must lie between two direct reads taken before
        // and after it.
        assertTrue(before + " <= " + app, before > 0 && before <= app && app <= processTicks(pid));
        // The first /proc/stat line summed over all its counters; 1% slack allows for the counters
        // moving between the two reads.
        long total = sum(Files.readAllLines(Paths.get("/proc/stat")).get(0), 1, 99);
        assertEquals(total, WeNZMessageHub.GetTotalCpuTime(), total / 100.0);
    }

    @Test
    public void j5RankDeviceFindsBrandAndModelInWhiteList() {
        startGame();
        ShadowBuild.setBrand("SAMSUNG");
        ShadowBuild.setModel("sm-s9180");
        assertEquals(0, WeNZMessageHub.RankDevice());
        // The flag follows the matched entry: the rank 0 entry sets it true, the rank 2 entry sets
        // it false.
        assertTrue(WeNZMessageHub.acceptAutoAdjustGraphicsSettings);
        ShadowBuild.setBrand("HUAWEI");
        ShadowBuild.setModel("ALE-UL00");
        assertEquals(2, WeNZMessageHub.RankDevice());
        assertFalse(WeNZMessageHub.acceptAutoAdjustGraphicsSettings);
        // Brand of one entry, model of another: no match, 1, and the flag keeps its value.
        ShadowBuild.setModel("Redmi Note 8");
        assertEquals(1, WeNZMessageHub.RankDevice());
        assertFalse(WeNZMessageHub.acceptAutoAdjustGraphicsSettings);
        // The white list is not kept in the static field once ranking is done.
        assertNull(WeNZMessageHub.whiteList);
    }

    /**
     * Builds an available NetworkInfo of the given type and subtype, connected or disconnected; on
     * mobile the extra info is what the carrier lookup treats as the APN.
     */
    private static NetworkInfo net(int type, int subtype, boolean connected, String extra) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, subtype, true, connected);
        shadowOf(info).setExtraInfo(extra);
        return info;
    }

    @Test
    public void j6NetworkTypeOperatorAndImei() {
        AFMainActivity a = startGame();
        TelephonyManager tm = a.getSystemService(TelephonyManager.class);
        shadowOf(tm).setNetworkOperatorName("Operator A");
        assertEquals("Operator A", WeNZMessageHub.GetTelecomInfo());
        shadowOf(tm).setDeviceId("860000000000001");
        assertEquals("860000000000001", WeNZMessageHub.getIMEI());
        shadowOf(tm).setDeviceId(null);
        // A null device id and a missing phone-state permission both come back as an empty string
        // rather than null.
        assertEquals("", WeNZMessageHub.getIMEI());
        shadowOf(tm).setDeviceId("860000000000001");
        shadowOf(tm).setReadPhoneStatePermission(false); // as on Android 10+ for every app
        assertEquals("", WeNZMessageHub.getIMEI());

        ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("None", WeNZMessageHub.GetNetworkType());
        int m = ConnectivityManager.TYPE_MOBILE;
        // A disconnected network counts as none, and the mobile subtype picks 2G, 3G, 4G or 5G. An
        // unknown subtype or a type that is neither mobile nor Wi-Fi gives "Unknown", and
        // IsUsingWifi is true only in the Wi-Fi row.
        Object[][] cases = {
                {m, TelephonyManager.NETWORK_TYPE_LTE, false, "None"},
                {ConnectivityManager.TYPE_WIFI, 0, true, "Wifi"},
                {m, TelephonyManager.NETWORK_TYPE_EDGE, true, "2G"},
                {m, TelephonyManager.NETWORK_TYPE_HSPAP, true, "3G"},
                {m, TelephonyManager.NETWORK_TYPE_LTE, true, "4G"},
                {m, TelephonyManager.NETWORK_TYPE_NR, true, "5G"},
                {m, TelephonyManager.NETWORK_TYPE_UNKNOWN, true, "Unknown"},
                {ConnectivityManager.TYPE_ETHERNET, 0, true, "Unknown"}};
        for (Object[] c : cases) {
            shadowOf(cm).setActiveNetworkInfo(net((Integer) c[0], (Integer) c[1], (Boolean) c[2], null));
            assertEquals(c[3], WeNZMessageHub.GetNetworkType());
            assertEquals(c[3].equals("Wifi"), WeNZMessageHub.IsUsingWifi());
        }
    }

    @Test
    public void j6CarrierIndexFollowsSimOperatorAndApn() {
        AFMainActivity a = startGame();
        TelephonyManager tm = a.getSystemService(TelephonyManager.class);
        ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
        int ready = TelephonyManager.SIM_STATE_READY, m = ConnectivityManager.TYPE_MOBILE;
        // Each row gives SIM state, SIM operator code, network type, extra info and the expected
        // carrier. A recognised APN decides first, even with a suffix such as ".apn"; otherwise
        // the SIM code does, and when the SIM is not ready and the network is Wi-Fi nothing is
        // left, so the answer is Unknown.
        Object[][] cases = {
                {ready, "46001", m, "3gnet", Carrier.ChinaUnicom},
                {ready, "46000", m, "ctnet", Carrier.ChinaTelecom},    // a known APN wins over the SIM
                {ready, "46099", m, "CMWAP.apn", Carrier.ChinaMobile}, // unknown SIM code, prefix APN
                {ready, "46006", m, "epc.tmobile.com", Carrier.ChinaMobile},
                {ready, "46004", m, "internet", Carrier.ChinaSpacecom}, // unknown APN: the SIM decides
                {ready, "46007", m, null, Carrier.ChinaMobile},
                {ready, "46001", ConnectivityManager.TYPE_WIFI, null, Carrier.ChinaUnicom},
                // SIM not ready gives no code; Wi-Fi extra info is not mapped to an APN.
                {TelephonyManager.SIM_STATE_ABSENT, "46001", ConnectivityManager.TYPE_WIFI, "ctnet", Carrier.Unknown}};
        for (Object[] c : cases) {
            shadowOf(tm).setSimState((Integer) c[0]);
            shadowOf(tm).setSimOperator((String) c[1]);
            shadowOf(cm).setActiveNetworkInfo(net((Integer) c[2], TelephonyManager.NETWORK_TYPE_LTE, true, (String) c[3]));
            // The message pairs code and APN so a failing row can be identified.
            assertEquals(c[1] + "/" + c[3], ((Carrier) c[4]).ordinal(), WeNZMessageHub.GetCarrierIndex());
        }
    }

    @Test
    public void j6SignalStrengthAndUdpTable() throws Exception {
        AFMainActivity a = startGame();
        ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(net(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, null));
        WeNZMessageHub.StartCellInfoListener();
        // Before any signal strength is set, the level is 0.
        assertEquals(0, WeNZMessageHub.GetSignalStrength());
        shadowOf(a.getSystemService(TelephonyManager.class)).setSignalStrength(SignalStrengthBuilder.newBuilder()
                .setCellSignalStrengths(Collections.<CellSignalStrength>singletonList(
                        CellSignalStrengthLteBuilder.newBuilder().setRsrp(-80).build())).build());
        // On mobile, an LTE RSRP of -80 dBm rates as great.
        assertEquals(CellSignalStrength.SIGNAL_STRENGTH_GREAT, WeNZMessageHub.GetSignalStrength());
        shadowOf(cm).setActiveNetworkInfo(net(ConnectivityManager.TYPE_WIFI, 0, true, null));
        ShadowWifiManager.setSignalLevelInPercent(0.25f);
        assertEquals(1, WeNZMessageHub.GetSignalStrength()); // the wifi level on Wi-Fi
        ShadowWifiManager.setSignalLevelInPercent(1f);

        assertEquals("N/A", WeNZMessageHub.GetUdpInfo()); // pid 0: no table
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        try (DatagramChannel busy = DatagramChannel.open(StandardProtocolFamily.INET);
             DatagramChannel quiet = DatagramChannel.open(StandardProtocolFamily.INET);
             DatagramChannel sender = DatagramChannel.open(StandardProtocolFamily.INET)) {
            // A 1-byte receive buffer makes the 200 datagrams of 1000 bytes below overflow it, so
            // the kernel counts drops on this socket.
            busy.setOption(StandardSocketOptions.SO_RCVBUF, 1).bind(new InetSocketAddress("127.0.0.1", 0));
            quiet.bind(new InetSocketAddress("127.0.0.1", 0));
            int busyPort = ((InetSocketAddress) busy.getLocalAddress()).getPort();
            int quietPort = ((InetSocketAddress) quiet.getLocalAddress()).getPort();
            for (int i = 0; i < 200; i++) { // overflows busy's tiny buffer: drops
                sender.send(ByteBuffer.allocate(1000), busy.getLocalAddress());
            }
            assertTrue(WeNZMessageHub.GetUdpInfo().contains(String.format(" 0100007F:%04X ", busyPort)));
            // The busy port is abnormal with arguments 1,1 but not with 1,2; the quiet port, which
            // dropped nothing, is abnormal only when the second argument is 0.
            assertTrue(WeNZMessageHub.IsUdpAbnormal(busyPort, 1, 1));
            assertFalse(WeNZMessageHub.IsUdpAbnormal(busyPort, 1, 2));
            assertFalse(WeNZMessageHub.IsUdpAbnormal(quietPort, 1, 1));
            assertTrue(WeNZMessageHub.IsUdpAbnormal(quietPort, 0, 1));
            assertTrue(WeNZMessageHub.IsUdpAbnormal(0, 1, 1)); // port 0: any socket
        }
    }

    @Test
    public void j7RefreshRatesBrightnessAndFoldable() {
        AFMainActivity a = startGame();
        // With no modes set, the default display offers only 60 Hz.
        assertEquals(60, WeNZMessageHub.getMaxRefreshRate());
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY,
                ShadowDisplayManager.ModeBuilder.modeBuilder(2).setWidth(1080).setHeight(2400).setRefreshRate(90).build(),
                ShadowDisplayManager.ModeBuilder.modeBuilder(3).setWidth(1080).setHeight(2400).setRefreshRate(120).build());
        assertEquals(120, WeNZMessageHub.getMaxRefreshRate());
        // 60 always, the supported modes, then the display's current rate
        int current = (int) a.getWindowManager().getDefaultDisplay().getRefreshRate();
        assertArrayEquals(new int[] {60, 90, 120, current}, WeNZMessageHub.GetPossibleRegreshRate());
        // The maximum of that list, 120.
        assertEquals(120, WeNZMessageHub.GetMaxPossibleRegreshRate());

        Settings.System.putInt(a.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        assertEquals(100, WeNZMessageHub.GetBrightness());
        assertTrue(WeNZMessageHub.SetBrightness(51));
        // The new brightness is only readable after the main looper has run the work that
        // SetBrightness queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(51, WeNZMessageHub.GetBrightness());

        String feature = "com.huawei.hardware.sensor.posture";
        ShadowBuild.setManufacturer("huawei");
        // Foldable needs both the Huawei manufacturer and the posture system feature: each alone
        // gives false.
        assertFalse(WeNZMessageHub.isHWFoldableDevice());
        shadowOf(a.getPackageManager()).setSystemFeature(feature, true);
        assertTrue(WeNZMessageHub.isHWFoldableDevice());
        ShadowBuild.setManufacturer("Xiaomi");
        assertFalse(WeNZMessageHub.isHWFoldableDevice());
    }

    @Test
    public void j7GlStringsComeFromTheProbeViewFirstSurface() {
        AFMainActivity a = startGame();
        ViewGroup content = a.findViewById(android.R.id.content);
        GLSurfaceView probe = null;
        // Finds the GL probe view that the game activity adds to its content view; if there are
        // several, the last one wins.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof GLSurfaceView) probe = (GLSurfaceView) content.getChildAt(i);
        }
        assertNotNull("GL probe view attached", probe);
        // The renderer is taken from GLSurfaceView's private field, since no GL thread runs under
        // Robolectric.
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(probe, "mRenderer");
        // Plays the GL thread: each glGetString answers "gl" + its name.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (p, m, args) -> m.getName().equals("glGetString") ? "gl" + args[0] : null);
        // onSurfaceCreated is the call that stores the four GL strings read back below.
        renderer.onSurfaceCreated(gl, null);
        assertEquals("gl" + GL10.GL_RENDERER, WeNZMessageHub.GetGLRendererString());
        assertEquals("gl" + GL10.GL_VENDOR, WeNZMessageHub.GetGLVendorString());
        assertEquals("gl" + GL10.GL_VERSION, WeNZMessageHub.GetGLVersionString());
        assertEquals("gl" + GL10.GL_EXTENSIONS, WeNZMessageHub.GetGLExtensionsString());
        // The first frame makes the probe take itself out of the layout, which happens only once
        // the main looper runs.
        renderer.onDrawFrame(gl);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("probe removed after its first frame", probe.getParent());
    }
}
