package com.rallaria.pandora.srp.util;

import android.content.Context;

/**
 * Holds the application context that the recorder parts share.
 */
public class SRCommon {

    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
