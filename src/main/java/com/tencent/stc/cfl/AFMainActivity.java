/*
 * Overrides the base activity's crash-reporting hook to set the CrashSight server URL, then
 * initialize CrashSight with an app id.
 */
package com.tencent.stc.cfl;

import com.uqm.crashsight.core.api.crash.UQMCrash;

public class AFMainActivity extends com.tencent.tmgp.cf.AFMainActivity {
    @Override
    protected void DoInitCrashSight() {
        UQMCrash.configCrashServerUrlBeforeInit("https://android.crashsight.wetest.net/pb/async");
        UQMCrash.initWithAppId("YOUR_CRASHSIGHT_APP_ID");
    }
}
