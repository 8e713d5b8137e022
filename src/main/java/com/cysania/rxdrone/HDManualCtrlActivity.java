package com.cysania.rxdrone;

import android.content.BroadcastReceiver;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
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
import com.fh.beans.StreamInfo;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.util.Protocol1;
import com.fh.util.ProtocolOfQuanzhi;
import com.fh.util.ZoomImageThread;
import com.cysania.bean.FileInfo;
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
import com.cysania.widget.TranRockerBgView;
import com.cysania.widget.media.IMediaController;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.player.OnRealTimeListener;
import com.jieli.lib.dv.control.player.RealtimeStream;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.lib.stream.udp.IActionListener;
import com.cyvoro.CyvoRo;
import com.task.IGpsListener;
import com.task.MediaTask;
import com.task.UDPClientGPS;
import com.task.VideoCapture;
import com.task.VideoRecord;
import com.thinkjoy.zhthinkjoygesturedetectlib.GestureInfo;
import com.thinkjoy.zhthinkjoygesturedetectlib.ZHThinkjoyGesture;
import com.daldanex.bean.Song;
import com.daldanex.utils.VideoManager;
import com.wifi.WF_NetAPI;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import org.opencv.core.Mat;

/**
 * Flight-control screen for the drone: bound controls, stream and decoder state, and handler
 * message codes. Any constants declared in IConstant and IActions can be used here without a
 * qualifier.
 */
public class HDManualCtrlActivity extends AppCompatActivity implements IConstant, IActions, VideoManager.Callback{
    private static final String TAG = "HDManualCtrlActivityTAG";

    @Bind(R.id.choose_hd)
    ImageView choose_hd;

    @Bind(R.id.text_fly)
    TextView flyText;
    @Bind(R.id.text_mode)
    TextView modeText;
    @Bind(R.id.hd_con_vga2)
    ImageView switchCamera2;
    @Bind(R.id.con_return)
    ImageView con_return;
    @Bind(R.id.con_vr)
    ImageView vr;
    @Bind(R.id.con_filter)
    ImageView con_filter;
    @Bind(R.id.con_panorama)
    ImageView con_panorama;

    @Bind(R.id.con_zhongli)
    ImageView manualBtn;
    @Bind(R.id.con_nohead)
    ImageView onhead;
    @Bind(R.id.con_land)
    ImageView con_land;
    @Bind(R.id.con_fix)
    ImageView con_fix;
    @Bind(R.id.topRudder)
    LeftRockerBgView topRudder;
    @Bind(R.id.tranRudder)
    TranRockerBgView tranRudder;
    @Bind(R.id.con_rotate)
    ImageView con_rotate;
    @Bind(R.id.con_vga)
    ImageView switchCamera;
    @Bind(R.id.con_music)
    ImageView con_music;
    @Bind(R.id.con_music_select)
    ImageView con_music_select;
    @Bind(R.id.con_ll_trim)
    LinearLayout ll_trim;
    @Bind(R.id.con_roll)
    ImageView rollView;
    @Bind(R.id.tv_music_name)
    TextView tvMusicName;
    @Bind(R.id.iv_add_music)
    ImageView ivAddMusic;
    @Bind(R.id.iv_music_del)
    ImageView ivMusicDel;
    @Bind(R.id.con_draw_gps)
    ImageView con_drawline;
    @Bind(R.id.con_follow_gps)
    ImageView con_follow_gps;
    @Bind(R.id.con_backc)
    ImageView con_backc;
    @Bind(R.id.con_file1)
    ImageView con_file1;
    @Bind(R.id.con_file)
    ImageView con_file;
    @Bind(R.id.hd_con_time)
    ImageView tv_time;
    @Bind(R.id.change_fix)
    Button change_fix;
    @Bind(R.id.body_follow)
    ImageView body_followgps;
    @Bind(R.id.face_follow)
    ImageView face_followgps;
    @Bind(R.id.palm_follow)
    ImageView palm_followgps;
    @Bind(R.id.con_rockercon)
    ImageView con_rockercon;
    @Bind(R.id.con_calibration)
    ImageView calibration;
    @Bind(R.id.con_takephoto)
    ImageView takephoto;
    @Bind(R.id.con_video)
    ImageView takevideo;
    @Bind(R.id.con_rev)
    ImageView hd_con_rev;
    @Bind(R.id.con_palm_follow)
    ImageView palm_follow;
    @Bind(R.id.con_speed)
    ImageView btn_speed;
    @Bind(R.id.con_menu)
    ImageView con_menu;
    @Bind(R.id.ptz_picture)
    ImageView ptz_picture;
    @Bind(R.id.con_palm)
    ImageView open_palmVideo;
    @Bind(R.id.con_face)
    ImageView con_face;
    @Bind(R.id.con_body)
    ImageView con_body;
    @Bind(R.id.con_hide)
    ImageView con_hide;
    @Bind(R.id.video_layout)
    LinearLayout video_layout;
    @Bind(R.id.hd_ac)
    RelativeLayout hd_ac;
    @Bind(R.id.con_rl_stop)
    RelativeLayout con_stop;
    private RectView mRectView;
    @Bind(R.id.con_follow_gps_menu)
    LinearLayout follow_gps;
    @Bind(R.id.con_takeoff)
    ImageView con_takeoff;
    @Bind(R.id.mode_layout)
    ImageView mode_layout;
    @Bind(R.id.con_return_control)
    ImageView return_control;
    @Bind(R.id.waitting)
    TextView waitting;
    @Bind(R.id.record_flag)
    ImageView record_flag;
    @Bind(R.id.tvRecTime)
    TextView tvRecTime;
    @Bind(R.id.ptz_layout)
    RelativeLayout ptz_layout;
    @Bind(R.id.rocker_hide)
    RelativeLayout rocker_hide;
    @Bind(R.id.rl_rec_time)
    RelativeLayout rl_rec_time;
    @Bind(R.id.rl_manualview)
    RelativeLayout rl_manual;
    @Bind(R.id.manualView)
    ManualView manualView;
    @Bind(R.id.motionView)
    MotionView motionView;
    @Bind(R.id.trim_1)
    MicroTrimView trim1;
    @Bind(R.id.trim_2)
    MicroTrimView trim2;
    @Bind(R.id.trim_3)
    MicroTrimView trim3;
    @Bind(R.id.trim_4)
    MicroTrimView trim4;
    @Bind(R.id.left_layout_hide)
    View left_layout_hide;
    @Bind(R.id.right_layout_hide)
    View right_layout_hide;

    @Bind(R.id.ctrl_progressbar)
    ProgressBar mLoadingView;

    /**
     * This is a byte count: 1382400 / 1024 = 1350 KiB, so each buffer of this size costs about 1.3
     * MiB.
     */
    private static final int MAX_FRAMEBUF = 1382400;
    /**
     * Values for playbackMode. 0x101 and 0x102 are 257 and 258, which keeps them apart from the
     * message codes below.
     */
    private static final int MODE_PREVIEW = 0x101;
    private static final int MODE_BROWSE = 0x102;
    /**
     * These three task codes are 80 to 82. The five codes below are 2560 to 2564 (0xA00 to 0xA04),
     * so neither group overlaps the other. Keep any new code distinct if both groups reach the
     * same handler.
     */
    private static final int MSG_START_TASK = 0x50;
    private static final int MSG_STOP_TASK = 0x51;
    private static final int MSG_ADD_TASK = 0x52;
    private static final int MSG_TAKE_VIDEO = 2560;
    private static final int MSG_TAKE_PHOTO = 2561;
    private static final int MSG_PROJECTION_CONTROL = 2562;
    private static final int MSG_RT_VOICE_CONTROL = 2563;
    private static final int MSG_CYC_SAVE_VIDEO = 2564;

    private float mWidthRatio, mHeightRatio;

    public IjkVideoView mStreamView;
    public IjkVideoView mStreamView1;
    private int playbackMode;
    private int mWheelRadius;
    private MediaScannerConnection mMediaScannerConnection;
    private BitmapFactory.Options mOptions;
    private ZoomImageThread mZoomImageThread;
    private float pScreenWidth;
    private boolean isEditMode, isSelectAll, isFlagShow;
    private int pictureWidth;
    private int pictureHeight;
    private int videoWidth;
    private int videoHeight;
    private int dataWidth;
    private int dataHeight;
    private long mExitTime;

    /**
     * Zoom limits with a ratio of 4.0 / 0.2 = 20. Only the upper limit is public, so other classes
     * can read SCALE_MAX but not SCALE_MIN.
     */
    public static final float SCALE_MAX = 4.0f;
    private static final float SCALE_MIN = 0.2f;
    private float initWidth;
    private float initHeight;

    private BitmapFactory.Options bitmapOptions;

    boolean selectedMusic;

    @Bind(R.id.scale_num)
    TextView scale_num;
    @Bind(R.id.total_time)
    TextView total_time;
    @Bind(R.id.current_time)
    TextView current_time;
    /**
     * This is static, so every instance of this activity shares it and it stays referenced after
     * an instance is destroyed.
     */
    public static MainApplication mApplication;
    Song song;
    private boolean isKKDete;
    private int mCount, secondCount;
    /**
     * This is a blank final: every constructor must assign it exactly once or the class won't
     * compile. The same applies to the other finals without an initializer, such as body_model,
     * waitTime, mH264List, mReceiver, MSG_NET_RECONNECT and mHandler.
     */
    private final int face_model;
    private final int body_model;
    private int dete_model;
    private final int plam_model;
    private boolean hasFix;
    private Protocol1 protocol1;

    private ProtocolOfQuanzhi protocolHuiYuan;
    private boolean isManual;
    private boolean followFlag;
    private int languageMode;
    private LinearLayout hide_layout;
    private boolean isIJKPlayerOpen;
    String oldVideoUrl;
    private int mCameraType;
    /**
     * This starts true, while the other recording flags start at false.
     */
    private boolean canRecord = true;
    private boolean isRecordPrepared;
    private boolean recordSrcData;
    private boolean isCapturePrepared;
    private int i_wifi_code;

    float scaleWidth;
    float scaleWidthOld;
    private int filterNumber;
    private int splitNumber;
    private float videoScale;
    private float videoAngle;
    private int spotNumber;
    final long waitTime;
    final long awaitTime;
    private Runnable rcRunnable;
    Runnable holdRunnable;
    private Runnable thumRunnable;

    private boolean rotationSense;
    private boolean scaleSense;
    private Runnable xuanRunnable;
    /**
     * Context.unregisterReceiver throws IllegalArgumentException for a receiver that isn't
     * registered. Any unregister guarded by this flag must be preceded by the matching register.
     */
    boolean isRegistered;
    private Handler.Callback handlerCallback;
    private boolean clickButton;
    private boolean mDetectionHand;
    private boolean mDetectionFace;
    private boolean bFirstFrame_video;
    private boolean mRefreshData;
    int[] m_handleVideoCodec;
    int[] out_yuv420Size;
    int[] out_width;
    int[] out_heigh;
    byte[] out_yuv420;
    byte[] temp_yuv420;
    View.OnTouchListener onRectTouch;
    View.OnTouchListener onRudderLTouch;
    View.OnTouchListener onRudderRTouch;
    View.OnTouchListener viewTouch;
    private float downX, downY;
    private boolean resetRotaton;
    private boolean isCanTouch;

    private int point_num;
    private float pivotX;
    private float pivotY;
    private float pivotoldX;
    private float pivotoldY;
    private String color;
    private String colorG;
    private ExecutorService faceBodyThreadExecutor;
    private String lastData;
    private List<GestureInfo> mGestureInfos;
    private List<Rect> mRects;
    private Rect mRect;
    private Rect palmRect;
    private boolean candete;
    /**
     * LinkedBlockingQueue does its own locking, so threads can offer and take byte arrays here
     * without extra synchronization. take() blocks while the queue is empty.
     */
    private final LinkedBlockingQueue<byte[]> mH264List;
    private boolean decodecRunning;
    private boolean isTaking;
    private float stopParam;
    private int screenMianji;
    private boolean firstChoose;
    private boolean firstFollow;

    private int firstCenterW;
    boolean first_init;
    private final OnNotifyListener onNotifyListener;
    private boolean isSentOpenRtsCmd;

    /**
     * This is a separate thread-safe queue from mH264List, so filling one never blocks readers of
     * the other.
     */
    private final LinkedBlockingQueue<byte[]> mBufList;

    boolean Recording;
    private boolean isNeedZoomImg;
    private boolean issave;

    private WF_NetAPI mWf_netAPI;

    private WaitingDialog waitingDialog;


    private boolean online;

    private long frameTime;
    private long mLastTime;

    private float yLeftEvent;
    private float yRightEvent;
    private float xLeftEvent;
    private float xRightEvent;

    @Bind(R.id.classic_left_layout)
    RelativeLayout classicLeft;
    @Bind(R.id.classic_right_layout)
    RelativeLayout classicRight;
    @Bind(R.id.pitch_up_img)
    ImageView leftRUp;
    @Bind(R.id.pitch_down_img)
    ImageView leftRDown;
    @Bind(R.id.roll_left_img)
    ImageView leftRLeft;
    @Bind(R.id.roll_right_img)
    ImageView leftRRight;
    @Bind(R.id.left_up_img)
    ImageView leftUp;
    @Bind(R.id.left_down_img)
    ImageView leftDown;
    @Bind(R.id.pitch_up_imgr)
    ImageView rightLUp;
    @Bind(R.id.pitch_down_imgr)
    ImageView rightLDown;
    @Bind(R.id.roll_left_imgr)
    ImageView rightLLeft;
    @Bind(R.id.roll_right_imgr)
    ImageView rightLRight;
    @Bind(R.id.left_up_imgr)
    ImageView rightUp;
    @Bind(R.id.left_down_imgr)
    ImageView rightDown;

    RockerBgView rightRudder_hide;
    RockerBgView leftRudder_hide;
    @Bind(R.id.righthand_classic_left_layout)
    RelativeLayout rightClassicLeft;
    @Bind(R.id.righthand_classic_right_layout)
    RelativeLayout rightClassicRight;
    private boolean rightmode;
    private boolean flyMode;
    boolean canLand;
    boolean firstRotate;

    private int revstate;

    @Bind(R.id.gesture_thum)
    ImageView gesture_thum;

    private int timeR;
    private boolean udpMode;
    int w_h;
    byte[] pY;
    byte[] pU;
    byte[] pV;
    private long frameTimeT;
    private int degreeSelf;
    private float scaleSelf;
    private int retryNum;
    private int fileOp;
    private long mCurTime;
    private boolean isLoading;
    private boolean aWait;
    private int frameRateTime;
    int downTIme;
    int totalTimeD;
    private String msgContent;
    private int operationgMode;
    private int downloadSpeed;
    private String downloadDir;
    private List<FileInfo> photoInfoList;
    private Handler holdHandler;
        Runnable downloadRunnable;

    private List<FileInfo> dataList;
    private MediaTask photoTask;
    private boolean nohead;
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
    private boolean flightMode;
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
    private boolean lost_net;
    String KEY_SERVICE_CMD;
    private boolean booleanConnect;
    private  boolean longPress;
        /**
         * A Java byte is signed. A channel value above 127 reads back negative, so mask it with
         * 0xFF to get 0 to 255; for example, 200 is stored as -56.
         */
        private byte channel1;
        private byte channel2;
    private boolean classicalSend;
    private List<FileInfo> selectedList;
        private boolean isPanorama;
    private boolean isPanoramaA;
    int panoN;
    private boolean isRotate;
    private boolean isFilter;
    private boolean isHided;
    private boolean isMVMode;
    private boolean isShowPtz;
    private boolean isFGpsVisiable;
    boolean takePho;
        private IGpsListener iGpsListener;

    private boolean Recording1;
    private byte[] aData;
    private AvcEncoder avcCodec;
    private Bitmap bmp;
    private float cBodyWidth;
    private float cPalmWidth;
    private UDPClientGPS clientGPS;
    private DisplayMetrics dm;
    private double down2CenterDistance;
    private MyProgressBar download_progress;
    private boolean drawline;
    private SharedPreferences.Editor editor;
    private boolean grayFlag;
    private Handler hRecFlag;
    private Handler hRecTime;
    private boolean isProjection;
    private AvcDecoder mAvcDecoder;
    private Bitmap mBitmap;
    private Countdown mCountdown;
    private ZHThinkjoyGesture mGesture;
    private Mat mMat;
    private Mat mMatGray;
    private Paint mPaint2;
    private RealtimeStream mRealtimeStream;
    private VideoRecord mRecordVideo;
    int mStep;
    private Handler mUIHandler;
    private VideoCapture mVideoCapture;
    private Handler mWorkHandler;
    private double move2CenterDistance;
    private SeekBar musicProgress;
    private String news;
    private CyvoRo cyvoRo;
    private Handler rcHandler;
    String recordDir;
    private int recordStatus;
    private double rotationSpeed;
    private Handler sendHandler;
    /**
     * A HandlerThread must be started before its looper is used. It runs until quit, so handlers
     * built on its looper keep working only while it is alive.
     */
    private HandlerThread sendThread;
    private TextView tvFPS;
    private double twoPointDistance;
    private Handler workHandler;
    private boolean to1080P = false;
    // Command results are received but not acted upon
    private SendResponse sendResponse = new SendResponse() {
        @Override
        public void onResponse(Integer integer) {
            if (integer.intValue() != 1) {}
        }
    };
    private String savePathOfmpeg = "";
    private String savePathOfMedia = "";
    /**
     * This is public and not final, so any class can change it, and it stays 0 until something
     * assigns it.
     */
    public int MAX_VID_DURATION;
    /**
     * Each registerReceiver needs exactly one matching unregisterReceiver. Leaving the receiver
     * registered past the activity leaks it, and unregistering it twice throws.
     */
    private final BroadcastReceiver mReceiver;
    private boolean isAdjustResolution;
    private final int MSG_NET_RECONNECT;
    boolean rtsSuccess;
    private final Handler mHandler;
    private boolean chooseFix;
    private int i;
    private int j;
    int[] vPort;
    int[] aPort;
    boolean b_createSeocket;
    int type_video;
    private Runnable runnable_save_video;
    private Runnable runnable_scale_video;
    private IActionListener<StreamInfo> mIActionListener;
    private boolean mFirst;
    private long lastFrame;
    private OnRealTimeListener realtimePlayerListener;
}
