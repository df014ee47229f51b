/*
 * Runs screen capture as an Android foreground service. startScreenRecord turns a MediaProjection
 * permission result carried in an Intent into a MediaMuxerWrapper fed by a screen encoder and an
 * audio encoder, and stop, pause and resume act on that muxer. All of these lock on the static
 * sSync and share the static muxer, so one recording exists per process, and a second start while
 * a muxer exists stops it instead. Encoder and muxer callbacks report status both as
 * "RecordStatus" events through EventCenter and to the static OnRecordListener. A one-second Timer
 * counts recorded seconds so the finish callback can reject recordings shorter than the configured
 * minimum.
 */
package com.rallaria.pandora.srp.media.record;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.rallaria.pandora.srp.OnRecordListener;
import com.rallaria.pandora.srp.cache.DefaultSettings;
import com.rallaria.pandora.srp.event.Event;
import com.rallaria.pandora.srp.event.EventCenter;
import com.rallaria.pandora.srp.event.EventSource;
import com.rallaria.pandora.srp.util.SRCommon;
import com.rallaria.pandora.srp.util.log.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ScreenRecordService extends Service {
    /**
     * These keys name extras read by startScreenRecord; the same Intent is also handed to
     * getMediaProjection, so it must carry the projection permission data together with these
     * settings.
     */
    public static final String EXTRA_RECORD_LISTENER = "com.rallaria.pandora.srp.media.record.ScreenRecordService.EXTRA_RECORD_LISTENER";
    public static final String EXTRA_RESULT_CODE = "com.rallaria.pandora.srp.media.record.ScreenRecordService.EXTRA_RESULT_CODE";
    public static final String EXTRA_VIDEO_FILE_PATH = "com.rallaria.pandora.srp.media.record.ScreenRecordService.EXTRA_VIDEO_FILE_PATH";
    public static final String EXTRA_VIDEO_BIT_RATE = "com.rallaria.pandora.srp.media.record.ScreenRecordService.EXTRA_VIDEO_BIT_RATE";
    public static final String EXTRA_VIDEO_FORMAT_WIDTH = "com.rallaria.pandora.srp.media.record.ScreenRecordService.EXTRA_VIDEO_FORMAT_WIDTH";
    public static final String EXTRA_VIDEO_FORMAT_HEIGHT = "com.rallaria.pandora.srp.media.record.ScreenRecordService.EXTRA_VIDEO_FORMAT_HEIGHT";
    public static final String EXTRA_TARGET_ACTIVITY = "com.rallaria.pandora.srp.media.record.ScreenRecordService.EXTRA_TARGET_ACTIVITY";
    public static final String EXTRA_VIDEO_TYPE = "com.rallaria.pandora.srp.media.record.ScreenRecordService.EXTRA_VIDEO_TYPE";
    public static final String EXTRA_AUDIO_SOURCE = "com.rallaria.pandora.srp.media.record.ScreenRecordService.EXTRA_AUDIO_SOURCE";
    public static final String EXTRA_AUDIO_ENGINE_TYPE = "com.rallaria.pandora.srp.media.record.ScreenRecordService.EXTRA_AUDIO_ENGINE_TYPE";

    private static final String TAG = "PSR ScreenRecordService";

    /**
     * Static so setScreenRecordListener can set it before any service instance exists; every
     * instance reports to this one listener.
     */
    private static OnRecordListener mSRListener = null;
    private MediaProjectionManager mMediaProjectionManager;
    private MediaProjection mProjection;

    private static Object sSync = new Object();
    /**
     * Non-null while a recording is live; startScreenRecord uses null here to choose between
     * starting and stopping.
     */
    private static MediaMuxerWrapper mMuxer = null;
    /**
     * Set to true only after the whole start sequence completes; the finally block in
     * startScreenRecord reads it to decide whether to report failure and tear down.
     */
    private static boolean mIsMuxerSuccess = false;
    private MediaEncoder mMediaEncoder;
    private Timer mTimer = null;
    /**
     * Video type from EXTRA_VIDEO_TYPE, -1 when absent; type 2 makes OnMuxFinished move the file
     * out of a TMP folder, and the value is echoed in the result JSON.
     */
    private int mType = -1;
    /**
     * Whole seconds counted by the timer; it stops rising once it reaches the minimum, so it only
     * proves the floor was reached, not the full length.
     */
    private static int mDurationS = 0;

    /**
     * Fallback handed to DefaultSettings when no minimum is configured.
     */
    private static final int DEFAULT_MIN_DURATION = 2000; // ms
    /**
     * Compared in whole seconds by integer division: both 2000 ms and 2500 ms give a threshold of
     * 2.
     */
    private int mDefaultMinDurationMS;

    /**
     * Start success sends 1002 to both channels, audio failure sends 1004 as an event only, and
     * the display and surface setup failures send 1003 to both channels.
     */
    private final MediaEncoder.MediaEncoderListener mMediaEncoderListener = new MediaEncoder.MediaEncoderListener() {
        @Override
        public void onStartSuccess() {
            LogUtil.i(TAG, "StartSuccess");
            broadcastSREvent(1002);

            if (mSRListener != null) {
                // Hand-built JSON with a single field "rts" holding the wall-clock milliseconds at
                // start.
                String result = "{\"rts\":" + System.currentTimeMillis() + "}";
                mSRListener.onRecordResult(1, 1002, result);
            }
        }

        @Override
        public void onAudioRecordFail() {
            LogUtil.i(TAG, "onAudioRecordFail");
            broadcastSREvent(1004);
        }

        @Override
        public void onStopFail(MediaEncoder encoder) {
            // Only a screen encoder's stop failure is broadcast as 1001; other encoders' stop
            // failures are just logged.
            if (encoder instanceof MediaScreenEncoder) {
                broadcastSREvent(1001);
            }
            LogUtil.i(TAG, "onStopFail:encoder=" + encoder);
        }

        @Override
        public void onCreateVirtualDisplayFail() {
            LogUtil.i(TAG, "onCreateVirtualDisplayFail");
            broadcastSREvent(1003);

            if (mSRListener != null) {
                mSRListener.onRecordResult(1, 1003, "");
            }
        }

        @Override
        public void onCreateWindowSurfaceFail() {
            LogUtil.i(TAG, "onCreateWindowSurfaceFail");
            broadcastSREvent(1003);

            if (mSRListener != null) {
                mSRListener.onRecordResult(1, 1003, "");
            }
        }

        @Override
        public void onOffScreenSurfaceFail() {
            LogUtil.i(TAG, "onCreateWindowSurfaceFail");
            broadcastSREvent(1003);

            if (mSRListener != null) {
                mSRListener.onRecordResult(1, 1003, "");
            }
        }
    };

    /**
     * Runs when the muxer finishes; success is decided by the counted seconds, not by the file
     * contents.
     */
    private final MediaMuxerWrapper.MediaMuxerListener mMediaMuxerListener = new MediaMuxerWrapper.MediaMuxerListener() {
        @Override
        public void OnMuxFinished(MediaMuxerWrapper muxer) {
            try {
                String msg;
                String outputPath = muxer.getOutputPath();

                LogUtil.i(TAG, "duration : " + mDurationS + ", Default duration : " + mDefaultMinDurationMS / 1000);
                // With a 2000 ms minimum the threshold is 2, so stopping after about one and a
                // half seconds leaves mDurationS at 1 and takes the else branch with listener code
                // -18.
                if (mDurationS >= mDefaultMinDurationMS / 1000) {
                    if (mType == 2) {
                        // move the file out of the TMP directory
                        String finalPath = outputPath.replace("TMP" + File.separator, "");
                        LogUtil.i(TAG, "fromFile:" + outputPath + " <<< toFile:" + finalPath);
                        // For example ".../TMP/a.mp4" becomes ".../a.mp4"; replace drops every
                        // "TMP/" in the path. A failed rename leaves the source in TMP and is
                        // reported as a failure below.
                        File fromFile = new File(outputPath);

                        File toFile = new File(finalPath);
                        if (!fromFile.renameTo(toFile)) {
                            throw new IOException("cannot move to " + finalPath);
                        }
                        outputPath = finalPath;
                    }
                    // Success goes out as event 1000 with the final path and to the listener as
                    // category 2, code 1000, with a JSON of type and dest.
                    broadcastSREvent(1000, outputPath);

                    JSONObject recordParam = new JSONObject();
                    recordParam.put("type", mType);
                    recordParam.put("dest", outputPath);
                    msg = recordParam.toString();

                    if (mSRListener != null) {
                        mSRListener.onRecordResult(2, 1000, msg);
                    }
                } else {
                    broadcastSREvent(1001, outputPath);
                    if (mSRListener != null) {
                        mSRListener.onRecordResult(
                            2,
                            -18,
                            "duration less than " + mDefaultMinDurationMS + "ms");
                    }
                }
            } catch (Exception e) {
                // Any throw above, including a failed move or JSONObject.put, ends with event
                // 1001 and an empty path, and listener code -911.
                broadcastSREvent(1001, "");
                if (mSRListener != null) {
                    mSRListener.onRecordResult(2, -911, "get output path error:" + e.getMessage());
                }
            }
        }
    };

    /**
     * Used when Android creates the service; onCreate then sets up the projection manager and
     * minimum duration.
     */
    public ScreenRecordService() {
    }

    /**
     * Sets up the same fields as onCreate from a supplied Context, but builds no notification and
     * does not enter the foreground.
     */
    public ScreenRecordService(Context context) {
        LogUtil.v(TAG, "ScreenRecordService start");
        mMediaProjectionManager = (MediaProjectionManager) context.getSystemService(MEDIA_PROJECTION_SERVICE);

        mDefaultMinDurationMS = DefaultSettings.getInstance().getFreeRecordMinDuration(DEFAULT_MIN_DURATION);
    }

    /**
     * Toggles recording: with no muxer it builds the pipeline from the Intent, otherwise it stops
     * the current recording.
     */
    public void startScreenRecord(Intent extras) {
        synchronized (sSync) {
            String msg = "";

            boolean noMuxer = (mMuxer == null);
            if (noMuxer) {
                mIsMuxerSuccess = false;
                // Missing numeric extras default to 0, while audio source and engine type default
                // to 1.
                int resultCode = extras.getIntExtra(EXTRA_RESULT_CODE, 0);
                String videoPath = extras.getStringExtra(EXTRA_VIDEO_FILE_PATH);

                int recordBitRate = extras.getIntExtra(EXTRA_VIDEO_BIT_RATE, 0);
                int videoWidth = extras.getIntExtra(EXTRA_VIDEO_FORMAT_WIDTH, 0);
                int videoHeight = extras.getIntExtra(EXTRA_VIDEO_FORMAT_HEIGHT, 0);
                int audioSource = extras.getIntExtra(EXTRA_AUDIO_SOURCE, 1);
                int audioEngineType = extras.getIntExtra(EXTRA_AUDIO_ENGINE_TYPE, 1);

                mType = extras.getIntExtra(EXTRA_VIDEO_TYPE, -1);

                LogUtil.i(TAG, "recordBitRate:" + recordBitRate + ",mVideoWidth:" + videoWidth + ",mVideoHeight:"
                    + videoHeight + ", videoFilePath : " + videoPath);

                try {
                    // Any earlier projection is stopped before a new one is requested, so at most
                    // one is held.
                    if (mProjection != null) {
                        mProjection.stop();
                        mProjection = null;
                        LogUtil.i(TAG, "mProjection is closed!");
                    }
                    mProjection = mMediaProjectionManager.getMediaProjection(resultCode, extras);
                    // If getMediaProjection returns null nothing is started, and whether failure
                    // is reported then depends only on mIsMuxerSuccess.
                    if (mProjection != null) {
                        Resources res = SRCommon.getContext().getResources();
                        int screenDensity = res.getDisplayMetrics().densityDpi;
                        LogUtil.v(TAG, "startRecording:");
                        // The muxer is built first because each encoder is constructed with it;
                        // prepare and startRecording run only after both encoders are started.
                        mMuxer = new MediaMuxerWrapper(videoPath, mMediaMuxerListener);
                        mMediaEncoder = new MediaScreenEncoder(
                            mMuxer,
                            mMediaEncoderListener,
                            mProjection,
                            videoWidth,
                            videoHeight,
                            screenDensity,
                            recordBitRate);
                        mMediaEncoder.start("GR-ScreenEncoder");

                        // for audio capture
                        AudioRecorder audioRecorder = null;

                        // The Wwise recorder is chosen only when in-game music is enabled in
                        // settings and both audio source and engine type are 2; every other case
                        // falls back to SystemAudioRecord.
                        boolean useWwiseAudioRecorder = (DefaultSettings.getInstance().getSupportMusicInGame()
                            && (audioSource == 2)
                            && (audioEngineType == 2));
                        if (useWwiseAudioRecorder) {
                            audioRecorder = new WwiseAudioRecorder();
                            LogUtil.i(TAG, "use wwise audio recorder");
                        }

                        if (audioRecorder == null) {
                            audioRecorder = new SystemAudioRecord();
                        }

                        // If init fails the recorder is stopped and released and recording
                        // continues without audio, with 1004 broadcast through onAudioRecordFail.
                        if (audioRecorder.init()) {
                            MediaEncoder encoder = new MediaAudioEncoder(
                                mMuxer,
                                mMediaEncoderListener,
                                audioRecorder);
                            encoder.start("GR-AudioEncoder");
                        } else {
                            audioRecorder.stop();
                            audioRecorder.release();
                            if (mMediaEncoderListener != null) {
                                mMediaEncoderListener.onAudioRecordFail();
                            }
                        }

                        mMuxer.prepare();
                        mMuxer.startRecording();

                        // count recorded seconds until the minimum duration is reached
                        mDurationS = 0;
                        // Fires every second after a one-second delay; with a 2000 ms minimum it
                        // runs twice, reaching 2, then cancels itself.
                        mTimer = new Timer();
                        mTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                mDurationS++;
                                if (mDurationS >= mDefaultMinDurationMS / 1000) {
                                    cancel();
                                }
                            }
                        }, 1000, 1000);
                        // Set last, so any throw above leaves it unset and the finally block
                        // reports and stops.
                        mIsMuxerSuccess = true;
                    }
                } catch (IOException ioe) {
                    msg = ioe.getMessage();
                    LogUtil.e(TAG, "startScreenRecord:", ioe);
                } catch (Exception e) {
                    msg = e.getMessage();
                    LogUtil.e(TAG, "mMediaProjection stop fail:" + e.getMessage());
                } catch (Throwable t) {
                    msg = t.getMessage();
                } finally {
                    // On failure the listener gets category 1, code 1003 with the caught message,
                    // empty when nothing was thrown, and stopScreenRecord clears any partial
                    // state.
                    if (!mIsMuxerSuccess) {
                        if (mSRListener != null) {
                            mSRListener.onRecordResult(1, 1003, msg);
                        }
                        stopScreenRecord();
                    }
                }
            } else {
                stopScreenRecord();
            }
        }
    }

    /**
     * Each part is cleared only if present, so repeated calls do nothing more; the encoder is not
     * stopped here, only the muxer's stopRecording is called.
     */
    public void stopScreenRecord() {
        synchronized (sSync) {
            if (mMuxer != null) {
                mMuxer.stopRecording();
                mMuxer = null;
            }

            if (mMediaEncoder != null) {
                mMediaEncoder = null;
            }

            // Cancels the minimum-duration counter if it is still running, leaving mDurationS at
            // whatever it reached.
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        }
    }

    /**
     * Pause and resume do nothing without a live muxer; the timer keeps running, so paused time
     * still counts toward mDurationS.
     */
    public void pauseScreenRecord() {
        synchronized (sSync) {
            if (mMuxer != null) {
                mMuxer.pauseRecording();
            }
        }
    }

    public void resumeScreenRecord() {
        synchronized (sSync) {
            if (mMuxer != null) {
                mMuxer.resumeRecording();
            }
        }
    }

    /**
     * Broadcasts a record status event on the "RecordStatus" source.
     */
    private void broadcastSREvent(int statusCode, Object... payload) {
        // The extra objects become the event payload, such as the output path sent with 1000 and
        // 1001.
        EventCenter.notify(new EventSource("RecordStatus"), statusCode, Event.EventRank.NORMAL, payload);
    }

    /**
     * Static, so it replaces the listener for every instance; null stops listener reports while
     * events are still broadcast.
     */
    public static void setScreenRecordListener(OnRecordListener srListener) {
        LogUtil.d(TAG, "setScreenRecordListener");
        mSRListener = srListener;
    }

    private ScreenRecordBinder mBinder = new ScreenRecordBinder();

    /**
     * Returned from onBind so bound clients can call start, stop, pause and resume directly on
     * this instance.
     */
    public class ScreenRecordBinder extends Binder {
        public ScreenRecordService getService() {
            return ScreenRecordService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.v(TAG, "ScreenRecordService start");
        mMediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);

        mDefaultMinDurationMS = DefaultSettings.getInstance().getFreeRecordMinDuration(DEFAULT_MIN_DURATION);
        // Besides the channel, this builds the notification and calls startForeground, so the
        // service enters the foreground as soon as it is created.
        createNotificationChannel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents without EXTRA_RESULT_CODE only keep the service alive; START_NOT_STICKY keeps
        // the system from restarting it after it is killed.
        if (intent.hasExtra(EXTRA_RESULT_CODE)) {
            startScreenRecord(intent);
        }
        super.onStartCommand(intent, flags, startId);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the foreground notification, stops any recording and releases the projection.
        stopForeground(true);
        stopScreenRecord();
        if (mProjection != null) {
            mProjection.stop();
            mProjection = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    private void createNotificationChannel() {
        Notification.Builder builder = new Notification.Builder(this.getApplicationContext());
        Intent nfIntent = new Intent(this, ScreenRecordService.class);
        Resources res = getResources();

        // Resources are looked up by name in the host package; getIdentifier returns 0 when one is
        // missing, so each is applied only if found.
        int iconId = res.getIdentifier("psr_notification_small_icon", "drawable", getPackageName());
        int largeIconId = res.getIdentifier("psr_notification_large_icon", "drawable", getPackageName());
        int contentStrId = res.getIdentifier("psr_notification_content", "string", getPackageName());

        builder.setContentIntent(PendingIntent.getService(this, 0, nfIntent,
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? PendingIntent.FLAG_IMMUTABLE : 0))
            .setWhen(System.currentTimeMillis());

        if (iconId > 0) {
            builder.setSmallIcon(iconId);
        }

        if (largeIconId > 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), largeIconId));
        }

        if (contentStrId > 0) {
            String content = res.getString(contentStrId);
            builder.setContentText(content);
        }

        // The channel id must match the channel created below on Android O and later for the
        // notification to be posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("notification_id");
        }

        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String CHANNEL_ONE_ID = "notification_id";
            String CHANNEL_ONE_NAME = "notification_name";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        notification = builder.build();
        // Replaces all default flags with sound only.
        notification.defaults = Notification.DEFAULT_SOUND;
        // 110 is the notification id under which the service is kept in the foreground.
        startForeground(110, notification);
    }
}
