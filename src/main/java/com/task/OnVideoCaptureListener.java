package com.task;

/**
 * Results of a {@link VideoCapture}. Calls arrive on the capturing thread.
 */
public interface OnVideoCaptureListener {

    /** The still was written to this file. */
    void onCompleted(String path);

    void onFailed();

    /**
     * @param data       JPEG bytes of the still
     * @param isPhotoSuc true for a normal photo, false for a panorama frame (no file is written)
     */
    void onSuccess(byte[] data, boolean isPhotoSuc);
}
