package com.tencent.stc.cfl;

import android.app.NativeActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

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
        requestWindowFeature(1);
        super.onCreate(bundle);
        getWindow().setFormat(2);
        getWindow().takeSurface(null);
        InsertCustomFilePathInNativeLibararyPathList();
        this.mUnityPlayer = new UnityPlayer(this);
        setContentView(this.mUnityPlayer);
        this.mUnityPlayer.requestFocus();
    }

    private static Object getField(Object obj, Class<?> cls, String str) throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        Field declaredField = cls.getDeclaredField(str);
        declaredField.setAccessible(true);
        return declaredField.get(obj);
    }

    private static Object getPathList(Object obj) throws IllegalArgumentException, NoSuchFieldException, IllegalAccessException, ClassNotFoundException {
        return getField(obj, Class.forName("dalvik.system.BaseDexClassLoader"), "pathList");
    }

    public boolean CopyPatcherSoFileToHomeDataDir(String str, String str2) {
        File file = new File(str);
        if (!file.exists()) {
            return false;
        }
        for (File file2 : file.listFiles()) {
            File file3 = new File(str2 + "/" + file2.getName());
            if (file3.exists()) {
                file3.delete();
                Log.i("PatchSO", "DeleteFile path = " + file3.getAbsolutePath());
            }
            try {
                FileInputStream fileInputStream = new FileInputStream(file2.getAbsolutePath());
                FileOutputStream fileOutputStream = new FileOutputStream(file3.getAbsolutePath());
                byte[] bArr = new byte[1024];
                while (true) {
                    int read = fileInputStream.read(bArr);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(bArr, 0, read);
                }
                fileInputStream.close();
                fileOutputStream.flush();
                fileOutputStream.close();
                Log.i("PatchSO", "Copy completed path = " + file3.getAbsolutePath());
            } catch (FileNotFoundException e) {
                if (file3.exists()) {
                    file3.delete();
                }
                e.printStackTrace();
                return false;
            } catch (Exception e2) {
                if (file3.exists()) {
                    file3.delete();
                }
                e2.printStackTrace();
                return false;
            }
        }
        return true;
    }

    // Copies hotfix libraries into the private "libs" directory and puts that directory
    // first in the class loader's native library search path.
    private void InsertCustomFilePathInNativeLibararyPathList() {
        File externalFilesDir = getApplicationContext().getExternalFilesDir("");
        if (externalFilesDir == null) {
            return;
        }
        String str = externalFilesDir.getAbsolutePath() + "/Hotfix";
        String absolutePath = getApplicationContext().getDir("libs", Context.MODE_PRIVATE).getAbsolutePath();
        Log.i("PatchSO", "pathPrivateData = " + absolutePath);
        if (!CopyPatcherSoFileToHomeDataDir(str, absolutePath)) {
            return;
        }
        PathClassLoader pathClassLoader = (PathClassLoader) getApplicationContext().getClassLoader();
        try {
            if (Build.VERSION.SDK_INT > 22) {
                Class<?> elementClass = null;
                for (Class<?> declaredClass : Class.forName("dalvik.system.DexPathList").getDeclaredClasses()) {
                    if (Build.VERSION.SDK_INT < 26 && declaredClass.getSimpleName().equals("Element")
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
                        constructor = Build.VERSION.SDK_INT < 26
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
                        Object newElements = Array.newInstance(elementClass, elements.length + 1);
                        try {
                            Array.set(newElements, 0, Build.VERSION.SDK_INT < 26
                                    ? constructor.newInstance(new File(absolutePath), Boolean.valueOf(true), null, null)
                                    : constructor.newInstance(new File(absolutePath)));
                            for (int i = 0; i < elements.length; i++) {
                                Array.set(newElements, i + 1, elements[i]);
                            }
                            declaredField.set(pathList, newElements);
                        } catch (InstantiationException e2) {
                            e2.printStackTrace();
                        } catch (InvocationTargetException e3) {
                            e3.printStackTrace();
                        }
                    }
                }
            } else {
                Object pathList = getPathList(pathClassLoader);
                Field declaredField = pathList.getClass().getDeclaredField("nativeLibraryDirectories");
                declaredField.setAccessible(true);
                File[] files = (File[]) declaredField.get(pathList);
                File[] newFiles = new File[files.length + 1];
                newFiles[0] = new File(absolutePath);
                for (int i = 0; i < files.length; i++) {
                    newFiles[i + 1] = files[i];
                }
                declaredField.set(pathList, newFiles);
            }
            Log.i("PatchSO", "LoadNative add the path to pathlist = " + absolutePath);
        } catch (NoSuchFieldException e4) {
            e4.printStackTrace();
        } catch (IllegalAccessException e5) {
            e5.printStackTrace();
        } catch (ClassNotFoundException e6) {
            e6.printStackTrace();
        }
    }

    protected void onNewIntent(Intent intent) {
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

    public void onTrimMemory(int i) {
        super.onTrimMemory(i);
        if (i == 15) {
            this.mUnityPlayer.lowMemory();
        }
    }

    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        this.mUnityPlayer.configurationChanged(configuration);
    }

    public void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        this.mUnityPlayer.windowFocusChanged(z);
    }

    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (keyEvent.getAction() == 2) {
            return this.mUnityPlayer.injectEvent(keyEvent);
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    public boolean onKeyUp(int i, KeyEvent keyEvent) {
        return this.mUnityPlayer.injectEvent(keyEvent);
    }

    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        return this.mUnityPlayer.injectEvent(keyEvent);
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        return this.mUnityPlayer.injectEvent(motionEvent);
    }

    public boolean onGenericMotionEvent(MotionEvent motionEvent) {
        return this.mUnityPlayer.injectEvent(motionEvent);
    }
}
