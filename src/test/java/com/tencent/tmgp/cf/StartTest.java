/*
 * Launches the game activity and its variants under Robolectric to check consent-gated SDK
 * startup, deep-link handling, per-variant crash-reporting setup and copying of the patch library.
 * INTLSDK, UQMCrash, GCloudAppLifecycle and Utils keep static state that lasts across tests in one
 * JVM, so reset clears it before each test. Each test then reads those statics to see what the
 * activity set up.
 */
package com.tencent.tmgp.cf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.fenvitix.api.INTLSDK;
import com.gcore.gcloud.plugin.GCloudAppLifecycle;
import com.tencent.cfm.launcher.Utils;
import com.uqm.crashsight.core.api.crash.UQMCrash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void reset() throws Exception {
        INTLSDK.activity = null;
        INTLSDK.Deeplink.lastLink = null;
        UQMCrash.appId = null;
        GCloudAppLifecycle.Instance.observers.clear();
        // awakeIntent is private and static, so reflection clears it to keep one test's launch
        // intent out of getLaunchURLScheme in the next.
        Field awake = Utils.class.getDeclaredField("awakeIntent");
        awake.setAccessible(true);
        awake.set(null, null);
    }

    /**
     * setup runs create, start and resume but leaves the consent dialog unanswered.
     */
    private static <T extends AFMainActivity> ActivityController<T> launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /**
     * Assumes a consent dialog is the latest dialog; idling runs the SDK startup that the click
     * posts.
     */
    private static void agree() {
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstLaunchAsksConsentThenStartsTheSdks() {
        com.tencent.stc.cfl.AFMainActivity activity =
                launch(com.tencent.stc.cfl.AFMainActivity.class, null).get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Crash reporting is set up before consent, while the sign-in SDK is not.
        assertEquals("YOUR_CRASHSIGHT_APP_ID", UQMCrash.appId);
        assertNull("no SDK before consent", INTLSDK.activity);

        dialog.findViewById(R.id.privacy).performClick();
        // The privacy link opens a VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        agree();
        assertFalse(dialog.isShowing());
        assertEquals(activity, INTLSDK.activity);
        // Consent registers two lifecycle observers.
        assertEquals(2, GCloudAppLifecycle.Instance.observers.size());
        assertTrue(activity.bEnableApolloInit);
        // Agreement is stored as 1 in the activity's private preferences.
        assertEquals(1, activity.getPreferences(Context.MODE_PRIVATE).getInt("AgreedLicenseDialog", 0));

        // Lifecycle, key events and input reach the engine and the SDKs.
        ShadowLog.clear();
        // A key press and a pause must reach the engine and the SDKs, seen in their logs.
        activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.onPause();
        assertTrue(logged("Unity", "pause"));
        assertTrue(logged("Unity", "injectEvent"));
        assertTrue(logged("GCloud", "onPause"));
    }

    @Test
    public void noFinishesAndSecondLaunchGoesStraightOn() {
        com.tencent.stc.cfl.AFMainActivity first = launch(com.tencent.stc.cfl.AFMainActivity.class, null).get();
        // Refusing closes the game without starting the SDK.
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        assertTrue(first.isFinishing());
        assertNull(INTLSDK.activity);

        assertEquals(0, first.getPreferences(Context.MODE_PRIVATE).getInt("AgreedLicenseDialog", 0));

        // Refusal was not stored, so the next launch shows the dialog again; agreeing there stores
        // it.
        launch(com.tencent.stc.cfl.AFMainActivity.class, null);
        agree();
        // Forgets earlier dialogs so a null latest dialog means the next launch showed none.
        ShadowDialog.reset();
        com.tencent.stc.cfl.AFMainActivity second = launch(com.tencent.stc.cfl.AFMainActivity.class, null).get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(second, INTLSDK.activity);
    }

    @Test
    public void deepLinkReachesTheSdkAndTheLaunchUrl() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cfl://open?room=7&mode=2"));
        launch(com.tencent.stc.cfl.AFMainActivity.class, intent);
        agree();
        assertEquals("cfl://open?room=7&mode=2", INTLSDK.Deeplink.lastLink);
        assertEquals("cfl://open&room=7&mode=2", Utils.getLaunchURLScheme());
    }

    @Test
    public void variantsStartWithTheirOwnCrashSetUp() {
        // This variant sets up crash reporting and shows the consent dialog.
        launch(com.tencent.stccfl.xiaomi.AFMainActivity.class, null);
        assertEquals("YOUR_CRASHSIGHT_APP_ID", UQMCrash.appId);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        UQMCrash.appId = null;
        // With PublicArea at its default "CN", the cfalpha variant skips crash reporting.
        launch(com.tencent.tmgp.cfalpha.AFMainActivity.class, null);
        assertNull("crash reporting is only for VN", UQMCrash.appId);

        // PublicArea is static, so it is restored in finally for the other tests.
        AFMainActivity.PublicArea = "VN";
        try {
            launch(com.tencent.tmgp.cfalpha.AFMainActivity.class, null);
            assertEquals("YOUR_CRASHSIGHT_APP_ID", UQMCrash.appId);
            assertEquals("1.0.1", UQMCrash.appVersion);
        } finally {
            AFMainActivity.PublicArea = "CN";
        }
    }

    @Test
    public void hotfixFilesAreCopiedIntoTheLibsFolder() throws Exception {
        AFMainActivity activity = launch(com.tencent.stc.cfl.AFMainActivity.class, null).get();
        File hotfix = new File(activity.getExternalFilesDir(""), "Hotfix");
        File libs = activity.getDir("libs", Context.MODE_PRIVATE);
        // Returns false when the Hotfix folder does not exist.
        assertFalse(activity.CopyPatcherSoFileToHomeDataDir(hotfix.getPath(), libs.getPath()));

        assertTrue(hotfix.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(hotfix, "libpatch.so"))) {
            out.write(new byte[] {1, 2, 3});
        }
        // A 1-byte file already in libs must be replaced by the 3-byte one, checked by length.
        Files.write(new File(libs, "libpatch.so").toPath(), new byte[] {9});
        assertTrue(activity.CopyPatcherSoFileToHomeDataDir(hotfix.getPath(), libs.getPath()));
        assertEquals(3, new File(libs, "libpatch.so").length());
    }

    /**
     * True if any log under the tag contains the text.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
