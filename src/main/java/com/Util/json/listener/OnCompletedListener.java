package com.Util.json.listener;

/**
 * Result of an operation of {@link com.Util.json.JSonManager}.
 */
public interface OnCompletedListener<T> {
    void onCompleted(T result);
}
