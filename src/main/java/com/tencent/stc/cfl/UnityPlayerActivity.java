/*
 * Hosts a Unity player in a NativeActivity after preparing hotfix native libraries. onCreate
 * copies the files from the Hotfix folder under external files into a private libs directory. It
 * then uses reflection on the class loader's internal path list to put that directory ahead of the
 * existing native library locations. Only then does it build the UnityPlayer, which every later
 * lifecycle, memory, focus and input callback forwards to.
 */
package com.tencent.stc.cfl;

import android.app.NativeActivity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.unity3d.player.UnityPlayer;

import dalvik.system.DexFile;
import dalvik.system.PathClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public class UnityPlayerActivity extends NativeActivity {
    protected UnityPlayer mUnityPlayer;

    protected void onCreate(Bundle bundle) {
        // Window features must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        getWindow().setFormat(PixelFormat.RGBX_8888);
        // NativeActivity's onCreate claims the window surface for itself; passing null releases
        // that claim so the UnityPlayer view can own the surface instead.
        getWindow().takeSurface(null);
        // Runs before the UnityPlayer is built, so native libraries loaded afterwards through this
        // class loader are searched for in the libs directory first.
        InsertCustomFilePathInNativeLibararyPathList();
        this.mUnityPlayer = new UnityPlayer(this);
        setContentView(this.mUnityPlayer);
        this.mUnityPlayer.requestFocus();
    }

    /**
     * Reads a field declared on cls itself, not an inherited one, after opening private access to
     * it.
     */
    private static Object getField(Object obj, Class<?> cls, String fieldName) throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        Field declaredField = cls.getDeclaredField(fieldName);
        declaredField.setAccessible(true);
        return declaredField.get(obj);
    }

    private static Object getPathList(Object obj) throws IllegalArgumentException, NoSuchFieldException, IllegalAccessException, ClassNotFoundException {
        // pathList is declared on BaseDexClassLoader rather than PathClassLoader, so that class is
        // named here instead of using obj.getClass().
        return getField(obj, Class.forName("dalvik.system.BaseDexClassLoader"), "pathList");
    }

    /**
     * Copies each entry of sourceDir into targetDir under the same name, replacing any existing
     * file. Returns false if sourceDir is missing or any copy fails, and true otherwise, including
     * when sourceDir is empty. Files copied before a failure are kept, and only the failed target
     * is removed.
     */
    public boolean CopyPatcherSoFileToHomeDataDir(String sourceDir, String targetDir) {
        File file = new File(sourceDir);
        if (!file.exists()) {
            return false;
        }
        for (File source : file.listFiles()) {
            File target = new File(targetDir + "/" + source.getName());
            if (target.exists()) {
                target.delete();
                Log.i("PatchSO", "DeleteFile path = " + target.getAbsolutePath());
            }
            try {
                FileInputStream fileInputStream = new FileInputStream(source.getAbsolutePath());
                FileOutputStream fileOutputStream = new FileOutputStream(target.getAbsolutePath());
                // Copies in 1024-byte chunks: a 2500-byte file takes reads of 1024, 1024 and 452
                // bytes, then read returns -1 and the loop ends.
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = fileInputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
                fileInputStream.close();
                fileOutputStream.flush();
                fileOutputStream.close();
                Log.i("PatchSO", "Copy completed path = " + target.getAbsolutePath());
            } catch (FileNotFoundException e) {
                if (target.exists()) {
                    target.delete();
                }
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                if (target.exists()) {
                    target.delete();
                }
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    // Copies hotfix libraries into the private "libs" directory and puts that directory
    // first in the class loader's native library search path.
    private void InsertCustomFilePathInNativeLibararyPathList() {
        File externalFilesDir = getApplicationContext().getExternalFilesDir("");
        // getExternalFilesDir returns null when external storage is unavailable; then no copy and
        // no path change happen.
        if (externalFilesDir == null) {
            return;
        }
        String hotfixDir = externalFilesDir.getAbsolutePath() + "/Hotfix";
        String libsDir = getApplicationContext().getDir("libs", Context.MODE_PRIVATE).getAbsolutePath();
        Log.i("PatchSO", "pathPrivateData = " + libsDir);
        if (!CopyPatcherSoFileToHomeDataDir(hotfixDir, libsDir)) {
            return;
        }
        PathClassLoader pathClassLoader = (PathClassLoader) getApplicationContext().getClassLoader();
        try {
            // API 23 and later keep native library entries as element objects in
            // nativeLibraryPathElements; older versions, handled in the else branch, keep a plain
            // File array in nativeLibraryDirectories.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                Class<?> elementClass = null;
                for (Class<?> declaredClass : Class.forName("dalvik.system.DexPathList").getDeclaredClasses()) {
                    // Because && binds before ||, this accepts a class named Element only below
                    // API 26, and a class named NativeLibraryElement on any version.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && declaredClass.getSimpleName().equals("Element")
                            || declaredClass.getSimpleName().equals("NativeLibraryElement")) {
                        elementClass = declaredClass;
                        break;
                    }
                }
                if (elementClass == null) {
                    elementClass = Class.forName("dalvik.system.DexPathList$NativeLibraryElement");
                }
                if (elementClass != null) {
                    Log.i("PatchSO", "elementClass != null");
                    Constructor<?> constructor = null;
                    try {
                        // The constructor shape follows the element class chosen above: below API
                        // 26 a (File, boolean, File, DexFile) constructor, from 26 on a single
                        // File argument.
                        constructor = Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                                ? elementClass.getDeclaredConstructor(File.class, boolean.class, File.class, DexFile.class)
                                : elementClass.getDeclaredConstructor(File.class);
                        constructor.setAccessible(true);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                    if (constructor != null) {
                        Log.i("PatchSO", "element != null");
                        Object pathList = getPathList(pathClassLoader);
                        Field declaredField = pathList.getClass().getDeclaredField("nativeLibraryPathElements");
                        declaredField.setAccessible(true);
                        Object[] elements = (Object[]) declaredField.get(pathList);
                        // The new array is one longer: with three existing elements it has four,
                        // the libs entry at index 0 and the originals at 1 to 3 in their old
                        // order.
                        Object newElements = Array.newInstance(elementClass, elements.length + 1);
                        try {
                            // Index 0 is searched first, so a library present in both the libs
                            // directory and the original locations is loaded from libs.
                            Array.set(newElements, 0, Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                                    ? constructor.newInstance(new File(libsDir), true, null, null)
                                    : constructor.newInstance(new File(libsDir)));
                            for (int i = 0; i < elements.length; i++) {
                                Array.set(newElements, i + 1, elements[i]);
                            }
                            declaredField.set(pathList, newElements);
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                Object pathList = getPathList(pathClassLoader);
                Field declaredField = pathList.getClass().getDeclaredField("nativeLibraryDirectories");
                declaredField.setAccessible(true);
                File[] files = (File[]) declaredField.get(pathList);
                // The same prepend as above, done on the File array for versions up to API 22.
                File[] newFiles = new File[files.length + 1];
                newFiles[0] = new File(libsDir);
                for (int i = 0; i < files.length; i++) {
                    newFiles[i + 1] = files[i];
                }
                declaredField.set(pathList, newFiles);
            }
            Log.i("PatchSO", "LoadNative add the path to pathlist = " + libsDir);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    protected void onNewIntent(Intent intent) {
        // Stores the new intent so later getIntent calls return it rather than the launch intent.
        setIntent(intent);
    }

    protected void onDestroy() {
        this.mUnityPlayer.quit();
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
        this.mUnityPlayer.pause();
    }

    protected void onResume() {
        super.onResume();
        this.mUnityPlayer.resume();
    }

    public void onLowMemory() {
        super.onLowMemory();
        this.mUnityPlayer.lowMemory();
    }

    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical level while running is forwarded to the player; other trim levels
        // reach super alone.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            this.mUnityPlayer.lowMemory();
        }
    }

    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        this.mUnityPlayer.configurationChanged(configuration);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.mUnityPlayer.windowFocusChanged(hasFocus);
    }

    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // ACTION_MULTIPLE events go straight to the player; all other key events take the normal
        // dispatch path, which can reach onKeyDown or onKeyUp below.
        if (keyEvent.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return this.mUnityPlayer.injectEvent(keyEvent);
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        // Key and motion events are handed to the player unchanged, and its result is reported as
        // whether the event was consumed.
        return this.mUnityPlayer.injectEvent(keyEvent);
    }

    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return this.mUnityPlayer.injectEvent(keyEvent);
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        return this.mUnityPlayer.injectEvent(motionEvent);
    }

    public boolean onGenericMotionEvent(MotionEvent motionEvent) {
        return this.mUnityPlayer.injectEvent(motionEvent);
    }
}
