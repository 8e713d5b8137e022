/*
 * Callback stages for a thumbnail request: prepare, bytes or an error code with message, finish.
 */
package com.cysania.adapter;

public interface OnThumbResultCallback {

    void onPrepare();

    void onSuccess(byte[] thumb);

    void onFailure(int errorCode, String msg);

    void onFinish();
}
