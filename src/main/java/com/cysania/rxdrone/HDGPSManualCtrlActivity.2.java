package com.cysania.rxdrone;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.SensorEventListener;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.Util.DeviceThumbHelper;
import com.Util.FileUtil;
import com.Util.FlightInfo;
import com.Util.GpsUtil;
import com.Util.json.JSonManager;
import com.fh.beans.StreamInfo;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.BitmapUtil;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.util.BufChangeHex;
import com.fh.util.ClientManager;
import com.fh.util.Common;
import com.fh.util.Dbug;
import com.fh.util.Protocol1;
import com.fh.util.ProtocolOfGPS;
import com.fh.util.ProtocolOfQuanzhi;
import com.fh.util.ThumbLoader;
import com.fh.util.ToastUtils;
import com.cysania.adapter.OnThumbResultCallback;
import com.cysania.bean.FileInfo;
import com.cysania.dialog.TipDialog;
import com.cysania.widget.AvcDecoder;
import com.cysania.widget.AvcEncoder;
import com.cysania.widget.IjkVideoView;
import com.cysania.widget.MicroTrimView;
import com.cysania.widget.MyCountTimer;
import com.cysania.widget.MyProgressBar;
import com.cysania.widget.RectView;
import com.cysania.widget.RxMapView;
import com.cysania.widget.media.IMediaController;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.player.OnRealTimeListener;
import com.jieli.lib.dv.control.player.RealtimeStream;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.lib.dv.control.utils.Code;
import com.jieli.lib.stream.udp.IActionListener;
import com.task.DeviceMediaListTask;
import com.task.IGpsListener;
import com.task.UDPClientGPS;
import com.task.VideoCapture;
import com.task.VideoRecord;
import com.daldanex.adapter.DeviceMediaThumbAdapter;
import com.daldanex.bean.Song;
import com.daldanex.utils.VideoManager;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * Manual flight-control screen. It shows the camera stream, sends stick and follow data to the
 * flight controller through clientGPS, and shows the telemetry that comes back. It also handles
 * photo, recording and detection.
 */
public class HDGPSManualCtrlActivity extends AppCompatActivity implements SensorEventListener, IConstant, IActions, VideoManager.Callback {
    public static MainApplication mApplication;
    private boolean Recording1;
    private AvcEncoder avcCodec;
    private Bitmap bmp;
    @Bind(R.id.btn_satellite)
    RelativeLayout btn_satellite;
    @Bind(R.id.btn_voltage)
    RelativeLayout btn_voltage;
    @Bind(R.id.con_calibration_gps)
    ImageView calibration;
    @Bind(R.id.change_fix)
    Button change_fix;
    private UDPClientGPS clientGPS;
    @Bind(R.id.con_pip_gps)
    ImageView con_fix;
    @Bind(R.id.con_follow_gps)
    ImageView con_follow_gps;
    @Bind(R.id.con_land)
    ImageView con_land;
    @Bind(R.id.con_lock)
    ImageView con_lock;
    @Bind(R.id.con_return)
    ImageView con_return;
    private int degreeSelf;
    private MyProgressBar download_progress;         //下载进度条
    private SharedPreferences.Editor editor;
    @Bind(R.id.gesture_thum)
    ImageView gesture_thum;//图片预览
    @Bind(R.id.gps_follow)
    ImageView gps_follow;
    private Handler hRecFlag;             //录像闪烁计时Handler
    private Handler hRecTime;             //录像计时Handler
    private boolean isFlagShow;
    private boolean isProjection;
    private boolean issave;
    private DeviceMediaThumbAdapter mAdapter; //设备列表数据适配器
    private AvcDecoder mAvcDecoder;
    private Bitmap mBitmap;
    private DeviceThumbHelper mDeviceThumbHelper;
    private float mHeightRatio;
    @Bind(R.id.ctrl_progressbar)
    ProgressBar mLoadingView;
    RxMapView mMapView;
    private Mat mMat;
    private Mat mMatGray;
    private BitmapFactory.Options mOptions;
    private Paint mPaint2;
    private RealtimeStream mRealtimeStream;
    private VideoRecord mRecordVideo;
    private RectView mRectView;
    public IjkVideoView mStreamView;
    public IjkVideoView mStreamView1;
    private VideoCapture mVideoCapture;
    private float mWidthRatio;
    private boolean online;
    private int recordStatus;
    @Bind(R.id.record_flag)
    ImageView record_flag;
    private int revstate;
    private boolean rightmode;
    @Bind(R.id.con_roll)
    ImageView rollView;
    private double rotationSpeed;
    private float scaleSelf;
    private Handler sendHandler;
    private SendResponse sendResponse;
    Song song;
    @Bind(R.id.con_vga_gps)
    ImageView switchCamera;
    @Bind(R.id.con_takephoto)
    ImageView takephoto;
    @Bind(R.id.con_video)
    ImageView takevideo;
    @Bind(R.id.text_altitude_h)
    TextView text_altitudeH;
    @Bind(R.id.text_angle)
    TextView text_angle;
    @Bind(R.id.text_distance)
    TextView text_distance;
    @Bind(R.id.text_gps_mode)
    TextView text_gps_mode;
    @Bind(R.id.text_p)
    TextView text_p;
    @Bind(R.id.text_r)
    TextView text_r;
    @Bind(R.id.text_s)
    TextView text_s;
    @Bind(R.id.text_satelite)
    TextView text_satelite;           //卫星个数
    @Bind(R.id.text_v)
    TextView text_v;
    @Bind(R.id.text_velocity_v)
    TextView text_velocityV;
    @Bind(R.id.text_voltage)
    TextView text_voltage;              //电量
    private List<FileInfo> totalList;
    @Bind(R.id.tvRecTime)
    TextView tvRecTime;
    @Bind(R.id.hd_con_time)
    ImageView tv_time;
    @Bind(R.id.waitting)
    TextView waitting;
    private Handler workHandler;
    private boolean canRecord = true;
    private String savePathOfmpeg = "";    //录像保存路径
    private String savePathOfMedia = "";    //录像保存路径
    private int pictureWidth; //Wi-Fi模块获取图像，原始大小(拍照)
    private int pictureHeight;
    private int videoWidth;
    private int videoHeight;
    private int dataWidth; //视频数据原始大小
    private int dataHeight;
    private int rollGps;
    private int pitchGps;
    private int yawGps;
    private int gpsPlaneAngle;
    private int gpsPlaneAngleOld;
    private boolean panoOut;
    private boolean panoTake;
    private int flightBitGps1;//起降
    private int flightBitGps1_last;
    private int flightBitGps2;//飞行模式
    private int flightBitGps2_last;
    private int distanceGps;
    private int speedGpsH;
    private int heigthGps;//高度
    private int speedGpsV;//飞行速度
    private int satelliteGpsNum;//卫星数
    private byte locationGpsBit;
    private int batteryGpsNum;
    private int mLat;
    private int mLon;
    private Double lastX;
    private boolean aWait;
    public int MAX_VID_DURATION;         //最长录制时间
    boolean selectedMusic;
    private boolean isKKDete;
    private int mCount;
    private int secondCount;
    private final int face_model;//人脸模式
    private final int body_model;//人体模式
    private int dete_model;
    private final int plam_model;//手势模式
    private boolean hasFix;
    private Protocol1 protocol1;
    private ProtocolOfQuanzhi protocolHuiYuan;
    private ProtocolOfGPS protocolGps;
    private boolean flightFirst;
    private int flightC;
    private boolean startedFlight;
    private boolean mFirst;
    private long lastFrame;
    private int timeR;
    private boolean udpMode;
    private OnRealTimeListener realtimePlayerListener;
    int w_h;
    byte[] pY;
    byte[] pU;
    byte[] pV;
    private int frameRateTime;
    int downTIme;
    int totalTimeD;
    private int downloadSpeed;
    Runnable downloadRunnable;
    private IMediaController iMediaController;
    private float rudderLessX;
    private float rudderLessY;
    private Runnable recTimeThread;
    Runnable recFlagThread;
    private boolean isOnPause;
    private boolean isVr;
    private boolean followFaceMode;
    private boolean palmVideo;
    private boolean followPalm;
    private boolean isVga;
    private boolean isRev;
    private boolean menuShow;
    boolean canLand;
    private boolean flyMode;
    private boolean isFrontCamera;
    private boolean isFix;
    private boolean isRoker;
    private boolean isRecording;
    private int speed;
    private int isSpeed;
    private MicroTrimView.ICallBack trim1CB;
    private MicroTrimView.ICallBack trim2CB;
    private MicroTrimView.ICallBack trim3CB;
    private MicroTrimView.ICallBack trim4CB;
    private boolean isStarted;
    private boolean connectedS;
    String KEY_SERVICE_CMD;
    private boolean booleanConnect;
    private boolean longPress;
    private byte channel1;
    private byte channel2;
    private boolean classicalSend;
    private List<FileInfo> selectedList;
    private boolean isPanorama;
    private boolean isPanoramaA;
    private int panoN;
    private boolean isRotate;
    private boolean isFilter;
    private boolean isHided;
    private boolean isMVMode;
    private boolean isShowPtz;
    private boolean isDraw;
    private boolean isFGpsVisiable;
    private boolean baiduFollowMode;
    private boolean isMapBig;
    private boolean isBodyDete;
    private boolean isFaceDete;
    private boolean isGpsFollow;
    private boolean isGpsUsable;
    private boolean isGpsReturnHome;
    private boolean isGpsXuan;
    private boolean arm;
    private boolean isPanoramA;
    boolean firstRotate;
    boolean takePho;
    private IGpsListener iGpsListener;
    private boolean isTime;
    private int choosekButton;
    private boolean isRecordingFileFinished;
    private OnThumbResultCallback onThumbResultCallback;
    private ThumbLoader.OnDownloadListener onDownloadListener;

    public HDGPSManualCtrlActivity() {
        pictureWidth = MainApplication.PICTURE_WIDTH;
        pictureHeight = MainApplication.PICTURE_HEIGHT;
        videoWidth = 1280;
        videoHeight = 720;
        dataWidth = 1280;
        dataHeight = 720;
        rollGps = 0;
        pitchGps = 0;
        yawGps = 0;
        gpsPlaneAngle = 0;
        gpsPlaneAngleOld = 0;
        panoOut = false;
        panoTake = false;
        flightBitGps1 = 0;
        flightBitGps1_last = 0;
        flightBitGps2 = 0;
        flightBitGps2_last = 0;
        distanceGps = 0;
        speedGpsH = 0;
        heigthGps = 0;
        speedGpsV = 0;
        satelliteGpsNum = 0;
        locationGpsBit = 0;
        batteryGpsNum = -1;
        mLat = 0;
        mLon = 0;
        lastX = 0.0;
        aWait = false;
        MAX_VID_DURATION = 0;
        selectedMusic = false;
        isKKDete = true;
        mCount = 0;
        secondCount = 0;
        face_model = 0x01;
        body_model = 0x02;
        dete_model = face_model;//默认人脸模式
        plam_model = 0x04;
        hasFix = false;
        protocol1 = new Protocol1();
        protocolHuiYuan = new ProtocolOfQuanzhi();
        protocolGps = new ProtocolOfGPS();
        flightFirst = true;
        flightC = 0;
        flightInfo0 = new FlightInfo();
        startedFlight = false;
        startedFlightTime = 0L;
        isManual = true;
        followFlag = false;
        languageMode = 1;
        isIJKPlayerOpen = false;
        mCameraType = 1;
        isRecordPrepared = false;
        recordSrcData = false;
        isCapturePrepared = false;
        i_wifi_code = -1;
        scaleWidth = 1f;
        scaleWidthOld = 1f;
        filterNumber = 0;
        splitNumber = 0;
        videoScale = 1.0f;
        videoAngle = 0;
        spotNumber = 0;
        waitTime = 5000;
        awaitTime = 500;
        //摇杆数据发送定时器
        rcRunnable = new Runnable() {
            @Override
            public void run() {
                // Rocker sender. Every 20 ms, about 50 times a second, it hands the GPS client
                // either a follow target or the four stick channels. Nothing is sent while
                // clientGPS is null, but the loop keeps running.
                if (null != clientGPS) {
                    if (isGpsFollow) {
                        GpsUtil.LocateInfo linfo = mMapView.getCurrentWGS84();
                        // Coordinates go out as degrees times 10^7, truncated: 22.5431234 becomes
                        // 225431234. Even 180 degrees (1.8e9) fits below Integer.MAX_VALUE.
                        int lat = (int) (linfo.getLatitude() * 10000000);
                        int lon = (int) (linfo.getLongitude() * 10000000);
                        protocolGps.sendFollow(lat, lon);
                        clientGPS.setRockerData(protocolGps.packageGpsLMessage());
                    } else {
                        // Channels are copied from protocol1 on every tick, so anything written to
                        // protocol1 goes out within 20 ms.
                        protocolGps.setChannel1(protocol1.getChannel1());
                        protocolGps.setChannel2(protocol1.getChannel2());
                        protocolGps.setChannel3(protocol1.getChannel3());
                        protocolGps.setChannel4(protocol1.getChannel4());
                        clientGPS.setRockerData(protocolGps.packagingRocker());
                    }
                }
                // Removing before posting keeps a single pending copy, so an extra run() call does
                // not double the send rate.
                sendHandler.removeCallbacks(rcRunnable);
                sendHandler.postDelayed(rcRunnable, 20);
            }
        };
        //摇杆复位
        holdRunnable = new Runnable() {

            @Override
            public void run() {
                // Releases the stick flags and restores the speed setting. speed + 1 is applied
                // only when it lands in 0..2, that is for speed -1, 0 or 1; any other speed leaves
                // the protocol speed as it was.
                protocol1.clearFlag1();
                protocol1.clearFlag2();
                int sp = speed + 1;
                if ((sp >= 0) && (sp <= 2)) {
                    protocol1.setSpeed(sp);
                }
                protocolHuiYuan.clearFlag1();
                // The icon resets go through mHandler so they run on that handler's thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        calibration.setImageResource(R.drawable.calibra_nomall);
                        rollView.setImageResource(R.mipmap.bg_roll_nomall);
                        con_return.setImageResource(R.mipmap.btn_return_nomall);
                    }
                });
            }
        };
        //手势拍照消失控件线程
        thumRunnable = new Runnable() {
            @Override
            public void run() {
                // The image is cleared from the view before the bitmap is recycled, so the view no
                // longer refers to a recycled bitmap.
                gesture_thum.setImageBitmap(null);
                gesture_thum.setVisibility(View.GONE);
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                    bmp = null;
                    System.gc();
                }
            }
        };
        rotationSense = true;
        scaleSense = false;
        // 画面旋转缩放动画，转满两圈后复位
        xuanRunnable = new Runnable() {

            @Override
            public void run() {
                // Each 40 ms tick turns by 2 + 2 * rotationSpeed degrees, with the direction set
                // by rotationSense. It also zooms 0.05 in or out, bouncing between about 0.1 and
                // 1.3. At +/-720 degrees (two full turns) it stops and resets angle and scale.
                // With rotationSpeed 0 that takes 360 ticks, about 14.4 s.
                if (rotationSense) {
                    degreeSelf = (int) (degreeSelf + 2 + rotationSpeed * 2);
                } else {
                    degreeSelf = (int) (degreeSelf - 2 - rotationSpeed * 2);
                }
                if (-720 < degreeSelf && degreeSelf < 720) {
                    if (scaleSelf < 0.1) {
                        scaleSense = true;
                    } else if (scaleSelf > 1.3) {
                        scaleSense = false;
                    }
                    if (scaleSense) {
                        scaleSelf += 0.05;
                    } else {
                        scaleSelf -= 0.05;
                    }
                    setScaleOfIjk(scaleSelf);
                    mStreamView1.setRotation(degreeSelf);
                    // videoAngle mirrors the preview angle because onVideo and the photo
                    // post-processing in message 83 reuse it.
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
        isRegistered = false;
        handlerCallback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Message ids overlap with mHandler's (7, 8, 10, 11, 14, 26), but some are handled
                // only here: 2, 19 to 23, 25, 34, 36, 241, 2562 and 2564.
                if (message != null) {
                    switch (message.what) {
                        case 2:
                            if (mApplication != null) mApplication.CloseSocket();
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
                        case 14:
                            closeRTS(9);
                            break;
                        case 19:
                            // 19 sets all four channels to -128 at once; 20 to 23 and 36 set one
                            // channel each.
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
                            // 25 is sent by the writer thread once the queue is drained. The
                            // recorder is closed here, and the field is cleared so later frames
                            // are no longer queued.
                            if (mRecordVideo != null) {
                                mRecordVideo.close();
                                mRecordVideo = null;
                            }
                            break;
                        case 26:
                            openRTS(5);
                            break;
                        case 34:
                            // 34 re-arms the map touch gate and repeats every 150 ms. A continuing
                            // drag therefore forwards a fresh press point at most about once per
                            // interval, and only when it has moved over 50 px.
                            isDAPoint = true;
                            workHandler.sendEmptyMessageDelayed(34, 150);
                            break;
                        case 36:
                            protocol1.setChannel2((byte) -128);
                            break;
                        case 241:
                            // 241 retries every second while Wi-Fi is up but the client is not
                            // connected. Removing first keeps a single pending retry. Once
                            // connected, initComm runs 100 ms later.
                            if (mApplication.connectedWifi) {
                                wifi_scan();
                                if (!ClientManager.getClient().isConnected()) {
                                    Dbug.i("123456", "RE-MSG_NET_RECONNECT");
                                    Message messag = new Message();
                                    messag.what = 241;
                                    workHandler.removeMessages(241);
                                    workHandler.sendMessageDelayed(messag, 1000);
                                } else {
                                    workHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            initComm();
                                        }
                                    }, 100);
                                }
                            }
                            break;
                        case 2562:
                            // Ends projection on the device once and clears the local flag, so
                            // repeats do nothing.
                            if (isProjection) {
                                ClientManager.getClient().tryToScreenShotTask(false, 0, 0, 0, sendResponse);
                                isProjection = false;
                                if (!isPlaying()) {
                                }
                            }
                            break;
                        case 2564:
                            // The cycle video is saved only while the device is recording
                            // (recordStatus 1).
                            if (recordStatus == 1) {
                                ClientManager.getClient().tryToSaveCycVideo(sendResponse);
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Returning false lets the Handler's own handleMessage run as well.
                return false;
            }
        };
        clickButton = false;
        mDetectionHand = false;
        mDetectionFace = false;
        bFirstFrame_video = true;
        mRefreshData = false;
        m_handleVideoCodec = new int[1];
        out_yuv420Size = new int[1];
        out_width = new int[1];
        out_heigh = new int[1];
        // 1382400 = 1280 * 720 * 3 / 2, one full 1280x720 YUV 4:2:0 frame.
        out_yuv420 = new byte[1382400];
        temp_yuv420 = new byte[1382400];
        onRectTouch = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rectTouch(v, event);
                return true;
            }
        };
        onRudderLTouch = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rudderLTouch(v, event);
                return true;
            }
        };
        onRudderRTouch = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rudderRTouch(v, event);
                return true;
            }
        };
        viewTouch = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                viewTouch(v, event);
                return true;
            }
        };
        isDAPoint = true;
        isDAPointUp = true;
        mapDistanceX = 0;
        mapDistanceY = 0;
        // 地图视图的触屏，移动距离过小时不转发给地图
        gpsLineTouch = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press re-arms the gate. An armed event reaches the map as a press only if it
                // lies more than 50 px from the last forwarded point. The next unarmed event
                // reaches it once as a release. Events in between are consumed (true is returned)
                // but not forwarded.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isDAPoint = true;
                }
                if (isDAPoint) {
                    isDAPoint = false;
                    double getDistance = AppUtils.spacingTwoPoint((int) event.getX(), (int) event.getY(), mapDistanceX, mapDistanceY);
                    if (getDistance > 50) {
                        Dbug.i("gpstest", "getDistance:" + getDistance);
                        isDAPointUp = true;
                        mapDistanceX = (int) event.getX();
                        mapDistanceY = (int) event.getY();
                        event.setAction(MotionEvent.ACTION_DOWN);
                        mMapView.setUpViewEventToMapView(event);
                    }
                } else {
                    if (isDAPointUp) {
                        isDAPointUp = false;
                        event.setAction(MotionEvent.ACTION_UP);
                        mMapView.setUpViewEventToMapView(event);
                    }
                }
                return true;
            }
        };
        downX = 0f;
        downY = 0f;
        resetRotaton = false;
        isCanTouch = false;
        point_num = 0;
        pivotX = 0f;
        pivotY = 0f;
        pivotoldX = 0f;
        pivotoldY = 0f;
        color = "";
        colorG = "R";
        faceBodyThreadExecutor = Executors.newFixedThreadPool(2);
        lastData = "";
        mGestureInfos = new ArrayList<>();
        mRects = new ArrayList<>();
        mRect = new Rect();
        palmRect = new Rect(0, 0, 0, 0);
        candete = true;
        // Holds 25; onVideo clears it above 20.
        mH264List = new LinkedBlockingQueue<>(25);
        decodecRunning = false;
        isTaking = false;
        stopParam = 0f;
        screenMianji = 1497600;
        firstChoose = true;
        firstFollow = true;
        firstCenterW = 0;
        isFirstLoc = true;
        first_init = true;
        onNotifyListener = new OnNotifyListener() {
            @Override
            public void onNotify(NotifyInfo info) {
                String topic = info.getTopic();
                // Keep-alive notifications and those without a topic are ignored.
                if (TextUtils.isEmpty(topic) || "CTP_KEEP_ALIVE".equals(topic)) return;
                // On any error result, a recording state still at 0 becomes 2 and a pending
                // resolution change is abandoned, before the per-error handling. Error results
                // always return here.
                if (info.getErrorType() != 0) {
                    Dbug.e("HDManualCtrlActivityTAG", "NotifyInfo:" + info + ", error:" + Code.getCodeDescription(info.getErrorType()));
                    if (recordStatus == 0) {
                        recordStatus = 2;
                    }
                    if (isAdjustResolution) isAdjustResolution = false;
                    Dbug.i("123456", "onNotify-OnNotifyListener: " + info.toString());
                    switch (info.getErrorType()) {
                        case 6:
                            if (info.getTopic().equals("CLOSE_FIX_RT_STREAM")) {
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
                            Dbug.w("HDManualCtrlActivityTAG", "topic=" + info.getTopic() + ", reason : " + Code.getCodeDescription(info.getErrorType()));
                            break;
                    }
                    return;
                }
                Dbug.e("HDManualCtrlActivityTAG", "topic=" + info);
                // The flip state is read only while a button click is pending. Integer.valueOf
                // throws NumberFormatException if fsd is not numeric.
                if (clickButton && "FLIGHT_FLIP".equals(info.getTopic())) {
                    clickButton = false;
                    String value = (String) info.getParams().get("fsd");
                    if (value != null) {
                        revstate = Integer.valueOf(value);
                        exchangeRev();
                    }
                }
                Dbug.e("HDManualCtrlActivityTAG", "value=" + (String) info.getParams().get("fsd"));
                // 2224 is the default port. OPEN_PULL_RT_STREAM switches to 2225, and isFront
                // below is decided by the port alone.
                int port = 2224;
                // 打开流的主题跳出switch后统一处理，其余主题处理完直接返回
                switch (topic) {
                    case "PULL_GPS_DATA":
                        Dbug.i("PULL_GPS_DATA", "onNotify: " + info.toString());
                        return;
                    case "PULL_APP_PHOTO":
                        takePhoto(takephoto);
                        return;
                    case "PULL_APP_VIDEO":
                        takeVideo(takevideo);
                        return;
                    // Falls through into OPEN_FIX_RT_STREAM. The three open topics break out to
                    // the stream setup after the switch; every other topic returns inside it.
                    case "OPEN_PULL_RT_STREAM":
                        port = 2225;
                        Dbug.i("123456", "onNotify-OPEN_REAR_RTS: ");
                    case "OPEN_FIX_RT_STREAM":
                        Dbug.i("123456", "onNotify-OPEN_FIX_RT_STREAM: ");
                        break;
                    case "OPEN_RT_STREAM":
                        break;
                    case "CLOSE_FIX_RT_STREAM":
                        // Falls through: CLOSE_FIX_RT_STREAM sets hasFix and then shares the close
                        // handling below with the other two close topics.
                        Dbug.i("123456", "onNotify-CLOSE_FIX_RT_STREAM: ");
                        hasFix = true;
                    case "CLOSE_PULL_RT_STREAM":
                        Dbug.i("123456", "onNotify-CLOSE_PULL_RT_STREAM: ");
                    case "CLOSE_RT_STREAM":
                        Dbug.i("123456", "onNotify-CLOSE_RT_STREAM: " + info.toString());
                        if (info.getParams() != null) {
                            boolean closeRTS = "1".equals(info.getParams().get("status"));
                            Dbug.w("HDManualCtrlActivityTAG", "close rt stream result : "
                                    + closeRTS + ", isRTPlaying : " + isPlaying());
                            // A stream closed for a resolution change is reopened right away. Any
                            // other successful close only logs.
                            if (closeRTS) {
                                if (isAdjustResolution) {
                                    isAdjustResolution = false;
                                    Dbug.e("HDManualCtrlActivityTAG", "openrts====");
                                    openRTS(2);
                                }
                            }
                        }
                        return;
                    case "VIDEO_CTRL":
                        if (info.getParams() != null) {
                            String state = (String) info.getParams().get("status");
                            if (!TextUtils.isEmpty(state)) {
                                boolean isRecord = "1".equals(state);
                                if (isRecord) {
                                    recordStatus = 1;
                                } else {
                                    recordStatus = 2;
                                }
                                String dir = (String) info.getParams().get("path");
                                Dbug.w("HDManualCtrlActivityTAG", "state=" + state + ", dir=" + dir);
                            }
                        }
                        return;
                    case "VIDEO_FINISH":
                        if (info.getParams() != null) {
                            String state = (String) info.getParams().get("status");
                            boolean isRecording = "1".equals(state);
                            if (isRecording) {
                                recordStatus = 1;
                            } else {
                                recordStatus = 2;
                            }
                            String photoDesc = (String) info.getParams().get("desc");
                            if (!TextUtils.isEmpty(photoDesc)) {
                                photoDesc = photoDesc.replaceAll("\\\\", "");
                                Dbug.w("HDManualCtrlActivityTAG", "-VIDEO_FINISH- desc = " + photoDesc);
                            }
                        }
                        return;
                    case "PHOTO_CTRL":
                        if (info.getParams() != null) {
                            VideoCapture.downloadSuccess = true;
                            // Refused while two or more saved photos are still being processed
                            // (spotNumber is counted in message 83).
                            if (spotNumber >= 2) {
                                ToastUtils.show("Please wait for the download to complete");
                                return;
                            }
                            Dbug.i("123456", "-PHOTO_CTRL- photoDesc = " + info.toString());
                            String photoDesc = (String) info.getParams().get("desc");
                            if (!TextUtils.isEmpty(photoDesc) && takePho) {
                                photoDesc = photoDesc.replaceAll("\\\\", "");
                                Dbug.w("HDManualCtrlActivityTAG", "-PHOTO_CTRL- photoDesc = " + photoDesc);
                                FileInfo fileInfo = JSonManager.parseFileInfo(photoDesc);
                                ToastUtils.show(R.string.wait);
                                download(fileInfo);
                                totalTimeD = 10;
                                showDownload();
                                Dbug.i("123456", "PHOTO_CTRL: " + fileInfo);
                                if (fileInfo != null) {
                                    if (totalList == null) {
                                        totalList = new ArrayList<>();
                                    }
                                    // A file camera type of "1" counts as 2 and anything else as
                                    // 1, to compare with the device setting. Only matching files
                                    // not already listed are put at the front and persisted.
                                    int cameraType = 1;
                                    if ("1".equals(fileInfo.getCameraType())) {
                                        cameraType = 2;
                                    }
                                    if (!totalList.contains(fileInfo) && cameraType == mApplication.getDeviceSettingInfo().getCameraType()) {
                                        totalList.add(0, fileInfo);
                                        JSonManager.convertJson(totalList);
                                    }
                                }
                            }
                        }
                        return;
                    case "FORWARD_MEDIA_FILES_LIST":
                    case "BEHIND_MEDIA_FILES_LIST":
                        if (info.getParams() == null) {
                            Dbug.e("HDManualCtrlActivityTAG", "Param is null");
                            return;
                        }
                        String type = (String) info.getParams().get("type");
                        // Notifications of type "0" are ignored. Others request the list at most
                        // once per 1000 ms.
                        if (!"0".equals(type)) {
                            String path = (String) info.getParams().get("path");
                            if (!TextUtils.isEmpty(path)) {
                                int cameraType1 = AppUtils.getCameraType(path);
                                if (cameraType1 == mApplication.getDeviceSettingInfo().getCameraType()) {
                                    String ip = ClientManager.getClient().getAddress();
                                    String url = AppUtils.formatUrl(ip, 8080, path);
                                    Dbug.w("HDManualCtrlActivityTAG", "url=" + url + ", path = " + path);
                                }
                            }
                            Dbug.w("HDManualCtrlActivityTAG", "requestMediaFiles-getFileList");
                            if (!AppUtils.isFastDoubleClick(1000)) {
                                Dbug.w("HDManualCtrlActivityTAG", "requestMediaFiles-getFileList - 2");
                                DeviceMediaListTask.getInstance().requestMediaFiles(path, new DeviceMediaListTask.OnResultCallback() {
                                    @Override
                                    public void onFailure(String error) {
                                        Dbug.e("HDManualCtrlActivityTAG", "DeviceMediaListTask-Fail: " + error);
                                    }

                                    @Override
                                    public void onSuccess(String result) {
                                        if (TextUtils.isEmpty(result)) {
                                            Dbug.e("HDManualCtrlActivityTAG", "mediaList is empty!!");
                                        }
                                    }
                                });
                            }
                        }
                        return;
                    case "MULTI_COVER_FIGURE":
                        if (info.getParams() != null && "0".equals(info.getParams().get("status"))) {
                            Dbug.w("HDManualCtrlActivityTAG", "-MULTI_VIDEO_COVER- ready ");
                            // The finished flag applies to one cover request only and is cleared
                            // straight after.
                            mDeviceThumbHelper.requestVideoCoverThumb(isRecordingFileFinished, onThumbResultCallback);
                            isRecordingFileFinished = false;
                        } else {
                            Dbug.w("HDManualCtrlActivityTAG", "-MULTI_VIDEO_COVER- complete");
                        }
                        return;
                    case "SD_STATUS":
                        if (info.getParams() == null) {
                            Dbug.e("HDManualCtrlActivityTAG", "No param");
                            return;
                        }
                        Dbug.e("HDManualCtrlActivityTAG", "TF state:"
                                + info + ", recordStatus=" + recordStatus);
                        // With the card online, local recording stops. With it offline, the video
                        // UI is hidden if the device was recording, and the list data is cleared.
                        if ("1".equals(info.getParams().get("online"))) {
                            Dbug.i("HDManualCtrlActivityTAG", "TF state online ");
                            stopLocalRecording();
                            if (mHandler != null) {
                                mHandler.sendMessage(mHandler.obtainMessage(2562));
                            }
                        } else {
                            if (recordStatus == 1) {
                                hideVideoUI();
                            }
                            clearDataAndUpdate();
                        }
                        return;
                    case "FILES_DELETE":
                        if (info.getParams() != null) {
                            String delPath = (String) info.getParams().get("path");
                            if (!TextUtils.isEmpty(delPath)) {
                                FileInfo delFile = findFileInfo(delPath);
                                if (delFile != null && totalList != null) {
                                    if (totalList.remove(delFile)) {
                                        loadThumbs();
                                    }
                                }
                            }
                        }
                        return;
                    case "THUMBNAILS":
                        Dbug.e("HDManualCtrlActivityTAG", "topic->VIDEO_CONTENT_THUMBNAILS->create");
                        return;
                    case "VIDEO_CYC_SAVEFILE":
                        if (info.getParams() != null) {
                            boolean result = "1".equals(info.getParams().get("status"));
                            Dbug.w("HDManualCtrlActivityTAG", "cyc save video : " + result);
                        }
                        return;
                    case "PULL_VIDEO_STATUS":
                        if (info.getParams() != null) {
                            if (workHandler != null) {
                                workHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // After 100 ms: if the device has no rear view but the
                                        // rear camera (type 2) is playing, the stream is closed
                                        // and reopened 250 ms later. The camera state is synced
                                        // either way.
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
                        }
                        return;
                    default:
                        return;
                }
                Dbug.i("123456", "onNotify-OPEN_FRONT_RTS: " + info.toString());
                if (!isSentOpenRtsCmd) {
                    Dbug.w("123456", "Please don't do it again.");
                }
                isSentOpenRtsCmd = false;
                Dbug.i("HDManualCtrlActivityTAG", "Open result:" + info);
                if (info.getParams() == null) {
                    return;
                }
                viewInit();
                if (mLoadingView != null) {
                }
                // Only port 2224 counts as front. It selects which frame and sample rates are
                // applied below.
                boolean isFront = port == 2224;
                String rtsWidth = (String) info.getParams().get("w");
                String rtsHeight = (String) info.getParams().get("h");
                String rtsFormat = (String) info.getParams().get("format");
                int width = 0, height = 0, format = -1;
                // Width and height keep their previous values (1280x720 at start) when the fields
                // are missing or not numeric. The ratios map screen pixels to frame pixels: a 1920
                // px wide screen over a 1280 px frame gives 1.5.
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
                mWidthRatio = MainApplication.screenWidth / (dataWidth + 0.f);
                mHeightRatio = MainApplication.screenHeight / (dataHeight + 0.f);
                mMatGray = new Mat(dataHeight, dataWidth, CvType.CV_8UC1);
                if (!TextUtils.isEmpty(rtsFormat) && TextUtils.isDigitsOnly(rtsFormat)) {
                    format = Integer.valueOf(rtsFormat);
                }
                // Net mode 1 always creates a new stream and turns on UDP mode, which enables the
                // retries in onError. In any other mode, an existing stream is reused.
                int mode = mApplication.getDeviceDesc().getNetMode();
                if (mode == 1 || mRealtimeStream == null) {
                    if (mode == 1) {
                        udpMode = true;
                    }
                    createStream(1, port);
                    Dbug.i("123456", "createStream000: ");
                } else {
                    Dbug.i("123456", "createStream111: ");
                }
                // The resolution is pushed only for format 0. Width and height are still 0 here if
                // the notification lacked them.
                if (format == 0) {
                    mRealtimeStream.setResolution(width, height);
                }
                if (isFront) {
                    Dbug.i("HDManualCtrlActivityTAG", "前视 帧率："
                            + mApplication.getDeviceSettingInfo().getFrontRate());
                    mRealtimeStream.setFrameRate(
                            mApplication.getDeviceSettingInfo().getFrontRate());
                    mRealtimeStream.setSampleRate(
                            mApplication.getDeviceSettingInfo().getFrontSampleRate());
                } else {
                    Dbug.i("HDManualCtrlActivityTAG", "后视 帧率："
                            + mApplication.getDeviceSettingInfo().getRearRate());
                    mRealtimeStream.setFrameRate(
                            mApplication.getDeviceSettingInfo().getRearRate());
                    mRealtimeStream.setSampleRate(
                            mApplication.getDeviceSettingInfo().getRearSampleRate());
                }
                Dbug.i("HDManualCtrlActivityTAG", "isFront" + isFront);
                // Both players read the stream from local loopback ports.
                initPlayer1("tcp://127.0.0.1:6789");
                initPlayer("tcp://127.0.0.1:6880");
                checkCameraType();
            }
        };
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (null == context || TextUtils.isEmpty(action)) {
                    return;
                }
                switch (action) {
                    case "com.jieli.dv.running2_projection_status": {
                        boolean isOpen = intent.getBooleanExtra("projection_status", false);
                        if (isOpen != isProjection) {
                            isProjection = isOpen;
                        }
                        break;
                    }
                    case "com.jieli.dv.running2_emergency_video_state": {
                        int videoState = intent.getIntExtra("video_state", -1);
                        // When error_code is -1 or absent, state 1 closes a playing stream and
                        // state 3 reopens it after 300 ms. Any other error code reopens after 300
                        // ms whatever the state.
                        if (intent.getIntExtra("error_code", -1) == -1) {
                            switch (videoState) {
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
                            break;
                        }
                        if (workHandler != null) {
                            workHandler.sendEmptyMessageDelayed(26, 300);
                        }
                        break;
                    }
                    case "time_finish": {
                        takePhoto(takephoto);
                        tv_time.setVisibility(View.INVISIBLE);
                        candete = true;
                        break;
                    }
                    case "gesture_take":
                        // The 800 ms guard blocks repeated triggers. Detection stays off (candete
                        // false) through the 3050 ms countdown of 1000 ms ticks; the matching
                        // time_finish broadcast turns it back on.
                        if (!AppUtils.isFastDoubleClick(800)) {
                            mRectView.clean();
                            candete = false;
                            isTaking = true;
                            MyCountTimer myCountTimer = new MyCountTimer(HDGPSManualCtrlActivity.this.getApplicationContext(),
                                    3050, 1000, tv_time, "", true);
                            myCountTimer.start();
                        }
                        break;
                    case "gesture_takevideo":
                        if (canRecord && !AppUtils.isFastDoubleClick(800)) {
                            mRectView.clean();
                            candete = false;
                            isTaking = true;
                            MyCountTimer videoCountTimer = new MyCountTimer(HDGPSManualCtrlActivity.this.getApplicationContext(),
                                    3050, 1000, tv_time, "", false);
                            videoCountTimer.start();
                        }
                        break;
                    case "time_finish_video": {
                        takeVideo(null);
                        tv_time.setVisibility(View.INVISIBLE);
                        candete = true;
                        break;
                    }
                    case "net_lost": {
                        i_wifi_code = 5;
                        boolean startHeartBeat = intent.getBooleanExtra("Heartbeat", false);
                        connectedS = false;
                        Dbug.i("123456", "net_lost:" + startHeartBeat);
                        // isStarted starts true, so the first net_lost already takes this path.
                        // With Heartbeat set, a reconnect (241) is tried after 1.5 s. Without it,
                        // the socket is closed and pending reconnects are dropped.
                        if (isStarted) {
                            if (startHeartBeat) {
                                Message messag = new Message();
                                messag.what = 241;
                                workHandler.sendMessageDelayed(messag, 1500);
                            } else {
                                if (mApplication != null) mApplication.CloseSocket();
                                workHandler.removeMessages(241);
                            }
                            net_lost();
                            break;
                        }
                        Dbug.i("123456", "net_lost-isStarted:" + isStarted);
                        isStarted = true;
                        break;
                    }
                    case "net_connect": {
                        Dbug.i("123456", "net_connect: ");
                        Message message = new Message();
                        timeR = 0;
                        if (isStarted) {
                            // Reconnect only when the last Wi-Fi code is neither 0 nor 2. net_lost
                            // sets it to 5, so a connect after a loss always reconnects. The code
                            // is then reset to -1.
                            if (i_wifi_code != 0 && i_wifi_code != 2) {
                                message.what = 241;
                                workHandler.sendMessage(message);
                                i_wifi_code = -1;
                            }
                            break;
                        }
                        isStarted = true;
                        break;
                    }
                    case "openrts": {
                        Dbug.i("123456", "openrts from service");
                        timeR = 0;
                        // Outside VR and the big-map layout, only mStreamView1 is shown.
                        if (!isVr && !isMapBig) {
                            mStreamView.setVisibility(View.GONE);
                        } else {
                            mStreamView.setVisibility(View.VISIBLE);
                        }
                        mHandler.sendEmptyMessageDelayed(26, 200);
                        mHandler.sendEmptyMessageDelayed(14, 400);
                        mHandler.sendEmptyMessageDelayed(26, 600);
                        break;
                    }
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
            public boolean handleMessage(Message message) {
                if (message != null) {
                    switch (message.what) {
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
                            // The detection overlay is shown only while online.
                            if (online) {
                                mRectView.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 26:
                            // Opening drops any pending close (message 14), so a close queued
                            // before this open does not run.
                            mHandler.removeMessages(14);
                            openRTS(5);
                            break;
                        case 27: {
                            int arg1 = message.arg1;
                            if (arg1 == 0) {
                                // An arg1 of 0 hides the fix switch; any other value shows it.
                                change_fix.setVisibility(View.GONE);
                            } else {
                                change_fix.setVisibility(View.VISIBLE);
                            }
                            break;
                        }
                        case 28:
                            // 28 merges the recording with the chosen song unless aWait is set.
                            // aWait swallows exactly one 28 and is then cleared.
                            if (!aWait) {
                                mergeLocationVideo(song);
                            } else {
                                aWait = false;
                            }
                            break;
                        case 30:
                            // 30 restarts the stream and player only when nothing is playing.
                            if (!isPlaying()) {
                                closeRTS(13);
                                releasePlayer();
                                openRTS(13);
                            }
                            break;
                        case 31: {
                            // 刷新飞控状态显示
                            text_voltage.setText(batteryGpsNum + "%");
                            // batteryGpsNum starts at -1 and is a signed byte. Before the first
                            // telemetry frame, or for any value of 0 or less, the label shows 0
                            // with the grey icon. 76 and up shows four bars, 51..75 three, 26..50
                            // two, and 1..25 the red icon.
                            if (batteryGpsNum > 75) {
                                btn_voltage.setBackgroundResource(R.drawable.bat_green_4);
                            } else if (batteryGpsNum <= 75 && batteryGpsNum > 50) {
                                btn_voltage.setBackgroundResource(R.drawable.bat_green_3);
                            } else if (batteryGpsNum <= 50 && batteryGpsNum > 25) {
                                btn_voltage.setBackgroundResource(R.drawable.bat_green_2);
                            } else if (batteryGpsNum <= 25 && batteryGpsNum > 0) {
                                btn_voltage.setBackgroundResource(R.drawable.bat_red_1);
                            } else {
                                text_voltage.setText("0");
                                btn_voltage.setBackgroundResource(R.drawable.bat_gray_4);
                            }
                            text_satelite.setText("" + satelliteGpsNum);
                            // Raw angles are tenths of a degree in an unsigned 16-bit field.
                            // Values up to 1800 are positive, and larger values are negatives
                            // wrapped around 65535. Yaw is also mirrored for the heading shown:
                            // 900 gives 360 - 90 = 270, 64635 gives (65535 - 64635) / 10 = 90, and
                            // 0 gives 360.
                            if (yawGps <= 1800) {
                                gpsPlaneAngle = 360 - yawGps / 10;
                            } else {
                                gpsPlaneAngle = (65535 - yawGps) / 10;
                            }
                            int roll;
                            // Roll and pitch keep their sign. 300 gives 30, and 65235 gives
                            // -(65535 - 65235) / 10 = -30.
                            if (rollGps <= 1800) {
                                roll = rollGps / 10;
                            } else {
                                roll = -(65535 - rollGps) / 10;
                            }
                            int pitch;
                            if (pitchGps <= 1800) {
                                pitch = pitchGps / 10;
                            } else {
                                pitch = -(65535 - pitchGps) / 10;
                            }
                            text_angle.setText("A:" + gpsPlaneAngle + "\u00b0");
                            // During a panorama, panoOut stays set until the heading comes back
                            // into 1..29 degrees. After that, a heading not below gpsPlaneAngleOld
                            // fires message 35, but only while panoTake is set. panoTake is
                            // cleared at the same time, so it fires once per arming.
                            if (isPanorama) {
                                if (panoOut) {
                                    if (gpsPlaneAngle > 0 && gpsPlaneAngle < 30) {
                                        panoOut = false;
                                        Dbug.i("\u5168\u666f", "\u5168\u666fpanoOut\uff1a" + panoOut);
                                    }
                                    Dbug.i("\u5168\u666f", "\u5168\u666f\u89d2\u5ea6\u8d85\u51fa\uff1a" + gpsPlaneAngle);
                                } else if (gpsPlaneAngle >= gpsPlaneAngleOld) {
                                    Dbug.i("\u5168\u666f", "gpsPlaneAngle >= gpsPlaneAngleOld\uff1a" + panoTake);
                                    if (panoTake) {
                                        panoTake = false;
                                        mHandler.sendEmptyMessage(35);
                                    }
                                }
                            }
                            // The distance shown grows faster than the raw value. Up to 300 it
                            // adds a square term; above 300 it triples. The two pieces meet at 300
                            // (300 + 90000 / 150 = 900 = 300 * 3). Example: 150 gives 150 + 22500
                            // / 150 = 300. The maximum recorded in flightInfo0 is this scaled
                            // value, not the raw one.
                            int disGps = distanceGps / 10;
                            int dis;
                            if (disGps <= 300) {
                                dis = disGps + disGps * disGps / 150;
                            } else {
                                dis = disGps * 3;
                            }
                            text_distance.setText("D:" + dis + "m");
                            flightInfo0.setfMaxDistance(dis);
                            text_altitudeH.setText("H:" + heigthGps / 10 + "m");
                            text_velocityV.setText("V:" + speedGpsV / 10 + "m/s");
                            flightInfo0.setfMaxHeight(heigthGps / 10);
                            flightInfo0.setfMaxSpeed(speedGpsV / 10);
                            text_s.setText("S:" + mLat / 10000.0);
                            text_v.setText("V:" + mLon / 10000.0);
                            text_r.setText("R:" + pitch);
                            text_p.setText("P:" + roll);
                            // Mode changes act only when the high nibble differs from the last
                            // value seen. Repeated frames in the same mode therefore repeat no
                            // toasts or toggles. Every change first cancels GPS follow.
                            if (flightBitGps2_last != flightBitGps2) {
                                flightBitGps2_last = flightBitGps2;
                                cancelGpsFollow(false);
                                switch (flightBitGps2) {
                                    case 1:
                                        isGpsUsable = true;
                                        cancelGpsFunc(false);
                                        text_gps_mode.setText(mApplication.getString(R.string.gps_hold));
                                        btn_satellite.setBackgroundResource(R.drawable.btn_star_num_gps);
                                        isGpsReturnHome = false;
                                        isGpsXuan = true;
                                        break;
                                    case 2:
                                        takeOffView();
                                        text_gps_mode.setText(mApplication.getString(R.string.take_off));
                                        isGpsReturnHome = false;
                                        isGpsXuan = false;
                                        break;
                                    case 3:
                                        cancelGpsFunc(false);
                                        conLandView();
                                        text_gps_mode.setText(mApplication.getString(R.string.con_land));
                                        isGpsReturnHome = false;
                                        isGpsXuan = false;
                                        break;
                                    case 4:
                                        cancelGpsFunc(false);
                                        text_gps_mode.setText(mApplication.getString(R.string.gps_return));
                                        isGpsReturnHome = true;
                                        isGpsXuan = true;
                                        break;
                                    case 5:
                                        btn_satellite.setBackgroundResource(R.drawable.btn_star_num_gps);
                                        text_gps_mode.setText(mApplication.getString(R.string.gps_waypoint));
                                        isGpsReturnHome = false;
                                        isGpsXuan = true;
                                        break;
                                    case 6:
                                        if (!followPalm && !mDetectionHand && !mDetectionFace) {
                                            btn_satellite.setBackgroundResource(R.drawable.btn_star_num_gps);
                                            // Mode 6 toggles follow each time it is entered: the
                                            // first entry starts it, the next stops it and returns
                                            // to hold. Both ways re-request GPS info through
                                            // message 32. It is refused with a toast while palm,
                                            // hand or face detection is active.
                                            if (!isGpsFollow) {
                                                mHandler.sendEmptyMessage(32);
                                                isGpsFollow = true;
                                                gps_follow.setImageResource(R.drawable.btn_follow_gps1_pre);
                                                con_follow_gps.setImageResource(R.drawable.btn_follow_gps_pre);
                                            } else {
                                                mHandler.sendEmptyMessage(32);
                                                isGpsFollow = false;
                                                setGpsHold();
                                                gps_follow.setImageResource(R.drawable.btn_follow_gps1);
                                                con_follow_gps.setImageResource(R.drawable.btn_follow_gps);
                                            }
                                            text_gps_mode.setText(mApplication.getString(R.string.gps_follow));
                                            isGpsReturnHome = false;
                                            isGpsXuan = true;
                                        } else {
                                            ToastUtils.show(R.string.dete_mode);
                                        }
                                        break;
                                    case 7:
                                        btn_satellite.setBackgroundResource(R.drawable.btn_star_num_gps);
                                        text_gps_mode.setText(mApplication.getString(R.string.gps_surround));
                                        isGpsReturnHome = false;
                                        isGpsXuan = true;
                                        break;
                                    case 8:
                                        cancelGpsFunc(false);
                                        isGpsUsable = false;
                                        text_gps_mode.setText(mApplication.getString(R.string.gps_light));
                                        btn_satellite.setBackgroundResource(R.drawable.btn_flyc_gps);
                                        isGpsReturnHome = false;
                                        isGpsXuan = false;
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // The lock and flight state is also acted on only when it changes,
                            // using the low nibble.
                            if (flightBitGps1_last != flightBitGps1) {
                                flightBitGps1_last = flightBitGps1;
                                switch (flightBitGps1) {
                                    case 0:
                                        if (startedFlight) {
                                            startedFlight = false;
                                        }
                                        arm = false;
                                        con_lock.setImageDrawable(getResources().getDrawable(R.drawable.btn_lock_gps));
                                        ToastUtils.show(mApplication.getString(R.string.gps_lock));
                                        cancelGpsFunc(false);
                                        conLandView();
                                        text_gps_mode.setText(mApplication.getString(R.string.con_land));
                                        isGpsReturnHome = false;
                                        Dbug.i("GpsRecord", "flightC = " + flightC + ",first = " + isFirstLoc);
                                        // flightC is 1 only between a takeoff (state 2) and the
                                        // next lock (state 0). A flight record is therefore
                                        // written at most once per flight, and only when
                                        // getfTotalTime exceeds 10; it is reset only when written.
                                        if (flightC == 1) {
                                            flightC = 0;
                                            flightInfo0.setTotalTime(System.currentTimeMillis());
                                            if (flightInfo0.getfTotalTime() > 10) {
                                                FileUtil.wtriteTxtData(IConstant.TXT_PATH, "Flight.txt", flightInfo0, false);
                                                flightInfo0.reset();
                                            }
                                        }
                                        break;
                                    case 1:
                                        arm = true;
                                        con_lock.setImageDrawable(getResources().getDrawable(R.drawable.btn_unlock_gps));
                                        ToastUtils.show(mApplication.getString(R.string.gps_unlock));
                                        break;
                                    case 2:
                                        // startedFlightTime keeps the time of the first state 2
                                        // after a lock. Because states are handled only on change,
                                        // a repeated 2 does not move it.
                                        if (!startedFlight) {
                                            startedFlight = true;
                                            startedFlightTime = System.currentTimeMillis();
                                        }
                                        arm = true;
                                        takeOffView();
                                        con_lock.setImageDrawable(getResources().getDrawable(R.drawable.btn_unlock_gps));
                                        ToastUtils.show(mApplication.getString(R.string.gps_unlock_fly));
                                        flightInfo0.setfSDate(new Date());
                                        flightInfo0.setfStartTime(System.currentTimeMillis());
                                        flightC = 1;
                                        break;
                                    case 3:
                                        cancelGpsFunc(false);
                                        cancelGpsFollow(false);
                                        ToastUtils.show(mApplication.getString(R.string.gps_return_nc));
                                        isGpsReturnHome = true;
                                        break;
                                    case 4:
                                        cancelGpsFunc(false);
                                        cancelGpsFollow(false);
                                        ToastUtils.show(mApplication.getString(R.string.gps_return_1c));
                                        isGpsReturnHome = true;
                                        break;
                                    case 5:
                                        cancelGpsFunc(false);
                                        cancelGpsFollow(false);
                                        ToastUtils.show(mApplication.getString(R.string.gps_return_2c));
                                        isGpsReturnHome = true;
                                        break;
                                    case 6:
                                        cancelGpsFunc(false);
                                        cancelGpsFollow(false);
                                        ToastUtils.show(mApplication.getString(R.string.gps_return_bc));
                                        isGpsReturnHome = true;
                                        break;
                                    case 7:
                                        cancelGpsFunc(false);
                                        cancelGpsFollow(false);
                                        conLandView();
                                        text_gps_mode.setText(mApplication.getString(R.string.con_land));
                                        ToastUtils.show(mApplication.getString(R.string.gps_low_land));
                                        isGpsReturnHome = false;
                                        break;
                                    case 8:
                                        takeOffView();
                                        text_gps_mode.setText(mApplication.getString(R.string.take_off));
                                        isGpsReturnHome = false;
                                        break;
                                    case 9:
                                        cancelGpsFunc(false);
                                        cancelGpsFollow(false);
                                        conLandView();
                                        text_gps_mode.setText(mApplication.getString(R.string.con_land));
                                        isGpsReturnHome = false;
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        }
                        case 32:
                            // Message 32 resets the GPS client and queues a fresh info request. It
                            // follows mode changes and replies 100, 108, 110 and 112.
                            clientGPS.cancle();
                            clientGPS.setStill(false);
                            protocolGps.requestGpsInfo();
                            clientGPS.setData(protocolGps.packageGpsSMessage());
                            break;
                        case 35:
                            Dbug.i("\u5168\u666f", "\u5168\u666f\u62cd\u7167\uff1a");
                            // Panorama shot. Channel 4 goes to -128, and isPanoramaA makes onVideo
                            // capture the next qualifying frame; onVideo then moves channel 4 to
                            // -1. Removing pending 35 messages drops duplicates queued by fast
                            // heading updates.
                            protocol1.setChannel4((byte) -128);
                            isPanoramaA = true;
                            mHandler.removeMessages(35);
                            break;
                        case 37:
                            // The tip dialog appears only while TipDialog.canShow allows it.
                            if (TipDialog.canShow) {
                                TipDialog tipDialog = new TipDialog(HDGPSManualCtrlActivity.this);
                                tipDialog.showTip(0);
                                tipDialog.show();
                            }
                            break;
                        case 83:
                            switch (message.arg1) {
                                case 1: {
                                    final String downloadPath = (String) message.obj;
                                    VideoCapture.downloadSuccess = true;
                                    flightInfo0.addfPhotoNum();
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // spotNumber counts photo post-processing threads
                                            // still running. PHOTO_CTRL refuses a new photo while
                                            // it is 2 or more. The decrement below runs whether or
                                            // not saving succeeded.
                                            spotNumber++;
                                            String fileName = AppUtils.getLocalPhotoName("dl");
                                            String outPath = AppUtils.getCameraPath() + File.separator + fileName;
                                            Bitmap downloadBitmap = BitmapFactory.decodeFile(downloadPath);
                                            Bitmap dscDataBmp;
                                            // The front camera is resized to the Wi-Fi picture
                                            // size, the other camera to a fixed 1280x720. Both
                                            // apply the same pan offset, angle and scale that
                                            // onVideo passes to the preview.
                                            if (isFrontCamera) {
                                                dscDataBmp = BitmapUtil.adjustBitmapSizeByC(downloadBitmap, pictureWidth, pictureHeight,
                                                        -pivotoldX, -pivotoldY, (int) videoAngle, videoScale, null, false);
                                            } else {
                                                dscDataBmp = BitmapUtil.adjustBitmapSizeByC(downloadBitmap, 1280, 720,
                                                        -pivotoldX, -pivotoldY, (int) videoAngle, videoScale, null, false);
                                            }
                                            // The photo is written as JPEG at quality 88. Only
                                            // when that succeeds are the files named in
                                            // savePathOfmpeg and savePathOfMedia removed from disk
                                            // and album and the paths cleared.
                                            if (AppUtils.bitmapToFile(dscDataBmp, outPath, 88)) {
                                                if (savePathOfmpeg != null && !savePathOfmpeg.isEmpty() && !savePathOfmpeg.equals("")) {
                                                    File oldMpegFile = new File(savePathOfmpeg);
                                                    if (oldMpegFile.exists()) {
                                                        FileUtil.deleteFileWithPath(savePathOfmpeg);
                                                        FileUtil.deleteVideoInAlbum(HDGPSManualCtrlActivity.this, savePathOfmpeg, false);
                                                        savePathOfmpeg = "";
                                                    }
                                                }
                                                if (savePathOfMedia != null && !savePathOfMedia.isEmpty() && !savePathOfMedia.equals("")) {
                                                    File oldMediaFile = new File(savePathOfMedia);
                                                    if (oldMediaFile.exists()) {
                                                        FileUtil.deleteFileWithPath(savePathOfMedia);
                                                        FileUtil.deleteVideoInAlbum(HDGPSManualCtrlActivity.this, savePathOfMedia, false);
                                                        savePathOfMedia = "";
                                                    }
                                                }
                                            }
                                            spotNumber--;
                                            // From now on, progress steps run every 200 ms instead
                                            // of the initial 750. With 10 steps that is 2 s
                                            // instead of 7.5 s.
                                            downloadSpeed = 200;
                                            File fileSave = new File(outPath);
                                            FileUtil.notifyUpdate(HDGPSManualCtrlActivity.this, fileSave, "image/jpeg");
                                            // The downloaded source file is removed in every case,
                                            // after the media store has been told about outPath.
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
                                }
                                default:
                                    break;
                            }
                            break;
                        case 2560:
                            // Toggles recording on the device: only with an SD card, where
                            // recordStatus 1 stops it, 2 starts it and 0 does nothing. Separately,
                            // the local recording is toggled while the stream plays.
                            if (MainApplication.getApplication().isSdcardExist()) {
                                if (recordStatus == 1) {
                                    ClientManager.getClient().tryToRecordVideo(false, sendResponse);
                                } else if (recordStatus == 2) {
                                    ClientManager.getClient().tryToRecordVideo(true, sendResponse);
                                }
                            }

                            if (isPlaying()) {
                                Dbug.e("aaaa", "takevideo 1");

                                if (isRecordPrepared) {
                                    Dbug.e("HDManualCtrlActivityTAG", "takevideo stop");
                                    stopLocalRecording();
                                } else {
                                    Dbug.e("HDManualCtrlActivityTAG", "takevideo start");
                                    startLocalRecording();
                                }
                            }

                            break;
                        case 2561:
                            // takePho gates PHOTO_CTRL: a device photo is downloaded only while it
                            // is set. While playing, the device photo is requested and
                            // isCapturePrepared makes onVideo save a frame locally too. When not
                            // playing, a failure toast is shown unless a resolution change is
                            // under way.
                            takePho = true;
                            ToastUtils.show("Taking...");
                            if (isPlaying()) {
                                ClientManager.getClient().tryToTakePhoto(new SendResponse() {
                                    @Override
                                    public void onResponse(Integer retCode) {
                                        if (retCode == 1) {//请求成功
                                            Dbug.i("123456", "tryToTakePhoto - success :" + ClientManager.getClient().isConnected());
                                        } else {
                                            Dbug.i("123456", "tryToTakePhoto - failed");
                                        }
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
                }
                return false;
            }
        });
        chooseFix = false;
        i = 0;
        j = 0;
        isSentOpenRtsCmd = true;
        vPort = new int[]{6666, 6668};
        aPort = new int[]{1234, 1236};
        b_createSeocket = false;
        // Holds 500 frames, shared by onVideo, the stream listener and the writer and encoder
        // threads.
        mBufList = new LinkedBlockingQueue<>(500);
        type_video = -1;
        Recording = false;
        isNeedZoomImg = false;
        // 将缓存的视频帧写入录像文件
        runnable_save_video = new Runnable() {
            @Override
            public void run() {
                Recording = true;
                while (Recording) {
                    if (!isRecordPrepared) {
                        while (!mBufList.isEmpty()) {
                            if (mRecordVideo == null) {
                                Recording = false;
                                mBufList.clear();
                                break;
                            }
                            if (mBufList.size() == 2) {
                                SystemClock.sleep(150);
                            }
                            if (!mRecordVideo.write(type_video, (byte[]) mBufList.poll())) {
                                Dbug.e("HDManualCtrlActivityTAG", "Write video failed11");
                            }
                        }
                        Recording = false;
                        workHandler.sendEmptyMessage(25);
                    } else {
                        Dbug.i("123456", "save_: ");
                        if (!mBufList.isEmpty() && mBufList.size() >= 30) {
                            for (int i = 0; i < 30; i++) {
                                if (mRecordVideo != null) {
                                    Dbug.i("123456", "save_video: " + mBufList.size());
                                    if (!mRecordVideo.write(type_video, (byte[]) mBufList.poll())) {
                                        Dbug.e("HDManualCtrlActivityTAG", "Write video failed33");
                                    }
                                }
                            }
                        }
                    }
                    // Sleeping 450 ms whenever fewer than 30 frames wait lets the queue fill a
                    // batch instead of spinning.
                    if (mBufList.size() < 30) {
                        try {
                            SystemClock.sleep(450);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        };
        bitmapOptions = new BitmapFactory.Options();
        // 将缓存的JPEG帧转成Mat交给编码器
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
                            Dbug.i("tteesstt", "mBufList0:" + mBufList.size());
                            Mat rgbMat = new Mat();
                            byte[] data = (byte[]) mBufList.poll();
                            Bitmap bitmap = BitmapUtil.adjustPhotoRotationByC(BitmapFactory.decodeByteArray(data, 0, data.length, bitmapOptions),
                                    videoWidth, videoHeight, 0f, 0f, -1f, -1f, 0, 1f, mPaint2, false);
                            Utils.bitmapToMat(bitmap, rgbMat);
                            avcCodec.MATQueue.add(rgbMat);
                            bitmap.recycle();
                            System.gc();
                        }
                        continue;
                    }
                    while (!mBufList.isEmpty()) {
                        Dbug.i("tteesstt", "mBufList1:" + mBufList.size());
                        Mat rgbMat = new Mat();
                        byte[] data = (byte[]) mBufList.poll();
                        Bitmap bitmap = BitmapUtil.adjustPhotoRotationByC(BitmapFactory.decodeByteArray(data, 0, data.length, bitmapOptions),
                                videoWidth, videoHeight, 0f, 0f, -1f, -1f, 0, 1f, mPaint2, false);
                        Utils.bitmapToMat(bitmap, rgbMat);
                        avcCodec.MATQueue.add(rgbMat);
                        bitmap.recycle();
                        System.gc();
                    }
                    Recording1 = false;
                }
            }
        };
        mIActionListener = new IActionListener<StreamInfo>() {
            @Override
            public void onSuccess(StreamInfo result) {
                // Frames are queued only while a recorder exists. mBufList holds 500 entries.
                // LinkedBlockingQueue.add throws IllegalStateException when the queue is full
                // rather than blocking, so the writer has to keep up.
                if (result != null && mRecordVideo != null) {
                    mBufList.add(result.getData());
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        };
        mFirst = true;
        lastFrame = -1;
        timeR = 0;
        udpMode = false;
        realtimePlayerListener = new OnRealTimeListener() {
            @Override
            public void onVideo(int type, int channel, byte[] data, long seq, long timestamp) {
                // A panorama shot waits for a frame that checkFrameType reports as 41377, or for
                // any frame in JPEG mode. The copy gives the capture thread its own array,
                // independent of the buffer passed in.
                if (isPanoramaA && (AppUtils.checkFrameType(data) == 41377 || MainApplication.getApplication().getJPEG())) { //全景拍照
                    if (MainApplication.getApplication().getJPEG()) {
                    }
                    final byte[] arr = new byte[data.length];
                    System.arraycopy(data, 0, arr, 0, data.length);
                    // Moves channel 4 off the -128 that message 35 set, once a frame has been
                    // taken.
                    if (isPanoramaA) {
                        protocol1.setChannel4((byte) -1);
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (mVideoCapture != null) {
                                mVideoCapture.capture(arr, true);
                            }
                        }
                    }).start();
                }
                // Rotation mode applies angle and scale only. Otherwise there is no rotation, and
                // the pan offset is applied at two thirds of the stored drag distance.
                if (isRotate) {
                    mStreamView1.setRS(videoAngle, videoScale, 0.f, 0.f);
                } else {
                    mStreamView1.setRS(0.f, videoScale, -pivotoldX * 2 / 3.f, -pivotoldY * 2 / 3.f);
                }

                Dbug.i("12345", "onVideo: " + data.length);

                // The first JPEG frame sizes the detection Mats and the screen-to-frame ratios.
                // mFirst is cleared before decoding, so sizing is tried only once, and an
                // undecodable frame just returns.
                if (mFirst && MainApplication.getApplication().getJPEG()) {
                    mFirst = false;
                    mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, mOptions);
                    if (mBitmap == null) {
                        return;
                    }
                    int baseWidth = mBitmap.getWidth();
                    int baseHeight = mBitmap.getHeight();
                    mWidthRatio = MainApplication.screenWidth / (baseWidth + 0.f);
                    mHeightRatio = MainApplication.screenHeight / (baseHeight + 0.f);
                    mMat = new Mat(baseHeight, baseWidth, CvType.CV_8UC4);
                    mMatGray = new Mat(baseHeight, baseWidth, CvType.CV_8UC1);
                }

                if (mDetectionHand || mDetectionFace) {
                    if (MainApplication.getApplication().getJPEG()) {
                        mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, mOptions);
                    } else {
                        // For H.264 detection, a frame that checkFrameType reports as 41377
                        // restarts mH264List. With MediaCodec, the first such frame also starts
                        // the decoder, and later ones replace the decoder's pending frames.
                        if (AppUtils.checkFrameType(data) == 41377) {
                            mH264List.clear();
                            if (MainApplication.useMediacodec) {
                                if (bFirstFrame_video) {
                                    bFirstFrame_video = false;
                                    try {
                                        mAvcDecoder.addFrame(data);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    mAvcDecoder.startMediaCodec();
                                } else {
                                    mAvcDecoder.clearFrameList();
                                    try {
                                        mAvcDecoder.addFrame(data);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            // mH264List holds 25. Clearing above 20 keeps it at 21 or fewer after
                            // the add below, so add never meets a full queue.
                            if (mH264List.size() > 20) {
                                mH264List.clear();
                            }
                            // Other frames reach MediaCodec only after a starting frame has
                            // started it.
                            if (MainApplication.useMediacodec && !bFirstFrame_video) {
                                try {
                                    mAvcDecoder.addFrame(data);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (!MainApplication.useMediacodec) {
                            mH264List.add(data);
                        }
                    }
                }
                // While recording, raw frames go to mBufList for the writer thread, or through
                // addZoomData when the image needs zooming. Both only happen with recordSrcData
                // set. type_video keeps the stream type for the writer's calls.
                if (isRecordPrepared) {
                    type_video = type;
                    if (recordSrcData) {//添加图片
                        if (isNeedZoomImg) {
                            StreamInfo newStreamData = new StreamInfo();
                            newStreamData.setData(data);
                            newStreamData.setType(2);
                            addZoomData(newStreamData);
                        } else {
                            Dbug.i("tteesstt", "mBufList.add 02");
                            mBufList.add(data);
                        }
                    }
                }
                // In JPEG mode, the flag is cleared before the copy, so exactly one frame is saved
                // per request. For H.264, nothing is captured while isFix is set.
                if (isCapturePrepared) {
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
                    } else {
                        if (!isFix) {
                            final byte[] arr = new byte[data.length];
                            System.arraycopy(data, 0, arr, 0, data.length);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mVideoCapture != null) {
                                        mVideoCapture.capture(arr, true);
                                    }
                                }
                            }).start();
                        }
                    }
                }
            }

            @Override
            public void onAudio(int type, int channel, byte[] data, long seq, long timestamp) {
                // Audio is written straight through on the player thread, but only while a
                // recorder exists and recording is prepared.
                if (mRecordVideo != null && isRecordPrepared) {
                    if (!mRecordVideo.write(type, data)) {
                        Dbug.e("HDManualCtrlActivityTAG", "Write audio failed");
                    }
                }
            }

            @Override
            public void onStateChanged(int state) {
                Dbug.e("HDManualCtrlActivityTAG", "onStateChanged:state=" + state);
                // Player state 5 ends any local recording.
                if (state == 5) {
                    stopLocalRecording();
                }
            }

            @Override
            public void onError(int what, String msg) {
                // Errors while paused are ignored. In UDP mode, the stream is reopened 100 ms
                // later for the first four errors (timeR 0..3), and any pending reopen is replaced
                // rather than stacked. timeR goes back to 0 on net_connect and openrts broadcasts.
                if (isOnPause) {
                    return;
                }
                if (what == 0) {
                    ToastUtils.show("Player has a error, message : " + msg);
                }
                if (udpMode) {
                    if (timeR < 4) {
                        if (mHandler != null) {
                            mHandler.removeMessages(26);
                            mHandler.sendEmptyMessageDelayed(26, 100);
                        }
                    }
                    timeR++;
                }
            }
        };
        // A 1280x720 4:2:0 frame: the Y plane is 921600 bytes, and U and V are a quarter of that,
        // 230400 each.
        w_h = 1280 * 720;
        pY = new byte[w_h];
        pU = new byte[w_h / 4];
        pV = new byte[w_h / 4];
        frameRateTime = 40;
        downTIme = 0;
        totalTimeD = 10;
        downloadSpeed = 750;
        // 下载进度条定时刷新
        downloadRunnable = new Runnable() {
            @Override
            public void run() {
                // Advances the bar one step every downloadSpeed ms until totalTimeD steps are
                // done; 10 steps at 750 ms last 7.5 s. At the end the bar hides, a success toast
                // shows and the gesture preview is removed.
                downTIme++;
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
                // When the player enables the controller, the spinner is hidden, and 100 ms later
                // the layout is chosen. The normal view shows only mStreamView1, with aspect mode
                // 3. VR or big-map shows both views, with mode 0.
                if (enabled) {
                    if (mLoadingView != null && mLoadingView.getVisibility() != View.GONE) {
                        mLoadingView.setVisibility(View.GONE);
                    }
                    if (mHandler != null) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isVr && !isMapBig) {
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
        rudderLessX = 0f;
        rudderLessY = 0f;
        recTimeThread = new Runnable() {
            @Override
            public void run() {
                // Shows the elapsed recording time and moves it on by one second per tick.
                String hms = Common.intToTime(secondCount++);
                tvRecTime.setText(hms);
                hRecTime.postDelayed(recTimeThread, 1000);
            }
        };
        // 录像标识闪烁
        recFlagThread = new Runnable() {
            @Override
            public void run() {
                // Blinks the record marker by toggling it every 300 ms.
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
                // Right-hand mode swaps the sticks, so this button stores and sends trim2 instead
                // of trim1. The value is stored only when issave is set, but always sent to both
                // protocols.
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
                // Mirror of trim1CB: right-hand mode stores and sends trim1 here.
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
                // The value is stored only when issave is set, but always sent to both protocols.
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
        isDraw = false;
        isFGpsVisiable = false;
        baiduFollowMode = false;
        isMapBig = false;
        isBodyDete = false;
        isFaceDete = false;
        isGpsFollow = false;
        isGpsUsable = false;
        isGpsReturnHome = false;
        isGpsXuan = true;
        arm = false;
        isPanoramA = false;
        firstRotate = true;
        takePho = true;
        // 飞控回传数据解析
        iGpsListener = new IGpsListener() {
            @Override
            public void onGpsResult(byte[] data) {
                Dbug.i("\u9065\u63a7\u4fe1\u53f7", Protocol1.toHex(data));
                // Frames that start with bytes 70 and 72 carry a command byte at index 3. Any
                // other frame is checked against the two shorter button layouts further down.
                // Indexing is unguarded, so command 101 needs at least 30 bytes (indices 0 to 29);
                // a shorter frame throws ArrayIndexOutOfBoundsException.
                if (data[0] == 70 && data[1] == 72) {
                    switch (BufChangeHex.byteToInt(data[3])) {
                        case 100:
                            BufChangeHex.byteToInt(data[7], data[6]);
                            BufChangeHex.byteToInt(data[9], data[8]);
                            BufChangeHex.byteToInt(data[11], data[10]);
                            // Reply 100 only schedules a fresh GPS info request (message 32) 100
                            // ms later.
                            mHandler.sendEmptyMessageDelayed(32, 100);
                            break;
                        case 101: {
                            // Each 16-bit field is built from two adjacent bytes, with the higher
                            // index passed first, and read as unsigned 0..65535. Message 31 later
                            // turns roll, pitch and yaw into signed whole degrees.
                            rollGps = BufChangeHex.byteToInt(data[7], data[6]);
                            pitchGps = BufChangeHex.byteToInt(data[9], data[8]);
                            yawGps = BufChangeHex.byteToInt(data[11], data[10]);
                            byte filghtMode = data[12];
                            // Status byte 12 packs two 4-bit fields. The low nibble is
                            // flightBitGps1, the lock and takeoff state. The high nibble is
                            // flightBitGps2, the flight mode. For example 0x62 gives 2 and 6. The
                            // mask after the shift also drops the sign bits that a negative byte
                            // brings in, so both values stay in 0..15.
                            flightBitGps1 = filghtMode & 0xf;
                            flightBitGps2 = filghtMode >> 4 & 0xf;
                            distanceGps = BufChangeHex.byteToInt(data[14], data[13]);
                            // Vertical speed, horizontal speed, satellite count and battery are
                            // plain Java bytes, so any raw value above 127 comes out negative.
                            speedGpsV = data[15];
                            heigthGps = BufChangeHex.byteToInt(data[17], data[16]);
                            speedGpsH = data[18];
                            satelliteGpsNum = data[19];
                            locationGpsBit = data[20];
                            int latitude = (int) BufChangeHex.convertFoutUnsignLong(data[21], data[22], data[23], data[24]);
                            int longitude = (int) BufChangeHex.convertFoutUnsignLong(data[25], data[26], data[27], data[28]);
                            batteryGpsNum = data[29];
                            Dbug.i("ReceiveDataGps", "rollGps: " + rollGps);
                            Dbug.i("ReceiveDataGps", "pitchGps: " + pitchGps);
                            Dbug.i("ReceiveDataGps", "yawGps: " + yawGps);
                            Dbug.i("ReceiveDataGps", "flightBit00: " + flightBitGps1);
                            Dbug.i("ReceiveDataGps", "flightBit11: " + flightBitGps2);
                            Dbug.i("ReceiveDataGps", "distanceGps: " + distanceGps);
                            Dbug.i("ReceiveDataGps", "speedGpsH: " + speedGpsH);
                            Dbug.i("ReceiveDataGps", "heigthGps: " + heigthGps);
                            Dbug.i("ReceiveDataGps", "speedGpsV: " + speedGpsV);
                            Dbug.i("ReceiveDataGps", "satelliteGpsNum: " + satelliteGpsNum);
                            Dbug.i("ReceiveDataGps", "locationGpsBit: " + (int) locationGpsBit);
                            Dbug.i("ReceiveDataGps", "latitudeGps: " + latitude);
                            Dbug.i("ReceiveDataGps", "longitudeGps: " + longitude);
                            Dbug.i("ReceiveDataGps", "batteryGpsNum: " + batteryGpsNum);
                            // Latitude and longitude arrive as degrees times 10^7. Dividing by
                            // 1000 leaves degrees times 10^4, and message 31 divides by 10000.0
                            // for display. Example: 225431234 becomes 225431, shown as 22.5431.
                            mLat = latitude / 1000;
                            mLon = longitude / 1000;
                            // The refresh is requested only once the map exists. Telemetry that
                            // arrives before then still updates the fields, but nothing is drawn
                            // until a later frame. Views are touched only in message 31, which
                            // runs through mHandler.
                            if (mMapView != null) {
                                mMapView.setPlaneState(latitude / 1E07, longitude / 1E07);
                                mHandler.sendEmptyMessage(31);
                            }
                            break;
                        }
                        case 102:
                            Dbug.i("ReceiveDataGps0", "onGpsResult:0x66 102");
                            switch (BufChangeHex.byteToInt(data[6])) {
                                case 16:
                                    ToastUtils.show(mApplication.getString(R.string.gps_celi_speed));
                                    break;
                                case 17:
                                    ToastUtils.show(mApplication.getString(R.string.gps_celi_speed_s));
                                    break;
                                case 18:
                                    ToastUtils.show(mApplication.getString(R.string.gps_celi_failed));
                                    break;
                                case 32:
                                    ToastUtils.show(mApplication.getString(R.string.gps_cali_not));
                                    break;
                                case 33:
                                    ToastUtils.show(mApplication.getString(R.string.gps_celi_compass));
                                    break;
                                case 34:
                                    ToastUtils.show(mApplication.getString(R.string.gps_celi_compass_s));
                                    break;
                                case 36:
                                    ToastUtils.show(mApplication.getString(R.string.gps_celi_failed));
                                    break;
                                case 37:
                                    ToastUtils.show(mApplication.getString(R.string.gps_celi_compass_x));
                                    break;
                                case 38:
                                    ToastUtils.show(mApplication.getString(R.string.gps_celi_compass_y));
                                    break;
                                case 48:
                                    ToastUtils.show(mApplication.getString(R.string.gps_celi_gyro));
                                    break;
                                case 49:
                                    ToastUtils.show(mApplication.getString(R.string.gps_celi_gyro_s));
                                    break;
                                case 50:
                                    ToastUtils.show(mApplication.getString(R.string.gps_celi_failed));
                                    break;
                                case 64:
                                    ToastUtils.show(mApplication.getString(R.string.gps_celi_ele));
                                    break;
                                default:
                                    break;
                            }
                            Dbug.i("ReceiveDataGps0", "onGpsResult:0x66 ");
                            break;
                        case 103:
                            Dbug.i("ReceiveDataGps0", "onGpsResult:0x67 ");
                            break;
                        case 104:
                            Dbug.i("ReceiveDataGps0", "onGpsResult:0x68 ");
                            break;
                        case 105:
                            Dbug.i("ReceiveDataGps0", "onGpsResult:0x69 ");
                            break;
                        case 106:
                            Dbug.i("ReceiveDataGps0", "onGpsResult:0x6A ");
                            break;
                        case 107:
                            Dbug.i("ReceiveDataGps0", "onGpsResult:0x6B ");
                            break;
                        case 108:
                            ToastUtils.show(mApplication.getString(R.string.gps_waypoint_s));
                            mHandler.sendEmptyMessage(32);
                            Dbug.i("ReceiveDataGps0", "onGpsResult:0x6C ");
                            break;
                        case 109:
                            Dbug.i("ReceiveDataGps0", "onGpsResult:0x6D ");
                            break;
                        case 110:
                            mHandler.sendEmptyMessage(32);
                            ToastUtils.show(mApplication.getString(R.string.gps_surround_s));
                            Dbug.i("ReceiveDataGps0", "onGpsResult:0x6E ");
                            break;
                        case 112:
                            mHandler.sendEmptyMessage(32);
                            Dbug.i("ReceiveDataGps0", "onGpsResult:0x70 ");
                            break;
                        case 113:
                            switch (BufChangeHex.byteToInt(data[6])) {
                                case 0:
                                    ToastUtils.show(mApplication.getString(R.string.gps_waypoint_setfail));
                                    break;
                                case 1:
                                    ToastUtils.show(mApplication.getString(R.string.gps_waypoint_setsucc));
                                    break;
                                default:
                                    break;
                            }
                            Dbug.i("ReceiveDataGps0", "onGpsResult:0x71 ");
                            break;
                        case 160:
                            // Command 160 reads its action at index 6. 1 takes a photo; 2 and 4
                            // both call takeVideo, which toggles whatever the current recording
                            // state is.
                            switch (BufChangeHex.byteToInt(data[6])) {
                                case 1:
                                    takePhoto(null);
                                    break;
                                case 2:
                                    takeVideo(null);
                                    break;
                                case 4:
                                    takeVideo(null);
                                    break;
                                default:
                                    break;
                            }
                            Dbug.i("ReceiveDataGps0", "onGpsResult:0xA0 ");
                            break;
                        default:
                            Dbug.i("ReceiveDataGps0", "onGpsResult:default ");
                            break;
                    }
                } else {
                    // Short frames. When byte 0 is 90, the action is read at index 4 and checked
                    // against isRecordPrepared, so 2 only starts a recording and 4 only stops one.
                    // When byte 0 is 102, the action is read at index 2 and takeVideo toggles
                    // without that check.
                    if (data[0] == 90) {
                        if (data[4] == 1) {
                            takePhoto(null);
                        } else if (data[4] == 2) {
                            if (!isRecordPrepared) {
                                takeVideo(null);
                            }
                        } else if (data[4] == 4 && isRecordPrepared) {
                            takeVideo(null);
                        }
                    }
                    if (data[0] == 102) {
                        if (data[2] == 1) {
                            takePhoto(null);
                        } else if (data[2] == 2) {
                            takeVideo(null);
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
            }
        };
        isTime = false;
        choosekButton = 0;
        isRecordingFileFinished = false;
        onThumbResultCallback = new OnThumbResultCallback() {
            @Override
            public void onPrepare() {
                Dbug.i("HDManualCtrlActivityTAG", "onThumbResultCallback: onPrepare... ");
            }

            @Override
            public void onSuccess(byte[] jpeg) {
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int error, String msg) {
                Dbug.e("HDManualCtrlActivityTAG", "onFailure:" + msg);
                // Thumbnail requests stop after a failure as well as after a normal finish.
                mDeviceThumbHelper.stopRequestThumb();
            }

            @Override
            public void onFinish() {
                Dbug.i("HDManualCtrlActivityTAG", "onThumbResultCallback: onFinish... ");
                mDeviceThumbHelper.stopRequestThumb();
            }
        };
        onDownloadListener = new ThumbLoader.OnDownloadListener() {
            @Override
            public void onResult(boolean result, String url) {
                if (result && mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                } else {
                    Dbug.e("HDManualCtrlActivityTAG", "Photo download failed!!");
                }
            }
        };
    }
}
