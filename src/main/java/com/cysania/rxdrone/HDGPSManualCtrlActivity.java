package com.cysania.rxdrone;
import android.content.BroadcastReceiver;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;

import com.Util.DeviceThumbHelper;
import com.Util.FlightInfo;
import com.fh.beans.StreamInfo;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.util.Protocol1;
import com.fh.util.ProtocolOfGPS;
import com.fh.util.ProtocolOfQuanzhi;
import com.fh.util.ZoomImageThread;
import com.cysania.bean.FileInfo;
import com.cysania.dialog.GpsCaliDialog;
import com.cysania.dialog.GpsModeDialog;
import com.cysania.dialog.WaitingDialog;
import com.cysania.widget.AvcDecoder;
import com.cysania.widget.AvcEncoder;
import com.cysania.widget.IjkVideoView;
import com.cysania.widget.LeftRockerBgView;
import com.cysania.widget.ManualView;
import com.cysania.widget.MicroTrimView;
import com.cysania.widget.MotionView;
import com.cysania.widget.MyProgressBar;
import com.cysania.widget.RectView;
import com.cysania.widget.RockerBgView;
import com.cysania.widget.RxMapView;
import com.cysania.widget.TranRockerBgView;
import com.cysania.widget.VerticalSeekBar;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.player.RealtimeStream;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.lib.stream.udp.IActionListener;
import com.cyvoro.CyvoRo;
import com.task.MediaTask;
import com.task.UDPClientGPS;
import com.task.VideoCapture;
import com.task.VideoRecord;
import com.thinkjoy.zhthinkjoygesturedetectlib.GestureInfo;
import com.thinkjoy.zhthinkjoygesturedetectlib.ZHThinkjoyGesture;
import com.daldanex.adapter.DeviceMediaThumbAdapter;
import com.daldanex.bean.Song;
import com.daldanex.utils.VideoManager;
import com.wifi.WF_NetAPI;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import org.opencv.core.Mat;

/**
 * Manual GPS control screen: view bindings, sensors, streams, recording state and
 * flight data.
 */
public class HDGPSManualCtrlActivity extends AppCompatActivity implements SensorEventListener,
        IConstant, IActions, VideoManager.Callback {
    private static final String TAG = "HDManualCtrlActivityTAG";
    /**
     * This field is static, so one value is shared by every instance of this activity. It also
     * survives the activity being destroyed and recreated.
     */
    public static MainApplication mApplication;
    /**
     * This is the largest scale factor. With SCALE_MIN at 0.2, the allowed range spans 20:1, so
     * SCALE_MIN must stay positive and below this value.
     */
    public static final float SCALE_MAX = 4f;
    /**
     * 1280 × 720 × 3 / 2 = 1,382,400 bytes. That is one 1280×720 frame at 1.5 bytes per pixel, as
     * in 4:2:0 YUV: a full luma plane plus two quarter-size chroma planes. A buffer of this size
     * cannot hold a frame of any larger resolution.
     */
    private static final int MAX_FRAMEBUF = 1280 * 720 * 3 / 2;//自行设置
    // 缩略图最大数目
    private static final int MAX_THUMB_SIZE = 7;
    private static final float SCALE_MIN = 0.2f;

    /**
     * Message codes are told apart only by their numeric value. A new code must differ from every
     * other code sent to the same Handler. The values in this group and the 0xA00 group are all
     * distinct.
     */
    private static final int MSG_START_TASK = 0x50;
    private static final int MSG_STOP_TASK = 0x51;
    private static final int MSG_ADD_TASK = 0x52;
    private static final int MSG_TAKE_VIDEO = 0xA00;
    private static final int MSG_TAKE_PHOTO = 0xA01;
    private static final int MSG_PROJECTION_CONTROL = 0xA02;
    private static final int MSG_RT_VOICE_CONTROL = 0xA03;
    private static final int MSG_CYC_SAVE_VIDEO = 0xA04;

    // Mode
    private static final int MODE_PREVIEW = 0x101;
    private static final int MODE_BROWSE = 0x102;
    private boolean rightmode; //true为右手模式
    private int playbackMode;

    private MediaTask photoTask;
    // video record
    private VideoRecord mRecordVideo;
    /**
     * This starts true, so recording is allowed from the outset until something clears it. to1080P
     * starts false.
     */
    private boolean canRecord = true;
    private boolean to1080P = false;
    private WF_NetAPI mWf_netAPI;
    private boolean isKKDete;
    private int mCount, secondCount;
    /**
     * This field and the other final fields with no initializer must each be assigned exactly once
     * in every constructor, or the class will not compile. The others are body_model, plam_model,
     * mHandler, waitTime, awaitTime, mBufList, mH264List, onNotifyListener, mReceiver and
     * MSG_NET_RECONNECT.
     */
    private final int face_model;
    private final int body_model;
    private int dete_model;
    private final int plam_model;
    // AVC解码
    private AvcDecoder mAvcDecoder;

    // video capture
    private VideoCapture mVideoCapture;
    private UDPClientGPS clientGPS;

    private Protocol1 protocol1;
    private ProtocolOfQuanzhi protocolHuiYuan;
    private ProtocolOfGPS protocolGps;

    // task
    private Handler mUIHandler;
    private Handler mWorkHandler;
    private final Handler mHandler;
    private long mExitTime;
    private long mCurTime, mLastTime;

    // smart gesture
    private ZHThinkjoyGesture mGesture;
    private ZoomImageThread mZoomImageThread;

    // 其他界面跳转
    int mStep;
    // 退出相关
    private Handler holdHandler;
    private boolean nohead;
    //传感器
    private SensorManager mSensorManager;

    // music
    boolean selectedMusic;
    Song song;
    String oldVideoUrl;

    @Bind(R.id.con_land)
    ImageView con_land;
    @Bind(R.id.con_takeoff)
    ImageView con_takeoff;
    @Bind(R.id.con_lock)
    ImageView con_lock;
    @Bind(R.id.con_takephoto)
    ImageView takephoto;
    @Bind(R.id.con_video)
    ImageView takevideo;
    @Bind(R.id.con_music)
    ImageView con_music;
    @Bind(R.id.classic_left_layout)
    RelativeLayout classicLeft;
    @Bind(R.id.classic_right_layout)
    RelativeLayout classicRight;
    @Bind(R.id.hd_con_time)
    ImageView tv_time;
    @Bind(R.id.con_zhongli)
    ImageView manualBtn;
    @Bind(R.id.back_gps)
    ImageView con_backc;
    @Bind(R.id.con_calibration_gps)
    ImageView calibration;
    @Bind(R.id.con_face)
    ImageView con_face;
    @Bind(R.id.con_self)
    ImageView con_self;
    @Bind(R.id.face_follow)
    ImageView face_followgps;
    @Bind(R.id.body_follow)
    ImageView body_followgps;
    @Bind(R.id.motionView)
    MotionView motionView;
    @Bind(R.id.palm_follow)
    ImageView palm_followgps;
    @Bind(R.id.con_self_send)
    ImageView con_self_send;
    @Bind(R.id.con_filter)
    ImageView con_filter;
    @Bind(R.id.con_file_gps)
    ImageView con_file;
    @Bind(R.id.con_file1)
    ImageView con_file1;
    @Bind(R.id.con_follow_gps)
    ImageView con_follow_gps;
    @Bind(R.id.con_draw_gps)
    ImageView con_draw_gps;
    @Bind(R.id.con_drawline)
    ImageView con_drawline;
    @Bind(R.id.con_nohead_gps)
    ImageView no_head;
    @Bind(R.id.con_hide)
    ImageView con_hide;
    @Bind(R.id.con_follow_gps_menu)
    LinearLayout follow_gps;
    @Bind(R.id.draw_gps_point)
    LinearLayout draw_gps_point;
    @Bind(R.id.send_gps_point)
    LinearLayout send_gps_point;
    @Bind(R.id.con_rockercon)
    ImageView con_rockercon;
    @Bind(R.id.tranRudder)
    TranRockerBgView tranRudder;
    @Bind(R.id.con_menu)
    ImageView con_menu;
    @Bind(R.id.con_return)
    ImageView con_return;
    @Bind(R.id.total_time)
    TextView total_time;
    @Bind(R.id.current_time)
    TextView current_time;
    @Bind(R.id.video_layout)
    LinearLayout video_layout;
    @Bind(R.id.text_mode)
    TextView modeText;
    @Bind(R.id.text_v)
    TextView text_v;
    @Bind(R.id.text_s)
    TextView text_s;
    @Bind(R.id.text_p)
    TextView text_p;
    @Bind(R.id.text_r)
    TextView text_r;
    @Bind(R.id.text_distance)
    TextView text_distance;
    @Bind(R.id.text_on)
    TextView onText;
    @Bind(R.id.text_gps_mode)
    TextView text_gps_mode;
    @Bind(R.id.text_fly)
    TextView flyText;
    @Bind(R.id.text_altitude_h)
    TextView text_altitudeH;
    @Bind(R.id.con_pip_gps)
    ImageView con_fix;
    @Bind(R.id.toolbar_gps)
    LinearLayout toolbar_gps;
    @Bind(R.id.rl_manualview)
    RelativeLayout rl_manual;
    @Bind(R.id.ptz_layout)
    RelativeLayout ptz_layout;
    @Bind(R.id.ctrl_progressbar)
    ProgressBar mLoadingView;
    @Bind(R.id.con_palm_follow)
    ImageView palm_follow;
    @Bind(R.id.con_palm)
    ImageView open_palmVideo;
    //遥杆
    @Bind(R.id.con_roll)
    ImageView rollView;
    @Bind(R.id.roll_left_img)
    ImageView leftRLeft;
    @Bind(R.id.roll_right_img)
    ImageView leftRRight;
    @Bind(R.id.pitch_up_img)
    ImageView leftRUp;
    @Bind(R.id.pitch_down_img)
    ImageView leftRDown;
    @Bind(R.id.left_up_img)
    ImageView leftUp;
    @Bind(R.id.left_down_img)
    ImageView leftDown;
    @Bind(R.id.roll_left_imgr)
    ImageView rightLLeft;
    @Bind(R.id.roll_right_imgr)
    ImageView rightLRight;
    @Bind(R.id.pitch_up_imgr)
    ImageView rightLUp;
    @Bind(R.id.pitch_down_imgr)
    ImageView rightLDown;
    @Bind(R.id.left_up_imgr)
    ImageView rightUp;
    @Bind(R.id.left_down_imgr)
    ImageView rightDown;
    @Bind(R.id.scale_num)
    TextView scale_num;
    @Bind(R.id.layout_video_small)
    LinearLayout video_layout_small;
    @Bind(R.id.mode_layout)
    ImageView mode_layout;
    @Bind(R.id.con_return_control)
    ImageView return_control;
    @Bind(R.id.rl_rec_time)
    RelativeLayout rl_rec_time;
    @Bind(R.id.tvRecTime)
    TextView tvRecTime;
    @Bind(R.id.record_flag)
    ImageView record_flag;
    @Bind(R.id.gesture_thum)
    ImageView gesture_thum;
    /**
     * RTSP解码器
     */
    public IjkVideoView mStreamView;
    public IjkVideoView mStreamView1;
    @Bind(R.id.left_layout_hide)
    View left_layout_hide;
    RockerBgView rightRudder_hide;
    @Bind(R.id.right_layout_hide)
    View right_layout_hide;
    RockerBgView leftRudder_hide;
    @Bind(R.id.rocker_hide)
    RelativeLayout rocker_hide;

    //无人机起飞降落
    private int operationgMode;
    @Bind(R.id.text_satelite)
    TextView text_satelite;
    @Bind(R.id.text_voltage)
    TextView text_voltage;
    @Bind(R.id.text_velocity_v)
    TextView text_velocityV;
    @Bind(R.id.waypoint_time)
    TextView waypoint_time;
    @Bind(R.id.waypoint_speed)
    TextView waypoint_speed;
    @Bind(R.id.waypoint_heigt)
    TextView waypoint_heigt;
    @Bind(R.id.text_angle)
    TextView text_angle;
    /**
     * A HandlerThread must be started before its Looper can back a Handler. It must be quit when
     * no longer needed, or its thread keeps running after the screen closes.
     */
    private HandlerThread sendThread;
    private Handler sendHandler;
    private Handler workHandler;
    private Handler rcHandler;
    private SendResponse sendResponse;
    private int flightBitGps1;
    private int flightBitGps1_last;
    private int flightBitGps2;
    private int flightBitGps2_last;
    private int distanceGps;//离起点距离
    private int speedGpsH;//水平速度
    private int heigthGps;//高度
    private int speedGpsV;//垂直速度
    private int satelliteGpsNum;
    private int gpsPlaneAngle;//角度
    private int gpsPlaneAngleOld;//角度
    /**
     * Java bytes are signed, so a bit pattern of 0x80 or above reads as negative. Mask with & 0xFF
     * before comparing it or widening it to an int.
     */
    private byte locationGpsBit;
    private int batteryGpsNum;
    private int revstate;
    private int mLat;
    private int mLon;
    //左弹框
    @Bind(R.id.topRudder)
    LeftRockerBgView topRudder;
    //waypoint 菜单
    @Bind(R.id.waypoint_layout)
    LinearLayout waypoint_layout;
    @Bind(R.id.gps_views)
    Button gps_views;
    private int mWheelRadius;
    private double twoPointDistance;//两点距离
    private double rotationSpeed;//自转速度
    /**
     * This is a boxed Double, so it starts as null rather than 0. Unboxing it before the first
     * assignment throws NullPointerException.
     */
    private Double lastX;//上一个角度变化
    private int degreeSelf;//补偿角度
    private double move2CenterDistance;//圆心移动距离
    private double down2CenterDistance;//手指触摸点离圆心距离
    private boolean aWait;//自转时是否加减速角度
    boolean isRegistered;

    Runnable holdRunnable;

    int[] m_handleVideoCodec;
    int[] out_yuv420Size;
    int[] out_width;
    int[] out_heigh;
    byte[] out_yuv420;
    byte[] temp_yuv420;
    private float mHeightRatio;
    private boolean mDetectionFace;
    private boolean mDetectionHand;
    private float mWidthRatio;
    private boolean bFirstFrame_video;
    private boolean mRefreshData;
    private Rect mRect;
    private Rect palmRect;
    private LinearLayout hide_layout;

    //调参界面
    @Bind(R.id.con_ll_trim)
    LinearLayout ll_trim;
    @Bind(R.id.trim_1)
    MicroTrimView trim1;
    @Bind(R.id.trim_2)
    MicroTrimView trim2;
    @Bind(R.id.trim_3)
    MicroTrimView trim3;
    @Bind(R.id.trim_4)
    MicroTrimView trim4;
    //音乐部分
    @Bind(R.id.con_music_select)
    ImageView con_music_select;
    //rthome
    @Bind(R.id.con_rthome)
    ImageView con_rthome;
    @Bind(R.id.con_rl_stop)
    RelativeLayout con_stop;

    @Bind(R.id.btn_navigeta_gps)
    ImageView btn_navigeta_gps;
    @Bind(R.id.btn_location_gps)
    ImageView btn_location_gps;
    @Bind(R.id.btn_uploadmission_gps)
    ImageView btn_uploadmission_gps;
    @Bind(R.id.btn_sendmission_gps)
    ImageView btn_sendmission_gps;
    @Bind(R.id.btn_satellite)
    RelativeLayout btn_satellite;
    @Bind(R.id.btn_delet_gps)
    ImageView btn_delet_gps;
    @Bind(R.id.btn_edit_gps)
    ImageView btn_edit_gps;
    @Bind(R.id.map_big)
    RelativeLayout map_big;
    @Bind(R.id.relativelayout_small)
    RelativeLayout relativelayout_small;
    RxMapView mMapView;
    @Bind(R.id.btn_voltage)
    RelativeLayout btn_voltage;
    @Bind(R.id.con_speed)
    ImageView btn_speed;
    @Bind(R.id.btn_deleteall_gps)
    ImageView btn_deleteall_gps;
    @Bind(R.id.con_rev_gps)
    ImageView hd_con_rev;
    private boolean drawline;

    private boolean online;
    //视频缩放
    private DisplayMetrics dm;
    /**
     * Despite its constant-style name, this is a mutable instance field. It is 0 until assigned.
     */
    public int MAX_VID_DURATION;
    private float initWidth;
    private float initHeight;
    private CyvoRo cyvoRo;
    private boolean isLoading;

    final long waitTime;
    final long awaitTime;
    private int spotNumber;//调用照片分裂点
    private float videoScale;
    private float videoAngle;
    private boolean isAdjustResolution;
    private int retryNum;
    private Runnable rcRunnable;

    //模式布局
    @Bind(R.id.change_fix)
    Button change_fix;
    @Bind(R.id.dl_offline)
    Button dl_offline;

    private boolean rotationSense;
    private boolean scaleSense;
    private Runnable xuanRunnable;

    private byte[] aData;
    private Handler hRecFlag, hRecTime;
    private boolean Recording1;
    private BitmapFactory.Options mOptions;
    private Paint mPaint2;
    /**
     * The threads of an ExecutorService keep running until it is shut down.
     */
    private ExecutorService faceBodyThreadExecutor;
    private boolean isEditMode;


    private boolean isSentOpenRtsCmd;


    private String color;

    private SharedPreferences.Editor editor;
    private boolean flightMode;

    @Bind(R.id.iv_add_music)
    ImageView ivAddMusic; //音乐选择


    @Bind(R.id.iv_music_del)
    ImageView ivMusicDel; //音乐删除

    @Bind(R.id.tv_music_name)
    TextView tvMusicName; //音乐名字

    private SeekBar musicProgress;

    private GpsCaliDialog gpsCaliDialog;
    private GpsModeDialog gpsModeDialog;
    private float stopParam;


    //云台俯仰角
    @Bind(R.id.gps_yun_pitch)
    VerticalSeekBar gps_yun_pitch;

    private boolean followFlag;
    private List<FileInfo> dataList;
    private List<FileInfo> photoInfoList;//照片信息列表
    private List<FileInfo> totalList;
    private boolean hasFix;
    private FlightInfo flightInfo0;
    private boolean flightFirst;//是否第一次进入飞行数据界面
    private int flightC;

    private IActionListener<StreamInfo> mIActionListener;
    private boolean isIJKPlayerOpen;
    private int mCameraType;
    private boolean isRecordPrepared;
    private boolean recordSrcData;
    private boolean isCapturePrepared;
    private long startedFlightTime;
    private boolean startedFlight;

    private int filterNumber;//当前滤镜数值
    private int splitNumber;//当前分裂数值

    float scaleWidth;
    float scaleWidthOld;

    private boolean chooseFix;

    private boolean isFirstLoc;

    int[] vPort;
    int[] aPort;
    private boolean candete;
    boolean Recording;
    boolean b_createSeocket;
    /**
     * A LinkedBlockingQueue can be shared between threads without extra locking. take() blocks
     * until an element arrives, and poll() returns null when the queue is empty. mH264List has the
     * same type and behaves the same way.
     */
    private final LinkedBlockingQueue<byte[]> mBufList;
    int type_video;
    private boolean isDAPoint;
    private boolean isDAPointUp;
    private int mapDistanceX;
    private int mapDistanceY;

    private float xLeftEvent;
    private float yLeftEvent;
    private float xRightEvent;
    private float yRightEvent;

    // GPS跟拍路线手势
    private float downX;
    private float downY;
    private boolean isNeedZoomImg;
    private boolean resetRotaton;
    private boolean isCanTouch;
    private boolean isSelectAll;
    // 确定编辑开关
    private boolean issave;
    /**
     * scanFile on this connection works only after onMediaScannerConnected has been called.
     * Disconnect when scanning is finished.
     */
    private MediaScannerConnection mMediaScannerConnection;
    private int point_num;
    private float pivotX;
    private float pivotY;
    private float pivotoldX;
    private float pivotoldY;
    private String colorG;
    private String lastData;

    private Handler.Callback handlerCallback;

    private boolean firstChoose;
    private boolean firstFollow;
    private int firstCenterW;
    private Runnable thumRunnable;

    // 视频编码与截图
    private AvcEncoder avcCodec;
    private Bitmap bmp;
    private Bitmap mBitmap;
    private float cBodyWidth;
    private float cPalmWidth;
    @Bind(R.id.btn_draw_gps)
    ImageView btn_draw_gps;
    @Bind(R.id.choose_hd)
    ImageView choose_hd;
    @Bind(R.id.con_body)
    ImageView con_body;
    @Bind(R.id.con_panorama)
    ImageView con_panorama;
    @Bind(R.id.con_rotate)
    ImageView con_rotate;
    @Bind(R.id.gps_drawline_touch)
    View gps_drawline_touch;
    @Bind(R.id.gps_follow)
    ImageView gps_follow;
    @Bind(R.id.hd_ac)
    RelativeLayout hd_ac;
    @Bind(R.id.manualView)
    ManualView manualView;
    @Bind(R.id.righthand_classic_left_layout)
    RelativeLayout rightClassicLeft;
    @Bind(R.id.righthand_classic_right_layout)
    RelativeLayout rightClassicRight;
    @Bind(R.id.con_vga_gps)
    ImageView switchCamera;
    @Bind(R.id.con_vr_gps)
    ImageView vr;
    @Bind(R.id.waitting)
    TextView waitting;

    // 文件浏览与下载
    private String downloadDir;
    private MyProgressBar download_progress;
    private int fileOp;
    private DeviceMediaThumbAdapter mAdapter;
    private DeviceThumbHelper mDeviceThumbHelper;
    String recordDir;
    private int recordStatus;
    /**
     * This starts as an empty string, so a read before any path is assigned returns a non-null
     * value. savePathOfMedia behaves the same way.
     */
    private String savePathOfmpeg = "";
    private String savePathOfMedia = "";

    private long frameTime;
    private long frameTimeT;
    private boolean grayFlag;
    private boolean isFlagShow;
    private boolean isProjection;
    private boolean isStartGps;
    private Countdown mCountdown;
    /**
     * OpenCV Mats hold native memory that the Java garbage collector does not account for.
     * release() frees that memory without waiting for collection.
     */
    private Mat mMat;
    private Mat mMatGray;
    private RealtimeStream mRealtimeStream;
    private RectView mRectView;
    private String msgContent;
    private String news;
    private float pScreenWidth;
    private float scaleSelf;
    private TextView tvFPS;
    private WaitingDialog waitingDialog;

    // 分辨率
    private int pictureWidth;
    private int pictureHeight;
    private int videoWidth;
    private int videoHeight;
    private int dataWidth;
    private int dataHeight;

    // 飞机姿态
    private int rollGps;
    private int pitchGps;
    private int yawGps;
    private boolean panoOut;
    private boolean panoTake;

    private boolean isManual;
    private int languageMode;
    private int i_wifi_code;
    private boolean clickButton;

    // 触摸监听
    View.OnTouchListener onRectTouch;
    View.OnTouchListener onRudderLTouch;
    View.OnTouchListener onRudderRTouch;
    View.OnTouchListener viewTouch;
    View.OnTouchListener gpsLineTouch;

    private List<GestureInfo> mGestureInfos;
    private List<Rect> mRects;
    private final LinkedBlockingQueue<byte[]> mH264List;
    private boolean decodecRunning;
    private boolean isTaking;
    private int screenMianji;
    boolean first_init;
    private final OnNotifyListener onNotifyListener;
    /**
     * Unregistering a receiver that is not currently registered throws IllegalArgumentException.
     * Registration and unregistration must therefore stay paired across the activity lifecycle.
     */
    private final BroadcastReceiver mReceiver;
    /**
     * This is a final instance field assigned during construction, not a static constant with an
     * initializer. It is therefore not a compile-time constant and cannot appear as a case label
     * in a switch.
     */
    private final int MSG_NET_RECONNECT;
    boolean rtsSuccess;
    private int i;
    private int j;
    private Runnable runnable_save_video;
    private BitmapFactory.Options bitmapOptions;
    private Runnable runnable_scale_video;
}
