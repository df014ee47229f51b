/*
 * Runs on the MediaEncoder thread. prepare configures a one-channel AAC-LC codec. record then
 * alternates between feeding one input buffer from the AudioRecorder and draining the output until
 * a stop is requested. Last, it queues an end-of-stream buffer and drains the rest to the muxer.
 */
package com.rallaria.pandora.srp.media.record;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * AAC audio from the 16-bit mono PCM at SAMPLE_RATE that an AudioRecorder delivers; the recorder is
 * stopped and released with the encoder.
 */
public class MediaAudioEncoder extends MediaEncoder {

    static final int SAMPLE_RATE = 44100;
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_AUDIO_AAC;
    private static final int BIT_RATE = 64000;

    private final AudioRecorder mAudioRecorder;

    public MediaAudioEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener, AudioRecorder audioRecorder) {
        super(muxer, listener);
        mAudioRecorder = audioRecorder;
    }

    @Override
    void prepare() throws IOException {
        MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    }

    @Override
    void record() {
        mMediaCodec.start();
        while (!mRequestStop) {
            // drain(false) returns at the first empty poll, so reading PCM and writing output take
            // turns on this one thread.
            encode(false);
            drain(false);
        }
        encode(true);
        drain(true);
    }

    /**
     * Feeds the codec one buffer of PCM, or with endOfStream an empty end-of-stream buffer.
     */
    private void encode(boolean endOfStream) {
        int index = mMediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
        if (index < 0) {
            return;
        }
        ByteBuffer buffer = mMediaCodec.getInputBuffer(index);
        // A negative read error is queued as 0 bytes, so the codec gets an empty buffer rather
        // than a negative size.
        int size = endOfStream ? 0 : mAudioRecorder.read(buffer, buffer.capacity());
        // Timestamps are in microseconds from System.nanoTime, the same clock that MediaEncoder's
        // pause offset uses.
        mMediaCodec.queueInputBuffer(index, 0, Math.max(size, 0), System.nanoTime() / 1000,
            endOfStream ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
    }

    @Override
    void release() {
        super.release();
        // The codec is stopped before the recorder. This also runs after a failed init, as the
        // AudioRecorder contract expects.
        mAudioRecorder.stop();
        mAudioRecorder.release();
    }
}
