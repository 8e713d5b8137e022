/*
 * Declares the JNI entry points of the opencvjni native library and prepares the model files it
 * reads from external storage. initFile copies bundled raw resources on a background thread
 * through copyFileFromRaw. That method checks the storage state and the target folder, then hands
 * the resource stream to readInputStream, which writes the file. The stitching calls addImage,
 * stitchImageStart and stitchImageRelease are reached through CyvoRo.
 */
package com.nortavel;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.fh.util.Dbug;
import com.fh.util.StorageUtil;
import com.Util.FileUtil;
import com.cysania.rxdrone.R;
import com.daldanex.fragment.LocationMusicFragment;
import com.daldanex.utils.PermissionUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class openCVJni {
	public static native String DeteFaceAndPlam(long addr);

	public static native void DeteFaceAndPlamInit(String path);

	public static native void SetInixy(int x, int y);

	public static String ProcessFrame(long addr, String sketchPad, String drawObj) {
		return "";
	}

	public static void setMinSize(int w, int h) {}

	public static void setMaxSize(int w, int h) {}

	static {
		// Runs once when the class is first used, so each native method below is bound before it
		// can be called; if the library cannot be found, class initialization fails with
		// UnsatisfiedLinkError.
		System.loadLibrary("opencvjni");
	}

	/**
	 * Resolved once at class load; both the folder created and the files written below are built
	 * from this value.
	 */
	private static String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();

	public static void initFile(final Context context) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Without storage permission nothing is copied and the thread just ends, so
				// initFile must be called again once permission is granted.
				if (PermissionUtil.hasSelfPermission(context, LocationMusicFragment.PERMISSIONS_STORAGE)) {
					copyFileFromRaw(context, R.raw._face2, "face.prototxt");
					copyFileFromRaw(context, R.raw._face1, "face.caffemodel");
					copyFileFromRaw(context, R.raw._haarcascade_frontalface,
							"haarcascade_frontalface.xml");
					copyFileFromRaw(context, R.raw._palm,
							"palm.xml");
					copyFileFromRaw(context, R.raw._vandhandobjs,
							"vandhandobjs.caffemodel");
					copyFileFromRaw(context, R.raw._vandhandobjs2,
							"vandhandobjs.prototxt");
				}
			}
		}).start();
	}

	private static final String TAG = "FILEUTIL";

	public static void copyFileFromRaw(Context context, int dest, String fileName) {
		// Joined to storagePath this names the same folder as outputDir below, so each file lands
		// at storage root + /app/ + fileName.
		String path = "/app/";
		// Only copy when storage is mounted and more than 50 MB are free
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& StorageUtil.getSdCardFreeBytes() > 50 * 1024 * 1024) {

			String outputDir = storagePath + "/app";

			if (TextUtils.isEmpty(outputDir)) {
				Dbug.e(TAG, "Record dir is null");
			} else {
				File file = new File(outputDir);
				// mkdir creates only this last folder, so the storage root must already exist. If
				// creation fails, the error is logged and nothing is copied.
				if (!file.exists()) {
					if (!file.mkdir()) {
						Dbug.e(TAG, "Create " + outputDir + " failure.");
						return;
					}
				}

				if (file.exists()) {
					InputStream inputStream = context.getResources()
							.openRawResource(dest);
					readInputStream(storagePath + path + fileName, inputStream);
				} else {
					return;
				}
			}
		}
	}

	public static void readInputStream(String storageFile, InputStream inputStream) {
		File file = new File(storageFile);
		FileOutputStream fos = null;
		try {
			// An existing target is left untouched, so repeated initFile calls copy each file at
			// most once, even if its resource changes.
			if (!file.exists()) {
				// 1.建立通道对象
				fos = new FileOutputStream(file);
				// 2.定义存储空间
				byte[] buffer = new byte[inputStream.available()];
				// 3.开始读文件
				int lenght = 0;
				while ((lenght = inputStream.read(buffer)) != -1) {// 循环从输入流读取buffer字节
					// 将Buffer中的数据写到outputStream对象中
					fos.write(buffer, 0, lenght);
				}
				fos.flush();// 刷新缓冲区
				// 4.关闭流
				fos.close();
				fos = null;
				inputStream.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// A write error after the file was opened deletes the partial file, so the exists
			// check above lets the next call copy it again.
			if (fos != null) {
				FileUtil.closeQuietly(fos);
				file.delete();
			}
		} finally {
			FileUtil.closeQuietly(fos);
			FileUtil.closeQuietly(inputStream);
		}
	}


	public static native String JpegDeteFaceAndPlam(byte[] yuv, String picturePath);

	public static native String StreamDeteFaceAndPlam(String videoPath);

	public static native void SetModel(int m);

	public static native int stitchImageStart(long addr, long dst);

	public static native int addImage(long addr);

	public static native void stitchImageRelease();
}
