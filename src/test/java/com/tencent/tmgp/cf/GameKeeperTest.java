/*
 * Checks the call-blocking keeper end to end under Robolectric, driving it only through
 * WeNZMessageHub start and stop calls and simulated calls on the shadow TelephonyManager. Each
 * step reads the block-record list of the TssGameKeeper singleton, the overlay views added through
 * the activity's WindowManager, and the reminder and list dialogs shown on stop. The main looper
 * is idled after every start, stop or ring, because the keeper's reactions are posted to it and
 * only run then.
 */
package com.tencent.tmgp.cf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.tencent.tp.gamekeeper.TssGameKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameKeeperTest {
    /**
     * Simulates one whole call, ringing and then back to idle; idling the main looper afterwards
     * runs whatever the listener posted.
     */
    private static void ring(TelephonyManager tm, String number) {
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gathers text depth-first: a TextView gives its own text, a group joins its children's text
     * with a trailing space each, and any other view gives an empty string; a row holding "10086"
     * and a time yields "10086 <time> ", hence the startsWith("10086 ") check.
     */
    private static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(text(((ViewGroup) v).getChildAt(i))).append(' ');
        }
        return sb.toString();
    }

    @Test
    public void blocksCallsWhilePlayingAndRemindsOnStop() throws InterruptedException {
        ActivityController<? extends Activity> controller = HandlersTest.startGame(null);
        Activity game = controller.get();
        TelephonyManager tm = game.getSystemService(TelephonyManager.class);
        WeNZMessageHub.StartGameKeeper();
        shadowOf(Looper.getMainLooper()).idle();

        ring(tm, "10086");
        // This one list object is read to the end of the test, so later size checks rely on it
        // tracking the keeper's records, including the clear on restart.
        List<TssGameKeeper.CallBlockRecord> records = TssGameKeeper.getInstance().getBlockRecords();
        assertEquals(1, records.size());
        assertEquals("10086", records.get(0).number);
        assertTrue(records.get(0).timestamp > 0);
        // The caller is shown in a floating panel over the game.
        List<View> panels = ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews();
        assertTrue(panels.stream().anyMatch(v -> text(v).contains("10086来电")));
        // While the game is in the background calls ring through.
        controller.pause();
        ring(tm, "95555");
        controller.resume();
        assertEquals(1, records.size());

        WeNZMessageHub.StopGameKeeper();
        shadowOf(Looper.getMainLooper()).idle();
        // Stopping with one record shows a reminder whose message carries the call count; its
        // positive button opens a second dialog listing the blocked numbers.
        AlertDialog remind = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(remind.isShowing());
        assertTrue(shadowOf(remind).getMessage().toString().contains("1个来电"));
        remind.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        // A different dialog object proves the list is a new dialog, not the reminder reused.
        assertNotSame(remind, list);
        ListAdapter rows = list.getListView().getAdapter();
        assertEquals(1, rows.getCount());
        assertTrue(text(rows.getView(0, null, list.getListView())).startsWith("10086 "));

        // Stopped: a call rings through. Started again: old records are cleared, blocking resumes.
        ring(tm, "10010");
        // After stop the 10010 call is not recorded.
        assertEquals(1, records.size());
        WeNZMessageHub.StartGameKeeper();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, records.size());
        ring(tm, "10000");
        assertEquals(1, records.size());
        // With no records, stopping shows no reminder.
        records.clear();
        WeNZMessageHub.StopGameKeeper();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is still the list dialog, so stopping with no records created no new
        // one.
        assertSame(list, ShadowAlertDialog.getLatestAlertDialog());

        // A new game screen shows the panels, also for a call reported off the main thread.
        list.dismiss();
        // The first activity is destroyed so the keeper must attach its panel to the new game
        // screen.
        controller.pause().stop().destroy();
        Activity next = HandlersTest.startGame(null).get();
        WeNZMessageHub.StartGameKeeper();
        shadowOf(Looper.getMainLooper()).idle();
        // The ringing state is set from another thread; the panel still has to appear after the
        // main looper runs, with the new activity as its context.
        Thread caller = new Thread(() -> shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "10001"));
        caller.start();
        caller.join();
        shadowOf(Looper.getMainLooper()).idle();
        panels = ((ShadowWindowManagerImpl) Shadow.extract(next.getWindowManager())).getViews();
        assertTrue(panels.stream().anyMatch(v -> text(v).contains("10001来电") && v.getContext() == next));
    }
}
