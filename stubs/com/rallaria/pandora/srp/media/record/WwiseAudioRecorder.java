/*
 * Stand-in, not the real recorder: the real one takes the game's sound from the Wwise audio
 * engine, which is not in this project. This one has no engine to read from, so init() reports
 * that no engine sound is available and ScreenRecordService goes on as its code says for a failed
 * audio recorder.
 */
package com.rallaria.pandora.srp.media.record;

import java.nio.ByteBuffer;

public class WwiseAudioRecorder implements AudioRecorder {

    @Override
    public boolean init() {
        return false;
    }

    @Override
    public int read(ByteBuffer buffer, int size) {
        return 0;
    }

    @Override
    public void stop() {
    }

    @Override
    public void release() {
    }
}
