/*
 * Extends the Unity player activity so that GCloud lifecycle observers and the INTL SDK receive
 * the activity's events once InitApollo has run. InitApollo registers two observers by class name,
 * starts the GCloud lifecycle, initialises INTL, passes on any deep link from the launch intent,
 * asks for runtime permissions, and finally sets bEnableApolloInit. Each lifecycle, intent,
 * activity-result and permission callback first calls the superclass and forwards to the SDKs only
 * when that flag is set, so events before initialisation reach only the Unity activity.
 */
package com.tencent.tmgp.cf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.gcore.gcloud.plugin.GCloudAppLifecycle;
import com.fenvitix.api.INTLSDK;
import com.tencent.stc.cfl.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class ApolloPlayerActivityEx extends UnityPlayerActivity {
    private static final String tag = "ApolloPlayerActivity";
	/**
	 * Stays false until the end of InitApollo and gates all SDK forwarding below.
	 */
	protected boolean bEnableApolloInit = false;
	private Object info;
    /**
     * Request code passed to requestPermissions; its results come back through
     * onRequestPermissionsResult.
     */
    private final int PermissionRequestCode;

    protected ApolloPlayerActivityEx() {
        PermissionRequestCode = 100;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	}

	protected void InitApollo(Bundle savedInstanceState) {
		Log.i(tag, "GCloud Init");
		
		// Observers are added before onCreate is forwarded so that they see the create event.
		GCloudAppLifecycle.Instance.addObserverByName("com.gsdk.gcloud.GCloudAppLifecycleListener");
		GCloudAppLifecycle.Instance.addObserverByName("com.tdatamaster.tdm.gcloud.lifecycle.PluginReportLifecycle");
		GCloudAppLifecycle.Instance.onCreate(this, savedInstanceState);

        INTLSDK.initialize(this);

        Intent intent = getIntent();
        String appLinkAction = intent.getAction();
        Uri appLinkData = intent.getData();
        Log.i("deeplink", "appLinkAction = " + appLinkAction + ", appLinkData = " + appLinkData);
        // A launch intent is passed on as a deep link only when it carries a data URI; later links
        // arrive through onNewIntent.
        if (appLinkData != null) {
            INTLSDK.Deeplink.receive(appLinkData.toString());
        }

        GCloudSDKRequestDynamicPermissions();

		// Set last, so a call that throws earlier leaves forwarding disabled.
		bEnableApolloInit = true;
	}

    /**
     * Asks only for permissions not yet granted and skips null entries; if all are granted or the
     * list is empty, no request is made and no result callback follows.
     */
    private void RequestPermission(Activity activity, List<String> permissions, int requestCode) {
        if (activity == null || permissions == null) {
            return;
        }

        List<String> permissionList = new ArrayList<String>();

        for (int i = 0; i < permissions.size(); i++) {
            String permisson = permissions.get(i);
            if (permisson != null) {
                int result = ContextCompat.checkSelfPermission(activity.getApplicationContext(), permisson);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permisson);
                }
            }
        }

        if (permissionList.size() > 0) {
            ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[permissionList.size()]), requestCode);
        }
    }

    private void GCloudSDKRequestDynamicPermissions() {
        List<String> permissions = new ArrayList<String>();

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so on older versions the
        // list stays empty and nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.POST_NOTIFICATIONS);
        }

        RequestPermission(this, permissions, PermissionRequestCode);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent); 
		if(bEnableApolloInit)
		{
		    GCloudAppLifecycle.Instance.onNewIntent(intent);
            INTLSDK.onNewIntent(intent);
        }
	}

	@Override
	  protected void onPause() {
	    super.onPause();
		if(bEnableApolloInit)
		{
			Log.i(tag, "[face] GCloudAppLifecycle onPause");
			GCloudAppLifecycle.Instance.onPause();
		}
		Log.i(tag, "[face] ApolloPlayerActivityEx onPause");
	}

	@Override
	 protected void onResume() {
	    super.onResume();
		if(bEnableApolloInit) 
		{
			GCloudAppLifecycle.Instance.onResume();
		}
	}

	@Override
	 protected void onDestroy() {
	    super.onDestroy();
		if(bEnableApolloInit)
		{
			GCloudAppLifecycle.Instance.onDestroy();
		}
	}

	@Override
	 protected void onStart() {
	    super.onStart();
		if(bEnableApolloInit)
		{
			GCloudAppLifecycle.Instance.onStart();
		}
	}

	@Override
	 protected void onStop() {
	    super.onStop();
		if(bEnableApolloInit)
		{
			GCloudAppLifecycle.Instance.onStop();
		}
	}

	@Override
	 protected void onRestart() {
	    super.onRestart();
		if(bEnableApolloInit)
		{
			GCloudAppLifecycle.Instance.onRestart();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.i(tag, "onConfigurationChanged");
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i(tag, "onSaveInstanceState");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(bEnableApolloInit)
		{
		    GCloudAppLifecycle.Instance.onActivityResult(requestCode, resultCode, data);
            INTLSDK.onActivityResult(requestCode, resultCode, data);
		}
	}

    /**
     * Results for any request code, including the one used above, reach INTL only after
     * initialisation.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (bEnableApolloInit) {
            INTLSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
