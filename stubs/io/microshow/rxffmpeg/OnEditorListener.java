// Stand-in for the outside video-editing library: outcome of an EpEditor job.
package io.microshow.rxffmpeg;

public interface OnEditorListener {
    void onSuccess();

    void onFailure(String message);

    /** progress runs from 0 to 1. */
    void onProgress(float progress);
}
