package com.cysania.rxdrone;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.util.Dbug;
import com.fh.util.Protocol1;
import com.fh.util.ProtocolOfQuanzhi;
import com.cysania.widget.AvcDecoder;
import com.cysania.widget.AvcEncoder;
import com.cysania.widget.RectView;
import com.nortavel.openCVJni;
import com.thinkjoy.zhthinkjoygesturedetectlib.GestureInfo;
import com.thinkjoy.zhthinkjoygesturedetectlib.ZHThinkjoyGesture;
import com.utility.MatUtil;
import com.utility.WF_VCodec;
import com.daldanex.utils.VideoManager;
import com.wifi.WF_NetAPI;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * 控制界面
 */
public class HDGPSManualCtrlActivity extends AppCompatActivity implements SensorEventListener, IConstant, IActions, VideoManager.Callback {

    private RectView mRectView;

    private boolean bFirstFrame_video;


    private Protocol1 protocol1;
    public static MainApplication mApplication;

    private String color;//检测到的颜色
    private List<Rect> mRects;//人脸框
    private Rect mRect;//手势框

    private List<GestureInfo> mGestureInfos;
    private float mWidthRatio;
    private float mHeightRatio;

    private boolean mRefreshData;
    private Bitmap mBitmap;

    private Mat mMat, mMatGray;

    private WF_NetAPI mWf_netAPI;

    byte[] temp_yuv420;

    byte[] out_yuv420;
    int[] m_handleVideoCodec;

    private int dataWidth;
    private int dataHeight;


    private boolean firstChoose;

    private boolean mDetectionFace;
    private boolean mDetectionHand;

    //手势类
    private ZHThinkjoyGesture mGesture;

    private boolean followPalm;//视觉导航 手掌  跟随
    private boolean palmVideo;//手掌 录像
    private boolean flyMode;//体感
    private String colorG;


    private ExecutorService faceBodyThreadExecutor;

    private AvcDecoder mAvcDecoder;//硬解

    private final LinkedBlockingQueue<byte[]> mH264List;
    private boolean decodecRunning;

    private Handler workHandler;
    private boolean candete;

    private boolean isTaking;
    private ProtocolOfQuanzhi protocolHuiYuan;

    private int i;


    /**
     * 开始人脸及手掌检测
     */
    private void startDetectionFace() {
        // Only one detection task is submitted; the flags are set before execute so the loop
        // condition is already true when the task starts.
        if (!mDetectionFace) {
            firstChoose = true;
            mDetectionFace = true;
            bFirstFrame_video = true;
            // Both protocol objects are switched to follow mode together.
            protocol1.setFollow(true);//更改下状态
            protocolHuiYuan.setFollow(true);
            faceBodyThreadExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    Dbug.i("ggppptime", "线程-DetectionFace: " + Thread.currentThread().getName() + "-" + Thread.currentThread().getId());
                    while (mDetectionFace) {
                        // Runs only when a new decoded frame is flagged, or in JPEG mode once a
                        // bitmap exists; otherwise the loop spins again at once without sleeping.
                        if ((mRefreshData || (MainApplication.getApplication().getJPEG())) && (mBitmap != null || (!MainApplication.getApplication().getJPEG()))) {
                            // Only camera type 1 is analysed; any other type just sleeps 3 s per
                            // pass until detection is stopped.
                            if (mApplication.getDeviceSettingInfo().getCameraType() == 1) {
                                if (MainApplication.getApplication().getJPEG()) {
                                    if (mMat == null)
                                        continue;
                                    Utils.bitmapToMat(mBitmap, mMat);
                                    Imgproc.cvtColor(mMat, mMatGray, Imgproc.COLOR_RGBA2GRAY);
                                } else {
                                    // Same class lock as the decoder callback that swaps
                                    // out_yuv420, so the copy never sees a half-replaced buffer.
                                    // temp_yuv420 must be at least out_yuv420.length long.
                                    synchronized (HDGPSManualCtrlActivity.class) {
                                        System.arraycopy(out_yuv420, 0, temp_yuv420, 0, out_yuv420.length);
                                    }
                                    MatUtil.getMat(temp_yuv420, dataWidth, dataHeight, mMatGray.nativeObj);
                                }
                                // Cleared before detection, so a frame decoded while detection
                                // runs sets the flag again and is picked up on the next pass.
                                mRefreshData = false;
                                if (mMatGray != null) {
                                    long startTime = System.currentTimeMillis();
                                    String faceData = openCVJni.DeteFaceAndPlam(mMatGray.nativeObj);//检测人脸和手掌
                                    long executionTime = System.currentTimeMillis() - startTime;
                                    Dbug.i("ggppptime", "耗时: " + executionTime);
                                    if (faceData != null) {
                                        mRects.clear();//清空人脸框
                                        if (!faceData.isEmpty()) {
                                            // Records are separated by "---" and fields by ":", as
                                            // x:y:w:h:color in frame pixels.
                                            String[] faceDatas = faceData.split("---");//切割人脸及颜色数据
                                            for (int i = 0; i < faceDatas.length; i++) {
                                                String[] point = faceDatas[i].split(":");
                                                Rect rect = new Rect();
                                                // Converts x,y,w,h to left/top/right/bottom in view
                                                // pixels, e.g. x=10, w=20, mWidthRatio=2 gives left
                                                // 20 and right 60.
                                                rect.set((int) (Integer.parseInt(point[0]) * mWidthRatio),
                                                        (int) (Integer.parseInt(point[1]) * mHeightRatio),
                                                        (int) ((Integer.parseInt(point[0]) + Integer.parseInt(point[2])) * mWidthRatio),
                                                        (int) ((Integer.parseInt(point[1]) + Integer.parseInt(point[1 + 2])) * mHeightRatio));
                                                // Holds the last record's colour, which is what the
                                                // view receives.
                                                color = point[4];

                                                // A green record is drawn and followed. Once colorG
                                                // is "G" (nothing here resets it), later non-green
                                                // records are not drawn and only post message 19
                                                // after 10 ms.
                                                if (color.equals("G")) {
                                                    colorG = "G";
                                                    mRects.add(rect);
                                                    sendFollowData(rect);
                                                } else if (!colorG.equals("G")) {

                                                    mRects.add(rect);

                                                } else {
                                                    workHandler.sendEmptyMessageDelayed(19,10);
                                                }
                                            }
                                        } else {//为空
                                            // An empty result posts message 19 after 180 ms and
                                            // adds one zero-size box so the view shows nothing.
                                            workHandler.sendEmptyMessageDelayed(19,180);
                                            mRects.add(new Rect(0, 0, 0, 0));
                                        }
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mRectView.setValue(mRects, color);
                                            }
                                        });
                                    }
                                }
                            } else {//其他机型等待3s
                                SystemClock.sleep(3000);
                            }
                        }
                    }
                    // The loop exits when mDetectionFace is cleared; the box is reset so no stale
                    // frame stays on screen.
                    mRect.set(0, 0, 0, 0);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mRectView.setValue(mRect);
                        }
                    });
                }
            });
        }
    }

    /**
     * 初始化解码器
     */
    private void initDecoder() {
        // Created once, with the dimensions current at the first call.
        if (mAvcDecoder == null) {
            mAvcDecoder = new AvcDecoder(dataWidth, dataHeight);
        }
        // The software decoder is set up only once, and only when MediaCodec is not used;
        // WFVC_Create writes the codec handle into m_handleVideoCodec.
        if (!MainApplication.useMediacodec && mWf_netAPI == null) {
            mWf_netAPI = new WF_NetAPI();
            mWf_netAPI.WFNET_Init();
            WF_VCodec.WFVC_Init();
            WF_VCodec.WFVC_Create(m_handleVideoCodec);


        }

    }

    /**
     * 开始解码
     */
    private void startDecode() {
        if (MainApplication.useMediacodec) {//启用硬解
            // The frame callback is installed only once; initDecoder still runs on every call.
            if (!mAvcDecoder.checkCallback()) {
                mAvcDecoder.setH264CallBack(new AvcEncoder.H264CallBack() {
                    @Override
                    public void onFrame(byte[] buffer) {
                        // Shares the lock with the detection threads' copy of out_yuv420.
                        synchronized (HDGPSManualCtrlActivity.class) {
                            Dbug.i("MeidaDecodec", "yuvI420ToNV21");
                            out_yuv420 = buffer;
                            mRefreshData = true;
                        }
                    }

                    @Override
                    public void onSuccess(String path) {

                    }

                    @Override
                    public void onFailed() {

                    }

                    @Override
                    public void onRate() {

                    }

                });
            }
            mAvcDecoder.initDecoder(dataWidth, dataHeight);
        } else {//不支持mediacode就用这个
            // decodecRunning keeps this to a single decode thread. Clearing it ends the loop, and
            // frames still queued are dropped.
            if (!decodecRunning) {
                decodecRunning = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Dbug.i("ggppptime", "线程-Decode: " + Thread.currentThread().getName() + "-" + Thread.currentThread().getId());
                        while (decodecRunning) {
                            if (!mH264List.isEmpty()) {
                                byte[] data = mH264List.poll();
                                h264ToYUV(data);
                            } else {
                                try {
                                    // Short sleep when the queue is empty, to avoid a tight spin.
                                    Thread.sleep(2);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        mH264List.clear();
                    }
                }).start();
            }
        }
    }

    /**
     * 手势检测功能
     */
    private void startDetectionHand() {
        // The gesture library is fetched and initialised once and reused across restarts.
        if (mGesture == null) {
            mGesture = ZHThinkjoyGesture.getInstance(getApplicationContext());
            mGesture.init();//初始化手势库
        }
        if (!mDetectionHand) {
            mDetectionHand = true;
            bFirstFrame_video = true;
            new Thread(new Runnable() {
                // Counters live with this thread and count consecutive frames of one gesture; any
                // other gesture resets them.
                int yeahCount = 0, okCount = 0,palmCount = 0;
                final int YEAH_MAX = 3;

                @Override
                public void run() {
                    Dbug.i("ggppptime", "线程-DetectionHand: " + Thread.currentThread().getName() + "-" + Thread.currentThread().getId());
                    while (mDetectionHand) {
                        if ((mRefreshData || (MainApplication.getApplication().getJPEG())) && (mBitmap != null || (!MainApplication.getApplication().getJPEG()))) {
                            // While isTaking is set (or for other camera types) the thread pauses
                            // 4 s and then clears isTaking.
                            if (mApplication.getDeviceSettingInfo().getCameraType() == 1 && !isTaking) {
                                mGestureInfos.clear();//清空手势数据
                                long startTime = System.currentTimeMillis();
                                try {
                                    if (MainApplication.getApplication().getJPEG() && mBitmap != null) {
                                        mGesture.gestureDetect(mBitmap, mGestureInfos);
                                    } else {
                                        synchronized (HDGPSManualCtrlActivity.class) {
                                            System.arraycopy(out_yuv420, 0, temp_yuv420, 0, out_yuv420.length);
                                        }
                                        mGesture.gestureDetect(temp_yuv420, 1, dataWidth, dataHeight,//检测手势
                                                mGestureInfos);
                                    }
                                } catch (Exception e) {
                                    Dbug.i("ggppptime", "Exception: " + e.getMessage());
                                    continue;
                                }

                                long executionTime = System.currentTimeMillis() - startTime;
                                Dbug.i("ggppptime", "耗时: " + executionTime);
                                // Reset every frame so a box is drawn only for the current
                                // detection.
                                mRect.set(0, 0, 0, 0);
                                if (mGestureInfos.size() > 0) {
                                    GestureInfo g = mGestureInfos.get(0);
                                    if (!candete) {
                                        mRect.set(0, 0, 0, 0);
                                    }
                                    switch (g.type) {
                                        case 0://未识别
                                            yeahCount = 0;
                                            palmCount = 0;
                                            okCount = 0;
                                            break;
                                        case 1://手掌
                                            // gestureRectangle[0] and [1] are opposite corners,
                                            // scaled from frame to view pixels.
                                            mRect.set((int) (g.gestureRectangle[0].x * mWidthRatio),
                                                    (int) (g.gestureRectangle[0].y * mHeightRatio),
                                                    (int) (g.gestureRectangle[1].x * mWidthRatio),
                                                    (int) (g.gestureRectangle[1].y * mHeightRatio));
                                            Dbug.d("startDetectionHand", "###startDetectionHand###PALM =" + palmVideo);
                                            if (followPalm) {//手掌跟随
                                                sendFollowData(mRect);
                                            }
                                            // The counter is checked before it is incremented, so
                                            // the first broadcast fires on the 5th consecutive
                                            // palm frame (palmCount 0..4). After a broadcast it
                                            // restarts at 1, so the next one comes 4 frames later.
                                            if (palmVideo && palmCount > 3) {
                                                // When candete is false nothing is broadcast and the
                                                // counter keeps growing, so the broadcast fires on
                                                // the first palm frame after candete turns true.
                                                if (candete) {
                                                    final Intent intent = new Intent();
                                                    intent.setAction("gesture_takevideo");
                                                    sendBroadcast(intent);
                                                    palmCount = 0;
                                                    mRect.set(0, 0, 0, 0);
                                                } else {
                                                    mRect.set(0, 0, 0, 0);
                                                }
                                            }
                                            palmCount++;
                                            okCount = 0;
                                            yeahCount = 0;
                                            break;
                                        case 3://体感
                                            // With palm following active this gesture shows no
                                            // box.
                                            if (followPalm) {
                                                mRect.set(0, 0, 0, 0);
                                            }
                                            if (flyMode && palmVideo) {
                                                mRect.set((int) (g.gestureRectangle[0].x * mWidthRatio),
                                                        (int) (g.gestureRectangle[0].y * mHeightRatio),
                                                        (int) (g.gestureRectangle[1].x * mWidthRatio),
                                                        (int) (g.gestureRectangle[1].y * mHeightRatio));
                                                // Same 5-frame threshold as the palm case. yeahCount
                                                // is incremented even when flyMode or palmVideo is
                                                // off.
                                                if (yeahCount > YEAH_MAX) {
                                                    if (candete) {
                                                        final Intent intent = new Intent();
                                                        intent.setAction("gesture_take");
                                                        sendBroadcast(intent);
                                                        yeahCount = 0;
                                                        mRect.set(0, 0, 0, 0);
                                                    } else {
                                                        mRect.set(0, 0, 0, 0);
                                                    }

                                                }
                                            }
                                            yeahCount++;
                                            palmCount = 0;
                                            okCount = 0;
                                            break;
                                        // Handled like the palm case, with its own counter and the
                                        // same video broadcast.
                                        case 2:
                                            mRect.set((int) (g.gestureRectangle[0].x * mWidthRatio),
                                                    (int) (g.gestureRectangle[0].y * mHeightRatio),
                                                    (int) (g.gestureRectangle[1].x * mWidthRatio),
                                                    (int) (g.gestureRectangle[1].y * mHeightRatio));
                                            Dbug.d("startDetectionHand", "###startDetectionHand###PALM =" + palmVideo);
                                            if (followPalm) {
                                                sendFollowData(mRect);
                                            }
                                            if (palmVideo && okCount > 3) {
                                                if (candete) {
                                                    final Intent intent = new Intent();
                                                    intent.setAction("gesture_takevideo");
                                                    sendBroadcast(intent);
                                                    okCount = 0;
                                                    mRect.set(0, 0, 0, 0);
                                                } else {
                                                    mRect.set(0, 0, 0, 0);
                                                }
                                            }
                                            okCount++;
                                            yeahCount = 0;
                                            palmCount = 0;
                                            break;
                                        case 4:
                                            yeahCount = 0;
                                            palmCount = 0;
                                            okCount = 0;
                                            break;
                                        default:
                                            yeahCount = 0;
                                            palmCount = 0;
                                            okCount = 0;
                                            break;

                                    }
                                } else {
                                    // When nothing is detected, message 19 is posted after 80 ms,
                                    // only in palm-follow mode.
                                    if (followPalm) {
                                        workHandler.sendEmptyMessageDelayed(19,80);
                                    }
                                    mRect.set(0, 0, 0, 0);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mRectView.setValue(mRect);
                                    }
                                });
                                mRefreshData = false;
                            } else {
                                SystemClock.sleep(4000);
                                isTaking = false;
                            }
                        }
                    }
                    // When mDetectionHand is cleared the box is reset so no stale frame stays on
                    // screen.
                    mRect.set(0, 0, 0, 0);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRectView.setValue(mRect);
                        }
                    });
                }
            }).start();
        }
    }
}
