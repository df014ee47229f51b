/*
 * Routes the host's entry requests to one of three handlers, chosen by the numeric fromId: preload
 * a plugin, start a plugin activity, or call a plugin method. Each handler reads its arguments
 * from the Bundle and queues the real work on a single-thread executor, so queued tasks run one at
 * a time in submission order. Preload installs the plugin zip and keeps the result in
 * mInstalledPlugin. Activity start reuses that result, or installs the zip itself if nothing is
 * stored yet.
 */
package com.tencent.estvbc.host.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.estv.shadow.core.manager.installplugin.InstalledPlugin;
import com.tencent.estv.shadow.dynamic.host.EnterCallback;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EsTvPluginManager extends FastPluginManager {

    private InstalledPlugin mInstalledPlugin;
    /**
     * With one worker thread, a start task queued after a preload runs only once the preload has
     * finished, so it sees the mInstalledPlugin that preload wrote.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    private Context mCurrentContext;

    public EsTvPluginManager(Context context) {
        super(context);
        this.mCurrentContext = context;
    }

    @Override
    protected String getName() {
        return "estv";
    }

    @Override
    protected String getPluginProcessServiceName(String partKey) {
        // Only the "shadow-app" part key has a process service; any other key throws, so no other
        // part can be loaded.
        if ("shadow-app".equals(partKey)) {
            return "com.tencent.estvbc.services.PluginService";
        } else {
            throw new IllegalArgumentException("unexpected plugin load request: " + partKey);
        }
    }

    @Override
    public void enter( final Context context, long fromId, Bundle bundle, final EnterCallback callback) {
        // 1000: preload, 1002: start activity, 1003: call a plugin method
        if (fromId == 1000L) {
            onPreload(context, bundle, callback);
        } else if (fromId == 1002L) {
            onStartActivity(context, bundle, callback);
        } else if (fromId == 1003L) {
            onCallMethod(context, bundle, callback);
        } else {
            // An unknown fromId throws on the caller's thread, before any task is queued and
            // without calling the callback.
            throw new IllegalArgumentException("不认识的fromId==" + fromId);
        }
    }

    private void onCallMethod( Context context, Bundle bundle, EnterCallback callback) {

        // Bundle.getString gives null for a missing key, and that null is passed straight to
        // callMethod. The callback is never called on this path.
        final String className = bundle.getString("KEY_CLASSNAME");
        final String method = bundle.getString("KEY_METHOD");
        final String params = bundle.getString("KEY_PARAMS");
        final String partKey = bundle.getString("KEY_PLUGIN_PART_KEY");

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                callMethod(partKey, className, method, params);
            }
        });
    }

    private void onPreload(final Context context, Bundle bundle, final EnterCallback callback) {
        final String pluginZipPath = bundle.getString("PLUGIN_ZIP_PATH");
        final String partKey = bundle.getString("KEY_PLUGIN_PART_KEY");

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each preload installs again and replaces any earlier mInstalledPlugin.
                    mInstalledPlugin = installPlugin(pluginZipPath, null, true);
                    preloadPlugin(mInstalledPlugin, partKey);

                    if (callback != null) {
                        callback.onEnterComplete();
                        // onEnterComplete runs before onLoadComplete; the map holds the preloaded
                        // part's library directory under "libraryDir".
                        callback.onLoadComplete( new HashMap<String, Object>(){{put("libraryDir", mInstalledPlugin.getPlugin(partKey).libraryDir);}});
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onEnterError("preload error:" + e.getMessage());
                    }
                }
            }
        });

    }

    private void onStartActivity( final Context context, Bundle bundle, final EnterCallback callback) {
        final String pluginZipPath = bundle.getString("PLUGIN_ZIP_PATH");
        final String partKey = bundle.getString("KEY_PLUGIN_PART_KEY");
        final String className = bundle.getString("KEY_ACTIVITY_CLASSNAME");
        // This check runs before queuing, so a missing class name throws to the caller instead of
        // reaching onEnterError.
        if (className == null) {
            throw new NullPointerException("className == null");
        }
        final Bundle extras = bundle.getBundle("KEY_EXTRAS");
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Without an earlier preload the zip is installed here, but the part is not
                    // preloaded first.
                    if (mInstalledPlugin == null) {
                        mInstalledPlugin = installPlugin(pluginZipPath, null, true);
                    }

                    Intent pluginIntent = new Intent();
                    pluginIntent.setClassName(context.getPackageName(), className);
                    if (extras != null) {
                        // replaceExtras swaps in the whole extras Bundle rather than merging it
                        // with existing extras.
                        pluginIntent.replaceExtras(extras);
                    }

                    startPluginActivity(mInstalledPlugin, partKey, pluginIntent);
                    if (callback != null) {
                        callback.onEnterComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onEnterError("onStartActivity error:" + e.getMessage());
                    }
                }
            }
        });

    }


}
