package com.rallaria.pandora.srp.media.record;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.rallaria.pandora.srp.util.log.LogUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the tracks of the encoders built on it into one MP4 file. The file is started once every
 * encoder has added its track, and closed once every encoder has finished, after which the
 * listener is told.
 */
public class MediaMuxerWrapper {

    private static final String TAG = "PSR MediaMuxerWrapper";

    public interface MediaMuxerListener {
        void OnMuxFinished(MediaMuxerWrapper muxer);
    }

    private final String mOutputPath;
    private final MediaMuxerListener mListener;
    private final MediaMuxer mMediaMuxer;
    private final List<MediaEncoder> mEncoders = new ArrayList<>();
    private int mTrackCount;
    private int mFinishedCount;
    private boolean mIsStarted;
    private boolean mIsStopping;

    public MediaMuxerWrapper(String path, MediaMuxerListener listener) throws IOException {
        mOutputPath = path;
        mListener = listener;
        mMediaMuxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public String getOutputPath() {
        return mOutputPath;
    }

    public void prepare() throws IOException {
        for (MediaEncoder encoder : mEncoders) {
            encoder.prepare();
        }
    }

    public void startRecording() {
        for (MediaEncoder encoder : mEncoders) {
            encoder.startRecording();
        }
    }

    public synchronized void stopRecording() {
        mIsStopping = true;
        notifyAll();
        for (MediaEncoder encoder : mEncoders) {
            encoder.stopRecording();
        }
    }

    public void pauseRecording() {
        for (MediaEncoder encoder : mEncoders) {
            encoder.pauseRecording();
        }
    }

    public void resumeRecording() {
        for (MediaEncoder encoder : mEncoders) {
            encoder.resumeRecording();
        }
    }

    synchronized void addEncoder(MediaEncoder encoder) {
        mEncoders.add(encoder);
    }

    synchronized int addTrack(MediaFormat format) {
        return mMediaMuxer.addTrack(format);
    }

    /**
     * Called by an encoder after adding its track; the last one starts the muxer, the others wait
     * for it. Returns false when a stop came first, and then nothing is to be written.
     */
    synchronized boolean start() {
        if (++mTrackCount == mEncoders.size() && !mIsStopping) {
            mMediaMuxer.start();
            mIsStarted = true;
            notifyAll();
        }
        while (!mIsStarted && !mIsStopping) {
            try {
                wait();
            } catch (InterruptedException e) {
                break;
            }
        }
        return mIsStarted;
    }

    synchronized void writeSampleData(int trackIndex, ByteBuffer data, MediaCodec.BufferInfo info) {
        mMediaMuxer.writeSampleData(trackIndex, data, info);
    }

    /**
     * Called by each encoder once it has finished; the last one closes the file and tells the
     * listener.
     */
    void encoderFinished() {
        synchronized (this) {
            if (++mFinishedCount < mEncoders.size()) {
                return;
            }
            try {
                if (mIsStarted) {
                    mMediaMuxer.stop();
                }
            } catch (IllegalStateException e) {
                // thrown by the platform muxer when a track received no sample
                LogUtil.e(TAG, "stop muxer fail", e);
            }
            mMediaMuxer.release();
        }
        mListener.OnMuxFinished(this);
    }
}
