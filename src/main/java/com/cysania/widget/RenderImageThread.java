/*
 * Frames move through a three-stage pipeline. Callers enqueue raw pixel frames with addData, and
 * this thread's run loop turns each one into an ARGB bitmap that is queued with its angle, scale
 * and translation. Two helper threads, started from start(), carry each frame on. In MV mode the
 * first helper transforms the bitmap with BitmapUtil and the second converts it to an OpenCV Mat.
 * Otherwise the first converts to a Mat and the second resizes it and flips it vertically. The
 * second helper hands each result to the callback's onSuccess, and calls onError(0, " ") once both
 * upstream stages have ended; the target size stays zero until setScale is called.
 */
package com.cysania.widget;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.fh.beans.StreamInfo;
import com.fh.hdutil.BitmapUtil;
import com.fh.util.Dbug;
import com.jieli.lib.stream.udp.IActionListener;

import java.nio.IntBuffer;
import java.util.concurrent.LinkedBlockingQueue;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class RenderImageThread extends Thread {
	private volatile boolean isThreadActive;
	private volatile boolean isWaiting;
	private volatile boolean isStopThread;
	/**
	 * Static, so it is shared by every instance; both helpers read it on each loop pass, so
	 * switching it mid-stream changes which queue they drain.
	 */
	public static boolean iSMVmode = false;

	private IActionListener<Mat> zoomResultCallBack;

	public static final int NO_ERROR_END_FLAG = 1580;
	public static final int ERROR_ZOOM_DATA_EXCEPTION = 1585;
	public static final int ERROR_RAW_DATA_EMPTY = 1584;
	public static boolean isRev = true;


	private boolean adjustRunning = false, processRunning = false;

	/**
	 * Besides holding frames, this queue is the monitor for run's wait and for the notify in
	 * addData and stopThread; put blocks once 50 raw frames are pending.
	 */
	private final LinkedBlockingQueue<StreamInfo> mCacheQueue = new LinkedBlockingQueue<StreamInfo>(50);
	private final LinkedBlockingQueue<StreamInfo> mStreamBQueue = new LinkedBlockingQueue<StreamInfo>(200);
	private final LinkedBlockingQueue<Bitmap> mBitmapQueue = new LinkedBlockingQueue<Bitmap>(50);
	private final LinkedBlockingQueue<Mat> mMatQueue = new LinkedBlockingQueue<Mat>(800);

	private Handler mMainHandler = new Handler(Looper.getMainLooper());

	Point pointCenter = new Point(960,540);
	float widthScale =1;
	float heightScale =1;
	float widthV=0;
	float heightV=0;
	int dstWidthV=0;
	int dstHeightV=0;
	private Size dsize = new Size(dstWidthV,dstHeightV);

	Paint mPaint2 = null;

	public RenderImageThread(IActionListener<Mat> zoomResultCallBack) {
		this.zoomResultCallBack = zoomResultCallBack;
		mPaint2 = new Paint();
		mPaint2.setFilterBitmap(true);
		mPaint2.setDither(true);
		mPaint2.setAntiAlias(true);
	}

	/**
	 * Returns false after stopThread or when interrupted while waiting for room; it sends a notify
	 * only when the run loop has reported that it is waiting.
	 */
	public boolean addData(StreamInfo data) {
		boolean success = true;
		if (isStopThread) {
			success = false;
		} else {
			try {
				mCacheQueue.put(data);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return false;
			}
			if(isWaiting){
				synchronized (mCacheQueue) {
					mCacheQueue.notify();
				}
			}
		}
		return success;
	}

	@Override
	public synchronized void start() {
		isThreadActive = true;
		isStopThread = false;
		super.start();
		startProcessThread_();
		startProcessThread();
	}

	/**
	 * This does not end run at once; the woken loop still drains every queued frame, because it
	 * only checks isStopThread when the queue is empty.
	 */
	public synchronized void stopThread() {
		isStopThread = true;
		if(isWaiting){
			synchronized (mCacheQueue){
				mCacheQueue.notify();
			}
		}
	}

	@Override
	public void run() {
		// The whole loop holds this monitor; wait() releases it, so the synchronized notify in
		// addData can get in.
		synchronized (mCacheQueue){
			while (isThreadActive) {
			    long start = System.currentTimeMillis();
				if (!mCacheQueue.isEmpty()) {
					isWaiting =false;
					final StreamInfo rawDataInfo =mCacheQueue.poll();
                    if (rawDataInfo == null) {
                        continue;
                    }

					IntBuffer bufferData = rawDataInfo.getBuffer();
					rawDataInfo.clearBuffer();
                    if (bufferData == null) {
                        continue;
                    }
					// copyPixelsFromBuffer needs at least width*height ints remaining, e.g.
					// 1920x1080 needs 2,073,600.
					Bitmap bmp = Bitmap.createBitmap(rawDataInfo.getWidth(), rawDataInfo.getHeight(), Bitmap.Config.ARGB_8888);

					 // Rewinding makes the copy start at position 0 whatever position the buffer
					 // was left at.
					 bufferData.rewind();
					 bmp.copyPixelsFromBuffer(bufferData);

					 Dbug.i("test", "Pixels耗时：" + (System.currentTimeMillis()-start)+" - "+mCacheQueue.size());

					final Bitmap bitmap = bmp;
					// put blocks once 200 frames are pending.
					try {
						mStreamBQueue.put(new StreamInfo(bitmap,rawDataInfo.getAngle(),rawDataInfo.getScale(),rawDataInfo.getTranslateW(),rawDataInfo.getTranslateH()));
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					try {
						isWaiting =true;
						if(!isStopThread){
							if (mCacheQueue.isEmpty()) {
								mCacheQueue.wait();
							}
						}else{
							isThreadActive=false;
							isWaiting =false;
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Clearing the flags lets the helpers see this stage as finished, which is their exit
		// condition.
		isWaiting =false;
		isThreadActive=false;
		if (mCacheQueue != null) {
			mCacheQueue.clear();
		}
	}

 	// 发布结果
	private void notifyResult(final Mat data) {
		if (mMainHandler != null) {
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (zoomResultCallBack != null) {
						zoomResultCallBack.onSuccess(data);
					}
				}
			});
		}
	}

	// 发布错误
	private void notifyErrorEvent(final int code, final String msg) {
		if (mMainHandler != null) {
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (zoomResultCallBack != null) {
						zoomResultCallBack.onError(code, msg);
					}
				}
			});
		}
	}

	/**
	 * Each scale is truncated to three decimals: a target of 1280 over a source of 1920 gives
	 * 1280000/1920 = 666.67, truncated to 666, so 0.666. Both branches compute the same values.
	 */
	public void setScale(float w_, float H_,int dstWidthV_,int dstHeightV_){
		if(iSMVmode) {
			widthScale = (int)(dstWidthV_ * 1000f /w_)/1000f;
			heightScale = (int)(dstHeightV_ * 1000f /H_)/1000f;
		}else{
			widthScale = (int)(dstWidthV_ * 1000f /w_)/1000f;
			heightScale = (int)(dstHeightV_ * 1000f /H_)/1000f;
		}
		dsize = new Size(dstWidthV,dstHeightV);
		widthV =w_;
		heightV =H_;
		dstWidthV =dstWidthV_;
		dstHeightV =dstHeightV_;
	}

	private void startProcessThread_() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				adjustRunning = true;
				Dbug.i("ggppptime", "线程-ProcessThread: " + Thread.currentThread().getName() + "-" + Thread.currentThread().getId());
				// This loop exits only when its input queue is empty and the run loop is no longer
				// active, so queued frames are processed before it ends.
				while (adjustRunning) {
				    long start = System.currentTimeMillis();
					if(iSMVmode) {
						if (!mStreamBQueue.isEmpty()) {
							StreamInfo streamInfo = mStreamBQueue.poll();
							Bitmap bitmap =BitmapUtil.adjustPhotoSizeByC(streamInfo.getBitmap(),dstWidthV,dstHeightV,streamInfo.getTranslateW(),streamInfo.getTranslateH(),(int)streamInfo.getAngle(),streamInfo.getScale(),widthScale,heightScale,mPaint2,true);

							Dbug.i("test", "bitmapscale耗时：" + (System.currentTimeMillis() - start)+",size:"+mStreamBQueue.size());

							try {
								mBitmapQueue.put(bitmap);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// The source bitmap is recycled only after its transformed copy is
							// queued.
							streamInfo.recycleBitmap();
						}else if(!isThreadActive){
							adjustRunning =false;
						}
					}else{
						if (!mStreamBQueue.isEmpty()){
							StreamInfo streamInfo = mStreamBQueue.poll();
							Mat rgbMat  = new Mat();
							// bitmapToMat on an ARGB_8888 bitmap yields a four-channel RGBA Mat.
							org.opencv.android.Utils.bitmapToMat(streamInfo.getBitmap(), rgbMat);

							Dbug.i("test", "bitmapToMat耗时-mStreamBQueue：" + (System.currentTimeMillis() - start)+",size:"+mStreamBQueue.size());

							try {
								mMatQueue.put(rgbMat);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							streamInfo.recycleBitmap();
						}else if(!isThreadActive){
							adjustRunning =false;
						}else{
							SystemClock.sleep(10);
						}
					}
				}
			}
		}).start();
	}

	private void startProcessThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				processRunning = true;
				while (processRunning) {
                    long start = System.currentTimeMillis();
					if(iSMVmode) {
						if (!mBitmapQueue.isEmpty()){
							Bitmap sBitmap = mBitmapQueue.poll();
							Mat rgbMat  = new Mat();
							org.opencv.android.Utils.bitmapToMat(sBitmap, rgbMat);

							Dbug.i("test", "bitmapToMat耗时-mBitmapQueue：" + (System.currentTimeMillis() - start)+",size:"+mBitmapQueue.size());

							zoomResultCallBack.onSuccess(rgbMat);
							sBitmap.recycle();
							System.gc();
						}else if(!isThreadActive&&!adjustRunning){
							processRunning = false;
							zoomResultCallBack.onError(0," ");
						}else{
							SystemClock.sleep(10);
						}
					}else{
						if (!mMatQueue.isEmpty()){
							Mat sMat = mMatQueue.poll();
							// scale to the target size, then flip vertically
							Mat rgbMat  = new Mat(dstWidthV, dstHeightV, CvType.CV_8UC3);
							Mat dstMat = new Mat(dstWidthV, dstHeightV, CvType.CV_8UC3);

							Imgproc.resize(sMat,rgbMat,new Size(dstWidthV, dstHeightV));
							// Flip code 0 mirrors around the horizontal axis, turning the image
							// upside down.
							Core.flip(rgbMat,dstMat,0);
							sMat.release();
							rgbMat.release();
							Dbug.i("test", "MatScale耗时-mMatQueue：" + (System.currentTimeMillis() - start)+",size:"+mMatQueue.size());

							// dstMat is not released here; the callback receives it and is left to
							// free it.
							zoomResultCallBack.onSuccess(dstMat);
						}else if(!isThreadActive&&!adjustRunning){
							processRunning = false;
							zoomResultCallBack.onError(0," ");
						}
					}
                }
			}
		}).start();
	}
}
