/*
 * Stand-in for the camera module's media codec (no artifact is served): turns one frame into
 * JPEG bytes with android.graphics.
 *
 * convertToJPG(data, w, h, path) takes, in this order: bytes that already are a JPEG (FF D8)
 * as they are; w*h*3/2 or more bytes as raw YUV I420 of w x h (compressed through YuvImage);
 * anything else BitmapFactory can decode (PNG, BMP...) re-compressed as JPEG. The JPEG bytes
 * and a MediaMeta carrying the path go to OnFrameCodecListener.onCompleted before the call
 * returns; frames it cannot convert (e.g. H.264) go to onError and give false. It writes no
 * file: the listener stores the bytes.
 */
package com.jieli.media.codec;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.jieli.media.codec.bean.MediaMeta;

import java.io.ByteArrayOutputStream;

public class FrameCodec {
    private static final int QUALITY = 90;

    private volatile OnFrameCodecListener listener;
    private volatile boolean destroyed;

    public interface OnFrameCodecListener {
        void onCompleted(byte[] jpeg, MediaMeta meta);

        void onError(String message);
    }

    public void setOnFrameCodecListener(OnFrameCodecListener listener) {
        this.listener = listener;
    }

    public boolean convertToJPG(byte[] data, int width, int height, String path) {
        if (destroyed) {
            return false;
        }
        byte[] jpeg = null;
        String error = null;
        try {
            if (data == null || data.length == 0) {
                error = "No frame data";
            } else if (data.length >= 2 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xD8) {
                jpeg = data;
            } else if (width > 0 && height > 0 && data.length >= width * height * 3 / 2) {
                jpeg = i420ToJpeg(data, width, height);
            } else {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
                    bitmap.recycle();
                    jpeg = out.toByteArray();
                } else {
                    error = "Unsupported frame format";
                }
            }
        } catch (RuntimeException e) {
            error = "Frame conversion failed: " + e.getMessage();
        }
        OnFrameCodecListener l = listener;
        if (jpeg == null || jpeg.length == 0) {
            if (l != null) {
                l.onError(error != null ? error : "Frame conversion failed");
            }
            return false;
        }
        if (l != null) {
            l.onCompleted(jpeg, new MediaMeta(path));
        }
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    /** I420 (Y, U, V planes) to NV21 for YuvImage, then JPEG. */
    private static byte[] i420ToJpeg(byte[] i420, int width, int height) {
        int ySize = width * height;
        int cw = (width + 1) / 2;
        int ch = (height + 1) / 2;
        int cSize = cw * ch;
        if (i420.length < ySize + 2 * cSize) {
            cSize = (i420.length - ySize) / 2;
        }
        byte[] nv21 = new byte[ySize + 2 * cw * ch];
        System.arraycopy(i420, 0, nv21, 0, ySize);
        for (int i = 0; i < cSize; i++) {
            nv21[ySize + 2 * i] = i420[ySize + cSize + i];
            nv21[ySize + 2 * i + 1] = i420[ySize + i];
        }
        YuvImage image = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!image.compressToJpeg(new Rect(0, 0, width, height), QUALITY, out)) {
            return null;
        }
        return out.toByteArray();
    }
}
