/*
 * Overrides the base activity's CrashSight hook, setting the crash upload server first and then
 * initialising with an app id.
 */
package com.tencent.stccfl.xiaomi;

import com.uqm.crashsight.core.api.crash.UQMCrash;

public class AFMainActivity extends com.tencent.tmgp.cf.AFMainActivity {
    @Override
    protected void DoInitCrashSight() {
        UQMCrash.configCrashServerUrlBeforeInit("https://android.crashsight.wetest.net/pb/async");
        UQMCrash.initWithAppId("YOUR_CRASHSIGHT_APP_ID");
    }
}
