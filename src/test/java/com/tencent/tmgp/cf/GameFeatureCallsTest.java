/*
 * Checks the engine's UI, media, input, notification, clipboard, settings and crash calls on
 * WeNZMessageHub after HandlersTest.startGame(). Effects are read through Robolectric shadows and
 * through gameMessages(""), which returns, in order, all messages the game has been sent so far in
 * the test. Much of the UI and listener work only shows after idle() drains the main looper, so
 * assertions on views, listeners and notifications follow it. The game pad test wraps the input
 * service in a proxy to record vibrations and fakes system device events by reflection. The
 * notification test destroys and restarts the activity to check that alarms left by an earlier run
 * can be cleared.
 */
package com.tencent.tmgp.cf;

import static com.tencent.tmgp.cf.HandlersTest.gameMessages;
import static com.tencent.tmgp.cf.HandlersTest.startGame;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.input.IInputManager;
import android.hardware.input.InputManager;
import android.hardware.input.InputManagerGlobal;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.app.NotificationCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

/** Engine calls J8-J11, J17, J19, J20, made on the started game activity as the engine makes them. */
@RunWith(RobolectricTestRunner.class)
public class GameFeatureCallsTest {
    static void idle() {
        // Runs every task queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<View> loadingImages(View v) {
        // Walks the tree depth first and collects every view with id loadingImg, so tests can find
        // the image and also count duplicates.
        List<View> found = new ArrayList<>();
        if (v.getId() == R.id.loadingImg) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) found.addAll(loadingImages(((ViewGroup) v).getChildAt(i)));
        }
        return found;
    }

    @Test
    public void loadingFrameShowsOverTheGameAndGoes() {
        Activity a = startGame();
        ViewGroup content = a.findViewById(android.R.id.content);
        // Hiding before anything has been shown still returns "true" and adds no view.
        assertEquals("true", WeNZMessageHub.HideLoadingAnim()); // nothing shown yet: no-op
        idle();
        assertTrue(loadingImages(content).isEmpty());

        assertEquals("true", WeNZMessageHub.ShowLoadingAnim());
        idle();
        // get(0) throws if no loading image was added; the image's parent is the frame whose
        // visibility is checked.
        ImageView img = (ImageView) loadingImages(content).get(0);
        View frame = (View) img.getParent();
        assertTrue(frame.isShown());
        assertTrue(((AnimationDrawable) img.getDrawable()).isRunning());
        // Over the game: added after the engine's view in the content frame.
        assertTrue(content.indexOfChild(frame) > content.indexOfChild(content.getChildAt(0)));

        // Hiding leaves the frame in place with GONE and stops the animation, which is why showing
        // again below can reuse it.
        WeNZMessageHub.HideLoadingAnim();
        idle();
        assertEquals(View.GONE, frame.getVisibility());
        assertFalse(((AnimationDrawable) img.getDrawable()).isRunning());

        WeNZMessageHub.ShowLoadingAnim(); // shown again: the same frame, not a second one
        idle();
        assertEquals(1, loadingImages(content).size());
        assertTrue(frame.isShown());
    }

    @Test
    public void pictureLandsInAlbumAndGameIsTold() throws Exception {
        Activity a = startGame();
        // With invalid data disallowed, undecodable bytes fail to decode instead of yielding a
        // bitmap, so the "not a picture" case below takes the failure path.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4x3 PNG encoded by ImageIO, so decoding succeeds.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_ARGB), "png", png);
        ByteArrayOutputStream album = new ByteArrayOutputStream();
        // The first row inserted gets id 1.
        shadowOf(a.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), album);

        // Expected results: one insert into external images with MIME "image/png", relative path
        // "Pictures" and a display name ending ".png"; bytes written to the registered stream; and
        // "Screenshot_YES" sent to the game.
        WeNZMessageHub.SaveImageIntoAlbum(png.toByteArray());
        assertEquals(1, shadowOf(a.getContentResolver()).getInsertStatements().size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(a.getContentResolver()).getInsertStatements().get(0).getUri());
        ContentValues row = shadowOf(a.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("image/png", row.getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertEquals("Pictures", row.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        assertTrue(row.getAsString(MediaStore.Images.Media.DISPLAY_NAME).endsWith(".png"));
        assertTrue(album.size() > 0);
        assertEquals(List.of("Screenshot_YES"), gameMessages(""));

        // Three bytes do not decode, so there is no second insert and "Screenshot_NO" is appended
        // after the earlier message.
        WeNZMessageHub.SaveImageIntoAlbum2(new byte[] {1, 2, 3}); // not a picture
        assertEquals(1, shadowOf(a.getContentResolver()).getInsertStatements().size());
        assertEquals(List.of("Screenshot_YES", "Screenshot_NO"), gameMessages(""));
    }

    @Test
    public void gamePadIsSeenVibratedAndFollowedUntilDisconnected() {
        Activity a = startGame();
        InputManager im = (InputManager) a.getSystemService(Context.INPUT_SERVICE);
        InputManagerGlobal global = InputManagerGlobal.getInstance();
        // The real service is kept. The proxy records the arguments of each "vibrate" call and
        // forwards every call to it, so the rest of input handling still works.
        IInputManager service = ReflectionHelpers.getField(global, "mIm");
        List<Object[]> vibrations = new ArrayList<>();
        ReflectionHelpers.setField(global, "mIm", Proxy.newProxyInstance(IInputManager.class.getClassLoader(),
                new Class<?>[] {IInputManager.class}, (p, m, args) -> {
                    if (m.getName().equals("vibrate")) vibrations.add(args);
                    return m.invoke(service, args);
                }));
        // Device 7 is a game pad with a vibrator; its id must be the first vibrate argument.
        shadowOf(im).addInputDevice(new InputDevice.Builder().setId(7).setName("pad")
                .setSources(InputDevice.SOURCE_GAMEPAD).setHasVibrator(true).build());

        // With a pad present, connecting returns 0 and tells the game "GamePad_Connected".
        assertEquals(0, WeNZMessageHub.ConnectToGamePad());
        assertEquals(List.of("GamePad_Connected"), gameMessages(""));
        WeNZMessageHub.VibrateGamePad();
        assertEquals(1, vibrations.size());
        assertEquals(7, vibrations.get(0)[0]);

        // The system tells the listener of controllers that come and go.
        shadowOf(im).removeInputDevice(7);
        // Removing a device from the shadow does not reach listeners by itself, so the removal
        // event is sent by hand.
        deviceEvent(global, 2, 7);
        shadowOf(im).addInputDevice(new InputDevice.Builder().setId(8).setName("stick")
                .setSources(InputDevice.SOURCE_JOYSTICK).build());
        // A joystick-only device also counts as a connected game pad.
        deviceEvent(global, 1, 8);
        assertEquals(List.of("GamePad_Connected", "GamePad_Disconnected", "GamePad_Connected"), gameMessages(""));
        WeNZMessageHub.DisconnectToGamePad();
        shadowOf(im).removeInputDevice(8);
        deviceEvent(global, 2, 8);
        // After DisconnectToGamePad, a later removal sends nothing, so the count stays at three
        // messages.
        assertEquals(3, gameMessages("").size());
    }

    /** What the system does on a device change: 1 added, 2 removed. */
    static void deviceEvent(InputManagerGlobal global, int what, int deviceId) {
        // The private InputManagerGlobal method is called by name through reflection with the
        // event code and device id. idle() follows so that queued listener calls run before the
        // test checks messages.
        ReflectionHelpers.callInstanceMethod(global, "sendMessageToInputDeviceListenersLocked",
                ClassParameter.from(int.class, what), ClassParameter.from(int.class, deviceId));
        idle();
    }

    @Test
    public void touchScreenPressureIsToldAs3DTouch() {
        Activity a = startGame();
        InputManager im = (InputManager) a.getSystemService(Context.INPUT_SERVICE);
        shadowOf(im).addInputDevice(new InputDevice.Builder().setId(3).setName("flat")
                .setSources(InputDevice.SOURCE_TOUCHSCREEN).build());
        // Only a touchscreen without a pressure axis exists at this point, which gives
        // "3DTouchSupported_NO"; after a touchscreen with AXIS_PRESSURE is added, the same call
        // gives "_YES".
        WeNZMessageHub.Req3DTouchSupportedInfo();
        shadowOf(im).addInputDevice(new InputDevice.Builder().setId(4).setName("pressure")
                .setSources(InputDevice.SOURCE_TOUCHSCREEN)
                .addMotionRange(MotionEvent.AXIS_PRESSURE, InputDevice.SOURCE_TOUCHSCREEN, 0, 1, 0, 0, 0).build());
        WeNZMessageHub.Req3DTouchSupportedInfo();
        assertEquals(List.of("3DTouchSupported_NO", "3DTouchSupported_YES"), gameMessages(""));
    }

    @Test
    public void notificationPostsAfterItsDelayAndIsTakenAway() {
        // startGame(null) returns the controller, so this activity can be destroyed later and a
        // new run started.
        ActivityController<com.tencent.stc.cfl.AFMainActivity> c = startGame(null);
        Context app = c.get().getApplicationContext();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // The two times bracket the call, so the delay in seconds must become a trigger time in
        // milliseconds: 60 gives between before + 60000 and after + 60000.
        long before = System.currentTimeMillis();
        int id = WeNZMessageHub.addNotification("Come back", 60);
        long after = System.currentTimeMillis();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= after + 60000);
        // Nothing is posted until the alarm fires.
        assertEquals(0, shadowOf(nm).size());
        alarms.fireAlarm(alarm);
        idle();
        Notification n = shadowOf(nm).getNotification(id);
        assertEquals("Come back", n.extras.getString(NotificationCompat.EXTRA_TEXT));
        // Tapping the notification must open AFMainActivity.
        assertEquals(com.tencent.stc.cfl.AFMainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        WeNZMessageHub.RemoveNotification(id);
        assertEquals(0, shadowOf(nm).size());

        // Each notification has its own alarm; removing one leaves the other.
        int second = WeNZMessageHub.addNotification("b", 10);
        int third = WeNZMessageHub.addNotification("c", 20);
        assertTrue(second != third && second != id);
        assertEquals(2, alarms.getScheduledAlarms().size());
        WeNZMessageHub.RemoveNotification(second);
        // Removing the second cancels only its alarm, so firing the remaining one posts the third.
        assertEquals(1, alarms.getScheduledAlarms().size());
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle();
        assertNotNull(shadowOf(nm).getNotification(third));

        // A later run of the game removes alarms set by an earlier one, and shown notifications.
        WeNZMessageHub.addNotification("d", 30);
        // The alarm for "d" belongs to the destroyed run, and the third notification is still
        // shown. After the restart, both counts at zero show that RemoveAllNotifications clears
        // alarms from the earlier run and shown notifications.
        c.pause().stop().destroy();
        startGame(null);
        WeNZMessageHub.RemoveAllNotifications();
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, shadowOf(nm).size());

        // The result follows the NotificationManager's enabled state.
        assertTrue(WeNZMessageHub.GetNotifycationEnabled());
        shadowOf(nm).setNotificationsEnabled(false);
        assertFalse(WeNZMessageHub.GetNotifycationEnabled());
    }

    @Test
    public void clipboardRoundTripAndEmptyClipboard() {
        Activity a = startGame();
        // An empty clipboard gives "", not null.
        assertEquals("", WeNZMessageHub.GetClipboard());
        assertTrue(WeNZMessageHub.SetClipboard("room 4711"));
        assertEquals("room 4711", WeNZMessageHub.GetClipboard());
        // The text is the first item of the system clipboard's primary clip.
        assertEquals("room 4711", ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void settingsAreStoredAndConsentIsAskedAgain() {
        Activity a = startGame();
        // The values go into the preferences file "OpenGLES3Config". Each read's default is the
        // opposite of the expected value, so a missing key fails the check.
        WeNZMessageHub.SaveOpenGLES3Config(true, false, 384);
        android.content.SharedPreferences gl = a.getSharedPreferences("OpenGLES3Config", Context.MODE_PRIVATE);
        assertTrue(gl.getBoolean("EnableGLES3", false));
        assertFalse(gl.getBoolean("EnableGPUSkin", true));
        assertEquals(384, gl.getInt("MemSizeForGPUSkin", 0));

        // The latest dialog after the first start. A new activity that shows no dialog leaves it
        // the latest.
        Dialog agreed = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(com.tencent.stc.cfl.AFMainActivity.class).setup();
        assertSame(agreed, ShadowDialog.getLatestDialog()); // consent remembered

        // Once this flag is set, the next activity has to show a new dialog that is still showing.
        WeNZMessageHub.SetNeedShowAgreedLicenseDialog();
        Robolectric.buildActivity(com.tencent.stc.cfl.AFMainActivity.class).setup();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(agreed, again);
        assertTrue(again.isShowing());
    }

    @Test
    public void csharpCrashThrowsWithItsStackAndInputIsFocused() {
        Activity a = startGame();
        try {
            // Expected message: "[C# Exception: " plus the message and "]\n", then the begin line,
            // the stack text exactly as passed, and the end line.
            WeNZMessageHub.WGThrowException("NullReferenceException: boom", "Game.Update () (at Game.cs:12)\n");
            fail();
        } catch (Exception e) {
            assertEquals(RuntimeException.class, e.getClass());
            assertEquals("[C# Exception: NullReferenceException: boom]\n"
                    + "---------------C# Crash Stack Begin-------------\nGame.Update () (at Game.cs:12)\n"
                    + "---------------C# Crash Stack End-------------\n", e.getMessage());
            // The top frame has to name WeNZMessageHub.WGThrowException, with a file name matching
            // "[Word.java:digits]" and a line number from 0 to 99999.
            StackTraceElement top = e.getStackTrace()[0];
            assertEquals(WeNZMessageHub.class.getName(), top.getClassName());
            assertEquals("WGThrowException", top.getMethodName());
            assertTrue(top.getFileName(), top.getFileName().matches("\\[\\w+\\.java:\\d+\\]"));
            assertTrue(top.getLineNumber() >= 0 && top.getLineNumber() < 100000);
        }

        View game = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        // Another view takes the focus and the engine's view is made unfocusable. After idle(),
        // InitUnityInput must have made the engine view focusable in touch mode and focused.
        View other = new View(a); // another view holds the focus
        other.setFocusableInTouchMode(true);
        a.addContentView(other, new ViewGroup.LayoutParams(1, 1));
        other.requestFocus();
        game.setFocusable(false);
        WeNZMessageHub.InitUnityInput();
        idle();
        assertTrue(game.isFocusableInTouchMode());
        assertTrue(game.isFocused());
    }
}
