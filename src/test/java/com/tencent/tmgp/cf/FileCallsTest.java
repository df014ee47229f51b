/*
 * Checks the engine's file, storage, device and package calls on WeNZMessageHub after
 * HandlersTest.startGame(), which every test calls before any hub call. Results are read back
 * through the real file system and Robolectric shadows. Assets are copied into folders under the
 * files dir and compared byte for byte. Archives are built with zip() and unpacked under the cache
 * dir. Disk figures come from stats registered with ShadowStatFs. Camera, sensor and
 * package-manager shadows are changed between calls so that each answer can be tied to one
 * condition.
 */
package com.tencent.tmgp.cf;

import static com.tencent.tmgp.cf.HandlersTest.startGame;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Engine calls J12-J14, made on the started game activity as the engine makes them. */
@RunWith(RobolectricTestRunner.class)
public class FileCallsTest {
    /**
     * An asset packaged with the app; the bytes it returns through AssetManager are the expected
     * content of every copy below.
     */
    static final String ASSET = "DeviceWhiteList.xml";

    @Test
    public void assetsAreCopiedToPersistentPath() throws Exception {
        Activity a = startGame();
        byte[] asset;
        // The reference bytes come from the activity's own AssetManager, so a copy matches only if
        // the hub reads the same asset; try-with-resources closes the stream.
        try (InputStream in = a.getAssets().open(ASSET)) {
            asset = in.readAllBytes();
        }
        // The target folders are created here, so the copy calls only have to write the file into
        // an existing folder.
        File bank = new File(a.getFilesDir(), "bank"), streaming = new File(a.getFilesDir(), "streaming");
        bank.mkdirs();
        streaming.mkdirs();

        // The names go in with delimiters, ':' for the bank call and ';' for the streaming call,
        // and the folder path ends in "/"; the file is expected at folder plus bare name, so the
        // delimiters must not end up in the file name.
        WeNZMessageHub.CopyBankFromApk(":" + ASSET + ":", bank.getPath() + "/");
        assertArrayEquals(asset, Files.readAllBytes(new File(bank, ASSET).toPath()));
        WeNZMessageHub.CopyStreamingAssetsFileToPersistentPath("", ";" + ASSET + ";", streaming.getPath() + "/");
        assertArrayEquals(asset, Files.readAllBytes(new File(streaming, ASSET).toPath()));

        File single = new File(a.getFilesDir(), "single.xml");
        Files.write(single.toPath(), new byte[asset.length + 100]); // an older, longer file is replaced
        // An exact byte match after overwriting a zero-filled file that is 100 bytes longer shows
        // that the old file is truncated and not just written over from the start.
        WeNZMessageHub.CopySingleStreamingAssetsFileToPersistentPath(ASSET, single.getPath());
        assertArrayEquals(asset, Files.readAllBytes(single.toPath()));

        // A missing asset is logged, not thrown, and writes nothing.
        WeNZMessageHub.CopySingleStreamingAssetsFileToPersistentPath("missing.xml", new File(a.getFilesDir(), "m").getPath());
        WeNZMessageHub.CopyBankFromApk("missing.bank", bank.getPath() + "/");
        // Both checks fail if a missing source still leaves an empty file behind.
        assertFalse(new File(a.getFilesDir(), "m").exists());
        assertFalse(new File(bank, "missing.bank").exists());
    }

    /**
     * Writes one entry for each name. Names ending in "/" become folder entries with no data;
     * every other entry holds "data of " plus its name in UTF-8, which the unpack test compares
     * against. Reusing a name overwrites the earlier archive, because FileOutputStream truncates
     * it.
     */
    static File zip(File dir, String name, String... entries) throws Exception {
        File f = new File(dir, name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            for (String e : entries) {
                out.putNextEntry(new ZipEntry(e));
                if (!e.endsWith("/")) out.write(("data of " + e).getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return f;
    }

    @Test
    public void zipUnpacksInsideItsFolderOnly() throws Exception {
        Activity a = startGame();
        File work = a.getCacheDir(), dest = new File(work, "dest");
        // "deep/er/b.txt" has no folder entries for its parents, so a successful unpack shows that
        // missing parent folders are created; "./" and "res/" check that folder entries, including
        // one naming the folder itself, are accepted.
        File good = zip(work, "good.zip", "./", "res/", "res/a.txt", "deep/er/b.txt");
        WeNZMessageHub.ZipUnpack(good.getPath(), dest.getPath());
        assertEquals("data of res/a.txt", new String(Files.readAllBytes(new File(dest, "res/a.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("data of deep/er/b.txt", new String(Files.readAllBytes(new File(dest, "deep/er/b.txt").toPath()), StandardCharsets.UTF_8));

        // Leaving the folder, also into a sibling whose name starts with the folder's, is refused.
        for (String bad : new String[] {"../evil.txt", "../destx/evil.txt"}) {
            try {
                // Each bad archive holds a single entry. "../destx/evil.txt" lands in the sibling
                // "destx", whose path string starts with ".../dest", so comparing raw path
                // prefixes alone would let it through.
                WeNZMessageHub.ZipUnpack(zip(work, "bad.zip", bad).getPath(), dest.getPath());
                fail(bad);
            } catch (RuntimeException e) {
                // The refusal has to arrive as a RuntimeException wrapping a cause whose message
                // names the offending entry; a missing cause would end the test with a
                // NullPointerException here.
                assertTrue(e.getCause().getMessage().contains(bad));
            }
        }
        // Nothing may have been written outside dest before the refusal.
        assertFalse(new File(work, "evil.txt").exists());
        assertFalse(new File(work, "destx/evil.txt").exists());
        try {
            // A missing archive also surfaces as a RuntimeException; the empty catch accepts one
            // with or without a cause.
            WeNZMessageHub.ZipUnpack(new File(work, "none.zip").getPath(), dest.getPath());
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void diskSpaceAndDataPath() {
        Activity a = startGame();
        // The arguments are block count, free blocks and available blocks. Totals use the first
        // and "available" uses the third, e.g. 150 rather than 200 for external storage. Each path
        // gets distinct numbers, so a wrong path or counter shows up as a wrong value.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 60, 50);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 300, 200, 150);
        ShadowStatFs.registerStats(a.getFilesDir(), 40, 30, 20);
        assertEquals(100L * ShadowStatFs.BLOCK_SIZE, WeNZMessageHub.GetTotalInternalDiskSpaceInBytes());
        assertEquals(300L * ShadowStatFs.BLOCK_SIZE, WeNZMessageHub.GetTotalExternalDiskSpaceInBytes());
        assertEquals(150L * ShadowStatFs.BLOCK_SIZE, WeNZMessageHub.GetAvailableExternalDiskSpaceInBytes());
        // The path-based call uses that path's own stats: 20 available blocks, not the data
        // directory's 50.
        assertEquals(20L * ShadowStatFs.BLOCK_SIZE, WeNZMessageHub.GetAvailableDiskSpaceInBytes(a.getFilesDir().getPath()));
        assertEquals(Environment.getDataDirectory().getPath(), WeNZMessageHub.GetInternalDataPath());
    }

    @Test
    public void cameraCompassAndAppSettingsPage() {
        Activity a = startGame();
        ShadowActivity sa = shadowOf(a);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // One back-facing camera at index 0, so the checks below are about permission and not
        // about whether a camera exists.
        ShadowCamera.addCameraInfo(0, back);

        // Results as asserted: 0 means no permission and no request, 2 means a request was made,
        // with request code 111, and 1 means granted.
        assertEquals(0, WeNZMessageHub.CheckCamera(false)); // no permission, not asking
        assertEquals(2, WeNZMessageHub.CheckCamera(true)); // asks
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, sa.getLastRequestedPermission().requestedPermissions);
        assertEquals(111, sa.getLastRequestedPermission().requestCode);
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // With the rationale flag set, a request is made even though the argument is false.
        assertEquals(2, WeNZMessageHub.CheckCamera(false)); // asks again after a refusal
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(1, WeNZMessageHub.CheckCamera(false));

        SensorManager sm = (SensorManager) a.getSystemService(android.content.Context.SENSOR_SERVICE);
        // The compass is reported only once both an accelerometer and a magnetic field sensor
        // exist; an accelerometer alone still gives false.
        assertFalse(WeNZMessageHub.CheckCompass());
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        assertFalse(WeNZMessageHub.CheckCompass());
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        assertTrue(WeNZMessageHub.CheckCompass());

        WeNZMessageHub.Jump2OSAppDetail();
        // The intent is taken from the application shadow. It has to name this package in a
        // "package:" URI and carry FLAG_ACTIVITY_NEW_TASK.
        Intent settings = shadowOf(a.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:" + a.getPackageName()), settings.getData());
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void apkFactsOfTheInstalledPackage() {
        Activity a = startGame();
        // These values come from the package as Robolectric installs it for the test; an unsigned
        // package gives a null signature.
        assertEquals("com.tencent.stc.cfl", WeNZMessageHub.getAPKBundleId());
        assertEquals("CFL", WeNZMessageHub.getAPKName());
        assertNull(WeNZMessageHub.getAPKSignature()); // not signed

        // The package info is changed after the start, so the matching results show that version
        // and signature are read at call time.
        PackageInfo info = shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName());
        info.versionName = "7.3.1";
        info.versionCode = 70301;
        info.signatures = new Signature[] {new Signature(new byte[] {1, 2}), new Signature(new byte[] {(byte) 0xca, (byte) 0xfe})};
        assertEquals("7.3.1", WeNZMessageHub.getAPKVersionName());
        assertEquals(70301, WeNZMessageHub.getAPKVersionCode());
        // MD5 of the first signature only, two lowercase digits a byte: 0x0c stays "0c".
        assertEquals("0cb988d042a7f28dd5fe2b55b3f5ac7a", WeNZMessageHub.getAPKSignature());
    }
}
