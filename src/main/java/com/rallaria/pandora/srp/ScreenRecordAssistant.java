package com.rallaria.pandora.srp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.util.DisplayMetrics;

import com.rallaria.pandora.nsr.IRecorderProtocol;
import com.rallaria.pandora.srp.cache.DefaultSettings;
import com.rallaria.pandora.srp.media.record.ScreenRecordService;
import com.rallaria.pandora.srp.util.SRCommon;

import java.io.File;

/**
 * The recorder behind RecordControllerActivity: it asks for the screen-capture permission and, once
 * the user agrees, starts ScreenRecordService with that permission and the recording settings.
 */
public class ScreenRecordAssistant implements IRecorderProtocol {

    private static final int REQUEST_MEDIA_PROJECTION = 1;

    public static IRecorderProtocol mScreenRecordMgr = new ScreenRecordAssistant();

    private Activity mActivity;
    private Context mContext;
    /**
     * Recording type from prepareRecordEnv; type 2 records into a TMP folder, which the service
     * moves the file out of when it is finished.
     */
    private int mType;

    @Override
    public void initRecordEnv(Activity activity) {
        SRCommon.setContext(activity.getApplicationContext());
        mActivity = activity;
        mContext = SRCommon.getContext();
    }

    @Override
    public void prepareRecordEnv(int type) {
        mType = type;
        MediaProjectionManager manager = (MediaProjectionManager) mActivity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        mActivity.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
    }

    @Override
    public void stopRecord() {
        // The muxer is static in ScreenRecordService, so any instance stops the recording in
        // progress; stopping the service then removes its foreground notification.
        new ScreenRecordService().stopScreenRecord();
        if (mContext != null) {
            mContext.stopService(new Intent(mContext, ScreenRecordService.class));
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_MEDIA_PROJECTION || resultCode != Activity.RESULT_OK) {
            return;
        }
        File dir = mContext.getExternalFilesDir(null);
        if (mType == 2) {
            dir = new File(dir, "TMP");
            dir.mkdirs();
        }
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();

        // The permission extras go along, since the service hands this intent to
        // getMediaProjection.
        Intent intent = new Intent(mContext, ScreenRecordService.class);
        intent.putExtras(data);
        intent.putExtra(ScreenRecordService.EXTRA_RESULT_CODE, resultCode);
        intent.putExtra(ScreenRecordService.EXTRA_VIDEO_FILE_PATH, new File(dir, System.currentTimeMillis() + ".mp4").getPath());
        intent.putExtra(ScreenRecordService.EXTRA_VIDEO_TYPE, mType);
        intent.putExtra(ScreenRecordService.EXTRA_VIDEO_FORMAT_WIDTH, metrics.widthPixels);
        intent.putExtra(ScreenRecordService.EXTRA_VIDEO_FORMAT_HEIGHT, metrics.heightPixels);
        intent.putExtra(ScreenRecordService.EXTRA_VIDEO_BIT_RATE, DefaultSettings.getInstance().getRecordBitRate());
        mContext.startService(intent);
    }
}
