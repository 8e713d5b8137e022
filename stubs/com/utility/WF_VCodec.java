/*
 * Stand-in for a vendor video decoder (no artifact is served). WFVC_Decode decodes a JPEG frame
 * with android.graphics.BitmapFactory into YUV I420 (BT.601, chroma from the top-left pixel of
 * each 2x2 block). Other input (e.g. H.264) cannot be decoded here and fails with -1.
 */
package com.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class WF_VCodec {
    private static final AtomicInteger nextHandle = new AtomicInteger(1);
    private static final Set<Integer> handles = ConcurrentHashMap.newKeySet();

    /** @return 0 (success) */
    public static int WFVC_Init() {
        return 0;
    }

    /** Frees every decoder still open. @return 0 */
    public static int WFVC_Uninit() {
        handles.clear();
        return 0;
    }

    /** Opens a decoder and writes its handle to handle[0]. @return 0, or -1 without an array */
    public static int WFVC_Create(int[] handle) {
        if (handle == null || handle.length == 0) {
            return -1;
        }
        handle[0] = nextHandle.getAndIncrement();
        handles.add(handle[0]);
        return 0;
    }

    /** Closes the decoder of handle[0] and clears it. @return 0 */
    public static int WFVC_Destroy(int[] handle) {
        if (handle != null && handle.length > 0) {
            handles.remove(handle[0]);
            handle[0] = 0;
        }
        return 0;
    }

    /**
     * Decodes in[0..len) into outI420 (Y plane, then U, then V). outSize[0] gives the room in
     * outI420 and receives the bytes written; outWidth[0]/outHeight[0] receive the size. When
     * given, outY/outU/outV receive copies of the planes and outPitch[0..2] their strides.
     *
     * @return 0 on success; -1 for an unknown handle, bad arguments, input that is no decodable
     * JPEG, or too little room
     */
    public static int WFVC_Decode(int handle, byte[] in, int len, byte[] outI420, int[] outSize,
                                  byte[] outY, byte[] outU, byte[] outV, int[] outPitch,
                                  int[] outWidth, int[] outHeight) {
        if (!handles.contains(handle) || in == null || len < 2 || len > in.length
                || outI420 == null) {
            return -1;
        }
        if ((in[0] & 0xFF) != 0xFF || (in[1] & 0xFF) != 0xD8) {
            return -1;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(in, 0, len);
        if (bitmap == null) {
            return -1;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cw = (w + 1) / 2;
        int ch = (h + 1) / 2;
        int ySize = w * h;
        int cSize = cw * ch;
        int total = ySize + 2 * cSize;
        int room = outSize != null && outSize.length > 0 && outSize[0] > 0
                ? Math.min(outSize[0], outI420.length) : outI420.length;
        if (total > room) {
            bitmap.recycle();
            return -1;
        }
        int[] argb = new int[ySize];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        bitmap.recycle();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = argb[y * w + x];
                int r = (c >> 16) & 0xFF;
                int g = (c >> 8) & 0xFF;
                int b = c & 0xFF;
                outI420[y * w + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((x & 1) == 0 && (y & 1) == 0) {
                    int ci = (y / 2) * cw + x / 2;
                    outI420[ySize + ci] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    outI420[ySize + cSize + ci] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        if (outSize != null && outSize.length > 0) {
            outSize[0] = total;
        }
        if (outWidth != null && outWidth.length > 0) {
            outWidth[0] = w;
        }
        if (outHeight != null && outHeight.length > 0) {
            outHeight[0] = h;
        }
        if (outY != null) {
            System.arraycopy(outI420, 0, outY, 0, Math.min(ySize, outY.length));
        }
        if (outU != null) {
            System.arraycopy(outI420, ySize, outU, 0, Math.min(cSize, outU.length));
        }
        if (outV != null) {
            System.arraycopy(outI420, ySize + cSize, outV, 0, Math.min(cSize, outV.length));
        }
        if (outPitch != null && outPitch.length >= 3) {
            outPitch[0] = w;
            outPitch[1] = cw;
            outPitch[2] = cw;
        }
        return 0;
    }
}
