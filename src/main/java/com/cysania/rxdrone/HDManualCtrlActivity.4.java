package com.cysania.rxdrone;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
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
 * This activity decodes the video stream and runs face/palm or hand-gesture detection on the
 * frames. It draws the results through RectView on the UI thread and can send follow data or
 * gesture broadcasts.
 */
public class HDManualCtrlActivity extends AppCompatActivity implements IConstant, IActions, VideoManager.Callback {

    public static MainApplication mApplication;
    private AvcDecoder mAvcDecoder;
    private Bitmap mBitmap;
    private ZHThinkjoyGesture mGesture;
    private float mHeightRatio;
    private Mat mMat;
    private Mat mMatGray;
    private RectView mRectView;
    private WF_NetAPI mWf_netAPI;
    private float mWidthRatio;
    private Handler workHandler;
    private int dataWidth;
    private int dataHeight;
    private Protocol1 protocol1;
    private ProtocolOfQuanzhi protocolHuiYuan;
    private boolean mDetectionHand;
    private boolean mDetectionFace;
    private boolean bFirstFrame_video;
    private boolean mRefreshData;
    int[] m_handleVideoCodec;
    byte[] out_yuv420;
    byte[] temp_yuv420;
    private String color;
    private String colorG;
    private ExecutorService faceBodyThreadExecutor;
    private List<GestureInfo> mGestureInfos;
    private List<Rect> mRects;
    private Rect mRect;
    private boolean candete;
    private final LinkedBlockingQueue<byte[]> mH264List;
    private boolean decodecRunning;
    private boolean isTaking;
    private boolean firstChoose;
    private int i;
    private boolean palmVideo;
    private boolean followPalm;
    private boolean flyMode;

    /**
     * The guard makes a repeated call a no-op while detection is running. Setting mDetectionFace
     * to false stops the worker.
     */
    private void startDetectionFace() {
        if (!mDetectionFace) {
            firstChoose = true;
            mDetectionFace = true;
            bFirstFrame_video = true;
            protocol1.setFollow(true);
            protocolHuiYuan.setFollow(true);
            faceBodyThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Dbug.i("ggppptime", "线程-DetectionFace: " + Thread.currentThread().getName() + "-" + Thread.currentThread().getId());
                    while (mDetectionFace) {
                        if (mRefreshData || MainApplication.getApplication().getJPEG()) {
                            // In JPEG mode there is nothing to read until mBitmap is set.
                            if (mBitmap == null && MainApplication.getApplication().getJPEG()) {
                                continue;
                            }
                            // Detection runs only for camera type 1. Any other type is checked
                            // again every 3 seconds.
                            if (mApplication.getDeviceSettingInfo().getCameraType() != 1) {
                                SystemClock.sleep(3000);
                                continue;
                            }
                            if (MainApplication.getApplication().getJPEG()) {
                                if (mMat != null) {
                                    Utils.bitmapToMat(mBitmap, mMat);
                                    Imgproc.cvtColor(mMat, mMatGray, Imgproc.COLOR_RGBA2GRAY);
                                } else {
                                    continue;
                                }
                            } else {
                                // The decoder callback swaps out_yuv420 under this same class
                                // lock, so the copy reads one whole frame and detection then works
                                // on temp_yuv420 while new frames arrive. temp_yuv420 must be at
                                // least out_yuv420.length, or arraycopy throws.
                                synchronized (HDManualCtrlActivity.class) {
                                    System.arraycopy(out_yuv420, 0, temp_yuv420, 0, out_yuv420.length);
                                }
                                MatUtil.getMat(temp_yuv420, dataWidth, dataHeight, mMatGray.nativeObj);
                            }
                            // The flag is cleared right after the frame is taken, so the next pass
                            // waits for a newer decoded frame. In JPEG mode the loop runs
                            // regardless of the flag.
                            mRefreshData = false;
                            if (mMatGray != null) {
                                long l = System.currentTimeMillis();
                                String faceRects = openCVJni.DeteFaceAndPlam(mMatGray.nativeObj);
                                Dbug.i("ggppptime", "耗时: " + (System.currentTimeMillis() - l));
                                if (faceRects != null) {
                                    mRects.clear();
                                    if (!faceRects.isEmpty()) {
                                        // Detections come as entries joined by "---", each
                                        // "x:y:w:h:color". Rect.set takes left, top, right,
                                        // bottom, so right is x+w and bottom is y+h. For example,
                                        // "10:20:30:40:G" with both ratios at 2 gives the rect
                                        // (20, 40, 80, 120) in view coordinates.
                                        String Facearr[] = faceRects.split("---");
                                        for (int i = 0; i < Facearr.length; i++) {
                                            String pos[] = Facearr[i].split(":");
                                            Rect r = new Rect();
                                            r.set((int) (Integer.parseInt(pos[0]) * mWidthRatio), (int) (Integer.parseInt(pos[1]) * mHeightRatio),
                                                    (int) ((Integer.parseInt(pos[0]) + Integer.parseInt(pos[2])) * mWidthRatio),
                                                    (int) ((Integer.parseInt(pos[1]) + Integer.parseInt(pos[3])) * mHeightRatio));
                                            color = pos[4];

                                            // Once one green entry is seen, colorG stays "G" for
                                            // the rest of this loop, because nothing here resets
                                            // it. From then on, non-green entries are not drawn
                                            // and only post message 19 after 10 ms. colorG must be
                                            // non-null before this loop runs, or line 127 throws.
                                            if (color.equals("G")) {
                                                colorG = "G";
                                                mRects.add(r);
                                                sendFollowData(r);
                                            } else {
                                                if (!colorG.equals("G"))
                                                    mRects.add(r);
                                                else
                                                    workHandler.sendEmptyMessageDelayed(19, 10);

                                            }

                                        }
                                    } else {
                                        // An empty result posts message 19 after 180 ms and adds a
                                        // zero rect, so the overlay is cleared rather than left
                                        // showing the last detection.
                                        workHandler.sendEmptyMessageDelayed(19, 180);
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
                        }
                    }
                    // The loop ends once mDetectionFace is false. The overlay is then cleared on
                    // the UI thread.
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
     * The decoder is created only once. The WF_NetAPI and WF_VCodec setup runs only when
     * MediaCodec is not used, and the null check keeps it to a single run.
     */
    private void initDecoder() {
        if (mAvcDecoder == null) {
            mAvcDecoder = new AvcDecoder(dataWidth, dataHeight);
        }
        if (!MainApplication.useMediacodec && mWf_netAPI == null) {
            mWf_netAPI = new WF_NetAPI();
            mWf_netAPI.WFNET_Init();
            WF_VCodec.WFVC_Init();
            WF_VCodec.WFVC_Create(m_handleVideoCodec);
        }
    }

    private void startDecode() {
        if (MainApplication.useMediacodec) {
            // The MediaCodec callback is installed only once. Each decoded frame then replaces
            // out_yuv420 and raises mRefreshData under the class lock.
            if (!mAvcDecoder.checkCallback()) {
                mAvcDecoder.setH264CallBack(new AvcEncoder.H264CallBack() {
                    @Override
                    public void onRate() {

                    }

                    @Override
                    public void onSuccess(String outpath) {

                    }

                    @Override
                    public void onFailed() {

                    }

                    @Override
                    public void onFrame(byte[] keyframe) {
                        synchronized (HDManualCtrlActivity.class) {
                            Dbug.i("MeidaDecodec", "yuvI420ToNV21");
                            out_yuv420 = keyframe;
                            mRefreshData = true;
                        }
                    }
                });
            }
            mAvcDecoder.initDecoder(dataWidth, dataHeight);
        } else if (!decodecRunning) {
            decodecRunning = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Dbug.i("ggppptime", "线程-Decode: " + Thread.currentThread().getName() + "-" + Thread.currentThread().getId());
                    while (decodecRunning) {
                        // When the queue is empty, the thread sleeps 2 ms rather than spinning at
                        // full speed.
                        if (!mH264List.isEmpty()) {
                            byte[] a = mH264List.poll();
                            h264ToYUV(a);
                        } else {
                            try {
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

    private void startDetectionHand() {
        // The gesture detector is created and initialised once, then reused by every later
        // detection thread.
        if (mGesture == null) {
            mGesture = ZHThinkjoyGesture.getInstance(getApplicationContext());
            mGesture.init();
        }
        if (!mDetectionHand) {
            mDetectionHand = true;
            bFirstFrame_video = true;
            new Thread(new Runnable() {
                // The counters belong to this one thread and count consecutive frames of one
                // gesture. Any other gesture resets them. Each count is compared with YEAH_MAX
                // before it is incremented, so an action fires on the 5th consecutive frame (count
                // 4 > 3). After firing, the count restarts at 0 and then becomes 1, so the next
                // action fires 4 frames later.
                private int yeahCount = 0, okCount = 0, palmCount = 0;
                private final int YEAH_MAX = 3;

                @Override
                public void run() {
                    Dbug.i("ggppptime", "线程-DetectionHand: " + Thread.currentThread().getName() + "-" + Thread.currentThread().getId());
                    while (mDetectionHand) {
                        if (mRefreshData || MainApplication.getApplication().getJPEG()) {
                            if (mBitmap == null && MainApplication.getApplication().getJPEG()) {
                                continue;
                            }
                            // While isTaking is set, detection pauses for 4 seconds and then
                            // clears the flag. A camera type other than 1 gets the same 4-second
                            // pause.
                            if (mApplication.getDeviceSettingInfo().getCameraType() != 1 || isTaking) {
                                SystemClock.sleep(4000);
                                isTaking = false;
                                continue;
                            }
                            mGestureInfos.clear();
                            long l = System.currentTimeMillis();
                            // An exception skips the frame without clearing mRefreshData, so the
                            // next pass tries again with the newest frame.
                            try {
                                if (MainApplication.getApplication().getJPEG() && mBitmap != null) {
                                    mGesture.gestureDetect(mBitmap, mGestureInfos);
                                } else {
                                    synchronized (HDManualCtrlActivity.class) {
                                        System.arraycopy(out_yuv420, 0, temp_yuv420, 0, out_yuv420.length);
                                    }
                                    mGesture.gestureDetect(temp_yuv420, 1, dataWidth, dataHeight, mGestureInfos);
                                }
                            } catch (Exception e) {
                                Dbug.i("ggppptime", "Exception: " + e.getMessage());
                                continue;
                            }

                            Dbug.i("ggppptime", "耗时: " + (System.currentTimeMillis() - l));
                            mRect.set(0, 0, 0, 0);
                            if (mGestureInfos.size() > 0) {
                                GestureInfo gs = mGestureInfos.get(0);
                                if (!candete) {
                                    mRect.set(0, 0, 0, 0);
                                }
                                switch (gs.type) {
                                    case 0:
                                        yeahCount = palmCount = okCount = 0;
                                        break;
                                    case 1:
                                        // gestureRectangle[0] and [1] are used as opposite
                                        // corners, scaled from frame size to view size by the two
                                        // ratios.
                                        mRect.set((int) (gs.gestureRectangle[0].x * mWidthRatio),
                                                (int) (gs.gestureRectangle[0].y * mHeightRatio),
                                                (int) (gs.gestureRectangle[1].x * mWidthRatio),
                                                (int) (gs.gestureRectangle[1].y * mHeightRatio));
                                        Dbug.d("startDetectionHand", "###startDetectionHand###PALM =" + palmVideo);
                                        if (followPalm) {
                                            sendFollowData(mRect);
                                        }
                                        if (palmVideo && palmCount > YEAH_MAX) {

                                            // When candete is false, the broadcast is skipped and
                                            // only the rect is cleared. palmCount keeps growing,
                                            // so the first palm frame after candete turns true
                                            // sends the broadcast at once.
                                            if (candete) {
                                                Intent intent = new Intent();
                                                intent.setAction("gesture_takevideo");
                                                sendBroadcast(intent);
                                                palmCount = 0;
                                                mRect.set(0, 0, 0, 0);

                                            } else {
                                                mRect.set(0, 0, 0, 0);
                                            }

                                        }
                                        yeahCount = 0;
                                        okCount = 0;
                                        palmCount++;
                                        break;
                                    case 2:
                                        mRect.set((int) (gs.gestureRectangle[0].x * mWidthRatio),
                                                (int) (gs.gestureRectangle[0].y * mHeightRatio),
                                                (int) (gs.gestureRectangle[1].x * mWidthRatio),
                                                (int) (gs.gestureRectangle[1].y * mHeightRatio));
                                        Dbug.d("startDetectionHand", "###startDetectionHand###PALM =" + palmVideo);
                                        if (followPalm) {
                                            sendFollowData(mRect);
                                        }
                                        if (palmVideo && okCount > YEAH_MAX) {

                                            if (candete) {
                                                Intent intent = new Intent();
                                                intent.setAction("gesture_takevideo");
                                                sendBroadcast(intent);
                                                okCount = 0;
                                                mRect.set(0, 0, 0, 0);
                                            } else {
                                                mRect.set(0, 0, 0, 0);
                                            }

                                        }
                                        yeahCount = palmCount = 0;
                                        okCount++;
                                        break;
                                    case 3:
                                        // yeahCount increases even when flyMode or palmVideo is
                                        // off. A long run of this gesture can therefore trigger a
                                        // photo on the first frame after both are enabled.
                                        if (followPalm)
                                            mRect.set(0, 0, 0, 0);
                                        palmCount = okCount = 0;
                                        if (flyMode && palmVideo) {
                                            mRect.set((int) (gs.gestureRectangle[0].x * mWidthRatio),
                                                    (int) (gs.gestureRectangle[0].y * mHeightRatio),
                                                    (int) (gs.gestureRectangle[1].x * mWidthRatio),
                                                    (int) (gs.gestureRectangle[1].y * mHeightRatio));
                                            if (yeahCount > YEAH_MAX) {
                                                if (candete) {
                                                    Intent intent = new Intent();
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
                                        break;
                                    case 4:
                                        yeahCount = palmCount = okCount = 0;
                                        break;
                                    default:
                                        yeahCount = palmCount = okCount = 0;
                                        break;
                                }

                            } else {
                                // With no gesture found while following, message 19 is posted
                                // after 80 ms.
                                if (followPalm) {
                                    workHandler.sendEmptyMessageDelayed(19, 80);
                                }
                                mRect.set(0, 0, 0, 0);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mRectView.setValue(mRect);
                                }
                            });
                            // Unlike the face loop, the flag is cleared only after detection
                            // finishes. Frames decoded during detection do not start another pass
                            // on their own.
                            mRefreshData = false;
                        }
                    }
                    // The overlay is cleared once mDetectionHand is set to false.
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
