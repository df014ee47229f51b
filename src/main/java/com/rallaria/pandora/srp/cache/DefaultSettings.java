package com.rallaria.pandora.srp.cache;

/**
 * Recording settings; nothing configures them here, so each one is a plain default.
 */
public class DefaultSettings {

    private static final DefaultSettings sInstance = new DefaultSettings();

    private static final int RECORD_BIT_RATE = 4000000; // bits per second

    public static DefaultSettings getInstance() {
        return sInstance;
    }

    /**
     * No minimum is configured, so the caller's fallback is the minimum.
     */
    public int getFreeRecordMinDuration(int fallback) {
        return fallback;
    }

    public boolean getSupportMusicInGame() {
        return false;
    }

    public int getRecordBitRate() {
        return RECORD_BIT_RATE;
    }
}
