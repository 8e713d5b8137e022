package com.fh.beans;

import android.graphics.Bitmap;

import java.nio.IntBuffer;

/**
 * One video frame on its way to the recorder: the encoded bytes (type 2 = JPEG) or a decoded
 * bitmap with the rotation, zoom and pan the preview showed for it.
 */
public class StreamInfo {
    private byte[] data;
    private int type;
    private IntBuffer buffer;
    private int width;
    private int height;
    private Bitmap bitmap;
    private float angle;
    private float scale = 1f;
    private float translateW;
    private float translateH;

    public StreamInfo() {
    }

    public StreamInfo(Bitmap bitmap, float angle, float scale, float translateW, float translateH) {
        this.bitmap = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        this.angle = angle;
        this.scale = scale;
        this.translateW = translateW;
        this.translateH = translateH;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Raw pixels, width x height ints, as Bitmap.copyPixelsToBuffer gives them (read back with
     * copyPixelsFromBuffer); for a frame made from a bitmap, that bitmap's pixels.
     */
    public IntBuffer getBuffer() {
        if (buffer == null && bitmap != null && !bitmap.isRecycled()) {
            buffer = IntBuffer.allocate(width * height);
            bitmap.copyPixelsToBuffer(buffer);
        }
        return buffer;
    }

    public void clearBuffer() {
        buffer = null;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    public float getAngle() {
        return angle;
    }

    public float getScale() {
        return scale;
    }

    public float getTranslateW() {
        return translateW;
    }

    public float getTranslateH() {
        return translateH;
    }
}
