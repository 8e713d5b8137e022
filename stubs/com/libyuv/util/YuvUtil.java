// Stand-in for a vendor YUV conversion library (no artifact is served): plane conversion in
// plain Java.
package com.libyuv.util;

public class YuvUtil {
    /**
     * I420 (Y plane, U plane, V plane) to NV21 (Y plane, then V/U interleaved), width x height;
     * chroma planes are ((width+1)/2) x ((height+1)/2).
     */
    public static void yuvI420ToNV21(byte[] src, byte[] dst, int width, int height) {
        if (src == null || dst == null || width <= 0 || height <= 0) {
            return;
        }
        int ySize = width * height;
        int cSize = ((width + 1) / 2) * ((height + 1) / 2);
        if (src.length < ySize + 2 * cSize || dst.length < ySize + 2 * cSize) {
            return;
        }
        System.arraycopy(src, 0, dst, 0, ySize);
        for (int i = 0; i < cSize; i++) {
            dst[ySize + 2 * i] = src[ySize + cSize + i];
            dst[ySize + 2 * i + 1] = src[ySize + i];
        }
    }
}
