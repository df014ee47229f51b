/*
 * Thin wrappers over one SharedPreferences file, named by SPTAG and opened in private mode, for
 * strings, ints, longs and booleans. Saves that go through GeneralExecutor run later on that
 * executor, so a read made right after such a save may still see the old value. The InMain and
 * NoThread variants, and SPSaveInt by default, write on the calling thread before they return.
 * Getters read synchronously and fall back to "", 0, 0L or false. A key must be read with the type
 * it was written with, because SharedPreferences throws ClassCastException on a type mismatch.
 */
package com.tencent.estvbc.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.estvbc.host.flowTaskLib.GeneralExecutor;

/**
 * 用于保存到sp 或者取出Sp 的数据
 */
public class SPUtils {
    /**
     * Every read and write takes the file name from this field at the moment it runs, so changing
     * the field redirects all later calls. Async writes that are already queued also use the new
     * value when they run.
     */
    public static String SPTAG = "ShadowPlugin_shadow-app_live_file";

    // vlock 防沉迷
    public static String ANTI_ADDICTION_POP_LIMIT = "anti_addiction_pop_limit";
    // vlock 防沉迷未成年分类
    public static String ADULT_TYPE = "adult_type";
    // 游戏内调试配置文件名
    public static String DEBUG_CONFIG_IN_GAME = "bc_debug_config_in_game";
    // MSDK参数
    public static String MSDK_PARAM = "msdk_param";

    /**
     * Fire-and-forget: the put and commit run on GeneralExecutor, errors are only printed, and the
     * context stays referenced until the task runs.
     */
    public static void SPSaveString(final Context context, final String key, final String data) {
        GeneralExecutor.executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SharedPreferences spf = context.getSharedPreferences(SPTAG, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = spf.edit();
                    editor.putString(key, data);
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Performs the same write on the calling thread; commit blocks until the value has been
     * written to storage.
     */
    public static void SPSaveStringInMain(Context context, String key, String data) {
        try {
            SharedPreferences spf = context.getSharedPreferences(SPTAG, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = spf.edit();
            editor.putString(key, data);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing key gives the empty string, not null.
     */
    public static String SPGetString(Context context, String key) {
        return SPGetString(context, key, "");
    }

    public static String SPGetString(Context context, String key, String defaultData) {
        SharedPreferences spf = context.getSharedPreferences(SPTAG, Context.MODE_PRIVATE);
        return spf.getString(key, defaultData);
    }

    public static void SPSaveInt(Context context, String key, int data) {
        SPSaveInt(context, key, data, false);
    }

    /**
     * With isAsyn true, SPSaveIntNoThread is queued on GeneralExecutor; with false it writes at
     * once, which is what the three-argument overload uses.
     */
    public static void SPSaveInt(final Context context, final String key,
                                 final int data, boolean isAsyn) {
        if (isAsyn) {
            GeneralExecutor.executor().execute(new Runnable() {
                @Override
                public void run() {
                    SPSaveIntNoThread(context, key, data);
                }
            });
        } else {
            SPSaveIntNoThread(context, key, data);
        }

    }

    /**
     * Errors are printed and then swallowed, so callers get no sign that a write failed.
     */
    public static void SPSaveIntNoThread(Context context, String key, int data) {
        try {
            SharedPreferences spf = context.getSharedPreferences(SPTAG, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = spf.edit();
            editor.putInt(key, data);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A missing key gives 0, which looks the same as a stored 0; pass a distinct default to tell
     * the two apart.
     */
    public static int SPGetInt(Context context, String key) {
        return SPGetInt(context, key, 0);
    }

    public static int SPGetInt(Context context, String key, int defaultData) {
        SharedPreferences spf = context.getSharedPreferences(SPTAG, Context.MODE_PRIVATE);
        return spf.getInt(key, defaultData);
    }

    /**
     * Asynchronous like SPSaveString; this class has no synchronous variant for longs or booleans.
     */
    public static void SPSaveLong(final Context context, final String key, final long data) {
        GeneralExecutor.executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SharedPreferences spf = context.getSharedPreferences(SPTAG, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = spf.edit();
                    editor.putLong(key, data);
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The int 0 widens to a long default of 0L.
     */
    public static long SPGetLong(Context context, String key) {
        return SPGetLong(context, key, 0);
    }

    public static long SPGetLong(Context context, String key, long defaultData) {
        SharedPreferences spf = context.getSharedPreferences(SPTAG, Context.MODE_PRIVATE);
        return spf.getLong(key, defaultData);
    }

    /**
     * Queued on GeneralExecutor like the other async saves, so the value may not be readable
     * straight away.
     */
    public static void SPSaveBool(final Context context, final String key, final boolean data) {
        GeneralExecutor.executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SharedPreferences spf = context.getSharedPreferences(SPTAG, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = spf.edit();
                    editor.putBoolean(key, data);
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A missing key returns false.
     */
    public static boolean SPGetBool(Context context, String key) {
        return SPGetBool(context, key, false);
    }

    public static boolean SPGetBool(Context context, String key, boolean defaultData) {
        SharedPreferences spf = context.getSharedPreferences(SPTAG, Context.MODE_PRIVATE);
        return spf.getBoolean(key, defaultData);
    }
}
