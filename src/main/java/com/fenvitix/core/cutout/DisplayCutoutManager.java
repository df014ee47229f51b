/*
 * Picks one display-cutout strategy for the device and forwards the IDisplayCutout queries to it.
 * A missing strategy or an exception becomes a logged default. initialize must run first: it
 * builds the strategy, keeps the activity and sets a static flag, and loadDisplayCutoutData
 * returns early until that flag is set. loadDisplayCutoutData takes the decor view's root insets,
 * either at once or, if they are not yet available, from later inset dispatches. It then gathers
 * screen size, status-bar height, safe area and cutout rectangles into an INTLCutoutResult and
 * sends it through IT.onPluginRetCallback.
 */
package com.fenvitix.core.cutout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;

import com.fenvitix.api.cutout.INTLCutoutResult;
import com.fenvitix.core.cutout.impl.AndroidPDisplayCutout;
import com.fenvitix.core.cutout.impl.HuaweiDisplayCutout;
import com.fenvitix.core.cutout.impl.MiDisplayCutout;
import com.fenvitix.core.cutout.impl.OPPODisplayCutout;
import com.fenvitix.core.cutout.impl.SamsungDisplayCutout;
import com.fenvitix.core.cutout.impl.UnsupportedDisplayCutout;
import com.fenvitix.core.cutout.impl.VIVODisplayCutout;
import com.fenvitix.foundation.INTLLog;
import com.fenvitix.foundation.Singleton;
import com.fenvitix.tools.IT;

import java.util.ArrayList;
import java.util.List;

public class DisplayCutoutManager implements IDisplayCutout {

    /**
     * Static, so once any instance has initialized, initialize on any other instance returns early
     * without building its own strategy.
     */
    private static volatile boolean mIsInitial = false;

    /**
     * The chosen strategy; while it is null, each delegating method logs and returns false, null
     * or 0.
     */
    private IDisplayCutout notchScreen;

    private Activity mActivity = null;

    /**
     * If createNotchScreen throws, the flag stays false, so a later call tries again.
     */
    public void initialize(Activity activity) {
        if (mIsInitial) {
            return;
        }
        try {
            notchScreen = createNotchScreen();
            mActivity = activity;
            mIsInitial = true;
            Log.d("DisplayCutoutManager", "DisplayCutoutManager initialized!");
        } catch (Exception e) {
            INTLLog.e("DisplayCutoutManager initialize error " + e.getMessage());
            e.printStackTrace();
        }
    }

    public boolean isInitial(){
        return mIsInitial;
    }

    /**
     * API 28 and up use the platform cutout API. API 26–27 choose a vendor implementation by
     * manufacturer; other manufacturers, and below 26, use the unsupported implementation.
     */
    private IDisplayCutout createNotchScreen() {
        if (Build.VERSION.SDK_INT >= 28) {
            notchScreen = new AndroidPDisplayCutout();
        } else if (Build.VERSION.SDK_INT >= 26) {

            String manufacturer = "unknown";
            try {
                manufacturer = Build.MANUFACTURER;
                if(!TextUtils.isEmpty(manufacturer)){
                    // Lowercased so matching against the lowercase keys below ignores case, e.g.
                    // "ABC" becomes "abc".
                    manufacturer = manufacturer.toLowerCase();
                }
            } catch (Throwable e) {
                INTLLog.e("get manufacturer error, " + e.getMessage());
                e.printStackTrace();
            }

            // Checks run in order and the first substring match wins, so a manufacturer string
            // containing two keys gets the earlier branch.
            if (manufacturer.contains("huawei")) {
                notchScreen = new HuaweiDisplayCutout();
            } else if (manufacturer.contains("samsung")) {
                notchScreen = new SamsungDisplayCutout();
            } else if (manufacturer.contains("xiaomi")) {
                notchScreen = new MiDisplayCutout();
            } else if (manufacturer.contains("oppo")) {
                notchScreen = new OPPODisplayCutout();
            } else if (manufacturer.contains("vivo")) {
                notchScreen = new VIVODisplayCutout();
            } else {
                notchScreen = new UnsupportedDisplayCutout();
            }

            Log.d("DisplayCutoutManager", "createNotchScreen in Android O, manufacturer = " + manufacturer);
        } else {
            notchScreen = new UnsupportedDisplayCutout();

        }

        Log.d("DisplayCutoutManager", "createNotchScreen notchScreen type = " + notchScreen.getType());
        return notchScreen;
    }

    public void loadDisplayCutoutData() {
        if (false == this.isInitial()) {
            INTLLog.e("Cutout has not been initialized properly");
            return;
        }
        try {
            boolean isViewRequiredToObtainCutoutData = false;
            WindowInsets windowInsets = null;

            // Below API 26, insets are never read, so the data is computed at once with null
            // insets.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                windowInsets = mActivity.getWindow().getDecorView().getRootWindowInsets();

                // Null root insets mean the decor view is not yet attached, so the listener path
                // below waits for insets to be dispatched.
                if (windowInsets == null) {
                    isViewRequiredToObtainCutoutData = true;
                }
            }

            INTLLog.i("Build version: " + Build.VERSION.SDK_INT +  ", View Attached ? =" + isViewRequiredToObtainCutoutData);
            INTLLog.i("Dependent Activity = " + mActivity.toString());

            if (false == isViewRequiredToObtainCutoutData) {
                if( windowInsets != null) {
                    INTLLog.i("Dependent windowInsets = " + windowInsets.toString());
                } else {
                    INTLLog.i("No windowInsets is REQUIRED");
                }

                updateCutoutData(mActivity, windowInsets);
                return;
            }

            // This replaces any inset listener already on the decor view. updateCutoutData runs on
            // every later dispatch, not only the first, so each dispatch sends its own result
            // callback.
            mActivity.getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets windowInsets) {
                    INTLLog.i("Dependent windowInsets = " + windowInsets.toString());
                    updateCutoutData(mActivity, windowInsets);
                    return windowInsets;
                }
            });
        } catch (Exception e) {
            INTLLog.e("loadDisplayCutoutData error," + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Each override below forwards to the strategy and, when it is null or throws, logs and
     * returns a neutral value.
     */
    @Override
    public boolean hasCutoutSupport(Context context, WindowInsets windowInsets) {
        try {
            if (notchScreen != null) {
                return notchScreen.hasCutoutSupport(context, windowInsets);
            } else {
                INTLLog.e("hasCutoutSupport error, notchScreen is null");
            }
        } catch (Exception e) {
            INTLLog.e("hasCutoutSupport error, " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isHideCutout(Context context) {
        try {
            if (notchScreen != null) {
                return notchScreen.isHideCutout(context);
            } else {
                INTLLog.e("isHideCutout error, notchScreen is null");
            }
        } catch (Exception e) {
            INTLLog.e("isHideCutout error, " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public List<Rect> getCutoutSize(Context context, WindowInsets windowInsets) {
        try {
            if (notchScreen != null) {
                return notchScreen.getCutoutSize(context, windowInsets);
            } else {
                INTLLog.e("getCutoutSize error, notchScreen is null");
            }
        } catch (Exception e) {
            INTLLog.e("getCutoutSize error, " + e.getMessage());
            e.printStackTrace();
        }
        return null;

    }

    @Override
    public Rect getSafeDisplay(Context context, WindowInsets windowInsets) {
        try {
            if (notchScreen != null) {
                return notchScreen.getSafeDisplay(context, windowInsets);
            } else {
                INTLLog.e("getSafeDisplay error, notchScreen is null");
            }
        } catch (Exception e) {
            INTLLog.e("getSafeDisplay error, " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int[] getDisplayRealSize(Context context) {
        try {
            if (notchScreen != null) {
                return notchScreen.getDisplayRealSize(context);
            } else {
                INTLLog.e("getDisplayRealSize error, notchScreen is null");
            }
        } catch (Exception e) {
            INTLLog.e("getDisplayRealSize error, " + e.getMessage());
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public int getDisplayDensityDpi(Context context) {
        try {
            if (notchScreen != null) {
                return notchScreen.getDisplayDensityDpi(context);
            } else {
                INTLLog.e("getDisplayDensityDpi error, notchScreen is null");
            }
        } catch (Exception e) {
            INTLLog.e("getDisplayDensityDpi error, " + e.getMessage());
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getStatusBarHeight(Context context) {
        try {
            if (notchScreen != null) {
                return notchScreen.getStatusBarHeight(context);

            } else{
                INTLLog.e("getStatusBarHeight error, notchScreen is null");
            }
        } catch (Exception e) {
            INTLLog.e("getStatusBarHeight error, " + e.getMessage());
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public String getType() {
        if (notchScreen != null) {
            return notchScreen.getType();
        }
        return null;
    }

    private void updateCutoutData(Activity activity, WindowInsets windowInsets){
        INTLCutoutResult cutoutResult = new INTLCutoutResult(603, 0);
        // Queries go through the Singleton instance rather than this, so the result reflects that
        // instance's strategy.
        DisplayCutoutManager self = Singleton.getSingleton(DisplayCutoutManager.class);

        boolean hasCutout = self.hasCutoutSupport(activity, windowInsets);
        boolean isHideCutout = self.isHideCutout(activity);
        int[] displayRealSize = self.getDisplayRealSize(activity);

        cutoutResult.hasCutout_ = hasCutout;
        cutoutResult.isCutoutHidden_ = isHideCutout;
        // getDisplayRealSize is read as width at index 0 and height at index 1.
        cutoutResult.screenHeight_ = displayRealSize[1];
        cutoutResult.screenWidth_ = displayRealSize[0];
        cutoutResult.statusBarHeight_ = self.getStatusBarHeight(activity);

        // With a cutout, the safe area and cutout list come from the strategy and are copied into
        // new objects. Without one, the safe area is the whole screen, e.g. 1080 by 2340 gives
        // Rect(0, 0, 1080, 2340), and cutoutRects_ is null.
        if (hasCutout) {
            cutoutResult.safeArea_ = new Rect(self.getSafeDisplay(activity, windowInsets));
            List<Rect> rectList = self.getCutoutSize(activity, windowInsets);
            cutoutResult.cutoutRects_ = new ArrayList<>(rectList);

        } else {
            cutoutResult.safeArea_ = new Rect(0, 0, displayRealSize[0], displayRealSize[1]);
            cutoutResult.cutoutRects_ = null;
        }

        // A new sequence ID is created for each result sent.
        IT.onPluginRetCallback(1501, cutoutResult, IT.createSequenceId());
    }
}
