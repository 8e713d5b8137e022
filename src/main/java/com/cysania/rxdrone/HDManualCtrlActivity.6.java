package com.cysania.rxdrone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Bind;

import com.Util.FileUtil;
import com.fh.beans.StreamInfo;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.BitmapUtil;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.util.ClientManager;
import com.fh.util.Dbug;
import com.fh.util.ToastUtils;
import com.fh.util.ZoomImageThread;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.player.OnRealTimeListener;
import com.jieli.lib.dv.control.player.RealtimeStream;
import com.jieli.lib.stream.udp.IActionListener;
import com.libyuv.util.YuvUtil;
import com.cyvoro.CyvoRo;
import com.task.OnVideoCaptureListener;
import com.task.VideoCapture;
import com.utility.WF_VCodec;
import com.daldanex.utils.VideoManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class HDManualCtrlActivity extends AppCompatActivity implements IConstant, IActions, VideoManager.Callback {

    public static MainApplication mApplication = null;

    @Bind(R.id.gesture_thum)
    ImageView gesture_thum;
    @Bind(R.id.ctrl_progressbar)
    ProgressBar mLoadingView;


    private RealtimeStream mRealtimeStream;
    private ZoomImageThread mZoomImageThread;

    /**
     * Ratio of the screen width to the stream frame width.
     */
    private float mWidthRatio;
    /**
     * Ratio of the screen height to the stream frame height.
     */
    private float mHeightRatio;

    private String savePathOfmpeg = "";
    private int dataWidth, dataHeight;
    private int pictureWidth, pictureHeight;

    private boolean isCapturePrepared;


    private float videoScale;
    private float videoAngle;
    private Runnable thumRunnable;

    private boolean Recording1;
    private VideoCapture mVideoCapture;

    private byte[] aData;
    private boolean bFirstFrame_video;
    private boolean mRefreshData;

    /*H264*/
    int[] m_handleVideoCodec;
    int[] out_yuv420Size;
    int[] out_width;
    int[] out_heigh;
    byte[] out_yuv420;

    private float pivotoldX;
    private float pivotoldY;

    boolean rtsSuccess;

    private final Handler mHandler;
    // “定格”
    private boolean chooseFix;
    private int i;
    private boolean isSentOpenRtsCmd;

    int vPort[];
    int aPort[];
    boolean b_createSeocket;

    boolean Recording;
    private Handler workHandler;
    private boolean isNeedZoomImg;
    private Runnable runnable_save_video;
    private Runnable runnable_scale_video;
    private IActionListener<StreamInfo> mIActionListener;

    private boolean udpMode;
    private OnRealTimeListener realtimePlayerListener;
    private boolean followPalm;
    private boolean isVga;
    private CyvoRo cyvoRo;
    private boolean flyMode;
    private boolean isFrontCamera;
    private boolean isFix;
    int panoN;
    private boolean isPanorama;
    private boolean isPanoramaA;
    private Bitmap bmp;


    /**
     * Does nothing unless connected and no stream is already playing. Picture size depends only on
     * the camera type: type 1 takes the MainApplication picture size, and any other type takes
     * 1280x720. Data size and the screen ratios come from the stored resolution level.
     */
    private void openRTS(int CameraType) {

        boolean isConnected = mApplication.getConncetion();
        if (isConnected) {

            // 判断媒体流是否已经开启
            if (isPlaying()) {
                Dbug.e("HDManualCtrlActivityTAG", "rts is playing, please stop it first.");
                return;
            }

            int netMode = mApplication.getDeviceDesc().getNetMode();
            Dbug.w("HDManualCtrlActivityTAG", "mode=" + netMode);
            Dbug.w("123456", "openrts-type=" + CameraType);

            int cameraType = mApplication.getDeviceSettingInfo().getCameraType();
            Dbug.i("HDManualCtrlActivityTAG", "open rts..........." + cameraType);
            int resolutionLevel = AppUtils.getStreamResolutionLevel();
            int[] rtsResolution = AppUtils.getRtsResolution(resolutionLevel);

            if (resolutionLevel == 0) {
                pictureWidth = 1280;
                pictureHeight = 720;
                isNeedZoomImg = false;
            }

            if (cameraType != 1) {
                pictureWidth = 1280;
                pictureHeight = 720;
            } else {
                pictureWidth = MainApplication.PICTURE_WIDTH;
                pictureHeight = MainApplication.PICTURE_HEIGHT;
            }

            isNeedZoomImg = false;

            dataWidth = rtsResolution[0];
            dataHeight = rtsResolution[1];
            // Adding 0.0f forces float division. For example, a screen 1920 wide over a 1280-wide
            // stream gives 1.5, where integer division would give 1.
            mWidthRatio = MainApplication.screenWidth / (dataWidth + 0.0f);
            mHeightRatio = MainApplication.screenHeight / (dataHeight + 0.0f);
            int type = getRtsFormat();

            Dbug.i("123456", "openRTS-param: " + cameraType + " " + type + " " + rtsResolution[0] + "-" + rtsResolution[1] + " " + getVideoRate(cameraType));
            if (chooseFix) {
                Dbug.i("123456", "openRTS-isFix:: ");
                openFixRTS(type, rtsResolution[0], rtsResolution[1], getVideoRate(1), getSampleRate(1));
            } else {

                if (cameraType == 1) {
                    isVga = false;
                } else {
                    isVga = true;
                }

                Dbug.i("123456", "open RTS mode " + netMode);
                // Only net mode 0 sets up the local stream receiver here, on TCP port 2229, before
                // the open command is sent.
                if (netMode == 0) {
                    createStream(netMode, 2229);
                }
                ClientManager.getClient().tryToOpenRTStream(cameraType, type, rtsResolution[0], rtsResolution[1], getVideoRate(cameraType), new SendResponse() {
                    @Override
                    public void onResponse(Integer integer) {
                        // A response of 1 means the command was sent. Only then are isFix cleared
                        // and isSentOpenRtsCmd set. This happens in the callback, so the log line
                        // below may still print the earlier isFix.
                        if (integer.intValue() != 1) {
                            Dbug.i("123456", "tryToOpenRTStream-SEND_FAILED: ");
                        } else {
                            isFix = false;
                            isSentOpenRtsCmd = true;
                        }
                    }
                });
                Dbug.i("123456", "openRTS-notFix: " + isFix);
            }
        }
    }


    /**
     * The RealtimeStream is built once and reused, and the listener is registered only when it is
     * built. Mode 0 connects to the device address, mode 1 binds only the port. Any other mode
     * leaves the stream untouched.
     */
    private boolean createStream(int netMode, int portTcp) {
        Dbug.i("HDManualCtrlActivityTAG", "switchCamera==========createStream mode=" + netMode);
        if (netMode == 0 || netMode == 1) {
            if (mRealtimeStream == null) {
                mRealtimeStream = new RealtimeStream(netMode);
                mRealtimeStream.registerStreamListener(realtimePlayerListener);
            }
            String ip = ClientManager.getClient().getAddress();
            Dbug.i("123456", "Net mode=" + netMode + ", is receiving " + mRealtimeStream.isReceiving() + " - " + ip);
            if (!mRealtimeStream.isReceiving()) {
                if (netMode == 0) {
                    mRealtimeStream.create(portTcp, ip);
                } else {
                    mRealtimeStream.create(portTcp);
                }
            } else {
                Dbug.w("HDManualCtrlActivityTAG", "stream not receiving");
            }
            mRealtimeStream.setSoTimeout(5 * 1000);
            mRealtimeStream.useDeviceTimestamp(true);
            mRealtimeStream.configure(vPort, aPort);

        } else {
            Dbug.e("HDManualCtrlActivityTAG", "Create stream failed!!!");
        }
        return b_createSeocket;
    }

    /**
     * The players are deinitialised before isPlaying is checked. The close command goes to the
     * device only if the stream is still receiving. Recording, capture and the local stream are
     * torn down afterwards whether it was receiving or not.
     */
    private void closeRTS(int type) {
        Dbug.i("123456", "closeRTS--" + " " + type);
        if (followPalm || !flyMode) {
            returnCtrl();
        }
        i = 0;
        rtsSuccess = false;
        deinitPlayer1();
        deinitPlayer();
        boolean isReceiving = isPlaying();
        if (isReceiving) {

            final int cameraType = mApplication.getDeviceSettingInfo().getCameraType();
            if (isFix) {
                closeFixRTS();
            } else {
                // In UDP mode the fixed stream is closed and the device close command is also
                // sent.
                if (udpMode) {
                    closeFixRTS();
                    Dbug.i("123456", "closeRTS--cameraTyp: " + cameraType);
                    ClientManager.getClient().tryToCloseRTStream(cameraType, new SendResponse() {
                        @Override
                        public void onResponse(Integer integer) {
                            if (integer.intValue() != 1) {
                                Dbug.e("HDManualCtrlActivityTAG", "CloseRTStream Send failed!!!");
                            }
                        }
                    });

                } else {
                    ClientManager.getClient().tryToCloseRTStream(cameraType, new SendResponse() {
                        @Override
                        public void onResponse(Integer integer) {
                            if (integer.intValue() != 1) {
                                Dbug.e("HDManualCtrlActivityTAG", "CloseRTStream Send failed!!!");
                            }
                        }
                    });
                }

            }
        } else {
            Dbug.w("HDManualCtrlActivityTAG", "It is not receiving");
        }
        stopLocalRecording();
        if (mVideoCapture != null) {
            mVideoCapture.destroy();
            mVideoCapture = null;
        }
        if (mRealtimeStream != null) {
            mRealtimeStream.close();
        }
        if (mLoadingView != null) {

            if (mLoadingView.getVisibility() != View.GONE)
                mLoadingView.setVisibility(View.GONE);
        }

    }


    /**
     * Returns the DHCP server address of the current Wi-Fi as dotted text. Returns an empty string
     * if any step of the lookup throws.
     */
    public String getConnectedWifiMacAddress(Context context) {
        String ip = "";
        try {
            WifiManager wifiManager = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE));
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            ip = intToIp(dhcpInfo.serverAddress);
            Dbug.d("ip=", "ip=" + ip);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ip;
    }

    private String intToIp(int value) {
        return ((value) & 0xFF) + "." +
                ((value >> 8) & 0xFF) + "." +
                ((value >> 16) & 0xFF) + "." +
                ((value >> 24) & 0xFF);
    }


    /**
     * Stop bitmap thread and start a new one to process bitmap data.
     *
     * @param videoWidth  The video width.
     * @param videoHeight The video height.
     */
    private void startZoomImgThread(int videoWidth, int videoHeight) {
        stopZoomImgThread();// Stop first.
        if (mZoomImageThread == null) {
            mZoomImageThread = new ZoomImageThread(videoWidth, videoHeight, mIActionListener);
            mZoomImageThread.start();
        }
    }

    /**
     * Stop thread if it exists.
     */
    private void stopZoomImgThread() {
        if (mZoomImageThread != null) {
            mZoomImageThread.stopThread();
            mZoomImageThread = null;
        }

    }

    /**
     * Frames are dropped without notice when there is no thread or no data.
     */
    private void addZoomData(StreamInfo streamInfo) {
        if (streamInfo == null || streamInfo.getData() == null || mZoomImageThread == null) {
            return;
        }
        if (mZoomImageThread.addData(streamInfo)) {

        }
    }


    public void saveVideo() {
        if (!Recording) {
            Thread t = new Thread(runnable_save_video);
            t.start();
        }
    }


    public void saveSVideo() {
        if (!Recording1) {
            Thread t = new Thread(runnable_scale_video);
            t.start();
        }
    }

    private void initVideoC() {
        if (mVideoCapture == null) {
            mVideoCapture = new VideoCapture(getApplicationContext(), MainApplication.screenWidth, MainApplication.screenHeight);
        }
        if (mVideoCapture != null) {
            mVideoCapture.setOnCaptureListener(new OnVideoCaptureListener() {
                // sign true means a photo, which gets a reduced thumbnail. sign false means one
                // panorama frame, decoded at full size for stitching.
                @Override
                public void onSuccess(byte[] data, boolean sign) {
                    if (sign) {
                        if (bmp != null && !bmp.isRecycled()) {
                            bmp.recycle();
                        }
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        //下面这个设置是将图片宽高缩小的关键
                        options.inSampleSize = 8;//长宽都为原来的八分之一,
                        //设置让他在内存中的存储方式为RGB_565(默认为ARGB_8888)
                        options.inPreferredConfig = Bitmap.Config.RGB_565;

                        bmp = BitmapFactory.decodeByteArray(data, 0, data.length, options);

                        HDManualCtrlActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (bmp != null) {

                                    gesture_thum.setImageBitmap(bmp);
                                    gesture_thum.setVisibility(View.VISIBLE);

                                    // Removing the pending hide before reposting it means the
                                    // thumbnail disappears 2 s after the latest capture, not the
                                    // first.
                                    mHandler.removeCallbacks(thumRunnable);
                                    mHandler.postDelayed(thumRunnable, 2 * 1000);
                                }
                                ToastUtils.show(R.string.take_photo_success);
                            }
                        });
                    } else {
                        Dbug.i("ggppptime", "onSuccess-MergePicture: " + panoN);
                        Bitmap bitm = BitmapFactory.decodeByteArray(data, 0, data.length);

                        saveMergePicture(bitm);

                    }
                }

                @Override
                public void onCompleted(String path) {
                    Dbug.i("dgpdgp", "onCompleted: " + path);
                    // Clearing isCapturePrepared on both completion and failure lets the next
                    // capture be prepared.
                    isCapturePrepared = false;
                    savePathOfmpeg = path;
                }

                @Override
                public void onFailed() {
                    isCapturePrepared = false;
                    ToastUtils.show(R.string.take_photo_failed);
                }
            });
        }
    }


    /**
     * out_yuv420 is converted to NV21 in place and then saved.
     */
    private void takePicture(byte[] yuv) {
        out_yuv420Size[0] = 1382400;
        synchronized (this) {
            WF_VCodec.WFVC_Decode(m_handleVideoCodec[0], yuv, yuv.length, out_yuv420, out_yuv420Size, null, null, null, null, out_width, out_heigh);
        }

        if (out_yuv420 != null && out_yuv420.length > 0) {
            yuv420_nv21(out_yuv420);
            savePicture(out_yuv420);
        }

    }

    /**
     * bmpData must be NV21 at dataWidth x dataHeight as set by openRTS. Otherwise the YuvImage
     * size does not match the buffer.
     */
    private void savePicture(byte[] bmpData) {

        aData = bmpData;
        YuvImage image = new YuvImage(bmpData, ImageFormat.NV21, dataWidth, dataHeight, null);  //将NV21 data保存成YuvImage

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compressToJpeg(new Rect(0, 0, dataWidth, dataHeight), 99, baos);// JPG图片的质量[0-100],100最高
        byte[] data = baos.toByteArray();
        Bitmap mBitmap1 = BitmapFactory.decodeByteArray(data, 0, data.length);
        String path = AppUtils.getCameraPath() + File.separator + AppUtils.getLocalPhotoName();
        savePathOfmpeg = path;
        Bitmap dscDataBmp = mBitmap1;


        // The front camera is resized to pictureWidth x pictureHeight, and any other camera to
        // 1280x720. The pivot is passed with its sign flipped.
        if (MainApplication.PICTURE_HEIGHT != 720 || MainApplication.WIFI_Name == 1 || isVga) {
            if (isFrontCamera) {
                dscDataBmp = BitmapUtil.adjustBitmapSizeByC(mBitmap1, pictureWidth, pictureHeight, -pivotoldX,
                        -pivotoldY, (int) videoAngle, videoScale, null, false);
            } else {
                dscDataBmp = BitmapUtil.adjustBitmapSizeByC(mBitmap1, 1280, 720, -pivotoldX,
                        -pivotoldY, (int) videoAngle, videoScale, null, false);
            }
        }

        boolean save_sign = AppUtils.bitmapToFile(dscDataBmp, path, 99);

        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
            bmp = null;
        }
        // The 256x144 thumbnail comes from an RGB_565 copy, so recycling dscDataBmp below does not
        // affect it.
        bmp = BitmapUtil.getBitmapSizeByC(dscDataBmp.copy(Bitmap.Config.RGB_565, true), 256, 144);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bmp != null) {
                    gesture_thum.setVisibility(View.VISIBLE);
                    gesture_thum.setImageBitmap(bmp);
                    mHandler.removeCallbacks(thumRunnable);
                    mHandler.postDelayed(thumRunnable, 2 * 1000);
                }
            }

        });


        // The media library is told about the file only for VGA streams or a 720-high picture
        // size.
        if (isVga || MainApplication.PICTURE_HEIGHT == 720) {
            FileUtil.notifyUpdate(HDManualCtrlActivity.this, new File(savePathOfmpeg),
                    "image/jpeg"); // 刷新媒体库
        }

        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // The full-size bitmaps are recycled only when the file was written.
        if (save_sign) {
            dscDataBmp.recycle();
            if (!mBitmap1.isRecycled()) {
            }

            mBitmap1.recycle();
        }
    }


    /**
     * bmpData here is an encoded image, not raw YUV. The thumbnail is taken before the pivot,
     * angle and scale are applied. The file is saved at quality 89, and the media library is
     * always told about it.
     */
    private void savePictureJPEG(byte[] bmpData) {


        String path = AppUtils.getCameraPath() + File.separator + AppUtils.getLocalPhotoName();

        Bitmap bitmapL = BitmapFactory.decodeByteArray(bmpData, 0, bmpData.length); //原始bitmap，后续需要回收

        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
            bmp = null;
        }
        bmp = BitmapUtil.getBitmapSizeByC(bitmapL.copy(Bitmap.Config.RGB_565, true), 256, 144);

        Bitmap dscDataBmp = BitmapUtil.adjustBitmapSizeByC(bitmapL, pictureWidth, pictureHeight, -pivotoldX,
                -pivotoldY, (int) videoAngle, videoScale, null, false);

        savePathOfmpeg = path;
        AppUtils.bitmapToFile(dscDataBmp, path, 89);


        HDManualCtrlActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bmp != null) {
                    gesture_thum.setVisibility(View.VISIBLE);
                    gesture_thum.setImageBitmap(bmp);
                    mHandler.removeCallbacks(thumRunnable);
                    mHandler.postDelayed(thumRunnable, 2 * 1000);
                }
                ToastUtils.show(R.string.take_photo_success);
            }
        });


        FileUtil.notifyUpdate(HDManualCtrlActivity.this, new File(path),
                "image/jpeg"); // 刷新媒体库

        if (bitmapL != null && !bitmapL.isRecycled()) {
            bitmapL.recycle();
        }
        if (dscDataBmp != null && !dscDataBmp.isRecycled()) {
            dscDataBmp.recycle();
        }
        System.gc();
    }

    private void saveMergePicture(final Bitmap bitmap) {
        if (!isPanoramaA) {
        }
        isPanoramaA = false;

        if (cyvoRo == null) {
            cyvoRo = new CyvoRo();
        }
        // panoN counts frames received for the current panorama. Frames 1 to 7 go to setImage. The
        // 8th frame is not added that way: it goes straight to finishStitcher together with the
        // output path. So one panorama always holds 8 images.
        panoN++;

        Dbug.i("ggppptime", "全景图片数量" + panoN);
        // From the 8th frame on, panorama mode is switched off on the capture, and stitching runs
        // on its own thread so the callback returns at once.
        if (panoN >= 8) {
            mHandler.removeMessages(35);
            mHandler.sendEmptyMessage(18);
            workHandler.sendEmptyMessage(19);
            mVideoCapture.setPano(false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Dbug.i("ggppptime", "线程-MergePicture: " + Thread.currentThread().getName() + "-" + Thread.currentThread().getId());


                    String outPath = AppUtils.getCameraPath() + File.separator + AppUtils.getQJPhotoName();
                    int s = -1;
                    try {
                        Dbug.i("ggppptime", "MergePicture-pro: ");
                        s = cyvoRo.finishStitcher(bitmap, outPath);
                    } catch (Exception e) {
                        mHandler.sendEmptyMessage(17);
                    }
                    // s is assigned inside the try block, so it is not effectively final and the
                    // anonymous Runnable below cannot capture it. The copy t can be captured.
                    int t = s;
                    // finishStitcher reports success as 0. On any other result, or if it throws
                    // and s stays -1, the failure toast shows that number. In both cases the
                    // native stitch state is released and panoN goes back to 0, so the next
                    // panorama starts from an empty count.
                    if (s == 0) {
                        Dbug.i("ggppptime", "MergePicture-拍照保存成功: ");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(R.string.take_photo_success);
                            }
                        });
                        CyvoRo.stitchImageRelease();
                        isPanorama = false;
                        panoN = 0;

                    } else {
                        Dbug.i("ggppptime", "MergePicture-拍照合成失败: ");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(mApplication.getString(R.string.take_photo_failed) + t);
                            }
                        });
                        CyvoRo.stitchImageRelease();
                        isPanorama = false;
                        panoN = 0;
                    }

                    mHandler.sendEmptyMessage(17);
                }
            }).start();
        } else {
            cyvoRo.setImage(bitmap);
        }

    }


    private void showPicture() {
    }


    private void h264ToYUV(byte[] yuv) {

        if (yuv != null) {
            // Before the first frame is decoded, wait for a key frame
            if (!bFirstFrame_video || AppUtils.checkFrameType(yuv) == 41377) {
                // Once a matching frame has arrived, the flag stays cleared and every later frame
                // is decoded without the frame-type check.
                bFirstFrame_video = false;
                // The size slot is written before every decode call, so a value left there by an
                // earlier call is not what the decoder is given.
                out_yuv420Size[0] = 1382400;

                long l = System.currentTimeMillis();
                byte[] yuv420 = new byte[1382400];
                WF_VCodec.WFVC_Decode(m_handleVideoCodec[0], yuv, yuv.length, yuv420, out_yuv420Size, null, null, null, null, out_width, out_heigh);
                // The frame is decoded into a fresh local buffer outside the lock. Only the
                // conversion into the shared out_yuv420 buffer and the mRefreshData flag are under
                // the class lock, so code that takes the same lock sees either the old frame or
                // the new one.
                synchronized (HDManualCtrlActivity.class) {

                    YuvUtil.yuvI420ToNV21(yuv420, out_yuv420, out_width[0], out_heigh[0]);


                    mRefreshData = true;

                }
                Dbug.i("yuv耗时测试", "h264ToYUV11: " + (System.currentTimeMillis() - l));
            }
        }
    }
}
