/*
 * Runs the live control screen for a Wi-Fi camera drone. It opens the device's real-time stream
 * and plays it in two video views, turns touches, on-screen sticks, sensor tilt and detection
 * results into four control channels, and records or captures what it receives. The control state
 * lives in protocol1, plus protocolHuiYuan for the other packet form. Touch handlers, the
 * detection threads and delayed workHandler messages 19–23 write that state, while rcRunnable
 * packs and sends it every 20 ms on the sendThread looper. Opening a stream takes two steps:
 * onResume → initComm → updateModeUI(257) → message 26 → openRTS asks the device to open a stream,
 * and the device's notification then runs createStream and initPlayer1/initPlayer. Every frame
 * arrives in realtimePlayerListener.onVideo, which feeds the detectors through out_yuv420 or
 * mBitmap, the recorder through mBufList, and photo capture through isCapturePrepared.
 */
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
import android.graphics.ImageFormat;
import android.graphics.YuvImage;
import android.graphics.Point;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.MediaController;
import android.widget.Toast;
import android.text.TextUtils;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiInfo;
import android.net.Uri;
import android.location.LocationManager;
import android.app.Activity;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import com.fh.beans.StreamInfo;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.BitmapUtil;
import com.fh.hdutil.UDPClientManager;
import com.fh.util.Protocol1;
import com.fh.util.ProtocolOfQuanzhi;
import com.fh.util.ZoomImageThread;
import com.fh.util.ClientManager;
import com.fh.util.Common;
import com.fh.util.Dbug;
import com.fh.util.ToastUtils;
import com.fh.util.MsgCallback;
import com.fh.util.ActivtyUtil;
import com.fh.util.TimeFormate;
import com.fh.listener.RudderListener;
import com.cysania.bean.FileInfo;
import com.cysania.bean.DeviceDesc;
import com.cysania.bean.DeviceSettingInfo;
import com.cysania.bean.MediaTaskInfo;
import com.cysania.dialog.WaitingDialog;
import com.cysania.dialog.MasterHelpDialog;
import com.cysania.dialog.RenderDialog;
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
import com.cysania.widget.media.VideoTextureRenderer;
import com.cysania.widget.MyCountTimer;
import com.cysania.widget.RenderImageThread;
import com.cysania.service.hdservice.CommunicationService;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.player.OnRealTimeListener;
import com.jieli.lib.dv.control.player.RealtimeStream;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.json.bean.SettingCmd;
import com.jieli.lib.dv.control.json.bean.RequestCmd;
import com.jieli.lib.dv.control.utils.Code;
import com.jieli.lib.stream.udp.IActionListener;
import com.cyvoro.CyvoRo;
import com.task.IGpsListener;
import com.task.MediaTask;
import com.task.UDPClientGPS;
import com.task.VideoCapture;
import com.task.VideoRecord;
import com.task.OnVideoCaptureListener;
import com.task.OnRecordStateListener;
import com.thinkjoy.zhthinkjoygesturedetectlib.GestureInfo;
import com.thinkjoy.zhthinkjoygesturedetectlib.ZHThinkjoyGesture;
import com.daldanex.bean.Song;
import com.daldanex.utils.VideoManager;
import com.daldanex.utils.MusicControlUtils;
import com.daldanex.utils.DateUtil;
import com.daldanex.activity.AlbumListActivity;
import com.daldanex.activity.MusicLibraryActivity;
import com.wifi.WF_NetAPI;
import com.Util.FileUtil;
import com.Util.json.JSonManager;
import com.Util.SoundPoolUtil;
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

public class HDManualCtrlActivity extends AppCompatActivity implements IConstant, IActions, VideoManager.Callback{
    private static final String TAG = "HDManualCtrlActivityTAG";

    /**
     * Flipped by the choose_hd case of onClick, and its image follows to1080P. While that flag is
     * set, a finished VideoRecord file is passed to videoChangeResolutionRatio, which writes a
     * second 1080P copy.
     */
    @Bind(R.id.choose_hd)
    ImageView choose_hd;// 选择高清视频

    /**
     * 飞行状态显示
     */
    @Bind(R.id.text_fly)
    TextView flyText;
    /**
     * setMode, showMode, switchCamera and onPause set it to the flight text. It changes to the
     * master text when detection-follow mode starts in setMode or showMode.
     */
    @Bind(R.id.text_mode)
    TextView modeText;// 飞行模式文本
    @Bind(R.id.hd_con_vga2)
    ImageView switchCamera2;
    /**
     * Shows the pressed image after retrun sets the return flag on protocol1. holdRunnable
     * restores the normal image when it clears the command flags about one second later.
     */
    @Bind(R.id.con_return)
    ImageView con_return;// 一键返航
    /**
     * Tapping it runs vr(), which flips isVr and re-lays out both players. showMenu shows it and
     * hideMenu hides it.
     */
    @Bind(R.id.con_vr)
    ImageView vr;// VR模式
    /**
     * Its background shows whether the filter picked in RenderDialog is non-zero. returnCtrl, and
     * leaving music mode, put back the plain background together with filterNumber 0.
     */
    @Bind(R.id.con_filter)
    ImageView con_filter;
    /**
     * hideMenu hides it. Starting and stopping panorama capture is handled in the con_panorama
     * case of onClick, which refuses while panoN is above 0.
     */
    @Bind(R.id.con_panorama)
    ImageView con_panorama;// 无人机飞行全景照

    /**
     * Tapping it runs setZhongli, which switches between the sensor-driven motion control and the
     * plain manual sticks.
     */
    @Bind(R.id.con_zhongli)
    ImageView manualBtn;
    /**
     * Its image tracks nohead. onHead flips nohead, passes it to both protocol objects and sends
     * one control packet at once.
     */
    @Bind(R.id.con_nohead)
    ImageView onhead;// 无头模式
    /**
     * 降落按钮显示
     */
    @Bind(R.id.con_land)
    ImageView con_land;
    /**
     * Visible only when showMenu finds hasFix set and WIFI_Name is not 1. The notify listener
     * hides it and clears hasFix when the device answers the CLOSE_FIX_RT_STREAM query with error
     * 6.
     */
    @Bind(R.id.con_fix)
    ImageView con_fix;// 定点模式
    /**
     * Top stick, shown in operating modes 0 and 1 and while drawing in mode 1. topRudderInit
     * copies only its x position into channel 4.
     */
    @Bind(R.id.topRudder)
    LeftRockerBgView topRudder;
    /**
     * Pan stick, shown together with ptz_picture by showPtz. tranRudderInit turns its offset from
     * centre into a pan of the main video view through setSelfPivot.
     */
    @Bind(R.id.tranRudder)
    TranRockerBgView tranRudder;
    /**
     * Shown only in music mode. Its background shows isRotate, which setRotate toggles and
     * returnCtrl resets.
     */
    @Bind(R.id.con_rotate)
    ImageView con_rotate;//旋转
    // 切换摄像头
    @Bind(R.id.con_vga)
    ImageView switchCamera;//切换
    /**
     * Toggles music mode (isMVMode) in onClick. Entering shows the filter, rotate and song
     * controls through visibleMusic; leaving also ends recording, rotation and filters.
     */
    @Bind(R.id.con_music)
    ImageView con_music;// 添加音乐
    // 选择音乐
    @Bind(R.id.con_music_select)
    ImageView con_music_select;//选择音乐
    /**
     * Trim row. rokerOn shows it only when the device reports no rear view, and rokerOff hides it.
     */
    @Bind(R.id.con_ll_trim)
    LinearLayout ll_trim;
    /**
     * roll() sets the pressed image, and holdRunnable resets it after one second.
     */
    @Bind(R.id.con_roll)
    ImageView rollView;
    /**
     * Shows the chosen song's name, or the select-music text once the song is removed.
     */
    @Bind(R.id.tv_music_name)
    TextView tvMusicName;
    @Bind(R.id.iv_add_music)
    ImageView ivAddMusic;// 添加音乐图标
    @Bind(R.id.iv_music_del)
    ImageView ivMusicDel;// 删除音乐
    /**
     * Toggles drawline. While it is on, the manual view records a drawn path, and detection,
     * music, palm follow and the GPS-follow menu refuse to start.
     */
    @Bind(R.id.con_draw_gps)
    ImageView con_drawline;// 绘制轨迹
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
    /**
     * Shown only while the picture-in-picture stream is open. Message 27 on mHandler sets it from
     * arg1: 0 hides it, any other value shows it.
     */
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
    /**
     * Shows the pressed image while a calibration command is held. calibration() acts only when
     * ClientManager reports a connection.
     */
    @Bind(R.id.con_calibration)
    ImageView calibration;
    @Bind(R.id.con_takephoto)
    ImageView takephoto;
    @Bind(R.id.con_video)
    ImageView takevideo;
    @Bind(R.id.con_rev)
    ImageView hd_con_rev;
    // 启动手掌跟随
    @Bind(R.id.con_palm_follow)
    ImageView palm_follow;//手势跟随
    @Bind(R.id.con_speed)
    ImageView btn_speed;// 速度
    @Bind(R.id.con_menu)
    ImageView con_menu;
    @Bind(R.id.ptz_picture)
    ImageView ptz_picture;
    // 打开手势视屏
    @Bind(R.id.con_palm)
    ImageView open_palmVideo;//开启手势跟随
    @Bind(R.id.con_face)
    ImageView con_face;// 人脸识别
    @Bind(R.id.con_body)
    ImageView con_body;// 人体识别
    @Bind(R.id.con_hide)
    ImageView con_hide;
    @Bind(R.id.video_layout)
    LinearLayout video_layout;
    @Bind(R.id.hd_ac)
    RelativeLayout hd_ac;
    @Bind(R.id.con_rl_stop)
    RelativeLayout con_stop;
    /**
     * Overlay above the video that draws detection rectangles. It is not bound by ButterKnife but
     * looked up in initView, and its touch listener sends the touched point to the detector while
     * in master mode.
     */
    private RectView mRectView;// 绘制
    @Bind(R.id.con_follow_gps_menu)
    LinearLayout follow_gps;
    @Bind(R.id.con_takeoff)
    ImageView con_takeoff;
    @Bind(R.id.mode_layout)
    ImageView mode_layout;// 飞行模式图片
    @Bind(R.id.con_return_control)
    ImageView return_control;
    /**
     * Waiting text. Message 18 shows it, and so does an encoder-based recording while it is being
     * finalised; message 17 hides it.
     */
    @Bind(R.id.waitting)
    TextView waitting;// loading txt
    @Bind(R.id.record_flag)
    ImageView record_flag;
    /**
     * Recording time. recTimeThread advances it once a second, or Countdown shows the remaining
     * time when a song was picked.
     */
    @Bind(R.id.tvRecTime)
    TextView tvRecTime;
    @Bind(R.id.ptz_layout)
    RelativeLayout ptz_layout;// 云台布局
    @Bind(R.id.rocker_hide)
    RelativeLayout rocker_hide;
    @Bind(R.id.rl_rec_time)
    RelativeLayout rl_rec_time;
    @Bind(R.id.rl_manualview)
    RelativeLayout rl_manual;
    /**
     * Manual stick view used in operating modes 1 and 2 and for path drawing. manualViewInit
     * routes its stick values into the channels.
     */
    @Bind(R.id.manualView)
    ManualView manualView;
    /**
     * Sensor view. motionViewInit starts it after setZhongli turns the motion control on;
     * onDestroy stops its sensor when isManual is false.
     */
    @Bind(R.id.motionView)
    MotionView motionView;
    /**
     * One of four trim controls. setTrim wires each to a callback that sets the trim on both
     * protocol objects and, when issave is true, stores the position in the "data" preferences.
     */
    @Bind(R.id.trim_1)
    MicroTrimView trim1;
    @Bind(R.id.trim_2)
    MicroTrimView trim2;
    @Bind(R.id.trim_3)
    MicroTrimView trim3;
    @Bind(R.id.trim_4)
    MicroTrimView trim4;
    /**
     * Touch area for the floating left stick in operating mode 3. hideRockerInit attaches
     * onRudderLTouch to it and right_layout_hide gets onRudderRTouch.
     */
    @Bind(R.id.left_layout_hide)
    View left_layout_hide;
    @Bind(R.id.right_layout_hide)
    View right_layout_hide;

    @Bind(R.id.ctrl_progressbar)
    ProgressBar mLoadingView;

    /**
     * 1382400 is 1280 × 720 × 3 / 2, the byte size of one 1280×720 YUV 4:2:0 frame. out_yuv420,
     * temp_yuv420 and the per-frame decode buffer in h264ToYUV have this same size.
     */
    private static final int MAX_FRAMEBUF = 1382400;
    /**
     * 0x101 is 257 and 0x102 is 258, the literal modes that updateModeUI switches on: 257 opens
     * the preview stream and 258 closes it.
     */
    private static final int MODE_PREVIEW = 0x101;
    private static final int MODE_BROWSE = 0x102;
    private static final int MSG_START_TASK = 0x50;
    private static final int MSG_STOP_TASK = 0x51;
    private static final int MSG_ADD_TASK = 0x52;
    /**
     * Same values as the literal codes in the handlers. mHandler treats 2560 as record start or
     * stop and 2561 as photo; handlerCallback on the worker handles 2562 (end screen projection)
     * and 2564 (save the device's cyclic video).
     */
    private static final int MSG_TAKE_VIDEO = 2560;
    private static final int MSG_TAKE_PHOTO = 2561;
    private static final int MSG_PROJECTION_CONTROL = 2562;
    private static final int MSG_RT_VOICE_CONTROL = 2563;
    private static final int MSG_CYC_SAVE_VIDEO = 2564;

    /**
     * Ratio of the screen width to the stream frame width.
     * Ratio of the screen height to the stream frame height.
     */
    private float mWidthRatio, mHeightRatio;

    /**
     * The VR-side player. initPlayer points it at loopback port 6880, and it is made visible only
     * while isVr is set.
     */
    public IjkVideoView mStreamView;  // VR模式正常的显示view
    /**
     * Main player, for loopback port 6789. It takes the pan, pinch, rotate and spin gestures, and
     * both music-mode recording and snapshots read frames back from its renderer.
     */
    public IjkVideoView mStreamView1; // 正常显示的view
    /**
     * 当前播放器播放模式
     */
    private int playbackMode;
    /**
     * Half the width of a floating stick view, set in onWindowFocusChanged once layout has sizes.
     * rudderLTouch and rudderRTouch use it for their bounds checks and the stick layout, so it is
     * 0 until the first focus change.
     */
    private int mWheelRadius;
    private MediaScannerConnection mMediaScannerConnection;
    private BitmapFactory.Options mOptions;
    /**
     * Created by startZoomImgThread, which startRecordJL calls only when isNeedZoomImg is set. Its
     * output arrives through mIActionListener.
     */
    private ZoomImageThread mZoomImageThread;
    /**
     * Horizontal centre of the view in pixels. sendFollowData treats target centres within 70 px
     * of it as centred. onCreate derives it from the screen width, and initPlayer1 replaces it
     * with half the video view's width.
     */
    private float pScreenWidth;  //屏幕宽的一半
    private boolean isEditMode, isSelectAll, isFlagShow;
    /**
     * Size a saved photo is scaled to. openRTS sets 1280×720 for the rear camera and the
     * application's picture size for the front one.
     */
    private int pictureWidth = MainApplication.PICTURE_WIDTH;
    private int pictureHeight = MainApplication.PICTURE_HEIGHT;
    private int videoWidth = 1280;
    /**
     * 视频与图片的宽高
     */
    private int videoHeight = 720;
    /**
     * Width and height of the received stream frame. openRTS sets them from the resolution table,
     * and the device's open-stream notification overrides them with its "w" and "h" values. The
     * detection mats, the decoder and the screen ratios are sized from them.
     */
    private int dataWidth = 1280;
    private int dataHeight = 720;
    /**
     * Time of the last back press. A second press within 2000 ms closes the stream and leaves.
     */
    private long mExitTime;

    /**
     * Zoom bounds. setScaleOfIjk clamps the video zoom to them but writes 0.2 and 4.0 as literals.
     */
    public static final float SCALE_MAX = 4.0f;
    private static final float SCALE_MIN = 0.2f;
    private float initWidth;
    /**
     * Vertical centre of the screen. sendFollowData compares target centres against it with a 30
     * px band in flight mode and an 80 px band otherwise.
     */
    private float initHeight;

    private BitmapFactory.Options bitmapOptions;

    /**
     * True while a song is attached to recordings. It switches the recording UI to the song
     * countdown, starts playback of the song, and sends finished files through mergeLocationVideo.
     */
    boolean selectedMusic = false;

    @Bind(R.id.scale_num)
    TextView scale_num;
    @Bind(R.id.total_time)
    TextView total_time;
    @Bind(R.id.current_time)
    TextView current_time;
    /**
     * Static, so showMenu can reach it through the class name. It is set in onCreate, so anything
     * that runs earlier sees null.
     */
    public static MainApplication mApplication;
    Song song;
    private boolean isKKDete = true;
    /**
     * secondCount is the number of recorded seconds shown by recTimeThread; hideVideoUI resets it
     * to 0.
     */
    private int mCount = 0, secondCount = 0;
    /**
     * This is final: it is assigned exactly once, here, or the class won't compile. The same
     * applies to the other finals, such as body_model, waitTime and mH264List; mReceiver,
     * MSG_NET_RECONNECT and mHandler have no initializer and are assigned in the constructor.
     * face_model is the default detection mode.
     */
    private final int face_model = 1;
    /**
     * Detector model numbers passed to initOpencvMode. dete_model holds 1 for face or 2 for body,
     * chooseMode switches between them, and the follow buttons in onClick set it before entering
     * master mode.
     */
    private final int body_model = 2;
    private int dete_model = face_model;
    private final int plam_model = 4;
    /**
     * Set when the device answers the fix-stream status query without error. showMenu shows
     * con_fix only then.
     */
    private boolean hasFix = false; // 可以定点的标志
    /**
     * Shared control packet state. The sticks, classic buttons, sensor, detection threads and
     * workHandler messages 19–23 write its channels from several threads, and rcRunnable packs it
     * every 20 ms. A channel byte of 0x80, written as -128 or (byte) 128, is the centre value.
     */
    private Protocol1 protocol1 = new Protocol1();

    /**
     * Second packet form, used instead of protocol1 when MainApplication.isQuanzhi is set.
     * rcRunnable copies protocol1's four channels into it before packing, so only flags, trims and
     * modes are set on it directly.
     */
    private ProtocolOfQuanzhi protocolHuiYuan = new ProtocolOfQuanzhi();
    /**
     * True while the motion (gray) control is off. setZhongli flips it, and onDestroy uses it to
     * decide whether the motion sensor must be stopped.
     */
    private boolean isManual = true;// 是否是手动定点
    private boolean followFlag = false;// 人脸识别或者手掌识别
    private int languageMode = 1;// 语言模式
    private LinearLayout hide_layout;// 摇杆隐藏布局
    /**
     * Tracks that IjkMediaPlayer.native_profileBegin has been called, so deinitPlayer,
     * deinitPlayer1 and endIJK call native_profileEnd once between them; all three clear it.
     */
    private boolean isIJKPlayerOpen = false;
    String oldVideoUrl;
    /**
     * Camera type read from the device settings: 1 is the front camera and 2 the rear one, as
     * getVideoRate and getSampleRate also treat them.
     */
    private int mCameraType = 1;
    /**
     * False while a song merge or 1080P conversion runs. Gesture video triggers and song removal
     * wait for it, and onSuccess and onFailure set it back to true.
     */
    private boolean canRecord = true;
    /**
     * True while local recording is on. onVideo, onAudio and the buffer threads use it to decide
     * whether frames go to the recorder, and the save thread drains and closes the recorder once
     * it turns false.
     */
    private boolean isRecordPrepared = false;
    /**
     * While set, onVideo copies each received frame into mBufList for the recorder, rather than
     * leaving recording to the rendered view.
     */
    private boolean recordSrcData = false;
    /**
     * Set by a photo request so the next onVideo frame is saved. The JPEG path clears it at once;
     * for H.264 frames the VideoCapture callbacks clear it.
     */
    private boolean isCapturePrepared = false;
    /**
     * Wi-Fi state code: -1 after resume or a handled reconnect, 5 after a lost network. A connect
     * broadcast or status("connect") schedules reconnect message 241 only when the code is neither
     * 0 nor 2.
     */
    private int i_wifi_code = -1;

    /**
     * scaleWidth is the zoom at the start of a gesture and scaleWidthOld the last zoom applied.
     * Each pinch or rotate move computes from scaleWidth, and gesture end copies scaleWidthOld
     * back into it.
     */
    float scaleWidth = 1f;
    float scaleWidthOld = 1f;
    /**
     * Filter picked in RenderDialog and applied to both views; 0 means no filter. initPlayer1
     * reapplies it in music mode.
     */
    private int filterNumber = 0;
    private int splitNumber = 0;
    private float videoScale = 1.0f;
    private float videoAngle = 0.0f;
    /**
     * Count of downloaded photos still being processed by the worker of message 83, changed under
     * the activity's lock. PHOTO_CTRL ignores new photos while it is 2 or more.
     */
    private int spotNumber = 0; // 相机拍照数
    final long waitTime = 5000;
    final long awaitTime = 500;
    // Sends the current stick data to the device every 20 ms
    private Runnable rcRunnable = new Runnable() {
        @Override
        public void run() {
            // A fresh command object for each tick. Its topic and operation are the same as in
            // sendControlCmd.
            SettingCmd settingCmd = new SettingCmd();
            settingCmd.setTopic("FLIGHT_CONTROL");
            settingCmd.setOperation("PUT");
            // In the isQuanzhi case the packet goes only to the GPS UDP client; the other case
            // also sends it as hex text through the UDP command client.
            if (MainApplication.isQuanzhi) {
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
                // Both flags come from ishd's reading of the SSID and select the packageOf8 form.
                // The UDP send happens only while both the control client and the UDP client
                // report connected. A missing GPS client is created by startGpsUdp on the next
                // tick.
                if (MainApplication.e_8data && MainApplication.c_wifi) {
                    cmd = Protocol1.toHex(protocol1.packageOf8());
                    settingCmd.setParams("DRONE_DATA", cmd);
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
            // Removing before posting keeps exactly one pending copy, even when showMode, drawline
            // or rockercon start the loop again.
            sendHandler.removeCallbacks(rcRunnable);
            sendHandler.postDelayed(rcRunnable, 20);
        }
    };
    /**
     * Posted 900–1000 ms after a one-shot command (takeoff, land, stop, roll, return, calibrate),
     * so the command flags ride in the packets sent during that window and are then cleared here.
     * It runs on the sendThread looper and hands the image reset to mHandler, because views may
     * change only on the main thread.
     */
    Runnable holdRunnable = new Runnable() {
        @Override
        public void run() {
            protocol1.clearFlag1();
            protocol1.clearFlag2();
            // The gear last set by setSpeed (the one shown) is sent again; speed holds -1 for
            // gear 2, so speed + 1 gave another gear.
            int sp = isSpeed;
            if (sp >= 0 && sp <= 2) {
                protocol1.setSpeed(sp);
            }
            protocolHuiYuan.clearFlag1();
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
    /**
     * Hides the capture thumbnail and recycles bmp. It is posted two seconds after a thumbnail
     * appears, when the download bar completes, and in onPause.
     */
    private Runnable thumRunnable = new Runnable() {
        @Override
        public void run() {
            gesture_thum.setImageBitmap(null);
            gesture_thum.setVisibility(View.GONE);
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
                bmp = null;
                System.gc();
            }
        }
    };

    /**
     * rotationSense is the direction of the spin started by a flick (true adds degrees);
     * scaleSense is whether the zoom currently grows. Both steer xuanRunnable.
     */
    private boolean rotationSense = true;
    private boolean scaleSense = false;
    // Spins and zooms the preview until two full turns are done
    private Runnable xuanRunnable = new Runnable() {
        // Runs on mHandler every 40 ms until the angle passes ±720, then puts the view back to
        // angle 0 and zoom 1 without reposting.
        @Override
        public void run() {
            if (rotationSense) {
                // Each tick moves by 2 degrees plus twice the flick speed, truncated to int.
                // Example: rotationSpeed 1.5 px/ms gives 5 degrees a tick, so from 0 the angle
                // reaches 720 after 144 ticks, about 5.8 s.
                degreeSelf = (int) (degreeSelf + 2 + rotationSpeed * 2.0);
            } else {
                degreeSelf = (int) (degreeSelf - 2 - rotationSpeed * 2.0);
            }
            if (-720 < degreeSelf && degreeSelf < 720) {
                // The zoom swings between about 0.1 and 1.3 in steps of 0.05. setScaleOfIjk shows
                // anything under 0.2 as 0.2, while scaleSelf keeps the unclamped value.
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
    /**
     * Guards registerBroadcast so onCreate, onStart and onResume register mReceiver only once.
     * onPause unregisters it and clears the flag.
     */
    boolean isRegistered = false;
    /**
     * Callback for workHandler, which runs on the sendThread looper, so the socket calls and
     * channel resets here stay off the main thread. Messages 19–23 put channels back to centre
     * after a follow nudge, 25 closes the recorder, and 241 is the reconnect loop.
     */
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
                    // Centres all four channels. sendFollowData, the detection threads,
                    // saveMergePicture, drawline and onPause send this to end any movement.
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
                    // Closes and drops the VideoRecord. It is posted when the save thread has
                    // written the last buffered frame, when the encoder reports success, and on
                    // recording errors.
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
                    // Reconnect loop. While the control client is not connected it reposts itself
                    // every 1000 ms, removing any queued copy first so that a single loop runs.
                    // Once connected it reruns initComm after 100 ms.
                    if (mApplication.connectedWifi) {
                        wifi_scan();
                        if (!ClientManager.getClient().isConnected()) {
                            Dbug.i("123456", "RE-MSG_NET_RECONNECT");
                            Message message = new Message();
                            message.what = 241;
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
                // Ends screen projection on the device when isProjection is set, then clears the
                // flag.
                case 2562:
                    if (isProjection) {
                        ClientManager.getClient().tryToScreenShotTask(false, 0, 0, 0, sendResponse);
                        isProjection = false;
                        if (!isPlaying()) {
                        }
                    }
                    break;
                // Asks the device to save its cyclic video, only while recordStatus is 1.
                case 2564:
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
    /**
     * Set by requstFlip so the next FLIGHT_FLIP notification is answered with exchangeRev; cleared
     * when that answer is handled.
     */
    private boolean clickButton = false;
    /*云台手势控制变量*/
    // 手掌识别
    private boolean mDetectionHand = false; //使用手势控制云台
    /**
     * Loop flags of the detection threads. Clearing one lets its loop finish the current round and
     * exit, after which the thread clears the overlay.
     */
    private boolean mDetectionFace = false;// 人脸识别
    /**
     * True until the decoder has been given a starting frame. startDetectionFace and
     * startDetectionHand set it again, so decoding restarts from the next such frame.
     */
    private boolean bFirstFrame_video = true;
    /**
     * Set when a new decoded frame is in out_yuv420 and cleared by the detection thread that took
     * it. Rounds on non-JPEG streams run only while it is set.
     */
    private boolean mRefreshData = false;
    /*H264*/
    int[] m_handleVideoCodec = new int[1];
    /**
     * Out-parameters of the native decoder. One-element arrays let WFVC_Decode return the output
     * size, width and height.
     */
    int[] out_yuv420Size = new int[1];
    int[] out_width = new int[1];
    int[] out_heigh = new int[1];
    /**
     * Latest decoded frame in NV21 form, shared between the decoder and the detection threads
     * under the HDManualCtrlActivity.class lock. temp_yuv420 is the detection thread's copy, so
     * analysis can run while the decoder writes the next frame here.
     */
    byte[] out_yuv420 = new byte[1382400];
    byte[] temp_yuv420 = new byte[1382400];
    /**
     * Each touch listener returns true to take the whole gesture, so the later MOVE and UP events
     * reach the same handler.
     */
    View.OnTouchListener onRectTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            rectTouch(v, event);
            return true;
        }
    };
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
    View.OnTouchListener viewTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            viewTouch(v, event);
            return true;
        }
    };
    /**
     * Touch-down position of the current one-finger gesture, the origin for pan deltas and for the
     * flick direction.
     */
    private float downX = 0.0f, downY = 0.0f;
    private boolean resetRotaton = false;
    private boolean isCanTouch = false;

    /**
     * Fingers down on the video view: 1 pans or rotates, 2 pinches.
     */
    private int point_num = 0;   //当前屏幕上手指的个数
    /**
     * pivotX/pivotY hold the pan offset at the start of a gesture. setSelfPivot adds the drag
     * delta to them and stores the result in pivotoldX/pivotoldY, which ACTION_UP copies back so
     * the next drag continues from there.
     */
    private float pivotX = 0.0f;
    private float pivotY = 0.0f;
    /**
     * The same offset shifts captured photos, passed negated to adjustBitmapSizeByC. onVideo
     * passes two thirds of it to setRS.
     */
    private float pivotoldX = 0.0f;
    private float pivotoldY = 0.0f;
    /**
     * color is the tag of the last detected rectangle. colorG becomes "G" once a rectangle tagged
     * "G" arrives; after that, other tags re-centre the channels instead of being drawn. setMode,
     * chooseMode and message 24 reset it to "R".
     */
    private String color = "";
    private String colorG = "R";
    /**
     * Two threads; startDetectionFace submits its loop here. onDestroy shuts the pool down and
     * waits up to 500 ms before forcing it.
     */
    private ExecutorService faceBodyThreadExecutor = Executors.newFixedThreadPool(2);
    private String lastData = "";
    /**
     * Filled by the detection threads each round and read by the same thread. The face loop gives
     * the UI thread a copy instead of this list.
     */
    private List<GestureInfo> mGestureInfos = new ArrayList<GestureInfo>();
    private List<Rect> mRects = new ArrayList<Rect>();
    private Rect mRect = new Rect();
    private Rect palmRect = new Rect(0, 0, 0, 0);
    /**
     * False during the gesture countdown so repeated gestures do not start another one.
     * time_finish and time_finish_video set it back to true.
     */
    private boolean candete = true;
    /**
     * LinkedBlockingQueue does its own locking, so threads can offer and take byte arrays here
     * without extra synchronization. take() blocks while the queue is empty.
     * Bounded at 25 entries. Writers use add(), which throws when the queue is full, so every
     * producer must keep it under that size.
     */
    private final LinkedBlockingQueue<byte[]> mH264List = new LinkedBlockingQueue<>(25);
    /**
     * Loop flag of the software decode thread. startDecode starts a new thread only while it is
     * false.
     */
    private boolean decodecRunning = false;// 解码
    /**
     * Set when a gesture countdown starts. The hand loop then sleeps 4 s once and clears it, so
     * the gesture that triggered the countdown is not counted again.
     */
    private boolean isTaking = false;
    private float stopParam = 0.0f;
    /*跟随变量*/
    private int screenMianji = 1497600;
    /**
     * firstChoose makes sendFollowData record the first target centre. Until that centre has moved
     * 80 px, firstFollow keeps the follow channels untouched.
     */
    private boolean firstChoose = true;
    private boolean firstFollow;

    /**
     * Horizontal centre of the first target seen after a reset of firstChoose.
     */
    private int firstCenterW;
    boolean first_init;
    /**
     * Registered with ClientManager in onResume and removed in onPause and onDestroy.
     */
    private final OnNotifyListener onNotifyListener;
    /**
     * Set when an open-stream command was sent successfully and cleared when the device's open
     * notification arrives.
     */
    private boolean isSentOpenRtsCmd;

    /**
     * Bounded to 500 frames for the recorder threads. Producers use add(), which throws
     * IllegalStateException on a full queue. The producers are onVideo, mIActionListener and the
     * encoder callback; runnable_save_video and runnable_scale_video drain it.
     */
    private final LinkedBlockingQueue<byte[]> mBufList;

    /**
     * Loop flag of runnable_save_video. saveVideo starts a new save thread only while it is false.
     */
    boolean Recording;
    /**
     * openRTS sets it to false, which keeps the zoom thread off and sends raw frames straight to
     * mBufList.
     */
    private boolean isNeedZoomImg;
    /**
     * From the "saveparam" preference. Trims are written to preferences only while it is true, and
     * setTrim restores them only then.
     */
    private boolean issave;// 是否保存飞控参数

    /**
     * Created only in the software decode path. onDestroy uses its being non-null to tear down the
     * native codec as well.
     */
    private WF_NetAPI mWf_netAPI;

    private WaitingDialog waitingDialog;


    /**
     * From the "online" intent extra, later from wifi_scan. Most buttons do nothing while it is
     * false.
     */
    private boolean online;//表示已经连接

    /**
     * Time of the encoder's last onRate call; frameTimeT is the lag carried over between calls.
     */
    private long frameTime;
    /**
     * Previous and current touch-down times. A gap under 300 ms counts as a double tap.
     */
    private long mLastTime;

    /**
     * Offset from the touch point to the floating stick's top-left corner, set on ACTION_DOWN so
     * that onTouchHide gets positions relative to the stick.
     */
    private float yLeftEvent;
    private float yRightEvent;
    private float xLeftEvent;
    private float xRightEvent;

    // 传统摇杆布局（左手/右手）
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
    // 传统摇杆按键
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
    /**
     * From the "right" preference. It swaps which stick drives channels 1 and 2 and which drives
     * channels 3 and 4, and swaps the first two trims.
     */
    private boolean rightmode;// 是否是右手模式
    /**
     * True in flight mode. It is false while face or body detection drives the channels ("master"
     * mode), which setMode toggles after confirmation in the help dialog.
     */
    private boolean flyMode;
    /**
     * True after takeoff, false after land.
     */
    boolean canLand;
    boolean firstRotate;

    /**
     * Flip state read from the "fsd" parameter of a FLIGHT_FLIP notification. exchangeRev sends
     * "1" when it is 0 and "0" otherwise.
     */
    private int revstate;

    @Bind(R.id.gesture_thum)
    ImageView gesture_thum;

    /**
     * Stream errors seen in UDP mode. Reopen attempts stop after four; resume, net_connect,
     * openrts, openFix and camera switches reset it.
     */
    private int timeR;
    /**
     * Set when the device reports net mode 1. The stream is then created when the open
     * notification arrives, and stream errors queue reopen attempts.
     */
    private boolean udpMode;
    /**
     * 921600 is 1280 × 720, the luma size of a 1280×720 frame. pU and pV hold a quarter of that
     * each (230400 bytes) for yuv420_nv21.
     */
    int w_h;
    byte[] pY;
    byte[] pU;
    byte[] pV;
    private long frameTimeT;
    /**
     * Angle and zoom of the flick spin run by xuanRunnable.
     */
    private int degreeSelf;
    private float scaleSelf;
    /**
     * Attempts counted against the head of the download queue; after the third the head of
     * selectedList is dropped.
     */
    private int retryNum;
    /**
     * Operation code put in each MediaTaskInfo. download sets 163, and a success while it is 164
     * calls updateDeleteUI.
     */
    private int fileOp;
    private long mCurTime;
    private boolean isLoading;
    /**
     * Set when a snapshot render reports failure. The next message 28 then clears it instead of
     * merging the song.
     */
    private boolean aWait = false;
    /**
     * Milliseconds per frame at the device rate: 30 fps gives 1000 / 30 = 33 by integer division.
     * onRate compares frame gaps with it.
     */
    private int frameRateTime;
    /**
     * downTIme counts progress ticks up to totalTimeD (10); each tick waits downloadSpeed ms.
     */
    int downTIme;
    int totalTimeD;
    private String msgContent;
    /**
     * Stick layout from the "operateMode" preference, default 2. 0 is classic buttons with the top
     * stick, 1 the top stick with the manual view and motion control, 2 the manual view alone, 3
     * floating sticks placed where the finger lands.
     */
    private int operationgMode;// 操作模式
    /**
     * Interval between progress ticks: 750 ms while downloading, cut to 200 ms once the photo has
     * been saved so the bar runs out sooner. Example: ten ticks at 750 ms take 7.5 s.
     */
    private int downloadSpeed;
    private String downloadDir;
    /**
     * Photos whose downloaded copies download() lists when the target file already exists.
     */
    private List<FileInfo> photoInfoList = new ArrayList<>();
    /**
     * Handler on the sendThread looper that runs holdRunnable, created in onResume.
     */
    private Handler holdHandler;
        Runnable downloadRunnable;

    private List<FileInfo> dataList;
    /**
     * MediaTask worker that runs downloads and reports to mHandler (message 83). onResume and
     * handlerTaskList recreate it if it is missing or interrupted, and onPause stops and quits it.
     */
    private MediaTask photoTask;
    private boolean nohead;
    private IMediaController iMediaController;
    /**
     * Accumulated pan from tranRudder, clamped to the screen; showPtz resets it to 0.
     */
    private float rudderLessX;
    private float rudderLessY;
    private Runnable recTimeThread;
    Runnable recFlagThread;
    /**
     * Set in onPause. init and stream-error handling do nothing while it is true.
     */
    private boolean isOnPause;
    /**
     * VR mode: the second view is shown and both views render at aspect ratio 0.
     */
    private boolean isVr;
    private boolean followFaceMode;// true--启动人体跟随
    private boolean palmVideo;// true-显示手掌识别视频
    private boolean followPalm;// 手势跟随模式
    private boolean isVga;
    private boolean isRev;
    private boolean menuShow;// 菜单栏显示
    /**
     * From the "flight" preference, default true. showMode branches on it, and it is the start
     * value of flyMode.
     */
    private boolean flightMode;// true-定点
    private boolean isFrontCamera;
    private boolean isFix;
    /**
     * True while the on-screen sticks are shown. rokerOn/rokerOff and showFlyMode/hideFlyMode keep
     * it in step with the layout.
     */
    private boolean isRoker;// 是否是摇杆
    private boolean isRecording;
    /**
     * speed counts presses through 0, 1 and 2 and is set to -1 after 2, so the next press gives 0.
     * isSpeed holds the gear last passed to setSpeed.
     */
    private int speed;
    private int isSpeed;
    /**
     * Callbacks for the four trim controls, built in the constructor and attached in setTrim.
     */
    private MicroTrimView.ICallBack trim1CB;
    private MicroTrimView.ICallBack trim2CB;
    private MicroTrimView.ICallBack trim3CB;
    private MicroTrimView.ICallBack trim4CB;
    /**
     * While false, the next net_lost, net_connect or status call only sets it to true. The
     * constructor starts it at true.
     */
    private boolean isStarted;
    private boolean connectedS;
    /**
     * Set by net_lost.
     */
    private boolean lost_net;
    String KEY_SERVICE_CMD;
    private boolean booleanConnect;
    // 长按发送指令
    private  boolean longPress;
        /**
         * A Java byte is signed. A channel value above 127 reads back negative, so mask it with
         * 0xFF to get 0 to 255; for example, 200 is stored as -56.
         * Byte pair set by speed() for each gear.
         */
        private byte channel1;
        /**
         * See speed(): channel1 is the value pushed for right/forward and channel2 for left/back.
         * Gear 1 gives 0xc0 and 0x40, i.e. 192 and 64 unsigned, 64 either side of the centre 128;
         * gear 0 gives 165 and 85, and gear 2 gives 255 and 0.
         */
        private byte channel2;
    /**
     * Loop flag for the classic-button repeat threads. hideFlyMode, onPause and onDestroy clear
     * it, which ends every such thread.
     */
    private boolean classicalSend;
    /**
     * Download queue. The head entry is the task in progress; it is removed on success or after
     * the third failed attempt.
     */
    private List<FileInfo> selectedList;
        /**
         * Stays on while panorama capture is armed.
         */
        private boolean isPanorama;
    /**
     * Asks onVideo to capture the next qualifying frame. Message 35 sets it every second, and the
     * capture clears it.
     */
    private boolean isPanoramaA;
    /**
     * Frames given to the stitcher so far. The eighth starts the merge, and the counter returns to
     * 0 afterwards.
     */
    int panoN;
    private boolean isRotate;
    private boolean isFilter;
    private boolean isHided;
    private boolean isMVMode;
    private boolean isShowPtz;
    private boolean isFGpsVisiable;
    /**
     * Must be true for a PHOTO_CTRL notification to start a download. Message 2561 sets it.
     */
    boolean takePho;
        /**
         * Receives packets from the GPS UDP client; onGpsResult reads the bytes listed there.
         */
        private IGpsListener iGpsListener;

    private boolean Recording1;
    /**
     * Last frame passed to savePicture.
     */
    private byte[] aData;
    /**
     * H.264 encoder created by initRecord for the render and JPEG recording paths. Its frames go
     * to mBufList, and its MATQueue takes the input Mats.
     */
    private AvcEncoder avcCodec;
    /**
     * Thumbnail shown in gesture_thum. Saving threads write it, and thumRunnable on the main
     * thread recycles it.
     */
    private Bitmap bmp;
    /**
     * Target box width for body following. Example: a 1920 px screen without wide angle gives
     * 1920/3 − 1920/16 = 640 − 120 = 520 px.
     */
    private float cBodyWidth;
    /**
     * Target box width for palm following: a tenth of the width, less 50 in wide-angle mode.
     * Example: 192 px on a 1920 px screen.
     */
    private float cPalmWidth;
    /**
     * GPS UDP client, created by startGpsUdp when first needed and released in closeGpsUdp.
     */
    private UDPClientGPS clientGPS;
    private DisplayMetrics dm;
    /**
     * Finger distance from the screen centre at touch-down. In rotate mode the change from it
     * becomes the zoom.
     */
    private double down2CenterDistance;    //摇杆旋转单指按下时，手指离摇杆中心的距离
    private MyProgressBar download_progress;
    private boolean drawline;
    private SharedPreferences.Editor editor;
    /**
     * Set while the motion control is on; only then do sensor messages move channels 1 and 2.
     */
    private boolean grayFlag;
    /**
     * Main-thread handlers for the blinking record mark and the seconds counter, created in
     * onResume.
     */
    private Handler hRecFlag;
    private Handler hRecTime;
    /**
     * Follows the projection status broadcast; message 2562 ends projection while it is set.
     */
    private boolean isProjection;
    /**
     * MediaCodec decoder used when MainApplication.useMediacodec is set. Its decoded frames arrive
     * in the onFrame callback set in startDecode.
     */
    private AvcDecoder mAvcDecoder;
    /**
     * Latest decoded JPEG frame, which the detection threads read when the stream is JPEG.
     */
    private Bitmap mBitmap;
    /**
     * Timer for song-limited recordings, created on first use by startTimer and dropped by
     * cancelTimer.
     */
    private Countdown mCountdown;
    private ZHThinkjoyGesture mGesture;
    /**
     * mMat holds the RGBA frame from a JPEG bitmap; mMatGray is the single-channel frame given to
     * the detector. Both are rebuilt once the stream size is known.
     */
    private Mat mMat;
    private Mat mMatGray;
    private Paint mPaint2;
    /*数据流对象*/
    private RealtimeStream mRealtimeStream;        //实时流对象
    /**
     * Recorder for the device's own frames. startRecordJL creates it; message 25 or its onError
     * clears it.
     */
    private VideoRecord mRecordVideo;
    int mStep;
    private Handler mUIHandler;
    /**
     * Frame grabber for photos and panorama frames. initVideoC creates it; closeRTS, onPause and
     * onDestroy destroy it.
     */
    private VideoCapture mVideoCapture;
    private Handler mWorkHandler;
    /**
     * Finger distance from the screen centre during a rotate-mode drag.
     */
    private double move2CenterDistance;      //摇杆旋转单指移动时，手指离摇杆中心的距离
    private SeekBar musicProgress;
    private String news;
    private CyvoRo cyvoRo;
    /**
     * Main-thread handler that chooseMode uses to reset colorG after 500 ms.
     */
    private Handler rcHandler;
    String recordDir;
    /**
     * Device recording state from VIDEO_CTRL and VIDEO_FINISH notifications: 1 recording, 2
     * stopped. Message 2560 sends a record command only for these two values.
     */
    private int recordStatus;
    /**
     * Flick speed in pixels per millisecond, measured on ACTION_UP.
     */
    private double rotationSpeed;
    /**
     * Handler on the sendThread looper that runs rcRunnable.
     */
    private Handler sendHandler;
    /**
     * Background thread named "workThread". Its looper carries workHandler, sendHandler and
     * holdHandler, and onDestroy quits it.
     */
    private HandlerThread sendThread;
    private TextView tvFPS;
    /**
     * Finger spacing when the second finger came down, the base for pinch zoom.
     */
    private double twoPointDistance;           //当前两根手指间的距离
    /**
     * Handler for handlerCallback on the sendThread looper. onDestroy sets it to null, and several
     * callers check for that.
     */
    private Handler workHandler;
    private boolean to1080P = false;//false 720p,true 1080p
    // Command results are received but not acted upon
    /**
     * Shared callback that ignores its result. Elsewhere in this class a result of 1 means the
     * command was sent.
     * 飞控命令发送结果回调
     */
    private SendResponse sendResponse = new SendResponse() {
        @Override
        public void onResponse(Integer integer) {
            if (integer.intValue() != 1) {}
        }
    };
    /**
     * 返回图片的保存路径
     */
    private String savePathOfmpeg = "";
    /**
     * savePathOfmpeg holds the last local capture from the stream or the rendered view. When a
     * full photo downloaded from the device has been saved, message 83 deletes the files at both
     * paths and clears them.
     */
    private String savePathOfMedia = "";
    /**
     * Length of a song-limited recording in ms: the song's duration, less 15 s when the song runs
     * over 100 s. Example: 180000 gives 165000.
     */
    public int MAX_VID_DURATION = 0;//视频最长录制毫秒
    /**
     * Built in the constructor; registerBroadcast registers it and onPause unregisters it.
     */
    private final BroadcastReceiver mReceiver;
    /**
     * Set by switchCamera so that the device's close-stream confirmation reopens the stream.
     * Errors clear it.
     */
    private boolean isAdjustResolution;
    private final int MSG_NET_RECONNECT;
    /**
     * Cleared by closeRTS.
     */
    boolean rtsSuccess;
    /**
     * Main-thread handler. The constructor runs on the main thread, so new Handler(callback) binds
     * to that looper.
     */
    private final Handler mHandler;
    // “定格”
    private boolean chooseFix;
    /**
     * i is also the loop counter of yuv420_nv21. closeRTS and onPause reset both fields.
     */
    private int i;
    private int j;
    /**
     * Port pairs passed to RealtimeStream.configure for video and audio.
     */
    int[] vPort;
    int[] aPort;
    boolean b_createSeocket;
    /**
     * Mark of the last recorded video frame, passed with each write in runnable_save_video.
     */
    int type_video;
    /**
     * Body of the save thread that writes mBufList into VideoRecord.
     */
    private Runnable runnable_save_video;
    private Runnable runnable_scale_video;
    /**
     * Receives frames from the zoom thread and queues them for the recorder while one exists.
     */
    private IActionListener<StreamInfo> mIActionListener;
    /**
     * True until the first JPEG frame has been decoded; that frame sizes the mats and screen
     * ratios.
     */
    private boolean mFirst;
    private long lastFrame;
    /**
     * Stream listener registered in createStream. onPause unregisters it before releasing the
     * stream.
     */
    private OnRealTimeListener realtimePlayerListener;

    /**
     * Builds the listeners, receiver and runnables, all of which refer to the activity's fields.
     * The final fields mReceiver, MSG_NET_RECONNECT and mHandler get their only value here.
     */
    public HDManualCtrlActivity() {
        firstFollow = true;
        firstCenterW = 0;
        first_init = true;
        // Handles notifications from the device. An error updates recording state and a few
        // topics. Otherwise, topics about photos, video and stream closing are handled and return;
        // only the three stream-open topics reach the code after the switch.
        onNotifyListener = new OnNotifyListener() {
            @Override
            public void onNotify(NotifyInfo data) {
                String topic = data.getTopic();
                // Keep-alive messages and messages without a topic are ignored.
                if (TextUtils.isEmpty(topic) || topic.equals("CTP_KEEP_ALIVE")) {
                    return;
                }
                if (data.getErrorType() != 0) {
                    Dbug.e("HDManualCtrlActivityTAG", "NotifyInfo:" + data + ", error:"
                            + Code.getCodeDescription(data.getErrorType()));
                    // A failed command while recordStatus is 0 marks the device as not recording.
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
                    // Reply to requstFlip: the current flip value "fsd" is stored and exchangeRev
                    // asks for the opposite.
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
                    // Port 2224 means the front stream. OPEN_PULL_RT_STREAM changes it to 2225 and
                    // falls through, so isFrontCamera below is false for that topic.
                    int port = 2224;
                    switch (topic) {
                        case "PULL_APP_PHOTO":
                            takePhoto(takephoto);
                            return;
                        case "PULL_APP_VIDEO":
                            takeVideo(takevideo);
                            return;
                        case "OPEN_PULL_RT_STREAM":
                            port = 2225;
                            Dbug.i("123456", "onNotify-OPEN_REAR_RTS: ");
                        case "OPEN_FIX_RT_STREAM":
                            Dbug.i("123456", "onNotify-OPEN_FIX_RT_STREAM: ");
                            break;
                        case "OPEN_RT_STREAM":
                            break;
                        // With no break, CLOSE_FIX_RT_STREAM sets hasFix and goes on into the two
                        // close cases below, and CLOSE_PULL_RT_STREAM also goes on into
                        // CLOSE_RT_STREAM.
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
                                // Second half of a camera switch: switchCamera set
                                // isAdjustResolution and closed the stream, and a confirmed close
                                // reopens it here.
                                if (closeSuccess && isAdjustResolution) {
                                    isAdjustResolution = false;
                                    Dbug.e("HDManualCtrlActivityTAG", "openrts====");
                                    openRTS(2);
                                }
                            }
                            return;
                        // Device recording state: "1" means recording. Message 2560 reads
                        // recordStatus to choose between start and stop.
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
                        // A device photo is ready. Unless two are still being processed, its file
                        // info is parsed from the "desc" JSON, a download is queued and a ten-tick
                        // progress bar starts.
                        case "PHOTO_CTRL":
                            if (data.getParams() != null) {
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
                                    totalTimeD = 10;
                                    showDownload();
                                    Dbug.i("123456", "PHOTO_CTRL: " + fileInfo.toString());
                                }
                            }
                            return;
                        // Only logs the URL of a file that matches the current camera.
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
                        // After 100 ms on the worker thread, a playing rear stream on a device
                        // without a rear view is closed and reopened 250 ms later.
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
                    // Warns when the open notification arrives without a pending open command.
                    if (!isSentOpenRtsCmd) {
                        Dbug.w("123456", "Please don't do it again.");
                    }
                    isSentOpenRtsCmd = false;
                    Dbug.i("HDManualCtrlActivityTAG", "Open result:" + data);
                    // The open reply sets the stream size, screen ratios and detection mat before
                    // the players start.
                    if (data.getParams() != null) {
                        viewInit();
                        if (mLoadingView != null) {
                        }
                        int format = -1;
                        int height = 0;
                        int width = height;
                        // Port 2224 (front) picks the front frame and sample rates below.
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
                        // Screen pixels per stream pixel. Example: a 1920×1080 screen and a
                        // 1280×720 stream give 1.5 each way, so a detector box at x = 100 is drawn
                        // at x = 150.
                        mWidthRatio = MainApplication.screenWidth / (dataWidth + 0.0f);
                        mHeightRatio = MainApplication.screenHeight / (dataHeight + 0.0f);
                        mMatGray = new Mat(dataHeight, dataWidth, CvType.CV_8UC1);
                        if (!TextUtils.isEmpty(rtsFormat) && TextUtils.isDigitsOnly(rtsFormat)) {
                            format = Integer.valueOf(rtsFormat);
                        }
                        // In UDP mode (1) the stream is created here on the chosen port. In other
                        // modes a stream created earlier by openRTS is reused.
                        int mode = mApplication.getDeviceDesc().getNetMode();
                        if (mode != 1 && mRealtimeStream != null) {
                            Dbug.i("123456", "createStream111: ");
                        } else {
                            if (mode == 1) {
                                udpMode = true;
                            }
                            createStream(1, port);
                            Dbug.i("123456", "createStream000: ");
                        }
                        // Format 0 also needs the size passed to the stream.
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
                        // Both players read from loopback addresses: the main view from port 6789
                        // and the VR view from port 6880.
                        initPlayer1("tcp://127.0.0.1:6789");
                        initPlayer("tcp://127.0.0.1:6880");
                        checkCameraType();
                    }
                }
            }
        };
        // Handles broadcasts from the service, the device library and this activity. gesture_take
        // and gesture_takevideo come from the hand thread and start a 3050 ms countdown with 1000
        // ms ticks on tv_time. time_finish and time_finish_video then take the photo or toggle
        // video and re-enable gestures.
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
                        if (isOpen != isProjection) {
                            isProjection = isOpen;
                        }
                        break;
                    // Emergency recording on the device: state 1 closes the stream, while state 3
                    // or any error code reopens it after 300 ms.
                    case "com.jieli.dv.running2_emergency_video_state":
                    {
                        int emgVideoState = intent.getIntExtra("video_state", -1);
                        int errorCode = intent.getIntExtra("error_code", -1);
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
                        // The 800 ms debounce keeps one gesture from starting two countdowns.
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
                    // Lost network. With a heartbeat, the reconnect loop (241) starts after 1500
                    // ms; without one, the socket is closed and the loop cancelled. net_lost()
                    // then closes the stream.
                    case "net_lost":
                        i_wifi_code = 5;
                        boolean startHeartBeat = intent.getBooleanExtra("Heartbeat", false);
                        connectedS = false;
                        Dbug.i("123456", "net_lost:" + startHeartBeat);
                        if (!isStarted) {
                            Dbug.i("123456", "net_lost-isStarted:" + isStarted);
                            isStarted = true;
                            break;
                        }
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
                        // A connection restored after a loss (code not 0 or 2) starts the
                        // reconnect loop at once.
                        if (isStarted) {
                            if (i_wifi_code != 0 && i_wifi_code != 2) {
                                message.what = 241;
                                workHandler.sendMessage(message);
                                i_wifi_code = -1;
                            }
                        } else {
                            isStarted = true;
                        }
                        break;
                    // The service asks for the stream. Message 26 is queued at 200 ms and 600 ms,
                    // and 14 at 400 ms. When the first 26 runs it removes the queued 14, and
                    // openRTS returns early while a stream is already receiving.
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
        // Main-thread messages: 14 close stream, 17/18 hide/show the waiting text, 24 restore the
        // face model and overlay, 26 open stream, 27 fix-button visibility, 28 song merge, 30
        // restart a stalled player, 35 panorama tick, 83 download result, 2560 video, 2561 photo.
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
                    // Sent 1200–1500 ms after master mode starts. colorG goes back to "R" and the
                    // model is set again, so the first target must be chosen afresh.
                    case 24:
                        colorG = "R";
                        initOpencvMode(dete_model);
                        if (online) {
                            mRectView.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Removing a queued close first keeps a pending 14 from closing the stream
                    // that this open starts.
                    case 26:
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
                        if (!aWait) {
                            mergeLocationVideo(song);
                        } else {
                            aWait = false;
                        }
                        break;
                    case 30:
                        if (!isPlaying()) {
                            closeRTS(13);
                            releasePlayer();
                            openRTS(13);
                        }
                        break;
                    // Panorama tick: centres channel 4, asks for a frame capture and repeats every
                    // second. onVideo sets channel 4 to 255 after capturing, so the sent packets
                    // alternate between those two values.
                    case 35:
                        protocol1.setChannel4((byte) -128);
                        isPanoramaA = true;
                        mHandler.removeMessages(35);
                        mHandler.sendEmptyMessageDelayed(35, 1000);
                        break;
                    // Result from photoTask; arg1 1 carries the downloaded file path in obj. A new
                    // thread applies the preview's pan, angle and zoom to the photo, saves it at
                    // quality 88, and deletes the temporary file and the earlier stream capture.
                    case 83:
                        switch (msg.arg1) {
                            case 1:
                                final String downloadPath = (String) msg.obj;
                                VideoCapture.downloadSuccess = true;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        synchronized (HDManualCtrlActivity.this) {
                                            spotNumber++;
                                        }
                                        String fileName = AppUtils.getLocalPhotoName("dl");
                                        String outPath = AppUtils.getCameraPath() + File.separator + fileName;
                                        Bitmap downloadBitmap = BitmapFactory.decodeFile(downloadPath);
                                        Bitmap dscDataBmp;
                                        float rVideoScale ;
                                        rVideoScale = videoScale;
                                        // Front camera photos get pictureWidth × pictureHeight,
                                        // rear ones 1280×720.
                                        if (isFrontCamera) {
                                            dscDataBmp = BitmapUtil.adjustBitmapSizeByC(downloadBitmap,
                                                    pictureWidth,
                                                    pictureHeight, -pivotoldX,
                                                    -pivotoldY, (int) videoAngle, rVideoScale, null, false);
                                        } else {
                                            dscDataBmp = BitmapUtil.adjustBitmapSizeByC(downloadBitmap, 1280,
                                                    720, -pivotoldX, -pivotoldY, (int) videoAngle, rVideoScale, null, false);
                                        }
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
                                        synchronized (HDManualCtrlActivity.this) {
                                            spotNumber--;
                                        }
                                        // Speeds up the remaining progress ticks now that the
                                        // photo is saved.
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
                    // Toggles both recordings. Device side, only when its SD card is present:
                    // status 2 sets record and falls through, so the command asks to start; status
                    // 1 sends stop; other statuses send nothing. Local recording then follows
                    // isRecordPrepared while the stream is playing.
                    case 2560:
                        boolean record = false;
                        if (MainApplication.getApplication().isSdcardExist()) {
                            switch (recordStatus) {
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
                    // Asks the device for a full photo and, through isCapturePrepared, also saves
                    // the next received frame locally.
                    case 2561:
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
        vPort = new int[]{6666, 6668};
        aPort = new int[]{1234, 1236};
        b_createSeocket = false;
        mBufList = new LinkedBlockingQueue<>(500);
        type_video = -1;
        Recording = false;
        isNeedZoomImg = false;
        // Runs on its own thread while Recording is set. During recording it writes frames in
        // batches of 30 and sleeps 450 ms whenever fewer than 30 wait. Once isRecordPrepared is
        // false it writes what is left, ends the loop and posts 25 to close the file. Example: at
        // 30 fps about 13 frames gather per sleep.
        runnable_save_video = new Runnable() {
            @Override
            public void run() {
                Recording = true;
                while (Recording) {
                    if(!isRecordPrepared){
                        while (!mBufList.isEmpty()) {
                            // A recorder dropped meanwhile, for example by its onError, stops the
                            // drain and discards the remaining frames.
                            if (mRecordVideo == null) {
                                Recording = false;
                                mBufList.clear();
                                break;
                            }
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
        // JPEG recording. Each queued JPEG is decoded, scaled to videoWidth × videoHeight, turned
        // into a Mat and queued for the encoder. The loop keeps polling while recording, then
        // drains what is left and exits.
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
                            Bitmap psrc = BitmapUtil.adjustPhotoRotationByC(BitmapFactory.decodeByteArray(src, 0, src.length, bitmapOptions),
                                    videoWidth, videoHeight, 0, 0, -1, -1, 0, 1.0f, mPaint2, false);
                            Utils.bitmapToMat(psrc, mat);
                            avcCodec.MATQueue.add(mat);
                            psrc.recycle();
                            System.gc();
                        }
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
        // Frames back from the zoom thread go into mBufList while a VideoRecord exists.
        mIActionListener = new IActionListener<StreamInfo>() {
            @Override
            public void onSuccess(StreamInfo plen) {
                if (plen == null) {
                    return;
                }
                if (null != mRecordVideo) {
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
        // Receives every video frame and audio packet of the live stream, along with its state
        // changes and errors.
        realtimePlayerListener = new OnRealTimeListener() {

            @Override
            public void onVideo(int mark,int channel, byte data[], long sequence, long timestamp) {
                // Panorama capture takes a frame only while isPanoramaA is set and the frame is a
                // JPEG or checkFrameType returns 41377, the value the decode path also waits for.
                // The capture runs on a new thread with its own copy of data.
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
                // Mirrors the view's transform into the render: in rotate mode the angle and zoom,
                // otherwise the zoom and two thirds of the pan. Example: pivotoldX 90 gives a
                // shift of −60.
                if(isRotate) {
                    mStreamView1.setRS(videoAngle,videoScale,0,0);
                } else {
                    mStreamView1.setRS(0,videoScale,-pivotoldX*2/3,-pivotoldY*2/3);
                }

                Dbug.i("12345", "onVideo: " + data.length);
                // The first JPEG frame fixes the mats and screen ratios from the picture's real
                // size.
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
                // Feeds the detectors. JPEG frames are decoded into mBitmap. For H.264, a 41377
                // frame empties the software queue and, with MediaCodec, starts the codec the
                // first time or replaces its pending frames later. Other frames go to MediaCodec
                // only after it has started, and the software path queues every frame in
                // mH264List.
                if ((mDetectionHand || mDetectionFace)) {
                    if (MainApplication.getApplication().getJPEG()) {
                        mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, mOptions);
                    } else {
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
                            // Emptying the queue once it holds more than 20 keeps add() below the
                            // bound of 25.
                            if(mH264List.size()>20)
                            {
                                mH264List.clear();
                            }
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
                // Raw recording: frames go to mBufList, or through the zoom thread, only while
                // recordSrcData is set. type_video keeps the frame's mark for the writer.
                if (isRecordPrepared) {
                    type_video = mark;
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
                // One-shot capture. JPEG frames are saved directly; H.264 frames go to
                // VideoCapture except while the fix stream is open.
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

            // Audio goes straight to the recorder while recording.
            @Override
            public void onAudio(int mark,int channel, byte[] data, long sequence, long timestamp) {
                if (mRecordVideo != null && isRecordPrepared) {
                    if (mRecordVideo.write(mark, data)) {
                    } else {
                        Dbug.e("HDManualCtrlActivityTAG", "Write audio failed");
                    }
                }
            }

            // A state of 5 from the stream ends local recording.
            @Override
            public void onStateChanged(int state) {
                Dbug.e("HDManualCtrlActivityTAG", "onStateChanged:state=" + state);
                if (state == 5) {
                    stopLocalRecording();
                }
            }

            // While not paused, an error with code 0 shows a toast. In UDP mode the first four
            // errors each queue a reopen 100 ms later; later errors are only counted until
            // something resets timeR.
            @Override
            public void onError(int code, String message) {
                if (!isOnPause) {
                    if (code==0){
                        ToastUtils.show("Player has a error, message : " + message);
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
            }
        };
        // Plane buffers for a 1280×720 frame, used by yuv420_nv21.
        w_h = 921600;
        pY = new byte[w_h];
        pU = new byte[w_h / 4];
        pV = new byte[w_h / 4];
        frameRateTime = 40;
        downTIme = 0;
        totalTimeD = 10;
        downloadSpeed = 750;
        // Progress ticker: advances the bar every downloadSpeed ms until totalTimeD ticks have
        // passed, then hides it, shows the saved toast and clears the thumbnail.
        downloadRunnable = new Runnable() {
            @Override
            public void run() {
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
        // Controller for both players. Only setEnabled does anything: once playback is ready it
        // hides the loading view and, 100 ms later, sets the aspect ratios and VR-view visibility.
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
        // Counts seconds on hRecTime while recording without a song.
        recTimeThread = new Runnable() {
            @Override
            public void run() {
                String time = Common.intToTime(secondCount++);
                tvRecTime.setText(time);
                hRecTime.postDelayed(recTimeThread, 1000);
            }
        };
        // Blinks the record mark every 300 ms.
        recFlagThread = new Runnable() {
            @Override
            public void run() {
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
        // In right-hand mode the first two trims swap: trim1 sets trim 2 and is stored as "trim2",
        // and trim2CB below does the opposite.
        trim1CB = new MicroTrimView.ICallBack() {
            @Override
            public void onClickButton(int pos) {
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
        // trim3 and trim4 both set trim 4 and store it under "trim4".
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
        // Gear 0 values (0xa5 and 0x55); onCreate replaces them with the gear 1 values.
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
        // Remote button packets. When the first byte is 0x5A, byte 4 decides: 1 photo, 2 start
        // video when not recording, 4 stop video when recording. When it is 0x66, byte 2 decides:
        // 1 photo, 2 toggle video.
        iGpsListener = new IGpsListener() {
            @Override
            public void onGpsResult(byte[] bp) {
                Dbug.i("遥控信号", Protocol1.toHex(bp));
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

    /**
     * Order matters here. getEditor reads the preferences before the layout, ButterKnife.bind
     * comes before anything touches views, and sendThread starts before workHandler is built on
     * its looper. setSpeed(1) together with the gear-1 channel values makes gear 1 the start gear.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        if (Build.VERSION.SDK_INT >= 28) {
        }
        getSupportActionBar().hide();
        getWindow().setAttributes(windowParams);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getEditor();
        setContentView(R.layout.activity_hdmanual_ctrl);
        getWindow().setBackgroundDrawable(null);
        mApplication = (MainApplication) getApplication();
        ButterKnife.bind(this);
        online = getIntent().getBooleanExtra("online", false);
        initView();
        visibleView(true);
        setTrim();
        registerBroadcast();
        mMediaScannerConnection = new MediaScannerConnection(this, null);
        mMediaScannerConnection.connect();
        m_handleVideoCodec[0] = -1;
        // Ratios from the default 1280×720 size, used until a stream reports its own.
        mWidthRatio = MainApplication.screenWidth / (dataWidth + 0.0f);
        mHeightRatio = MainApplication.screenHeight / (dataHeight + 0.0f);
        // Wide-angle mode uses smaller targets. Example on a 1920 px screen: body 640 − 128 = 512
        // px and palm 192 − 50 = 142 px.
        if (MainApplication.isGuangJiao) {
            cBodyWidth = MainApplication.screenWidth / 3.0f - MainApplication.screenWidth / 15.0f;
            cPalmWidth = MainApplication.screenWidth / 10.0f - 50.0f;
        } else {
            cBodyWidth = MainApplication.screenWidth / 3.0f - MainApplication.screenWidth / 16.0f;
            cPalmWidth = MainApplication.screenWidth / 10.0f;
        }
        Dbug.i("123456", "isGuangJiao == " + MainApplication.isGuangJiao);
        pScreenWidth = MainApplication.screenWidth / 2.0f;
        Dbug.i("HDManualCtrlActivityTAG", cBodyWidth + "=" + (float) MainApplication.screenHeight + "--"
                + MainApplication.screenWidth + "=" + cPalmWidth);
        initHeight = MainApplication.screenHeight / 2.0f;
        initFile();
        Toast.makeText(getApplicationContext(), R.string.cali, Toast.LENGTH_SHORT).show();
        sendThread = new HandlerThread("workThread");
        sendThread.start();
        workHandler = new Handler(sendThread.getLooper(), handlerCallback);
        setSpeed(1);
        btn_speed.setImageResource(R.drawable.btn_speed_60);
        channel1 = -64;
        channel2 = 64;
        tranRudderInit();
        // Recording size from VIDEO_SIZE: 2048 gives 2048×1080, 1080 gives 1920×1080, anything
        // else 1280×720.
        if (MainApplication.VIDEO_SIZE == 2048) {
            RenderImageThread.isRev = false;
            videoWidth = 2048;
            videoHeight = 1080;
        } else if (MainApplication.VIDEO_SIZE == 1080) {
            videoWidth = 1920;
            videoHeight = 1080;
        } else {
            videoWidth = 1280;
            videoHeight = 720;
        }
        mMatGray = new Mat(dataHeight, dataWidth, CvType.CV_8UC1);
        // The GPS UDP client starts here only when the screen opened online; otherwise rcRunnable
        // starts it on its first tick.
        if (online) {
            startGpsUdp();
        }
        initDecoder();
    }

    /**
     * Creates the folder that merged and converted videos are written to, under the external
     * storage root plus the settings path.
     */
    private void initFile() {
        File sd = Environment.getExternalStorageDirectory();
        recordDir = sd.getPath() + AppUtils.getSettingPath();
        File file = new File(recordDir);
        if (!file.exists()){
            file.mkdirs();
        }
    }

    /**
     * Switching the detector model also resets firstChoose, so following waits for the new target
     * to move 80 px.
     */
    public void initOpencvMode(int model){

        firstChoose=true;

        openCVJni.SetModel(model);

    }

    /**
     * In master mode a tap tells the detector where to look, converted from screen to stream
     * pixels. Example: (960, 540) with ratios 1.5 becomes (640, 360).
     */
    private boolean rectTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!flyMode){
                    //获取openCV位置
                    openCVJni.SetInixy((int)(event.getX()*1.0/mWidthRatio),(int)(event.getY()*1.0/mHeightRatio));
                }
                break;
        }
        return true;
    }

    /**
     * Gestures on the main video view. One finger pans, or in rotate mode zooms by distance from
     * centre and turns by angle; two fingers pinch-zoom; a double tap within 300 ms resets; a fast
     * vertical flick in rotate mode starts the spin.
     */
    private boolean viewTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mHandler.removeCallbacks(xuanRunnable);

                point_num = 1;
                downX = event.getX();
                downY = event.getY();
                // point_num was just set to 1, so only the 300 ms gap decides a double tap below.
                mLastTime = mCurTime;
                down2CenterDistance = AppUtils.spacingCenter(event);
                mCurTime = System.currentTimeMillis();
                resetRotaton = false;
                // a second tap within 300 ms resets the view
                if (mCurTime - mLastTime < 300 && point_num == 1) {
                    mHandler.removeCallbacks(xuanRunnable);
                    resetRS();
                    return true;
                }else {
                    Dbug.i("HDManualCtrlActivityTAG", "rudderLTouch_D: x:" + event.getX() + ",y:" + event.getY());
                }
                break;

            // Pinch start: the spacing and the current zoom become the base for the MOVE events.
            case MotionEvent.ACTION_POINTER_DOWN:
                twoPointDistance = AppUtils.spacing(event);
                scaleWidth = scaleWidthOld;
                videoScale = scaleWidth;
                point_num++;
                break;

            // Lifting one finger ends the pinch and commits the last zoom.
            case MotionEvent.ACTION_POINTER_UP:
                point_num--;
                scaleWidth = scaleWidthOld;
                videoScale = scaleWidth;
                scale_num.setVisibility(View.GONE);
                break;

            case MotionEvent.ACTION_MOVE:
                Dbug.i("HDManualCtrlActivityTAG", "实时位置L：(" + event.getX() + "," + event.getY());
                if (point_num == 1) {
                    if (isRotate) {
                        move2CenterDistance = AppUtils.spacingCenter(event);

                        // Zoom grows by six times the outward drag as a share of screen width.
                        // Example: 192 px further out on a 1920 px screen adds 0.6.
                        float scale = (float) (scaleWidth + (move2CenterDistance - down2CenterDistance) / MainApplication.screenWidth * 6);
                        videoScale = scale;
                        setScaleOfIjk(scale);
                        int angle = AppUtils.computeCurrentAngle(event.getX(), event.getY(), MainApplication.screenWidth / 2.0f, MainApplication.screenHeight / 2.0f);
                        videoAngle = angle;
                        mStreamView1.setRotation(angle);
                    } else {

                        // Pan delta from touch-down; setSelfPivot adds it to the offset at gesture
                        // start.
                        float lessX = downX - event.getX();
                        float lessY = downY - event.getY();
                        Dbug.i("lawwingLog","viewTouch-lessX: " + lessX + " y:" + lessY);
                        setSelfPivot(lessX, lessY);
                    }
                } else if (point_num == 2) {
                    if (isVr){
                        return false;
                    }
                    // Pinch zoom works only outside rotate mode and while the sticks are hidden.
                    if (!isRotate && !isRoker) {
                        scale_num.setVisibility(View.VISIBLE);

                        double newDistance = AppUtils.spacing(event);
                        // Zoom changes by three times the spread change over the view width.
                        // Example: 200 px wider on a 1200 px view adds 0.5. Values under 1 are
                        // ignored, and the label is cut to one decimal and capped at 4.0x, so 2.37
                        // shows "2.3x".
                        float scale = (float) (scaleWidth + (newDistance - twoPointDistance) * 3 / mStreamView1.getWidth());

                        if (scale >= 1) {

                            int sc = ((int) (scale * 10));
                            if (sc > 40) {
                                sc = 40;
                            }

                            float scaleLabel = (float) sc / (float) 10;

                            scale_num.setText(scaleLabel + "x");
                            setScaleOfIjk(scale);

                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                long intervalTime = System.currentTimeMillis() - mCurTime;
                double upX2DownXDistance = AppUtils.getDistance(event.getY(), downY);
                if(isRotate) {
                    // A flick is under 200 ms with vertical travel over a third of the screen
                    // height. Downward on the right half turns one way, and downward on the left
                    // half the other way.
                    if(intervalTime<200 && upX2DownXDistance>MainApplication.screenHeight/3.0f ) {
                        if (downX > (MainApplication.screenWidth / 2.0f)) {
                            if (event.getY() > downY) {
                                rotationSense = true;
                            } else {
                                rotationSense = false;
                            }
                        } else {
                            if (event.getY() > downY) {
                                rotationSense = false;
                            } else {
                                rotationSense = true;
                            }
                        }
                        // Speed is vertical travel per millisecond, and the spin starts from the
                        // finger's angle around the centre.
                        rotationSpeed = upX2DownXDistance / intervalTime;
                        Dbug.i("rrrrr", "viewTouch: " + rotationSpeed);
                        degreeSelf = AppUtils.computeCurrentAngle(event.getX(), event.getY(), MainApplication.screenWidth / 2.0f, MainApplication.screenHeight / 2.0f);

                        mHandler.removeCallbacks(xuanRunnable);
                        mHandler.post(xuanRunnable);
                    }else{
                        // After a double-tap reset, lifting the finger sets the angle to 0 on the
                        // right half or to 180 on the left half.
                        if (resetRotaton) {
                            if (downX >= MainApplication.screenWidth / 2.0f){
                                mStreamView1.setRotation(0);
                                videoAngle = 0;
                            }else {
                                mStreamView1.setRotation(180);
                                videoAngle = 180;
                            }
                            mStreamView1.setSize(1.0f, 1.0f);
                            scaleWidth = 1.0f;
                            videoScale = scaleWidth;
                            mHandler.removeCallbacks(xuanRunnable);
                        }
                    }
                }
                // Commits the gesture: the zoom and pan offset reached become the base of the next
                // one.
                point_num = 0;
                downX = 0;
                downY = 0;
                scaleWidth = scaleWidthOld;
                videoScale = scaleWidth;
                pivotX = pivotoldX;
                pivotY = pivotoldY;
                break;
        }
        return true;
    }

    /**
     * Resets rotation, zoom and pan of the main view and of its render, and sets resetRotaton for
     * the next ACTION_UP.
     */
    private void resetRS() {
        // restore rotation, scale and pivot of the video view
        mStreamView1.setRotation(0);
        mStreamView1.setRS(0, 1, 0, 0);
        mStreamView1.setXY(mStreamView1.getPivotX(), mStreamView1.getPivotY());
        pivotX = 0;
        pivotY = 0;
        pivotoldX = pivotX;
        pivotoldY = pivotY;
        resetRotaton = true;
        mStreamView1.setSize(1.0f, 1.0f);
        scaleWidth = 1.0f;
        scaleWidthOld = scaleWidth;
        videoScale = scaleWidth;
    }

    /**
     * Centres the floating left stick on the touch point, laid out in a square of side
     * 2·mWheelRadius.
     */
    private void setLeftWheelPosition(float x, float y) {
        int left = (int) x - mWheelRadius;
        int top = (int) y - mWheelRadius;
        int right = (int) x + mWheelRadius;
        int bottom = (int) y + mWheelRadius;
        leftRudder_hide.setVisibility(View.VISIBLE);
        Dbug.i("HDManualCtrlActivityTAG", "setLeftWheelPosition: " + leftRudder_hide.isShown());
        leftRudder_hide.layout(left, top, right, bottom);
        rocker_hide.invalidate();
    }

    /**
     * Sets the left and top margins of a RelativeLayout child to x and y. The view must have
     * RelativeLayout.LayoutParams or the cast throws.
     */
    public static void setLayout(View view,int x,int y,int width,int height,int w){

        RelativeLayout.LayoutParams olp=(RelativeLayout.LayoutParams) view.getLayoutParams();
        olp.setMargins(x,y,olp.width+x, olp.height+y);

        view.setLayoutParams(olp);
    }

    /**
     * Floating left stick in operating mode 3. Touch-down inside the allowed area places it, moves
     * pass the finger position relative to it, and lifting re-centres its two channels and hides
     * it.
     */
    private boolean rudderLTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (flyMode && operationgMode == 3) {
                    // Keeps the stick at least half a radius from the top, bottom and left edges,
                    // in integer maths. Example: radius 150 gives 75 px.
                    if ((event.getY() > (mWheelRadius * 1 / 2))
                            && (event.getY() < (MainApplication.screenHeight - (mWheelRadius * 1 / 2)))
                            && (event.getX() > (mWheelRadius * 1 / 2))) {
                        setLeftWheelPosition(event.getX(), event.getY());
                        xLeftEvent=event.getX()-mWheelRadius;
                        yLeftEvent =event.getY()-mWheelRadius;
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_POINTER_DOWN:
                leftRudder_hide.onTouchHide(event.getX()-xLeftEvent,event.getY()-yLeftEvent );
                break;

            // (byte) 128 wraps to -128, the centre value 0x80. The left stick drives channels 1
            // and 2 in right-hand mode and 3 and 4 otherwise.
            case MotionEvent.ACTION_UP:
                if (rightmode) {
                    protocol1.setChannel1((byte) 128);
                    protocol1.setChannel2((byte) 128);
                } else {
                    protocol1.setChannel3((byte) 128);
                    protocol1.setChannel4((byte) 128);
                }
                leftRudder_hide.setVisibility(View.INVISIBLE);
                break;
        }
        return true;
    }

    /**
     * Same as setLeftWheelPosition, for the right stick.
     */
    private void setRightWheelPosition(float x, float y) {
        int left = (int) x - mWheelRadius;
        int top = (int) y - mWheelRadius;
        int right = (int) x + mWheelRadius;
        int bottom = (int) y + mWheelRadius;
        rightRudder_hide.setVisibility(View.VISIBLE);
        Log.i("隐藏 ", "setRightWheelPosition: " + rightRudder_hide.isShown()+" ,x = "+x+" ,y = "+y);
        rightRudder_hide.layout(left, top, right, bottom);
        rocker_hide.invalidate();
        rightRudder_hide.invalidate();
    }

    /**
     * Floating right stick: works like rudderLTouch, with a two-thirds-radius margin on all four
     * sides and the opposite channel pair.
     */
    private boolean rudderRTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Dbug.i("HDManualCtrlActivityTAG", "rudderRTouch_D: x:" + event.getX() + ",y:" + event.getY());
                if (flyMode && operationgMode == 3) {
                    if ((event.getY() > (mWheelRadius * 2 / 3))
                            && (event.getY() < (MainApplication.screenHeight - (mWheelRadius * 2 / 3)))
                            && (event.getX() < (MainApplication.screenWidth - (mWheelRadius * 2 / 3)))
                            && (event.getX() > (mWheelRadius * 2 / 3))) {
                        xRightEvent=event.getX()-mWheelRadius;
                        yRightEvent=event.getY()-mWheelRadius;
                        // x is moved right by half the screen width before layout, while
                        // xRightEvent keeps the unshifted offset, which is used with this touch
                        // area's later events.
                        setRightWheelPosition(event.getX() + (MainApplication.screenWidth / 2f), event.getY());
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                Dbug.i("HDManualCtrlActivityTAG", "实时位置R：(" + event.getX() + "," + event.getY());
                rightRudder_hide.onTouchHide(event.getX()-xRightEvent,event.getY()-yRightEvent);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;

            case MotionEvent.ACTION_UP:
                Dbug.d("ACTION_UP", "rudderRTouch_U：(" + event.getX() + "," + event.getY());
                if (rightmode) {
                    protocol1.setChannel3((byte) 128);
                    protocol1.setChannel4((byte) 128);
                } else {
                    protocol1.setChannel1((byte) 128);
                    protocol1.setChannel2((byte) 128);
                }
                rightRudder_hide.setVisibility(View.INVISIBLE);
                break;
        }
        return true;
    }

    /**
     * Clamps the zoom to 0.2–4.0, so 5 becomes 4.0, and stores it in scaleWidthOld and videoScale,
     * which captures use to match the preview.
     */
    private void setScaleOfIjk(float scale) {
        if (scale >= 0.2f && scale <= 4.0f) {
            mStreamView1.setSize(scale, scale);
        } else if (scale < 0.2f) {
            scale = 0.2f;
            mStreamView1.setSize(0.2f, 0.2f);
        } else if (scale > 4.0f) {
            scale = 4.0f;
            mStreamView1.setSize(4.0f, 4.0f);
        } else {
            mStreamView1.setSize(1.0f, 1.0f);
        }
        scaleWidthOld = scale;
        videoScale = scale;
    }

    /**
     * Pans the main view. The new offset is the offset at gesture start plus this delta, and the
     * resulting point is mostly held between 0 and the screen size. The offset from the view's own
     * pivot is saved in pivotoldX/pivotoldY. Example: pivot 960, start offset 0 and a drag of −100
     * give a point of 860 and an offset of −100.
     */
    private void setSelfPivot(float lessX, float lessY) {
        float lessDX = pivotX + lessX;
        float lessDY = pivotY + lessY;

        float setPivotX = mStreamView1.getPivotX() + lessDX;
        float setPivotY = mStreamView1.getPivotY() + lessDY;

        if (setPivotX < 0 && setPivotY < 0) {
            setPivotX = 0;
            setPivotY = 0;
        } else if (setPivotX > 0 && setPivotY < 0) {
            setPivotY = 0;
            if (setPivotX > MainApplication.screenWidth) {
                setPivotX = MainApplication.screenWidth;
            }
        } else if (setPivotX < 0 && setPivotY > 0) {
            setPivotX = 0;
            if (setPivotY > MainApplication.screenHeight) {
                setPivotY = MainApplication.screenHeight;
            }
        } else {
            if (setPivotX > MainApplication.screenWidth) {
                setPivotX = MainApplication.screenWidth;
            } else {
                pivotoldX = lessDX;
            }
            if (setPivotY > MainApplication.screenHeight) {
                setPivotY = MainApplication.screenHeight;
            } else {
                pivotoldY = lessDY;
            }
        }
        pivotoldX = setPivotX - mStreamView1.getPivotX();
        pivotoldY = setPivotY - mStreamView1.getPivotY();

        Dbug.i("lawwingLog", "setSelfPivot00: " + (setPivotX - mStreamView1.getPivotX()) + "++" + (setPivotY - mStreamView1.getPivotY()));
        Dbug.i("lawwingLog", "setSelfPivot11: " + setPivotX + "--" + setPivotY);

        // setXY moves the view's focus to the clamped point.
        mStreamView1.setXY(setPivotX, setPivotY);
    }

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
                            if (mBitmap == null && MainApplication.getApplication().getJPEG()) {
                                continue;
                            }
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
                                synchronized (HDManualCtrlActivity.class) {
                                    System.arraycopy(out_yuv420, 0, temp_yuv420, 0, out_yuv420.length);
                                }
                                MatUtil.getMat(temp_yuv420, dataWidth, dataHeight, mMatGray.nativeObj);
                            }
                            mRefreshData = false;
                            if (mMatGray != null) {
                                long l = System.currentTimeMillis();
                                String faceRects = openCVJni.DeteFaceAndPlam(mMatGray.nativeObj);
                                Dbug.i("ggppptime", "耗时: " + (System.currentTimeMillis() - l));
                                if (faceRects != null) {
                                    mRects.clear();
                                    if (!faceRects.isEmpty()) {
                                        String Facearr[] = faceRects.split("---");
                                        for (int i = 0; i < Facearr.length; i++) {
                                            String pos[] = Facearr[i].split(":");
                                            Rect r = new Rect();
                                            r.set((int) (Integer.parseInt(pos[0]) * mWidthRatio), (int) (Integer.parseInt(pos[1]) * mHeightRatio),
                                                    (int) ((Integer.parseInt(pos[0]) + Integer.parseInt(pos[2])) * mWidthRatio),
                                                    (int) ((Integer.parseInt(pos[1]) + Integer.parseInt(pos[3])) * mHeightRatio));
                                            color = pos[4];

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
                                        workHandler.sendEmptyMessageDelayed(19, 180);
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
                        }
                    }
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
        if (mGesture == null) {
            mGesture = ZHThinkjoyGesture.getInstance(getApplicationContext());
            mGesture.init();
        }
        if (!mDetectionHand) {
            mDetectionHand = true;
            bFirstFrame_video = true;
            new Thread(new Runnable() {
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
                            if (mApplication.getDeviceSettingInfo().getCameraType() != 1 || isTaking) {
                                SystemClock.sleep(4000);
                                isTaking = false;
                                continue;
                            }
                            mGestureInfos.clear();
                            long l = System.currentTimeMillis();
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
                                        mRect.set((int) (gs.gestureRectangle[0].x * mWidthRatio),
                                                (int) (gs.gestureRectangle[0].y * mHeightRatio),
                                                (int) (gs.gestureRectangle[1].x * mWidthRatio),
                                                (int) (gs.gestureRectangle[1].y * mHeightRatio));
                                        Dbug.d("startDetectionHand", "###startDetectionHand###PALM =" + palmVideo);
                                        if (followPalm) {
                                            sendFollowData(mRect);
                                        }
                                        if (palmVideo && palmCount > YEAH_MAX) {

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
                            mRefreshData = false;
                        }
                    }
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

    private void initView() {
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

    }

    private void visibleView(boolean visib) {
        con_fix.setVisibility(View.VISIBLE);
        switch (0) {
            case 0:
                if (visib) {
                    mode_layout.setVisibility(View.GONE);
                    con_rockercon.setVisibility(View.VISIBLE);
                    if (!isMVMode)
                        con_music.setVisibility(View.VISIBLE);
                    rokerOff();
                    isRoker = false;
                }
                break;
            case 1:
                if (visib) {
                    mode_layout.setVisibility(View.GONE);
                    con_rockercon.setVisibility(View.VISIBLE);
                    if (!isMVMode) {
                        con_music.setVisibility(View.VISIBLE);
                    }
                    if (!menuShow) {
                        ptz_layout.setVisibility(View.VISIBLE);
                    }
                    rokerOff();
                    isRoker = false;
                }
                break;
            case 2:
                if (MainApplication.WIFI_Name == 1 && visib) {
                    switchCamera.setVisibility(View.GONE);
                    mode_layout.setVisibility(View.GONE);
                    con_rockercon.setVisibility(View.VISIBLE);
                    ivAddMusic.setVisibility(View.GONE);
                    ptz_layout.setVisibility(View.GONE);
                    rokerOff();
                    isRoker = false;
                }
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                if (visib) {
                    mode_layout.setVisibility(View.GONE);
                    con_rockercon.setVisibility(View.VISIBLE);
                    if (!isMVMode)
                        con_music.setVisibility(View.VISIBLE);
                    ptz_layout.setVisibility(View.GONE);
                    rokerOff();
                    isRoker = false;
                }
                break;
            default:
                if (visib) {
                    trim1.setVisibility(View.GONE);
                    trim2.setVisibility(View.GONE);
                    trim3.setVisibility(View.GONE);
                    rollView.setVisibility(View.GONE);
                    ptz_layout.setVisibility(View.GONE);
                    con_rockercon.setVisibility(View.VISIBLE);
                    rokerOff();
                    isRoker = false;
                }
                break;
        }

        if (MainApplication.WIFI_Name == 1) {
            mode_layout.setVisibility(View.GONE);
            con_fix.setVisibility(View.GONE);

        }
    }

    private void init(boolean _online) {
        if (!_online || isOnPause)
            return;
        Dbug.i("123456", "init-registerNotifyListener: ");

        if (first_init) {
            first_init = false;
        }

        requestFileMsgText();

        ClientManager.getClient().tryToRequestRecordState(sendResponse);

    }

    private void checkCameraType() {
        mCameraType = mApplication.getDeviceSettingInfo().getCameraType();

    }

    private void updateModeUI(int mode) {
        if (playbackMode != mode) {
            playbackMode = mode;
        }

        switch (mode) {
            case 257:
                Dbug.d("updateModeUI", "updateModeUI" + mStreamView);
                Dbug.i("HDManualCtrlActivityTAG", "openrts" + isPlaying());

                syncRearCamera();
                checkFixRTS();

                mHandler.sendEmptyMessageDelayed(26, 100);


                if (!isPlaying() && !isProjection) {
                    Dbug.e("HDManualCtrlActivityTAG", "openrts===");
                }
                break;
            case 258:
                if (isPlaying()) {
                    closeRTS(1);
                }

                if (mStreamView != null && mStreamView.getVisibility() != View.GONE) {
                    mStreamView.setVisibility(View.GONE);
                }

                break;
            default:
                break;
        }
    }

    public void connectDevice(String ip) {
        //只有未连接时才请求连接设备
        if (!ClientManager.getClient().isConnected()) {
            Dbug.i("123456", "HDconnectDevice: ");
            if (TextUtils.isEmpty(ip)) {
                if (mApplication != null) {
                    mApplication.sendCommandToService(1);

                }
            } else {
                if (mApplication != null) {
                    mApplication.sendCommandToService(1, ip);
                }
            }
        }
        connectedS = true;
    }

    @Override protected void onStart() {
        super.onStart();
        registerBroadcast();
        Dbug.i("HDManualCtrlActivityTAG", "openrts" + isPlaying());

    }

    private void registerBroadcast() {
        if (!isRegistered) {
            IntentFilter filter = new IntentFilter("com.jieli.dv.running2_projection_status");

            filter.addAction("com.jieli.dv.running2_format_sdcard");
            filter.addAction("com.jieli.dv.running2_emergency_video_state");

            filter.addAction("gesture_take");
            filter.addAction("gesture_takevideo");
            filter.addAction("time_finish");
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

    private boolean isPlaying() {
        return mRealtimeStream != null && mRealtimeStream.isReceiving();
    }

    @Override protected void onResume() {
        super.onResume();
        registerBroadcast();
        ClientManager.getClient().registerNotifyListener(onNotifyListener);
        init(online);
        i_wifi_code = -1;
        timeR = 0;
        isSentOpenRtsCmd = true;
        if (flyMode) {
            decodecRunning = false;
            mAvcDecoder.stopDecode();
            mDetectionHand = false;
            open_palmVideo.setImageResource(R.drawable.bg_palm1);
            palm_follow.setImageResource(R.drawable.bg_palm);
        }

        i_wifi_code = -1;
        if (hRecTime == null) {

            hRecTime = new Handler();
        }
        if (hRecFlag == null) {
            hRecFlag = new Handler();
        }

        if (rcHandler == null) {

            rcHandler = new Handler();
        }
        if (holdHandler == null) {
            holdHandler = new Handler(sendThread.getLooper(), null);
        }
        if (sendHandler == null) {
            sendHandler = new Handler(sendThread.getLooper(), null);
        }
        showMode();
        if (!isMVMode) {
        }

        if (isOnPause) {
            isOnPause = false;
        }
        if (photoTask == null || photoTask.isInterrupted()) {
            photoTask = new MediaTask(this, "photo_task");
            photoTask.setUIHandler(mHandler);
            photoTask.start();
        }
        initComm();

    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mWheelRadius = rightRudder_hide.getWidth() / 2;
        mWheelRadius = leftRudder_hide.getWidth() / 2;
        Log.i("\u9690\u85cf", "showFlyMode: " + rightRudder_hide.getWidth() + " " + leftRudder_hide.getWidth());
    }

    private void initComm() {
        if (ClientManager.getClient().isConnected()) {
            ClientManager.getClient().tryToSetTimeWatermark(false, sendResponse);
        }
        updateModeUI(257);
    }

    private void changeFixRTS(int format, int w, int h, int fps, int rate) {
        if (isFix) {
            Dbug.i("123456", "changeFixRTS: ");
            SettingCmd  settingCmd = new SettingCmd();



            settingCmd.setTopic("CHG_FIX_RT_STREAM");


            settingCmd.setOperation("PUT");



            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("format", String.valueOf(format));
            params.put("w", String.valueOf(w));
            params.put("h", String.valueOf(h));
            params.put("fps", String.valueOf(fps));
            params.put("rate", String.valueOf(rate));

            settingCmd.setParams(params);

            ClientManager.getClient().tryToPut(settingCmd, new SendResponse() {

                @Override

                public void onResponse(Integer integer) {
                    if (integer != 1) {
                        Dbug.i("123456", "changeFixRTS-SEND_FAILED: ");
                    }
                }
            });
        }
    }

    private void closeFixRTS() {

        if (isFix) {
            Dbug.i("123456", "closeFixRTS: ");
            Message msg = mHandler.obtainMessage();
            msg.what = 27;
            msg.arg1 = 0;
            mHandler.sendMessage(msg);


            SettingCmd  settingCmd = new SettingCmd();

            settingCmd.setTopic("CLOSE_FIX_RT_STREAM");


            settingCmd.setOperation("PUT");

            settingCmd.setParams("status", "1");


            ClientManager.getClient().tryToPut(settingCmd, new SendResponse() {

                @Override

                public void onResponse(Integer integer) {
                    if (integer != 1) {

                        Dbug.i("123456", "CLOSE_FIX-SEND_FAILED: ");

                        isFix = true;
                    } else {
                        isFix = false;
                    }

                }
            });
        }


    }

    private void openFixRTS(int format, int w, int h, int fps, int rate) {

        Message msg = mHandler.obtainMessage();
        msg.what = 27;
        msg.arg1 = 1;
        mHandler.sendMessage(msg);

        SettingCmd  settingCmd = new SettingCmd();


        settingCmd.setTopic("OPEN_FIX_RT_STREAM");

        settingCmd.setOperation("PUT");


        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("format", String.valueOf(format));
        params.put("w", String.valueOf(w));
        params.put("h", String.valueOf(h));
        params.put("fps", String.valueOf(fps));
        params.put("rate", String.valueOf(rate));

        settingCmd.setParams(params);

        if (ClientManager.getClient().isConnected()) {


            ClientManager.getClient().tryToPut(settingCmd, new SendResponse() {

                @Override

                public void onResponse(Integer integer) {
                    if (integer != 1) {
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
        }
    }

    private void checkFixRTS() {
        SettingCmd  settingCmd = new SettingCmd();

        settingCmd.setTopic("CLOSE_FIX_RT_STREAM");


        settingCmd.setOperation("GET");

        settingCmd.setParams("status", "0");

        ClientManager.getClient().tryToPut(settingCmd, sendResponse);

    }

    private void sendFollowData(Rect rectDete) {
        int centerH;
        int rectCenter;
        float initWidth;
        if (workHandler != null) {
            int rectW = rectDete.right - rectDete.left;
            int rectH = rectDete.bottom - rectDete.top;

            int mianji = rectW * rectH;
            if (mianji > screenMianji || (rectDete.right == 0 && rectDete.left == 0) || rectH == 0)
                return;
            int centerW = rectDete.left + rectW / 2;
            if (firstChoose) {
                firstCenterW = centerW;
                firstChoose = false;
                firstFollow = true;
            }
            //首次选中后，目标中心移动不足80时不跟随
            if (firstFollow) {
                if (AppUtils.getDistance(centerW, firstCenterW) < 80) {
                    return;
                } else {
                    firstFollow = false;
                }
            }
            //手掌与人体使用不同的参考宽度
            if (flyMode || followFaceMode) {
                centerH = rectDete.top + rectH / 2;
                initWidth = cPalmWidth - 4;
            } else {
                rectCenter = rectDete.top + rectH / 2;
                if (rectCenter < 50) {
                    centerH = rectDete.top + rectH / 2;
                } else {
                    centerH = rectCenter - 50;
                }
                initWidth = cBodyWidth + 25;
            }
            int size = 10;
            int channel2 = 128;
            int channel3 = 128;
            int channel4 = 128;
            int dataTime2, dataTime3, dataTime4;
            workHandler.removeMessages(19);
            workHandler.removeMessages(20);
            workHandler.removeMessages(21);
            workHandler.removeMessages(22);
            workHandler.removeMessages(23);
            if (flyMode) {
                if (centerW < pScreenWidth - 70 && centerW > 0) {
                    channel4 = (int) (centerW * 256 / MainApplication.screenWidth);
                } else if (centerW > pScreenWidth + 70 && centerW < MainApplication.screenWidth) {
                    channel4 = (int) (centerW * 256 / MainApplication.screenWidth);
                }
                dataTime4 = 5;
                protocol1.setChannel4(channel4, dataTime4);

                workHandler.sendEmptyMessageDelayed(19, 120);

                if (centerH > initHeight + 30 && centerH < MainApplication.screenHeight) {
                    channel3 = (int) (128 * (MainApplication.screenHeight - centerH) / (MainApplication.screenHeight - initHeight - 30));
                } else if (centerH < initHeight - 30 && centerH > 0) {
                    channel3 = (int) (256 - 128 * (centerH / (initHeight - 30)));
                }
                dataTime3 = 5;
                protocol1.setChannel3(channel3, dataTime3);

            } else {
                if (centerW < pScreenWidth - 70 && centerW > 0) {
                    channel4 = (int) (centerW * 256 / MainApplication.screenWidth);
                } else if (centerW > pScreenWidth + 70 && centerW < MainApplication.screenWidth) {
                    channel4 = (int) (centerW * 256 / MainApplication.screenWidth);
                }
                dataTime4 = 6;
                protocol1.setChannel4(channel4, dataTime4);
                stopParam = 0;
                if (rectW < initWidth - size && rectW >= 20) {
                    channel2 = (int) (128 + 128 * (initWidth - size - 2 - rectW) / (initWidth - 30));
                    stopParam = 1;
                } else if (rectW > initWidth + size + 2 && rectW < initWidth * 2) {
                    channel2 = (int) (128 + 128 * (initWidth + size + 2 - rectW) / (initWidth - size - 2));
                    stopParam = 2;
                } else if (rectW <= 20) {
                    channel2 = 255;
                    stopParam = 1;
                } else if (rectW >= initWidth * 2) {
                    channel2 = 0;
                    stopParam = 2;
                }

                if (channel2 < 126 && channel2 >= 125) {
                    channel2 = 125;
                } else if (channel2 > 129 && channel2 < 138) {
                    channel2 = 138;
                } else if (channel2 > 236) {
                    channel2 = 236;
                } else if (channel2 < 30) {
                    channel2 = 30;
                }
                dataTime2 = 7;
                protocol1.setChannel2(channel2, dataTime2);

                if (centerH > initHeight + 80 && centerH < MainApplication.screenHeight) {
                    channel3 = (int) (128 * (MainApplication.screenHeight - centerH) / (MainApplication.screenHeight - initHeight - 80));
                } else if (centerH < initHeight - 80 && centerH > 0) {
                    channel3 = (int) (256 - 128 * (centerH / (initHeight - 80)));
                }
                channel3 = 128;
                dataTime3 = 4;
                protocol1.setChannel3(channel3, dataTime3);

                workHandler.sendEmptyMessageDelayed(20, 70);
                workHandler.sendEmptyMessageDelayed(21, 260);
                workHandler.sendEmptyMessageDelayed(22, 80);
                workHandler.sendEmptyMessageDelayed(23, 120);
            }
        }


    }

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
                if (netMode == 0) {
                    createStream(netMode, 2229);
                }
                ClientManager.getClient().tryToOpenRTStream(cameraType, type, rtsResolution[0], rtsResolution[1], getVideoRate(cameraType), new SendResponse() {
                    @Override
                    public void onResponse(Integer integer) {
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
                @Override
                public void onSuccess(byte[] data, boolean sign) {
                    if (sign) {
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


        if (isVga || MainApplication.PICTURE_HEIGHT == 720) {
            FileUtil.notifyUpdate(HDManualCtrlActivity.this, new File(savePathOfmpeg),
                    "image/jpeg"); // 刷新媒体库
        }

        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


        if (save_sign) {
            dscDataBmp.recycle();
            if (!mBitmap1.isRecycled()) {
            }

            mBitmap1.recycle();
        }
    }

    private void savePictureJPEG(byte[] bmpData) {


        String path = AppUtils.getCameraPath() + File.separator + AppUtils.getLocalPhotoName();

        Bitmap bitmapL = BitmapFactory.decodeByteArray(bmpData, 0, bmpData.length); //原始bitmap，后续需要回收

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
        panoN++;

        Dbug.i("ggppptime", "全景图片数量" + panoN);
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
                    int t = s;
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
                bFirstFrame_video = false;
                out_yuv420Size[0] = 1382400;

                long l = System.currentTimeMillis();
                byte[] yuv420 = new byte[1382400];
                WF_VCodec.WFVC_Decode(m_handleVideoCodec[0], yuv, yuv.length, yuv420, out_yuv420Size, null, null, null, null, out_width, out_heigh);
                synchronized (HDManualCtrlActivity.class) {

                    YuvUtil.yuvI420ToNV21(yuv420, out_yuv420, out_width[0], out_heigh[0]);


                    mRefreshData = true;

                }
                Dbug.i("yuv耗时测试", "h264ToYUV11: " + (System.currentTimeMillis() - l));
            }
        }
    }

    private void yuv420_nv21(byte[] byt_yuv420) {

        System.arraycopy(byt_yuv420, w_h, pU, 0, w_h / 4);
        System.arraycopy(byt_yuv420, w_h + w_h / 4, pV, 0, w_h / 4);

        // interleave V and U planes into NV21 order
        for (i = 0; i < w_h / 4; i++) {
            byt_yuv420[w_h + i * 2] = pV[i];
            byt_yuv420[w_h + i * 2 + 1] = pU[i];
        }
    }

    private int getSampleRate(int cameraType) {
        int rate = 8000;
        DeviceSettingInfo settingInfo = MainApplication.getApplication()
                .getDeviceSettingInfo();
        if (settingInfo != null) {
            if (cameraType == 2) {
                rate = settingInfo.getRearSampleRate();
            } else {
                rate = settingInfo.getFrontSampleRate();
            }
        }
        return rate;
    }

    private int getVideoRate(int cameraType) {
        int rate = 30;
        DeviceSettingInfo settingInfo = MainApplication.getApplication()
                .getDeviceSettingInfo();
        if (settingInfo != null) {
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

        if (isMVMode && MainApplication.hasReadPixel || MainApplication.getApplication().getJPEG() || videoWidth == 1920 && !MainApplication.VIDEO1080P_SUPPORT && MainApplication.hasReadPixel || videoWidth == 2048 && MainApplication.hasReadPixel) {
            if (isRecordPrepared) {
                isRecording = false;
                if (!isMVMode && MainApplication.getApplication().getJPEG()) {
                    avcCodec.StopThread();
                } else {

                    mStreamView1.endRecord();

                    waitting.setVisibility(View.VISIBLE);

                }

            }

        }
        hideVideoUI();
        isRecordPrepared = false;
        if (isNeedZoomImg) {
        }
    }

    private void startLocalRecording() {

        workHandler.removeMessages(25);

        isRecordPrepared = true;
        Dbug.i("HDManualCtrlActivityTAG", "startLocalRecording: " + videoWidth);
        if (videoWidth == 1920) {
            if (!MainApplication.VIDEO1080P_SUPPORT && !MainApplication.hasReadPixel) {
                ToastUtils.show(mApplication.getString(R.string.recordtip1));
            }
        }
        if (videoWidth == 2048 && !MainApplication.hasReadPixel) {
            ToastUtils.show(mApplication.getString(R.string.recordtip1));
        }

        if (isMVMode && MainApplication.hasReadPixel || MainApplication.getApplication().getJPEG() || videoWidth == 1920 && !MainApplication.VIDEO1080P_SUPPORT && MainApplication.hasReadPixel || videoWidth == 2048 && MainApplication.hasReadPixel) {

            initRecord();
            isRecording = true;
            recordSrcData = false;
            if (isMVMode || !MainApplication.getApplication().getJPEG()) {

                mStreamView1.setRecordCallback(new VideoTextureRenderer.RecordingCallback() {
                    @Override
                    public void onBuffer(IntBuffer mSurfaceBuffer) {


                    }

                    @Override
                    public void onError(String errorMsg) {
                        if (errorMsg.contains("failed")) {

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
                    public void onError(int type, String error) {
                        Log.i("AvcEncoder", "onError: ");
                        avcCodec.StopThread();
                    }

                    @Override
                    public void onSuccess(Mat mat) {
                        if (avcCodec.MATQueue != null && mat != null) {
                            avcCodec.MATQueue.add(mat);
                        }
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


            } else {
                recordSrcData = true;
                isRecordPrepared = true;
                saveSVideo();

                if (!avcCodec.StartThread()) {
                    Recording1 = false;

                    isRecordPrepared = false;

                    if (videoWidth == 1280) {
                        startRecordJL();

                    }
                    ToastUtils.show(mApplication.getString(R.string.recordtip));
                    isRecording = false;
                    return;
                }

            }
            showVideoUI();

        } else {
            startRecordJL();
        }


    }

    private void startRecordJL() {
        if (mRecordVideo == null) {
            recordSrcData = true;
            mRecordVideo = new VideoRecord();

            mRecordVideo.setAddMusic(selectedMusic);
            if (videoWidth == 2048 && !MainApplication.hasReadPixel) {
                mRecordVideo.setResolution(1920, 1080);

            } else if (videoWidth == 1920 && (!MainApplication.VIDEO1080P_SUPPORT && !MainApplication.hasReadPixel)) {
                mRecordVideo.setResolution(1280, 720);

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
                public void onStop(String path) {

                    isRecordPrepared = false;
                    FileUtil.notifyUpdate(HDManualCtrlActivity.this, new File(path), "video/mp4");

                    oldVideoUrl = path;

                    if (to1080P) {
                        videoChangeResolutionRatio(oldVideoUrl);
                    }
                    if (selectedMusic && song != null && song.getPath() != null) {
                        mergeLocationVideo(song);
                    } else {
                        pushData(true, path);
                    }
                }

                @Override
                public void onError(final String info) {
                    if (!TextUtils.isEmpty(info)) {
                        Dbug.e("HDManualCtrlActivityTAG", "Record error:" + info);
                        ToastUtils.show(info);
                    }
                    mRecordVideo = null;
                    isRecordPrepared = false;
                    hideVideoUI();
                }
            });

        }
    }

    private void initRecord() {
        int videoRate = getVideoRate(mApplication
                .getDeviceSettingInfo().getCameraType());
        frameRateTime = 1000 / videoRate;
        avcCodec = new AvcEncoder(videoWidth, videoHeight, videoRate, 8500000);
        avcCodec.setH264CallBack(new AvcEncoder.H264CallBack() {
            @Override
            public void onFrame(byte[] bytes) {

                if (mRecordVideo != null) {
                    mBufList.add(bytes);
                }


            }

            @Override
            public void onRate() {


                if (frameTime == 0) {
                    frameTime = System.currentTimeMillis();
                }

                // accumulate lag beyond the frame interval and ask the encoder to duplicate frames
                long t = System.currentTimeMillis() - frameTime;
                if (t > frameRateTime) {
                    frameTimeT = frameTimeT + t - frameRateTime;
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
            public void onSuccess(String path) {
                oldVideoUrl = path;

                if (!selectedMusic) {

                    runOnUiThread(new Runnable() {
                        public void run() {
                            ToastUtils.show(R.string.savesuccess);
                        }
                    });
                }
                if (workHandler != null) {
                    workHandler.sendEmptyMessage(25);
                }
                mHandler.sendEmptyMessage(17);
                canRecord = true;
                if (selectedMusic && song != null && song.getPath() != null) {
                    mHandler.sendEmptyMessage(28);
                } else {
                    pushData(true, path);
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
        if (!selectedMusic) {
            hRecTime.post(recTimeThread);
        } else {

            musicProgress.setMax(song.getDuration() / 1000);

            String hms = Common.intToTime2(MAX_VID_DURATION / 1000);
            total_time.setText("" + hms);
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
        downloadSpeed = 750;
        mHandler.postDelayed(downloadRunnable, downloadSpeed);
    }

    private void initPlayer(String address) {
        if (mStreamView == null || TextUtils.isEmpty(address)) {
            Dbug.e("HDManualCtrlActivityTAG", "init player fail");
            return;
        }
        String path = address;
        Uri rtsp_uri = Uri.parse(path);
        if (isVr) {
            mStreamView.setVisibility(View.VISIBLE);

        } else {
            mStreamView.setVisibility(View.GONE);
        }

        Dbug.i("123456", "mStreamView2: ");

        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        isIJKPlayerOpen = true;

        mStreamView.setRealtime(true);
        mStreamView.setVideoURI(rtsp_uri);
        mStreamView.start();
    }

    private void initPlayer1(String address) {


        if (mStreamView1 == null || TextUtils.isEmpty(address)) {
            Dbug.e("HDManualCtrlActivityTAG", "init player fail");
            return;
        }
        {
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
            isIJKPlayerOpen = true;
            String path = address;
            Uri rtsp_uri = Uri.parse(path);
            mStreamView1.setVisibility(View.VISIBLE);

            Dbug.i("123456", "mStreamView1: ");

            mStreamView1.setRealtime(true);
            mStreamView1.setVideoURI(rtsp_uri);
            mStreamView1.start();
            mStreamView1.invalidate();
            if (mStreamView1.getWidth() > 0) {

                if (MainApplication.isGuangJiao) {
                    cBodyWidth = mStreamView1.getWidth() / 3 - mStreamView1.getWidth() / 15;
                    cPalmWidth = mStreamView1.getWidth() / 10 - 50;
                } else {
                    cBodyWidth = mStreamView1.getWidth() / 3 - mStreamView1.getWidth() / 16;
                    cPalmWidth = mStreamView1.getWidth() / 10;
                }

                pScreenWidth = mStreamView1.getWidth() / 2;

                Dbug.i("HDManualCtrlActivityTAG", "cBodyWidth:" + cBodyWidth + " = " + mStreamView1.getHeight() + " cPalmWidth: " + mStreamView1.getWidth() + " = " + cPalmWidth);
                screenMianji = mStreamView1.getWidth() * mStreamView1.getHeight() * 13 / 18;

            }
            if (isMVMode) {
                mStreamView1.setFilter(filterNumber);
            }

        }

    }

    private void loadIJK() {
        if (mStreamView1 == null && mStreamView == null) {
            return;
        }

        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        isIJKPlayerOpen = true;
    }

    private int getRtsFormat() {
        int format = 1;
        DeviceDesc settingInfo = MainApplication.getApplication()
                .getDeviceDesc();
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

    private void deinitPlayer() {
        Dbug.w("HDManualCtrlActivityTAG", "deinit player");
        if (mStreamView != null && !mStreamView.isBackgroundPlayEnabled()) {
            mStreamView.stopPlayback();
            mStreamView.release(true);
            mStreamView.stopBackgroundPlay();
        } else if (mStreamView != null) {
            mStreamView.enterBackground();
        }

        if (isIJKPlayerOpen) {
            IjkMediaPlayer.native_profileEnd();
        }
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

        if (isIJKPlayerOpen) {
            IjkMediaPlayer.native_profileEnd();
        }
        isIJKPlayerOpen = false;
    }

    private void endIJK() {


        if (isIJKPlayerOpen) {
            IjkMediaPlayer.native_profileEnd();
        }
        isIJKPlayerOpen = false;
    }

    private void requestFileMsgText() {
        mCameraType = mApplication.getDeviceSettingInfo().getCameraType();
        Dbug.w("HDManualCtrlActivityTAG", "requestFileMsgText**mCameraType=" + mCameraType);
        ClientManager.getClient().tryToRequestMediaFiles(mCameraType, sendResponse);
    }

    public void viewInit() {
        mStreamView1.setMediaController(iMediaController);


        if (isVr) {
            mStreamView1.setAspectRatio(0);
        } else {
            mStreamView1.setAspectRatio(3);
        }

        if (online && !flyMode) {
            mRectView.setVisibility(View.VISIBLE);

        }

        rl_rec_time.setVisibility(View.GONE);

        mStreamView.setMediaController(iMediaController);
        mStreamView.setAspectRatio(0);

    }

    public void manualViewInit() {
        isManual = true;
        manualView.setVisibility(View.VISIBLE);
        motionView.setVisibility(View.GONE);
        manualView.setRightRudderPoint(new Point(128, 128));
        manualView.setMsgCallback(new MsgCallback() {

            @Override
            public void onCallback(Message msg) {
                if (msg.what == 0x20006) {
                    Bundle mBundle = msg.getData();
                    if (manualView.getVisibility() == View.VISIBLE) {
                        protocol1.setChannel1(mBundle.getByte("Channel1"));
                        protocol1.setChannel2(mBundle.getByte("Channel2"));

                        protocol1.setChannel3(mBundle.getByte("Channel4"));
                        protocol1.setChannel4(mBundle.getByte("Channel3"));
                    }
                }
            }

            @Override
            public void onReset(Message msg) {
                // re-center all four channels
                protocol1.setChannel1((byte) 0x80);
                protocol1.setChannel2((byte) 0x80);
                protocol1.setChannel3((byte) 0x80);
                protocol1.setChannel4((byte) 0x80);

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
				if(leftRudder_hide.getVisibility() == View.VISIBLE){
					if(rightmode){
						protocol1.setChannel2((byte)rockerPosition.y);
						protocol1.setChannel1((byte)rockerPosition.x);
					}else{
						protocol1.setChannel3((byte)rockerPosition.y);
						protocol1.setChannel4((byte)rockerPosition.x);
					}
				}
			}
		});
		rightRudder_hide.setRudderListener(new RudderListener() {
			@Override
			public void onSteeringWheelChanged(int action, Point rockerPosition) {
				Log.i("隐藏 right", "x = " + rockerPosition.x + " ,y = " + rockerPosition.y);
				if(rightRudder_hide.getVisibility() == View.VISIBLE){
					if(rightmode){
						//油门只取上、下、中三档
						if(rockerPosition.y > 128){
							protocol1.setChannel3((byte)-1);
						}else if(rockerPosition.y < 128){
							protocol1.setChannel3((byte)0);
						}else{
							protocol1.setChannel3((byte)-128);
						}
						protocol1.setChannel4((byte)rockerPosition.x);
					}else{
						protocol1.setChannel2((byte)rockerPosition.y);
						protocol1.setChannel1((byte)rockerPosition.x);
					}
				}
			}
		});
	}

	private void topRudderInit(){
		topRudder.setRudderListener(new RudderListener() {
			@Override
			public void onSteeringWheelChanged(int action, Point rockerPosition) {
				if(topRudder.getVisibility() == View.VISIBLE){
					protocol1.setChannel4((byte)rockerPosition.x);
				}
			}
		});
	}

	private void tranRudderInit(){
		tranRudder.setRudderListener(new RudderListener() {
			@Override
			public void onSteeringWheelChanged(int action, Point rockerPosition) {
				if(tranRudder.getVisibility() == View.VISIBLE){
					Dbug.i("ttta", "onSteeringWheelChanged:x- " + rockerPosition.x + "-y-" + rockerPosition.y);
					float lessX = rudderLessX + (rockerPosition.x - 128) / 4;
					float lessY = rudderLessY - (rockerPosition.y - 128) / 4;
					Dbug.i("lawwingLog", "viewTouch-lessX: " + lessX + " y:" + lessY);
					//限制在屏幕范围内
					if(lessX > MainApplication.screenWidth){
						rudderLessX = MainApplication.screenWidth;
					}else if(lessX < 0){
						rudderLessX = 0;
					}else{
						rudderLessX = lessX;
					}
					if(lessY > MainApplication.screenHeight){
						rudderLessY = MainApplication.screenHeight;
					}else if(lessY < 0){
						rudderLessY = 0;
					}else{
						rudderLessY = lessY;
					}
					setSelfPivot(rudderLessX, rudderLessY);
				}
			}
		});
	}

	public void motionViewInit(){
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		motionView.startSensor();
		motionView.setMsgCallback(new MsgCallback() {
			@Override
			public void onCallback(Message msg) {
				if(msg.what == 131077){
					Bundle bundle = msg.getData();
					int x = bundle.getByte("Channel1") & 0xFF;
					int y = 0xFF -  bundle.getByte("Channel2") & 0xFF;
					int degree= bundle.getInt("degreeCurrent");
					bundle.getBoolean("step");
					if(!followFlag && !manualView.getRightState() && grayFlag) {
						int vx,vy;

						if(isSpeed == 2){
							vx = AppUtils.changeXonSpeed(x,9.0);
							vy = AppUtils.changeXonSpeed(y,9.0);
						}else if(isSpeed==1){
							vx = AppUtils.changeXonSpeed(x,5.0);
							vy = AppUtils.changeXonSpeed(y,5.0);
						}else{
							vx = AppUtils.changeXonSpeed(x,3.0);
							vy = AppUtils.changeXonSpeed(y,3.0);
						}

						if(rightmode){
							protocol1.setData(degree);
							protocol1.setChannel1((byte)vx);
							protocol1.setChannel2((byte)vy);

							protocolHuiYuan.setData(degree);

							manualView.setLeftRudderPoint(new Point(x, 255 - y));
						}else {
							protocol1.setData(degree);
							protocol1.setChannel1((byte)vx);
							protocol1.setChannel2((byte)vy);

							protocolHuiYuan.setData(degree);

							manualView.setRightRudderPoint(new Point(x, 255 - y));
						}
					}
				}
			}

			@Override
			public void onReset(Message msg) {
				protocol1.setChannel1((byte)-128);
				protocol1.setChannel2((byte)-128);
				protocol1.setChannel3((byte)-128);
				protocol1.setChannel4((byte)-128);
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Dbug.i("HDManualCtrlActivityTAG", "onconfiguration");
	}

	public String getCurSysDate() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String date = sDateFormat.format(new java.util.Date());
		return date;
	}

	@Override
	public void onBackPressed() {
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			ActivtyUtil.openToast(getApplicationContext(), (String) getText(R.string.id_doubleClickToExit));
			mExitTime = System.currentTimeMillis();
		} else {
			closeRTS(2);
			super.onBackPressed();
		}
	}

	@OnClick(2131689754)
	void switchCamera2(View v){
		switchCamera(v);
	}

	@OnClick(R.id.con_vga)
	void switchCamera(View v){
		if(!flyMode){
			ToastUtils.show(R.string.ismastermode);
			return;
		}
		SoundPoolUtil.getInstance(HDManualCtrlActivity.this).play(3);
		if(followPalm){
			ToastUtils.show(R.string.ismastermode);
			return;
		}
		if(!online){
			return;
		}
		hd_ac.setBackgroundResource(R.mipmap.background_black);
		if (AppUtils.isFastDoubleClick(1000)) {
			return;
		}
		mRectView.setVisibility(View.GONE);
		open_palmVideo.setImageResource(R.drawable.bg_palm1);
		palm_follow.setImageResource(R.drawable.bg_palm);
		switchCamera();
	}

	@Override
	protected void onStop() {
		super.onStop();
		/**结束录像**/
		stopLocalRecording();//后台结束本地录像
		//跟随标志置false
		protocol1.setFollow(false);
		protocolHuiYuan.setFollow(false);
		//结束人脸人体检测
		mDetectionFace = false;
		decodecRunning = false;
		mAvcDecoder.stopDecode();
		//关闭手势检测
		mDetectionHand = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		workHandler.sendEmptyMessage(19);
		i =0;
		j=0;
		classicalSend = false;
		/**结束本地录像*********************************/
		//后台结束本地录像
		if (isRecording || isRecordPrepared) {
			stopLocalRecording();
			waitting.setVisibility(View.GONE);
		}
		isOnPause = true;
		if(!flyMode){
			setMode(null);
		}
		closeRTS(3);
		if(mRealtimeStream != null) {
			mRealtimeStream.unregisterStreamListener(realtimePlayerListener);
			mRealtimeStream.release();
			mRealtimeStream = null;
		}
		ClientManager.getClient().unregisterNotifyListener(onNotifyListener);
		if(mVideoCapture != null){
			mVideoCapture.destroy();
			mVideoCapture = null;
		}
		if(sendHandler != null){}
		//重置图标
		open_palmVideo.setImageResource(R.drawable.bg_palm1);
		decodecRunning = false;
		mAvcDecoder.stopDecode();
		mDetectionHand = false;
		followPalm = false;
		palmVideo = false;
		palm_follow.setImageResource(R.drawable.bg_palm);
		modeText.setText(R.string.flight_mode);
		drawline = false;
		manualView.setRightRoker(drawline);
		manualView.setDrawLineEnable(drawline);
		con_drawline.setImageResource(R.drawable.bg_trail);
		if(photoTask != null) {
			photoTask.tryToStopTask();
			if(selectedList != null) {
				selectedList.clear();
			}
			photoTask.release();
			//must stop
			photoTask.interrupt();
			photoTask.quit();
			photoTask = null;
		}
		mHandler.removeCallbacks(downloadRunnable);
		download_progress.setVisibility(View.GONE);
		if(bmp != null){
			mHandler.removeCallbacks(thumRunnable);
			mHandler.post(thumRunnable);
		}
		if(isRegistered) {
			unregisterReceiver(mReceiver);
			isRegistered = false;
		}
	}

	@Override
	protected void onDestroy() {
		closeGpsUdp();
		if(avcCodec != null)
			avcCodec.StopThread();
		if(mVideoCapture != null){
			mVideoCapture.destroy();
			mVideoCapture = null;
		}
		if(!isManual) {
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
		if(faceBodyThreadExecutor != null){
			try {
				faceBodyThreadExecutor.shutdown();
				if(!faceBodyThreadExecutor.awaitTermination(500, TimeUnit.MILLISECONDS)){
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
		if(sendHandler != null){
			sendHandler.removeCallbacksAndMessages(null);
		}
		if(rcHandler != null){
			rcHandler.removeCallbacksAndMessages(null);
		}
		if(holdHandler != null){
			holdHandler.removeCallbacksAndMessages(null);
		}
		if(mHandler != null){
			mHandler.removeCallbacksAndMessages(null);
		}
		release();
		ClientManager.getClient().unregisterNotifyListener(onNotifyListener);
		if(workHandler != null){
			workHandler.removeCallbacksAndMessages(null);
			workHandler = null;
		}
		if (isRecordPrepared &&mRecordVideo != null) {
			mRecordVideo.close();
			mRecordVideo = null;
		}
		Recording = false;
		Recording1 = false;
		if (mWf_netAPI != null) {
			mWf_netAPI.WFNET_Uninit();
			WF_VCodec.WFVC_Destroy(m_handleVideoCodec);
			WF_VCodec.WFVC_Uninit();
		}
		sendThread.getLooper().quit();
		sendThread.quit();
		if (mMediaScannerConnection != null) {
			mMediaScannerConnection.disconnect();
		}
		super.onDestroy();
	}

	@OnClick(R.id.con_roll)
	void roll(View v){
		if(!online){
			return;
		}
		SoundPoolUtil.getInstance(HDManualCtrlActivity.this).play(3);
		protocol1.roll();
		protocolHuiYuan.roll();
		rollView.setImageResource(R.mipmap.bg_roll_press);
		holdHandler.postDelayed(holdRunnable, 1000);
	}

	@OnClick(R.id.con_return)
	void retrun(View v){
		if(!online){
			return;
		}
		SoundPoolUtil.getInstance(HDManualCtrlActivity.this).play(3);
		protocol1.rth();
		con_return.setImageResource(R.mipmap.btn_return_home);
		holdHandler.removeCallbacks(holdRunnable);
		holdHandler.postDelayed(holdRunnable, 1000);
	}

	@OnClick(2131689701)
	void chooseMode(View v){
		if(!online){
			return;
		}
		SoundPoolUtil.getInstance(HDManualCtrlActivity.this).play(3);
		if (mApplication.VIDEO_SIZE != 720) {
			ToastUtils.show(R.string.nosupport);
			return;
		}
		if(isFix){
			ToastUtils.show(R.string.pipNotHbf);
			return;
		}
		followFaceMode=!followFaceMode;
		mDetectionHand = false;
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
		rcHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				colorG = "R";
			}
		}, 500);
	}

	@OnClick(R.id.con_vr)
	void vr(View view){
		if(!online){
			return;
		}
		if(isMVMode){
			ToastUtils.show(R.string.ismusicmode);
			return;
		}
		SoundPoolUtil.getInstance(HDManualCtrlActivity.this).play(3);
		if(isFix){
			ToastUtils.show(R.string.pipNotHbf);
			return;
		}
		if(followPalm)
			setPalmFollow(null);
		isVr = !isVr;
		if (isVr) {
			video_layout.setBackgroundColor(getResources().getColor(R.color.black));
			mStreamView1.setBackground(null);
			mStreamView.setBackground(null);
			mStreamView1.setGLSize((mStreamView1.getWidth()/2), mStreamView1.getHeight()/2);
			mRectView.setVR(isVr,mApplication.screenWidth,mApplication.screenHeight);
			mStreamView.setVisibility(View.VISIBLE);
			mStreamView.getRenderView().getView().setVisibility(View.VISIBLE);
			mStreamView.setAspectRatio(0);
			mStreamView1.setAspectRatio(0);
			mStreamView.invalidate();
			mStreamView1.invalidate();
			hd_ac.setBackground(null);
			isRev = true;
			videoAngle = 0;
			if(isShowPtz){
				showPtz();
			}
			resetRS();
		} else {
			video_layout.setBackgroundColor(getResources().getColor(R.color.tranlate));
			mStreamView1.setGLSize((int)mApplication.screenWidth,(int)mApplication.screenHeight);
			mRectView.setVR(isVr,mApplication.screenWidth,mApplication.screenHeight);
			mStreamView.setVisibility(View.GONE);
			mStreamView.getRenderView().getView().setVisibility(View.GONE);
			mStreamView.setAspectRatio(0);
			mStreamView1.setAspectRatio(3);
			mStreamView.invalidate();
			mStreamView1.invalidate();
			visibleView(false);
		}

	}

    private void openAlbum(View v){
        FileUtil.scanFile(mMediaScannerConnection, AppUtils.getCameraPath(), false);
        FileUtil.scanFile(mMediaScannerConnection, AppUtils.getCameraPath(), true);
        AlbumListActivity.start(this, true);
    }

    @OnClick(R.id.con_draw_gps)//显示/隐藏轨迹按钮
    void drawline(View v) {
        SoundPoolUtil.getInstance(this).play(3);
        if (mDetectionHand||mDetectionFace){
            ToastUtils.show(R.string.dete_mode);
            return;
        }
        drawline = !drawline;
        if (drawline) {
            if (!isRoker){ isRoker = true; }
            sendHandler.removeCallbacks(rcRunnable);
            sendHandler.postDelayed(rcRunnable,50);
            hideFlyMode();
            manualView.setRight(rightmode);
            rocker_hide.setVisibility(View.GONE);
            manualViewInit();
            if (operationgMode==1){
                topRudder.setVisibility(View.VISIBLE);
            }
            manualView.setVisibility(View.VISIBLE);
            rl_manual.setVisibility(View.VISIBLE);
            manualView.setRightRoker(drawline);
            manualView.setDrawLineEnable(drawline);
            con_drawline.setImageResource(R.drawable.bg_trail_pre);
            manualView.setPosi();
        } else {
            if (isRoker){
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

    @OnClick(2131690194)//显示/隐藏摇杆
    void rockercon(View v) {
        if (drawline){
            ToastUtils.show(R.string.lineMode);
            return;
        }
        SoundPoolUtil.getInstance(this).play(3);
        if (mDetectionFace && !flyMode){
            setMode(null);
            return_control.setVisibility(View.GONE);
            con_menu.setVisibility(View.VISIBLE);
            con_music.setVisibility(View.VISIBLE);
        }
        if (followPalm){
            setPalmFollow(null);
            return_control.setVisibility(View.GONE);
            con_menu.setVisibility(View.VISIBLE);
            con_music.setVisibility(View.VISIBLE);
        }
        // The new rocker state is the inverse of isRoker: the manual view is visible without the
        // sticks shown (showMode) and hidden while the classic or hidden sticks are.
        if (!isRoker){
            isRoker = true;
        } else {
            isRoker = false;
        }
        if (isRoker){
            sendHandler.removeCallbacks(rcRunnable);
            sendHandler.postDelayed(rcRunnable,1500);
            rokerOn();
        } else {
            rokerOff();
        }
    }

    public void rokerOn(){
        con_stop.setVisibility(View.VISIBLE);
        if (mApplication.WIFI_Name == 1) {
        }
        if (!mApplication.getDeviceSettingInfo().isExistRearView()){
            ll_trim.setVisibility(View.VISIBLE);
            trim1.setVisibility(View.VISIBLE);
            trim2.setVisibility(View.VISIBLE);
            trim3.setVisibility(View.VISIBLE);
        }
        showFlyMode();
        con_rockercon.setImageResource(R.drawable.off);
    }

    public void rokerOff(){
        con_stop.setVisibility(View.INVISIBLE);
        trim3.setVisibility(View.INVISIBLE);
        trim4.setVisibility(View.INVISIBLE);
        ll_trim.setVisibility(View.INVISIBLE);
        hideFlyMode();
        con_rockercon.setImageResource(R.drawable.on);
    }

    private  void visibleMusic(boolean isShowed){
        if (isShowed){
            if (online){
                hd_ac.setBackgroundResource(R.mipmap.background_black);
            }
            RenderImageThread.iSMVmode = true;
            RenderImageThread.isRev = true;
            con_filter.setVisibility(View.VISIBLE);
            con_music_select.setVisibility(View.VISIBLE);
            tvMusicName.setVisibility(View.VISIBLE);
            con_rotate.setVisibility(View.VISIBLE);
            ptz_layout.setVisibility(View.INVISIBLE);
        }else {
            RenderImageThread.iSMVmode = false;
            RenderImageThread.isRev = false;
            hd_ac.setBackgroundResource(R.mipmap.background_ctrl);
            con_hide.setVisibility(View.GONE);
            if (canLand){
            }
            con_filter.setVisibility(View.INVISIBLE);
            con_music_select.setVisibility(View.INVISIBLE);
            tvMusicName.setVisibility(View.INVISIBLE);
            con_rotate.setVisibility(View.INVISIBLE);
            if (!menuShow){
                ptz_layout.setVisibility(View.VISIBLE);
            }
        }

    }

    private void switchCamera(){
        if (mApplication.WIFI_Name != 1){
            isAdjustResolution = true;
            closeRTS(5);
            timeR = 0;
            palm_follow.setImageResource(R.drawable.bg_palm);
            followPalm = false;
            decodecRunning = false;
            mAvcDecoder.stopDecode();
            mDetectionHand = false;
            modeText.setText(R.string.flight_mode);
            int camera = mApplication.getDeviceSettingInfo().getCameraType();
            if (camera == 1){
                camera = 2;
            }else {
                camera = 1;
            }
            if (chooseFix) {
                if (isFrontCamera) {
                    mApplication.getDeviceSettingInfo().setCameraType(1);
                } else {
                    mApplication.getDeviceSettingInfo().setCameraType(2);
                }
            } else {
                mApplication.getDeviceSettingInfo().setCameraType(camera);
            }
            chooseFix = false;
            mHandler.removeMessages(26);
            mHandler.sendEmptyMessageDelayed(26, 50);
        }
    }

    @OnClick(R.id.con_palm)//开启手势追随调整视频
    void openPalmVideo(View v) {
        if (!online) return;
        SoundPoolUtil.getInstance(this).play(3);
        if (mApplication.VIDEO_SIZE !=720){
            ToastUtils.show(R.string.nosupport);
            return;
        }
        if (isFix){
            ToastUtils.show(R.string.pipNotHbf);
            return;
        }
        if(mApplication.getDeviceSettingInfo().getCameraType() == 2){
            ToastUtils.show(R.string.isrear);
            return;
        }
        palmVideo = !palmVideo;
        palm_follow.setImageResource(R.drawable.bg_palm);
        followPalm = false;
        if (palmVideo ){
            candete = true;
            mRectView.setLines(true);
            open_palmVideo.setImageResource(R.drawable.bg_palm1_press);
            mRectView.setVisibility(View.VISIBLE);
            if (!mDetectionHand){
                startDecode();
                startDetectionHand();
            }
        } else {
            mRectView.setVisibility(View.GONE);
            open_palmVideo.setImageResource(R.drawable.bg_palm1);
            decodecRunning = false;
            mAvcDecoder.stopDecode();
            mDetectionHand = false;
        }
    }

    @OnClick(R.id.con_palm_follow)//开启/隐藏手势追随界面
    void setPalmFollow(View v) {
        if (!online) return;
        SoundPoolUtil.getInstance(this).play(3);
        if (mApplication.VIDEO_SIZE !=720){
            ToastUtils.show(R.string.nosupport);
            return;
        }
        if (drawline){
            ToastUtils.show(R.string.huaxian);
            return;
        }
        if (isFix){
            ToastUtils.show(R.string.pipNotHbf);
            return;
        }
        if (isVr){
            ToastUtils.show(R.string.VRMode);
            return;
        }
        if (mApplication.getDeviceSettingInfo().getCameraType() == 2){
            ToastUtils.show(R.string.isrear);
            return;
        }
        open_palmVideo.setImageResource(R.drawable.bg_palm1);
        palmVideo = false;
        hideFlyMode();
        if (isRoker){ }
        followPalm = !followPalm;
        if (followPalm ){
                protocol1.setPalmFollow(true);
                protocolHuiYuan.setPalmFollow(true);
                con_follow_gps.setImageResource(R.drawable.btn_follow_gps_pre);
                mRectView.setLines(false);
                palm_follow.setImageResource(R.drawable.btn_palm_follow_pre);
                palm_followgps.setImageResource(R.drawable.btn_palm_follow_pre);
                mRectView.setVisibility(View.VISIBLE);
                if (!mDetectionHand){
                    startDecode();
                    startDetectionHand();
                }
                resetRS();
                if (isShowPtz){
                    showPtz();
                }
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

    @OnClick(R.id.change_fix)//画中画下切换前后摄像头
    void changeFix(View v) {
        SoundPoolUtil.getInstance(this).play(3);
        if (isFix){
            isFrontCamera = !isFrontCamera;
            changeFixRTS(getRtsFormat(), 1280, 720,getVideoRate(1),getSampleRate(1));
            if(isFrontCamera){
                mApplication.getDeviceSettingInfo().setCameraType(1);
            }else{
                mApplication.getDeviceSettingInfo().setCameraType(2);
            }
        }

    }

    @OnClick(R.id.con_fix)
    void openFix(View v) {
        if (AppUtils.isFastDoubleClick(800)) return;
        SoundPoolUtil.getInstance(this).play(3);
        if (palmVideo){ openPalmVideo(null); }
        if (followPalm){ setPalmFollow(null); }
        if (!flyMode){
            ToastUtils.show(R.string.ismastermode);
            return;
        }
        if (isVr){
            ToastUtils.show(R.string.VRMode);
            return;
        }
        closeRTS(6);
        timeR = 0;
        chooseFix = !chooseFix;
        isFrontCamera = true;
        mHandler.sendEmptyMessageDelayed(26, 100);
    }

    @OnClick(2131690189)//画面翻转
    void hdRev(View v){
        if (!online) {}
        SoundPoolUtil.getInstance(this).play(3);
        if (isVga&&isFix==false){
            ToastUtils.show(R.string.rear_cmarea);
            return;
        }
        if (isFix){
            ToastUtils.show(R.string.pipNotHbf);
            return;
        }
        requstFlip();
    }

    private void exchangeRev(){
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

    private void requstFlip(){
        clickButton = true;
        RequestCmd settingCmd = new RequestCmd();
        settingCmd.setTopic("FLIGHT_FLIP");
        settingCmd.setOperation("GET");
        ClientManager.getClient().tryToGet(settingCmd, sendResponse);
    }

    @OnClick(R.id.con_nohead)//无头
    void onHead(View v) {
        if (!online)return;
        SoundPoolUtil.getInstance(this).play(3);
        nohead = !nohead;
        if (nohead){
            onhead.setImageResource(R.drawable.btn_headless_mode_b_pre);
            protocol1.noHead(nohead);
            protocolHuiYuan.noHead(nohead);
            sendControlCmd();
        } else {
            onhead.setImageResource(R.drawable.btn_headless_mode_b);
            protocol1.noHead(nohead);
            protocolHuiYuan.noHead(nohead);
            sendControlCmd();
        }
    }

    @OnClick(R.id.con_menu)//菜单
    void setMenu(View v) {
        Dbug.i("连接test","isConnected - " + ClientManager.getClient().isConnected());
        if (!flyMode){
            menuShow = false;
            return;
        }
        SoundPoolUtil.getInstance(this).play(3);
        menuShow = !menuShow;
        if (menuShow) {
            showMenu();
        } else {
            hideMenu();
        }
    }

    @OnClick(R.id.con_takeoff)
    void takeoff(View v) {
        if (!online) return;
        SoundPoolUtil.getInstance(this).play(3);
        canLand = true;
        protocol1.setOneKeyFly(true);
        protocolHuiYuan.setOneKeyFly(true);
        sendControlCmd();
        con_takeoff.setVisibility(View.GONE);
        con_land.setVisibility(View.VISIBLE);
        flyText.setText(R.string.con_land);
        holdHandler.postDelayed(holdRunnable, 900);
    }

    @OnClick(R.id.con_land)
    void land(View v) {
        if (!online)return;
        SoundPoolUtil.getInstance(this).play(3);
        canLand = false;
        protocol1.setOneKeyDown(true);
        protocolHuiYuan.setOneKeyDown(true);
        sendControlCmd();
        con_takeoff.setVisibility(View.VISIBLE);
        flyText.setText(R.string.take_off);
        con_land.setVisibility(View.GONE);
        holdHandler.postDelayed(holdRunnable, 900);
    }

    @OnClick(R.id.mode_layout)
    void setMode(View v) {

        if (mApplication.VIDEO_SIZE !=720){
            ToastUtils.show(R.string.nosupport);
            return;
        }
        if (isFix){
            ToastUtils.show(R.string.pipNotHbf);
            return;
        }
        Dbug.i("HDManualCtrlActivityTAG", "setLeftWheelPosition: " + mode_layout.isShown());
        if (isVr){
            ToastUtils.show(R.string.VRMode);
            return;
        }
        if (mApplication.getDeviceSettingInfo().getCameraType() == 2){
            ToastUtils.show(R.string.isrear);
            return;
        }
        if (drawline){
            ToastUtils.show(R.string.huaxian);
            return;
        }
        if (followPalm){ setPalmFollow(null); }
        if (palmVideo){ openPalmVideo(null); }
        if (AppUtils.isFastDoubleClick(1000)) return;
        flyMode = !flyMode;
        colorG = "R";

        if (flyMode) {
            con_follow_gps.setImageResource(R.drawable.btn_follow_gps);
            face_followgps.setImageResource(R.drawable.bg_face);
            body_followgps.setImageResource(R.drawable.bg_body);
            mRectView.setVisibility(View.GONE);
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
            initOpencvMode(2);//飞行模式
            mode_layout.setImageResource(R.mipmap.btn_flight_mode);
            mHandler.removeMessages(24);
            modeText.setText(R.string.flight_mode);
        }else {
            new MasterHelpDialog(this, new MasterHelpDialog.DeleteDialogListener() {
                @Override
                public void on_delete_dialog_listener(boolean state) {
                    if (state) {
                        if (isShowPtz){
                            showPtz();
                        }
                        con_follow_gps.setImageResource(R.drawable.btn_follow_gps_pre);
                        if (dete_model == 1){
                            face_followgps.setImageResource(R.drawable.bg_face_pre);
                        }else if (dete_model == 2){
                            body_followgps.setImageResource(R.drawable.bg_body_pre);
                        }
                        mRectView.setLines(false);
                        hideFlyMode();;
                        if (isRoker){
                        }
                        menuShow = false;
                        decodecRunning = false;
                        mAvcDecoder.stopDecode();
                        mDetectionHand = false;
                        followFaceMode = false;
                        palmVideo = false;
                        mode_layout.setImageResource(R.mipmap.btn_master_mode);
                        initOpencvMode(1);
                        startDecode();
                        startDetectionFace();
                        mHandler.sendEmptyMessageDelayed(24, 1200);
                        modeText.setText(R.string.master_mode);
                        resetRS();
                    } else {
                        flyMode = true;
                    }
                }
            }).show();
        }
    }

    @OnClick(R.id.con_calibration)
    void calibration(View v) {
        if (!online)return;
        SoundPoolUtil.getInstance(this).play(3);
        if (ClientManager.getClient().isConnected()) {
            calibration.setImageResource(R.drawable.calibra_nomall_b_pre);
            protocol1.calibration();
            protocolHuiYuan.calibration();
            sendControlCmd();
            holdHandler.postDelayed(holdRunnable,940);
        }
    }

    @OnClick(R.id.con_backc)
    void back(View v) {
        SoundPoolUtil.getInstance(HDManualCtrlActivity.this).play(3);
        if (isRecordPrepared) {
            takeVideo(takevideo);
            closeRTS(7);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHandler.obtainMessage(11).sendToTarget();
                }
            }, 1000);
        } else if (waitting.getVisibility() == View.VISIBLE) {
            ToastUtils.show(R.string.wait_process);
        } else {
            finish();
        }
    }

    /**
     * 停止的功能
     */
    @OnClick(R.id.con_stop)
    void stop(View v) {
        SoundPoolUtil.getInstance(HDManualCtrlActivity.this).play(3);
        if (online) {
            protocol1.stop();
            protocolHuiYuan.stop();
            sendControlCmd();

            con_takeoff.setVisibility(View.VISIBLE);
            flyText.setText(R.string.take_off);
            con_land.setVisibility(View.GONE);
            holdHandler.postDelayed(holdRunnable, 1000);
        }
    }

    private void sendControlCmd() {
        String cmdStr;
        SettingCmd cmd = new SettingCmd();
        cmd.setTopic("FLIGHT_CONTROL");
        cmd.setOperation("PUT");
        if (MainApplication.isQuanzhi) {
            cmdStr = Protocol1.toHex(protocolHuiYuan.packaging());
        } else {
            cmdStr = Protocol1.toHex(protocol1.packaging());
        }
        cmd.setParams("DRONE_DATA", cmdStr);
        ClientManager.getClient().tryToPut(cmd, sendResponse);
    }

    /**
     * 录像功能，开关
     */
    @OnClick(R.id.con_video)
    void takeVideo(View v) {
        if (online) {
            SoundPoolUtil.getInstance(HDManualCtrlActivity.this).play(1);
            if (!AppUtils.isFastDoubleClick(1500)) {
                if (mHandler != null) {
                    mHandler.removeMessages(2560);
                    mHandler.sendEmptyMessage(2560);
                }
            }
        }
    }

    /**
     * 发送手势拍照广播
     */
    private void palm_takePhoto() {
        Intent intent = new Intent();
        intent.setAction("gesture_take");
        sendBroadcast(intent);
    }

    /**
     * 拍照的功能
     */
    @OnClick(R.id.con_takephoto)
    void takePhoto(View v) {
        if (online) {
            if (!AppUtils.isFastDoubleClick(1500)) {
                SoundPoolUtil.getInstance(HDManualCtrlActivity.this).play(2);
                if (isMVMode && MainApplication.hasReadPixel){
                    /**
                     * 录像中不拍照
                     */
                    if (isRecording) {
                        ToastUtils.show("Recording");
                    } else {
                        ToastUtils.show("Taking...");
                        mStreamView1.setVideoSize(mStreamView1.getWidth(), mStreamView1.getHeight(), videoWidth, videoHeight);
                        mStreamView1.setRecordCallback(new VideoTextureRenderer.RecordingCallback() {
                            @Override
                            public void onBuffer(IntBuffer ib) {
                                final IntBuffer buf = ib;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String outPath = AppUtils.getCameraPath() + File.separator + AppUtils.getLocalPhotoName();
                                        savePathOfmpeg = outPath;
                                        Bitmap bimp = Bitmap.createBitmap(mStreamView1.getWidth(), mStreamView1.getHeight(), Bitmap.Config.ARGB_8888);
                                        buf.rewind();
                                        bimp.copyPixelsFromBuffer(buf);

                                        Bitmap dscDataBmp;
                                        if (isFrontCamera){
                                            dscDataBmp = BitmapUtil.adjustBitmapSizeByC(bimp, pictureWidth, pictureHeight, -pivotoldX, -pivotoldY, (int) videoAngle, videoScale, null, true);
                                        }else {
                                            dscDataBmp = BitmapUtil.adjustBitmapSizeByC(bimp, 1280, 720, -pivotoldX, -pivotoldY, (int) videoAngle, videoScale, null, true);
                                        }
                                        bmp = BitmapUtil.getBitmapSizeByC(dscDataBmp.copy(Bitmap.Config.RGB_565, true), 256, 144);
                                        boolean result = AppUtils.bitmapToFile(dscDataBmp, outPath, 88);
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
                                        if (result && !dscDataBmp.isRecycled()) {
                                            dscDataBmp.recycle();
                                        }
                                        System.gc();
                                        FileUtil.notifyUpdate(HDManualCtrlActivity.this, new File(outPath), "image/jpeg");
                                    }
                                }).start();
                            }

                            @Override
                            public void onError(String str) {
                                if (str.contains("failed")) {
                                    aWait = true;
                                    ToastUtils.show(mApplication.getString(R.string.recordtip));
                                    waitting.setVisibility(View.GONE);
                                }
                                if (isRecordPrepared) {
                                    stopLocalRecording();
                                }
                                if (workHandler != null) {
                                    workHandler.sendEmptyMessage(25);
                                }
                            }
                        }, true);
                        mStreamView1.take();
                    }
                }else {
                    if (mHandler != null) {
                        mHandler.removeMessages(2561);
                        mHandler.sendEmptyMessage(2561);
                    }
                }
            }
        }
    }

    /**
     * 速度转换
     */
    @OnClick(R.id.con_speed)
    void speed(View v) {
        SoundPoolUtil.getInstance(HDManualCtrlActivity.this).play(3);
        speed++;
        if (speed == 0) {
            btn_speed.setImageResource(R.drawable.btn_speed_30);
            setSpeed(0);
            channel1 = (byte) 0xa5;
            channel2 = (byte) 0x55;
        } else if (speed == 1) {
            btn_speed.setImageResource(R.drawable.btn_speed_60);
            setSpeed(1);
            channel1 = (byte) 0xc0;       // 负64
            channel2 = (byte) 0x40;       // 正64
        } else if (speed == 2) {
            btn_speed.setImageResource(R.drawable.btn_speed_100);
            setSpeed(2);
            speed = -1;
            channel1 = (byte) 0xff;
            channel2 = (byte) 0x00;
        }

    }

    /**
     * 设置速度模式方法
     * @param speed 档位
     */
    private void setSpeed(int speed){
        manualView.setSpeed(speed);
        protocol1.setSpeed(speed);
        protocolHuiYuan.setSpeed(speed);
        topRudder.setSpeed(speed);
        leftRudder_hide.setSpeed(speed);
        rightRudder_hide.setSpeed(speed);
        isSpeed = speed;
    }

    public void status(String _status) {
        Message msg = new Message();
        if (!_status.isEmpty()) {
            if (_status.equals("connect")) {
                if (isStarted) {
                    if (i_wifi_code != 0 && i_wifi_code != 2) {
                        msg.what = 241;
                        workHandler.sendMessage(msg);
                        i_wifi_code = -1;
                    }
                } else {
                    isStarted = true;
                }
            } else if (_status.equals("disconnect")) {
                i_wifi_code = 5;
                if (!isStarted) {
                    isStarted = true;
                }
            }
        }
    }

    public void net_lost() {
        hd_ac.setBackgroundResource(R.mipmap.background_ctrl);
        if (!flyMode) {
            setMode(null);
        }
        closeRTS(8);
        mStreamView1.setVisibility(View.GONE);
        if (sendHandler != null) {
        }
        if (holdHandler != null) {
            holdHandler.removeCallbacks(holdRunnable);
        }
        Dbug.i("123456", "net_lost_st");
        lost_net = true;

    }

    public void wifi_scan() {
        news = "unknow";
        WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(this.getApplicationContext().WIFI_SERVICE);
        WifiInfo info = wifiMgr.getConnectionInfo();
        if (null != info) {
            news = info.getSSID().replace("\"", "");
            LocationManager alm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            if (news.contains("unknow") && !alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            }
            if (!ishd(news)) {
                online = false;
            } else {
                online = true;
                connectDevice(null);
                init(online);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        visibleView(true);
                    }
                });
            }
        } else {
            online = false;
        }
    }

    private static boolean is_rx(String news) {
        if (AppUtils.isHD(news) || AppUtils.is52(news)) {
            return true;
        }
        return false;
    }

    private boolean ishd(String news) {
        boolean is_hd = false;
        if (AppUtils.isHD(news)) {
            is_hd = true;
        } else {
            return false;
        }

        if (news.contains("wifi_720") || news.contains("WIFI_720") || news.contains("Wifi_camera")) {
            MainApplication.WIFI_Name = 1;
            AppUtils.saveStreamResolutionLevel(3);

            MainApplication.VIDEO_SIZE = 720;
        } else if (news.contains("WIFI_1080") || news.contains("wifi_1080")) {
            MainApplication.WIFI_Name = 1;
            AppUtils.saveStreamResolutionLevel(1);

            MainApplication.VIDEO_SIZE = 720;
        } else if (news.contains("M8_")) {
            AppUtils.saveStreamResolutionLevel(1);

            MainApplication.VIDEO_SIZE = 720;
        } else {
            MainApplication.WIFI_Name = 0;
            AppUtils.saveStreamResolutionLevel(1);

            MainApplication.VIDEO_SIZE = 720;
        }

        if (news.contains("wifi")) {
            MainApplication.c_wifi = true;
            MainApplication.c_WIFI = false;
            if (news.contains("P")) {
                MainApplication.e_8data = false;
            } else if (news.contains("p")) {
                MainApplication.e_8data = true;
            }
        } else if (news.contains("WIFI")) {
            MainApplication.c_wifi = false;
            MainApplication.c_WIFI = true;
        } else {
            MainApplication.c_wifi = false;
            MainApplication.c_WIFI = true;
        }
        return is_hd;
    }

    public void sendCommandToService(int cmd) {
        Intent serviceStartCmd = new Intent(getApplicationContext(), CommunicationService.class);
        serviceStartCmd.putExtra(KEY_SERVICE_CMD, cmd);
        MainApplication.sendToService(getApplicationContext(), serviceStartCmd);
    }

    public void sendCommandToService(int cmd, String connectIP) {
        Intent serviceStartCmd = new Intent(getApplicationContext(), CommunicationService.class);
        serviceStartCmd.putExtra("service_command", cmd);
        if (!TextUtils.isEmpty(connectIP)) {
            serviceStartCmd.putExtra("connect_ip", connectIP);
        }
        MainApplication.sendToService(getApplicationContext(), serviceStartCmd);
    }

    private void initClassicalBtn(){
        leftUp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                leftUp.setBackgroundResource(R.drawable.btn_on1_pre);
                LongTouchSendCmd(HDManualCtrlActivity.this, 0, event);
                return true;
            }
        });
        leftDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                leftDown.setBackgroundResource(R.drawable.btn_under_the1_pre);
                LongTouchSendCmd(HDManualCtrlActivity.this, 1, event);
                return true;
            }
        });
        leftRLeft.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                leftRLeft.setBackgroundResource(R.drawable.btn_left_pre);
                LongTouchSendCmd(HDManualCtrlActivity.this, 2, event);
                return true;
            }
        });
        leftRRight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                leftRRight.setBackgroundResource(R.drawable.btn_right_pre);
                LongTouchSendCmd(HDManualCtrlActivity.this, 3, event);
                return true;
            }
        });
        leftRUp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                leftRUp.setBackgroundResource(R.drawable.btn_on2_pre);
                LongTouchSendCmd(HDManualCtrlActivity.this, 4, event);
                return true;
            }
        });
        leftRDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                leftRDown.setBackgroundResource(R.drawable.btn_under_the_pre);
                LongTouchSendCmd(HDManualCtrlActivity.this, 5, event);
                return true;
            }
        });
        rightUp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rightUp.setBackgroundResource(R.drawable.btn_on1_pre);
                LongTouchSendCmd(HDManualCtrlActivity.this, 0, event);
                return true;
            }
        });

        rightDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rightDown.setBackgroundResource(R.drawable.btn_under_the1_pre);
                LongTouchSendCmd(HDManualCtrlActivity.this, 1, event);
                return true;
            }
        });
        rightLLeft.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rightLLeft.setBackgroundResource(R.drawable.btn_left_pre);
                LongTouchSendCmd(HDManualCtrlActivity.this, 2, event);
                return true;
            }
        });
        rightLRight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rightLRight.setBackgroundResource(R.drawable.btn_right_pre);
                LongTouchSendCmd(HDManualCtrlActivity.this, 3, event);
                return true;
            }
        });
        rightLUp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rightLUp.setBackgroundResource(R.drawable.btn_on2_pre);
                LongTouchSendCmd(HDManualCtrlActivity.this, 4, event);
                return true;
            }
        });
        rightLDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rightLDown.setBackgroundResource(R.drawable.btn_under_the_pre);
                LongTouchSendCmd(HDManualCtrlActivity.this, 5, event);
                return true;
            }
        });
    }

	/**
	 * 传统按键：按下时循环发送对应通道指令，抬起时复位通道和按键图片
	 */
	private void LongTouchSendCmd(Activity activity, final int command, MotionEvent event) {
		int threadRunning = 0;
		Thread longPressSendCmdThread = null;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			longPress = true;
			classicalSend = true;
			longPressSendCmdThread = new Thread() {
				@Override
				public void run() {
					super.run();
					Dbug.i("ggppptime", "线程-longpress: "
							+ Thread.currentThread().getName() + "-"
							+ Thread.currentThread().getId());
					while (classicalSend) {
						if (longPress) {
							int cmd = command;
							switch (cmd) {
							case 0:
								protocol1.setChannel3((byte) -1);
								break;
							case 1:
								protocol1.setChannel3((byte) 0);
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
						}
						if (rightmode) {
							manualView.setLeftRudderPoint(new Point(128, 128));
						} else {
							manualView.setRightRudderPoint(new Point(128, 128));
						}
						break;
					}
				}
			};
			longPressSendCmdThread.start();
			break;
		case MotionEvent.ACTION_UP: {
			longPress = false;
			if (threadRunning != 0) {
				longPressSendCmdThread.interrupt();
			}
			int cmd = command;
			if (cmd != 0 && cmd != 1) {
				protocol1.setChannel1((byte) -128);
				protocol1.setChannel2((byte) -128);
			} else {
				protocol1.setChannel3((byte) -128);
			}
			if (rightmode) {
				manualView.setLeftRudderPoint(new Point(128, 128));
			} else {
				manualView.setRightRudderPoint(new Point(128, 128));
			}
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
		}
		default:
			break;
		}
	}

	@OnClick(R.id.con_zhongli)
	void manualBtnClick(View view) {
		setZhongli();
	}

	/**
	 * 定点切换
	 */
	private void setZhongli() {
		if (followFlag) {
			Toast.makeText(getApplicationContext(),
					R.string.isfollow, Toast.LENGTH_LONG).show();
		} else if (isManual) {
			// 开灰色盘
			manualBtn.setImageResource(R.mipmap.bg_motion_press);
			grayFlag = true;
			motionView.setGrayFlagr(isManual);
			isManual = false;
			motionViewInit();

		} else {
			// 开定点
			grayFlag = false;
			motionView.setGrayFlagr(isManual);
			isManual = true;
			if (rightmode) {
				manualView.setLeftRudderPoint(new Point(128, 128));
			} else {
				manualView.setRightRudderPoint(new Point(128, 128));
			}
			manualBtn.setImageResource(R.mipmap.bg_motion_press);

		}
	}

	/**
	 * 按当前模式切换界面和识别功能
	 */
	public void showMode() {
		sendHandler.removeCallbacks(rcRunnable);
		sendHandler.postDelayed(rcRunnable, 800);
		if (flightMode) {
			// 定点模式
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
			mode_layout.setImageResource(R.mipmap.btn_flight_mode);
			modeText.setText(R.string.flight_mode);
			manualViewInit();
		} else {
			// 遥控模式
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
			followFaceMode = false;
			mode_layout.setImageResource(R.mipmap.btn_master_mode);
			modeText.setText(R.string.master_mode);
			initOpencvMode(1);

			mHandler.sendEmptyMessageDelayed(24, 1500);
			startDecode();
			startDetectionFace();
		}

	}

	/**
	 * 保存飞行模式
	 */
	private void setEditor(boolean flight) {
		editor.putBoolean("flight", flight);
		editor.commit();
	}

	/**
	 * 初始化保存的数据
	 */
	private void getEditor() {
		SharedPreferences share = getSharedPreferences("data",
				Context.MODE_PRIVATE);
		editor = share.edit();
		flightMode = share.getBoolean("flight", true);
		flyMode = flightMode;
		rightmode = share.getBoolean("right", false);
		operationgMode = share.getInt("operateMode", 2);

		// 语言模式
		int newmode = 0;
		boolean country = MainApplication.getApplication().getCountry();
		if (country) {// 返回是中国的时候
			newmode = 0;
		} else {
			newmode = 1;
		}
		languageMode = share.getInt("languageMode", newmode);
		issave = share.getBoolean("saveparam", false);
		MainApplication.getApplication().shiftLanguage(languageMode);
	}

	/**
	 * 设置微调
	 */
	private void setTrim() {

		// trim
		trim1.onClickEvent(trim1CB);
		trim2.onClickEvent(trim2CB);
		trim3.onClickEvent(trim3CB);
		trim4.onClickEvent(trim4CB);
		SharedPreferences share = getSharedPreferences("data",
				Context.MODE_PRIVATE);
		if (issave) {
			if (trim1 != null) {
				trim1.setPosition(share.getInt("trim1", 128));
				trim2.setPosition(share.getInt("trim2", 128));
				trim3.setPosition(share.getInt("trim4", 128));
				trim4.setPosition(share.getInt("trim4", 128));
			}
		}
		if (rightmode) {
			manualView.setRight(true);
		}
	}

	/**
	 * 显示主界面的图标按键
	 */
	private void showMenu() {
		if (MainApplication.WIFI_Name == 1) {
			switchCamera.setVisibility(View.GONE);
		}
		if (HDManualCtrlActivity.mApplication.getDeviceSettingInfo()
				.isExistRearView()) {// 可以设置摄像头
			switchCamera.setVisibility(View.VISIBLE);
		}
		ptz_layout.setVisibility(View.INVISIBLE);
		open_palmVideo.setVisibility(View.VISIBLE);
		vr.setVisibility(View.VISIBLE);
		onhead.setVisibility(View.VISIBLE);
		hd_con_rev
				.setVisibility(View.VISIBLE);
		con_drawline.setVisibility(View.VISIBLE);
		if (MainApplication.WIFI_Name != 1 && hasFix) {
			con_fix.setVisibility(View.VISIBLE);
		}
		if (MainApplication.c_WIFI) {
			palm_follow.setVisibility(View.VISIBLE);
			con_body.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏界面上的图标按键
	 */
	private void hideMenu() {
		menuShow = false;
		open_palmVideo.setVisibility(View.GONE);
		con_fix.setVisibility(View.GONE);
		con_body.setVisibility(View.GONE);
		switchCamera.setVisibility(View.GONE);
		vr.setVisibility(View.GONE);
		onhead.setVisibility(View.GONE);
		con_return.setVisibility(View.GONE);
		palm_follow.setVisibility(View.GONE);
		hd_con_rev.setVisibility(View.GONE);
		con_drawline.setVisibility(View.GONE);
		con_panorama.setVisibility(View.GONE);
		choose_hd.setVisibility(View.GONE);
		ptz_layout.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示操杆布局
	 */
	private void showFlyMode() {
		if (flyMode) {
			con_face.setVisibility(View.GONE);
		}
		if (!isRoker) {
			isRoker = true;
			rokerOn();
		}
		if (operationgMode == 0) {
			// 传统摇杆
			rocker_hide.setVisibility(View.GONE);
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
			rocker_hide.setVisibility(View.GONE);
			topRudder.setVisibility(View.VISIBLE);
			topRudderInit();
			manualViewInit();
			initClassicalBtn();
			rl_manual.setVisibility(View.VISIBLE);
			manualView.setVisibility(View.VISIBLE);
			manualView.setRight(rightmode);
			manualView.setMotion(true);
			// 延时切换定点状态

			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					setZhongli();
				}
			}, 1000);

		} else if (operationgMode == 2) {
			rocker_hide.setVisibility(View.GONE);
			manualViewInit();
			topRudder.setVisibility(View.GONE);
			rl_manual.setVisibility(View.VISIBLE);
			manualView.setVisibility(View.VISIBLE);
		} else if (operationgMode == 3) {
			rl_manual.setVisibility(View.INVISIBLE);
			manualView.setVisibility(View.INVISIBLE);
			topRudder.setVisibility(View.GONE);
			hide_layout.setVisibility(View.VISIBLE);
			hideRockerInit();
			rocker_hide.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏操作界面
	 */
	private void hideFlyMode() {
		classicalSend = false;
		if (!mDetectionHand) {
			con_face.setImageResource(R.drawable.bg_body);
			palm_follow.setImageResource(R.drawable.bg_palm);
			open_palmVideo
					.setImageResource(R.drawable.bg_palm1);
		}
		if (isRoker) {
			isRoker = false;
			rokerOff();
		}
		rl_manual.setVisibility(View.INVISIBLE);
		manualView.setVisibility(View.INVISIBLE);
		if (operationgMode == 0) {
			// 传统摇杆
			topRudder.setVisibility(View.INVISIBLE);
			rightClassicLeft.setVisibility(View.GONE);
			rightClassicRight.setVisibility(View.GONE);
			classicLeft.setVisibility(View.GONE);
			classicRight.setVisibility(View.GONE);
		} else if (operationgMode == 1) {
			topRudder.setVisibility(View.INVISIBLE);
			manualView.setMotion(false);
		} else if (operationgMode == 2) {
			topRudder.setVisibility(View.GONE);
		} else if (operationgMode == 3) {
			topRudder.setVisibility(View.GONE);
			rocker_hide.setVisibility(View.INVISIBLE);
			hide_layout.setVisibility(View.INVISIBLE);
		}
	}

	// 切换前后摄像头
	public void fun_switchCamera() {
		int cameraType = mApplication.getDeviceSettingInfo()
				.getCameraType() == 1 ? 2 : 1;
		mApplication.getDeviceSettingInfo().setCameraType(cameraType);

		Dbug.e("HDManualCtrlActivityTAG", "openrts==");

		HDManualCtrlActivity.this.openRTS(4);

	}

	/**
	 * 获取灰色按钮状态
	 */
	public boolean getMotionReady() {
		if (rightmode) {
			return manualView.getLeftMotionReady();
		}
		return manualView.getRightMotionReady();
	}

	// 同步设备功能(不是外观样式)
	private void syncRearCamera() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!mApplication.getDeviceSettingInfo().isExistRearView()) {
					switchCamera.setVisibility(View.GONE);
				}
			}
		});
	}

	private void selsectMusic(View v) {

		MusicLibraryActivity.startForResult(this, 10086);
	}

	private void pushData(boolean isVideo, String url) {
		if (url == null) {
			return;
		}
		File file = new File(url);
		if ((file != null) && (file.isFile())) {
			String createTime = TimeFormate.formatYMD_HMS(file.lastModified());
			FileInfo fileInfo = new FileInfo(file.getName(), url, isVideo,
					file.length(), createTime, 1, false, 1);
			if (isVideo) {
				fileInfo.setDuration((int) VideoUitls.getDuration(fileInfo
						.getPath()) / 1000);
				MainApplication.getApplication().record_list.add(fileInfo);
			} else {
				MainApplication.getApplication().snapshot_list.add(fileInfo);
			}
			FileUtil.notifyUpdate(this, new File(url), "video/mp4");
		}
	}

	/**
	 * 音频和视频合并
	 * 
	 * @param song
	 */
	private void mergeLocationVideo(Song song) {
		// 合成
		String composeVideoUrl = recordDir + "/REC_"
				+ System.currentTimeMillis() + ".mp4";
		waitting.setVisibility(View.VISIBLE);
		canRecord = false;
		VideoManager.getInstance(getApplicationContext(), this)
				.mergeLocationVideo(song, oldVideoUrl, composeVideoUrl,
						false);

	}

	/**
	 * 高清录像切换
	 * 
	 * 
	 * @param oldVideoUrl
	 */
	private void videoChangeResolutionRatio(String oldVideoUrl) {

		String videoUrl = recordDir + "/REC_" + System.currentTimeMillis()
				+ "1080P.mp4";
		waitting.setVisibility(View.VISIBLE);
		canRecord = false;
		VideoManager.getInstance(getApplicationContext(), this).exec(
				oldVideoUrl, videoUrl);
	}

	private void saveVideoToMP4(String videoPath) {
		if (!TextUtils.isEmpty(videoPath)) {
			Uri uri = Uri.parse(videoPath);
			String videoUrl = recordDir + "/REC_" + System.currentTimeMillis()
					+ "dp.mp4";
			VideoManager.getInstance(getApplicationContext(), this).saveVideo(
					uri, videoUrl);
		}
	}

	@Override
	public void onSuccess(String composeVideoUrl, String outputVideoUrl) {
		mHandler.sendEmptyMessage(17);
		canRecord = true;
		if (composeVideoUrl != null) {
			File composeFile = new File(composeVideoUrl);
			if ((composeFile != null) && (composeFile.isFile())) {
				FileUtil.deleteFileWithPath(oldVideoUrl);
				pushData(true, composeVideoUrl);
			}

		}
		pushData(true, outputVideoUrl);

	}

	@Override
	public void onFailure() {
		mHandler.sendEmptyMessage(17);
		canRecord = true;
		pushData(true, oldVideoUrl);
	}

	@Override
	public void onProgress() {

	}

	private void showOrHideSelectedMuisc(boolean add) {
		if (isRecordPrepared) {
			return;
		}
		if (add) {
			if (song != null) {
				selectedMusic = true;
				MAX_VID_DURATION = song.duration;
				if (MAX_VID_DURATION > 100 * 1000) {
					MAX_VID_DURATION -= 15 * 1000;
				}
				tvMusicName
						.setText(TextUtils.isEmpty(song.songName) ? ""
								: song.songName);
				tvMusicName.setSelected(true);
				ivAddMusic.setVisibility(View.GONE);
				con_music_select
						.setVisibility(View.GONE);
				ivMusicDel.setVisibility(View.VISIBLE);
			}
		} else {
			selectedMusic = false;
			tvMusicName.setText(R.string.select_music);
			MAX_VID_DURATION = 0;
			con_music_select
					.setVisibility(View.VISIBLE);
			ivMusicDel.setVisibility(View.GONE);
		}
	}

	private void startTimer() {
		if (mCountdown == null) {
			mCountdown = new Countdown(MAX_VID_DURATION, 1000);
		}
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
			mCountdown = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10086:
				if (data != null && data.getParcelableExtra("data") != null) {
					song = data.getParcelableExtra("data");
					showOrHideSelectedMuisc(true);
				}
				break;
			default:
				break;
			}
		}
	}

	@OnClick({
		R.id.con_music, R.id.con_music_select, R.id.iv_music_del, R.id.choose_hd,
				R.id.con_panorama,
				R.id.con_panorama_t,
				R.id.con_hide, R.id.ptz, R.id.palm_follow, R.id.face_follow, R.id.body_follow,
				R.id.con_file, R.id.con_file1, R.id.con_follow_gps,
				R.id.con_filter ,R.id.con_rotate,R.id.con_return_control,R.id.con_body,
				R.id.iv_add_music,R.id.tv_music_name
	})
	void onClick(View v) {
		SoundPoolUtil.getInstance(this).play(3);
		switch (v.getId()) {
			case R.id.ptz:
				if(isVr){
					ToastUtils.show(R.string.VRMode);
				} else if(followPalm || mDetectionHand || mDetectionFace){
					ToastUtils.show(R.string.dete_mode);
				} else {
					showPtz();
				}
				break;

			case R.id.con_filter:
				if(!MainApplication.hasReadPixel){
					ToastUtils.show(R.string.recordtip);
					return;
				}
				isFilter = !isFilter;
				new RenderDialog(HDManualCtrlActivity.this, filterNumber, splitNumber, new RenderDialog.FilterCallback() {
					@Override
					public void onFilteSuccess(int num) {
						filterNumber = num;
						if(filterNumber != 0){
							con_filter.setBackgroundResource(R.drawable.bg_filter_select_press);
						} else {
							con_filter.setBackgroundResource(R.drawable.bg_filter_select);
						}
						mStreamView1.setFilter(filterNumber);
						mStreamView.setFilter(filterNumber);

					}
					@Override
					public void onSplitSuccess(int num) {
						splitNumber = num;
					}
				}).show();
				break;
			case R.id.con_file:
			case R.id.con_file1:
				openAlbum(v);
				break;
			case R.id.con_return_control:
				returnCtrl();
				break;
			case R.id.con_body:
				setMode(null);
				break;
			case R.id.con_rotate:
				if(!MainApplication.hasReadPixel){
					ToastUtils.show(R.string.recordtip);
					return;
				}
				setRotate();
				break;
			case R.id.con_panorama:
				if(!online || AppUtils.isFastDoubleClick(1200) || isFix || isVr ||isVga||panoN>0){
					return;
				}
				isPanorama = !isPanorama;
				if(isPanorama){
					initVideoC();
					mVideoCapture.setPano(true);
					mHandler.sendEmptyMessage(35);
					ToastUtils.show(R.string.pano_tip);
				}else{
					if(mVideoCapture != null) {
						mVideoCapture.setPano(false);
					}
					CyvoRo.stitchImageRelease();
				}
				break;
			case R.id.con_hide:
				rockercon(null);
				if(!isRoker){
					con_hide.setBackgroundResource(R.drawable.mv_game);
				} else {
					con_hide.setBackgroundResource(R.drawable.mv_game_pre);
				}
				break;
			case R.id.con_music_select:
			case R.id.tv_music_name:
			case R.id.iv_add_music:
				selsectMusic(null);
				break;
			case R.id.iv_music_del:
				if(canRecord){
					showOrHideSelectedMuisc(false);

				}
				break;
			case R.id.choose_hd:
				to1080P = !to1080P;
				if(to1080P){//false 720，true 1080p
					choose_hd.setImageResource(R.mipmap.hd_1080p_press);
				} else {
					choose_hd.setImageResource(R.mipmap.hd_720p);
				}
				break;
			case R.id.con_panorama_t:
				if(!AppUtils.isFastDoubleClick(1200)){
					if(MainApplication.VIDEO_SIZE!=720) {
						ToastUtils.show(R.string.only_720);
						return;
					}
					if(isPanorama){
						isPanoramaA = true;
					}
				}
				break;
			case R.id.body_follow:
				if(isMVMode){
					ToastUtils.show(R.string.ismusicmode);
					break;
				}
				if(mDetectionHand){
					setPalmFollow(null);
				}
				con_follow_gps.setImageResource(R.drawable.btn_follow_gps);
				if(mDetectionFace){
					if(dete_model==2) {
						setMode(null);
					} else {
						chooseMode(null);
					}
				} else{
					dete_model=2;
					setMode(null);
				}
				break;
			case R.id.face_follow:
				if(isMVMode){
					ToastUtils.show(R.string.ismusicmode);
					break;
				}
				if(mDetectionHand){
					setPalmFollow(null);
				}
				if(mDetectionFace){
					if(dete_model==1) {
						setMode(null);
					} else {
						chooseMode(null);
					}
				} else{
					dete_model=1;
					setMode(null);
				}
				break;
			case R.id.palm_follow:
				if(isMVMode){
					ToastUtils.show(R.string.ismusicmode);
					break;
				}
				if(mDetectionFace){
					setMode(null);
				} else {
					setPalmFollow(null);
				}
				break;
			case R.id.con_music:
				if(MainApplication.VIDEO_SIZE!=720) {
					ToastUtils.show(R.string.nosupport);
					return;
				}
				if(followPalm || mDetectionHand || mDetectionFace){
					ToastUtils.show(R.string.dete_mode);
					break;
				}
				if (drawline) {
					ToastUtils.show(R.string.lineMode);
					break;
				}
				if(isVr){
					ToastUtils.show(R.string.VRMode);
					break;
				}
				if(!isRecordPrepared){
					isMVMode = !isMVMode;
					if (isMVMode) {
						visibleMusic(true);

					} else {
						if(isRecording || isRecordPrepared){
							stopLocalRecording();
						}
						if(isRotate){
							isRotate = false;
							mStreamView1.setSize(1, 1);
							scaleWidth = 1;
							videoScale = scaleWidth;
							mHandler.removeCallbacks(xuanRunnable);

							mStreamView1.setRotation(0);
							videoAngle = 0;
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
				}
				break;
			case R.id.con_follow_gps:
				if(drawline){
					ToastUtils.show(R.string.gpsline_tip);
					return;
				}
				isFGpsVisiable = !isFGpsVisiable;
				if(!isFGpsVisiable){
					follow_gps.setVisibility(View.GONE);
				}else {
					follow_gps.setVisibility(View.VISIBLE);
				}

				break;
		}
	}

	private void returnCtrl() {
			if(!flyMode) {
				setMode(null);
			}
			if(followPalm) {
				setPalmFollow(null);
			}
			if(!isRoker) {
			}
			if(isRecording || isRecordPrepared){
				stopLocalRecording();
			}
			if(isRotate){
				isRotate = false;
				mStreamView1.setSize(1, 1);
				scaleWidth = 1;
				videoScale = scaleWidth;
				mHandler.removeCallbacks(xuanRunnable);

				mStreamView1.setRotation(0);
				videoAngle = 0;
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

	private void showPtz(){
		isShowPtz = !isShowPtz;
		if(isShowPtz){

			rudderLessX = 0;
			rudderLessY = 0;
			setScaleOfIjk(3);

			ptz_picture.setVisibility(View.VISIBLE);
			tranRudder.setVisibility(View.VISIBLE);
		}else {
			setScaleOfIjk(1);
			ptz_picture.setVisibility(View.INVISIBLE);
			tranRudder.setVisibility(View.INVISIBLE);
		}
	}

	private void setRotate() {
		isRotate = !isRotate;
		if(isRotate){
			if(isRoker){
				isRoker = false;
				rokerOff();
				con_hide.setBackgroundResource(R.drawable.mv_game);
			}
			con_rotate.setBackgroundResource(R.drawable.btn_rotate_press);
			if(firstRotate){
				firstRotate = false;
			}
			resetRS();
		} else {
			mStreamView1.setSize(1, 1);
			scaleWidth = 1;
			videoScale = scaleWidth;
			mHandler.removeCallbacks(xuanRunnable);

			mStreamView1.setRotation(0);
			videoAngle = 0;
			con_rotate.setBackgroundResource(R.drawable.btn_rotate);
		}
	}

	/**
	 * @Description: 下载文件，已存在时打开浏览
	 * @param fileInfo
	 */
	private void download(FileInfo fileInfo) {
		if(mApplication.getUUID() != null){
			if(TextUtils.isEmpty(downloadDir)) {
				downloadDir = AppUtils.splicingFilePath(mApplication.getAppName(),mApplication.getUUID(),
						AppUtils.checkCameraDir(fileInfo),"Download");
			}
		}
		String path = AppUtils.getCameraPath() + File.separator
				+ AppUtils.getLocalPhotoName("te");
		if(!AppUtils.checkFileExist(path)){
			selectedList.add(fileInfo);
			fileOp = 163;
			handlerTaskList(false);
		} else {
			ArrayList<String> list = new ArrayList<>();
			for(FileInfo info : photoInfoList){
				if(info != null){
					String localFile = downloadDir + File.separator + AppUtils.getDownloadFilename(info);
					if(AppUtils.checkFileExist(localFile)) {
						list.add(localFile);
					}
				}
			}
			int index = list.indexOf(path);
			if(list.size() > 0){
				Intent intent = new Intent(this,GenericActivity.class);
				intent.putExtra("key_fragment_tag", 7);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("path_list",list);
				bundle.putInt("position",index);
				intent.putExtra("key_data", bundle);
				startActivity(intent);
			}
		}
	}

	/**
	 * @Description: 发送任务列表指令
	 * @param suc
	 */
	private void handlerTaskList(boolean suc) {
		if(photoTask == null || photoTask.isInterrupted()){
			Dbug.i("handlerTask","handlerTaskList-null: ");
			photoTask = new MediaTask(this, "photo_task");
			photoTask.setUIHandler(mHandler);
			photoTask.start();
		}
		if(selectedList != null){
			int size = selectedList.size();
			if(suc){
				if(size > 0) {
					FileInfo info = selectedList.remove(0);
					if(fileOp == 164){
						updateDeleteUI(info);
					}
				}
				retryNum = 0;
			} else {
				retryNum++;
				if(retryNum > 2){
					retryNum = 0;
					if(size > 0){
						selectedList.remove(0);
					}
				}
			}

			if(selectedList.size() > 0){
				setSelectNum(selectedList.size());
				FileInfo fileInfo = selectedList.get(0);
				if(fileInfo != null) {
					if(photoTask != null){
						MediaTaskInfo taskInfo = new MediaTaskInfo();
						taskInfo.setInfo(fileInfo);
						taskInfo.setOp(fileOp);
						photoTask.tryToStartTask(taskInfo);
					}
				}
			} else {
				setSelectNum(selectedList.size());
			}
		}
	}

	private void setSelectNum(int num){

	}

	private void updateDeleteUI(FileInfo fileInfo){

	}

	public void release() {
		if (mWorkHandler != null){
			mWorkHandler.removeCallbacksAndMessages(null);
		}
		if (mUIHandler != null){
			mUIHandler.removeCallbacksAndMessages(null);
		}
		System.gc();
	}

	/**
	 * @Description: 显示等待对话框
	 * @param hint
	 */
	private void showWaitingDialog(String hint){
		if (waitingDialog == null) {
			waitingDialog = new WaitingDialog();
			waitingDialog.setCancelable(false);
			waitingDialog.setNotifyContent(hint);
			waitingDialog.setOnWaitingDialog(new WaitingDialog.OnWaitingDialog() {
				@Override
				public void onCancelDialog() {
				}
			});
		}
		if (!TextUtils.isEmpty(hint)) {
			waitingDialog.updateNotifyContent(hint);
		}
		if (!waitingDialog.isShowing()) {
			waitingDialog.showToastShort("wait_dialog");
		}
	}

	/**
	 * @Description: 取消下载
	 */
	private void cancelLoading(){
		if(selectedList != null && selectedList.size() > 0){
			FileInfo info = selectedList.get(0);
			if(mApplication.getUUID() != null){
				if(TextUtils.isEmpty(downloadDir)) {
					downloadDir = AppUtils.splicingFilePath(mApplication.getAppName(),mApplication.getUUID(),
							AppUtils.checkCameraDir(info),"Download");
				}
			}
			String path = downloadDir + File.separator + AppUtils.getDownloadFilename(info);
			if(AppUtils.checkFileExist(path)){
				File file = new File(path);
				if(file.exists()){
					if(file.delete()){

					}
				}
			}
		}
	}

	private void startGpsUdp(){
		if(clientGPS == null){
			clientGPS = UDPClientGPS.getInstance();
			clientGPS.registerGpsUdpListener(iGpsListener);
		}
		String deviceName  = AppUtils.getConnectedWifiMacAddress(this);
		clientGPS.setUpdate(false);
		clientGPS.startGpsUdp(20, deviceName);
		clientGPS.resume();
	}

	private void closeGpsUdp(){
		if(clientGPS != null){
			clientGPS.setUpdate(false);
			clientGPS.pause();
			clientGPS.unregisterGpsUdpListener(iGpsListener);
			clientGPS.releaseListener();
			clientGPS = null;
		}
	}

	private class Countdown extends CountDownTimer{
		public Countdown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long l) {
			tvRecTime.setText(DateUtil.getTime((int) l));

			int progress = (int) (MAX_VID_DURATION - l);

			musicProgress.setProgress(Math.round(progress / 1E3F));

			//将当前时间的单位由毫秒转换成秒，并作为参数传给转换时间的方法
			String time = Common.intToTime2(Math.round(progress / 1E3F));
			current_time.setText(""+time);

		}

		@Override
		public void onFinish() {
			musicProgress.setVisibility(View.GONE);
			total_time.setVisibility(View.GONE);
			current_time.setVisibility(View.GONE);
			tvRecTime.setText("00:00");
			if(isRotate){
				takeVideo(null);
			} else {
				takeVideo(null);
			}

		}
	}
}
