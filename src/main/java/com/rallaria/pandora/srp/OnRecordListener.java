package com.rallaria.pandora.srp;

/**
 * Receives record results: category 1 for starting, 2 for the finished file, with a status code and
 * a message.
 */
public interface OnRecordListener {

    void onRecordResult(int category, int code, String msg);
}
