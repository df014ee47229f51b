package com.rallaria.pandora.srp.media.record;

import java.nio.ByteBuffer;

/**
 * A source of 16-bit mono PCM at MediaAudioEncoder.SAMPLE_RATE.
 */
public interface AudioRecorder {

    /**
     * Starts recording; false when no sound can be had, and then stop and release still follow.
     */
    boolean init();

    /**
     * Reads up to size bytes into buffer from its position; returns the count or a negative error.
     */
    int read(ByteBuffer buffer, int size);

    void stop();

    void release();
}
