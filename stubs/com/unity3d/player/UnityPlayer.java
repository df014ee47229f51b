// Stand-in for the Unity engine's player view, which is not part of this project. It draws
// nothing and runs no game: it keeps the current activity and writes each message sent to the
// game's scripts to the log (tag "Unity"), so that a run can read what the game was told.
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + ": " + message);
    }

    public void quit() {
        Log.i("Unity", "quit");
    }

    public void pause() {
        Log.i("Unity", "pause");
    }

    public void resume() {
        Log.i("Unity", "resume");
    }

    public void lowMemory() {
        Log.i("Unity", "lowMemory");
    }

    public void configurationChanged(Configuration configuration) {
        Log.i("Unity", "configurationChanged");
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i("Unity", "windowFocusChanged: " + hasFocus);
    }

    public boolean injectEvent(InputEvent event) {
        Log.i("Unity", "injectEvent: " + event);
        return true;
    }
}
