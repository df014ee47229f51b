/*
 * Robolectric tests of screen recording that collect RecordStatus events and recorder results
 * through listeners installed before each test, then poll for them because they may arrive late.
 * The start helper plays the capture permission dialog and builds the service from the intent the
 * activity started; stop sends the stop request through a fresh controller activity. One test
 * checks the foreground notification and a finished file moved out of TMP. The other checks that a
 * short recording is refused, that an answer without a projection token fails, and that a failed
 * move is reported.
 */
package com.rallaria.pandora.srp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;

import com.rallaria.pandora.srp.event.Event;
import com.rallaria.pandora.srp.event.EventCenter;
import com.rallaria.pandora.srp.event.EventSource;
import com.rallaria.pandora.srp.media.record.ScreenRecordService;
import com.rallaria.pandora.srp.util.RecordControllerActivity;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Drives a recording as the game does: RecordControllerActivity with key_type 1 or 2 asks for the
 * capture permission, the answer starts ScreenRecordService, key_type 103 stops it. Robolectric has
 * no projection service, so an agreeing answer carries a projection token as the system's would.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenRecordTest {

    /**
     * Only events under this source reach mEvents, so awaitEvent and hasEvent never see codes from
     * other sources.
     */
    private static final EventSource STATUS = new EventSource("RecordStatus");

    /**
     * Copy-on-write lists let the polling loops iterate while listener callbacks may append from
     * other threads, without a ConcurrentModificationException.
     */
    private final List<Event> mEvents = new CopyOnWriteArrayList<>();
    private final List<String> mResults = new CopyOnWriteArrayList<>();
    /**
     * Kept in a field so tearDown unregisters the very instance registered in setUp; a new method
     * reference would be a different object.
     */
    private final EventCenter.EventListener mEventListener = mEvents::add;
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        EventCenter.register(STATUS, mEventListener);
        // Each result is flattened to "category,code,msg" so awaitResult can match on a prefix;
        // for example "2,1000," is followed by a JSON message.
        ScreenRecordService.setScreenRecordListener((category, code, msg) -> mResults.add(category + "," + code + "," + msg));
    }

    @After
    public void tearDown() {
        EventCenter.unregister(STATUS, mEventListener);
        // The listener is static, so clearing it keeps later tests from writing into this
        // instance's list.
        ScreenRecordService.setScreenRecordListener(null);
    }

    @Test
    public void recordingPastMinimumReportsMovedFile() throws Exception {
        // Granted before start so that sound recording works and no 1004 event is raised.
        shadowOf(mApp).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Notification notification = shadowOf(start(2, true)).getLastForegroundNotification();
        // The icon must be the app's drawable named psr_notification_small_icon; the nonzero check
        // rules out both ids being 0 when the resource is absent.
        assertEquals(mApp.getResources().getIdentifier("psr_notification_small_icon", "drawable", mApp.getPackageName()),
                notification.getSmallIcon().getResId());
        assertTrue(notification.getSmallIcon().getResId() != 0);
        assertEquals("The screen is being recorded", shadowOf(notification).getContentText());
        assertTrue(shadowOf(notification.contentIntent).isServiceIntent());
        // Sleeping 2.5 s after event 1002 keeps the recording past the 2000 ms minimum that the
        // other test shows being refused.
        awaitEvent(1002);
        Thread.sleep(2500);
        stop();

        // The path in event 1000 must equal the "dest" field of the JSON result and must no longer
        // lie under TMP.
        String path = (String) awaitEvent(1000).payload[0];
        JSONObject result = new JSONObject(awaitResult("2,1000,").substring("2,1000,".length()));
        assertEquals(2, result.getInt("type"));
        assertEquals(path, result.getString("dest"));
        assertFalse(path.contains("TMP"));
        assertTrue(path.endsWith(".mp4") && new File(path).length() > 0); // the microphone's track
        assertFalse(hasEvent(1004));
    }

    @Test
    public void failuresAreReported() throws Exception {
        // No microphone permission: sound fails (1004) but the screen goes on, and a stop before
        // the 2 s minimum is refused.
        start(1, true);
        awaitEvent(1002);
        assertTrue(hasEvent(1004));
        stop();
        // Stopping straight after start is under the minimum, so the result is category 2, code
        // -18, with this message.
        assertEquals("2,-18,duration less than 2000ms", awaitResult("2,"));
        // Even after the refusal, event 1001 still names an .mp4 file.
        assertTrue(((String) awaitEvent(1001).payload[0]).endsWith(".mp4"));

        // The user agreed, but no projection comes with the answer.
        mResults.clear();
        start(1, false);
        // Without the token the failure comes back under category 1 with code 1003 and an empty
        // message.
        assertEquals("1,1003,", awaitResult("1,"));

        // The file cannot be moved out of TMP: failure is reported and the recording stays.
        mResults.clear();
        shadowOf(mApp).grantPermissions(Manifest.permission.RECORD_AUDIO);
        start(2, true);
        // Waiting for "1,1002," first means the recording file already exists in TMP when it is
        // listed below.
        awaitResult("1,1002,");
        File recorded = new File(mApp.getExternalFilesDir(null), "TMP").listFiles()[0];
        // A directory with the recording's name in TMP's parent blocks the move, because a file
        // cannot be moved over it.
        assertTrue(new File(recorded.getParentFile().getParentFile(), recorded.getName()).mkdir());
        Thread.sleep(2500);
        stop();
        // The failed move is reported as category 2, code -911, and the file stays in TMP with its
        // data.
        assertTrue(awaitResult("2,").startsWith("2,-911,"));
        assertTrue(recorded.length() > 0);
    }

    /**
     * Opens the controller activity with the given key_type and checks that it asks for exactly
     * the screen capture intent. It then answers RESULT_OK, with or without the projection binder,
     * and creates the service from the intent that Robolectric recorded as started, since a
     * started service is not run by itself.
     */
    private ScreenRecordService start(int type, boolean withProjection) {
        Intent launch = new Intent(mApp, RecordControllerActivity.class).putExtra("key_type", type);
        RecordControllerActivity activity = Robolectric.buildActivity(RecordControllerActivity.class, launch).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        MediaProjectionManager manager = (MediaProjectionManager) mApp.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        assertTrue(request.intent.filterEquals(manager.createScreenCaptureIntent()));

        Bundle answer = new Bundle();
        if (withProjection) {
            answer.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtras(answer));
        // Once it has handed on the answer, the activity must finish.
        assertTrue(activity.isFinishing());

        Intent service = shadowOf(mApp).getNextStartedService();
        assertEquals(ScreenRecordService.class.getName(), service.getComponent().getClassName());
        // create followed by startCommand runs the service's lifecycle as the system would, with
        // start id 1.
        return Robolectric.buildService(ScreenRecordService.class, service).create().startCommand(0, 1).get();
    }

    private void stop() {
        // Stopping goes through a new controller activity with key_type 103; only create is run on
        // it.
        Robolectric.buildActivity(RecordControllerActivity.class, new Intent().putExtra("key_type", 103)).create();
    }

    private boolean hasEvent(int code) {
        for (Event event : mEvents) {
            if (event.code == code) {
                return true;
            }
        }
        return false;
    }

    /**
     * Polls up to 100 times, 50 ms apart (about 5 s), and returns the first event with the code;
     * on timeout the error gives the event count and the results for diagnosis.
     */
    private Event awaitEvent(int code) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Event event : mEvents) {
                if (event.code == code) {
                    return event;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no event " + code + " in " + mEvents.size() + " events, results " + mResults);
    }

    /**
     * Same polling as awaitEvent, returning the first result that starts with the prefix; the
     * prefix may be a whole result such as "1,1003,".
     */
    private String awaitResult(String prefix) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (String result : mResults) {
                if (result.startsWith(prefix)) {
                    return result;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no result " + prefix + " in " + mResults);
    }
}
