package com.rallaria.pandora.srp.media.record;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.os.Bundle;
import android.view.Surface;

import com.rallaria.pandora.srp.util.log.LogUtil;

import java.io.IOException;

/**
 * H.264 video of the screen: a VirtualDisplay of the projection draws into the codec's input
 * surface. Once the display is up the listener hears onStartSuccess; failing to get the surface or
 * the display is reported through the matching callback and ends this encoder.
 */
public class MediaScreenEncoder extends MediaEncoder {

    private static final String TAG = "PSR MediaScreenEncoder";
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final int FRAME_RATE = 30;
    private static final int I_FRAME_INTERVAL = 1; // seconds

    private final MediaProjection mProjection;
    private final int mWidth;
    private final int mHeight;
    private final int mDensityDpi;
    private final int mBitRate;
    private Surface mSurface;
    private VirtualDisplay mVirtualDisplay;

    public MediaScreenEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener, MediaProjection projection,
                              int width, int height, int densityDpi, int bitRate) {
        super(muxer, listener);
        mProjection = projection;
        mWidth = width;
        mHeight = height;
        mDensityDpi = densityDpi;
        mBitRate = bitRate;
    }

    @Override
    void prepare() throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, mWidth, mHeight);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
        mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    }

    @Override
    void record() {
        try {
            mSurface = mMediaCodec.createInputSurface();
        } catch (Exception e) {
            LogUtil.e(TAG, "createInputSurface fail", e);
            mListener.onCreateWindowSurfaceFail();
            return;
        }
        mMediaCodec.start();
        try {
            // Since Android 14 a projection refuses to capture until a callback is registered.
            mProjection.registerCallback(new MediaProjection.Callback() {
            }, null);
            mVirtualDisplay = mProjection.createVirtualDisplay("GR-ScreenRecord", mWidth, mHeight, mDensityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mSurface, null, null);
        } catch (Exception e) {
            LogUtil.e(TAG, "createVirtualDisplay fail", e);
        }
        if (mVirtualDisplay == null) {
            mListener.onCreateVirtualDisplayFail();
            return;
        }
        mListener.onStartSuccess();
        while (!mRequestStop) {
            drain(false);
        }
        mMediaCodec.signalEndOfInputStream();
        drain(true);
    }

    /**
     * Also asks for a key frame, as the frames dropped while paused are gone for the decoder.
     */
    @Override
    void resumeRecording() {
        super.resumeRecording();
        Bundle params = new Bundle();
        params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
        mMediaCodec.setParameters(params);
    }

    @Override
    void release() {
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
        }
        super.release();
        if (mSurface != null) {
            mSurface.release();
        }
    }
}
