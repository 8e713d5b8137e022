// Stand-in for the camera module's media codec (no artifact is served): what FrameCodec tells
// about a converted frame.
package com.jieli.media.codec.bean;

public class MediaMeta {
    private final String path;

    public MediaMeta(String path) {
        this.path = path;
    }

    /** The path given to FrameCodec.convertToJPG with the frame. */
    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "MediaMeta{path=" + path + "}";
    }
}
