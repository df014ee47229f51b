// Stand-in for the INTL sign-in SDK, which is not part of this project and signs in nobody. It
// remembers the activity it was initialized with and the deep links it receives, and logs the
// rest.
package com.fenvitix.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class INTLSDK {
    private static final String TAG = "INTLSDK";
    public static Activity activity;

    public static void initialize(Activity a) {
        activity = a;
        Log.i(TAG, "initialize: " + a);
    }

    public static void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent: " + intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult: " + requestCode + "," + resultCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult: " + requestCode);
    }

    public static class Deeplink {
        public static String lastLink;

        public static void receive(String link) {
            lastLink = link;
            Log.i(TAG, "Deeplink.receive: " + link);
        }
    }
}
