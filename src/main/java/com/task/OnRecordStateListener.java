package com.task;

/**
 * States of a {@link VideoRecord}. All calls arrive on the main looper.
 */
public interface OnRecordStateListener {

    /** The output file is open; frames may be written. */
    void onPrepared();

    /** The file is finished and closed. */
    void onStop(String path);

    void onError(String message);
}
