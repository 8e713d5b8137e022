// Stand-in for OpenCV for Android's Utils: copies pixels between a Bitmap and an RGBA (CV_8UC4)
// Mat of the served org.openpnp OpenCV jar through Bitmap.getPixels/setPixels and Mat.put/get.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {

    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        bitmapToMat(bmp, mat, false);
    }

    /**
     * Makes mat a height x width CV_8UC4 RGBA copy of bmp. As with an ARGB_8888 bitmap's memory,
     * the colour channels are premultiplied by alpha unless unPremultiplyAlpha is true.
     */
    public static void bitmapToMat(Bitmap bmp, Mat mat, boolean unPremultiplyAlpha) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] data = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int a = c >>> 24;
            int r = (c >> 16) & 0xFF;
            int g = (c >> 8) & 0xFF;
            int b = c & 0xFF;
            if (!unPremultiplyAlpha && a != 255) {
                r = (r * a + 127) / 255;
                g = (g * a + 127) / 255;
                b = (b * a + 127) / 255;
            }
            data[i * 4] = (byte) r;
            data[i * 4 + 1] = (byte) g;
            data[i * 4 + 2] = (byte) b;
            data[i * 4 + 3] = (byte) a;
        }
        mat.create(height, width, CvType.CV_8UC4);
        mat.put(0, 0, data);
    }

    /**
     * Writes a CV_8UC1 (gray), CV_8UC3 (RGB) or CV_8UC4 (premultiplied RGBA) mat of the bitmap's
     * size into the bitmap.
     */
    public static void matToBitmap(Mat mat, Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        if (mat.dims() != 2 || mat.rows() != height || mat.cols() != width) {
            throw new IllegalArgumentException("Mat " + mat.cols() + "x" + mat.rows()
                    + " does not match Bitmap " + width + "x" + height);
        }
        int type = mat.type();
        int channels;
        if (type == CvType.CV_8UC1) {
            channels = 1;
        } else if (type == CvType.CV_8UC3) {
            channels = 3;
        } else if (type == CvType.CV_8UC4) {
            channels = 4;
        } else {
            throw new IllegalArgumentException("Mat type " + CvType.typeToString(type)
                    + " is not CV_8UC1, CV_8UC3 or CV_8UC4");
        }
        byte[] data = new byte[width * height * channels];
        mat.get(0, 0, data);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int r, g, b, a = 255;
            if (channels == 1) {
                r = g = b = data[i] & 0xFF;
            } else {
                r = data[i * channels] & 0xFF;
                g = data[i * channels + 1] & 0xFF;
                b = data[i * channels + 2] & 0xFF;
                if (channels == 4) {
                    a = data[i * 4 + 3] & 0xFF;
                    if (a != 255) {
                        r = a == 0 ? 0 : Math.min(255, (r * 255 + a / 2) / a);
                        g = a == 0 ? 0 : Math.min(255, (g * 255 + a / 2) / a);
                        b = a == 0 ? 0 : Math.min(255, (b * 255 + a / 2) / a);
                    }
                }
            }
            pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        bmp.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
