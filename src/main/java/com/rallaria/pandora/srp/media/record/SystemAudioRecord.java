/*
 * Every call goes to one android.media.AudioRecord. init needs SRCommon to hold a context already,
 * since it checks the permission through it. stop and release also work after an init that
 * returned early and built no AudioRecord.
 */
package com.rallaria.pandora.srp.media.record;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.rallaria.pandora.srp.util.SRCommon;

import java.nio.ByteBuffer;

/**
 * Sound from the microphone through AudioRecord, which needs the RECORD_AUDIO permission.
 */
public class SystemAudioRecord implements AudioRecorder {

    private AudioRecord mAudioRecord;

    @Override
    public boolean init() {
        if (SRCommon.getContext().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        int minSize = AudioRecord.getMinBufferSize(MediaAudioEncoder.SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT);
        // The buffer is four times the minimum, so a minimum of 3584 bytes gives 14336. This
        // leaves room for the encoder thread to fall behind between reads.
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, MediaAudioEncoder.SAMPLE_RATE,
            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minSize * 4);
        if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            return false;
        }
        mAudioRecord.startRecording();
        // startRecording can leave the recording state unchanged, for example when the microphone
        // is busy, so the state is checked again after it.
        return mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
    }

    @Override
    public int read(ByteBuffer buffer, int size) {
        return mAudioRecord.read(buffer, size);
    }

    @Override
    public void stop() {
        // stop is called only while recording, so an AudioRecord that never started raises no
        // IllegalStateException.
        if (mAudioRecord != null && mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            mAudioRecord.stop();
        }
    }

    @Override
    public void release() {
        if (mAudioRecord != null) {
            mAudioRecord.release();
        }
    }
}
