// Stand-in for the camera module's stream SDK (no artifact is served): receives what
// RealtimeStream reads (framing and states in RealtimeStream).
package com.jieli.lib.dv.control.player;

/**
 * Called on RealtimeStream's receive thread.
 */
public interface OnRealTimeListener {
    /** One whole video frame. */
    void onVideo(int type, int channel, byte[] data, long seq, long timestamp);

    /** One whole audio frame. */
    void onAudio(int type, int channel, byte[] data, long seq, long timestamp);

    void onStateChanged(int state);

    void onError(int what, String msg);
}
