/*
 * Feeds frames to a native image stitcher and saves the stitched result as a file. Each frame,
 * given as an RGBA Mat or a Bitmap, is converted to a three-channel RGB Mat, and that Mat's native
 * address is passed to openCVJni. setImage adds one frame. finishStitcher passes the last frame
 * together with an output Mat, and writes the output to the given path when the native code
 * returns 0. The Bitmap overloads convert to a Mat and then delegate to the Mat overloads.
 */
package com.cyvoro;

import android.graphics.Bitmap;

import com.fh.hdutil.AppUtils;
import com.fh.util.Dbug;
import com.nortavel.openCVJni;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class CyvoRo {

	public void setImage(Mat mat, int w, int h) {
		Mat patch = new Mat(w, h, CvType.CV_8UC3);
		Imgproc.cvtColor(mat, patch, Imgproc.COLOR_RGBA2RGB);

		stitchImage(patch.getNativeObjAddr());
		patch.release();
	}

	public void setImage(Bitmap bitmap) {
		Mat mat = new Mat(bitmap.getWidth(), bitmap.getHeight(), CvType.CV_8UC3);
		Utils.bitmapToMat(bitmap, mat, true);
		// The Mat is passed on, and the Bitmap recycled, only when conversion produced a non-empty
		// Mat whose type code is not 0; otherwise the bitmap is left for the caller.
		if (mat.cols() > 0 && mat.rows() > 0 && mat.size().width > 0
				&& mat.size().height > 0 && mat.type() != 0){
			setImage(mat, bitmap.getWidth(), bitmap.getHeight());
			bitmap.recycle();
		}
		mat.release();
	}

	/**
	 * Returns the native stitcher result code, or -1 if the stitched image could not be saved.
	 */
	public int finishStitcher(Mat mat, int w, int h, String outputVideoUrl) {
		Mat dst = new Mat();
		Mat patch = new Mat(w, h, CvType.CV_8UC3);
		Imgproc.cvtColor(mat, patch, Imgproc.COLOR_RGBA2RGB);

		int ret = stitchImageStart(patch.getNativeObjAddr(), dst.getNativeObjAddr());
		Dbug.e("CyvoRo", "errir type:" + ret);
		if (ret == 0) {
			Bitmap resultBitmap = Bitmap.createBitmap(dst.width(), dst.height(), Bitmap.Config.ARGB_8888);
			Utils.matToBitmap(dst, resultBitmap);
			boolean result = AppUtils.bitmapToFile(resultBitmap, outputVideoUrl, 99);
			resultBitmap.recycle();
			if (result) {
				ret = 0;
			} else {
				ret = -1;
			}
		}
		patch.release();
		dst.release();
		return ret;
	}

	public int finishStitcher(Bitmap bitmap, String outputVideoUrl) {
		Mat mat = new Mat(bitmap.getWidth(), bitmap.getHeight(), CvType.CV_8UC3);
		Utils.bitmapToMat(bitmap, mat, true);
		bitmap.recycle();
		if (mat.cols() > 0 && mat.rows() > 0 && mat.size().width > 0
				&& mat.size().height > 0 && mat.type() == 0){

		}
		int ret = finishStitcher(mat, bitmap.getWidth(), bitmap.getHeight(), outputVideoUrl);
		mat.release();
		return ret;
	}

	public static int stitchImage(long addr) {
		return openCVJni.addImage(addr);
	}

	public static int stitchImageStart(long addr, long dst) {
		return openCVJni.stitchImageStart(addr, dst);
	}

	public static void stitchImageRelease() {
		openCVJni.stitchImageRelease();
	}
}
