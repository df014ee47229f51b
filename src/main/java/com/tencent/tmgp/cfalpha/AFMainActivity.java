/*
 * Overrides the parent activity's crash-reporting setup. Only when PublicArea compares equal to
 * "VN", it sets CrashSight's debug mode, app version and report server, then initialises
 * CrashSight with an app id.
 */
package com.tencent.tmgp.cfalpha;

import android.content.pm.PackageInfo;

import com.uqm.crashsight.core.api.crash.UQMCrash;

public class AFMainActivity extends com.tencent.tmgp.cf.AFMainActivity {

	@Override
	protected void DoInitCrashSight(){
		if(PublicArea == "VN"){
            try {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                String packageVersionName = packageInfo.versionName;
                int packageVersionCode = packageInfo.versionCode;
                //Debug game
				UQMCrash.configDebugModeBeforeInit(DebugMode);
                // The version is versionName, a dot, then versionCode, so "1.2" with 34 gives
                // "1.2.34"; if the package lookup throws, the debug and version steps are skipped
                // but the server and init calls still run.
                UQMCrash.setAppVersion(packageVersionName + "." + packageVersionCode);
            } catch (Exception e) { }

			UQMCrash.configCrashServerUrlBeforeInit("https://android.crashsight.wetest.net/pb/async");
			UQMCrash.initWithAppId("YOUR_CRASHSIGHT_APP_ID");
		}
	}

}
