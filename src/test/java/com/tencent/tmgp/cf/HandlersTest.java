/*
 * Tests the game's native-to-game handlers under Robolectric: CPU and device checks, browser
 * update intents, screenshot detection, push notifications and the ReGeng file download. Messages
 * sent to the game are observed as "Unity"-tagged log lines, so most tests assert through
 * gameMessages. Work done on other threads is waited for with await, which polls while idling the
 * main looper, or flushed with settle before a test asserts that nothing was sent. startGame is
 * public and also used by GameKeeperTest to get a game screen past the consent dialog.
 */
package com.tencent.tmgp.cf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HandlersTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Starts the game as the launcher does and agrees to the consent dialog. */
    public static ActivityController<com.tencent.stc.cfl.AFMainActivity> startGame(Intent launch) {
        ActivityController<com.tencent.stc.cfl.AFMainActivity> game =
                Robolectric.buildActivity(com.tencent.stc.cfl.AFMainActivity.class, launch).setup();
        // The consent dialog only shows when agreement is not yet stored, so a missing or hidden
        // dialog is skipped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.findViewById(R.id.yes).performClick();
        }
        // Runs the work posted by the consent click before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }

    static com.tencent.stc.cfl.AFMainActivity startGame() {
        return startGame(null).get();
    }

    /**
     * Returns the messages the game received, read from "Unity" log lines starting with
     * "GameClient.OnNativeMsgRecv: " plus the prefix, with that fixed part stripped and in log
     * order; e.g. "GameClient.OnNativeMsgRecv: TriggerPhoneScreenCapture" yields
     * "TriggerPhoneScreenCapture".
     */
    static List<String> gameMessages(String prefix) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith("GameClient.OnNativeMsgRecv: " + prefix)) {
                out.add(item.msg.substring("GameClient.OnNativeMsgRecv: ".length()));
            }
        }
        return out;
    }

    /** Runs the main looper until the condition holds or 5 s pass. */
    static boolean await(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of idling plus 50 ms sleep, about 5 s; a condition already true
        // returns at once, and the final check gives the result after a timeout.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    /** Lets the screenshot observers' own threads handle what was posted to them. */
    static void settle() throws InterruptedException {
        // The 300 ms sleep gives background work time to post, then only loopers of live threads
        // named "ScreenShot" are run; it is used before asserting that a count did not grow.
        Thread.sleep(300);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("ScreenShot") && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
    }

    @Test
    public void cpuThrottlingCheckReportsToGame() throws Exception {
        ActivityController<com.tencent.stc.cfl.AFMainActivity> game = startGame(null);
        // Battery temperature is given in tenths of a degree, so 380 must appear as Temp=38.000000
        // in the report.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 380));
        // The report: a limit carries CPU usage and battery temperature, no limit reports 0.
        new WeNZMessageHub().ReportCPUFreqLimitCheckResult(1500000);
        new WeNZMessageHub().ReportCPUFreqLimitCheckResult(-1);
        List<String> sent = gameMessages("CheckDeviceConditionResult_");
        assertEquals(2, sent.size());
        // CpuUsage is matched loosely because it depends on the host machine.
        assertTrue(sent.get(0), sent.get(0).matches(
                "CheckDeviceConditionResult_CPUFreqLimited=1500000_CpuUsage=[^_]+_Temp=38\\.000000"));
        assertEquals("CheckDeviceConditionResult_CPUFreqLimited=0", sent.get(1));

        // The check samples cpu0's fixed sysfs file; readable or not, a result must come back,
        // also from a check started after the game screen was destroyed.
        for (int run = 0; run < 2; run++) {
            ShadowLog.clear();
            new WeNZMessageHub().BeginCheckDeviceCondition();
            assertTrue(await(() -> !gameMessages("CheckDeviceConditionResult_").isEmpty()));
            assertTrue(gameMessages("CheckDeviceConditionResult_").get(0).matches(
                    "CheckDeviceConditionResult_CPUFreqLimited=(0|\\d+_CpuUsage=[^_]+_Temp=38\\.000000)"));
            if (run == 0) game.pause().stop().destroy();
        }
    }

    @Test
    public void browserUpdateChecksInstallAndOpensDownloads() {
        Activity activity = startGame();
        // Clears the launches made during startup so the next started activity comes from the
        // calls below.
        shadowOf(activity).clearNextStartedActivities();
        // The check fails until the browser package is installed in the shadow package manager.
        assertFalse(WeNZMessageHub.CheckQBrowserUpdateValid());
        PackageInfo browser = new PackageInfo();
        browser.packageName = "com.tencent.mtt";
        shadowOf(activity.getPackageManager()).installPackage(browser);
        assertTrue(WeNZMessageHub.CheckQBrowserUpdateValid());

        WeNZMessageHub.DownloadQBrowser();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://browser.example/download", download.getDataString());
        // The download link is opened by any handler, while the update link is bound to the
        // browser package.
        assertNull(download.getPackage());

        WeNZMessageHub.UpdateViaQBrowser();
        Intent update = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("com.tencent.mtt", update.getPackage());
        assertEquals("https://game.example/download", update.getDataString());
    }

    /**
     * Calls the observer inside Activity's private screen-capture callback handler, as the system
     * would on a screenshot, then runs the main looper so the report is posted; a null handler
     * means nothing is invoked.
     */
    static void triggerScreenCapture(Activity activity) throws Exception {
        Field f = Activity.class.getDeclaredField("mScreenCaptureCallbackHandler");
        f.setAccessible(true);
        Object handler = f.get(activity);
        if (handler == null) return;
        Field o = handler.getClass().getDeclaredField("mObserver");
        o.setAccessible(true);
        Object observer = o.get(handler);
        Method m = observer.getClass().getMethod("onScreenCaptured");
        // Lets the call go through even when the observer's class is not public.
        m.setAccessible(true);
        m.invoke(observer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenshotCallbackTellsGameOnceWithinDebounce() throws Exception {
        Activity activity = startGame();
        ScreenShot shot = ScreenShot.getInstance();
        shot.register(activity);
        triggerScreenCapture(activity);
        // The second capture falls inside the debounce window, so only one message is sent.
        triggerScreenCapture(activity);
        assertEquals(1, gameMessages("TriggerPhoneScreenCapture").size());
        shot.unregister();
        // After unregister a capture sends nothing.
        triggerScreenCapture(activity);
        assertEquals(1, gameMessages("TriggerPhoneScreenCapture").size());
        // unregister also forgets the last report, so a new registration reports at once.
        shot.register(activity);
        triggerScreenCapture(activity);
        assertEquals(2, gameMessages("TriggerPhoneScreenCapture").size());
        shot.unregister();
    }

    /** The media table as the media provider would answer: newest row first. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Path returned as the only row; each test step sets it before notifying a change.
         */
        static String newest;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.DATE_ADDED});
            // DATE_TAKEN is in milliseconds and DATE_ADDED in seconds, both now, so the row always
            // looks freshly added.
            c.addRow(new Object[] {newest, System.currentTimeMillis(), System.currentTimeMillis() / 1000});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void screenshotObserversWithoutActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UnityPlayer.currentActivity = null; // no activity known: register must watch media and folders
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots");
        // The folder must be newly created so the folder observer watches a real directory.
        assertTrue(folder.mkdirs());
        // Registered under the "media" authority so MediaStore image URIs resolve to this
        // provider.
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ScreenShot shot = ScreenShot.getInstance();
        shot.register(app);
        try {
            // Without photo permission the game is asked once, again only after it was granted.
            app.getContentResolver().notifyChange(images, null);
            // Without image read permission, a media change makes the game ask for photo
            // permission instead of reporting a screenshot.
            assertTrue(await(() -> gameMessages("NeedOpenPhotoPerssion").size() == 1));
            app.getContentResolver().notifyChange(images, null);
            settle();
            assertEquals(1, gameMessages("NeedOpenPhotoPerssion").size());
            // Rearms the permission request even though the shadow still denies the permission, so
            // the next change asks again.
            shot.onPhotoPermissionGranted();
            app.getContentResolver().notifyChange(images, null);
            assertTrue(await(() -> gameMessages("NeedOpenPhotoPerssion").size() == 2));
            assertEquals(0, gameMessages("TriggerPhoneScreenCapture").size());

            // With permission a camera photo is not taken for a screenshot; a new screenshot row
            // is reported, once within the debounce.
            shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
            // A camera path outside any screenshot folder must not count as a screenshot.
            MediaProvider.newest = "/storage/emulated/0/DCIM/Camera/IMG_20261216_101010.jpg";
            app.getContentResolver().notifyChange(images, null);
            settle();
            assertEquals(0, gameMessages("TriggerPhoneScreenCapture").size());
            MediaProvider.newest = folder + "/Screenshot_1.png";
            app.getContentResolver().notifyChange(images, null);
            assertTrue(await(() -> gameMessages("TriggerPhoneScreenCapture").size() == 1));
            // Arrives within the debounce of Screenshot_1, so no second report.
            MediaProvider.newest = folder + "/Screenshot_2.png";
            app.getContentResolver().notifyChange(images, null);
            settle();
            assertEquals(1, gameMessages("TriggerPhoneScreenCapture").size());

            // A new file in a screenshot folder is seen too (after unregister resets the debounce).
            shot.unregister();
            shot.register(app);
            // Writing a file into the watched folder triggers the folder observer rather than the
            // media one.
            Files.write(new File(folder, "Screenshot_3.png").toPath(), new byte[] {1});
            assertTrue(await(() -> gameMessages("TriggerPhoneScreenCapture").size() == 2));
        } finally {
            // Unregisters even when an assertion fails, so observers from this test do not report
            // in later tests.
            shot.unregister();
        }
        // After unregister neither a new file nor a media change may report, so the count stays at
        // 2.
        Files.write(new File(folder, "Screenshot_4.png").toPath(), new byte[] {1});
        app.getContentResolver().notifyChange(images, null);
        settle();
        assertEquals(2, gameMessages("TriggerPhoneScreenCapture").size());
    }

    @Test
    public void pushMessagePostsNotificationThatOpensGame() {
        CFLMessagingService service = Robolectric.buildService(CFLMessagingService.class).create().get();
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // A message with no data posts no notification.
        service.onMessageReceived(new RemoteMessage.Builder("game").build());
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        service.onMessageReceived(new RemoteMessage.Builder("game")
                .addData("title", "Event").addData("message", "Starts now").build());
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("default_channel_id", n.getChannelId());
        assertEquals("Event", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Starts now", n.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens AFMainActivity with the message text passed as the
        // "message" extra.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("com.tencent.tmgp.cf.AFMainActivity", open.getComponent().getClassName());
        assertEquals("Starts now", open.getStringExtra("message"));
    }

    @Test
    public void hotfixDownloadFetchesConfiguredFiles() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Records each request URI; requests for dl.example arrive through the proxy and get 404
        // with no body (length -1), all others get 200 and "data of <path>".
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            byte[] body = ("data of " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            boolean config = "dl.example".equals(exchange.getRequestURI().getHost());
            exchange.sendResponseHeaders(config ? 404 : 200, config ? -1 : body.length);
            if (!config) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The remote config host is fixed in the code; the JVM's HTTP proxy setting sends that
        // request to this server (answered 404), while 127.0.0.1 itself is always reached directly.
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            File dir = tmp.newFolder("hotfix");
            // c.bin already exists with "old", and the download must leave it as it is.
            File kept = new File(dir, "pak/c.bin");
            assertTrue(kept.getParentFile().mkdirs());
            Files.write(kept.toPath(), "old".getBytes(StandardCharsets.UTF_8));
            // The local config is <dir>json.txt: the code appends the name to the path as given.
            Files.write(new File(dir, "json.txt").toPath(), ("[{\"id\":1,\"Url\":\"" + base + "/a.bin\",\"SavePath\":\"pak\"},"
                    + "{\"id\":2,\"Url\":\"" + base + "/b.bin\",\"SavePath\":\"../out\"},"
                    + "{\"id\":3,\"Url\":\"" + base + "/c.bin\",\"SavePath\":\"pak\"}]").getBytes(StandardCharsets.UTF_8));

            // The trailing slash is needed because the code appends file names to the path as
            // given.
            new ReGeng().DoReGeng(dir.getPath() + "/");
            // Completion is signalled by the "Result-->done" log under tag "knight".
            assertTrue(await(() -> ShadowLog.getLogsForTag("knight").stream().anyMatch(l -> l.msg.equals("Result-->done"))));

            // The proxied config request is logged with its full URL, the direct ones only by
            // path; b.bin and c.bin are never requested.
            assertEquals("http://dl.example/cfm/CFMRGX/Test/Hotfix.txt", asked.get(0));
            assertEquals(List.of("/a.bin"), asked.subList(1, asked.size()));
            assertEquals("data of /a.bin", new String(Files.readAllBytes(new File(dir, "pak/a.bin").toPath()), StandardCharsets.UTF_8));
            assertEquals("old", new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8));
            // This is where "../out" would resolve from the hotfix folder.
            assertFalse(new File(tmp.getRoot(), "out/b.bin").exists());
        } finally {
            // Clears the proxy so later connections in this JVM are made directly.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop(0);
        }
    }
}
