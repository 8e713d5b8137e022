package com.cysania.rxdrone;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.Util.FileUtil;
import com.Util.json.JSonManager;
import com.fh.beans.StreamInfo;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.BitmapUtil;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.hdutil.UDPClientManager;
import com.fh.util.ClientManager;
import com.fh.util.Common;
import com.fh.util.Dbug;
import com.fh.util.Protocol1;
import com.fh.util.ProtocolOfQuanzhi;
import com.fh.util.ToastUtils;
import com.cysania.bean.FileInfo;
import com.cysania.widget.AvcDecoder;
import com.cysania.widget.AvcEncoder;
import com.cysania.widget.IjkVideoView;
import com.cysania.widget.MicroTrimView;
import com.cysania.widget.MyCountTimer;
import com.cysania.widget.MyProgressBar;
import com.cysania.widget.RectView;
import com.cysania.widget.media.IMediaController;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.json.bean.SettingCmd;
import com.jieli.lib.dv.control.player.OnRealTimeListener;
import com.jieli.lib.dv.control.player.RealtimeStream;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.lib.dv.control.utils.Code;
import com.jieli.lib.stream.udp.IActionListener;
import com.task.IGpsListener;
import com.task.UDPClientGPS;
import com.task.VideoCapture;
import com.task.VideoRecord;
import com.thinkjoy.zhthinkjoygesturedetectlib.GestureInfo;
import com.daldanex.bean.Song;
import com.daldanex.utils.VideoManager;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class HDManualCtrlActivity extends AppCompatActivity implements IConstant, IActions, VideoManager.Callback {

    private int videoWidth = 1280;
    private int videoHeight = 720;
    private boolean aWait = false;
    public int MAX_VID_DURATION = 0;

    boolean selectedMusic = false;
    Song song;
    private boolean isKKDete=true;
    private int mCount = 0;
    private int secondCount = 0;
    /**
     * face_model is the default detection mode.
     */
    private final int face_model =1,body_model =2;
    private int dete_model=face_model;
    private final int plam_model =4;
    private boolean hasFix=false;
    private Protocol1 protocol1 = new Protocol1();
    private ProtocolOfQuanzhi protocolHuiYuan = new ProtocolOfQuanzhi();
    private boolean isManual = true;
    private boolean followFlag=false;
    private int languageMode = 1;
    private boolean isIJKPlayerOpen = false;
    private int mCameraType = 1;
    private boolean isRecordPrepared = false;
    private boolean recordSrcData = false;
    private boolean isCapturePrepared = false;
    float scaleWidth = 1f;
    float scaleWidthOld = 1f;
    private boolean isProjection;
    private int recordStatus;

    private int filterNumber = 0;
    private int splitNumber = 0;
    private float videoScale = 1.0f;
    private float videoAngle = 0.0f;
    private int spotNumber = 0; // 相机拍照数
    final long waitTime = 5000;
    final long awaitTime = 500;

    @Bind(R.id.con_fix)
    ImageView con_fix;

    @Bind(R.id.con_vga)
    ImageView switchCamera;

    @Bind(R.id.con_return)
    ImageView con_return;

    @Bind(R.id.con_video)
    ImageView takevideo;

    @Bind(R.id.hd_con_time)
    ImageView tv_time;

    @Bind(R.id.record_flag)
    ImageView record_flag;

    @Bind(R.id.tvRecTime)
    TextView tvRecTime;

    @Bind(R.id.con_roll)
    ImageView rollView;

    @Bind(R.id.gesture_thum)
    ImageView gesture_thum;

    @Bind(R.id.con_calibration)
    ImageView calibration;

    @Bind(R.id.waitting)
    TextView waitting;

    @Bind(R.id.con_takephoto)
    ImageView takephoto;

    @Bind(R.id.change_fix)
    Button change_fix;

    @Bind(R.id.ctrl_progressbar)
    ProgressBar mLoadingView;
    private RealtimeStream mRealtimeStream;        //实时流对象

    private boolean candete = true;
    private boolean canRecord = true;
    private RectView mRectView;

    private UDPClientGPS clientGPS;
    private MyProgressBar download_progress;
    private boolean online;
    private int revstate;
    private boolean issave;
    private boolean rightmode;
    private double rotationSpeed;
    private boolean isFlagShow;
    private float scaleSelf;
    private int degreeSelf;
    private SharedPreferences.Editor editor;
    private SendResponse sendResponse = new SendResponse() {
        @Override
        public void onResponse(Integer integer) {
            if (integer != 1) {
            }
        }
    };
    private Handler hRecFlag;
    private Handler hRecTime;

    public IjkVideoView mStreamView;  // VR模式正常的显示view
    public IjkVideoView mStreamView1; // 正常显示的view

    private int pictureWidth = MainApplication.PICTURE_WIDTH;
    private int pictureHeight = MainApplication.PICTURE_HEIGHT;
    private BitmapFactory.Options mOptions;

    private Mat mMat;

    private VideoCapture mVideoCapture;
    private Bitmap bmp;

    private Paint mPaint2;

    private VideoRecord mRecordVideo;
    private String savePathOfmpeg = "";
    private String savePathOfMedia = "";
    private AvcEncoder avcCodec;

    private AvcDecoder mAvcDecoder;

    private Bitmap mBitmap;

    private boolean Recording1;
    private float mHeightRatio;
    private float mWidthRatio;
    private Mat mMatGray;

    private boolean mDetectionHand = false, mDetectionFace = false;

    private boolean bFirstFrame_video = true;

    public static MainApplication mApplication;

    private String color = "";
    private String colorG = "R";
    private ExecutorService faceBodyThreadExecutor = Executors.newFixedThreadPool(2);
    private String lastData = "";
    private List<GestureInfo> mGestureInfos = new ArrayList<GestureInfo>();
    private List<Rect> mRects = new ArrayList<Rect>();

    private Rect mRect = new Rect();
    private Rect palmRect = new Rect(0, 0, 0, 0);
    private boolean mRefreshData = false;
    /**
     * Bounded at 25 entries. Writers use add(), which throws when the queue is full, so every
     * producer must keep it under that size.
     */
    private final LinkedBlockingQueue<byte[]> mH264List = new LinkedBlockingQueue<>(25);
    private boolean decodecRunning = false;
    private int dataWidth = 1280, dataHeight = 720;

    private boolean rotationSense = true;
    private boolean scaleSense = false;

    private boolean isTaking = false;

    private float stopParam = 0.0f;
    private int screenMianji = 1497600;
    private boolean firstChoose = true;

    private boolean clickButton = false;

    // Sends the current stick data to the device every 20 ms
    private Runnable rcRunnable = new Runnable() {
        @Override
        public void run() {
            SettingCmd settingCmd = new SettingCmd();
            settingCmd.setTopic("FLIGHT_CONTROL");
            settingCmd.setOperation("PUT");
            if (MainApplication.isQuanzhi) {
                // The stick values are only ever written into protocol1. They are copied into the
                // other packet each tick so both formats carry the same four channels.
                protocolHuiYuan.setChannel1(protocol1.getChannel1());
                protocolHuiYuan.setChannel2(protocol1.getChannel2());
                protocolHuiYuan.setChannel3(protocol1.getChannel3());
                protocolHuiYuan.setChannel4(protocol1.getChannel4());
                Protocol1.toHex(protocolHuiYuan.packaging());
                if (clientGPS != null) {
                    clientGPS.setRockerData(protocolHuiYuan.packaging());
                    clientGPS.setData(protocolHuiYuan.packaging());
                }
            } else {
                String cmd;
                if (MainApplication.e_8data && MainApplication.c_wifi) {
                    cmd = Protocol1.toHex(protocol1.packageOf8());
                    settingCmd.setParams("DRONE_DATA", cmd);
                    // The command is put only when both the control client and the UDP client
                    // report connected. The packet still goes to clientGPS either way.
                    if (ClientManager.getClient().isConnected() && UDPClientManager.getClient().isConnected()) {
                        UDPClientManager.getClient().tryToPut(settingCmd, sendResponse);
                    }
                    if (clientGPS != null) {
                        clientGPS.setRockerData(protocol1.packageOf8());
                        clientGPS.setData(protocol1.packageOf8());
                    } else {
                        startGpsUdp();
                    }
                } else {
                    cmd = Protocol1.toHex(protocol1.packaging());
                    settingCmd.setParams("DRONE_DATA", cmd);
                    if (ClientManager.getClient().isConnected() && UDPClientManager.getClient().isConnected()) {
                        UDPClientManager.getClient().tryToPut(settingCmd, sendResponse);
                    }
                    if (clientGPS != null) {
                        clientGPS.setRockerData(protocol1.packaging());
                        clientGPS.setData(protocol1.packaging());
                    } else {
                        startGpsUdp();
                    }
                }
            }
            // Removing before posting keeps exactly one pending copy. Otherwise each extra start
            // would add another 20 ms send loop.
            sendHandler.removeCallbacks(rcRunnable);
            sendHandler.postDelayed(rcRunnable, 20);
        }
    };

    Runnable holdRunnable = new Runnable() {
        @Override
        public void run() {
            protocol1.clearFlag1();
            protocol1.clearFlag2();
            // speed + 1 is applied only when it lands in 0..2, so speed must be -1, 0 or 1. With
            // the initial speed 0, the sent value is 1.
            int sp = speed + 1;
            if (sp >= 0 && sp <= 2) {
                protocol1.setSpeed(sp);
            }
            protocolHuiYuan.clearFlag1();
            // The button images change through mHandler so the view updates run on that handler's
            // thread rather than the caller's.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    calibration.setImageResource(R.drawable.calibra_nomall_b);
                    rollView.setImageResource(R.mipmap.bg_roll_nomall);
                    con_return.setImageResource(R.mipmap.btn_return_nomall);
                }
            });
        }
    };

    private Runnable thumRunnable = new Runnable() {
        @Override
        public void run() {
            gesture_thum.setImageBitmap(null);
            gesture_thum.setVisibility(View.GONE);
            // The bitmap is recycled only once, and the field is nulled so later checks skip it.
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
                bmp = null;
                System.gc();
            }
        }
    };

    // Spins and zooms the preview until two full turns are done
    private Runnable xuanRunnable = new Runnable() {
        @Override
        public void run() {
            if (rotationSense) {
                // The (int) cast drops the fraction. With rotationSpeed 0.3 each tick adds 2, not
                // 2.6. With rotationSpeed 1 it adds 4, so reaching 720 takes 180 ticks × 40 ms =
                // 7.2 s.
                degreeSelf = (int) (degreeSelf + 2 + rotationSpeed * 2.0);
            } else {
                degreeSelf = (int) (degreeSelf - 2 - rotationSpeed * 2.0);
            }
            // The animation runs only while the angle stays strictly inside ±720, which is two
            // turns. The first tick outside that range resets rotation to 0 and scale to 1.0, and
            // the tick is not re-posted.
            if (-720 < degreeSelf && degreeSelf < 720) {
                // Scale moves in 0.05 steps and reverses below 0.1 and above 1.3. Starting from
                // 1.0, it shrinks for about 19 ticks before it grows again.
                if (scaleSelf < 0.1) {
                    scaleSense = true;
                } else if (scaleSelf > 1.3) {
                    scaleSense = false;
                }
                if (scaleSense) {
                    scaleSelf = (float) (scaleSelf + 0.05);
                } else {
                    scaleSelf = (float) (scaleSelf - 0.05);
                }
                setScaleOfIjk(scaleSelf);
                mStreamView1.setRotation(degreeSelf);
                videoAngle = degreeSelf;
                mHandler.postDelayed(xuanRunnable, 40);
            } else if (degreeSelf >= 720) {
                mHandler.removeCallbacks(xuanRunnable);
                degreeSelf = 0;
                videoAngle = degreeSelf;
                mStreamView1.setRotation(degreeSelf);
                setScaleOfIjk(1.0f);
            } else if (degreeSelf <= -720) {
                mHandler.removeCallbacks(xuanRunnable);
                degreeSelf = 0;
                videoAngle = degreeSelf;
                mStreamView1.setRotation(degreeSelf);
                setScaleOfIjk(1.0f);
            }
        }
    };

    int[] m_handleVideoCodec = new int[1];
    int[] out_yuv420Size = new int[1];
    int[] out_width = new int[1];
    int[] out_heigh = new int[1];
    /**
     * Sized for one 1280 × 720 YUV 4:2:0 frame: 921600 luma bytes plus two 230400-byte chroma
     * planes gives 1382400.
     */
    byte[] out_yuv420 = new byte[1382400];
    byte[] temp_yuv420 = new byte[1382400];

    View.OnTouchListener onRectTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            rectTouch(v, event);
            return true;
        }
    };

    boolean isRegistered = false;

    private Handler sendHandler;
    private Handler workHandler;
    private int i_wifi_code = -1;
    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (null == msg) {
                return false;
            }
            switch (msg.what) {
                case 2:
                    if (null != mApplication) {
                        mApplication.CloseSocket();
                    }
                    break;
                case 7:
                    init(true);
                    break;
                case 8:
                    fun_switchCamera();
                    break;
                case 9:
                    if (!ClientManager.getClient().isConnected()) {
                    }
                    break;
                case 10:
                    updateModeUI(257);
                    break;
                case 11:
                    finish();
                    break;
                case 19:
                    // All four channels are set to (byte) -128, which is 0x80 or 128 read
                    // unsigned. Cases 20 to 23 and 36 reset a single channel to the same value.
                    protocol1.setChannel1((byte) -128);
                    protocol1.setChannel2((byte) -128);
                    protocol1.setChannel3((byte) -128);
                    protocol1.setChannel4((byte) -128);
                    break;
                case 20:
                    protocol1.setChannel1((byte) -128);
                    break;
                case 21:
                    protocol1.setChannel2((byte) -128);
                    break;
                case 22:
                    protocol1.setChannel3((byte) -128);
                    break;
                case 23:
                    protocol1.setChannel4((byte) -128);
                    break;
                case 25:
                    if (mRecordVideo != null) {
                        mRecordVideo.close();
                        mRecordVideo = null;
                    }
                    break;
                case 26:
                    openRTS(5);
                    break;
                case 36:
                    protocol1.setChannel2((byte) -128);
                    break;
                case 241:
                    if (mApplication.connectedWifi) {
                        wifi_scan();
                        if (!ClientManager.getClient().isConnected()) {
                            Dbug.i("123456", "RE-MSG_NET_RECONNECT");
                            Message message = new Message();
                            message.what = 241;
                            // Pending reconnects are removed before re-posting, so only one retry
                            // runs every 1 s while the client stays disconnected. Once connected,
                            // initComm follows 100 ms later instead.
                            workHandler.removeMessages(241);
                            workHandler.sendMessageDelayed(message, 1000);
                            break;
                        }
                        workHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                initComm();
                            }
                        }, 100);
                    }
                    break;
                case 2562:
                    // The screen-shot task is stopped only when projection is on, and the flag is
                    // cleared so a repeat message does nothing.
                    if (isProjection) {
                        ClientManager.getClient().tryToScreenShotTask(false, 0, 0, 0, sendResponse);
                        isProjection = false;
                        if (!isPlaying()) {
                        }
                    }
                    break;
                case 2564:
                    // The cyclic video is saved only while the device reports recording (status
                    // 1).
                    if (recordStatus == 1) {
                        ClientManager.getClient().tryToSaveCycVideo(sendResponse);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    private float downX = 0.0f, downY = 0.0f;
    View.OnTouchListener onRudderLTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            rudderLTouch(v, event);
            return true;
        }
    };

    View.OnTouchListener onRudderRTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            rudderRTouch(v, event);
            return true;
        }
    };

    private float pivotX = 0.0f, pivotY = 0.0f;
    private float pivotoldX = 0.0f;
    private float pivotoldY = 0.0f;

    View.OnTouchListener viewTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            viewTouch(v, event);
            return true;
        }
    };

    private boolean resetRotaton = false;

    private boolean isCanTouch = false;
    private int point_num = 0;

    public HDManualCtrlActivity() {
        firstFollow = true;
        firstCenterW = 0;
        first_init = true;
        onNotifyListener = new OnNotifyListener() {
            @Override
            public void onNotify(NotifyInfo data) {
                String topic = data.getTopic();
                // Empty topics and keep-alive notifies are dropped before any logging or state
                // change.
                if (TextUtils.isEmpty(topic) || topic.equals("CTP_KEEP_ALIVE")) {
                    return;
                }
                if (data.getErrorType() != 0) {
                    Dbug.e("HDManualCtrlActivityTAG", "NotifyInfo:" + data + ", error:"
                            + Code.getCodeDescription(data.getErrorType()));
                    // An error reply moves a recording status still at 0 to 2. It also clears any
                    // pending resolution change, so no reopen follows.
                    if (recordStatus == 0) {
                        recordStatus = 2;
                    }
                    if (isAdjustResolution) {
                        isAdjustResolution = false;
                    }
                    Dbug.i("123456", "onNotify-OnNotifyListener: " + data.toString());
                    switch (data.getErrorType()) {
                        case 6:
                            if (data.getTopic().equals("CLOSE_FIX_RT_STREAM")) {
                                con_fix.setVisibility(View.GONE);
                                hasFix = false;
                            }
                            break;
                        case 15:
                            if (switchCamera != null && switchCamera.getVisibility() != View.GONE) {
                                syncRearCamera();
                            }
                            break;
                        case 16:
                            if (switchCamera != null && switchCamera.getVisibility() != View.GONE) {
                                ToastUtils.show(R.string.no_rearCamera);
                                syncRearCamera();
                            }
                            Dbug.w("HDManualCtrlActivityTAG", "The device does not support rear camera");
                            break;
                        case 17:
                            closeRTS(10);
                            break;
                        default:
                            Dbug.w("HDManualCtrlActivityTAG", "topic=" + data.getTopic() + ", reason : "
                                    + Code.getCodeDescription(data.getErrorType()));
                            break;
                    }
                } else {
                    Dbug.e("HDManualCtrlActivityTAG", "topic=" + data);
                    // Only a flip reply that follows a user click updates revstate. The flag is
                    // consumed here, so later FLIGHT_FLIP notifies are ignored. "fsd" must be
                    // decimal digits, because Integer.valueOf throws NumberFormatException
                    // otherwise.
                    if (clickButton && "FLIGHT_FLIP".equals(data.getTopic())) {
                        clickButton = false;
                        String s = (String) data.getParams().get("fsd");
                        if (s != null) {
                            revstate = Integer.valueOf(s);
                            exchangeRev();
                        }
                    }
                    if (data.getParams() != null) {
                        Dbug.e("HDManualCtrlActivityTAG", "value=" + data.getParams().get("fsd"));
                    }
                    int port = 2224;
                    switch (topic) {
                        case "PULL_APP_PHOTO":
                            takePhoto(takephoto);
                            return;
                        case "PULL_APP_VIDEO":
                            takeVideo(takevideo);
                            return;
                        // Falls through on purpose. The rear stream keeps port 2225 and then joins
                        // the fix and front cases at the shared stream-open code after the switch.
                        case "OPEN_PULL_RT_STREAM":
                            port = 2225;
                            Dbug.i("123456", "onNotify-OPEN_REAR_RTS: ");
                        case "OPEN_FIX_RT_STREAM":
                            Dbug.i("123456", "onNotify-OPEN_FIX_RT_STREAM: ");
                            break;
                        case "OPEN_RT_STREAM":
                            break;
                        // Falls through on purpose. All three close topics share the status check
                        // below, and only the fix close also sets hasFix.
                        case "CLOSE_FIX_RT_STREAM":
                            Dbug.i("123456", "onNotify-CLOSE_FIX_RT_STREAM: ");
                            hasFix = true;
                        case "CLOSE_PULL_RT_STREAM":
                            Dbug.i("123456", "onNotify-CLOSE_PULL_RT_STREAM: ");
                        case "CLOSE_RT_STREAM":
                            Dbug.i("123456", "onNotify-CLOSE_RT_STREAM: " + data.toString());
                            if (data.getParams() != null) {
                                boolean closeSuccess = "1".equals(data.getParams().get("status"));
                                Dbug.w("HDManualCtrlActivityTAG", "close rt stream result : " + closeSuccess
                                        + ", isRTPlaying : " + isPlaying());
                                // A resolution change closes the stream first. Only a successful
                                // close reported while isAdjustResolution is still set reopens it,
                                // and the flag is cleared first so a second close does not reopen
                                // it again.
                                if (closeSuccess && isAdjustResolution) {
                                    isAdjustResolution = false;
                                    Dbug.e("HDManualCtrlActivityTAG", "openrts====");
                                    openRTS(2);
                                }
                            }
                            return;
                        case "VIDEO_CTRL":
                            if (data.getParams() != null) {
                                String state = (String) data.getParams().get("status");
                                if (!TextUtils.isEmpty(state)) {
                                    boolean isRecord = "1".equals(state);
                                    if (isRecord) {
                                        recordStatus = 1;
                                    } else {
                                        recordStatus = 2;
                                    }
                                    Dbug.w("HDManualCtrlActivityTAG", "state=" + state + ", dir="
                                            + data.getParams().get("path"));
                                }
                            }
                            return;
                        case "VIDEO_FINISH":
                            if (data.getParams() != null) {
                                String videoState = (String) data.getParams().get("status");
                                boolean isRecording_ = "1".equals(videoState);
                                if (isRecording_) {
                                    recordStatus = 1;
                                } else {
                                    recordStatus = 2;
                                }
                                String desc = (String) data.getParams().get("desc");
                                if (!TextUtils.isEmpty(desc)) {
                                    desc = desc.replaceAll("\\\\", "");
                                    Dbug.w("HDManualCtrlActivityTAG", "-VIDEO_FINISH- desc = " + desc);
                                }
                            }
                            return;
                        case "PHOTO_CTRL":
                            if (data.getParams() != null) {
                                // At most two photo downloads run at once. spotNumber is raised
                                // and lowered by the download thread, and a third PHOTO_CTRL only
                                // shows a toast. downloadSuccess is already set before this check.
                                VideoCapture.downloadSuccess = true;
                                if (spotNumber >= 2) {
                                    ToastUtils.show("Please wait for the download to complete");
                                    return;
                                }
                                Dbug.i("123456", "-PHOTO_CTRL- photoDesc = " + data.toString());
                                String photoDesc = (String) data.getParams().get("desc");
                                if (!TextUtils.isEmpty(photoDesc) && takePho) {
                                    photoDesc = photoDesc.replaceAll("\\\\", "");
                                    Dbug.w("HDManualCtrlActivityTAG", "-PHOTO_CTRL- photoDesc = " + photoDesc);
                                    FileInfo fileInfo = JSonManager.parseFileInfo(photoDesc);
                                    ToastUtils.show(R.string.wait);
                                    download(fileInfo);
                                    // The progress bar runs totalTimeD ticks. At the initial 750
                                    // ms per tick that is 7.5 s, and after a finished download
                                    // sets 200 ms it is 2 s.
                                    totalTimeD = 10;
                                    showDownload();
                                    Dbug.i("123456", "PHOTO_CTRL: " + fileInfo.toString());
                                }
                            }
                            return;
                        case "FORWARD_MEDIA_FILES_LIST":
                        case "BEHIND_MEDIA_FILES_LIST":
                            if (data.getParams() == null) {
                                Dbug.e("HDManualCtrlActivityTAG", "Param is null");
                                return;
                            }
                            String type = (String) data.getParams().get("type");
                            if (!"0".equals(type)) {
                                String path = (String) data.getParams().get("path");
                                if (!TextUtils.isEmpty(path)) {
                                    int cameraType = AppUtils.getCameraType(path);
                                    if (cameraType == mApplication.getDeviceSettingInfo().getCameraType()) {
                                        String ip = ClientManager.getClient().getAddress();
                                        String url = AppUtils.formatUrl(ip, 8080, path);
                                        Dbug.w("HDManualCtrlActivityTAG", "url=" + url);
                                    }
                                }
                            }
                            return;
                        case "THUMBNAILS":
                            Dbug.e("HDManualCtrlActivityTAG", "topic->VIDEO_CONTENT_THUMBNAILS->create");
                            return;
                        case "VIDEO_CYC_SAVEFILE":
                            if (data.getParams() != null) {
                                boolean result = "1".equals(data.getParams().get("status"));
                                Dbug.w("HDManualCtrlActivityTAG", "cyc save video : " + result);
                            }
                            return;
                        case "PULL_VIDEO_STATUS":
                            if (data.getParams() != null && workHandler != null) {
                                workHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!mApplication.getDeviceSettingInfo().isExistRearView()) {
                                            Dbug.w("HDManualCtrlActivityTAG", "is playing " + isPlaying()
                                                    + ", mCameraType=" + mCameraType);
                                            if (isPlaying() && mCameraType == 2) {
                                                closeRTS(11);
                                                workHandler.sendEmptyMessageDelayed(26, 250);
                                            }
                                        }
                                        syncRearCamera();
                                    }
                                }, 100);
                            }
                            return;
                        default:
                            return;
                    }
                    // Only the stream-open topics get here
                    Dbug.i("123456", "onNotify-OPEN_FRONT_RTS: " + data.toString());
                    // A false flag means an open notify arrived without our own request. This is
                    // only logged, and the flag is then cleared either way.
                    if (!isSentOpenRtsCmd) {
                        Dbug.w("123456", "Please don't do it again.");
                    }
                    isSentOpenRtsCmd = false;
                    Dbug.i("HDManualCtrlActivityTAG", "Open result:" + data);
                    if (data.getParams() != null) {
                        viewInit();
                        if (mLoadingView != null) {
                        }
                        int format = -1;
                        int height = 0;
                        // width and height stay 0 when "w" or "h" is missing or not all digits.
                        // dataWidth and dataHeight then keep their previous values, 1280 × 720 at
                        // first.
                        int width = height;
                        // This local shadows the activity field of the same name. Only the
                        // OPEN_PULL_RT_STREAM case moves port to 2225, so only that topic selects
                        // the rear rates. The field read by the photo download thread is not
                        // touched here.
                        boolean isFrontCamera = port == 2224;
                        String rtsWidth = (String) data.getParams().get("w");
                        String rtsHeight = (String) data.getParams().get("h");
                        String rtsFormat = (String) data.getParams().get("format");
                        if (!TextUtils.isEmpty(rtsWidth) && TextUtils.isDigitsOnly(rtsWidth)) {
                            width = Integer.valueOf(rtsWidth);
                            dataWidth = width;
                            Dbug.i("123456", "onNotify-rtsWidth: " + width);
                        }
                        if (!TextUtils.isEmpty(rtsHeight) && TextUtils.isDigitsOnly(rtsHeight)) {
                            height = Integer.valueOf(rtsHeight);
                            dataHeight = height;
                            Dbug.i("123456", "onNotify-rtsHeight: " + height);
                        }
                        // Screen-to-stream scale factors. A 1920 × 1080 screen with a 1280 × 720
                        // stream gives 1.5 for both.
                        mWidthRatio = MainApplication.screenWidth / (dataWidth + 0.0f);
                        mHeightRatio = MainApplication.screenHeight / (dataHeight + 0.0f);
                        // Mat takes rows first, so height comes before width.
                        mMatGray = new Mat(dataHeight, dataWidth, CvType.CV_8UC1);
                        if (!TextUtils.isEmpty(rtsFormat) && TextUtils.isDigitsOnly(rtsFormat)) {
                            format = Integer.valueOf(rtsFormat);
                        }
                        int mode = mApplication.getDeviceDesc().getNetMode();
                        // In modes other than 1, an existing stream is reused. Mode 1 switches to
                        // UDP handling and always builds a new stream. Either way mRealtimeStream
                        // is expected to be non-null below.
                        if (mode != 1 && mRealtimeStream != null) {
                            Dbug.i("123456", "createStream111: ");
                        } else {
                            if (mode == 1) {
                                udpMode = true;
                            }
                            createStream(1, port);
                            Dbug.i("123456", "createStream000: ");
                        }
                        // The resolution is forced only for format 0.
                        if (format == 0) {
                            mRealtimeStream.setResolution(width, height);
                        }
                        if (isFrontCamera) {
                            Dbug.i("HDManualCtrlActivityTAG", "\u524d\u89c6 \u5e27\u7387\uff1a"
                                    + mApplication.getDeviceSettingInfo().getFrontRate());
                            mRealtimeStream.setFrameRate(mApplication.getDeviceSettingInfo().getFrontRate());
                            mRealtimeStream.setSampleRate(mApplication.getDeviceSettingInfo().getFrontSampleRate());
                        } else {
                            Dbug.i("HDManualCtrlActivityTAG", "\u540e\u89c6 \u5e27\u7387\uff1a"
                                    + mApplication.getDeviceSettingInfo().getRearRate());
                            mRealtimeStream.setFrameRate(mApplication.getDeviceSettingInfo().getRearRate());
                            mRealtimeStream.setSampleRate(mApplication.getDeviceSettingInfo().getRearSampleRate());
                        }
                        Dbug.i("HDManualCtrlActivityTAG", "isFront" + isFrontCamera);
                        // Both views are fed, from two local ports. Which one is visible is
                        // decided later in setEnabled.
                        initPlayer1("tcp://127.0.0.1:6789");
                        initPlayer("tcp://127.0.0.1:6880");
                        checkCameraType();
                    }
                }
            }
        };
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (context == null || TextUtils.isEmpty(action)) {
                    return;
                }
                switch (action) {
                    case "com.jieli.dv.running2_projection_status":
                        boolean isOpen = intent.getBooleanExtra("projection_status", false);
                        // The local flag follows the broadcast projection state, and the value is
                        // written only when it differs.
                        if (isOpen != isProjection) {
                            isProjection = isOpen;
                        }
                        break;
                    case "com.jieli.dv.running2_emergency_video_state":
                    {
                        int emgVideoState = intent.getIntExtra("video_state", -1);
                        int errorCode = intent.getIntExtra("error_code", -1);
                        // With no error, state 1 closes a playing stream and state 3 reopens it
                        // after 300 ms. Any error code reopens it after 300 ms as well.
                        if (errorCode == -1) {
                            switch (emgVideoState) {
                                case 1:
                                    if (isPlaying()) {
                                        Dbug.i("HDManualCtrlActivityTAG", "close...");
                                        closeRTS(12);
                                    }
                                    break;
                                case 3:
                                    if (workHandler != null) {
                                        workHandler.sendEmptyMessageDelayed(26, 300);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            if (workHandler != null) {
                                workHandler.sendEmptyMessageDelayed(26, 300);
                            }
                        }
                    }
                    break;
                    case "time_finish":
                        takePhoto(takephoto);
                        tv_time.setVisibility(View.INVISIBLE);
                        candete = true;
                        break;
                    case "gesture_take":
                        // Gesture triggers are debounced to one per 800 ms. The countdown runs
                        // 3050 ms in 1000 ms ticks, and detection stays off until the matching
                        // time_finish broadcast.
                        if (!AppUtils.isFastDoubleClick(800)) {
                            mRectView.clean();
                            candete = false;
                            isTaking = true;
                            MyCountTimer myCounttimer = new MyCountTimer(getApplicationContext(), 3050, 1000, tv_time, "", true);
                            myCounttimer.start();
                        }
                        break;
                    case "gesture_takevideo":
                        if (canRecord && !AppUtils.isFastDoubleClick(800)) {
                            mRectView.clean();
                            candete = false;
                            isTaking = true;
                            MyCountTimer videoCountTimer = new MyCountTimer(getApplicationContext(), 3050, 1000, tv_time, "", false);
                            videoCountTimer.start();
                        }
                        break;
                    case "time_finish_video":
                        takeVideo(null);
                        tv_time.setVisibility(View.INVISIBLE);
                        candete = true;
                        break;
                    case "net_lost":
                        i_wifi_code = 5;
                        boolean startHeartBeat = intent.getBooleanExtra("Heartbeat", false);
                        connectedS = false;
                        Dbug.i("123456", "net_lost:" + startHeartBeat);
                        // A loss reported before the first start only marks the activity as
                        // started and skips the reconnect logic.
                        if (!isStarted) {
                            Dbug.i("123456", "net_lost-isStarted:" + isStarted);
                            isStarted = true;
                            break;
                        }
                        // With heartbeat, a reconnect (241) is queued after 1.5 s. Without it, the
                        // socket is closed and any queued reconnect is cancelled.
                        if (startHeartBeat) {
                            Message messag = new Message();
                            messag.what = 241;
                            workHandler.sendMessageDelayed(messag, 1500);
                        } else {
                            if (mApplication != null) {
                                mApplication.CloseSocket();
                            }
                            workHandler.removeMessages(241);
                        }
                        net_lost();
                        break;
                    case "net_connect":
                        Dbug.i("123456", "net_connect: ");
                        Message message = new Message();

                        timeR = 0;
                        if (isStarted) {
                            // net_lost sets the code to 5, so a connect after a loss always
                            // triggers a reconnect. Only codes 0 and 2 suppress it, and the code
                            // is reset to -1 afterwards.
                            if (i_wifi_code != 0 && i_wifi_code != 2) {
                                message.what = 241;
                                workHandler.sendMessage(message);
                                i_wifi_code = -1;
                            }
                        } else {
                            isStarted = true;
                        }
                        break;
                    case "openrts":
                        Dbug.i("123456", "openrts from service");
                        timeR = 0;
                        if (isVr) {
                            mStreamView.setVisibility(View.VISIBLE);
                        } else {
                            mStreamView.setVisibility(View.GONE);
                        }
                        mHandler.sendEmptyMessageDelayed(26, 200);
                        mHandler.sendEmptyMessageDelayed(14, 400);
                        // Message 26 removes any pending 14 before it opens, so when the open at
                        // 200 ms runs it also drops the close queued for 400 ms. Only the two
                        // opens take effect unless the first one is delayed past 400 ms.
                        mHandler.sendEmptyMessageDelayed(26, 600);
                        break;
                    case "com.jieli.dv.running2_format_sdcard":
                    default:
                        break;
                }
            }
        };
        isAdjustResolution = false;
        MSG_NET_RECONNECT = 241;
        rtsSuccess = false;
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (null == msg) {
                    return false;
                }
                switch (msg.what) {
                    case 7:
                        init(true);
                        break;
                    case 8:
                        fun_switchCamera();
                        break;
                    case 10:
                        updateModeUI(257);
                        break;
                    case 11:
                        finish();
                        break;
                    case 14:
                        closeRTS(9);
                        break;
                    case 17:
                        waitting.setVisibility(View.GONE);
                        break;
                    case 18:
                        waitting.setVisibility(View.VISIBLE);
                        break;
                    case 24:
                        colorG = "R";
                        initOpencvMode(dete_model);
                        if (online) {
                            mRectView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 26:
                        // Any close queued by message 14 is cancelled before the open, so a close
                        // followed by an open never ends closed.
                        mHandler.removeMessages(14);
                        openRTS(5);
                        break;
                    case 27:
                        if (msg.arg1 == 0) {
                            change_fix.setVisibility(View.GONE);
                        } else {
                            change_fix.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 28:
                        // aWait skips exactly one merge request and is then cleared.
                        if (!aWait) {
                            mergeLocationVideo(song);
                        } else {
                            aWait = false;
                        }
                        break;
                    // The stream is restarted only when it is not playing. If it is already
                    // playing, nothing is changed.
                    case 30:
                        if (!isPlaying()) {
                            closeRTS(13);
                            releasePlayer();
                            openRTS(13);
                        }
                        break;
                    case 35:
                        // While panorama capture is armed, channel 4 is set to (byte) -128 once a
                        // second. onVideo disarms it on the first matching frame and sets channel
                        // 4 to (byte) -1. The loop itself keeps re-posting until message 35 is
                        // removed.
                        protocol1.setChannel4((byte) -128);
                        isPanoramaA = true;
                        mHandler.removeMessages(35);
                        mHandler.sendEmptyMessageDelayed(35, 1000);
                        break;
                    case 83:
                        switch (msg.arg1) {
                            case 1:
                                final String downloadPath = (String) msg.obj;
                                VideoCapture.downloadSuccess = true;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        spotNumber++;
                                        String fileName = AppUtils.getLocalPhotoName("dl");
                                        String outPath = AppUtils.getCameraPath() + File.separator + fileName;
                                        Bitmap downloadBitmap = BitmapFactory.decodeFile(downloadPath);
                                        Bitmap dscDataBmp;
                                        float rVideoScale ;
                                        rVideoScale = videoScale;
                                        // The crop follows the preview's current pan, angle and
                                        // scale. The front camera uses the picture size, and any
                                        // other camera uses 1280 × 720.
                                        if (isFrontCamera) {
                                            dscDataBmp = BitmapUtil.adjustBitmapSizeByC(downloadBitmap,
                                                    pictureWidth,
                                                    pictureHeight, -pivotoldX,
                                                    -pivotoldY, (int) videoAngle, rVideoScale, null, false);
                                        } else {
                                            dscDataBmp = BitmapUtil.adjustBitmapSizeByC(downloadBitmap, 1280,
                                                    720, -pivotoldX, -pivotoldY, (int) videoAngle, rVideoScale, null, false);
                                        }
                                        // Only when the JPEG write succeeds (quality 88) are the
                                        // leftover mpeg and media files removed. The downloaded
                                        // source file is deleted whether or not the write
                                        // succeeds.
                                        if (AppUtils.bitmapToFile(dscDataBmp, outPath, 88)) {
                                            if (savePathOfmpeg != null && !savePathOfmpeg.isEmpty() && !savePathOfmpeg.equals("")) {
                                                File oldMpegFile = new File(savePathOfmpeg);
                                                if (oldMpegFile.exists()) {
                                                    FileUtil.deleteFileWithPath(savePathOfmpeg);
                                                    FileUtil.deleteVideoInAlbum(HDManualCtrlActivity.this, savePathOfmpeg, false);
                                                    savePathOfmpeg = "";
                                                }
                                            }
                                            if (savePathOfMedia != null && !savePathOfMedia.isEmpty() && !savePathOfMedia.equals("")) {
                                                File oldMediaFile = new File(savePathOfMedia);
                                                if (oldMediaFile.exists()) {
                                                    FileUtil.deleteFileWithPath(savePathOfMedia);
                                                    FileUtil.deleteVideoInAlbum(HDManualCtrlActivity.this, savePathOfMedia, false);
                                                    savePathOfMedia = "";
                                                }
                                            }
                                        }
                                        // Lowering the count re-enables PHOTO_CTRL downloads.
                                        // Later downloads then tick at 200 ms instead of 750 ms.
                                        spotNumber--;
                                        downloadSpeed = 200;
                                        File fileSave = new File(outPath);
                                        FileUtil.notifyUpdate(HDManualCtrlActivity.this, fileSave, "image/jpeg");
                                        FileUtil.deleteFileWithPath(downloadPath);
                                        if (downloadBitmap != null && !downloadBitmap.isRecycled()) {
                                            downloadBitmap.recycle();
                                        }
                                        if (dscDataBmp != null && !dscDataBmp.isRecycled()) {
                                            dscDataBmp.recycle();
                                        }
                                    }
                                }).start();
                                break;
                            default:
                                break;
                        }
                        break;
                    case 2560:
                        boolean record = false;
                        if (MainApplication.getApplication().isSdcardExist()) {
                            switch (recordStatus) {
                                // Falls through on purpose. State 2 sends tryToRecordVideo(true)
                                // and state 1 sends tryToRecordVideo(false). Any other state sends
                                // nothing to the device, but the local recording below still
                                // toggles.
                                case 2:
                                    record = true;
                                case 1:
                                    ClientManager.getClient().tryToRecordVideo(record, sendResponse);
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (isPlaying()) {
                            Dbug.e("aaaa","takevideo 1");
                            if (isRecordPrepared)
                            {
                                Dbug.e("HDManualCtrlActivityTAG","takevideo stop");
                                stopLocalRecording();
                            }
                            else
                            {
                                Dbug.e("HDManualCtrlActivityTAG","takevideo start");
                                startLocalRecording();
                            }
                        }
                        break;
                    case 2561:
                        // The device is asked for a photo, and isCapturePrepared makes the next
                        // onVideo frame a local capture too. When nothing is playing, the failure
                        // toast is suppressed while a resolution change is in progress.
                        takePho = true;
                        ToastUtils.show("Taking...");
                        if (isPlaying()) {
                            ClientManager.getClient().tryToTakePhoto(new SendResponse() {
                                @Override
                                public void onResponse(Integer error) {
                                    if (error != 1) {
                                        Dbug.i("123456", "tryToTakePhoto - failed");
                                        return;
                                    }
                                    Dbug.i("123456", "tryToTakePhoto - success :" + ClientManager.getClient().isConnected());
                                }
                            });
                            Dbug.i("123456", "handleMessage: tryToTakePhoto");
                            isCapturePrepared = true;
                            initVideoC();
                        } else {
                            if (!isAdjustResolution) {
                                Dbug.i("HDManualCtrlActivityTAG", "error");
                                ToastUtils.show(R.string.take_photo_failed);
                            }
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        chooseFix = false;
        i = 0;
        j = 0;
        isSentOpenRtsCmd = true;
        // Video and audio ports are kept in pairs.
        vPort = new int[]{6666, 6668};
        aPort = new int[]{1234, 1236};
        b_createSeocket = false;
        // Holds at most 500 frames. Producers call add(), which throws IllegalStateException once
        // 500 are waiting, so the save or scale loop has to drain it while recording.
        mBufList = new LinkedBlockingQueue<>(500);
        type_video = -1;
        Recording = false;
        isNeedZoomImg = false;
        runnable_save_video = new Runnable() {
            @Override
            public void run() {
                Recording = true;
                while (Recording) {
                    if(!isRecordPrepared){
                        while (!mBufList.isEmpty()) {
                            // A missing writer ends the save loop and throws away everything still
                            // queued, because those frames have nowhere to go.
                            if (mRecordVideo == null) {
                                Recording = false;
                                mBufList.clear();
                                break;
                            }
                            // With exactly two frames left, the loop pauses 150 ms before writing.
                            // After recording stops, the queue is drained to empty, and only then
                            // does message 25 close and null the writer.
                            if (mBufList.size()==2)
                            {
                                SystemClock.sleep(150);
                            }
                            byte[] poll = mBufList.poll();
                            if (!mRecordVideo.write(type_video, poll)) {
                                Dbug.e("HDManualCtrlActivityTAG", "Write video failed11");
                            }

                        }
                        Recording = false;
                        workHandler.sendEmptyMessage(25);
                    }else {
                        Dbug.i("123456", "save_: ");
                        // While recording, frames are written only in batches of 30. Fewer than 30
                        // queued frames wait for the 450 ms sleep below, so up to 29 frames can
                        // lag behind.
                        if (!mBufList.isEmpty()&&mBufList.size()>=30) {
                            for(int i=0;i<30;i++) {
                                if (mRecordVideo != null){
                                    Dbug.i("123456", "save_video: "+mBufList.size());
                                    if(!mRecordVideo.write(type_video, mBufList.poll()))
                                        Dbug.e("HDManualCtrlActivityTAG", "Write video failed33");
                                }
                            }
                        }
                    }
                    if (mBufList.size() < 30) {
                        try {
                            SystemClock.sleep(450);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        bitmapOptions = new BitmapFactory.Options();
        runnable_scale_video = new Runnable() {
            @Override
            public void run() {
                Recording1 = true;
                mPaint2 = new Paint();
                mPaint2.setFilterBitmap(true);
                mPaint2.setDither(true);
                mPaint2.setAntiAlias(true);
                bitmapOptions = new BitmapFactory.Options();
                bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                bitmapOptions.inPurgeable = true;
                while (Recording1) {
                    if (isRecordPrepared) {
                        if (!mBufList.isEmpty()) {
                            Dbug.i("tteesstt", "mBufList0:"+mBufList.size());
                            Mat mat = new Mat();
                            byte[] src = mBufList.poll();
                            // Each queued JPEG is decoded, redrawn at videoWidth × videoHeight
                            // (1280 × 720 by default), and handed to the encoder as an OpenCV Mat.
                            // The intermediate bitmap is recycled at once.
                            Bitmap psrc = BitmapUtil.adjustPhotoRotationByC(BitmapFactory.decodeByteArray(src, 0, src.length, bitmapOptions),
                                    videoWidth, videoHeight, 0, 0, -1, -1, 0, 1.0f, mPaint2, false);
                            Utils.bitmapToMat(psrc, mat);
                            avcCodec.MATQueue.add(mat);
                            psrc.recycle();
                            System.gc();
                        }
                        // While recording, this loop spins without sleeping even when the queue is
                        // empty. It ends only after recording stops and the remaining frames have
                        // been converted.
                        continue;
                    }
                    while (!mBufList.isEmpty()){
                        Dbug.i("tteesstt", "mBufList1:"+mBufList.size());
                        Mat mat = new Mat();
                        byte[] src = mBufList.poll();
                        Bitmap psrc = BitmapUtil.adjustPhotoRotationByC(BitmapFactory.decodeByteArray(src, 0, src.length, bitmapOptions),
                                videoWidth, videoHeight, 0, 0, -1, -1, 0, 1.0f, mPaint2, false);
                        Utils.bitmapToMat(psrc, mat);
                        avcCodec.MATQueue.add(mat);
                        psrc.recycle();
                        System.gc();
                    }
                    Recording1 = false;
                }
            }
        };
        mIActionListener = new IActionListener<StreamInfo>() {
            @Override
            public void onSuccess(StreamInfo plen) {
                if (plen == null) {
                    return;
                }
                if (null != mRecordVideo) {
                    // Frames are queued only while a writer exists. Nothing is buffered before
                    // recording starts.
                    mBufList.add(plen.getData());
                }
            }

            @Override
            public void onError(int cmd, String msg) {

            }
        };
        mFirst = true;
        lastFrame = -1L;
        timeR = 0;
        udpMode = false;
        realtimePlayerListener = new OnRealTimeListener() {

            @Override
            public void onVideo(int mark,int channel, byte data[], long sequence, long timestamp) {
                // Panorama capture fires on the first frame that checkFrameType reports as 41377,
                // or on any frame in JPEG mode. It then disarms itself and hands its own copy of
                // the bytes to a separate thread.
                if(isPanoramaA && (AppUtils.checkFrameType(data)==41377||MainApplication.getApplication().getJPEG())){
                    if(MainApplication.getApplication().getJPEG()){

                    }
                    final byte[] arr_pic = new byte[data.length];
                    System.arraycopy(data, 0, arr_pic, 0, data.length);
                    isPanoramaA = false;
                    protocol1.setChannel4((byte) -1);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if(mVideoCapture!=null)  mVideoCapture.capture(arr_pic,true);
                            else ToastUtils.show(R.string.error);
                        }
                    }).start();
                }
                // In rotate mode only angle and scale are applied. Otherwise the pan is applied at
                // two thirds with no rotation, so pivotoldX 30 gives -20.
                if(isRotate) {
                    mStreamView1.setRS(videoAngle,videoScale,0,0);
                } else {
                    mStreamView1.setRS(0,videoScale,-pivotoldX*2/3,-pivotoldY*2/3);
                }

                Dbug.i("12345", "onVideo: " + data.length);
                // Sizing happens once, from the first JPEG frame. If that frame does not decode,
                // mFirst is already false and the sizes are never taken.
                if (mFirst && MainApplication.getApplication().getJPEG()) {
                    mFirst = false;
                    mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, mOptions);
                    if (mBitmap == null) {
                        return;
                    }
                    int picWidth, picHeight;
                    picWidth = mBitmap.getWidth();
                    picHeight = mBitmap.getHeight();
                    mWidthRatio = MainApplication.screenWidth / (picWidth + 0.0f);
                    mHeightRatio = MainApplication.screenHeight / (picHeight + 0.0f);
                    mMat = new Mat(picHeight, picWidth, CvType.CV_8UC4);
                    mMatGray = new Mat(picHeight, picWidth, CvType.CV_8UC1);
                }
                if ((mDetectionHand || mDetectionFace)) {
                    if (MainApplication.getApplication().getJPEG()) {
                        mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, mOptions);
                    } else {
                        // A 41377 frame throws away the queued frames. With MediaCodec, the first
                        // such frame starts the decoder, and later ones clear the decoder's
                        // pending frames before being added.
                        if(AppUtils.checkFrameType(data)==41377)
                        {
                            mH264List.clear();
                            if(MainApplication.useMediacodec)
                            {
                                if (bFirstFrame_video) {
                                    bFirstFrame_video = false;
                                    try {
                                        mAvcDecoder.addFrame(data);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    mAvcDecoder.startMediaCodec();
                                }else{
                                    mAvcDecoder.clearFrameList();
                                    try {
                                        mAvcDecoder.addFrame(data);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }else{
                            // Cleared once it holds more than 20 frames, so the size peaks at 21
                            // before the next add. The capacity is 25, and add() on a full
                            // LinkedBlockingQueue throws IllegalStateException, so this cap has to
                            // stay below 25.
                            if(mH264List.size()>20)
                            {
                                mH264List.clear();
                            }
                            // Other frames reach the decoder only after it has been started by a
                            // 41377 frame.
                            if (MainApplication.useMediacodec && !bFirstFrame_video) {
                                try {
                                    mAvcDecoder.addFrame(data);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                        if(!MainApplication.useMediacodec)
                            mH264List.add(data);
                    }

                }
                if (isRecordPrepared) {
                    type_video = mark;
                    // Frames are queued for the save path only when recordSrcData is set. With
                    // isNeedZoomImg they go through the zoom path instead of straight into
                    // mBufList.
                    if (recordSrcData) {
                        if(isNeedZoomImg)
                        {
                            StreamInfo plen = new StreamInfo();
                            plen.setData(data);
                            plen.setType(2);
                            addZoomData(plen);
                        }else{
                            mBufList.add(data);
                        }
                    }
                }
                if (isCapturePrepared) {
                    // JPEG frames are saved directly and the request is cleared. Other formats are
                    // captured only when the view is not fixed, each with its own copy of the
                    // bytes.
                    if (MainApplication.getApplication().getJPEG()) {
                        isCapturePrepared = false;
                        final byte[] arr = new byte[data.length];
                        System.arraycopy(data, 0, arr, 0, data.length);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                savePictureJPEG(arr);
                            }
                        }).start();
                    } else if (!isFix) {
                        final byte[] arr = new byte[data.length];
                        System.arraycopy(data, 0, arr, 0, data.length);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if(mVideoCapture!=null)
                                    mVideoCapture.capture(arr,true);
                            }
                        }).start();
                    }
                }


            }

            @Override
            public void onAudio(int mark,int channel, byte[] data, long sequence, long timestamp) {
                // Audio bypasses the queue and goes straight to the writer, only while recording.
                if (mRecordVideo != null && isRecordPrepared) {
                    if (mRecordVideo.write(mark, data)) {
                    } else {
                        Dbug.e("HDManualCtrlActivityTAG", "Write audio failed");
                    }
                }
            }

            @Override
            public void onStateChanged(int state) {
                Dbug.e("HDManualCtrlActivityTAG", "onStateChanged:state=" + state);
                if (state == 5) {
                    stopLocalRecording();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (!isOnPause) {
                    if (code==0){
                        ToastUtils.show("Player has a error, message : " + message);
                    }

                    if (udpMode) {
                        // In UDP mode, a player error reopens the stream 100 ms later, at most
                        // four times (timeR 0 to 3). net_connect and openrts reset the count.
                        if (timeR < 4) {
                            if (mHandler != null) {
                                mHandler.removeMessages(26);
                                mHandler.sendEmptyMessageDelayed(26, 100);
                            }
                        }
                        timeR++;

                    }
                }
            }
        };
        // 921600 is 1280 × 720. Each chroma plane is a quarter of that, 230400 bytes.
        w_h = 921600;
        pY = new byte[w_h];
        pU = new byte[w_h / 4];
        pV = new byte[w_h / 4];
        frameRateTime = 40;
        downTIme = 0;
        totalTimeD = 10;
        downloadSpeed = 750;
        downloadRunnable = new Runnable() {
            @Override
            public void run() {
                downTIme++;
                // After totalTimeD ticks, the bar hides and the thumbnail is cleared. Until then
                // it re-posts itself every downloadSpeed ms.
                if (downTIme >= totalTimeD) {
                    mHandler.removeCallbacks(downloadRunnable);
                    download_progress.setVisibility(View.GONE);
                    ToastUtils.show(R.string.savesuccess);
                    mHandler.removeCallbacks(thumRunnable);
                    mHandler.post(thumRunnable);
                } else {
                    download_progress.setProgress(downTIme);
                    mHandler.postDelayed(downloadRunnable, downloadSpeed);
                }
            }
        };
        iMediaController = new IMediaController() {

            @Override
            public void hide() {
            }

            @Override
            public boolean isShowing() {
                return true;
            }

            @Override
            public void setAnchorView(View view) {
            }

            @Override
            public void setEnabled(boolean enabled) {
                Dbug.i("HDManualCtrlActivityTAG", "setEnabled : " + enabled);
                // The loading spinner hides at once. The view swap waits 100 ms. VR shows both
                // views, and the normal mode hides the VR view and its render surface.
                if (enabled) {
                    if (null != mLoadingView && mLoadingView.getVisibility() != View.GONE) {
                        mLoadingView.setVisibility(View.GONE);
                    }
                    if (null != mHandler) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isVr) {
                                    mStreamView1.setAspectRatio(3);
                                    mStreamView.setVisibility(View.GONE);
                                    mStreamView.getRenderView().getView().setVisibility(View.GONE);
                                } else {
                                    mStreamView1.setAspectRatio(0);
                                    mStreamView.setVisibility(View.VISIBLE);
                                    mStreamView.getRenderView().getView().setVisibility(View.VISIBLE);
                                }
                                mStreamView.setAspectRatio(0);
                                mStreamView1.invalidate();
                                mStreamView.invalidate();
                            }
                        }, 100);
                    }
                }
            }

            @Override
            public void setMediaPlayer(MediaController.MediaPlayerControl player) {
            }

            @Override
            public void show(int timeout) {
            }

            @Override
            public void show() {
            }

            @Override
            public void showOnce(View view) {
            }
        };
        rudderLessX = 0.0f;
        rudderLessY = 0.0f;
        recTimeThread = new Runnable() {
            @Override
            public void run() {
                // The shown time is the count before the increment, so the first tick shows 0. It
                // re-posts every second until removed.
                String time = Common.intToTime(secondCount++);
                tvRecTime.setText(time);
                hRecTime.postDelayed(recTimeThread, 1000);
            }
        };
        recFlagThread = new Runnable() {
            @Override
            public void run() {
                // The record flag toggles every 300 ms, giving a 600 ms blink cycle.
                if (isFlagShow) {
                    record_flag.setBackgroundResource(0);
                } else {
                    record_flag.setBackgroundResource(R.mipmap.time_stamp);
                }
                isFlagShow = !isFlagShow;
                hRecFlag.postDelayed(recFlagThread, 300);
            }
        };
        isOnPause = false;
        isVr = false;
        followFaceMode = false;
        palmVideo = false;
        followPalm = false;
        isVga = false;
        isRev = true;
        menuShow = false;
        canLand = false;
        flyMode = true;
        isFrontCamera = true;
        isFix = false;
        isRoker = false;
        isRecording = false;
        speed = 0;
        isSpeed = 0;
        trim1CB = new MicroTrimView.ICallBack() {
            @Override
            public void onClickButton(int pos) {
                // In right-hand mode the two trims swap roles. This button then stores and sets
                // trim 2 instead of trim 1. commit() writes synchronously before the protocol
                // values change.
                if (issave) {
                    if (rightmode) {
                        editor.putInt("trim2", pos);
                    } else {
                        editor.putInt("trim1", pos);
                    }
                    editor.commit();
                }

                if (rightmode) {
                    protocol1.setTrim2(pos);
                    protocolHuiYuan.setTrim2(pos);
                } else {
                    protocol1.setTrim1(pos);
                    protocolHuiYuan.setTrim1(pos);
                }
            }
        };
        trim2CB = new MicroTrimView.ICallBack() {
            @Override
            public void onClickButton(int pos) {
                // This is the mirror of the callback above. Right-hand mode maps this button to
                // trim 1.
                if (issave) {
                    if (rightmode) {
                        editor.putInt("trim1", pos);
                    } else {
                        editor.putInt("trim2", pos);
                    }
                    editor.commit();
                }

                if (rightmode) {
                    protocol1.setTrim1(pos);
                    protocolHuiYuan.setTrim1(pos);
                } else {
                    protocol1.setTrim2(pos);
                    protocolHuiYuan.setTrim2(pos);
                }
            }
        };
        trim3CB = new MicroTrimView.ICallBack() {
            @Override
            public void onClickButton(int pos) {
                if (issave) {
                    editor.putInt("trim4", pos);
                    editor.commit();
                }

                protocol1.setTrim4(pos);
                protocolHuiYuan.setTrim4(pos);
            }
        };
        trim4CB = new MicroTrimView.ICallBack() {
            @Override
            public void onClickButton(int pos) {
                if (issave) {
                    editor.putInt("trim4", pos);
                    editor.commit();
                }
                protocol1.setTrim4(pos);
                protocolHuiYuan.setTrim4(pos);
            }
        };
        isStarted = true;
        connectedS = true;
        lost_net = false;
        KEY_SERVICE_CMD = "service_command";
        booleanConnect = false;
        longPress = false;
        channel1 = -91;
        channel2 = 85;
        classicalSend = true;
        selectedList = new ArrayList<>();
        isPanorama = false;
        isPanoramaA = false;
        panoN = 0;
        isRotate = false;
        isFilter = false;
        isHided = false;
        isMVMode = false;
        isShowPtz = false;
        isFGpsVisiable = false;
        firstRotate = true;
        takePho = true;
        iGpsListener = new IGpsListener() {
            @Override
            public void onGpsResult(byte[] bp) {
                Dbug.i("遥控信号", Protocol1.toHex(bp));
                // In 0x5A frames byte 4 is the command, so bp must hold at least 5 bytes. Values 2
                // and 4 each act only in the matching recording state, so repeats do not toggle
                // the recording.
                if (bp[0] == (byte) 0x5A) {
                    if (bp[4] == 1) {
                        takePhoto(null);
                    } else if (bp[4] == 2) {
                        if (!isRecordPrepared) {
                            takeVideo(null);
                        }
                    } else if (bp[4] == 4) {
                        if (isRecordPrepared) {
                            takeVideo(null);
                        }
                    }
                }
                // In 0x66 frames byte 2 is the command. Value 2 toggles recording whatever the
                // current state.
                if (bp[0] == (byte) 0x66) {
                    if (bp[2] == 1) {
                        takePhoto(null);
                    } else if (bp[2] == 2) {
                        takeVideo(null);
                    }
                }
            }

            @Override
            public void onError(int state, String error) {

            }
        };
    }
}
