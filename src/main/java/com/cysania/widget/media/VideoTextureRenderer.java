package com.cysania.widget.media;

import java.nio.IntBuffer;

/**
 * Rendering of the video picture; holds the callback through which the rendered pixels of a
 * picture are handed out.
 */
public class VideoTextureRenderer {

    /**
     * Receives the pixels of a rendered picture (one int per pixel, in the memory order of an
     * ARGB_8888 Bitmap, so {@code Bitmap.copyPixelsFromBuffer} restores it), or an error text.
     */
    public interface RecordingCallback {
        void onBuffer(IntBuffer buffer);

        void onError(String info);
    }
}
