package com.fh.hdutil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Redraws a video frame at the size of the saved photo or recorded video, with the rotation,
 * zoom and pan the preview shows. Every method returns a new bitmap and leaves the source alone.
 */
public class BitmapUtil {

    /**
     * Frame of the zoom renderer: the pan (tw, th) is in view pixels and widthScale/heightScale
     * convert view pixels to output pixels.
     */
    public static Bitmap adjustPhotoSizeByC(Bitmap src, int w, int h, float tw, float th, int angle,
                                            float scale, float widthScale, float heightScale,
                                            Paint paint, boolean flip) {
        return draw(src, w, h, tw * widthScale, th * heightScale, angle, scale, paint, flip);
    }

    /**
     * The pan (tx, ty) is in pixels of the source bitmap.
     */
    public static Bitmap adjustBitmapSizeByC(Bitmap src, int w, int h, float tx, float ty, int angle,
                                             float scale, Paint paint, boolean flip) {
        return draw(src, w, h, tx * w / src.getWidth(), ty * h / src.getHeight(), angle, scale, paint, flip);
    }

    /**
     * sx/sy convert the pan (tx, ty) to output pixels; a negative factor means "source to output"
     * (w / source width, h / source height).
     */
    public static Bitmap adjustPhotoRotationByC(Bitmap src, int w, int h, float tx, float ty,
                                                float sx, float sy, int angle, float scale,
                                                Paint paint, boolean flip) {
        if (sx < 0) {
            sx = (float) w / src.getWidth();
        }
        if (sy < 0) {
            sy = (float) h / src.getHeight();
        }
        return draw(src, w, h, tx * sx, ty * sy, angle, scale, paint, flip);
    }

    /**
     * Plain filtered resize, e.g. the 256x144 preview thumbnail.
     */
    public static Bitmap getBitmapSizeByC(Bitmap src, int w, int h) {
        return Bitmap.createScaledBitmap(src, w, h, true);
    }

    /**
     * Stretches src over w x h, mirrors it upside down when flip is set (pixels read back from
     * GL start at the bottom row), then rotates by angle degrees and zooms by scale around the
     * centre, and finally moves it by (dx, dy) output pixels.
     */
    private static Bitmap draw(Bitmap src, int w, int h, float dx, float dy, int angle, float scale,
                               Paint paint, boolean flip) {
        Bitmap dst = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        matrix.postScale((float) w / src.getWidth(), (float) h / src.getHeight());
        if (flip) {
            matrix.postScale(1f, -1f, w / 2f, h / 2f);
        }
        matrix.postRotate(angle, w / 2f, h / 2f);
        matrix.postScale(scale, scale, w / 2f, h / 2f);
        matrix.postTranslate(dx, dy);
        new Canvas(dst).drawBitmap(src, matrix, paint != null ? paint : new Paint(Paint.FILTER_BITMAP_FLAG));
        return dst;
    }
}
