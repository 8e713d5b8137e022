package com.cysania.rxdrone;
import android.content.BroadcastReceiver;
import android.content.SharedPreferences;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Point;
import android.graphics.ImageFormat;
import android.graphics.YuvImage;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.util.ArrayMap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.MotionEvent;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.EditText;
import android.text.TextUtils;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiInfo;
import android.net.Uri;
import android.location.LocationManager;
import android.app.Activity;
import android.app.AlertDialog;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Util.DeviceThumbHelper;
import com.Util.FlightInfo;
import com.Util.FileUtil;
import com.Util.GpsUtil;
import com.Util.json.JSonManager;
import com.Util.json.listener.OnCompletedListener;
import com.Util.SoundPoolUtil;
import com.fh.beans.StreamInfo;
import com.fh.beans.WaypointInfo;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.BitmapUtil;
import com.fh.util.Protocol1;
import com.fh.util.ProtocolOfGPS;
import com.fh.util.ProtocolOfQuanzhi;
import com.fh.util.ZoomImageThread;
import com.fh.util.BufChangeHex;
import com.fh.util.ClientManager;
import com.fh.util.Common;
import com.fh.util.Dbug;
import com.fh.util.ThumbLoader;
import com.fh.util.ToastUtils;
import com.fh.util.MsgCallback;
import com.fh.util.ActivtyUtil;
import com.fh.util.TimeFormate;
import com.fh.listener.RudderListener;
import com.cysania.bean.FileInfo;
import com.cysania.bean.DeviceSettingInfo;
import com.cysania.bean.DeviceDesc;
import com.cysania.bean.MediaTaskInfo;
import com.cysania.dialog.GpsCaliDialog;
import com.cysania.dialog.GpsModeDialog;
import com.cysania.dialog.WaitingDialog;
import com.cysania.dialog.TipDialog;
import com.cysania.dialog.MasterHelpDialog;
import com.cysania.dialog.DeleteDialog;
import com.cysania.dialog.RenderDialog;
import com.cysania.dialog.SureDialog;
import com.cysania.dialog.GpsStateDialog;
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
import com.cysania.widget.MyCountTimer;
import com.cysania.widget.media.IMediaController;
import com.cysania.widget.media.VideoTextureRenderer;
import com.cysania.widget.RenderImageThread;
import com.cysania.adapter.OnThumbResultCallback;
import com.cysania.service.hdservice.CommunicationService;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.player.RealtimeStream;
import com.jieli.lib.dv.control.player.OnRealTimeListener;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.json.bean.SettingCmd;
import com.jieli.lib.dv.control.json.bean.RequestCmd;
import com.jieli.lib.dv.control.utils.Code;
import com.jieli.lib.stream.udp.IActionListener;
import com.cyvoro.CyvoRo;
import com.task.MediaTask;
import com.task.UDPClientGPS;
import com.task.VideoCapture;
import com.task.VideoRecord;
import com.task.DeviceMediaListTask;
import com.task.IGpsListener;
import com.task.OnVideoCaptureListener;
import com.task.OnRecordStateListener;
import com.thinkjoy.zhthinkjoygesturedetectlib.GestureInfo;
import com.thinkjoy.zhthinkjoygesturedetectlib.ZHThinkjoyGesture;
import com.daldanex.adapter.DeviceMediaThumbAdapter;
import com.daldanex.bean.Song;
import com.daldanex.utils.VideoManager;
import com.daldanex.utils.MusicControlUtils;
import com.daldanex.utils.DateUtil;
import com.daldanex.activity.AlbumListActivity;
import com.daldanex.activity.MusicLibraryActivity;
import com.wifi.WF_NetAPI;
import com.nortavel.openCVJni;
import com.utility.MatUtil;
import com.utility.WF_VCodec;
import com.libyuv.util.YuvUtil;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import io.microshow.rxffmpeg.VideoUitls;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Date;
import java.io.File;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;
import java.text.SimpleDateFormat;
import org.opencv.core.Mat;
import org.opencv.core.CvType;
import org.opencv.android.Utils;
import org.opencv.imgproc.Imgproc;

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
    // 切换模式
    /**
     * 是否是右手单飞控
     */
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
    /**
     * false means 720P. Here the flag only changes the choose_hd icon.
     */
    private boolean to1080P = false;//  720 default false
    private WF_NetAPI mWf_netAPI;
    private boolean isKKDete;
    private int mCount, secondCount;
    /**
     * This field and the other final fields with no initializer must each be assigned exactly once
     * in every constructor, or the class will not compile. The others are body_model, plam_model,
     * mHandler, waitTime, awaitTime, mBufList, mH264List, onNotifyListener, mReceiver and
     * MSG_NET_RECONNECT.
     */
    private final int face_model;//人脸模式
    private final int body_model;//人体模式
    private int dete_model;
    private final int plam_model;//手势模式
    // AVC解码
    private AvcDecoder mAvcDecoder;//硬解

    // video capture
    private VideoCapture mVideoCapture;
    private UDPClientGPS clientGPS;

    private Protocol1 protocol1;
    private ProtocolOfQuanzhi protocolHuiYuan;
    private ProtocolOfGPS protocolGps;

    // task
    private Handler mUIHandler;
    private Handler mWorkHandler;
    private final Handler mHandler;//获取消息；
    private long mExitTime;
    /*上次点击时间*/
    /*本次点击时间*/
    private long mCurTime, mLastTime;

    // smart gesture
    //手势类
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
    ImageView con_lock;//锁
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
    ImageView face_followgps;//跟脸
    @Bind(R.id.body_follow)
    ImageView body_followgps;//人体跟随
    @Bind(R.id.motionView)
    MotionView motionView;
    @Bind(R.id.palm_follow)
    ImageView palm_followgps;//手掌菜单
    @Bind(R.id.con_self_send)
    ImageView con_self_send;
    @Bind(R.id.con_filter)
    ImageView con_filter;
    @Bind(R.id.con_file_gps)
    ImageView con_file;
    @Bind(R.id.con_file1)
    ImageView con_file1;
    //图传界面的跟随下拉列表
    @Bind(R.id.con_follow_gps)
    ImageView con_follow_gps;//跟随按钮
    @Bind(R.id.con_draw_gps)
    ImageView con_draw_gps;
    @Bind(R.id.con_drawline)
    ImageView con_drawline;
    @Bind(R.id.con_nohead_gps)
    ImageView no_head;//不控头
    @Bind(R.id.con_hide)
    ImageView con_hide;
    @Bind(R.id.con_follow_gps_menu)
    LinearLayout follow_gps;
    @Bind(R.id.draw_gps_point)
    LinearLayout draw_gps_point;
    @Bind(R.id.send_gps_point)
    LinearLayout send_gps_point;
    //遥控界面
    @Bind(R.id.con_rockercon)
    ImageView con_rockercon;//摇杆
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
    TextView text_gps_mode;//飞行模式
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
    ImageView palm_follow;//手掌跟随
    @Bind(R.id.con_palm)
    ImageView open_palmVideo;//手势
    //遥杆
    @Bind(R.id.con_roll)
    ImageView rollView;//翻滚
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
    ImageView mode_layout;//切换飞行模式
    @Bind(R.id.con_return_control)
    ImageView return_control;
    @Bind(R.id.rl_rec_time)
    RelativeLayout rl_rec_time;
    @Bind(R.id.tvRecTime)
    TextView tvRecTime;
    @Bind(R.id.record_flag)
    ImageView record_flag;
    @Bind(R.id.gesture_thum)
    ImageView gesture_thum;//图片预览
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
    // 0 普通模式, 1 专家模式, 2 手柄模式, 3 摄像模式
    private int operationgMode;
    @Bind(R.id.text_satelite)
    TextView text_satelite;           //卫星个数
    @Bind(R.id.text_voltage)
    TextView text_voltage;              //电量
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
    /**
     * Shared reply callback for both the flip GET and the flip PUT.
     */
    private SendResponse sendResponse;// 反馈
    private int flightBitGps1;//起降
    private int flightBitGps1_last;
    private int flightBitGps2;//飞行模式
    private int flightBitGps2_last;
    private int distanceGps;//离起点距离
    private int speedGpsH;//水平速度
    private int heigthGps;//高度
    //飞行速度
    private int speedGpsV;//垂直速度
    private int satelliteGpsNum;//卫星数
    private int gpsPlaneAngle;//角度
    private int gpsPlaneAngleOld;//角度
    /**
     * Java bytes are signed, so a bit pattern of 0x80 or above reads as negative. Mask with & 0xFF
     * before comparing it or widening it to an int.
     */
    private byte locationGpsBit;
    private int batteryGpsNum;
    /**
     * Last flip state; 0 makes the next flip PUT send "1".
     */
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
    //手势状态判定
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
    private boolean mDetectionHand;//手势跟随
    private float mWidthRatio;
    private boolean bFirstFrame_video;
    private boolean mRefreshData;
    private Rect mRect;//手势框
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
    RxMapView mMapView;//地图
    @Bind(R.id.btn_voltage)
    RelativeLayout btn_voltage;
    @Bind(R.id.con_speed)
    ImageView btn_speed;
    @Bind(R.id.btn_deleteall_gps)
    ImageView btn_deleteall_gps;
    @Bind(R.id.con_rev_gps)
    ImageView hd_con_rev;
    private boolean drawline;//连续模式

    private boolean online;
    //视频缩放
    private DisplayMetrics dm;
    /**
     * Despite its constant-style name, this is a mutable instance field. It is 0 until assigned.
     */
    public int MAX_VID_DURATION;         //最长录制时间
    private float initWidth;//初始化的w和h
    private float initHeight;
    private CyvoRo cyvoRo;
    private boolean isLoading;

    final long waitTime;
    final long awaitTime;
    private int spotNumber;//调用照片分裂点
    // 录制时的比率
    private float videoScale;//视频缩放旋转
    // 录制时的旋转角度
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
    /*旋转的Runnable*/
    private Runnable xuanRunnable;

    private byte[] aData;
    //录像计时Handler
    private Handler hRecFlag, hRecTime;             //录像闪烁计时Handler
    private boolean Recording1;
    private BitmapFactory.Options mOptions;
    private Paint mPaint2;
    /**
     * The threads of an ExecutorService keep running until it is shut down.
     */
    private ExecutorService faceBodyThreadExecutor;
    private boolean isEditMode;


    private boolean isSentOpenRtsCmd;


    private String color;//检测到的颜色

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
    private List<FileInfo> photoInfoList = new ArrayList<>();//照片信息列表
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

    private boolean isFirstLoc;//是否首次定位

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
    /*手势变量*/
    private float downX;
    private float downY;
    private boolean isNeedZoomImg; //是否需要缩放
    private boolean resetRotaton;
    private boolean isCanTouch;
    private boolean isSelectAll;
    // 确定编辑开关
    private boolean issave;
    /**
     * scanFile on this connection works only after onMediaScannerConnected has been called.
     * Disconnect when scanning is finished.
     */
    private MediaScannerConnection mMediaScannerConnection;//媒体库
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
    //机身
    private float cBodyWidth;//身体输入
    private float cPalmWidth;//手掌手势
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
    @Bind(R.id.gps_drawline_touch)//触摸事件监听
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
    ImageView switchCamera;//切换摄像头
    @Bind(R.id.con_vr_gps)
    ImageView vr;
    @Bind(R.id.waitting)
    TextView waitting;

    // 文件浏览与下载
    private String downloadDir;
    private MyProgressBar download_progress;         //下载进度条
    private int fileOp;
    private long lastListRequest; // elapsedRealtime of the last media-list request, 0 before any
    private DeviceMediaThumbAdapter mAdapter = new DeviceMediaThumbAdapter(); //设备列表数据适配器
    private DeviceThumbHelper mDeviceThumbHelper = DeviceThumbHelper.getInstance();
    String recordDir;
    private int recordStatus;
    /**
     * This starts as an empty string, so a read before any path is assigned returns a non-null
     * value. savePathOfMedia behaves the same way.
     */
    private String savePathOfmpeg = "";    //录像保存路径
    private String savePathOfMedia = "";    //录像保存路径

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
    //手机屏宽
    private float pScreenWidth;//屏幕上面宽的一半
    private float scaleSelf;
    private TextView tvFPS;
    private WaitingDialog waitingDialog;

    // 分辨率
    private int pictureWidth; //Wi-Fi模块获取图像，原始大小(拍照)
    private int pictureHeight;
    private int videoWidth;// 视频宽、高
    private int videoHeight;
    private int dataWidth; //视频数据原始大小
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
    //图传view监控touch
    View.OnTouchListener onRectTouch;
    View.OnTouchListener onRudderLTouch;
    View.OnTouchListener onRudderRTouch;
    View.OnTouchListener viewTouch;
    // 手绘航线touch事件
    View.OnTouchListener gpsLineTouch;

    private List<GestureInfo> mGestureInfos;
    private List<Rect> mRects;//人脸框
    private final LinkedBlockingQueue<byte[]> mH264List;
    private boolean decodecRunning;
    private boolean isTaking;
    private int screenMianji;//视频显示区域的面积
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
    private boolean isVr;//是否为vr模式
    private boolean followFaceMode;
    //手势识别
    private boolean palmVideo;//手掌 录像
    //手势跟随
    private boolean followPalm;//视觉导航 手掌  跟随
    private boolean isVga;
    /*状态参数*/
    private boolean isRev;
    private boolean menuShow;//菜单展开
    /**
     * True from takeoff until landing. It decides whether the takeoff or the land button is shown.
     */
    boolean canLand;//飞机是否正在起飞
    //飞行模式
    private boolean flyMode;//体感
    private boolean isFrontCamera;
    private boolean isFix;
    //手势体感飞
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
    /**
     * 是否已经长按
     */
    private boolean longPress;
    /**
     * Deflection values written by the direction buttons: channel2 for left/up, channel1 for
     * right/down.
     */
    private byte channel1;
    private byte channel2;
    /**
     * Keeps the long-press worker loop running; it is set true on every touch-down.
     */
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
    private boolean isGpsXuan;//gps悬停状态
    private boolean arm;
    private boolean isPanoramA;
    boolean firstRotate;
    boolean takePho;
    private IGpsListener iGpsListener;
    ////waypoint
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
                            if (lastListRequest == 0 || SystemClock.elapsedRealtime() - lastListRequest >= 1000) {
                                lastListRequest = SystemClock.elapsedRealtime();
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
                                        tryToParseData(result);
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
                            if (workHandler != null) {
                                workHandler.sendMessage(workHandler.obtainMessage(2562));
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
                                        flightInfo0.setfDate(new Date());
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
                                            synchronized (HDGPSManualCtrlActivity.this) {
                                                spotNumber++;
                                            }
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
                                            synchronized (HDGPSManualCtrlActivity.this) {
                                                spotNumber--;
                                            }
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

    private void initSettingCmd() {
        // Replies to setting commands are accepted and ignored.
        sendResponse = new SendResponse() {
            @Override
            public void onResponse(Integer integer) {
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        }
        getSupportActionBar().hide();
        getWindow().setAttributes(wl);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // 传感器
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        getEditor();
        this.setContentView(R.layout.activity_hdgpsmanual_ctrl);
        this.getWindow().setBackgroundDrawable(null);// 背景

        mApplication = (MainApplication) getApplication();// 获取实例
        ButterKnife.bind(this);
        online = getIntent().getBooleanExtra("online", false);
        initView(savedInstanceState);// 控件视图
        visibleView(true);
        setTrim();
        registerBroadcast();// 注册广播接受者
        mMediaScannerConnection = new MediaScannerConnection(this, null);
        mMediaScannerConnection.connect();

        m_handleVideoCodec[0] = -1;
        Display display = getWindowManager().getDefaultDisplay();
        Point outPoint = new Point();
        display.getSize(outPoint);
        mApplication.screenHeight = outPoint.y;
        mApplication.screenWidth = outPoint.x;
        // These ratios map screen pixels to frame pixels. With a 1920 px screen and dataWidth 640
        // the ratio is 3, so a tap at x = 960 becomes frame x = 320. dataWidth and dataHeight must
        // be non-zero before this point, or the ratio becomes infinite.
        mWidthRatio = outPoint.x / (dataWidth + 0.0f);
        mHeightRatio = outPoint.y / (dataHeight + 0.0f);
        if (MainApplication.isGuangJiao) {// 广角
            // The integer divisions run before the result is stored as a float. With a 1920 px
            // wide screen, the wide-angle branch gives 640 - 128 = 512 and 192 - 50 = 142, and the
            // other branch gives 640 - 120 = 520 and 192.
            cBodyWidth = outPoint.x / 3 - outPoint.x / 15;
            cPalmWidth = outPoint.x / 10 - 50;
        } else {// 非广角
            cBodyWidth = outPoint.x / 3 - outPoint.x / 16;
            cPalmWidth = outPoint.x / 10;
        }
        Dbug.i("123456", "isGuangJiao == " + mApplication.isGuangJiao);
        pScreenWidth = outPoint.x / 2;
        Dbug.i("HDManualCtrlActivityTAG", cBodyWidth + "=" + outPoint.y + "--" + outPoint.x + "=" + cPalmWidth);
        initHeight = mApplication.screenHeight / 2.0f;
        initFile();
        initSettingCmd();
        Toast.makeText(getApplicationContext(), R.string.cali, Toast.LENGTH_SHORT).show();
        // 处理发送线程
        sendThread = new HandlerThread("workThread");

        // The thread must be started before getLooper() is called. Messages sent to workHandler
        // then run on this thread through handlerCallback, not on the UI thread.
        sendThread.start();
        workHandler = new Handler(sendThread.getLooper(), handlerCallback);
        setSpeed(1);// 速度设定
        btn_speed.setImageResource(R.drawable.btn_speed_60);

        // 初始化左边摇杆
        channel1 = (byte) 0xC0;
        channel2 = 0x40;
        tranRudderInit();
        if (mApplication.VIDEO_SIZE == 2048) {
            RenderImageThread.isRev = false;
            videoWidth = 2048;
            videoHeight = 1080;
        } else if (mApplication.VIDEO_SIZE == 1080) {
            videoWidth = 1920;
            videoHeight = 1080;
        } else {
            videoWidth = 1280;
            videoHeight = 720;
        }
        // 初始化opencv
        mMatGray = new Mat(dataHeight, dataWidth, CvType.CV_8UC1);
        initDecoder();
    }

    private void initFile() {
        File sd = Environment.getExternalStorageDirectory();
        recordDir = sd.getPath() + AppUtils.getSettingPath();
        File file = new File(recordDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * firstChoose is raised before the native side switches model.
     */
    public void initOpencvMode(int model) {
        firstChoose = true;
        openCVJni.SetModel(model);
    }

    private boolean rectTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN://一个手指落下屏幕
                //选点模式
                if (!flyMode){
                    // This only runs in point selection mode, when flyMode is off. The touch is
                    // divided by the ratios so the native code gets frame coordinates, not screen
                    // coordinates.
                    openCVJni.SetInixy((int) (event.getX() * 1.0 / mWidthRatio),(int)(event.getY()*1.0/mHeightRatio));
                }
                break;
        }
        return true;
    }

    private boolean rudderLTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN://一个手指落下屏幕
                // The wheel is only placed when the touch is at least half a radius, using integer
                // division, from the top, bottom and left edges. Otherwise the earlier position
                // and offsets stay in use.
                if (flyMode && operationgMode == 3 && event.getY() > mWheelRadius * 1 / 2 && event.getY() < mApplication.screenHeight - mWheelRadius * 1 / 2 && event.getX() > mWheelRadius * 1 / 2) {
                    setLeftWheelPosition(event.getX(), event.getY());//设置遥杆的初始化位置
                    // This stores the wheel's top-left corner. Moves are then passed relative to
                    // the wheel bounds, so the touch-down point maps to (radius, radius), the
                    // wheel centre.
                    xLeftEvent = event.getX()-mWheelRadius;
                    yLeftEvent = event.getY()-mWheelRadius;
                }
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_POINTER_DOWN:
                leftRudder_hide.onTouchHide(event.getX()-xLeftEvent, event.getY()-yLeftEvent);
                break;
            case MotionEvent.ACTION_UP://一个手指抬起（最后一个）
                // On release, the two channels this stick drives go back to 0x80. rightmode swaps
                // which pair belongs to the left stick, and the right stick handler mirrors it.
                if (rightmode) {
                    protocol1.setChannel1((byte) 0X80);
                    protocol1.setChannel2((byte) 0X80);
                } else {
                    protocol1.setChannel3((byte) 0X80);
                    protocol1.setChannel4((byte) 0X80);
                }
                leftRudder_hide.setVisibility(View.INVISIBLE);
                break;
        }
        return true;
    }

    private boolean rudderRTouch(View v, MotionEvent event) {

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN://一个手指落下屏幕
                Dbug.i("HDManualCtrlActivityTAG", "rudderRTouch_D: x:" + event.getX() + ",y:" + event.getY());
                // The right stick needs a margin of two thirds of the radius on all four sides.
                if (flyMode && operationgMode == 3 && event.getY() > mWheelRadius * 2 / 3 && event.getY() < mApplication.screenHeight - mWheelRadius * 2 / 3 && event.getX() < mApplication.screenWidth - mWheelRadius * 2 / 3 && event.getX() > mWheelRadius * 2 / 3) {
                    xRightEvent = (event.getX()-mWheelRadius);
                    yRightEvent = (event.getY()-mWheelRadius);
                    // Half the screen width is added so the wheel lands under the finger when this
                    // touch area starts at the horizontal centre of the parent.
                    setRightWheelPosition(event.getX() + mApplication.screenWidth / 2f, event.getY());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Dbug.i("HDManualCtrlActivityTAG", "实时位置R：(" + event.getX() + "," + event.getY());
                rightRudder_hide.onTouchHide(event.getX()-xRightEvent ,event.getY() - yRightEvent );
                break;
            case MotionEvent.ACTION_UP://一个手指抬起（最后一个）
                Dbug.d("ACTION_UP", "rudderRTouch_U：(" + event.getX() + "," + event.getY());
                if (rightmode) {
                    protocol1.setChannel3((byte) 0X80);
                    protocol1.setChannel4((byte) 0X80);
                } else {
                    protocol1.setChannel1((byte) 0X80);
                    protocol1.setChannel2((byte) 0X80);
                }
                rightRudder_hide.setVisibility(View.INVISIBLE);
                break;
        }
        return true;
    }

    private boolean viewTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN://一个手指落下屏幕

                // Any new touch stops a fling spin that is still running.
                mHandler.removeCallbacks(xuanRunnable);
                point_num = 1;

                downX = event.getX();
                downY = event.getY();

                // The previous touch-down time is kept so two downs less than 300 ms apart count
                // as a double tap. A double tap resets rotation and scale and skips the rest of
                // the gesture.
                mLastTime = mCurTime;
                down2CenterDistance = AppUtils.spacingCenter(event);
                mCurTime = System.currentTimeMillis();

                resetRotaton = false;
                if (mCurTime - mLastTime < 300 && point_num == 1) {//双击
                    mHandler.removeCallbacks(xuanRunnable);
                    resetRS();
                    return true;
                }
                Dbug.i("HDManualCtrlActivityTAG", "rudderLTouch_D: x:" + event.getX() + ",y:" + event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                Dbug.i("HDManualCtrlActivityTAG", "实时位置L：(" + event.getX() + "," + event.getY());
                if (point_num == 1) {
                    if (isRotate) {
                        move2CenterDistance = AppUtils.spacingCenter(event);
                        // In rotate mode, moving away from the screen centre zooms in. On a 1920
                        // px wide screen, moving 320 px farther out adds 320 / 1920 * 6 = 1.0 to
                        // the scale.
                        float scale = (float) (scaleWidth + ((double) (move2CenterDistance - down2CenterDistance) / (double) (mApplication.screenWidth)) * 6);

                        videoScale = scale;
                        setScaleOfIjk(scale);
                        videoAngle = AppUtils.computeCurrentAngle(event.getX(), event.getY(), mApplication.screenWidth / 2f, mApplication.screenHeight / 2f);
                        mStreamView1.setRotation(videoAngle);
                    }else {
                        float lessX = (downX - event.getX());
                        float lessY = (downY - event.getY());
                        Dbug.i("lawwingLog", "viewTouch-lessX: " + lessX + " y:" + lessY);
                        setSelfPivot(lessX, lessY);
                    }
                } else if (point_num == 2) {
                    if (isVr) {
                        return false;
                    } else if (!isRotate && !isRoker) {
                        scale_num.setVisibility(View.VISIBLE);
                        double mTwoPointDistance = AppUtils.spacing(event);
                        // For a pinch, the change in finger spacing is multiplied by 3 and divided
                        // by the view width. With a 1200 px view, spreading 400 px adds 1.0.
                        // Scales below 1 are ignored here.
                        double scale1 = (double) scaleWidth + (double) ((mTwoPointDistance - twoPointDistance)) * 3 / mStreamView1.getWidth();
                        if ((float) scale1 >= 1f) {
                            // The label is truncated to one decimal and capped at 4.0x. For
                            // example, 2.37 shows as "2.3x", while the view gets the unrounded
                            // value.
                            int scale_int1 = (int) (((float) scale1) * 10);
                            if (scale_int1 > 40) {
                                scale_int1 = 40;
                            }
                            float real_scale1 = scale_int1 / 10f;
                            scale_num.setText("" + real_scale1 + "x");
                            setScaleOfIjk((float) scale1);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                point_num--;
                // scaleWidthOld holds the last scale applied, so the next gesture continues from
                // it and not from the scale this gesture started with.
                scaleWidth = scaleWidthOld;
                videoScale = scaleWidth;
                scale_num.setVisibility(View.GONE);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // This is the baseline spacing that the pinch compares later moves against.
                twoPointDistance = AppUtils.spacing(event);//最近的两手指间距
                scaleWidth = scaleWidthOld;
                videoScale = scaleWidth;
                point_num++;
                break;
            case MotionEvent.ACTION_UP://一个手指抬起（最后一个）
                long deltaTime = System.currentTimeMillis() - mCurTime;
                double deltaY = AppUtils.getDistance(event.getY(), downY);
                //手指快速滑动则视频持续旋转
                if (isRotate
                        && ((deltaTime < 200) && (deltaY > (float) (mApplication.screenHeight / 3f)))) {
                    if (downX > mApplication.screenWidth / 2f) {
                        if (event.getY() > downY) {
                            rotationSense = true;//顺时针
                        } else {
                            rotationSense = false;//逆时针
                        }
                    } else {//中央到左侧
                        if (event.getY() > downY) {
                            rotationSense = false;//逆时针
                        } else {
                            rotationSense = true;//顺时针
                        }
                    }
                    // The speed is in pixels per millisecond. For example, 600 px in 150 ms gives
                    // 4.
                    rotationSpeed = deltaY / deltaTime;
                    Dbug.i("rrrrr", "viewTouch: " + rotationSpeed);
                    //判定旋转起始角度
                    degreeSelf = AppUtils.computeCurrentAngle(event.getX(), event.getY(), mApplication.screenWidth / 2f, mApplication.screenHeight / 2f);
                    // The spin runnable is removed first so at most one copy is queued.
                    mHandler.removeCallbacks(xuanRunnable);
                    mHandler.post(xuanRunnable);

                } else if (isRotate && resetRotaton) {
                    if (downX >= mApplication.screenWidth / 2f){
                        mStreamView1.setRotation(0);
                        videoAngle = 0;
                    } else{
                        mStreamView1.setRotation(180);
                        videoAngle = 180;
                    }
                    mStreamView1.setSize(1f, 1f);
                    videoScale = 1f;
                    scaleWidth = 1f;
                    mHandler.removeCallbacks(xuanRunnable);
                }
                point_num = 0;
                downX = 0;
                downY = 0;
                scaleWidth = scaleWidthOld;
                videoScale = scaleWidth;
                // The pivot offset that setSelfPivot clamped becomes the base for the next drag.
                pivotX = pivotoldX;//支点x坐标
                pivotY = pivotoldY;//支点y坐标

        }
        return true;
    }

    /**
     * Clears rotation, scale and pan together, and sets resetRotaton for the coming ACTION_UP.
     */
    private void resetRS() {
        mStreamView1.setRotation(0);
        mStreamView1.setRS(0, 1f, 0, 0);
        mStreamView1.setXY(mStreamView1.getPivotX(), mStreamView1.getPivotY());
        pivotX = 0;
        pivotY = 0;
        pivotoldX = 0;
        pivotoldY = 0;

        resetRotaton = true;
        mStreamView1.setSize(1f, 1f);
        videoScale = 1f;
        scaleWidth = videoScale;
        scaleWidthOld = videoScale;

    }

    /**
     * The bounds are a square of side 2 * radius centred on (x, y). They are set directly with
     * layout(), so a later layout pass of the parent can replace them.
     */
    private void setLeftWheelPosition(float x, float y) {
        int l = (int) x - mWheelRadius;
        int t = (int) y - mWheelRadius;
        int r = (int) x + mWheelRadius;
        int b = (int) y + mWheelRadius;

        leftRudder_hide.setVisibility(View.VISIBLE);
        Dbug.i("HDManualCtrlActivityTAG", "setLeftWheelPosition: " + leftRudder_hide.isShown());
        leftRudder_hide.layout(l, t, r, b);
        rocker_hide.invalidate();

    }

    public static void setLayout(View view, int x, int y, int width, int height, int w) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.setMargins(x, y, layoutParams.width + x, layoutParams.height + y);
        view.setLayoutParams(layoutParams);
    }

    private void setRightWheelPosition(float x, float y) {
        int l = (int) x - mWheelRadius;
        int t = (int) y - mWheelRadius;
        int r = (int) x + mWheelRadius;
        int b = (int) y + mWheelRadius;
        rightRudder_hide.setVisibility(View.VISIBLE);
        Dbug.i("隐藏 ", "setRightWheelPosition: " + rightRudder_hide.isShown() + " ,x = " + x + " ,y = " + y);
        rightRudder_hide.layout(l, t, r, b);
        rocker_hide.invalidate();
        rightRudder_hide.invalidate();

    }

    private void setScaleOfIjk(float scale) {
        // Scale is kept within 0.2 to 4. Only NaN fails all three range tests and reaches the last
        // branch.
        if (scale >= 0.2f && scale <= 4f) {
            mStreamView1.setSize(scale, scale);
        } else if (scale < 0.2f) {
            scale = 0.2f;
            mStreamView1.setSize(0.2f, 0.2f);
        } else if (scale > 4f) {
            scale = 4f;
            mStreamView1.setSize(4f, 4f);
        } else {
            mStreamView1.setSize(1f, 1f);
        }
        // The clamped value is recorded so later gestures start from what was actually applied.
        scaleWidthOld = scale;
        videoScale = scale;
    }

    /**
     * x and y are the touch-down position minus the current position, added to the offset left by
     * earlier drags. The target point is kept within 0 to screenWidth and 0 to screenHeight on
     * each axis. A coordinate of exactly 0 falls through to the last branch.
     */
    private void setSelfPivot(float x, float y) {
        float xdelta = pivotX + x;
        float ydelta = pivotY + y;
        float setx = mStreamView1.getPivotX() + (xdelta);
        float sety = mStreamView1.getPivotY() + (ydelta);

        if (setx < 0 && sety < 0) {
            setx = 0;
            sety = 0;
        } else if (setx > 0 && sety < 0) {
            sety = 0;
            if (setx > mApplication.screenWidth) {
                setx = mApplication.screenWidth;
            }
        } else if (setx < 0 && sety > 0) {
            setx = 0;
            if (sety > mApplication.screenHeight) {
                sety = mApplication.screenHeight;
            }
        } else {
            if (setx > mApplication.screenWidth) {
                setx = mApplication.screenWidth;
            } else {
                pivotoldX = xdelta;
            }
            if (sety > mApplication.screenHeight) {
                sety = mApplication.screenHeight;
            } else {
                pivotoldY = ydelta;
            }
        }
        // The offset is stored from the clamped point, so dragging past an edge does not build up
        // an offset beyond it.
        pivotoldX = setx - mStreamView1.getPivotX();
        pivotoldY = sety - mStreamView1.getPivotY();
        Dbug.i("lawwingLog", "setSelfPivot00: " + (setx - mStreamView1.getPivotX()) + "++" + (sety - mStreamView1.getPivotY()));
        Dbug.i("lawwingLog", "setSelfPivot11: " + setx + "--" + sety);
        mStreamView1.setXY(setx, sety);
    }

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
                                        // The UI thread gets this round's rectangles as a list of their own.
                                        final List<Rect> rects = new ArrayList<>(mRects);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mRectView.setValue(rects, color);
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

    private void initView(Bundle savedInstanceState) {
        mStreamView1 = (IjkVideoView) findViewById(R.id.videoview1);
        mStreamView = (IjkVideoView) findViewById(R.id.videoview);


        mRectView = (RectView) findViewById(R.id.rect_view);

        hide_layout = (LinearLayout) findViewById(R.id.hide_layout);
        leftRudder_hide = (RockerBgView) findViewById(R.id.leftRudder_hide);
        rightRudder_hide = (RockerBgView) findViewById(R.id.rightRudder_hide);

        tvFPS = (TextView) findViewById(R.id.text_view);
        musicProgress = (SeekBar) findViewById(R.id.music_player_progress);

        download_progress = (MyProgressBar) findViewById(R.id.download_progress);

        mRectView.setOnTouchListener(onRectTouch);
        mStreamView1.setOnTouchListener(viewTouch);

        gps_drawline_touch.setOnTouchListener(gpsLineTouch);


        gps_yun_pitch.setVisibility(View.VISIBLE);//控制云台高度
        gps_yun_pitch.setMax(100);//设定云台的最高值
        gps_yun_pitch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                gps_yun_pitch.setProgress(progress);
                protocolGps.setYun(progress, 0);
                clientGPS.setYunData(protocolGps.packageGpsLMessage());
                // Each change sends the pitch at once and restarts the 500 ms timer for message
                // 32, so 32 fires only once the slider has been still for 500 ms.
                mHandler.removeMessages(32);
                mHandler.sendEmptyMessageDelayed(32, 500);//延时发送按照的指令

                Dbug.i("yuntest", "当前的值: " + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Dbug.i("yuntest", "当前触摸的值start: " + seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Dbug.i("yuntest", "当前触摸的值stop: " + seekBar.getProgress());
            }
        });

        // The offline download button is shown only when the Baidu map is in use.
        if (MainApplication.APP_BAIDU_MAP) {
            dl_offline.setVisibility(View.VISIBLE);
        } else {
            dl_offline.setVisibility(View.GONE);
        }
        mMapView = (RxMapView) findViewById(R.id.rxmap);
        mMapView.initView(savedInstanceState, new RxMapView.RxMapListener() {
            @Override
            public boolean onRxMakerClick(int type) {
                // Type 0 shows the surround radius, height and speed. Type 1 shows the current
                // list entry's standing time and height and hides speed. Type 2 only opens the
                // panel. The click is always reported as handled.
                if (type == 0) {
                    waypoint_speed.setVisibility(View.VISIBLE);
                    waypoint_time.setText(mApplication.getString(R.string.gps_surround_radius) + (int) mMapView.selfWaypoint.selfR + "m");
                    waypoint_heigt.setText(mApplication.getString(R.string.gps_surround_height) + (int) mMapView.selfWaypoint.selfHeight + "m");
                    waypoint_speed.setText(mApplication.getString(R.string.gps_surround_speed) + (int) mMapView.selfWaypoint.selfSpeed + "m/s");
                } else if (type == 1) {
                    waypoint_time.setText(mApplication.getString(R.string.gps_standing_time) + (int) mMapView.wayPointList.get(mMapView.currentListNum).standTime + "s");
                    waypoint_heigt.setText(mApplication.getString(R.string.gps_standing_height) + (int) mMapView.wayPointList.get(mMapView.currentListNum).standHeight + "m");
                    waypoint_speed.setVisibility(View.GONE);
                } else if (type == 2) {
                    waypoint_layout.setVisibility(View.VISIBLE);
                }
                return true;
            }

            @Override
            public boolean onRxMapTouch() {
                boolean touch = true;
                // Returns false when the touch was used to close the open waypoint panel.
                if (waypoint_layout.getVisibility() == View.VISIBLE) {
                    waypoint_layout.setVisibility(View.GONE);
                    touch = false;
                }
                return touch;
            }

            @Override
            public boolean onLocationChanged(double lat, double lon) {
                boolean first = false;
                // Only the first fix is stored in flightInfo0, and true is returned only for that
                // call.
                if (isFirstLoc) {
                    isFirstLoc = false;
                    first = true;
                    flightInfo0.setfLatitude(lat);
                    flightInfo0.setfLongitude(lon);
                }
                return first;
            }
        });
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        double x = event.values[0];//获取x轴
        // The threshold is measured against the previous event rather than the last applied value.
        // Because lastX is updated on every event, a slow turn of under 1 per event never updates
        // the map direction.
        if (Math.abs(x - lastX) > 1.0) {
            mMapView.mCurrentDirection = (int) x;
            Dbug.i("gpstest", "onSensorChanged: "+mMapView.mCurrentDirection);
            // A sensor update that moves the map clears isFirstLoc, so later location callbacks no
            // longer store a first fix.
            isFirstLoc = false;
            mMapView.setMyLocationData(x);
        }
        lastX = x;

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    //设置view隐藏和展示
    private void visibleView(boolean vis) {
        con_lock.setVisibility(View.VISIBLE);
        con_rthome.setVisibility(View.VISIBLE);
        con_self.setVisibility(View.VISIBLE);

        gps_follow.setVisibility(View.VISIBLE);
        switch (0) {
            case 0:
                if (vis) {
                    mode_layout.setVisibility(View.GONE);
                    con_rockercon.setVisibility(View.VISIBLE);//摇杆展示
                    if (!isMVMode) {
                        con_music.setVisibility(View.VISIBLE);
                    }
                    onText.setVisibility(View.VISIBLE);

                    rokerOff();
                    isRoker = false;
                }
                break;
            case 1:
                if (vis) {
                    mode_layout.setVisibility(View.GONE);
                    con_rockercon.setVisibility(View.VISIBLE);//摇杆展示
                    if (!isMVMode) {
                        con_music.setVisibility(View.VISIBLE);
                    }
                    onText.setVisibility(View.VISIBLE);

                    ptz_layout.setVisibility(View.GONE);
                    rokerOff();
                    isRoker = false;
                }
                break;
            default:
                if (vis) {
                    trim1.setVisibility(View.GONE);
                    trim2.setVisibility(View.GONE);
                    trim3.setVisibility(View.GONE);
                    rollView.setVisibility(View.GONE);
                    ptz_layout.setVisibility(View.GONE);

                    con_rockercon.setVisibility(View.VISIBLE);//摇杆展示
                    rokerOff();
                    isRoker = false;
                }
                break;
        }

        // Runs after the switch, so for WIFI_Name 1 mode_layout and con_fix are hidden whatever
        // the switch set.
        if (MainApplication.WIFI_Name == 1) {
            mode_layout.setVisibility(View.GONE);
            con_fix.setVisibility(View.GONE);
        }
    }

    private void init(boolean isNeedSync) {
        // Does nothing unless a sync is asked for and the activity is not paused.
        if (isNeedSync && !isOnPause) {
            Dbug.i("123456", "init-registerNotifyListener: ");
            if (first_init) {
                first_init = false;
            }
            requestFileMsgText();
            ClientManager.getClient().tryToRequestRecordState(sendResponse);
        }
    }

    private void checkCameraType() {
        mCameraType = mApplication.getDeviceSettingInfo().getCameraType();
    }

    /**
     * 根据app当前的模式修改ui 交互
     */
    private void updateModeUI(int mode) {
        // Records the mode before acting, so playbackMode holds it even for modes the switch
        // ignores.
        if (playbackMode != mode) {
            playbackMode = mode;
        }
        switch (mode) {
            case 257:
                Dbug.d("updateModeUI", "updateModeUI" + mStreamView);
                Dbug.i("HDManualCtrlActivityTAG", "openrts" + isPlaying());
                syncRearCamera();
                checkFixRTS();
                // Message 26 is sent 100 ms after the rear camera and fix state are synced.
                mHandler.sendEmptyMessageDelayed(26, 100);
                if (!isPlaying() && !isProjection) {
                    Dbug.e("HDManualCtrlActivityTAG", "openrts===");
                }
                break;
            case 258:
                if (isPlaying()) {
                    closeRTS(1);
                }
                // In mode 258 the stream view stays visible while the map is the large view.
                if (mStreamView != null && mStreamView.getVisibility() != View.GONE) {
                    if (!isMapBig)
                        mStreamView.setVisibility(View.GONE);
                }

                break;
            default:
                break;
        }
    }

    //连接设备
    public void connectDevice(String uuid) {
        // Asks the service to connect only when the client is not already connected. An empty or
        // null uuid uses the command form without a uuid. connectedS is set in every case.
        if (!ClientManager.getClient().isConnected()) {
            Dbug.i("123456", "HDconnectDevice: ");
            if (TextUtils.isEmpty(uuid)) {
                if (mApplication != null)
                    mApplication.sendCommandToService(1);
            } else {
                if (mApplication != null)
                    mApplication.sendCommandToService(1, uuid);
            }
        }
        connectedS = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mMapView.onStart();
        registerBroadcast();
        Dbug.i("HDManualCtrlActivityTAG", "openrts" + isPlaying());
    }

    private void registerBroadcast() {
        // The flag stops mReceiver being registered again each time onStart runs.
        if (!isRegistered) {
            IntentFilter filter = new IntentFilter("com.jieli.dv.running2_projection_status");
            filter.addAction("com.jieli.dv.running2_format_sdcard");
            filter.addAction("com.jieli.dv.running2_emergency_video_state");

            filter.addAction("gesture_take");
            filter.addAction("gesture_takevideo");
            filter.addAction("time_finish");//定时发送
            filter.addAction("time_finish_video");
            filter.addAction("dete_body");
            filter.addAction("net_lost");
            filter.addAction("net_connect");
            filter.addAction("openrts");
            filter.addAction("ACTION_CONNECT");
            filter.addAction("ACTION_CONNECT");
            registerReceiver(mReceiver, filter);
            isRegistered = true;
        }
    }

    /**
     * Turns a detected rectangle into stick values centred on 128 and queues messages 19 to 23. It
     * returns without sending if there is no work handler, if the area is above screenMianji, if
     * left and right are both 0, or if the height is 0.
     */
    private void sendFollowData(Rect rectDete){
        if (workHandler == null) return;

        int mRectWidth = rectDete.right - rectDete.left;
        int mRectHeigh = rectDete.bottom - rectDete.top;

        int mianji = mRectWidth * mRectHeigh;
        if (mianji > screenMianji) return;//属于特大识别特征

        if (rectDete.right == 0 && rectDete.left == 0) return;
        if (mRectHeigh == 0) return;


        int mRectCenter = rectDete.left + (mRectWidth / 2);//获取中心点
        //第一次跟踪时，如果和起始位置相差不到80px,不动
        if (firstChoose) {
            firstCenterW = mRectCenter;
            firstChoose = false;
            firstFollow = true;
        }
        // Until the centre moves at least 80 px from where tracking started, the method returns
        // before removeMessages, so messages already queued still fire.
        if (firstFollow) {//处于第一次跟踪
            if (AppUtils.getDistance(mRectCenter, firstCenterW) < 80) {
                return;
            } else {
                firstFollow = false;
            }
        }

        int mRectCenterHeight = 0;
        float mCbodywidth;
        // In body mode the target point is raised 50 px unless the centre is under 50. The target
        // width is cBodyWidth+25, and palm mode uses cPalmWidth-4.
        if (!flyMode && dete_model != 1) {
            Dbug.i("HDManualCtrlActivityTAG", "sendFollowData: body");
            mRectCenterHeight = rectDete.top + (mRectHeigh / 2);//身体中心点
            if (mRectCenterHeight < 50) {
                mRectCenterHeight = rectDete.top + (mRectHeigh / 2);
            } else {
                mRectCenterHeight -= 50;
            }

            mCbodywidth = cBodyWidth + 25;
        } else {

            mRectCenterHeight = rectDete.top + (mRectHeigh / 2);
            mCbodywidth = cPalmWidth - 4;
        }



        // Clears messages 19 to 23 still pending from the previous rectangle, so only the latest
        // one's delayed messages run.
        workHandler.removeMessages(19);
        workHandler.removeMessages(20);
        workHandler.removeMessages(21);
        workHandler.removeMessages(22);
        workHandler.removeMessages(23);

        if (flyMode){
            int dataW = 128;
            int dataH = 128;

            // A band of 50 px either side of pScreenWidth leaves dataW at 128. With screenWidth
            // 1920 and pScreenWidth 960, a centre of 400 gives 400*256/1920 = 53.
            if (mRectCenter < pScreenWidth - 50 && mRectCenter > 0) {
                dataW = (int) (mRectCenter * 256 / mApplication.screenWidth);
            } else if (mRectCenter > pScreenWidth + 50 && mRectCenter < mApplication.screenWidth) {
                dataW = (int) (mRectCenter * 256 / mApplication.screenWidth);
            }

            // Values just off neutral are pushed out to 103 or 153, and 128 itself is left alone.
            // A centre of 900 on a 1920 screen gives 120, which becomes 103.
            if (dataW <= 127 && dataW >= 103) {
                dataW = 103;
            } else if (dataW >= 129 && dataW < 153) {
                dataW = 153;
            } else if (dataW > 255) {
                dataW = 255;
            } else if (dataW < 0) {
                dataW = 0;
            }

            protocol1.setChannel4(dataW, 9);
            workHandler.sendEmptyMessageDelayed(19, 120);

            // Below initHeight+30, dataH scales from 128 at that line to 0 at the bottom edge.
            // Above initHeight-30, it scales from 256 at the top to 128. With height 1080 and
            // initHeight 540, a centre of 800 gives 280*128/510 = 70, and a centre of 200 gives
            // 256-50.2 = 205.
            if (mRectCenterHeight > initHeight + 30 && mRectCenterHeight < mApplication.screenHeight) {
                dataH = (int) (((mApplication.screenHeight - mRectCenterHeight) * 128) / (mApplication.screenHeight - initHeight - 30));
            } else if (mRectCenterHeight < initHeight - 30 && mRectCenterHeight > 0) {
                dataH = (int) (256 - (mRectCenterHeight * 128 / (initHeight - 30)));
            }

            protocol1.setChannel3(dataH, 5);
        } else{
            int dataW = 128;
            int dataH = 128;

            if (mRectCenter < pScreenWidth - 50 && mRectCenter > 0) {
                dataW = (int) (mRectCenter * 256 / mApplication.screenWidth);
            } else if (mRectCenter > pScreenWidth + 50 && mRectCenter < mApplication.screenWidth) {
                dataW = (int) (mRectCenter * 256 / mApplication.screenWidth);
            }

            if (dataW <= 127 && dataW >= 103) {
                dataW = 103;
            } else if (dataW >= 129 && dataW < 153) {
                dataW = 153;
            } else if (dataW > 255) {
                dataW = 255;
            } else if (dataW < 0) {
                dataW = 0;
            }

            protocol1.setChannel4(dataW, 9);

            //0不变 1前进 2后退
            stopParam = 0;
            int dataPC = 128;
            // Widths within 8 px of the target keep 128 and stopParam 0. With a target of 200,
            // width 100 gives 128+128*92/172 = 196, and width 300 gives 128-128*92/192 = 66. Width
            // exactly 20 takes this first branch, not the 255 one.
            if (mRectWidth < mCbodywidth - 8 && mRectWidth >= 20) {
                stopParam = 1;
                dataPC = (int) (128 + 128 * (mCbodywidth - 8 - mRectWidth) / (mCbodywidth - 28));

            } else if (mRectWidth > mCbodywidth + 8 && mRectWidth < mCbodywidth * 2) {
                stopParam = 2;
                dataPC = (int) (128 + 128 * (mCbodywidth + 8 - mRectWidth) / (mCbodywidth - 8));
            } else if (mRectWidth <= 20) {
                dataPC = 255;
                stopParam = 1;
            } else if (mRectWidth >= mCbodywidth * 2) {
                dataPC = 0;
                stopParam = 2;
            }



            // Limits forward/back to 60..206, so the full values 255 and 0 become 206 and 60.
            if (dataPC > 206) {
                dataPC = 206;
            } else if (dataPC < 60) {
                dataPC = 60;
            }

            protocol1.setChannel2(dataPC, 5);

            if (mRectCenterHeight > initHeight + 80 && mRectCenterHeight < mApplication.screenHeight) {
                dataH = (int) (((mApplication.screenHeight - mRectCenterHeight) * 128) / (mApplication.screenHeight - initHeight - 80));
            } else if (mRectCenterHeight < initHeight - 80 && mRectCenterHeight > 0) {
                dataH = (int) (256 - (mRectCenterHeight * 128 / (initHeight - 80)));
            }

            dataH = 128;
            protocol1.setChannel3(dataH, 4);
            // By delay these fire in the order 20, 22, 23, 21, at 70, 80, 120 and 260 ms after
            // this call.
            workHandler.sendEmptyMessageDelayed(20, 70);

            workHandler.sendEmptyMessageDelayed(21, 260);

            workHandler.sendEmptyMessageDelayed(22, 80);
            workHandler.sendEmptyMessageDelayed(23, 120);
        }

    }

    /**
     * The map view is resumed before super.onResume. The orientation sensor is registered at UI
     * rate, and it is matched by unregistering on pause.
     */
    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
        registerBroadcast();
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
        ClientManager.getClient().registerNotifyListener(onNotifyListener);
        init(online);
        i_wifi_code = -1;
        timeR = 0;
        isSentOpenRtsCmd = true;
        // In fly mode, decoding stops and both palm buttons go back to their idle images.
        if (flyMode) {
            decodecRunning = false;
            mAvcDecoder.stopDecode();
            mDetectionHand = false;
            open_palmVideo.setImageResource(R.drawable.bg_palm1);
            palm_follow.setImageResource(R.drawable.btn_palm_follow);
        }
        i_wifi_code = -1;
        if (hRecTime == null)
            hRecTime = new Handler();
        if (hRecFlag == null)
            hRecFlag = new Handler();
        if (rcHandler == null)
            rcHandler = new Handler();
        if (holdHandler == null)
            holdHandler = new Handler();
        // sendThread must already be started, or getLooper has no looper to give.
        if (sendHandler == null)
            sendHandler = new Handler(sendThread.getLooper(), null);
        showMode();
        if (!isMVMode) {
        }
        if (isOnPause) {
            isOnPause = false;
        }
        // The photo task is rebuilt if it was never made or was interrupted. It posts results to
        // mHandler.
        if (photoTask == null || photoTask.isInterrupted()) {
            photoTask = new MediaTask(this, "photo_task");
            photoTask.setUIHandler(mHandler);
            photoTask.start();
        }
        // Runs last, after handlers and the photo task exist.
        initComm();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // View widths are zero until layout completes, so the radius is read when focus arrives
        // rather than in onResume.
        mWheelRadius = rightRudder_hide.getWidth() / 2;

        mWheelRadius = leftRudder_hide.getWidth() / 2;
        Dbug.i("隐藏", "showFlyMode: " + rightRudder_hide.getWidth() + " " + leftRudder_hide.getWidth());
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * The time watermark is turned off only when the client is connected. clientGPS must be
     * non-null by the time setData runs.
     */
    private void initComm() {
        if (ClientManager.getClient().isConnected()) {
            ClientManager.getClient().tryToSetTimeWatermark(false, sendResponse);
        }
        updateModeUI(257);
        startGpsUdp();
        clientGPS.setData(protocolGps.packageGpsSMessage());
    }

    /***
     * 调整固定实时流分辨率,参数对应JSON 数值,比如openrts中 f 为1 则参数1为3
     **/
    private void changeFixRTS(final int format, final int width, final int height, final int fps, final int rate) {
        // This does nothing unless a fixed stream is open. Parameters carry the same numeric
        // meanings as in the open command.
        if (isFix) {
            Dbug.i("123456", "changeFixRTS: ");
            SettingCmd settingCmd = new SettingCmd();
            settingCmd.setTopic("CHG_FIX_RT_STREAM");
            settingCmd.setOperation("PUT");
            ArrayMap<String, String> params = new ArrayMap<String, String>();
            params.put("format", String.valueOf(format));
            params.put("w", String.valueOf(width));
            params.put("h", String.valueOf(height));
            params.put("fps", String.valueOf(fps));
            params.put("rate", String.valueOf(rate));
            settingCmd.setParams(params);
            ClientManager.getClient().tryToPut(settingCmd, new SendResponse() {
                @Override
                public void onResponse(Integer code) {
                    if (code != 1) {
                        Dbug.i("123456", "changeFixRTS-SEND_FAILED: ");
                    }
                }
            });
        }

    }

    /**
     * This does nothing unless isFix is set. The UI message 27 with arg1 0 goes out before the
     * device answers. isFix stays true on a failed reply, so a later close tries again.
     */
    private void closeFixRTS() {
        if (isFix) {
            Dbug.i("123456", "closeFixRTS: ");
            Message message = mHandler.obtainMessage();
            message.what = 27;
            message.arg1 = 0;
            mHandler.sendMessage(message);
            SettingCmd settingCmd = new SettingCmd();
            settingCmd.setTopic("CLOSE_FIX_RT_STREAM");
            settingCmd.setOperation("PUT");
            settingCmd.setParams("status", "1");
            ClientManager.getClient().tryToPut(settingCmd, new SendResponse() {
                @Override
                public void onResponse(Integer code) {
                    if (code != 1) {
                        Dbug.i("123456", "CLOSE_FIX-SEND_FAILED: ");
                        isFix = true;
                    } else {
                        isFix = false;
                    }

                }
            });
        }
    }

    /**
     * Message 27 with arg1 1 is posted even when not connected. The open command and the layout
     * change only happen while connected. isFix becomes true only on reply code 1.
     */
    private void openFixRTS(int format, int width, int height, int fps, int rate) {
        Message message = mHandler.obtainMessage();
        message.what = 27;
        message.arg1 = 1;
        mHandler.sendMessage(message);
        SettingCmd settingCmd = new SettingCmd();
        settingCmd.setTopic("OPEN_FIX_RT_STREAM");
        settingCmd.setOperation("PUT");
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("format", String.valueOf(format));
        params.put("w", String.valueOf(width));
        params.put("h", String.valueOf(height));
        params.put("fps", String.valueOf(fps));
        params.put("rate", String.valueOf(rate));
        settingCmd.setParams(params);
        if (ClientManager.getClient().isConnected()) {
            ClientManager.getClient().tryToPut(settingCmd, new SendResponse() {
                @Override
                public void onResponse(Integer code) {
                    if (code != 1) {
                        Dbug.i("123456", "openFixRTS-SEND_FAILED-tcp: ");
                    } else {
                        isSentOpenRtsCmd = true;
                        Dbug.i("123456", "openFixRTS-SEND_SUCCESS-tcp: " + isFix);
                        isFix = true;
                        int mode = mApplication.getDeviceDesc().getNetMode();
                        Dbug.i("123456", "open FisRts mode " + mode);
                        if (mode == 0) {
                            createStream(mode, 2229);
                        }
                    }
                }
            });
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    relativelayout_small.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Queries fixed-stream status through the close topic with GET and status "0". The reply goes
     * to the shared sendResponse.
     */
    private void checkFixRTS() {
        SettingCmd settingCmd = new SettingCmd();
        settingCmd.setTopic("CLOSE_FIX_RT_STREAM");
        settingCmd.setOperation("GET");
        settingCmd.setParams("status", "0");
        ClientManager.getClient().tryToPut(settingCmd, sendResponse);
    }

    /**
     * This does nothing without a device connection. It refuses to open while a stream is already
     * receiving, so closeRTS must run first.
     */
    private void openRTS(int type) {

        if (mApplication.getConncetion()) {
            if (isPlaying()) {
                Dbug.e("HDManualCtrlActivityTAG", "rts is playing, please stop it first.");
                return;
            }
            int mode = mApplication.getDeviceDesc().getNetMode();
            Dbug.w("HDManualCtrlActivityTAG", "mode=" + mode);
            Dbug.w("123456", "openrts-type=" + type);
            int cameraTyp = mApplication.getDeviceSettingInfo().getCameraType();
            Dbug.i("HDManualCtrlActivityTAG", "open rts..........." + cameraTyp);
            int level = AppUtils.getStreamResolutionLevel();
            int[] resolution = AppUtils.getRtsResolution(level);
            if (level == 0) {
                pictureWidth = 1280;
                pictureHeight = 720;
                isNeedZoomImg = false;
            }
            // Camera type decides the picture size whatever the level was. A type other than 1
            // always gets 1280x720.
            if (cameraTyp != 1) {
                pictureWidth = 1280;
                pictureHeight = 720;
            } else {
                pictureWidth = MainApplication.PICTURE_WIDTH;
                pictureHeight = MainApplication.PICTURE_HEIGHT;
            }
            isNeedZoomImg = false;
            // JPEG mode overrides the level-based resolution with 640x640. This is done before
            // dataWidth and dataHeight are taken, so the ratios and the open command both use it.
            if (mApplication.getJPEG()) {
                resolution[0] = 640;
                resolution[1] = 640;
            }
            dataWidth = resolution[0];
            dataHeight = resolution[1];
            // Screen pixels per stream pixel, used to map between view and frame coordinates. For
            // example, a 1920-wide screen over 640 data width gives 3.0. Adding 0.0f forces float
            // division.
            mWidthRatio = MainApplication.screenWidth / (dataWidth + 0.0f);
            mHeightRatio = MainApplication.screenHeight / (dataHeight + 0.0f);

            int rtstype = getRtsFormat();
            Dbug.i("123456", "openRTS-param: " + cameraTyp + " " + rtstype + " " + resolution[0] + "-" + resolution[1] + " " + getVideoRate(cameraTyp));
            // On the fixed-stream path the stream socket is created only after the device
            // acknowledges, inside openFixRTS. On the normal path it is created before the open
            // command is sent.
            if (chooseFix) {
                Dbug.i("123456", "openRTS-isFix:: ");
                openFixRTS(rtstype, resolution[0], resolution[1], getVideoRate(1), getSampleRate(1));
            } else {

                if (cameraTyp == 1) {
                    isVga = false;
                } else {
                    isVga = true;
                }
                Dbug.i("123456", "open RTS mode " + mode);
                // Only net mode 0 creates the stream here, on port 2229.
                if (mode == 0) {
                    createStream(mode, 2229);
                }
                ClientManager.getClient().tryToOpenRTStream(cameraTyp, rtstype, resolution[0], resolution[1], getVideoRate(cameraTyp), new SendResponse() {
                    @Override
                    public void onResponse(Integer code) {
                        if (code != 1) {
                            Dbug.i("123456", "tryToOpenRTStream-SEND_FAILED: ");
                        } else {
                            // A successful normal open clears isFix, so closeRTS later sends a
                            // normal close instead of a fixed one.
                            isFix = false;
                            isSentOpenRtsCmd = true;
                        }
                    }
                });
                Dbug.i("123456", "openRTS-notFix: " + isFix);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        relativelayout_small.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    private boolean isPlaying() {
        return mRealtimeStream != null && mRealtimeStream.isReceiving();
    }

    /**
     * Only modes 0 and 1 are accepted. Any other mode logs and returns without touching the
     * stream. An existing RealtimeStream is reused, and create is called only when it is not
     * already receiving. Mode 0 binds with the device address; mode 1 binds by port alone. This
     * method never changes b_createSeocket; it only returns it.
     */
    private boolean createStream(int mode, int port) {
        Dbug.i("HDManualCtrlActivityTAG", "switchCamera==========createStream mode=" + mode);
        if (mode != 0 && mode != 1) {
            Dbug.e("HDManualCtrlActivityTAG", "Create stream failed!!!");
            return b_createSeocket;
        }
        if (mRealtimeStream == null) {
            mRealtimeStream = new RealtimeStream(mode);
            mRealtimeStream.registerStreamListener(realtimePlayerListener);
        }
        String addr = ClientManager.getClient().getAddress();
        Dbug.i("123456", "Net mode=" + mode + ", is receiving " + mRealtimeStream.isReceiving() + " - " + addr);
        if (!mRealtimeStream.isReceiving()) {
            if (mode == 0) {
                mRealtimeStream.create(port, addr);
            } else {
                mRealtimeStream.create(port);
            }
        } else {
            Dbug.w("HDManualCtrlActivityTAG", "stream not receiving");
        }
        // Reads time out after 5000 ms. Device timestamps are used in place of local ones.
        mRealtimeStream.setSoTimeout(5000);
        mRealtimeStream.useDeviceTimestamp(true);
        mRealtimeStream.configure(vPort, aPort);
        return b_createSeocket;
    }

    /**
     * Players are torn down first. A close command is sent to the device only while the stream is
     * receiving. Fixed streams close through closeFixRTS; udpMode sends both the fixed close and
     * the normal close. Recording, capture and the stream socket are released whether or not
     * anything was receiving.
     */
    private void closeRTS(int reason) {
        Dbug.i("123456", "closeRTS-- " + reason);
        if (!followPalm && !flyMode) {
        }
        i = 0;
        rtsSuccess = false;
        deinitPlayer1();
        deinitPlayer();
        if (isPlaying()) {
            int cameraTyp = mApplication.getDeviceSettingInfo().getCameraType();
            if (isFix) {
                closeFixRTS();
            } else if (udpMode) {
                closeFixRTS();
                Dbug.i("123456", "closeRTS--cameraTyp: " + cameraTyp);
                ClientManager.getClient().tryToCloseRTStream(cameraTyp, new SendResponse() {
                    @Override
                    public void onResponse(Integer code) {
                        if (code != 1) {
                            Dbug.e("HDManualCtrlActivityTAG", "CloseRTStream Send failed!!!");
                        }

                    }
                });
            } else {
                ClientManager.getClient().tryToCloseRTStream(cameraTyp, new SendResponse() {
                    @Override
                    public void onResponse(Integer code) {
                        if (code != 1) {
                            Dbug.e("HDManualCtrlActivityTAG", "CloseRTStream Send failed!!!");
                        }
                    }
                });
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    relativelayout_small.setVisibility(View.VISIBLE);
                }
            });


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
        if (mLoadingView != null && mLoadingView.getVisibility() != View.GONE)
            mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Returns the DHCP server address of the current Wi-Fi as a dotted string, not a MAC. It
     * returns "" if reading the Wi-Fi service or DHCP info throws.
     */
    public String getConnectedWifiMacAddress(Context context) {
        String strIp = "";

        try {
            //获取wifi服务  
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();

            int ip = dhcpInfo.serverAddress;

            strIp = intToIp(ip);


            Dbug.d("ip=", "ip=" + strIp);

        } catch (Exception e) {
            e.printStackTrace();

        }

        return strIp;
    }

    private String intToIp(int address) {
        return (address & 0xFF)
                + "." + ((address >> 8) & 0xFF)
                + "." + ((address >> 16) & 0xFF)
                + "." + (address >> 24 & 0xFF);
    }

    /**
     * Frames with no info or no data are dropped. Frames are also dropped while no zoom thread is
     * running.
     */
    private void addZoomData(final StreamInfo info) {
        if (info == null || info.getData() == null) {
            return;
        }
        if (mZoomImageThread != null) {
            if (mZoomImageThread.addData(info)) {
            }
        }
    }

    /**
     * Any running zoom thread is stopped first, so at most one exists and it always has the latest
     * video size.
     */
    private void startZoomImgThread(int videoWidth, int videoHeight) {
        stopZoomImgThread();
        if (mZoomImageThread == null) {
            mZoomImageThread = new ZoomImageThread(videoWidth, videoHeight, mIActionListener);
            mZoomImageThread.start();
        }
    }

    private void stopZoomImgThread() {
        if (mZoomImageThread != null) {
            mZoomImageThread.stopThread();
            mZoomImageThread = null;
        }
    }

    /**
     * A save thread starts only while not recording. This method does not set Recording itself.
     */
    public void saveVideo() {
        if (!Recording)
            new Thread(runnable_save_video).start();
    }

    public void saveSVideo() {
        if (!Recording1)
            new Thread(runnable_scale_video).start();
    }

    /**
     * Capture output is sized to the screen. The listener is set again on every call, replacing
     * the previous one.
     */
    private void initVideoC() {
        if (mVideoCapture == null) {
            mVideoCapture = new VideoCapture(getApplicationContext(), MainApplication.screenWidth, MainApplication.screenHeight);
        }
        if (mVideoCapture != null) {
            mVideoCapture.setOnCaptureListener(new OnVideoCaptureListener() {
                @Override
                public void onCompleted(String path) {
                    Dbug.i("dgpdgp", "onCompleted: " + path);
                    isCapturePrepared = false;
                    savePathOfmpeg = path;
                }

                @Override
                public void onFailed() {
                    isCapturePrepared = false;
                    ToastUtils.show(R.string.take_photo_failed);
                }

                @Override
                public void onSuccess(byte[] data, boolean isPhotoSuc) {

                    if (isPhotoSuc) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // This decodes at 1/8 of each side. For example, 1920x1080 becomes
                        // 240x135. RGB_565 uses 2 bytes per pixel, so that thumbnail is about 64
                        // KB.
                        options.inSampleSize = 8;
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        bmp = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (bmp != null) {
                                    gesture_thum.setImageBitmap(bmp);
                                    gesture_thum.setVisibility(View.VISIBLE);
                                    // Removing the pending callback first restarts the 2000 ms
                                    // hide timer for each new photo.
                                    mHandler.removeCallbacks(thumRunnable);
                                    mHandler.postDelayed(thumRunnable, 2000);
                                }
                                ToastUtils.show(R.string.take_photo_success);
                            }
                        });
                    } else {
                        Dbug.i("全景", "onSuccess-MergePicture: " + panoN);
                        // A result that is not a photo is decoded at full size and passed on to be
                        // merged.
                        Bitmap bitm = BitmapFactory.decodeByteArray(data, 0, data.length);
                        saveMergePicture(bitm);
                    }

                }
            });
        }
    }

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
        // The UI runnable reads the field when it runs, so it shows whatever bitmap is current then.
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
                || ((videoWidth == 1920 || videoWidth == 1280) && !MainApplication.VIDEO1080P_SUPPORT && MainApplication.hasReadPixel)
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

    private void startRecordJL() {
        // A new recorder is built only when none exists. In the shown code only onError clears it,
        // so a second start while one is alive does nothing.
        if (mRecordVideo == null) {
            recordSrcData = true;
            mRecordVideo = new VideoRecord();
            mRecordVideo.setAddMusic(selectedMusic);

            // A 2048-wide source without hasReadPixel is recorded at 1920x1080. A 1920-wide source
            // without 1080p support drops to 1280x720 unless hasReadPixel is set. Every other
            // source keeps its own size.
            if (videoWidth == 2048 && !MainApplication.hasReadPixel) {
                mRecordVideo.setResolution(1920, 1080);
            } else if (videoWidth == 1920 && !MainApplication.VIDEO1080P_SUPPORT) {
                if (!MainApplication.hasReadPixel) mRecordVideo.setResolution(1280, 720);
                else mRecordVideo.setResolution(videoWidth, videoHeight);
            } else {
                mRecordVideo.setResolution(videoWidth, videoHeight);
            }

            mRecordVideo.prepare(new OnRecordStateListener() {
                @Override
                public void onPrepared() {
                    isRecordPrepared = true;
                    if (isNeedZoomImg) {
                        startZoomImgThread(1280, 720);
                    }
                    saveVideo();
                    showVideoUI();
                }

                @Override
                public void onStop(String outputPath) {
                    isRecordPrepared = false;
                    // The media store is notified before any resolution change or merge, so the
                    // raw file becomes visible first.
                    FileUtil.notifyUpdate(HDGPSManualCtrlActivity.this, new File(outputPath), "video/mp4");
                    oldVideoUrl = outputPath;
                    if (to1080P) {
                        videoChangeResolutionRatio(oldVideoUrl);
                    }
                    if (selectedMusic && song != null && song.getPath() != null) {
                        mergeLocationVideo(song);
                    } else pushData(true, outputPath);
                }

                @Override
                public void onError(String message) {
                    if (!TextUtils.isEmpty(message)) {
                        Dbug.e("HDManualCtrlActivityTAG", "Record error:" + message);
                        ToastUtils.show(message);
                    }
                    mRecordVideo = null;
                    isRecordPrepared = false;
                    hideVideoUI();
                }
            });
        }
    }

    private void initRecord() {
        int rate = this.getVideoRate(mApplication.getDeviceSettingInfo().getCameraType());
        // This is integer division: rate 30 gives 33 ms. A rate of 0 throws ArithmeticException,
        // so getVideoRate must return a positive value.
        frameRateTime = 1000 / rate;
        avcCodec = new AvcEncoder(videoWidth, videoHeight, rate, 8500000); //frame rate
        avcCodec.setH264CallBack(new AvcEncoder.H264CallBack() {

            @Override
            public void onFrame(byte[] buf) {
                // Encoded frames are queued only while a recorder exists; output arriving with no
                // recorder is dropped.
                if (mRecordVideo != null) {
                    Dbug.i("tteesstt","mBufList.add 03");
                    mBufList.add(buf);
                }
            }

            @Override
            public void onRate() {
                // On the first callback frameTime is set to now, so the measured gap is 0 and no
                // backlog is added.
                if (frameTime == 0)
                    frameTime = System.currentTimeMillis();
                long time = System.currentTimeMillis() - frameTime;
                // accumulate the lag behind the target frame interval and let the encoder catch up
                if (time > frameRateTime) {
                    // With rate 25 the target interval is 40 ms. A 70 ms gap adds 30 to the
                    // backlog. Once the backlog exceeds 40 the encoder doubles, once it exceeds 80
                    // it triples, and each catch-up removes one interval.
                    frameTimeT = frameTimeT + time - frameRateTime;
                    if (frameTimeT > frameRateTime) {
                        avcCodec.setDoubles();
                        if (frameTimeT > frameRateTime * 2) {
                            avcCodec.setThree();
                        }
                        frameTimeT = frameTimeT - frameRateTime;
                    }
                }
                frameTime = System.currentTimeMillis();
            }

            @Override
            public void onSuccess(final String url) {
                oldVideoUrl = url;
                // The success toast is skipped when music is selected, because a merge still
                // follows. runOnUiThread lets this callback show a toast from a non-UI thread.
                if (selectedMusic == false) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(R.string.savesuccess);
                        }
                    });
                }
                if (workHandler != null)
                    workHandler.sendEmptyMessage(25);
                mHandler.sendEmptyMessage(17);
                // Recording is allowed again before the music merge or push runs, so a new
                // recording can start while those are still in progress.
                canRecord = true;
                // The music merge needs both a song and its path; otherwise the raw file is pushed
                // directly.
                if (selectedMusic && song != null && song.getPath() != null) {
                    mHandler.sendEmptyMessage(28);
                } else {
                    pushData(true, url);
                }
            }

            @Override
            public void onFailed() {
                ToastUtils.show(R.string.error);
            }
        });
    }

    private void showVideoUI() {
        rl_rec_time.setVisibility(View.VISIBLE);
        hRecFlag.post(recFlagThread);
        takevideo.setImageResource(R.drawable.btn_video_start);
        // showVideoUI and hideVideoUI both branch on selectedMusic. If it changes during a
        // recording, the hide step stops the wrong timer and leaves the other one running.
        if (!selectedMusic) {
            hRecTime.post(recTimeThread);
        } else {
            // The seek bar counts in seconds, for example a 95000 ms song gives a max of 95. The
            // total label shows MAX_VID_DURATION rather than the song length.
            musicProgress.setMax(song.getDuration() / 1000);
            String time = Common.intToTime2(MAX_VID_DURATION / 1000);
            total_time.setText("" + time);
            current_time.setText("00:00");
            musicProgress.setProgress(0);
            startTimer();
            MusicControlUtils.getInstance().cmd_start(this, song.path);
        }
    }

    private void hideVideoUI() {
        takevideo.setImageResource(R.drawable.btn_video_suspended);
        rl_rec_time.setVisibility(View.GONE);
        hRecFlag.removeCallbacks(recFlagThread);
        // The elapsed-second counter restarts at 0 for the next recording.
        secondCount = 0;
        if (!selectedMusic) {
            hRecTime.removeCallbacks(recTimeThread);
        } else {
            cancelTimer();
            MusicControlUtils.getInstance().cmd_stop(this);
        }
    }

    private void showDownload() {
        downTIme = 0;
        download_progress.setVisibility(View.VISIBLE);
        download_progress.setMax(totalTimeD);
        download_progress.setProgress(0);
        // The download progress ticks every 750 ms, starting from 0 up to totalTimeD.
        downloadSpeed = 750;
        mHandler.postDelayed(downloadRunnable, downloadSpeed);
    }

    private void initPlayer(String videoPath){
        if(mStreamView != null && !TextUtils.isEmpty(videoPath)){
            Uri uri = Uri.parse(videoPath);
            Dbug.i("123456", "mStreamView2: ");

            //init player
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
            // This flag lets native_profileEnd run only once. Whichever deinit runs first ends
            // profiling and clears the flag, so later calls skip it.
            isIJKPlayerOpen = true;

            mStreamView.setRealtime(true);
            mStreamView.setVideoURI(uri);
            mStreamView.start();
            // The stream view shows only in VR or big-map mode; otherwise it stays GONE while
            // still playing.
            if(isVr){
                mStreamView.setVisibility(View.VISIBLE);
            }else {
                if (isMapBig){
                    mStreamView.setVisibility(View.VISIBLE);
                }else {
                    mStreamView.setVisibility(View.GONE);
                }
            }
        }else{
            Dbug.e("HDManualCtrlActivityTAG", "init player fail");
        }
    }

    private void initPlayer1(String videoPath){
        if (mStreamView1 != null && !TextUtils.isEmpty(videoPath)) {
            //init player
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
            isIJKPlayerOpen = true;

            Uri uri = Uri.parse(videoPath);
            mStreamView1.setVisibility(View.VISIBLE);
            Dbug.i("123456", "mStreamView1: ");
            //只播放实时视频
            mStreamView1.setRealtime(true);
            mStreamView1.setVideoURI(uri);
            mStreamView1.start();
            mStreamView1.invalidate();
            // Width is 0 before layout, so the sizes keep their previous values until the view has
            // been measured.
            if (mStreamView1.getWidth() > 0) {
                if (MainApplication.isGuangJiao) {
                    // All of this is integer division before storing into float. For a width of
                    // 1920: the wide-angle body is 640-128=512 and the palm 142; otherwise the
                    // body is 640-120=520 and the palm 192; pScreenWidth is 960.
                    cBodyWidth = mStreamView1.getWidth() / 3 - (mStreamView1.getWidth() / 15);
                    cPalmWidth = mStreamView1.getWidth() / 10 - 50;
                } else {
                    cBodyWidth = mStreamView1.getWidth() / 3 - (mStreamView1.getWidth() / 16);
                    cPalmWidth = mStreamView1.getWidth() / 10;
                }
                pScreenWidth = (mStreamView1.getWidth() / 2);

                Dbug.i("HDManualCtrlActivityTAG", "cBodyWidth:" + cBodyWidth + " = " + mStreamView1.getHeight() + " cPalmWidth: " + mStreamView1.getWidth() + " = " + cPalmWidth);
                // Multiplying before dividing keeps precision. For 1920x1080 this gives
                // 2073600*13/18 = 1497600. The int product overflows only past about 165 million
                // pixels.
                screenMianji = mStreamView1.getWidth() * mStreamView1.getHeight() * 13 / 18;
            }
            if(isMVMode){
                mStreamView1.setFilter(filterNumber);
            }
        }else{
            Dbug.e("HDManualCtrlActivityTAG", "init player fail");
        }
    }

    private void loadIJK() {
        if (mStreamView1 != null || mStreamView != null) {
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
            isIJKPlayerOpen = true;
        }
    }

    private int getRtsFormat() {
        // 1 is the format used when no device description is available.
        int format = 1;
        DeviceDesc settingInfo = MainApplication.getApplication().getDeviceDesc();
        if (settingInfo != null) {
            format = settingInfo.getVideoType();
        }
        return format;
    }

    private void releasePlayer() {
        if (mStreamView1 != null) {
            mStreamView1.release(true);
            mStreamView1.stopPlayback();
        }

        if (mStreamView != null) {
            mStreamView.release(true);
            mStreamView.stopPlayback();
        }
    }

    private void deinitPlayer(){
        Dbug.w("HDManualCtrlActivityTAG", "deinit player");
        // When background play is enabled the player is sent to the background instead of being
        // stopped and released.
        if(mStreamView != null && !mStreamView.isBackgroundPlayEnabled()){
            mStreamView.stopPlayback();
            mStreamView.release(true);
            mStreamView.stopBackgroundPlay();
        }else if (mStreamView != null){
            mStreamView.enterBackground();
        }

        if(isIJKPlayerOpen)IjkMediaPlayer.native_profileEnd();
        isIJKPlayerOpen = false;
    }

    private void deinitPlayer1() {
        Dbug.w("HDManualCtrlActivityTAG", "deinit player");
        if (mStreamView1 != null && !mStreamView1.isBackgroundPlayEnabled()) {
            mStreamView1.stopPlayback();
            mStreamView1.release(true);
            mStreamView1.stopBackgroundPlay();
        } else if (mStreamView1 != null) {
            mStreamView1.enterBackground();
        }

        if (isIJKPlayerOpen) IjkMediaPlayer.native_profileEnd();
        isIJKPlayerOpen = false;
    }

    private void endIJK() {
        if (isIJKPlayerOpen) IjkMediaPlayer.native_profileEnd();
        isIJKPlayerOpen = false;
    }

    private void requestFileMsgText() {
        // The camera type is read fresh on every request, so a device-setting change applies to
        // the next file listing.
        mCameraType = mApplication.getDeviceSettingInfo().getCameraType();
        Dbug.w("HDManualCtrlActivityTAG", "requestFileMsgText**mCameraType=" + mCameraType);
        ClientManager.getClient().tryToRequestMediaFiles(mCameraType, sendResponse);
    }

    public void viewInit(){
        mStreamView1.setMediaController(iMediaController);

        if(isVr)mStreamView1.setAspectRatio(0);
        else mStreamView1.setAspectRatio(3);

        if (online) {
            if (!flyMode){
                mRectView.setVisibility(View.VISIBLE);
            }
        }
        rl_rec_time.setVisibility(View.GONE);
        mStreamView.setMediaController(iMediaController);
        mStreamView.setAspectRatio(0);
    }

    public void manualViewInit(){
        isManual = true;
        manualView.setVisibility(View.VISIBLE);
        motionView.setVisibility(View.GONE);
        manualView.setRightRudderPoint(new Point(128,128));
        manualView.setMsgCallback(new MsgCallback() {
            @Override
            public void onCallback(Message msg) {

                if (msg.what == 131078) {
                    Bundle bundle = msg.getData();
                    // Stick values are forwarded only while the manual view is visible; reset
                    // applies regardless of visibility.
                    if (manualView.getVisibility() == View.VISIBLE) {
                        protocol1.setChannel1(bundle.getByte("Channel1"));
                        protocol1.setChannel2(bundle.getByte("Channel2"));
                        // Bundle keys and channels cross here: the bundle's "Channel4" feeds
                        // channel 3 and "Channel3" feeds channel 4, while keys 1 and 2 map
                        // straight through. Keep both sides in step when renaming either.
                        protocol1.setChannel3(bundle.getByte("Channel4"));
                        protocol1.setChannel4(bundle.getByte("Channel3"));
                    }
                }
            }

            @Override
            public void onReset(Message msg) {
                // (byte)-128 has the same bit pattern as 128, the value the right rudder point is
                // initialised to, so a reset sends 128 on all four channels.
                protocol1.setChannel1((byte) -128);
                protocol1.setChannel2((byte) -128);
                protocol1.setChannel3((byte) -128);
                protocol1.setChannel4((byte) -128);
            }
        });
    }

    public void hideRockerInit(){
        left_layout_hide.setOnTouchListener(onRudderLTouch);
        right_layout_hide.setOnTouchListener(onRudderRTouch);
        leftRudder_hide.setSpeed(isSpeed);
        rightRudder_hide.setSpeed(isSpeed);
        leftRudder_hide.setRudderListener(new RudderListener() {
            @Override
            public void onSteeringWheelChanged(int action, Point rockerPosition) {
                if (leftRudder_hide.getVisibility() == View.VISIBLE) {
                    // rightmode swaps which stick drives channels 1/2 and which drives channels
                    // 3/4. The right stick's listener below must use the opposite pair.
                    if (rightmode){
                        // The int-to-byte cast keeps only the low 8 bits, so positions 128..255
                        // arrive as negative bytes. For example, 200 becomes -56 and 128 becomes
                        // -128.
                        protocol1.setChannel2((byte)rockerPosition.y);
                        protocol1.setChannel1((byte)rockerPosition.x);
                    }else {
                        protocol1.setChannel3((byte) rockerPosition.y);
                        protocol1.setChannel4((byte) rockerPosition.x);
                    }
                }
            }
        });
        rightRudder_hide.setRudderListener(new RudderListener() {
            @Override
            public void onSteeringWheelChanged(int action, Point rockerPosition) {
                Dbug.i("隐藏 right", "x = " + rockerPosition.x + " ,y = " + rockerPosition.y);
                if (rightRudder_hide.getVisibility() == View.VISIBLE) {
                    if (rightmode){
                        // The right stick's y is not passed through on this path. Above 128 it
                        // sends (byte)-1, the bits of 255; below 128 it sends 0; exactly 128 sends
                        // (byte)-128, the bits of 128. For example, y=129 gives full scale and
                        // y=127 gives zero.
                        if(rockerPosition.y >128)protocol1.setChannel3((byte)-1);
                        else if(rockerPosition.y <128)protocol1.setChannel3((byte)0);
                        else protocol1.setChannel3((byte)-128);
                        protocol1.setChannel4((byte) rockerPosition.x);
                    }else {
                        protocol1.setChannel2((byte) rockerPosition.y);
                        protocol1.setChannel1((byte)rockerPosition.x);
                    }
                }
            }
        });
    }

    private void topRudderInit() {
        topRudder.setRudderListener(new RudderListener() {
            @Override
            public void onSteeringWheelChanged(int action, Point rockerPosition) {
                    // The top rudder drives only channel 4 from x; its y is ignored.
                    if (topRudder.getVisibility() == View.VISIBLE) {
                        protocol1.setChannel4((byte) rockerPosition.x);
                    }
            }
        });
    }

	/**
	 * The rudder moves a pivot point that stays clamped to the screen rectangle. It only reacts
	 * while the rudder is visible.
	 */
	private void tranRudderInit() {
		tranRudder.setRudderListener(new RudderListener() {
			@Override
			public void onSteeringWheelChanged(int action, Point rockerPosition) {
				if (tranRudder.getVisibility() == View.VISIBLE) {
					Dbug.i("ttta", "onSteeringWheelChanged:x- "
							+ rockerPosition.x + "-y-" + rockerPosition.y);
					// A rocker reading of 128 is centre. The offset is divided with integer
					// division before it is added, so x = 200 gives (200 - 128) / 4 = 18 px and x
					// = 130 gives 0.
					float lessX = rudderLessX + (rockerPosition.x - 128) / 4;
					// Y is subtracted because rocker y grows downward while the pivot moves up for
					// the same push.
					float lessY = rudderLessY - (rockerPosition.y - 128) / 4;
					Dbug.i("rudderLog", "viewTouch-lessX: " + lessX + " y:"
							+ lessY);
					// Clamp each axis to [0, screenWidth] and [0, screenHeight] so repeated pushes
					// cannot drive the pivot off screen.
					if (lessX > MainApplication.screenWidth) {
						rudderLessX = MainApplication.screenWidth;
					} else if (lessX < 0) {
						rudderLessX = 0;
					} else {
						rudderLessX = lessX;
					}
					if (lessY > MainApplication.screenHeight) {
						rudderLessY = MainApplication.screenHeight;
					} else if (lessY < 0) {
						rudderLessY = 0;
					} else {
						rudderLessY = lessY;
					}
					setSelfPivot(rudderLessX, rudderLessY);
				}
			}
		});
	}

	// 摇杆控制view
	public void motionViewInit() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		motionView.startSensor();
		motionView.setMsgCallback(new MsgCallback() {
			@Override
			public void onCallback(Message msg) {
				// Only messages with this code carry channel data. Any other message is ignored.
				if (msg.what == 131077) {
					Bundle bundle = msg.getData();
					// The mask turns the signed byte into 0..255.
					int x = bundle.getByte("Channel1") & 0xff;
					// Subtraction binds before the mask, so this is (255 - b) & 0xff. It inverts
					// the unsigned value: raw 0x80 gives 127, and raw 0xFF gives 0.
					int y = (255 - bundle.getByte("Channel2") & 0xff);
					int degree = bundle.getInt("degreeCurrent");
					bundle.getBoolean("step");
					// Sensor input is dropped while following, while the right rocker is in use,
					// or while grayFlag is off.
					if (!followFlag && !manualView.getRightState() && grayFlag) {
						int vx;
						int vy;
						// Speed level 2 uses factor 9, level 1 uses 5, and any other value uses 3.
						if (isSpeed == 2) {
							vx = AppUtils.changeXonSpeed(x, 9);
							vy = AppUtils.changeXonSpeed(y, 9);
						} else if (isSpeed == 1) {
							vx = AppUtils.changeXonSpeed(x, 5);
							vy = AppUtils.changeXonSpeed(y, 5);
						} else {
							vx = AppUtils.changeXonSpeed(x, 3);
							vy = AppUtils.changeXonSpeed(y, 3);
						}
						// Both branches send identical protocol data. They differ only in which
						// rocker is drawn, and 255 - y restores the raw y for drawing.
						if (rightmode) {
							protocol1.setData(degree);
							protocol1.setChannel1((byte) vx);
							protocol1.setChannel2((byte) vy);
							protocolHuiYuan.setData(degree);
							manualView.setLeftRudderPoint(new Point(x, 255 - y));
						} else {
							protocol1.setData(degree);
							protocol1.setChannel1((byte) vx);
							protocol1.setChannel2((byte) vy);
							protocolHuiYuan.setData(degree);
							manualView.setRightRudderPoint(new Point(x, 255 - y));
						}
					}
				}
			}

			@Override
			public void onReset(Message msg) {
				// On reset all four channels return to centre (0x80), so no stick input is left
				// applied.
				protocol1.setChannel1((byte) 0x80);
				protocol1.setChannel2((byte) 0x80);
				protocol1.setChannel3((byte) 0x80);
				protocol1.setChannel4((byte) 0x80);
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Dbug.i("HDManualCtrlActivityTAG", "onconfiguration");
	}

	public String getCurSysDate() {
		// The stamp is 15 characters, eight date digits, an underscore and six time digits, so
		// names sort by time.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String date = sDateFormat.format(new Date());
		return date;
	}

	@Override
	public void onBackPressed() {
		// The first press only shows a toast and records the time. A second press within 2000 ms
		// closes the stream and exits. mExitTime starts at 0, so the first press never exits.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			ActivtyUtil.openToast(getApplicationContext(),
					(String) getText(R.string.id_doubleClickToExit));
			mExitTime = System.currentTimeMillis();
		} else {
			closeRTS(2);
			super.onBackPressed();
		}
	}

	@Override
	protected void onStop() {
		// The sensor listener is removed before anything else so no sensor callback runs against
		// the state torn down below.
		mSensorManager.unregisterListener(this);
		super.onStop();
		mMapView.onStop();
		stopLocalRecording();
		// Follow is cleared on both protocols so the craft does not keep following after the
		// screen is hidden.
		protocol1.setFollow(false);
		protocolHuiYuan.setFollow(false);
		mDetectionFace = false;
		decodecRunning = false;
		mAvcDecoder.stopDecode();
		mDetectionHand = false;
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
		workHandler.sendEmptyMessage(19);
		i = 0;
		j = 0;
		classicalSend = false;
		// Recording is stopped only when it is running or prepared, and the waiting label is
		// hidden with it.
		if (isRecording || isRecordPrepared) {
			stopLocalRecording();
			waitting.setVisibility(View.GONE);
		}
		isOnPause = true;
		if (!flyMode)
			setMode(null);
		closeRTS(3);
		// The listener is unregistered before release, and the field is nulled so a later pause or
		// destroy skips it.
		if (null != mRealtimeStream) {
			mRealtimeStream.unregisterStreamListener(realtimePlayerListener);
			mRealtimeStream.release();
			mRealtimeStream = null;
		}
		ClientManager.getClient().unregisterNotifyListener(onNotifyListener);
		if (null != mVideoCapture) {
			mVideoCapture.destroy();
			mVideoCapture = null;
		}
		if (null != sendHandler) {
		}
		open_palmVideo.setImageResource(R.drawable.bg_palm1);
		decodecRunning = false;
		mAvcDecoder.stopDecode();
		mDetectionHand = false;
		followPalm = false;
		palmVideo = false;
		palm_follow.setImageResource(R.drawable.btn_palm_follow);
		onText.setText(R.string.off);
		modeText.setText(R.string.flight_mode);
		drawline = false;
		manualView.setRightRoker(drawline);
		manualView.setDrawLineEnable(drawline);
		con_drawline.setImageResource(R.drawable.bg_trail);
		// Shutdown order: stop the task, drop the selection, release resources, then interrupt and
		// quit its thread.
		if (photoTask != null) {
			photoTask.tryToStopTask();
			if (selectedList != null)
				selectedList.clear();
			photoTask.release();
			photoTask.interrupt();
			photoTask.quit();
			photoTask = null;
		}
		mHandler.removeCallbacks(downloadRunnable);
		download_progress.setVisibility(View.GONE);
		// Callbacks are removed first so at most one thumRunnable is pending.
		if (bmp != null) {
			mHandler.removeCallbacks(thumRunnable);
			mHandler.post(thumRunnable);
		}
		// unregisterReceiver throws on a receiver that is not registered, so the flag guards it
		// and is reset after.
		if (isRegistered) {
			unregisterReceiver(mReceiver);
			isRegistered = false;
		}
	}

	@Override
	protected void onDestroy() {
		closeGpsUdp();
		mMapView.onDestroy();
		mMapView = null;
		if(avcCodec!=null) {
			avcCodec.StopThread();
		}
		if (null != mVideoCapture) {
			mVideoCapture.destroy();
			mVideoCapture = null;
		}

		if (!isManual) {
			motionView.finishSensor();
		}
		classicalSend = false;
		decodecRunning = false;
		mAvcDecoder.stopDecode();
		mDetectionHand = false;
		mDetectionFace = false;
		followPalm = false;
		palmVideo = false;
		isOnPause = false;
		closeRTS(4);
		releasePlayer();
		if (faceBodyThreadExecutor != null) {
			try {
				faceBodyThreadExecutor.shutdown();
				// The executor gets 500 ms to finish running work before it is forced down.
				if (!faceBodyThreadExecutor.awaitTermination(500, TimeUnit.MILLISECONDS)) {
					faceBodyThreadExecutor.shutdownNow();
				}
			} catch (InterruptedException e) {

			}
		}
		if (bmp != null) {
			bmp.recycle();
			bmp = null;
		}
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		// Pending messages on every handler are dropped so none runs after the activity is gone.
		if (sendHandler != null)
			sendHandler.removeCallbacksAndMessages(null);
		if (rcHandler != null)
			rcHandler.removeCallbacksAndMessages(null);
		if (holdHandler != null)
			holdHandler.removeCallbacksAndMessages(null);
		if (mHandler != null)
			mHandler.removeCallbacksAndMessages(null);
		release();
		ClientManager.getClient().unregisterNotifyListener(onNotifyListener);
		if (null != workHandler) {
			workHandler.removeCallbacksAndMessages(null);
			workHandler = null;
		}
		if (isRecordPrepared) {
			if (null != mRecordVideo) {
				mRecordVideo.close();
				mRecordVideo = null;
			}
		}
		Recording = false;
		Recording1 = false;
		// The native network and codec handles are released only when the network API was created.
		if (mWf_netAPI != null) {
			mWf_netAPI.WFNET_Uninit();
			WF_VCodec.WFVC_Destroy(m_handleVideoCodec);
			WF_VCodec.WFVC_Uninit();
		}
		// The send thread's looper is quit last, after its handler has been emptied above.
		sendThread.getLooper().quit();
		sendThread.quit();
		if (mMediaScannerConnection != null) {
			mMediaScannerConnection.disconnect();
		}
		super.onDestroy();
	}

	@OnClick(R.id.con_vga_gps)
	void switchCamera(View v) {
		// Checks run in order: a rear camera must exist, flyMode must be on, and palm follow must
		// be off. Each failure shows a toast and stops.
		if (!mApplication.getDeviceSettingInfo().isExistRearView()) {
			ToastUtils.show(R.string.no_rearCamera);
			return;
		}
		if (!flyMode) {
			ToastUtils.show(R.string.ismastermode);
			return;
		}
		if (followPalm) {
			ToastUtils.show(R.string.ismastermode);
			return;
		}
		SoundPoolUtil.getInstance(this).play(3);
		if (online) {
			hd_ac.setBackgroundResource(R.mipmap.background_black);
			// A tap that isFastDoubleClick reports within 1000 ms of the last one does not switch
			// the camera.
			if (!AppUtils.isFastDoubleClick(1000)) {
				mRectView.setVisibility(View.GONE);
				open_palmVideo.setImageResource(R.drawable.bg_palm1);
				palm_follow.setImageResource(R.mipmap.bg_palm);
				switchCamera();
			}
		}
	}

	@OnClick(R.id.con_vr_gps)
	void vr(View v) {
		if (!online) {
			return;
		}
		if(isFix){
			ToastUtils.show(R.string.pipNotHbf);
			return;
		}
		SoundPoolUtil.getInstance(this).play(3);
		// Palm follow is turned off before any VR change.
		if (followPalm) {
			setPalmFollow(null);
		}
		// VR cannot be toggled while the map is enlarged.
		if (!isMapBig) {
			isVr = !isVr;
			if (isVr) {
				video_layout.setBackgroundColor(getResources().getColor(R.color.black));
				mStreamView1.setBackground(null);
				mStreamView.setBackground(null);
				// In VR both views are shown and the GL surface is set to half the view's width
				// and height.
				mStreamView1.setGLSize(mStreamView1.getWidth() / 2, mStreamView1.getHeight() / 2);
				mRectView.setVR(isVr, MainApplication.screenWidth, MainApplication.screenHeight);
				mStreamView.setVisibility(View.VISIBLE);
				mStreamView.getRenderView().getView().setVisibility(View.VISIBLE);
				mStreamView.setAspectRatio(0);
				mStreamView1.setAspectRatio(0);
				mStreamView.invalidate();
				mStreamView1.invalidate();
				hd_ac.setBackground(null);
				isRev = true;
				videoAngle = 0;

				if (isShowPtz) {
					showPtz();
				}
				resetRS();
			} else {
				video_layout.setBackgroundColor(getResources()
						.getColor(R.color.tranlate));
				mStreamView1.setGLSize((int) MainApplication.screenWidth,
						(int) MainApplication.screenHeight);
				mRectView.setVR(isVr, MainApplication.screenWidth, MainApplication.screenHeight);
				mStreamView.setVisibility(View.GONE);
				mStreamView.getRenderView().getView().setVisibility(View.GONE);
				mStreamView.setAspectRatio(0);
				mStreamView1.setAspectRatio(3);
				mStreamView.invalidate();
				mStreamView1.invalidate();
				visibleView(false);
			}
		}
	}

	@OnClick(R.id.con_roll)
	void roll(View v) {
		if (online) {
			SoundPoolUtil.getInstance(this).play(3);
			protocol1.roll();
			protocolHuiYuan.roll();
			rollView.setImageResource(R.mipmap.bg_roll_press);
			holdHandler.postDelayed(holdRunnable, 1000);
		}
	}

	@OnClick(R.id.con_return)
	void retrun(View v) {
		if (online) {
			SoundPoolUtil.getInstance(this).play(3);
			protocol1.rth();
			con_return.setImageResource(R.mipmap.btn_return_home);
			// Removing before posting restarts the 1 s delay on repeated taps instead of queuing
			// several runs.
			holdHandler.removeCallbacks(holdRunnable);
			holdHandler.postDelayed(holdRunnable, 1000);
		}
	}

	@OnClick(2131689701)
	void chooseMode(View v) {
		if (!online) {
			return;
		}
		SoundPoolUtil.getInstance(this).play(3);
		// Detection mode can only change when VIDEO_SIZE is 720.
		if (MainApplication.VIDEO_SIZE == 720) {
			if (isFix) {
				ToastUtils.show(R.string.pipNotHbf);
				return;
			}
			followFaceMode = !followFaceMode;
			mDetectionHand = false;
			// dete_model alternates between 1 and 2. Any value other than 2, including an initial
			// 0, switches to 2.
			if (dete_model == 2) {
				dete_model = 1;
				face_followgps.setImageResource(R.drawable.bg_face_pre);
				body_followgps.setImageResource(R.drawable.bg_body);
				initOpencvMode(1);
			} else {
				dete_model = 2;
				initOpencvMode(2);
				face_followgps.setImageResource(R.drawable.bg_face);
				body_followgps.setImageResource(R.drawable.bg_body_pre);
			}
			colorG = "R";
			// colorG is set to "R" now and again 500 ms later.
			rcHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					colorG = "R";
				}
			}, 500);

		} else {
			ToastUtils.show(R.string.nosupport);
		}
	}

    /**
     * Toggles hand-gesture recognition on the live video. It is refused unless VIDEO_SIZE is 720,
     * picture-in-picture (isFix) is off and the camera type is not 2. Both directions clear
     * followPalm, so this handler never leaves palm follow on.
     */
    @OnClick(R.id.con_palm)
    void openPalmVideo(View v) {
        if (!online) return;
        SoundPoolUtil.getInstance(HDGPSManualCtrlActivity.this).play(3);
        if (mApplication.VIDEO_SIZE != 720) {
            ToastUtils.show(R.string.nosupport);
            return;
        }
        if (isFix) {
            ToastUtils.show(R.string.pipNotHbf);
            return;
        }
        if (mApplication.getDeviceSettingInfo().getCameraType() == 2) {
            ToastUtils.show(R.string.isrear);
            return;
        }
        palmVideo = !palmVideo;
        palm_follow.setImageResource(R.drawable.bg_palm);
        followPalm = false;
        if (palmVideo) {
            candete = true;
            mRectView.setLines(true);
            open_palmVideo.setImageResource(R.drawable.bg_palm1_press);
            mRectView.setVisibility(View.VISIBLE);
            // The decoder and hand detection start only if detection is not already running, so
            // switching over from palm follow keeps the running pair instead of starting a second
            // one.
            if (!mDetectionHand) {
                startDecode();
                startDetectionHand();
            }
        } else {
            mRectView.setVisibility(View.GONE);
            open_palmVideo.setImageResource(R.drawable.bg_palm1);
            // The running flag is cleared before the decoder is stopped. Resetting mDetectionHand
            // lets the next enable start decoding again.
            decodecRunning = false;
            mAvcDecoder.stopDecode();
            mDetectionHand = false;
        }
    }

    /**
     * 设置手掌跟踪；
     */
    @OnClick(R.id.con_palm_follow)
    void setPalmFollow(View v) {
        if (!online) return;
        SoundPoolUtil.getInstance(HDGPSManualCtrlActivity.this).play(3);
        if (mApplication.VIDEO_SIZE != 720) {
            ToastUtils.show(R.string.nosupport);
            return;
        }
        if (drawline) {
            ToastUtils.show(R.string.huaxian);
            return;
        }
        if (isFix) {
            ToastUtils.show(R.string.pipNotHbf);
            return;
        }
        if (isVr) {
            ToastUtils.show(R.string.VRMode);
            return;
        }
        if (mApplication.getDeviceSettingInfo().getCameraType() == 2) {
            ToastUtils.show(R.string.isrear);
            return;
        }
        cancelGpsFollow(true);
        open_palmVideo.setImageResource(R.drawable.bg_palm1);
        palmVideo = false;
        hideFlyMode();
        if (isRoker) {
        }
        followPalm = !followPalm;
        if (followPalm) {
            protocol1.setPalmFollow(true);
            protocolHuiYuan.setPalmFollow(true);
            con_follow_gps.setImageResource(R.drawable.btn_follow_gps_pre);
            mRectView.setLines(false);
            palm_follow.setImageResource(R.drawable.btn_palm_follow_pre);
            palm_followgps.setImageResource(R.drawable.btn_palm_follow_pre);
            mRectView.setVisibility(View.VISIBLE);
            if (!mDetectionHand) {
                startDecode();
                startDetectionHand();
            }
            resetRS();
            if (isShowPtz)
                showPtz();
        } else {
            protocol1.setPalmFollow(false);
            protocolHuiYuan.setPalmFollow(false);
            con_follow_gps.setImageResource(R.drawable.btn_follow_gps);
            mRectView.setVisibility(View.GONE);
            palm_follow.setImageResource(R.drawable.btn_palm_follow);
            palm_followgps.setImageResource(R.drawable.btn_palm_follow);
            decodecRunning = false;
            mAvcDecoder.stopDecode();
            mDetectionHand = false;
        }
    }

    private void openAlbum(View v) {
        // The camera folder is scanned once with false and once with true before the album opens.
        FileUtil.scanFile(mMediaScannerConnection, AppUtils.getCameraPath(), false);
        FileUtil.scanFile(mMediaScannerConnection, AppUtils.getCameraPath(), true);
        AlbumListActivity.start(this, true);
    }

    /**
     * 音乐；
     *
     * @param isShowed
     */
    private void visibleMusic(boolean isShowed) {
        // true enters music-video mode and false restores the flight controls.
        if (isShowed) {
            // The black background is set only while online.
            if (online)
                hd_ac.setBackgroundResource(R.mipmap.background_black);
            if (isRoker) {
                con_hide.setBackgroundResource(R.drawable.mv_game_pre);
            } else {
                con_hide.setBackgroundResource(R.drawable.mv_game);
            }
            // These RenderImageThread flags are static, so they are shared with every render
            // thread, not just this screen.
            RenderImageThread.iSMVmode = true;
            RenderImageThread.isRev = true;
            hideMenu();
            con_menu.setVisibility(View.INVISIBLE);
            con_filter.setVisibility(View.VISIBLE);
            con_music_select.setVisibility(View.VISIBLE);
            tvMusicName.setVisibility(View.VISIBLE);
            con_rotate.setVisibility(View.VISIBLE);
            ptz_layout.setVisibility(View.INVISIBLE);
        } else {
            RenderImageThread.iSMVmode = false;
            RenderImageThread.isRev = false;
            hd_ac.setBackgroundResource(R.mipmap.background_ctrl);
            con_hide.setVisibility(View.GONE);
            // After music mode, either the land or the takeoff button is restored depending on
            // canLand.
            if (canLand) {
                con_land.setVisibility(View.VISIBLE);//飞机降落吗；
            } else {
                con_takeoff.setVisibility(View.VISIBLE);//一键起飞
            }
            flyText.setVisibility(View.VISIBLE);
            onText.setVisibility(View.VISIBLE);
            con_rockercon.setVisibility(View.VISIBLE);
            con_music.setVisibility(View.VISIBLE);
            btn_speed.setVisibility(View.VISIBLE);
            con_filter.setVisibility(View.GONE);
            con_file1.setVisibility(View.GONE);
            con_music_select.setVisibility(View.GONE);
            tvMusicName.setVisibility(View.GONE);
            con_rotate.setVisibility(View.GONE);
            con_panorama.setVisibility(View.GONE);
            if (!menuShow) {
            }
            con_rthome.setVisibility(View.VISIBLE);
            con_self.setVisibility(View.VISIBLE);
            con_follow_gps.setVisibility(View.VISIBLE);
            open_palmVideo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 切换前后影像
     */
    private void switchCamera() {
        if (MainApplication.WIFI_Name != 1 && online) {
            hd_ac.setBackgroundResource(R.mipmap.background_black);
            isAdjustResolution = true;
            closeRTS(5);
            timeR = 0;
            palm_follow.setImageResource(R.drawable.bg_palm);
            followPalm = false;
            decodecRunning = false;
            mAvcDecoder.stopDecode();
            mDetectionHand = false;
            modeText.setText(R.string.flight_mode);
            onText.setText(R.string.on);
            int cameraType = mApplication.getDeviceSettingInfo().getCameraType();
            // Camera type toggles 1 -> 2 and anything else -> 1, for example 0 -> 1.
            if (cameraType == 1) {
                cameraType = 2;
            } else {
                cameraType = 1;
            }

            // A pending chooseFix overrides the toggle: a front camera gives 1, otherwise 2. The
            // flag is one-shot and is cleared right after.
            if (chooseFix) {
                if (isFrontCamera) {
                    mApplication.getDeviceSettingInfo().setCameraType(1);
                } else {
                    mApplication.getDeviceSettingInfo().setCameraType(2);
                }
            } else {
                mApplication.getDeviceSettingInfo()
                        .setCameraType(cameraType);
            }
            chooseFix = false;
            // Removing first means rapid switches leave only one message 26 pending, due 50 ms
            // after the last switch.
            mHandler.removeMessages(26);
            mHandler.sendEmptyMessageDelayed(26, 50);
        }
    }

    @OnClick(R.id.con_rev_gps)
    void hdRev(View v) {
        if (!online) return;
         if (isVga && !isFix) {
            ToastUtils.show(R.string.rear_cmarea);
        } else if (isFix) {
            ToastUtils.show(R.string.pipNotHbf);
        } else {
            requstFlip();
        }
    }

    /**
     * Writes the opposite of revstate: 0 sends "1", any other value sends "0".
     */
    private void exchangeRev() {
        SettingCmd settingCmd = new SettingCmd();
        settingCmd.setTopic("FLIGHT_FLIP");
        settingCmd.setOperation("PUT");
        if (revstate == 0) {
            Dbug.i("HDManualCtrlActivityTAG", "值为1");
            settingCmd.setParams("FLIP_VALUE", "1");
        } else {
            Dbug.i("HDManualCtrlActivityTAG", "值为0");
            settingCmd.setParams("FLIP_VALUE", "0");
        }
        ClientManager.getClient().tryToPut(settingCmd, sendResponse);

    }

    private void requstFlip() {
        clickButton = true;
        RequestCmd settingCmd = new RequestCmd();
        settingCmd.setTopic("FLIGHT_FLIP");
        settingCmd.setOperation("GET");
        ClientManager.getClient().tryToGet(settingCmd, sendResponse);
    }

    /*
    不控头；
     */
    @OnClick(R.id.con_nohead_gps)
    void onHead(View v) {
        // The headless state goes to the GPS packet and to both control protocols, then a control
        // command is sent. Message 32 follows 300 ms later.
        if (!online) return;
            SoundPoolUtil.getInstance(HDGPSManualCtrlActivity.this).play(3);
            nohead = !nohead;
            if (nohead) {
                protocolGps.setHeadness(nohead);
                clientGPS.setData(protocolGps.packageGpsSMessage());
                no_head.setImageResource(R.drawable.btn_headless_mode_pre);
                protocol1.noHead(nohead);
                protocolHuiYuan.noHead(nohead);
                sendControlCmd();
            } else {
                protocolGps.setHeadness(nohead);
                clientGPS.setData(protocolGps.packageGpsSMessage());
                no_head.setImageResource(R.drawable.btn_headless_mode);
                protocol1.noHead(nohead);
                protocolHuiYuan.noHead(nohead);
                sendControlCmd();
            }
            mHandler.sendEmptyMessageDelayed(32, 300);

    }

    /**
     * 点击菜单；
     *
     * @param v
     */
    @OnClick(R.id.con_menu)
    void setMenu(View v) {
        Dbug.i("连接test", "isConnected - " + ClientManager.getClient().isConnected());
        // The menu opens only in flight mode. Otherwise menuShow is forced to false so the next
        // flight-mode tap opens it.
        if (!flyMode) {
            menuShow = false;
            return;
        }
        SoundPoolUtil.getInstance(HDGPSManualCtrlActivity.this).play(3);
        menuShow = !menuShow;
        if (menuShow) {
            showMenu();
        } else {
            hideMenu();
        }

    }

    @OnClick(R.id.con_takeoff)
    void takeoff(View v) {
        // Takeoff needs a connection, arm set, and no GPS hover in progress.
        if (!online || !arm || isGpsXuan) return;
        SoundPoolUtil.getInstance(HDGPSManualCtrlActivity.this).play(3);
            canLand = true;
            protocolGps.setGpsTakeoff();
            // setStill(true) is applied before the takeoff packet is handed to the GPS client.
            clientGPS.setStill(true);
            clientGPS.setData(protocolGps.packageGpsSMessage());
            mHandler.sendEmptyMessageDelayed(32, 1000);
            protocol1.setOneKeyFly(true);
            protocolHuiYuan.setOneKeyFly(true);
            sendControlCmd();
            takeOffView();
            // holdRunnable runs 1000 ms after takeoff; landing uses 1800 ms.
            holdHandler.postDelayed(holdRunnable, 1000);
    }

    private void takeOffView() {
        con_takeoff.setVisibility(View.GONE);
        con_land.setVisibility(View.VISIBLE);//飞机降落吗；
        flyText.setText(R.string.con_land);
    }

    /**
     * 降落
     *
     * @param v
     */
    @OnClick(R.id.con_land)
    void land(View v) {
        // Unlike takeoff, landing is allowed during GPS hover.
        if (!online || !arm) return;
        SoundPoolUtil.getInstance(HDGPSManualCtrlActivity.this).play(3);
        //返航取消；
        cancelGpsFollow(true);
        cancelGpsFunc(true);
        canLand = false;
        protocolGps.setGpsLand();
        clientGPS.setStill(true);
        clientGPS.setData(protocolGps.packageGpsSMessage());
        mHandler.sendEmptyMessageDelayed(32, 1000);
        protocol1.setOneKeyDown(true);
        protocolHuiYuan.setOneKeyDown(true);
        sendControlCmd();
        conLandView();
        holdHandler.postDelayed(holdRunnable, 1800);
    }

    private void conLandView() {
        con_takeoff.setVisibility(View.VISIBLE);
        flyText.setText(R.string.take_off);
        con_land.setVisibility(View.GONE);
    }

    /**
     * 切换飞行模式；
     *
     * @param v
     */
    @OnClick(R.id.mode_layout)
    void setMode(View v) {
        if (mApplication.VIDEO_SIZE != 720) {
            ToastUtils.show(R.string.nosupport);
            return;
        }
        if (isFix) {
            ToastUtils.show(R.string.pipNotHbf);
            return;
        }
        Dbug.i("HDManualCtrlActivityTAG", "setLeftWheelPosition: "
                + mode_layout.isShown());
        if (isVr) {
            ToastUtils.show(R.string.VRMode);
            return;
        }
        if (mApplication.getDeviceSettingInfo().getCameraType() == 2) {
            ToastUtils.show(R.string.isrear);
            return;
        }
        if (drawline) {
            ToastUtils.show(R.string.huaxian);
            return;
        }

        // Both toggles return early while offline, so the palm flags are then left unchanged. They
        // run before the double-click guard, so a tap rejected by that guard has still switched
        // palm modes off.
        if (followPalm) {
            setPalmFollow(null);
        }
        if (palmVideo) {
            openPalmVideo(null);
        }
        // Taps within 1000 ms of the previous one are ignored after the checks above.
        if (AppUtils.isFastDoubleClick(1000)) {
            return;
        }
        // flyMode is flipped before the dialog opens, so it is already false while the master-mode
        // dialog is showing. Cancelling restores it to true; confirming keeps master mode.
        flyMode = !flyMode;
        colorG = "R";
        if (flyMode) {
            con_follow_gps.setImageResource(R.drawable.btn_follow_gps);
            face_followgps.setImageResource(R.drawable.bg_face);
            body_followgps.setImageResource(R.drawable.bg_body);
            mRectView.setVisibility(View.GONE);
            btn_speed.setVisibility(View.VISIBLE);
            con_stop.setVisibility(View.VISIBLE);
            con_music.setVisibility(View.VISIBLE);
            protocol1.setFollow(false);
            protocolHuiYuan.setFollow(false);
            mDetectionFace = false;
            decodecRunning = false;
            mAvcDecoder.stopDecode();
            mDetectionHand = false;
            followPalm = false;
            palmVideo = false;
            showFlyMode();
            initOpencvMode(2);
            mode_layout.setImageResource(R.drawable.btn_flight_mode);
            // Leaving master mode drops any pending message 24. Entering master mode schedules it
            // 1200 ms after face detection starts.
            mHandler.removeMessages(24);
            modeText.setText(R.string.flight_mode);

        } else {
            MasterHelpDialog helpDialog = new MasterHelpDialog(HDGPSManualCtrlActivity.this, new MasterHelpDialog.DeleteDialogListener() {
                @Override
                public void on_delete_dialog_listener(boolean state) {
                    if (state) {
                        if (isShowPtz)
                            showPtz();
                        cancelGpsFollow(true);
                        con_follow_gps.setImageResource(R.drawable.btn_follow_gps_pre);
                        if(dete_model==1){
                            face_followgps.setImageResource(R.drawable.bg_face_pre);
                        }else if(dete_model==2){
                            body_followgps.setImageResource(R.drawable.bg_body_pre);
                        }
                        mRectView.setLines(false);
                        hideFlyMode();
                        if (isRoker) {
                        }
                        hideMenu();
                        menuShow = false;
                        decodecRunning = false;
                        mAvcDecoder.stopDecode();
                        mDetectionHand = false;
                        palmVideo = false;

                        mode_layout.setImageResource(R.mipmap.btn_master_mode);
                        con_menu.setVisibility(View.INVISIBLE);
                        initOpencvMode(2);
                        startDecode();
                        startDetectionFace();
                        mHandler.sendEmptyMessageDelayed(24, 1200);
                        modeText.setText(R.string.master_mode);
                        resetRS();

                    } else {
                        flyMode = true;
                    }
                }
            });
            helpDialog.show();
        }
    }

    @OnClick(R.id.con_calibration_gps)
	void calibration(View v){
		if(online){
			SoundPoolUtil.getInstance(this).play(3);
			if(ClientManager.getClient().isConnected()){
				// The dialog is built once and reused, so its listener keeps using the protocolGps
				// and clientGPS this activity held when it was first built.
				if (gpsCaliDialog == null) {
					gpsCaliDialog = new GpsCaliDialog(this, new GpsCaliDialog.GpsDialogListener() {
						@Override
						public void on_gps_dialog_listener(int state, int value) {
							// States 0 to 3 each set one calibration command and send the GPS
							// packet; any other state sends nothing but still queues message 32.
							if (state == 0) {//校准角度
								protocolGps.calibrateAccelerometer();
								clientGPS.setData(protocolGps.packageGpsSMessage());
							} else if (state == 1) {//校准方向
								protocolGps.calibrateMagnetometer();
								clientGPS.setData(protocolGps.packageGpsSMessage());
							} else if (state == 2) {//校准陀螺仪
								protocolGps.calibrateGyroscope();
								clientGPS.setData(protocolGps.packageGpsSMessage());
							} else if (state == 3) {//电调静音
								protocolGps.calibrateDiantiao();
								clientGPS.setData(protocolGps.packageGpsSMessage());
							}
							mHandler.sendEmptyMessageDelayed(32, 1000);
						}
					}, -1);
				}
				gpsCaliDialog.show();
				// The older protocols get their calibration command as well, and holdRunnable is
				// queued one second later.
				calibration.setImageResource(R.drawable.calibra_nomall_pre);
				protocol1.calibration();
				protocolHuiYuan.calibration();
				sendControlCmd();
				holdHandler.postDelayed(holdRunnable, 1000);
			}
		}
	}

	@OnClick(R.id.change_fix)
	void changeFix(View v){
		// Only acts in fix mode: the stream restarts at 1280 x 720 and the camera type is stored
		// as 1 for front, 2 otherwise.
		if(isFix){
			isFrontCamera = !isFrontCamera;
			changeFixRTS(getRtsFormat(), 1280, 720, getVideoRate(1), getSampleRate(1));
			if(isFrontCamera){
				mApplication.getDeviceSettingInfo().setCameraType(1);
			}else{
				mApplication.getDeviceSettingInfo().setCameraType(2);
			}
		}
	}

	@OnClick(R.id.con_pip_gps)
	void openFix(View v){
        // Ignored while the map is enlarged or the device has no rear camera.
        if(!isMapBig){
        	if(!mApplication.getDeviceSettingInfo().isExistRearView())
			{
				ToastUtils.show(R.string.no_rearCamera);
			}else{
				SoundPoolUtil.getInstance(this).play(3);
				if (!AppUtils.isFastDoubleClick(800) ) {
					// Palm video and palm follow are switched off before the stream is changed.
					if(palmVideo){
						openPalmVideo(null);
					}
					if(followPalm){
						setPalmFollow(null);
					}
					if(flyMode){
						if(isVr){
							ToastUtils.show(R.string.VRMode);
						}else{
        					// The stream is closed first and message 26 is queued 100 ms later;
        					// chooseFix flips on each accepted tap.
        					closeRTS(6);
							timeR=0;
							chooseFix = !(chooseFix ? true:false);
							isFrontCamera = true;
							mHandler.sendEmptyMessageDelayed(26, 100);
						}
					}else{
						ToastUtils.show(R.string.ismastermode);
					}
				}
			}
        }
	}

	@OnClick(R.id.con_rockercon)
	void rockercon(View v){
		if(drawline){
			ToastUtils.show(R.string.lineMode);
		}else{
			SoundPoolUtil.getInstance(this).play(3);
			if(mDetectionFace&&!flyMode){
				setMode(null);
				return_control.setVisibility(View.GONE);
			}
			if(followPalm){
				setPalmFollow(null);
				return_control.setVisibility(View.GONE);
			}
			// Turning the rocker on cancels GPS follow and restarts rcRunnable after 500 ms;
			// removing it first keeps only one copy queued.
			isRoker = !isRoker;
			if(isRoker){
				cancelGpsFollow(true);
				sendHandler.removeCallbacks(rcRunnable);
				sendHandler.postDelayed(rcRunnable, 500);
				rokerOn();
			}else{
				rokerOff();
			}
		}
	}

	public void rokerOn(){
		onText.setText(R.string.on);
		con_stop.setVisibility(View.VISIBLE);
		// Trims show only while online and without a rear camera.
		if(online&&!mApplication.getDeviceSettingInfo().isExistRearView()){
            ll_trim.setVisibility(View.VISIBLE);
            trim1.setVisibility(View.VISIBLE);
            trim2.setVisibility(View.VISIBLE);
            trim3.setVisibility(View.VISIBLE);
		}
		showFlyMode();
		con_rockercon.setImageResource(R.drawable.off);
	}

	public void rokerOff(){
		onText.setText(R.string.off);
		con_stop.setVisibility(View.INVISIBLE);
        trim3.setVisibility(View.INVISIBLE);
        trim4.setVisibility(View.INVISIBLE);
        ll_trim.setVisibility(View.INVISIBLE);
		hideFlyMode();
		con_rockercon.setImageResource(R.drawable.on);
	}

	@OnClick(R.id.con_drawline)
	void drawline(View v){
		if(mDetectionHand||mDetectionFace){
			ToastUtils.show(R.string.dete_mode);
		}else{
			SoundPoolUtil.getInstance(this).play(3);
			drawline = !drawline;
			if(drawline){
				// Line mode reschedules rcRunnable after 50 ms and forces the rocker on, so
				// leaving it keeps the rocker state.
				sendHandler.removeCallbacks(rcRunnable);
				sendHandler.postDelayed(rcRunnable, 50);
				hideFlyMode();
				manualView.setRight(rightmode);
				rocker_hide.setVisibility(View.GONE);
				manualViewInit();
				if(operationgMode==1){
					topRudder.setVisibility(View.VISIBLE);
				}
				manualView.setVisibility(View.VISIBLE);
				rl_manual.setVisibility(View.VISIBLE);
				manualView.setRightRoker(drawline);
				manualView.setDrawLineEnable(drawline);
				con_drawline.setImageResource(R.drawable.bg_trail_pre);
				manualView.setPosi();
				if(!isRoker){
					isRoker = true;
				}
			}else{
				// If the rocker is still on, its controls are restored before message 19 is sent.
				if(isRoker){
					hideFlyMode();
					rokerOn();
				}
				showFlyMode();
				manualView.setRightRoker(drawline);
				manualView.setDrawLineEnable(drawline);
				con_drawline.setImageResource(R.drawable.bg_trail);
				workHandler.sendEmptyMessage(19);
			}
		}
	}

	@OnClick(R.id.back_gps)
	void back(View v){
		SoundPoolUtil.getInstance(this).play(3);
		// While recording, the record toggle and stream close run first, and message 11 follows
		// one second later instead of finishing here.
		if(isRecordPrepared){
			takeVideo(takevideo);
			closeRTS(7);
			new Handler().postDelayed(new Runnable(){
	            public void run() {
	                mHandler.obtainMessage(11).sendToTarget();
	            }
	        }, 1000);
		}else if(waitting.getVisibility() == View.VISIBLE){
			ToastUtils.show(R.string.wait_process);
		}else{
			finish();
		}
	}

	@OnClick(R.id.con_stop)
	void stop(View v){
		SoundPoolUtil.getInstance(this).play(3);
		if(online){
			// GPS follow and other GPS functions are cancelled before the stop command is packed,
			// then the older protocols get their own stop and the controls return to the take-off
			// state.
			cancelGpsFollow(true);
			cancelGpsFunc(true);
			protocolGps.setGpsStop();
			clientGPS.setData(protocolGps.packageGpsSMessage());
			mHandler.sendEmptyMessageDelayed(32, 1000);
			arm = false;
			con_lock.setImageDrawable(getResources().getDrawable(R.drawable.btn_lock_gps));
			protocol1.stop();
			protocolHuiYuan.stop();
			sendControlCmd();
			con_takeoff.setVisibility(View.VISIBLE);
			flyText.setText(R.string.take_off);
			con_land.setVisibility(View.GONE);
			holdHandler.postDelayed(holdRunnable, 1000);
		}
	}

	private void sendControlCmd(){
		SettingCmd settingCmd = new SettingCmd();
		settingCmd.setTopic("FLIGHT_CONTROL");
		settingCmd.setOperation("PUT");
		String cmd;
		// Only one protocol's packet is sent, chosen by MainApplication.isQuanzhi; it goes as a
		// hex string under the DRONE_DATA parameter.
		if(MainApplication.isQuanzhi){
			cmd = Protocol1.toHex(protocolHuiYuan.packaging());
		}else{
			cmd = Protocol1.toHex(protocol1.packaging());
		}
		settingCmd.setParams("DRONE_DATA", cmd);
		ClientManager.getClient().tryToPut(settingCmd, sendResponse);
	}

	@OnClick(R.id.con_video)
	void takeVideo(View v){
		if(online){
			SoundPoolUtil.getInstance(this).play(1);
			if (!AppUtils.isFastDoubleClick(1500)&&mHandler!=null) {
				// Dropping any queued 2560 first leaves at most one pending record toggle, on top
				// of the 1.5 second double-tap guard.
				mHandler.removeMessages(2560);
				mHandler.sendEmptyMessage(2560);
			}
		}
	}

	private void palm_takePhoto(){
		Intent intent = new Intent();// 创建Intent对象
        intent.setAction("gesture_take");
        sendBroadcast(intent);// 发送广播
	}

	@OnClick(R.id.con_takephoto)
	void takePhoto(View v){
		if (online) {
			SoundPoolUtil.getInstance(this).play(2);
			if (!AppUtils.isFastDoubleClick(1500)) {
				// With MV mode and pixel readback, the frame is grabbed from the renderer;
				// otherwise the capture is left to message 2561.
				if(isMVMode && MainApplication.hasReadPixel){
					if(isRecording){
						ToastUtils.show("Recording");
					}else{
						ToastUtils.show("Taking...");
						mStreamView1.setVideoSize(mStreamView1.getWidth(),mStreamView1.getHeight(),videoWidth,videoHeight);
						mStreamView1.setRecordCallback(new VideoTextureRenderer.RecordingCallback() {
							@Override
							public void onBuffer(final IntBuffer buffer) {
								new Thread(new Runnable() {
									@Override
									public void run() {
										String outPath = AppUtils.getCameraPath() + File.separator + AppUtils.getLocalPhotoName();
										savePathOfmpeg = outPath;
										// The bitmap takes the view's size, so the buffer must
										// hold one int per pixel, e.g. 1280 x 720 gives 921600
										// ints.
										Bitmap bimp = Bitmap.createBitmap(mStreamView1.getWidth(), mStreamView1.getHeight(), Bitmap.Config.ARGB_8888);
										buffer.rewind();
										bimp.copyPixelsFromBuffer(buffer);
										// 根据算法可能有旋转角度和缩放  算法处理一下
										Bitmap dscDataBmp = null;
										// The front camera is scaled to pictureWidth x
										// pictureHeight and the other to 1280 x 720, both undoing
										// the pivot offset, angle and scale used while recording.
										if(isFrontCamera){
                                            dscDataBmp = BitmapUtil.adjustBitmapSizeByC(bimp,pictureWidth,pictureHeight,
                                                -pivotoldX, -pivotoldY,(int)videoAngle, videoScale, null, true);
										}else{
                                            dscDataBmp = BitmapUtil.adjustBitmapSizeByC(bimp,1280,720,
                                                -pivotoldX, -pivotoldY,(int)videoAngle, videoScale, null, true);
										}
										// The thumbnail is a 256 x 144 RGB_565 copy, so it stays
										// valid after the full bitmap is recycled.
										bmp = BitmapUtil.getBitmapSizeByC(dscDataBmp.copy(Bitmap.Config.RGB_565, true),256,144);
										boolean result = AppUtils.bitmapToFile(dscDataBmp, outPath, 88);
										flightInfo0.addfPhotoNum();
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												if(bmp!=null){
													gesture_thum.setVisibility(View.VISIBLE);
													gesture_thum.setImageBitmap(bmp);
													mHandler.removeCallbacks(thumRunnable);
													mHandler.postDelayed(thumRunnable, 2000);
												}
												ToastUtils.show(R.string.take_photo_success);
											}
										});
                                        // The full bitmap is recycled only after a successful
                                        // write at JPEG quality 88.
                                        if (result && !dscDataBmp.isRecycled()) {
                                            dscDataBmp.recycle();
                                        }
										System.gc();
										FileUtil.notifyUpdate(HDGPSManualCtrlActivity.this, new File(outPath),"image/jpeg");
									}
								}).start();
							}

							@Override
							public void onError(String info) {
								// A "failed" message sets aWait and hides the waiting label;
								// recording is stopped and message 25 is sent for any error.
								if(info.contains("failed")){
									aWait=true;
									ToastUtils.show(mApplication.getString(R.string.recordtip));
									waitting.setVisibility(View.GONE);
								}
								if(isRecordPrepared){
									stopLocalRecording();
								}
								if(workHandler!=null){
									workHandler.sendEmptyMessage(25);
								}
							}

						}, true);
						mStreamView1.take();
					}
					
				}else{
					if (mHandler!=null) {
						mHandler.removeMessages(2561);
						mHandler.sendEmptyMessage(2561);
					}

				}
				
			}
		}
	}

	@OnClick(R.id.con_speed)
	void speed(View v) {
		SoundPoolUtil.getInstance(this).play(3);
		// Each press advances one level: the field starts at 0, so the first press selects level
		// 1; level 2 resets the counter to -1 so the next press wraps to 0.
		speed ++;
		if(speed == 0){
			btn_speed.setImageResource(R.drawable.btn_speed_30);
			setSpeed(0);
			// 150-241 is -91 and 51+34 is 85, so level 0 sends channel bytes -91 and 85; level 1
			// sends -64 and 64, and level 2 sends -1 and 0.
			channel1 = (byte)(150-241);
			channel2 = (byte)(51+34);
		}else if(speed == 1){
			btn_speed.setImageResource(R.drawable.btn_speed_60);
			setSpeed(1);
			channel1 = -64;
			channel2 = 64;
		}else if(speed == 2){
			btn_speed.setImageResource(R.drawable.btn_speed_100);
			setSpeed(2);
			speed = -1;
			channel1 = -1;
			channel2 = 0;
		}
	}

	private void setSpeed(int speed){
		// The same level goes to every view and protocol so the sticks and both packet builders
		// agree; isSpeed keeps the last level applied.
		manualView.setSpeed(speed);
		protocol1.setSpeed(speed);
		protocolHuiYuan.setSpeed(speed);
		topRudder.setSpeed(speed);
		leftRudder_hide.setSpeed(speed);
		rightRudder_hide.setSpeed(speed);
		isSpeed = speed;
	}

	public void net_lost(){
		// Voltage and background are reset, and face mode is turned off unless fly mode is set,
		// before the stream is closed and hidden.
		text_voltage.setText("0");
		btn_voltage.setBackgroundResource(R.drawable.bat_gray_4);
		hd_ac.setBackgroundResource(R.mipmap.background_ctrl);
		if(!flyMode){
			setMode(null);
		}
		closeRTS(8);
		mStreamView1.setVisibility(View.GONE);
		if(sendHandler!=null){
		}
		if(holdHandler!=null){
			holdHandler.removeCallbacks(holdRunnable);
		}
		Dbug.i("123456","net_lost_st");
	}

	private void wifi_scan(){
		// "unknow" stays the name when there is no connection info; otherwise the SSID has its
		// quotes removed.
		news = "unknow";
		WifiManager wifiMgr = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiMgr.getConnectionInfo();
		if (info != null) {
			news = info.getSSID().replace("\"", "");
			LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			if (news.contains("unknow") && !locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			}
			if(ishd(news)){
				online = true;
				connectDevice(null);
				init(online);
				// visibleView runs through mHandler, after online is set and init has been called.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						visibleView(true);
					}
				});
			}else{
				online = false;
			}
		}else{
			online = false;
		}
	}

	/**
	 * True for any SSID accepted by AppUtils.isHD or AppUtils.is52.
	 */
	private static boolean is_rx(String ssid) {
        if(AppUtils.isHD(ssid)||AppUtils.is52(ssid)){
			return true;
		}
		return false;
	}

    /**
     * 根据热点名判断是否为高清机型，并设置对应的视频参数
     */
    private boolean ishd(String ssid) {
        if (AppUtils.isHD(ssid)) {
            // Names are matched case-sensitively, so "wifi_720" and "WIFI_720" must both be
            // listed; 720 names get resolution level 3, and every other HD name gets level 1.
            if (ssid.contains("wifi_720") || ssid.contains("WIFI_720") || ssid.contains("Wifi_camera")) {
                mApplication.WIFI_Name = 1;
                AppUtils.saveStreamResolutionLevel(3);
                mApplication.VIDEO_SIZE = 720;
            } else if (ssid.contains("WIFI_1080") || ssid.contains("wifi_1080")) {
                mApplication.WIFI_Name = 1;
                AppUtils.saveStreamResolutionLevel(1);
                mApplication.VIDEO_SIZE = 720;
            } else if (ssid.contains("M8_")) {
                AppUtils.saveStreamResolutionLevel(1);
                mApplication.VIDEO_SIZE = 720;
            } else {
                mApplication.WIFI_Name = 0;
                AppUtils.saveStreamResolutionLevel(1);
                mApplication.VIDEO_SIZE = 720;
            }

            // A lowercase "wifi" selects c_wifi; any other name, with or without "WIFI", selects
            // c_WIFI.
            if(ssid.contains("wifi")){
                mApplication.c_wifi = true;
                mApplication.c_WIFI = false;

                // "P" is checked first, so a name holding both "P" and "p" gives false; a name
                // with neither leaves e_8data unchanged.
                if (ssid.contains("P")){
                    mApplication.e_8data = false;
                }else if (ssid.contains("p")){
                    mApplication.e_8data = true;
                }
            }else if (ssid.contains("WIFI")){
                mApplication.c_wifi = false;
                mApplication.c_WIFI = true;
            }else {
                mApplication.c_wifi = false;
                mApplication.c_WIFI = true;
            }

            return true;
        } else {
            return false;
        }
    }

    public void sendCommandToService(int cmd) {
        Intent intent = new Intent(getApplicationContext(), CommunicationService.class);
        intent.putExtra(KEY_SERVICE_CMD, cmd);
        mApplication.sendToService(getApplicationContext(), intent);
    }

    public void sendCommandToService(int cmd, String ip) {
        Intent intent = new Intent(getApplicationContext(), CommunicationService.class);
        intent.putExtra("service_command", cmd);
        // A null or empty ip leaves the extra out instead of sending an empty address.
        if (!TextUtils.isEmpty(ip)) {
            intent.putExtra("connect_ip", ip);
        }
        mApplication.sendToService(getApplicationContext(), intent);
    }

    private void initClassicalBtn() {//单飞控触摸事件
        // Both button sets send the same commands 0 to 5; only the drawables and the rudder that
        // gets recentred differ.
        leftUp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This runs on every event, including UP, so the UP branch of LongTouchSendCmd
                // must reset the images after it.
                leftUp.setBackgroundResource(R.drawable.btn_on1_pre);
                int cmd = 0;
                LongTouchSendCmd(HDGPSManualCtrlActivity.this, cmd, event);
                // Returning true claims the gesture; without it the view would not receive the
                // later ACTION_UP that stops the send loop.
                return true;
            }
        });
        leftDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                leftDown.setBackgroundResource(R.drawable.btn_under_the1_pre);
                int cmd = 1;
                LongTouchSendCmd(HDGPSManualCtrlActivity.this, cmd, event);
                return true;
            }
        });
        leftRLeft.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                leftRLeft.setBackgroundResource(R.drawable.btn_left_pre);
                int cmd = 2;
                LongTouchSendCmd(HDGPSManualCtrlActivity.this, cmd, event);
                return true;
            }
        });
        leftRRight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                leftRRight.setBackgroundResource(R.drawable.btn_right_pre);
                int cmd = 3;
                LongTouchSendCmd(HDGPSManualCtrlActivity.this, cmd, event);
                return true;
            }
        });
        leftRUp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                leftRUp.setBackgroundResource(R.drawable.btn_on2_pre);
                int cmd = 4;
                LongTouchSendCmd(HDGPSManualCtrlActivity.this, cmd, event);
                return true;
            }
        });
        leftRDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                leftRDown.setBackgroundResource(R.drawable.btn_under_the_pre);
                int cmd = 5;
                LongTouchSendCmd(HDGPSManualCtrlActivity.this, cmd, event);
                return true;
            }
        });
        rightUp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rightUp.setBackgroundResource(R.drawable.btn_on1_pre);
                int cmd = 0;
                LongTouchSendCmd(HDGPSManualCtrlActivity.this, cmd, event);
                return true;
            }
        });
        rightDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rightDown.setBackgroundResource(R.drawable.btn_under_the1_pre);
                int cmd = 1;
                LongTouchSendCmd(HDGPSManualCtrlActivity.this, cmd, event);
                return true;
            }
        });
        rightLLeft.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rightLLeft.setBackgroundResource(R.drawable.btn_left_pre);
                int cmd = 2;
                LongTouchSendCmd(HDGPSManualCtrlActivity.this, cmd, event);
                return true;
            }
        });
        rightLRight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rightLRight.setBackgroundResource(R.drawable.btn_right_pre);
                int cmd = 3;
                LongTouchSendCmd(HDGPSManualCtrlActivity.this, cmd, event);
                return true;
            }
        });
        rightLUp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rightLUp.setBackgroundResource(R.drawable.btn_on2_pre);
                int cmd = 4;
                LongTouchSendCmd(HDGPSManualCtrlActivity.this, cmd, event);
                return true;
            }
        });
        rightLDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rightLDown.setBackgroundResource(R.drawable.btn_under_the_pre);
                int cmd = 5;
                LongTouchSendCmd(HDGPSManualCtrlActivity.this, cmd, event);
                return true;
            }
        });
    }

    /**
     * 按键 功能： 长按控制
     */
    private void LongTouchSendCmd(Activity activity, final int command, MotionEvent event) {
        Thread longPressSendCmdThread = null;

        // Only DOWN and UP matter; MOVE and other events fall to default, so sliding off a button
        // still ends the hold only when the finger lifts.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                longPress = true;
                classicalSend = true;
                // A new worker is started on each touch-down and refreshes the channel every 100
                // ms while the button stays held.
                longPressSendCmdThread = new Thread() {
                    public void run() {
                        super.run();
                        Dbug.i("ggppptime", "线程-longpress: " + Thread.currentThread().getName() + "-" + Thread.currentThread().getId());
                        // The loop ends when longPress turns false on ACTION_UP; the worker sees
                        // this at its next check, at most one sleep later.
                        while (classicalSend) {
                            if (longPress) {
                                switch (command) {
                                    case 0:
                                        // Read as unsigned, -1 is 255, full throttle, and 0 is the
                                        // minimum.
                                        protocol1.setChannel3((byte) -1);
                                        break;
                                    case 1:
                                        protocol1.setChannel3((byte)0);
                                        break;
                                    case 2:
                                        protocol1.setChannel1(channel2);
                                        break;
                                    case 3:
                                        protocol1.setChannel1(channel1);
                                        break;
                                    case 4:
                                        protocol1.setChannel2(channel1);
                                        break;
                                    case 5:
                                        protocol1.setChannel2(channel2);
                                        break;
                                    default:
                                        break;
                                }
                                SystemClock.sleep(100);
                                continue;
                            } else {
                                // In right-hand mode the buttons replace the left rudder, so that
                                // is the one recentred.
                                if (rightmode) {
                                    manualView.setLeftRudderPoint(new Point(128, 128));
                                } else {
                                    manualView.setRightRudderPoint(new Point(128, 128));
                                }
                                break;
                            }
                        }
                    }
                };
                longPressSendCmdThread.start();
                break;
            case MotionEvent.ACTION_UP:
                // Clearing longPress is what stops the worker.
                longPress = false;
                if (longPressSendCmdThread != null) {
                    longPressSendCmdThread.interrupt();
                }

                // Throttle buttons release only channel 3; the direction buttons release both
                // channel 1 and channel 2. -128 is 0x80, 128 unsigned, the same centre as
                // Point(128, 128).
                if (command == 0 || command == 1) {
                    protocol1.setChannel3((byte)-128);
                } else {
                    protocol1.setChannel1(((byte) -128));
                    protocol1.setChannel2(((byte) -128));
                }
                if(rightmode){
                    manualView.setLeftRudderPoint(new Point(128,128));
                }else{
                    manualView.setRightRudderPoint(new Point(128,128));
                }
                // Every button image is restored, because which one was pressed is not tracked.
                leftUp.setBackgroundResource(R.drawable.btn_on1);
                leftDown.setBackgroundResource(R.drawable.btn_under_the1);
                leftRLeft.setBackgroundResource(R.drawable.btn_left);
                leftRRight.setBackgroundResource(R.drawable.btn_right);
                leftRUp.setBackgroundResource(R.drawable.btn_on2);
                leftRDown.setBackgroundResource(R.drawable.btn_under_the);

                rightUp.setBackgroundResource(R.drawable.btn_on1);
                rightDown.setBackgroundResource(R.drawable.btn_under_the1);
                rightLLeft.setBackgroundResource(R.drawable.btn_left);
                rightLRight.setBackgroundResource(R.drawable.btn_right);
                rightLUp.setBackgroundResource(R.drawable.btn_on2);
                rightLDown.setBackgroundResource(R.drawable.btn_under_the);
                break;
            default:
                break;
        }
    }

    private void setZhongli() {
        // While following is active the manual/gravity mode cannot be switched.
        if (followFlag) {
            Toast.makeText(getApplicationContext(), R.string.isfollow, Toast.LENGTH_LONG).show();
        } else {
            if (isManual) {
                manualBtn.setImageResource(R.mipmap.bg_motion_press);
                grayFlag = true;
                // The motion view is given isManual before it is toggled, so it gets true when
                // leaving manual mode.
                motionView.setGrayFlagr(isManual);
                isManual = false;
                motionViewInit();
            } else {
                grayFlag = false;
                motionView.setGrayFlagr(isManual);
                isManual = true;
                // On entering manual mode the rudder the buttons replace is recentred to 128, 128.
                if (rightmode) {
                    manualView.setLeftRudderPoint(new Point(128, 128));
                } else {
                    manualView.setRightRudderPoint(new Point(128, 128));
                }
                manualBtn.setImageResource(R.mipmap.bg_motion_press);
            }
        }
    }

    public void showMode() {
        // Removing first keeps repeated mode switches from queueing several rcRunnable posts; only
        // the last one fires, 800 ms later.
        sendHandler.removeCallbacks(rcRunnable);
        sendHandler.postDelayed(rcRunnable, 800);
        // Flight mode turns follow off in both protocols and stops decoding and detection before
        // the OpenCV mode is changed.
        if (flightMode) {
            protocol1.setFollow(false);
            protocolHuiYuan.setFollow(false);
            decodecRunning = false;
            mAvcDecoder.stopDecode();
            mDetectionFace = false;
            mDetectionHand = false;
            followPalm = false;
            palmVideo = false;
            mRectView.setVisibility(View.GONE);
            initOpencvMode(2);
            mode_layout.setImageResource(R.drawable.btn_flight_mode);
            onText.setText(R.string.off);
            modeText.setText(R.string.flight_mode);
            manualViewInit();
        } else {
            // Master mode: the decoder is stopped before startDecode so it is not started twice,
            // then face detection starts; message 24 follows after 1500 ms.
            menuShow = false;
            hideMenu();
            hideFlyMode();
            mRectView.setLines(false);
            con_music.setVisibility(View.GONE);
            btn_speed.setVisibility(View.INVISIBLE);
            palmVideo = false;

            decodecRunning = false;
            mAvcDecoder.stopDecode();

            mDetectionHand = false;
            dete_model = 2;
            mode_layout.setImageResource(R.mipmap.btn_master_mode);
            modeText.setText(R.string.master_mode);
            onText.setText(R.string.off);
            initOpencvMode(1);
            mHandler.sendEmptyMessageDelayed(24, 1500);
            startDecode();
            startDetectionFace();
        }
    }

    private void setEditor(boolean Checked) {
        // commit writes synchronously; editor must already have been created by getEditor.
        editor.putBoolean("flight", Checked);
        editor.commit();

    }

    private void getEditor() {
        SharedPreferences share = getSharedPreferences("data", MODE_PRIVATE);
        editor = share.edit();
        // Defaults when nothing is saved: flight mode on, left-hand layout, operate mode 2, and
        // language 0 when getCountry() is true, otherwise 1.
        flightMode = share.getBoolean("flight", true);
        flyMode = flightMode;
        rightmode = share.getBoolean("right", false);
        operationgMode = share.getInt("operateMode", 2);
        int languageDefault = (MainApplication.getApplication().getCountry() ? 0 : 1);
        languageMode = share.getInt("languageMode", languageDefault);
        issave = share.getBoolean("saveparam", false);
        // The stored language is applied right away, before any text is shown.
        MainApplication.getApplication().shiftLanguage(languageMode);
    }

    private void setTrim() {
        // Click callbacks are attached before any saved positions are restored.
        trim1.onClickEvent(trim1CB);
        trim2.onClickEvent(trim2CB);
        trim3.onClickEvent(trim3CB);
        trim4.onClickEvent(trim4CB);
        SharedPreferences share = getSharedPreferences("data", MODE_PRIVATE);
        // Saved trims are restored only when saving parameters is enabled; a missing key falls
        // back to the centre value 128.
        if (issave) {
            if (trim1 != null) {
                trim1.setPosition(share.getInt("trim1", (int) 128));
                trim2.setPosition(share.getInt("trim2", (int) 128));
                trim3.setPosition(share.getInt("trim4", (int) 128));
                trim4.setPosition(share.getInt("trim4", (int) 128));
            }
        }
        if (rightmode) {
            manualView.setRight(true);
        }
    }

    private void showMenu() {

    }

    private void hideMenu() {

    }

    private void showFlyMode() {
        if (flyMode) {
            con_face.setVisibility(View.GONE);
        }
        con_rockercon.setImageResource(R.drawable.off);
        if (operationgMode == 0) {
            rocker_hide.setVisibility(View.GONE);
            //普通模式
            initClassicalBtn();
            topRudder.setVisibility(View.VISIBLE);
            topRudderInit();
            rl_manual.setVisibility(View.INVISIBLE);
            manualView.setVisibility(View.INVISIBLE);

            if (rightmode) {
                rightClassicLeft.setVisibility(View.VISIBLE);
                rightClassicRight.setVisibility(View.VISIBLE);
            } else {
                classicLeft.setVisibility(View.VISIBLE);
                classicRight.setVisibility(View.VISIBLE);
            }
        } else if (operationgMode == 1) {
            //专家模式

            rocker_hide.setVisibility(View.GONE);
            topRudder.setVisibility(View.VISIBLE);
            topRudderInit();
            manualViewInit();
            initClassicalBtn();
            rl_manual.setVisibility(View.VISIBLE);
            manualView.setVisibility(View.VISIBLE);
            manualView.setRight(rightmode);
            manualView.setMotion(true);
            // setZhongli runs one second after the expert layout is shown, not immediately.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setZhongli();
                }
            }, 1000);
        } else if (operationgMode == 2) {
            //手柄模式

            rocker_hide.setVisibility(View.GONE);
            manualViewInit();

            topRudder.setVisibility(View.GONE);
            rl_manual.setVisibility(View.VISIBLE);
            manualView.setVisibility(View.VISIBLE);
        } else if (operationgMode == 3) {
            //摄像模式

            rl_manual.setVisibility(View.INVISIBLE);
            manualView.setVisibility(View.INVISIBLE);

            topRudder.setVisibility(View.GONE);
            // Only mode 3 uses hide_layout; hideFlyMode hides it again for the same mode.
            hide_layout.setVisibility(View.VISIBLE);
            hideRockerInit();
            rocker_hide.setVisibility(View.VISIBLE);
        }
    }

    private void hideFlyMode() {

        // Both flags reset on every hide, whatever the mode.
        classicalSend = false;
        // The detection icons are reset only when hand detection is off, so an active detection
        // keeps its icons.
        if (!mDetectionHand) {
            con_face.setImageResource(R.drawable.bg_body);
            palm_follow.setImageResource(R.drawable.bg_palm);
            open_palmVideo.setImageResource(R.drawable.bg_palm1);
        }
        isRoker = false;
        con_rockercon.setImageResource(R.drawable.on);
        rl_manual.setVisibility(View.INVISIBLE);
        manualView.setVisibility(View.INVISIBLE);
        if (operationgMode == 0) {
            //普通模式
            topRudder.setVisibility(View.INVISIBLE);
            rightClassicLeft.setVisibility(View.GONE);
            rightClassicRight.setVisibility(View.GONE);
            classicLeft.setVisibility(View.GONE);
            classicRight.setVisibility(View.GONE);
        } else if (operationgMode == 1) {
            //专家模式
            topRudder.setVisibility(View.INVISIBLE);
            manualView.setMotion(false);
        } else if (operationgMode == 2) {
            //手柄模式
            topRudder.setVisibility(View.GONE);
        } else if (operationgMode == 3) {
            //摄像模式
            topRudder.setVisibility(View.GONE);
            rocker_hide.setVisibility(View.INVISIBLE);
            hide_layout.setVisibility(View.INVISIBLE);
        }
    }

    private void fun_switchCamera() {
        int cameraType;
        // Toggles between camera types 1 and 2. Any value other than 1 becomes 2's counterpart, 1,
        // before the stream is reopened with openRTS(4).
        if (mApplication.getDeviceSettingInfo().getCameraType() == 1) {
            cameraType = 2; // 1 or 2
        } else {
            cameraType = 1; // 1 or 2
        }

        mApplication.getDeviceSettingInfo().setCameraType(cameraType);
        Dbug.e("HDManualCtrlActivityTAG", "openrts==");
        openRTS(4);
    }

    private boolean getMotionReady() {
        // The side that is read swaps with rightmode.
        if (rightmode) {
            return manualView.getLeftMotionReady();
        } else {
            return manualView.getRightMotionReady();
        }
    }

    private void syncRearCamera() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mApplication.getDeviceSettingInfo().isExistRearView()) {
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Must match the request code passed in selsectMusic.
                case 10086:
                    // A missing or empty result leaves the previously chosen song unchanged.
                    if (data == null || data.getParcelableExtra("data") == null) break;
                    song = data.getParcelableExtra("data");
                    showOrHideSelectedMuisc(true);
                    break;
            }
        }
    }

    private void selsectMusic(View v) {
        MusicLibraryActivity.startForResult(this, 10086);
    }

    private void pushData(boolean isVideo, String url) {
        // Null paths and paths that are not existing regular files are skipped silently, so
        // callers may pass unchecked results.
        if (url == null) return;
        File file = new File(url);
        if (file == null || !file.isFile()) return;
        String createTime = TimeFormate.formatYMD_HMS(file.lastModified());
        FileInfo fileInfo = new FileInfo(file.getName(), url, isVideo, file.length(), createTime, 1, false, 1);
        if (isVideo) {
            // The cast applies before the division, so the stored duration is truncated: 12345
            // from getDuration gives 12.
            fileInfo.setDuration((int) VideoUitls.getDuration(fileInfo.getPath()) / 1000);
            MainApplication.getApplication().record_list.add(fileInfo);
        } else {
            MainApplication.getApplication().snapshot_list.add(fileInfo);
        }
        FileUtil.notifyUpdate(this, new File(url), "video/mp4");
    }

private void mergeLocationVideo(Song song) {
    // Names carry the current millisecond time, so successive outputs do not overwrite each other.
    // The suffixes on the other outputs keep names from different operations apart. canRecord
    // stays false until onSuccess or onFailure runs.
    String outputVideoUrl = recordDir + "/REC_" + System.currentTimeMillis() + ".mp4";
    waitting.setVisibility(View.VISIBLE);
    canRecord = false;
    VideoManager.getInstance(getApplicationContext(), this)
            .mergeLocationVideo(song, oldVideoUrl, outputVideoUrl,false);
}

    private void videoChangeResolutionRatio(String oldVideoUrl) {
        String outputVideoUrl = recordDir + "/REC_" + System.currentTimeMillis() + "1080P.mp4";
        waitting.setVisibility(View.VISIBLE);
        canRecord = false;
        VideoManager.getInstance(getApplicationContext(), this)
                .exec(oldVideoUrl, outputVideoUrl);
    }

    private void saveVideoToMP4(String videoPath) {
        if (!TextUtils.isEmpty(videoPath)) {
            Uri uri = Uri.parse(videoPath);

            String outputVideoUrl = recordDir + "/REC_" + System.currentTimeMillis() + "dp.mp4";
            VideoManager.getInstance(getApplicationContext(), this)
                    .saveVideo(uri, outputVideoUrl);
        }
    }

    /**
     * Message 17 and canRecord are restored first, on both this path and onFailure, so recording
     * is re-enabled whatever the outcome. The source at oldVideoUrl is deleted only when the
     * composed file really exists. outputVideoUrl is registered either way, because pushData
     * ignores a missing file.
     */
    @Override
    public void onSuccess(String composeVideoUrl, String outputVideoUrl) {
        mHandler.sendEmptyMessage(17);
        canRecord = true;

        if (composeVideoUrl != null) {
            File composeFile = new File(composeVideoUrl);
            if (composeFile != null && composeFile.isFile()) {
                FileUtil.deleteFileWithPath(oldVideoUrl);
                pushData(true, composeVideoUrl);
            }
        }
        pushData(true, outputVideoUrl);
    }

    @Override
    public void onFailure() {
        // On failure the untouched source recording is registered in its place.
        mHandler.sendEmptyMessage(17);
        canRecord = true;
        pushData(true, oldVideoUrl);
    }

    @Override
    public void onProgress() {

    }

    private void showOrHideSelectedMuisc(boolean isShow) {
        // While a recording is prepared, the music choice and MAX_VID_DURATION are frozen. Calls
        // in both directions are ignored.
        if (isRecordPrepared) {
            return;
        }
        if (isShow) {
            if (song != null) {
                selectedMusic = true;
                // Worked example: a 180000 song gives 165000, because anything over 100 * 1000 is
                // cut by 15 * 1000. A 90000 song keeps 90000. Hiding the music resets the limit to
                // 0.
                MAX_VID_DURATION = song.duration;
                if (MAX_VID_DURATION > 100 * 1000)
                    MAX_VID_DURATION = MAX_VID_DURATION - 15 * 1000;
                tvMusicName.setText(TextUtils.isEmpty(song.songName) ? "" : song.songName);
                tvMusicName.setSelected(true);
                ivAddMusic.setVisibility(View.GONE);
                con_music_select.setVisibility(View.GONE);
                ivMusicDel.setVisibility(View.VISIBLE);
            }
        } else {
            selectedMusic = false;
            tvMusicName.setText(R.string.select_music);

            MAX_VID_DURATION = 0;
            con_music_select.setVisibility(View.VISIBLE);
            ivMusicDel.setVisibility(View.INVISIBLE);
        }

    }

    private void startTimer() {
        // The countdown reads MAX_VID_DURATION only when it is created. A changed limit applies
        // only after cancelTimer has cleared it.
        if (mCountdown == null)
            mCountdown = new Countdown(MAX_VID_DURATION, 1000);
        musicProgress.setVisibility(View.VISIBLE);
        total_time.setVisibility(View.VISIBLE);
        current_time.setVisibility(View.VISIBLE);
        mCountdown.start();
    }

    private void cancelTimer() {
        if (mCountdown != null) {
            musicProgress.setVisibility(View.GONE);
            total_time.setVisibility(View.GONE);
            current_time.setVisibility(View.GONE);
            mCountdown.cancel();
            // Clearing the reference makes the next startTimer build a fresh countdown from the
            // current limit.
            mCountdown = null;
        }
    }

    private void download(FileInfo info) {
        // downloadDir is computed once, from the first file seen, and only when a UUID is
        // available. It stays empty otherwise.
        if (mApplication.getUUID() != null && TextUtils.isEmpty(downloadDir)) {
            downloadDir = AppUtils.splicingFilePath(mApplication.getAppName(), mApplication.getUUID(), AppUtils.checkCameraDir(info), "Download");
        }
        String saveFilePath = AppUtils.getCameraPath() + File.separator + AppUtils.getLocalPhotoName("te");//随便生成的命名，用来判断存在不存在
        // A missing file queues info for download with op 163. Otherwise already-downloaded files
        // from photoInfoList open in the viewer, and nothing is shown if none exist.
        if (!AppUtils.checkFileExist(saveFilePath)) {//不存在，开始下载
            selectedList.add(info);
            fileOp = 163;
            handlerTaskList(false);
        } else {//拿出来直接打开相册
            ArrayList<String> portraitList = new ArrayList<>();
            for (FileInfo fileInfo1 : photoInfoList) {
                if (fileInfo1 != null) {
                    String savePath = downloadDir + File.separator + AppUtils.getDownloadFilename(fileInfo1);
                    if (AppUtils.checkFileExist(savePath)) {
                        portraitList.add(savePath);
                    }
                }
            }
            // This is -1 when saveFilePath is not among the collected existing downloads.
            int currentPos = portraitList.indexOf(saveFilePath);

            if (portraitList.size() > 0) {
                Intent intent = new Intent(this, GenericActivity.class);
                intent.putExtra("key_fragment_tag", 7);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("path_list", portraitList);
                bundle.putInt("position", currentPos);
                intent.putExtra("key_data", bundle);
                startActivity(intent);
            }
        }
    }

    /**
     * Drives the queue in selectedList one head entry at a time. A true argument means the task
     * for the head entry finished, so the head is removed and the retry count resets. A false
     * argument counts a retry instead. The next head entry, if any, is then handed to photoTask
     * with the current fileOp.
     */
    private void handlerTaskList(boolean updateUI) {
        // The worker is rebuilt whenever it is missing or interrupted, and always posts its
        // results to mHandler. This happens before the null check on selectedList, so the task is
        // started even when there is nothing to queue.
        if (photoTask == null || photoTask.isInterrupted()) {
            Dbug.i("handlerTask", "handlerTaskList-null: ");
            photoTask = new MediaTask(this, "photo_task");
            photoTask.setUIHandler(mHandler);
            photoTask.start();
        }
        if (selectedList == null) return;
        int listSize = selectedList.size();

        if (updateUI) {// true,当前任务完成，再次检测列表
            if (listSize > 0) {
                FileInfo currentInfo = selectedList.remove(0);// 是否删除文件
                // Only op 164 calls updateDeleteUI; op 163, set by download, removes the entry
                // without that call.
                if (fileOp == 164) {
                    updateDeleteUI(currentInfo);
                }
            }
            retryNum = 0;
        } else {
            // The count is not reset between different head entries, only on success or when an
            // entry is dropped. Three false calls in a row (retryNum 1, 2, 3) drop the head entry
            // and restart counting at 0.
            retryNum++;
            if (retryNum > 2) {
                retryNum = 0;
                if (listSize > 0)
                    selectedList.remove(0);
            }
        }

        listSize = selectedList.size();// 可删除、下载类型选择文件的总数
        if (listSize > 0) {
            setSelectNum(listSize);
            // 开始处理列表，首先处理第一个文件状态
            FileInfo currentInfo = selectedList.get(0);
            if (currentInfo != null) {
                if (photoTask != null) {
                    MediaTaskInfo taskInfo = new MediaTaskInfo();
                    taskInfo.setInfo(currentInfo);
                    taskInfo.setOp(fileOp);
                    photoTask.tryToStartTask(taskInfo);
                }
            }
        } else {
            setSelectNum(listSize);
        }
    }

    private void setSelectNum(int size) {

    }

    private void updateDeleteUI(FileInfo file) {

    }

    public void release() {
        // Drops every pending message and callback on both handlers.
        if (mWorkHandler != null)
            mWorkHandler.removeCallbacksAndMessages(null);
        if (mUIHandler != null)
            mUIHandler.removeCallbacksAndMessages(null);
        System.gc();// 清理内存碎片
    }

    //=========dialog============
    private void showWaitingDialog(String msg) {
        // The dialog is built once, so msg only seeds its first text. Later calls change the text
        // only when msg is non-empty.
        if (waitingDialog == null) {
            waitingDialog = new WaitingDialog();
            waitingDialog.setCancelable(false);
            waitingDialog.setNotifyContent(msg);
            waitingDialog.setOnWaitingDialog(new WaitingDialog.OnWaitingDialog() {//创建一个初始状态的dialog
                @Override
                public void onCancelDialog() {
                }
            });
        }
        if (!TextUtils.isEmpty(msg))// 显示不同的提示语
            waitingDialog.updateNotifyContent(msg);
        if (!waitingDialog.isShowing())// 没有显示状态下显示
            waitingDialog.showToastShort("wait_dialog");
    }

    //取下当前任务 即取消的文件
    private void cancelLoading() {
        if (selectedList == null || selectedList.size() <= 0)
            return;
        FileInfo currentInfo = null;
        String saveFilePath = "";
        currentInfo = selectedList.get(0);
        if (mApplication.getUUID() != null && TextUtils.isEmpty(downloadDir)) {
            downloadDir = AppUtils.splicingFilePath(mApplication.getAppName(), mApplication.getUUID(), AppUtils.checkCameraDir(currentInfo), "Download");
        }
        saveFilePath = downloadDir + File.separator + AppUtils.getDownloadFilename(currentInfo);
        if (AppUtils.checkFileExist(saveFilePath)) {
            File tmpFile = new File(saveFilePath);
            if (tmpFile.exists() && tmpFile.delete()) {
            }
        }
    }

    /**
     * Every id listed here goes through the single switch below. A button missing from this list
     * never reaches its case.
     */
    @OnClick({R.id.con_file,R.id.gps_views,R.id.dl_offline,R.id.con_filter,R.id.con_return_control,R.id.con_zhongli
            ,R.id.con_body,R.id.con_rotate,R.id.con_panorama,R.id.con_hide,R.id.con_music_select,R.id.tv_music_name,R.id.iv_add_music,R.id.iv_music_del,R.id.choose_hd
            ,R.id.waypoint_speed,R.id.waypoint_time,R.id.waypoint_heigt,R.id.con_panorama_t,R.id.con_file1,R.id.con_file_gps,R.id.con_self_send,R.id.btn_deleteall_gps
            ,R.id.btn_delet_gps,R.id.btn_edit_gps,R.id.btn_draw_gps,R.id.body_follow,R.id.face_follow,R.id.palm_follow,R.id.gps_follow,R.id.text_gps_mode
            ,R.id.con_music,R.id.con_rthome,R.id.con_draw_gps,R.id.con_self,R.id.con_follow_gps,R.id.con_lock,R.id.btn_sendmission_gps,R.id.btn_uploadmission_gps,R.id.btn_navigeta_gps,R.id.btn_location_gps})
    void onClick(final View v) {
        // The click sound plays before any check, so refused clicks make the sound too.
        SoundPoolUtil.getInstance(this).play(3);
        switch (v.getId()) {
            // 云台摇杆
            case R.id.ptz:
                if (isVr) {
                    ToastUtils.show(R.string.VRMode);
                }else{
                if (!followPalm&&!mDetectionHand&&!mDetectionFace) {
                    showPtz();
                } else {
                    ToastUtils.show(R.string.dete_mode);
                }
                }
                break;
                //地图全屏
            case R.id.gps_views:
              // The big map swaps the containers: the map moves into hd_ac and mStreamView becomes
              // the small preview. Leaving it moves both back and hides mStreamView, so
              // mStreamView1 is the main video again.
              isMapBig= !isMapBig;
                if (isMapBig) {
                    mStreamView1.setAspectRatio(3);
                    // Entering the big map turns off VR and music mode, and continuous line mode
                    // too when it is on.
                    isVr=false;
                    isMVMode = false;
                    returnControl();
                    mStreamView.setVisibility(View.VISIBLE);
                    mStreamView.getRenderView().getView().setVisibility(View.VISIBLE);
                    mStreamView.setAspectRatio(0);
                    mStreamView.invalidate();
                    if(drawline)  drawline(null);
                    // The map is paused before its container changes and resumed only after it is
                    // re-added, on both branches.
                    mMapView.onPause();
                    // A view must leave its current parent before addView, or Android throws
                    // IllegalStateException. That is why each removeView comes before the matching
                    // addView.
                    relativelayout_small.removeView(map_big);
                    video_layout.removeView(mStreamView);
                    // Index 1 places the map above the first child of hd_ac in drawing order.
                    hd_ac.addView(map_big, 1);
                    video_layout_small.addView(mStreamView);
                    mMapView.onResume();
                    mStreamView.setVisibility(View.VISIBLE);
                }else{
                    // Leaving the big map drops GPS follow, the active GPS map function, all drawn
                    // points and the draw panels, so none of them carries over to the small map.
                    cancelGpsFollow(false);
                    cancelGpsFunc(false);
                    mMapView.deleteAllPoint();
                    isDraw = false;
                    draw_gps_point.setVisibility(View.GONE);
                    send_gps_point.setVisibility(View.GONE);
                    con_draw_gps.setImageResource(R.drawable.bg_trail);
                    mMapView.onPause();
                    video_layout_small.removeView(mStreamView);
                    hd_ac.removeView(map_big);
                    relativelayout_small.addView(map_big);
                    video_layout.addView(mStreamView);
                    mMapView.onResume();
                    mStreamView.setVisibility(View.GONE);
                    mStreamView.getRenderView().getView().setVisibility(View.GONE);
                    mStreamView.setAspectRatio(0);
                    mStreamView.invalidate();
                    mStreamView1.setVisibility(View.VISIBLE);
                    mStreamView1.setAspectRatio(3);
                    mStreamView1.invalidate();
                }
                break;
            case R.id.dl_offline:
                Intent intent=new Intent(this,OfflineActivity.class);
                startActivity(intent);
                break;
            case R.id.con_filter:
                // Filter and rotate need MainApplication.hasReadPixel; otherwise a tip is shown
                // and nothing changes.
                if (!MainApplication.hasReadPixel) {
                    ToastUtils.show(R.string.recordtip);
                    return;
                }
                // isFilter flips on each open, whatever the dialog returns.
                isFilter = !isFilter;
                //滤镜dialog
                RenderDialog mRenderDialog = new RenderDialog(this, filterNumber, splitNumber, new RenderDialog.FilterCallback() {
                    @Override
                    public void onFilteSuccess(int filte) {
                        filterNumber = filte;
                        // Filter 0 shows the plain background and any other value the pressed one.
                        // Both stream views get the same filter.
                        if (filterNumber != 0) {
                            con_filter.setBackgroundResource(R.drawable.bg_filter_select_press);
                        } else {
                            con_filter.setBackgroundResource(R.drawable.bg_filter_select);
                        }
                        mStreamView1.setFilter(filterNumber);
                        mStreamView.setFilter(filterNumber);
                    }

                    @Override
                    public void onSplitSuccess(int split) {
                        splitNumber = split;
                    }

                });
                mRenderDialog.show();

                break;

            case R.id.con_file:
            case R.id.con_file1:
            case R.id.con_file_gps:
                        openAlbum(v);
                break;
            case R.id.con_return_control://回中
                if (!flyMode) {
                    setMode(null);
                }if (followPalm) {
                    setPalmFollow(null);
                }
                if (!isRoker) {
                }
                returnControl();
                break;
            case R.id.con_zhongli://中立
                setZhongli();
                break;
            case R.id.con_body://身体跟随
                setMode(null);
                break;
            case R.id.con_rotate://旋转
                if (!MainApplication.hasReadPixel) {
                    ToastUtils.show(R.string.recordtip);
                    return;
                }
                setRotate();
                break;
            case R.id.con_panorama://全景
                if(!online) return;
                // Checks run in this order: offline, a second click within 1000 ms, fixed mode,
                // VR, VGA, a capture still running (panoN > 0), a stream that is not 720, and
                // panorama already on. All but the resolution check return without a message.
                if (AppUtils.isFastDoubleClick(1000)) {
                    return;
                }
                if(isFix){
                    return;
                }
                if (isVr) {
                    return;
                }
                if(isVga){
                    return;
                }
                if (panoN >0) { //正在拍照
                    return;
                }
                if (MainApplication.VIDEO_SIZE !=720) {
                    ToastUtils.show(R.string.only_720);
                    return;
                }
                //已在全景中则不处理
                if (isPanorama) {
                    return;
                }
                isPanorama=!isPanorama;
                if (isPanorama) {
                    initVideoC();
                    // initVideoC runs first because setPano is called on mVideoCapture right after
                    // it.
                    mVideoCapture.setPano(true);
                    // The heading at the moment panorama starts is kept in gpsPlaneAngleOld.
                    gpsPlaneAngleOld=gpsPlaneAngle;
                    // Removing any pending message 35 first leaves only one queued.
                    mHandler.removeMessages(35);
                    mHandler.sendEmptyMessage(35);
                    ToastUtils.show(R.string.pano_tip);
                }else {
                    gpsPlaneAngleOld=gpsPlaneAngle;
                    if (mVideoCapture!=null) {
                        mVideoCapture.setPano(false);
                    }
                    CyvoRo.stitchImageRelease();
                }
                break;
            case R.id.con_hide://隐藏左侧摇杆模式
                rockercon(null);
                // The icon is set from isRoker after rockercon has run.
                if(!isRoker){
                    con_hide.setImageResource(R.drawable.on);
                }else{
                    con_hide.setImageResource(R.drawable.off);
                }
                break;
            case R.id.con_music_select://选择背景音乐
            case R.id.tv_music_name:
            case R.id.iv_add_music:
                selsectMusic(null);
                break;
            case R.id.iv_music_del://清除已选中的背景音乐
                // Music can only be cleared while canRecord is true.
                if(canRecord) showOrHideSelectedMuisc(false);
                break;
            case R.id.choose_hd:
                to1080P = !to1080P;
                if(to1080P){
                    choose_hd.setImageResource(R.mipmap.hd_1080p_press);
                }else{
                    choose_hd.setImageResource(R.mipmap.hd_720p);
                }
                break;
            case R.id.waypoint_speed:

                // choosekButton selects the field the edit dialog changes: 0 time, 1 height, 2
                // speed.
                choosekButton=2;
                showEditDialog();
                break;
            case R.id.waypoint_time:
                choosekButton=0;
                isTime=true;
                showEditDialog();
                break;
            case R.id.waypoint_heigt:

                choosekButton=1;
                isTime=false;
                showEditDialog();
                break;
            case R.id.con_panorama_t:
                if (AppUtils.isFastDoubleClick(1200)) {
                    return;
                }
                // Only a 720 stream passes; otherwise a fixed tip is shown.
                if (MainApplication.VIDEO_SIZE != 720) {
                    ToastUtils.show("仅支持720P");
                    return;
                }
                break;
            case R.id.con_self_send:
                 if (mMapView.selfWaypoint!=null) {
                     GpsUtil.LocateInfo linfo2= mMapView.getSelfWGS84();
                     // This uses the same 10^7 scaling as the waypoint upload: 113.9876543°
                     // becomes 1139876543.
                     int lat2 = (int)(linfo2.getLatitude()*10000000);
                     int lon2= (int)(linfo2.getLongitude()*10000000);
                     protocolGps.sendSelf(mMapView.selfWaypoint.selfHeight,mMapView.selfWaypoint.selfR,mMapView.selfWaypoint.selfSpeed,lat2,lon2);
                     // Mission commands follow the same order: setStill(true), then setData with
                     // the packed message, then message 32 posted after a delay of 300 to 1000 ms
                     // depending on the command.
                     clientGPS.setStill(true);
                     clientGPS.setData(protocolGps.packageGpsLMessage());
                     mHandler.sendEmptyMessageDelayed(32,400);
                }else {
                     ToastUtils.show(mApplication.getString(R.string.gps_surround_tip));
                     // Without a chosen surround point the command is still sent after the tip,
                     // with latitude and longitude 0 and fixed values in the height, radius and
                     // speed positions.
                     int lat2= 0;
                     int lon2 = 0;
                     protocolGps.sendSelf((byte)10,(byte)10,(byte)1,lat2,lon2);
                     clientGPS.setStill(true);
                     clientGPS.setData(protocolGps.packageGpsLMessage());
                     mHandler.sendEmptyMessageDelayed(32,400);
                 }
                break;
            case R.id.btn_deleteall_gps://删除所有
               mMapView.deleteAllPoint();

                break;

            case R.id.btn_delet_gps:
                // cancelGpsFunc(true) runs only when this mode is about to turn on, never when it
                // turns off.
                if(!mMapView.isDeletPoint) {
                    cancelGpsFunc(true);
                }
                mMapView.isDeletPoint = ! mMapView.isDeletPoint;
                if (mMapView.isDeletPoint)
                {
                    btn_delet_gps.setImageResource(R.drawable.btn_delete_gps_pre);
                }
                else
                {
                    btn_delet_gps.setImageResource(R.drawable.btn_delete_gps);
                }

                break;
            case R.id.btn_edit_gps:
                if(!mMapView.isDrawLine) {
                    cancelGpsFunc(true);
                }
                // 修改
                mMapView.isDrawLine = !mMapView.isDrawLine;
                if (mMapView.isDrawLine)
                {
                    // While editing, map gestures are off and the touch overlay is shown, so drags
                    // reach the overlay instead of moving the map.
                    mMapView.setScrollGesturesEnabled(false);
                    mMapView.setAllGesturesEnabled(false);
                    mMapView.resetProjection();
                    gps_drawline_touch.setVisibility(View.VISIBLE);
                    // Message 34 is posted 5 ms later on the work handler. Leaving edit mode
                    // removes any pending 34.
                    workHandler.sendEmptyMessageDelayed(34,5);
                    btn_edit_gps.setImageResource(R.drawable.btn_editor_wp_pre);
                }
                else
                {
                    mMapView.setScrollGesturesEnabled(true);
                    mMapView.setAllGesturesEnabled(true);
                    workHandler.removeMessages(34);
                    gps_drawline_touch.setVisibility(View.GONE);
                    btn_edit_gps.setImageResource(R.drawable.btn_editor_wp);
                }

                break;

            case R.id.btn_draw_gps:
                if(!mMapView.isDrawPoint) {
                    cancelGpsFunc(true);
                }
                mMapView.isDrawPoint = !mMapView.isDrawPoint;
                if (mMapView.isDrawPoint)
                {

                    btn_draw_gps.setImageResource(R.drawable.btn_point_gps_pre);
                }
                else
                {
                    btn_draw_gps.setImageResource(R.drawable.btn_spot_draw_gps);
                }

                break;

            case R.id.body_follow:
                // Follow modes are refused on the big map and in music mode.
                if(isMapBig) return;
                if(isMVMode){
                    ToastUtils.show(R.string.ismusicmode);
                    return;
                }
               // An active hand detection is ended first through setPalmFollow.
               if(mDetectionHand){
                   setPalmFollow(null);
               }
                gps_follow.setImageResource(R.drawable.btn_follow_gps1);
                con_follow_gps.setImageResource(R.drawable.btn_follow_gps);
                if(mDetectionFace){
                    // With face detection already running, a different model goes through
                    // chooseMode and the same model goes to setMode. Without detection, the model
                    // is set to 2 and then setMode is called.
                    if(dete_model!=2){
                        chooseMode(null);//更改模式
                    }else{
                        setMode(null);
                    }
                }else{
                    dete_model = 2;
                    setMode(null);
                }
                break;

            case R.id.face_follow:
                if(isMapBig) return;
                if(isMVMode){
                    ToastUtils.show(R.string.ismusicmode);
                    return;
                }
                if(mDetectionHand){
                    setPalmFollow(null);
                }
                if(mDetectionFace){
                    if(dete_model!=1){
                        chooseMode(null);//更改模式
                    }else{
                        setMode(null);
                    }

                }else{
                    // Face follow uses model 1, body follow uses model 2.
                    dete_model = 1;
                    setMode(null);
                }
                break;

            case R.id.palm_follow:
                if(isMapBig) return;
                if(isMVMode){
                    ToastUtils.show(R.string.ismusicmode);
                    return;
                }
                // With face detection on, this button only calls setMode and returns, and palm
                // follow is not started.
                if(mDetectionFace){
                    setMode(null);
                    return;
                }
                setPalmFollow(null);
                setGpsHold();
                break;
            case R.id.gps_follow:
                // GPS follow toggles only when palm follow and both detections are off. setGpsHold
                // is sent before every toggle.
                if (!followPalm && !mDetectionHand && !mDetectionFace) {
                    setGpsHold();
                    isGpsFollow = !isGpsFollow;
                    if (isGpsFollow) {
                        gps_follow.setImageResource(R.drawable.btn_follow_gps1_pre);
                        con_follow_gps.setImageResource(R.drawable.btn_follow_gps_pre);
                        hideFlyMode();
                    } else {
                        gps_follow.setImageResource(R.drawable.btn_follow_gps1);
                        con_follow_gps.setImageResource(R.drawable.btn_follow_gps);
                    }
                } else {
                    ToastUtils.show(R.string.dete_mode);
                }
                break;
            case R.id.text_gps_mode:
                cancelGpsFollow(true);
                showGpsMDialog();
                break;
            case R.id.con_music://音乐模式
                if (MainApplication.VIDEO_SIZE != 720) {
                    ToastUtils.show(R.string.nosupport);
                    return;
                }
                if(followPalm||mDetectionHand||mDetectionFace){
                    ToastUtils.show(R.string.dete_mode);
                    return;
                }
                if(drawline){
                    ToastUtils.show(R.string.lineMode);
                    return;
                }
                if(isVr){
                    ToastUtils.show(R.string.VRMode);
                    return;
                }
               // Drawing, the big map or a prepared recording make this button do nothing, without
               // a toast.
               if (isDraw||isMapBig||isRecordPrepared) return;
                isMVMode = !isMVMode;
                if(isMVMode){
                  visibleMusic(true);
                }else{
                    returnControl();
                }
                break;
            case R.id.con_rthome:
                // Return home is sent only when not already returning home; otherwise the button
                // sends hold. This setData call passes 500 as an extra argument, and message 32
                // follows after 1000 ms.
                if(!isGpsReturnHome) {
                    cancelGpsFunc(true);
                    cancelGpsFollow(true);
                    protocolGps.setGpsRth();
                    clientGPS.setStill(true);
                    clientGPS.setData(protocolGps.packageGpsSMessage(),500);
                    mHandler.sendEmptyMessageDelayed(32,1000);
                }else {
                    setGpsHold();
                }
                break;
            case R.id.con_draw_gps:
                if (isMVMode) {
                    ToastUtils.show(R.string.ismusicmode);
                    return;
                }
               // On the big map this toggles the route drawing panels. On the small map it calls
               // drawline for continuous mode.
               if (isMapBig) {
                   isDraw = !isDraw;
                   if (isDraw){
                       cancelGpsFollow(true);
                       con_draw_gps.setImageResource(R.drawable.bg_trail_press);
                       draw_gps_point.setVisibility(View.VISIBLE);
                       send_gps_point.setVisibility(View.VISIBLE);
                   }else{
                       draw_gps_point.setVisibility(View.GONE);
                       send_gps_point.setVisibility(View.GONE);
                       con_draw_gps.setImageResource(R.drawable.bg_trail);
                   }
               }else{
                   drawline(null);
               }
                break;
            case R.id.con_self://环绕点
                // Outside the big map this button does nothing.
                if (isMapBig) {
                    // On the big map every press clears all points and GPS follow, both when
                    // turning surround on and when turning it off.
                    mMapView.deleteAllPoint();
                    cancelGpsFollow(true);
                    if (!mMapView.isGpsSelf) {
                        cancelGpsFunc(true);
                    }
                    mMapView.isGpsSelf = !mMapView.isGpsSelf;
                    if (mMapView.isGpsSelf) {
                        // Turning surround on also leaves delete mode and resets its icon.
                        mMapView.isDeletPoint=false;
                        btn_delet_gps.setImageResource(R.drawable.btn_delete_gps);
                        con_self_send.setVisibility(View.VISIBLE);

                    }else{
                     // Turning surround off clears the map, hides the send button and sends hold.
                     mMapView.clear();
                     con_self_send.setVisibility(View.GONE);
                     setGpsHold();
                    }
                }
                break;
            case R.id.con_follow_gps:
                // The follow menu cannot open while a route is being drawn.
                if(isDraw) {
                    ToastUtils.show(R.string.gpsline_tip);
                    return;
                }
                cancelGpsFunc(true);
                isFGpsVisiable = !isFGpsVisiable;
                if (isFGpsVisiable){
                    follow_gps.setVisibility(View.VISIBLE);
                }else
                {
                    follow_gps.setVisibility(View.GONE);
                }

                break;
            case R.id.con_lock:
                // While offline the button is ignored and no dialog appears.
                if(!online) return;
                final SureDialog sureDialog=new SureDialog(this, new DeleteDialog.DeleteDialogListener() {
                    @Override
                    public void on_delete_dialog_listener(boolean isPhoto, boolean isvideo, boolean isTrue, int position) {
                      if(!isTrue){
                          return;
                      }
                        // arm flips only after the user confirms, so a cancelled dialog changes
                        // nothing.
                        arm = !arm;
                        // The new lock state goes out through both protocol1 and the GPS protocol.
                        protocol1.setLock(arm );
                        if(arm) {
                            protocolGps.setGpsUnlock();
                            clientGPS.setData(protocolGps.packageGpsSMessage());
                            con_lock.setImageDrawable(getResources().getDrawable(R.drawable.btn_unlock_gps));
                        }else{
                            // Follow and GPS functions are cancelled before locking, with false
                            // here, where most other buttons pass true.
                            cancelGpsFollow(false);
                            cancelGpsFunc(false);
                            protocolGps.setGpsLock();
                            clientGPS.setData(protocolGps.packageGpsSMessage());
                            con_lock.setImageDrawable(getResources().getDrawable(R.drawable.btn_lock_gps));
                        }
                        mHandler.sendEmptyMessageDelayed(32,300);
                    }
                },0) {
                };
                // The title is chosen from arm before the dialog is shown, so it names the action
                // a confirmation will perform.
                if(arm) {
                    //true表示现在是解锁状态，当前要锁定
                    sureDialog.setTitle(mApplication.getString(R.string.gps_lock));
                }else{
                    sureDialog.setTitle(mApplication.getString(R.string.gps_unlock));
                }
                sureDialog.show();

                break;
            case R.id.btn_sendmission_gps:
                cancelGpsFollow(true);
                protocolGps.startFly();
                clientGPS.setStill(true);
                clientGPS.setData(protocolGps.packageGpsSMessage());
                mHandler.sendEmptyMessageDelayed(32,500);
                break;
            case R.id.btn_uploadmission_gps:
                // An empty route is refused with a tip, and nothing is sent.
                if(mMapView.wayPointList.isEmpty()){
                    ToastUtils.show(mApplication.getString(R.string.gps_draw_tip));
                    return;
                }
                // The count is set before the points, and each point is written with its list
                // index, so the slots run from 0 to size-1 in drawing order.
                protocolGps.setWaypointLen(mMapView.wayPointList.size());
                // This loop variable i hides the field i inside the loop.
                for (int i = 0; i <mMapView.wayPointList.size() ; i++) {
                    WaypointInfo linfo1= mMapView.wayPointList.get(i);
                    // Map points are converted to WGS84 before scaling, so the packed message
                    // carries WGS84 coordinates and not the map's own ones.
                    GpsUtil.LocateInfo linf = mMapView.getWGS84(linfo1.latitude,linfo1.longitude);
                    // Degrees are scaled by 10^7 and truncated toward zero into an int. For
                    // example, 22.5431234° becomes 225431234. The widest value, ±180°, gives
                    // ±1,800,000,000, which still fits in an int.
                    int lat1 = (int)(linf.getLatitude()*10000000);
                    int lon1 = (int)(linf.getLongitude()*10000000);
                    protocolGps.setWaypoint(lat1,lon1,linfo1.getStandHeight(),linfo1.getStandTime(),i);
                }
                clientGPS.setStill(true);
                clientGPS.setData(protocolGps.packageGpsLMessage());
                mHandler.sendEmptyMessageDelayed(32,300);
                break;
            case R.id.btn_navigeta_gps:
                baiduFollowMode=!baiduFollowMode;
                if(baiduFollowMode){
                    btn_navigeta_gps.setImageResource(R.drawable.btn_navigate_gps_pre);
                    mMapView.setMyLocationConfiguration(true);
                }else {
                    btn_navigeta_gps.setImageResource(R.drawable.btn_navigate_gps);
                    mMapView.setMyLocationConfiguration(false);
                }

                break;
            case R.id.btn_location_gps:
                mMapView.animateMapStatus(true);
                break;
            default:
                break;
        }

    }

    /**
     * Recording is stopped first if it is running or still being prepared. Then rotation, MV mode,
     * music UI and filter/split are all returned to defaults.
     */
    private void returnControl() {
        if (isRecording || isRecordPrepared) {
            stopLocalRecording();
        }
        if (isRotate) {
            isRotate = false;
            mStreamView1.setSize(1.0F, 1.0F);
            scaleWidth = 1.0F;
            videoScale = scaleWidth;
            // Cancel queued xuanRunnable posts before setRotation(0), so none runs after the
            // reset.
            mHandler.removeCallbacks(xuanRunnable);
            mStreamView1.setRotation(0);
            videoAngle = 0.0F;
            con_rotate.setBackgroundResource(R.drawable.btn_rotate);
        }
        isMVMode = false;
        showOrHideSelectedMuisc(false);
        visibleMusic(false);
        filterNumber = 0;
        splitNumber = 0;
        mStreamView1.setFilter(filterNumber);
        con_filter.setBackgroundResource(R.drawable.bg_filter_select);
    }

    /**
     * Each call toggles the view. Showing resets the rudder offsets and scales the stream by 3,
     * and hiding restores scale 1.
     */
    private void showPtz() {
        isShowPtz = !isShowPtz;
        if (isShowPtz) {
            rudderLessX = 0.0F;
            rudderLessY = 0.0F;
            setScaleOfIjk(3.0F);
            tranRudder.setVisibility(View.VISIBLE);
        } else {
            setScaleOfIjk(1.0F);
            tranRudder.setVisibility(View.INVISIBLE);
        }
    }

    private void setRotate() {
        isRotate = !isRotate;
        if (isRotate) {
            // Rotation and roker are mutually exclusive, so roker is switched off first.
            if (isRoker) {
                isRoker = false;
                rokerOff();
            }
            con_rotate.setBackgroundResource(R.drawable.btn_rotate_press);
            // Message 29 is sent only on the first rotation, 3 s later.
            if (firstRotate) {
                firstRotate = false;
                mHandler.sendEmptyMessageDelayed(29, 3000L);
            }
            resetRS();
        } else {
            mStreamView1.setSize(1.0F, 1.0F);
            scaleWidth = 1.0F;
            videoScale = scaleWidth;
            mHandler.removeCallbacks(xuanRunnable);
            mStreamView1.setRotation(0);
            videoAngle = 0.0F;
            con_rotate.setBackgroundResource(R.drawable.btn_rotate);
        }
    }

    /***************gps辅助********************/

    private void startGpsUdp() {
        // The listener is registered only when a new client is fetched. closeGpsUdp sets clientGPS
        // to null, so each restart registers again.
        isStartGps = true;
        if (clientGPS == null) {
            clientGPS = UDPClientGPS.getInstance();
            clientGPS.registerGpsUdpListener(iGpsListener);
        }
        String ip = AppUtils.getConnectedWifiMacAddress(this);
        clientGPS.setUpdate(false);
        clientGPS.startGpsUdp(20, ip);
        clientGPS.resume();
    }

    /**
     * This does nothing if startGpsUdp never ran. The listener is unregistered before the
     * reference is dropped.
     */
    private void closeGpsUdp() {
        if (clientGPS != null) {
            isStartGps = false;
            clientGPS.setUpdate(false);
            clientGPS.pause();
            clientGPS.unregisterGpsUdpListener(iGpsListener);
            clientGPS.releaseListener();
            clientGPS = null;
        }
    }

    public void showGpsState(View view) {
        GpsStateDialog gpsStateDialog = new GpsStateDialog(this, locationGpsBit);
        gpsStateDialog.show();
    }

    //设置GPS状态并显示
    private void setGpsState(byte[] state) {
        // state must hold at least 7 bytes. Byte 0 alone sets isGpsUsable, with any nonzero value
        // meaning usable. Bytes 1..6 are only logged, and only when they equal 1.
        if (state[0] == 0) {
            isGpsUsable = false;
        } else {
            isGpsUsable = true;
        }
        if (state[1] == 1) {
            Dbug.i("", "无头模式开启");
        }
        if (state[2] == 1) {
            Dbug.i("", "INS开启");
        }
        if (state[3] == 1) {
            Dbug.i("", "Baro开启");
        }
        if (state[4] == 1) {
            Dbug.i("", "RC开启");
        }
        if (state[5] == 1) {
            Dbug.i("", "MAG开启");
        }
        if (state[6] == 1) {
            Dbug.i("", "GPS开启");
        }
    }

    //关闭航点规划
    private void cancelGpsFunc(boolean hold) {
        // The panel is hidden and every active map mode is exited. The hold command is sent only
        // when self mode was active and hold is true.
        waypoint_layout.setVisibility(View.GONE);
        if (mMapView.isGpsSelf) {
            mMapView.isGpsSelf = false;
            mMapView.clear();
            con_self_send.setVisibility(View.GONE);
            if (hold) {
                setGpsHold();
            }
        }
        if (mMapView.isDrawLine) {
            mMapView.setScrollGesturesEnabled(true);
            mMapView.setAllGesturesEnabled(true);
            mMapView.isDrawLine = false;
            // Pending message 34 is dropped when draw-line mode ends.
            workHandler.removeMessages(34);
            gps_drawline_touch.setVisibility(View.GONE);
            btn_edit_gps.setImageResource(R.drawable.btn_editor_wp);
        }
        if (mMapView.isDrawPoint) {
            mMapView.isDrawPoint = false;
            btn_draw_gps.setImageResource(R.drawable.btn_spot_draw_gps);
        }
        if (mMapView.isDeletPoint) {
            mMapView.isDeletPoint = false;
            btn_delet_gps.setImageResource(R.drawable.btn_delete_gps);
        }
    }

    //取消跟随模式还原状态
    private void cancelGpsFollow(boolean hold) {
        // Hold is sent only if follow mode was actually active.
        if (isFGpsVisiable) {
            isFGpsVisiable = false;
            gps_follow.setImageResource(R.drawable.btn_follow_gps1);
            con_follow_gps.setImageResource(R.drawable.btn_follow_gps);
            follow_gps.setVisibility(View.GONE);
        }
        if (isGpsFollow) {
            isGpsFollow = false;
            if (hold) {
                setGpsHold();
            }
        }
    }

    //单点开置GPS机制
    private void setGpsHold() {
        // Requires clientGPS to be non-null, because closeGpsUdp sets it to null.
        protocolGps.setGpsHold((byte) 0x04);
        clientGPS.setData(protocolGps.packageGpsSMessage());
        // Drop any pending message 32 before queueing a new one. Repeated holds then leave a
        // single message, due 1 s after the latest call.
        mHandler.removeMessages(32);
        mHandler.sendEmptyMessageDelayed(32, 1000);
    }

    private void showEditDialog() {
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.dialog_input, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        final EditText userInput = (EditText) promptsView
                .findViewById(R.id.input_edit);
        Button inputCancle = (Button) promptsView
                .findViewById(R.id.input_cancle);
        Button inputSure = (Button) promptsView
                .findViewById(R.id.input_sure);
        inputCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });
        // Prefill with 1, the lowest value the clamp allows.
        userInput.setText("1");
        inputSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String start = userInput.getText().toString();
                // Empty input does nothing and leaves the dialog open. Only a parsed value
                // dismisses it.
                if (start.isEmpty() || start.equals("")) {

                } else {
                    // The text must parse as a decimal int, because Integer.parseInt throws on
                    // anything else, including numbers beyond int range.
                    int i = Integer.parseInt(start);
                    // Clamp to 1..100 so the (byte) casts below keep the number unchanged, since a
                    // byte holds at most 127. For example, 300 becomes 100 and -5 becomes 1.
                    if (i > 100) {
                        i = 100;
                    } else if (i < 1) {
                        i = 1;
                    }
                    // isGpsSelf chooses the target. In self mode the value goes to selfWaypoint's
                    // radius, height or speed. Otherwise it goes to the waypoint at currentListNum
                    // as stand time or height. choosekButton 0, 1 and 2 pick the field.
                    if (mMapView.isGpsSelf) {
                        if (choosekButton == 0) {
                            waypoint_time.setText(mApplication.getString(R.string.gps_surround_radius) + i + "m");
                            mMapView.selfWaypoint.selfR = (byte) i;
                        } else if (choosekButton == 1) {
                            waypoint_heigt.setText(mApplication.getString(R.string.gps_surround_height) + i + "m");
                            mMapView.selfWaypoint.selfHeight = (byte) i;
                        } else if (choosekButton == 2) {
                            waypoint_speed.setText(mApplication.getString(R.string.gps_surround_speed) + i + "m/s");
                            mMapView.selfWaypoint.selfSpeed = (byte) i;
                        }
                        alertDialog.dismiss();
                    } else {
                        if (choosekButton == 0) {
                            waypoint_time.setText(mApplication.getString(R.string.gps_standing_time) + i + "s");
                            mMapView.wayPointList.get(mMapView.currentListNum).setStandTime((byte) i);
                        } else if (choosekButton == 1) {
                            waypoint_heigt.setText(mApplication.getString(R.string.gps_standing_height) + i + "m");
                            mMapView.wayPointList.get(mMapView.currentListNum).setStandHeight((byte) i);
                        } else if (choosekButton == 2) {

                        }
                        alertDialog.dismiss();
                    }
                }
            }
        });
        alertDialog.show();
    }

    private void showGpsMDialog() {
        // The dialog is built once and reused, and resetState runs before every show. States 0 and
        // 1 send the same 0x02 hold, and state 2 sends 0x04.
        if (gpsModeDialog == null) {
            gpsModeDialog = new GpsModeDialog(this,
                    new GpsCaliDialog.GpsDialogListener() {

                        @Override
                        public void on_gps_dialog_listener(int state, int value) {
                            switch (state) {
                                case 0:
                                    protocolGps.setGpsHold((byte) 0x02);
                                    clientGPS.setData(protocolGps.packageGpsSMessage());
                                    break;
                                case 1:
                                    protocolGps.setGpsHold((byte) 0x02);
                                    clientGPS.setData(protocolGps.packageGpsSMessage());
                                    break;
                                case 2:
                                    protocolGps.setGpsHold((byte) 0x04);
                                    clientGPS.setData(protocolGps.packageGpsSMessage());
                                    break;
                                default:
                                    break;
                            }
                            // Message 32 is queued for every state, including unknown ones.
                            // Earlier pending 32 messages are not removed here, unlike in
                            // setGpsHold.
                            mHandler.sendEmptyMessageDelayed(32, 1000);
                        }
                    }, 0);

        }
        gpsModeDialog.resetState();
        gpsModeDialog.show();

    }

    private void tryToParseData(String str) {
        Dbug.e("HDManualCtrlActivityTAG", "tryToParseData=\n " + str);
        // Guarantees a non-null list before parsing, so clearDataAndUpdate and findFileInfo have
        // something to work on.
        if (totalList == null) {
            totalList = new ArrayList<>();
        }
        JSonManager.getInstance().parseJSonData(str, new OnCompletedListener<Boolean>() {
            @Override
            public void onCompleted(Boolean state) {
                // On success totalList is replaced by the manager's list. Thumbnails load only
                // once the adapter exists. An empty result or a failed parse clears the list
                // instead.
                if (state) {
                    totalList = JSonManager.getInstance().getInfoList();
                    if (totalList != null && totalList.size() > 0) {
                        if (mAdapter != null) {
                            loadThumbs();
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        clearDataAndUpdate();
                    }
                } else {
                    Dbug.e("HDManualCtrlActivityTAG", "-tryToParseData- parseJSonData failed!!!");
                    clearDataAndUpdate();
                }
            }
        });
    }

    private void clearDataAndUpdate() {
        Dbug.i("HDManualCtrlActivityTAG", "clearDataAndUpdate...");
        if (null != totalList) {
            totalList.clear();
        }
    }

    private void loadThumbs() {
        if (null == totalList || totalList.size() <= 0) {
            Dbug.e("HDManualCtrlActivityTAG", "data list is null");
            return;
        }
        List<FileInfo> cacheList;
        final int MAX_LIST_NUM = 7;
        final int total = totalList.size();
        Dbug.w("HDManualCtrlActivityTAG", "-loadMoreData- total size : " + total);
        // Thumbnails are requested for at most the first 7 files. For example, 10 files give
        // indices 0..6. subList returns a view backed by totalList, not a copy.
        if (total > MAX_LIST_NUM) {
            cacheList = totalList.subList(0, MAX_LIST_NUM);
        } else {
            cacheList = totalList.subList(0, total);
        }

        requestDeviceMediaThumb(cacheList);
    }

    private void requestDeviceMediaThumb(List<FileInfo> list) {
        List<String> requests = new ArrayList<>();
        for (FileInfo info : list) {
            // Files whose cached thumbnail already exists are skipped. Pictures are downloaded one
            // by one over HTTP from the device address on port 8080. Videos are collected into a
            // single cover request.
            if (AppUtils.checkFileExist(info.getCachePath())) {
                continue;
            }
            if (!info.isVideo()) {// Picture
                String address = ClientManager.getClient().getAddress();
                String url = AppUtils.formatUrl(address, 8080, info.getPath());
                ThumbLoader.getInstance().downloadWebImage(url, info.getCachePath(), onDownloadListener);
            } else {// Video
                requests.add(info.getPath());
            }
        }
        // Nothing is sent when every entry was cached or was a picture.
        if (requests.size() <= 0) {
            Dbug.w("HDManualCtrlActivityTAG", "No list: " + requests.size());
            return;
        }
        Dbug.i("HDManualCtrlActivityTAG", "tryToRequestVideoCover: " + requests.size());
        ClientManager.getClient().tryToRequestVideoCover(requests, new SendResponse() {
            @Override
            public void onResponse(Integer arg) {
                // Only a response of 1 counts as sent. Any other value is just logged.
                if (arg != 1) {
                    Dbug.e("HDManualCtrlActivityTAG", "Send failed");
                }
            }
        });
    }

    /**
     * Returns the first entry whose path matches exactly. Returns null for an empty path, a null
     * list or no match.
     */
    private FileInfo findFileInfo(String filePath) {
        if (!TextUtils.isEmpty(filePath) && null != totalList) {
            for (FileInfo info : totalList) {
                if (filePath.equals(info.getPath())) {
                    return info;
                }
            }
        }

        return null;
    }

    private void toDeviceGallery() {
        String jsonData = JSonManager.getInstance().getVideosDescription();
        // The gallery opens only when a description exists. The JSON travels in a Bundle under
        // "video_list", and the result comes back with request code 4133.
        if (!TextUtils.isEmpty(jsonData)) {
            Bundle bundle = new Bundle();
            bundle.putString("video_list", jsonData);
            Intent it = new Intent(this, GenericActivity.class);
            it.putExtra("key_fragment_tag", 6);
            it.putExtra("key_data", bundle);
            startActivityForResult(it, 4133);
        }
    }

    private class Countdown extends CountDownTimer {
        public Countdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The record label counts down the remaining time, while current_time counts up the
            // elapsed time.
            tvRecTime.setText(DateUtil.getTime((int) millisUntilFinished));
            // Elapsed milliseconds are MAX_VID_DURATION minus the remaining time, and the bar
            // shows them rounded to seconds. For example, 60000 - 45300 = 14700 ms gives progress
            // 15.
            int i = MAX_VID_DURATION - (int) millisUntilFinished;
            musicProgress.setProgress(Math.round(i / 1000.0F));
            String strProgress = Common.intToTime2(Math.round(i / 1000.0F));
            current_time.setText("" + strProgress);
        }

        @Override
        public void onFinish() {
            // When the timer ends, the progress views are hidden and the label reset before
            // takeVideo(null) runs. takeVideo(null) is called whether or not isRotate is set.
            musicProgress.setVisibility(View.GONE);
            total_time.setVisibility(View.GONE);
            current_time.setVisibility(View.GONE);
            tvRecTime.setText("00:00");
            if (isRotate) {
                takeVideo(null);
            } else {
                takeVideo(null);
            }
        }
    }
}
