package com.cysania.rxdrone;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import com.Util.FileUtil;
import com.Util.FlightInfo;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.BitmapUtil;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.util.Dbug;
import com.fh.util.ToastUtils;
import com.cysania.bean.DeviceSettingInfo;
import com.cysania.widget.AvcEncoder;
import com.cysania.widget.IjkVideoView;
import com.cysania.widget.media.VideoTextureRenderer;
import com.jieli.lib.stream.udp.IActionListener;
import com.libyuv.util.YuvUtil;
import com.cyvoro.CyvoRo;
import com.task.VideoCapture;
import com.task.VideoRecord;
import com.utility.WF_VCodec;
import com.daldanex.utils.VideoManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.IntBuffer;
import org.opencv.core.Mat;

public class HDGPSManualCtrlActivity extends AppCompatActivity implements SensorEventListener,IConstant,
        IActions, VideoManager.Callback {


    private AvcEncoder avcCodec;
    private Bitmap bmp;
    public static MainApplication mApplication;
    private VideoCapture mVideoCapture;
    public IjkVideoView mStreamView1;
    private CyvoRo cyvoRo;
    private boolean Recording1;
    private byte[] aData;
    private VideoRecord mRecordVideo;
    private String savePathOfmpeg = "";
    private int pictureWidth;
    private int pictureHeight;
    private int videoWidth;
    private int videoHeight;
    private int dataWidth;
    private int dataHeight;
    private int gpsPlaneAngleOld;
    private boolean panoOut;
    private boolean panoTake;
    private FlightInfo flightInfo0;
    private boolean isRecordPrepared;
    private boolean recordSrcData;

    private Handler workHandler;
    private float videoScale;
    private float videoAngle;
    private Runnable thumRunnable;
    private boolean bFirstFrame_video;
    private boolean mRefreshData;
    int[] m_handleVideoCodec;
    int[] out_yuv420Size;
    int[] out_width;
    int[] out_heigh;
    byte[] out_yuv420;
    private float pivotoldX;
    private float pivotoldY;

    private int i;
    private final Handler mHandler;
    private boolean isNeedZoomImg;

    int w_h;
    byte[] pU;
    byte[] pV;
    private boolean isVga;
    private boolean isFrontCamera;
    private boolean isRecording;
    private boolean isPanorama;
    private boolean isPanoramaA;
    private int panoN;
    private boolean isMVMode;
    @Bind(R.id.gesture_thum)
    ImageView gesture_thum;
    @Bind(R.id.waitting)
    TextView waitting;


    private void takePicture(byte[] data) {
        // 1280x720 YUV420 缓冲区大小
        out_yuv420Size[0] = 1382400;
        synchronized (this) {
            WF_VCodec.WFVC_Decode(m_handleVideoCodec[0], data, data.length, out_yuv420, out_yuv420Size, null, null, null, null, out_width, out_heigh);
        }
        if (out_yuv420 != null && out_yuv420.length > 0) {
            // YuvImage takes NV21 rather than I420, so the planes are reordered before
            // compressing.
            yuv420_nv21(out_yuv420);
            savePicture(out_yuv420);
        }
    }

    private void savePicture(byte[] yuv_420) {
        // aData refers to the caller's buffer, not a copy.
        aData = yuv_420;
        YuvImage image = new YuvImage(yuv_420, ImageFormat.NV21, dataWidth, dataHeight, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compressToJpeg(new Rect(0, 0, dataWidth, dataHeight), 99, baos);
        byte[] bytes = baos.toByteArray();
        Bitmap mBitmap1 = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        String outPath = AppUtils.getCameraPath() + File.separator + AppUtils.getLocalPhotoName();
        savePathOfmpeg = outPath;
        Bitmap dscDataBmp;
        // A 720-high picture from a non-VGA source, with WIFI_Name other than 1, is saved
        // unscaled. The front camera is scaled to the picture size, and every other case to
        // 1280x720. The pivot is negated in both scaled cases.
        if (MainApplication.PICTURE_HEIGHT == 720 && (MainApplication.WIFI_Name != 1 && !isVga)) {
            dscDataBmp = mBitmap1;
        } else if (isFrontCamera) {
            dscDataBmp = BitmapUtil.adjustBitmapSizeByC(mBitmap1, pictureWidth, pictureHeight, -pivotoldX, -pivotoldY, (int) videoAngle, videoScale, null, false);
        } else {
            dscDataBmp = BitmapUtil.adjustBitmapSizeByC(mBitmap1, 1280, 720, -pivotoldX, -pivotoldY, (int) videoAngle, videoScale, null, false);
        }
        boolean result = AppUtils.bitmapToFile(dscDataBmp, outPath, 99);
        flightInfo0.addfPhotoNum();
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
            bmp = null;
        }
        // The previous thumbnail is recycled before being replaced. The UI runnable reads the
        // field when it runs, so it shows whatever bitmap is current then.
        bmp = BitmapUtil.getBitmapSizeByC(dscDataBmp.copy(Bitmap.Config.RGB_565, true), 256, 144);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bmp != null) {
                    gesture_thum.setVisibility(View.VISIBLE);
                    gesture_thum.setImageBitmap(bmp);
                    // Restarts the 2-second timer, so repeated shots keep the thumbnail visible
                    // until 2 s after the last one.
                    mHandler.removeCallbacks(thumRunnable);
                    mHandler.postDelayed(thumRunnable, 2000);
                }
            }
        });
        // The media scanner is notified only for VGA or 720-high pictures.
        if (isVga || MainApplication.PICTURE_HEIGHT == 720) {
            FileUtil.notifyUpdate(this, new File(savePathOfmpeg), "image/jpeg");
        }
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Bitmaps are recycled only when the file write succeeded; after a failed write both are
        // left for the collector.
        if (result) {
            dscDataBmp.recycle();
            // When the picture was saved unscaled, dscDataBmp and mBitmap1 are the same bitmap, so
            // it is already recycled here and is not recycled twice.
            if (mBitmap1.isRecycled()) {
                return;
            }
            mBitmap1.recycle();
        }
    }

    /**
     * 保存JPEG帧为照片并显示缩略图
     */
    private void savePictureJPEG(byte[] data) {
        String outPath = AppUtils.getCameraPath() + File.separator + AppUtils.getLocalPhotoName();
        Bitmap bitmapL = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
            bmp = null;
        }
        // The thumbnail copy is taken before bitmapL is recycled below.
        bmp = BitmapUtil.getBitmapSizeByC(bitmapL.copy(Bitmap.Config.RGB_565, true), 256, 144);
        Bitmap dscDataBmp = BitmapUtil.adjustBitmapSizeByC(bitmapL, pictureWidth, pictureHeight, -pivotoldX, -pivotoldY, (int) videoAngle, videoScale, null, false);

        savePathOfmpeg = outPath;
        // JPEG frames are saved at quality 89; decoded YUV frames use 99.
        AppUtils.bitmapToFile(dscDataBmp, outPath, 89);

        flightInfo0.addfPhotoNum();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bmp != null) {
                    gesture_thum.setVisibility(View.VISIBLE);
                    gesture_thum.setImageBitmap(bmp);
                    mHandler.removeCallbacks(thumRunnable);
                    mHandler.postDelayed(thumRunnable, 2000);
                }
                ToastUtils.show(R.string.take_photo_success);
            }
        });
        FileUtil.notifyUpdate(this, new File(outPath), "image/jpeg");
        if (bitmapL != null) {
            if (!bitmapL.isRecycled()) {
                bitmapL.recycle();
            }
        }
        if (dscDataBmp != null) {
            if (!dscDataBmp.isRecycled()) {
                dscDataBmp.recycle();
            }
        }
        System.gc();
    }


    private void saveMergePicture(Bitmap mBitmap1) {
        if (isPanoramaA) {
            if (cyvoRo == null) {
                cyvoRo = new CyvoRo();
            }
            // Cleared so that each arming of isPanoramaA adds exactly one frame.
            isPanoramaA = false;
            panoTake = true;
            panoN++;
            // Each captured frame advances the heading by 30 degrees and wraps past 360, so 350 +
            // 30 becomes 20 and panoOut is set.
            gpsPlaneAngleOld += 30;
            Dbug.i("全景", "拍照成功 全景角度：" + gpsPlaneAngleOld);
            if (gpsPlaneAngleOld >= 360) {
                panoOut = true;
                gpsPlaneAngleOld = gpsPlaneAngleOld - 360;
                Dbug.i("全景", "全景角度 》 360：" + gpsPlaneAngleOld);
            }
            // The first nine frames are only queued with setImage; the tenth goes to
            // finishStitcher, which writes the panorama file on a background thread.
            if (panoN >= 10) {
                isPanorama = false;
                mVideoCapture.setPano(false);
                mHandler.removeMessages(35);
                mHandler.sendEmptyMessage(18);
                workHandler.sendEmptyMessage(19);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String outPath_ = AppUtils.getCameraPath() + File.separator + AppUtils.getQJPhotoName();
                        int s = -1;
                        // An exception leaves s at -1, so it also ends in the failure toast and
                        // resets panoN.
                        try {
                            s = cyvoRo.finishStitcher(mBitmap1, outPath_);
                        } catch (Exception e) {
                            mHandler.sendEmptyMessage(17);
                        }
                        if (s == 0) {
                            Dbug.i("ggppptime", "MergePicture-拍照保存成功: ");
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show(R.string.take_photo_success);
                                    FileUtil.notifyUpdate(HDGPSManualCtrlActivity.this, new File(outPath_), "image/jpeg");
                                }
                            });
                            CyvoRo.stitchImageRelease();
                            panoN = 0;
                        } else {
                            Dbug.e("ggppptime", "MergePicture-拍照合成失败: ");
                            final int t = s;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show(mApplication.getString(R.string.take_photo_failed) + t);
                                }
                            });
                            CyvoRo.stitchImageRelease();
                            panoN = 0;
                        }

                        // Sent after both success and failure, so the handler sees the end of
                        // every stitch attempt.
                        mHandler.sendEmptyMessage(17);
                    }
                }).start();

            } else {
                cyvoRo.setImage(mBitmap1);
                ToastUtils.show("截取图成功：" + panoN);
            }
        }

    }


    private void showPicture() {
    }


    private void h264ToYUV(byte[] DATA) {
        if (DATA != null) {
            // Frames are dropped until checkFrameType returns 41377 for one; after that, no frame
            // is checked.
            if (bFirstFrame_video) {
                if (AppUtils.checkFrameType(DATA) != 41377) {
                    return;
                }
                bFirstFrame_video = false;
            }

            // 1280x720 YUV420 缓冲区大小
            out_yuv420Size[0] = 1382400;
            long timeMillis = System.currentTimeMillis();
            // Decoding goes into a fresh buffer, so the shared out_yuv420 is only touched during
            // the conversion under the class lock, together with setting mRefreshData.
            byte[] out_yuv4202 = new byte[1382400];
            WF_VCodec.WFVC_Decode(m_handleVideoCodec[0], DATA, DATA.length, out_yuv4202, out_yuv420Size, null, null, null, null, out_width, out_heigh);
            synchronized (HDGPSManualCtrlActivity.class) {
                YuvUtil.yuvI420ToNV21(out_yuv4202, out_yuv420, out_width[0], out_heigh[0]);
                mRefreshData = true;
            }
            Dbug.i("yuv耗时测试", "h264ToYUV11: " + (System.currentTimeMillis() - timeMillis));
        }
    }


    // I420转NV21：把U、V平面交错写成VU
    private void yuv420_nv21(byte[] byt_yuv420) {
        System.arraycopy(byt_yuv420, w_h, pU, 0, w_h / 4);
        System.arraycopy(byt_yuv420, w_h + w_h / 4, pV, 0, w_h / 4);
        for (i = 0; i < w_h / 4; i++) {
            byt_yuv420[w_h + i * 2] = pV[i];
            byt_yuv420[w_h + i * 2 + 1] = pU[i];
        }
    }


    private int getSampleRate(int cameraType) {
        DeviceSettingInfo settingInfo = MainApplication.getApplication().getDeviceSettingInfo();
        // 8000 is returned when no device settings exist; cameraType 2 reads the rear value, and
        // any other value reads the front.
        int samperate = 8000;
        if (null != settingInfo) {
            if (cameraType == 2) {
                samperate = settingInfo.getRearSampleRate();
            } else {
                samperate = settingInfo.getFrontSampleRate();
            }
        }
        return samperate;
    }

    private int getVideoRate(int cameraType) {
        DeviceSettingInfo settingInfo = MainApplication.getApplication().getDeviceSettingInfo();
        // 30 is returned when no device settings exist; cameraType 2 selects the rear rate.
        int rate = 30;
        if (null != settingInfo) {
            if (cameraType == 2) {
                rate = settingInfo.getRearRate();
            } else {
                rate = settingInfo.getFrontRate();
            }
        }
        return rate;
    }

    private void stopLocalRecording() {
        if (mRecordVideo != null) {
        }
        if ((isMVMode && MainApplication.hasReadPixel) || MainApplication.getApplication().getJPEG()
                || (videoWidth == 1920 && !MainApplication.VIDEO1080P_SUPPORT)
                || (videoWidth == 2048 && MainApplication.hasReadPixel)) {
            if (isRecordPrepared) {
                isRecording = false;
                // The JPEG path runs only the encoder thread, so only that is stopped. The
                // stream-view path ends its recording and shows the waiting label.
                if (!isMVMode && MainApplication.getApplication().getJPEG()) {
                    avcCodec.StopThread();
                } else {
                    mStreamView1.endRecord();
                    waitting.setVisibility(View.VISIBLE);
                }
            }
        }
        hideVideoUI();
        // Cleared on every stop, even when neither branch above ran.
        isRecordPrepared = false;
        if (isNeedZoomImg) {
        }
    }

    private void startLocalRecording() {
        // Drops any message 25 still queued from an earlier failed start; both failure paths below
        // post it again.
        workHandler.removeMessages(25);
        isRecordPrepared = true;
        Dbug.i("HDManualCtrlActivityTAG", "startLocalRecording: " + videoWidth);
        // These are warnings only; recording still proceeds on the paths below.
        if (videoWidth == 1920 && (!MainApplication.VIDEO1080P_SUPPORT && !MainApplication.hasReadPixel)) {
            ToastUtils.show(mApplication.getString(R.string.recordtip1));
        } else if (videoWidth == 2048 && !MainApplication.hasReadPixel) {
            ToastUtils.show(mApplication.getString(R.string.recordtip1));
        }

        // Counted before either path starts, including starts that fail afterwards.
        flightInfo0.addfVideoNum();
        // Configurations outside this list record through startRecordJL instead of the local
        // encoder.
        if (!((isMVMode && MainApplication.hasReadPixel) || MainApplication.getApplication().getJPEG()
                || ((videoWidth == 1920 || videoWidth == 1280) && !MainApplication.VIDEO1080P_SUPPORT && MainApplication.hasReadPixel)
                || (videoWidth == 2048 && MainApplication.hasReadPixel))) {
            startRecordJL();
            return;
        }
        initRecord();
        isRecording = true;
        recordSrcData = false;

        if (!isMVMode && MainApplication.getApplication().getJPEG()) {
            recordSrcData = true;
            isRecordPrepared = true;
            Log.i("HDManualCtrlActivityTAG", "startLocalRecording-0: " + Recording1);
            saveSVideo();
            // If the encoder thread fails to start, 1280-wide video falls back to startRecordJL;
            // other sizes only show the toast.
            if (!avcCodec.StartThread()) {
                Log.i("HDManualCtrlActivityTAG", "startLocalRecording-1: ");
                Recording1 = false;
                isRecordPrepared = false;
                if (videoWidth == 1280) {
                    startRecordJL();
                }
                ToastUtils.show(mApplication.getString(R.string.recordtip));
                isRecording = false;
                return;
            }
        } else {
            // Stream-view recording: frames arrive as Mat objects and are queued for avcCodec, and
            // a renderer error ends the recording through takeVideo.
            mStreamView1.setRecordCallback(new VideoTextureRenderer.RecordingCallback() {
                @Override
                public void onBuffer(IntBuffer buffer) {
                }

                @Override
                public void onError(String info) {
                    if (info.contains("failed")) {
                        ToastUtils.show(mApplication.getString(R.string.recordtip));
                        waitting.setVisibility(View.GONE);
                    }
                    if (isRecordPrepared) {
                        takeVideo(null);
                        isRecording = false;
                    }
                    if (workHandler != null) {
                        workHandler.sendEmptyMessage(25);
                    }
                }
            }, false);
            mStreamView1.setVideoSize(mStreamView1.getWidth(), mStreamView1.getHeight(), videoWidth, videoHeight);
            mStreamView1.startRecord(new IActionListener<Mat>() {
                @Override
                public void onSuccess(Mat mat) {
                    // Frames are discarded when the encoder queue is null.
                    if (avcCodec.MATQueue != null && mat != null)
                        avcCodec.MATQueue.add(mat);
                }

                @Override
                public void onError(int i, String s) {
                    Dbug.i("AvcEncoder", "onError: ");
                    avcCodec.StopThread();
                }
            });

            if (!avcCodec.StartThread()) {
                isRecordPrepared = false;
                ToastUtils.show(mApplication.getString(R.string.recordtip));
                mStreamView1.endRecord();
                isRecording = false;
                if (workHandler != null) {
                    workHandler.sendEmptyMessage(25);
                }
                return;
            }
        }

        showVideoUI();
    }


}
