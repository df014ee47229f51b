package com.rallaria.pandora.srp.media.record;

import android.media.MediaCodec;

import com.rallaria.pandora.srp.util.log.LogUtil;

import java.io.IOException;

/**
 * Base of the screen and audio encoders. Each runs its MediaCodec on a thread of its own, which
 * waits for startRecording or stopRecording, encodes until a stop is requested, then drains the
 * codec to its end of stream, releases it and tells the muxer it has finished.
 */
public abstract class MediaEncoder implements Runnable {

    private static final String TAG = "PSR MediaEncoder";
    protected static final long TIMEOUT_USEC = 10000;
    /**
     * After the end of input, how many empty polls of TIMEOUT_USEC are waited for the end of
     * stream.
     */
    private static final int MAX_EOS_WAITS = 20;

    public interface MediaEncoderListener {
        void onStartSuccess();

        void onAudioRecordFail();

        void onStopFail(MediaEncoder encoder);

        void onCreateVirtualDisplayFail();

        void onCreateWindowSurfaceFail();

        void onOffScreenSurfaceFail();
    }

    protected final MediaEncoderListener mListener;
    protected MediaCodec mMediaCodec;
    protected volatile boolean mRequestStop;
    private final MediaMuxerWrapper mMuxer;
    private final Object mSync = new Object();
    private boolean mIsCapturing;
    private volatile boolean mIsPaused;
    private long mPauseStartUs;
    /**
     * Total paused time, taken off every timestamp so the file has no gap where it was paused.
     */
    private volatile long mPausedUs;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private int mTrackIndex;
    private boolean mMuxerStarted;

    MediaEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener) {
        mMuxer = muxer;
        mListener = listener;
        muxer.addEncoder(this);
    }

    public void start(String threadName) {
        new Thread(this, threadName).start();
    }

    /**
     * Creates and configures the codec, before startRecording.
     */
    abstract void prepare() throws IOException;

    /**
     * Runs on the encoder thread: encodes until mRequestStop, then drains to the end of stream.
     */
    abstract void record();

    void startRecording() {
        synchronized (mSync) {
            mIsCapturing = true;
            mSync.notifyAll();
        }
    }

    void stopRecording() {
        synchronized (mSync) {
            mRequestStop = true;
            mSync.notifyAll();
        }
    }

    void pauseRecording() {
        if (!mIsPaused) {
            mPauseStartUs = System.nanoTime() / 1000;
            mIsPaused = true;
        }
    }

    void resumeRecording() {
        if (mIsPaused) {
            mPausedUs += System.nanoTime() / 1000 - mPauseStartUs;
            mIsPaused = false;
        }
    }

    @Override
    public void run() {
        synchronized (mSync) {
            while (!mIsCapturing && !mRequestStop) {
                try {
                    mSync.wait();
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        try {
            if (!mRequestStop) {
                record();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "record fail:" + this, e);
        }
        release();
        mMuxer.encoderFinished();
    }

    void release() {
        if (mMediaCodec != null) {
            try {
                mMediaCodec.stop();
            } catch (Exception e) {
                LogUtil.e(TAG, "stop fail:" + this, e);
                mListener.onStopFail(this);
            }
            mMediaCodec.release();
        }
    }

    /**
     * Writes the codec's pending output to the muxer, dropping what comes while paused. With
     * endOfStream it goes on until the end-of-stream buffer, or until it has waited too long.
     */
    void drain(boolean endOfStream) {
        int waits = 0;
        while (true) {
            int index = mMediaCodec.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream || ++waits > MAX_EOS_WAITS) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                mTrackIndex = mMuxer.addTrack(mMediaCodec.getOutputFormat());
                mMuxerStarted = mMuxer.start();
            } else if (index >= 0) {
                // codec config data already went to the muxer with the output format
                boolean isConfig = (mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                if (mMuxerStarted && !mIsPaused && !isConfig && mBufferInfo.size > 0) {
                    mBufferInfo.presentationTimeUs -= mPausedUs;
                    mMuxer.writeSampleData(mTrackIndex, mMediaCodec.getOutputBuffer(index), mBufferInfo);
                }
                mMediaCodec.releaseOutputBuffer(index, false);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }
}
