package com.cysania.rxdrone;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.util.ClientManager;
import com.fh.util.Dbug;
import com.fh.util.Protocol1;
import com.cysania.widget.AvcDecoder;
import com.cysania.widget.IjkVideoView;
import com.cysania.widget.MicroTrimView;
import com.cysania.widget.MyProgressBar;
import com.cysania.widget.RectView;
import com.cysania.widget.RockerBgView;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.json.bean.SettingCmd;
import com.jieli.lib.dv.control.player.RealtimeStream;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.task.MediaTask;
import com.daldanex.utils.VideoManager;

public class HDManualCtrlActivity extends AppCompatActivity implements IConstant, IActions, VideoManager.Callback {

    public static MainApplication mApplication;


    @Bind(R.id.con_fix) ImageView con_fix;

    @Bind(R.id.con_roll) ImageView rollView;


    @Bind(R.id.iv_add_music) ImageView ivAddMusic;

    @Bind(R.id.con_vga) ImageView switchCamera;

    @Bind(R.id.con_music) ImageView con_music;
    @Bind(R.id.con_rockercon) ImageView con_rockercon;

    @Bind(R.id.con_palm) ImageView open_palmVideo;

    @Bind(R.id.con_palm_follow) ImageView palm_follow;

    @Bind(R.id.mode_layout) ImageView mode_layout;

    @Bind(R.id.trim_1) MicroTrimView trim1;
    @Bind(R.id.trim_2) MicroTrimView trim2;
    @Bind(R.id.trim_3) MicroTrimView trim3;

    /*数据流对象*/
    private RealtimeStream mRealtimeStream;
    private AvcDecoder mAvcDecoder;

    private boolean online;//表示已经连接
    private boolean isProjection;


    public IjkVideoView mStreamView;
    public IjkVideoView mStreamView1;

    private HandlerThread sendThread;
    private Handler workHandler;


    private LinearLayout hide_layout;
    private TextView tvFPS;
    private MyProgressBar download_progress;

    RockerBgView rightRudder_hide;
    RockerBgView leftRudder_hide;
    private RectView mRectView;

    View.OnTouchListener onRectTouch;
    View.OnTouchListener viewTouch;


    private SeekBar musicProgress;
    /**
     * 当前播放器播放模式
     */
    private int playbackMode;
    private MediaTask photoTask;

    @Bind(R.id.ptz_layout) RelativeLayout ptz_layout;
    private boolean menuShow;
    private int mWheelRadius;

    /*云台手势控制变量*/
    private boolean mDetectionHand; //使用手势控制云台
    private boolean decodecRunning;
    /*跟随变量*/
    private int screenMianji = 0;
    private float pScreenWidth = 0;
    private Handler rcHandler;
    private boolean flyMode;
    boolean first_init;
    private boolean firstChoose = false;
    private boolean firstFollow = false;
    private int firstCenterW;


    private int i;
    private boolean isSentOpenRtsCmd;
    private boolean isFix;
    private Handler holdHandler;

    private int timeR;
    private float initWidth, initHeight, cPalmWidth, cBodyWidth, stopParam;

    private boolean isOnPause;
    private boolean followFaceMode;
    private boolean isRoker;
    private boolean connectedS;
    private boolean isMVMode;

    private Handler hRecTime;

    private Handler hRecFlag;
    private Handler sendHandler;

    private final OnNotifyListener onNotifyListener;
    private final BroadcastReceiver mReceiver;
    private final Handler mHandler;




    /**
     * Shared callback that ignores its result. Elsewhere in this class a result of 1 means the
     * command was sent.
     */
    private SendResponse sendResponse = new SendResponse() {

        @Override

        public void onResponse(Integer integer) {

            if (integer != 1) {
            }

        }

    };
    private Protocol1 protocol1;
    private int mCameraType;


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

    /**
     * Shows the flight control buttons when visib is true. con_fix is made visible first in every
     * case.
     */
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

        // With WIFI_Name 1 this runs after the switch, so it hides con_fix and mode_layout
        // whatever was set above.
        if (MainApplication.WIFI_Name == 1) {
            mode_layout.setVisibility(View.GONE);
            con_fix.setVisibility(View.GONE);

        }
    }

    private int i_wifi_code;

    /**
     * Does nothing while offline or paused. Otherwise it requests the file list and the record
     * state.
     */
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

    /**
     * playbackMode always ends up equal to mode. 257 syncs the rear camera, queries the fixed
     * stream status and posts message 26 after 100 ms. 258 closes a running stream and hides
     * mStreamView. Other modes change nothing else.
     */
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

    /**
     * A connection is requested only when the client is not already connected. A null or empty ip
     * sends the command without an address. connectedS becomes true in every case, even when no
     * request was sent.
     */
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

    boolean isRegistered;

    @Override protected void onStart() {
        super.onStart();
        registerBroadcast();
        Dbug.i("HDManualCtrlActivityTAG", "openrts" + isPlaying());

    }

    /**
     * isRegistered keeps mReceiver from being registered a second time on repeated onStart calls.
     */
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

    /**
     * Null-safe: with no stream created yet this is false.
     */
    private boolean isPlaying() {
        return mRealtimeStream != null && mRealtimeStream.isReceiving();
    }


    @Override protected void onResume() {
        super.onResume();
        // The listener is registered before init so replies to the requests init sends can be
        // received. init itself returns early while offline.
        ClientManager.getClient().registerNotifyListener(onNotifyListener);
        init(online);
        i_wifi_code = -1;
        timeR = 0;
        isSentOpenRtsCmd = true;
        // In flyMode mAvcDecoder must be non-null, since decoding is stopped here unconditionally
        // and hand detection is switched off.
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
            // Both handlers run on sendThread's looper, so sendThread must already be started
            // before the first onResume.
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
        // A new task is started when none exists or the previous one was interrupted.
        if (photoTask == null || photoTask.isInterrupted()) {
            photoTask = new MediaTask(this, "photo_task");
            photoTask.setUIHandler(mHandler);
            photoTask.start();
        }
        initComm();

    }

    /**
     * View widths are only known after layout, so they are read on focus change. Of the two
     * assignments, the left rocker's half width is the value kept.
     */
    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mWheelRadius = rightRudder_hide.getWidth() / 2;
        mWheelRadius = leftRudder_hide.getWidth() / 2;
        Log.i("\u9690\u85cf", "showFlyMode: " + rightRudder_hide.getWidth() + " " + leftRudder_hide.getWidth());
    }

    /**
     * The watermark is turned off only while connected, but the UI is always switched to mode 257.
     */
    private void initComm() {
        if (ClientManager.getClient().isConnected()) {
            ClientManager.getClient().tryToSetTimeWatermark(false, sendResponse);
        }
        updateModeUI(257);
    }

    /**
     * Sends new stream parameters only while the fixed stream is open. All values go as decimal
     * strings, and a failed send is only logged.
     */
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

    /**
     * Message 27 with arg1 0 is posted before the close command is sent. isFix is cleared only on
     * a result of 1, so after a failed send a later call tries again.
     */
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

    /**
     * Message 27 with arg1 1 is posted even when the client is not connected. The command itself
     * is sent only while connected.
     */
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
                        // isFix is set only after the device accepts the command. The stream is
                        // created here only for net mode 0.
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

    /**
     * Queries the fixed stream with GET on the close topic. The reply goes to the shared
     * sendResponse, which does not act on it.
     */
    private void checkFixRTS() {
        SettingCmd  settingCmd = new SettingCmd();

        settingCmd.setTopic("CLOSE_FIX_RT_STREAM");


        settingCmd.setOperation("GET");

        settingCmd.setParams("status", "0");

        ClientManager.getClient().tryToPut(settingCmd, sendResponse);

    }


    /**
     * Turns a tracked rectangle into stick channel values, where 128 is neutral. Nothing is sent
     * if workHandler is null, if the rectangle's area exceeds screenMianji, if left and right are
     * both 0, or if its height is 0.
     */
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
            // The first rectangle after a selection only records its centre. firstFollow then
            // suppresses output until the centre has moved at least 80 from that spot.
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
                // For a body the aim point is raised 50 above the centre. Centres under 50 are
                // kept as they are, so the point never goes negative.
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
            // Cancels the delayed messages queued by the previous rectangle, so each of 19 to 23
            // is pending at most once.
            workHandler.removeMessages(19);
            workHandler.removeMessages(20);
            workHandler.removeMessages(21);
            workHandler.removeMessages(22);
            workHandler.removeMessages(23);
            if (flyMode) {
                // A dead band of 70 either side of pScreenWidth leaves channel4 at 128. Outside it
                // the value follows x across the screen, e.g. centerW 480 on a 1920 wide screen
                // gives 480*256/1920 = 64.
                if (centerW < pScreenWidth - 70 && centerW > 0) {
                    channel4 = (int) (centerW * 256 / MainApplication.screenWidth);
                } else if (centerW > pScreenWidth + 70 && centerW < MainApplication.screenWidth) {
                    channel4 = (int) (centerW * 256 / MainApplication.screenWidth);
                }
                dataTime4 = 5;
                protocol1.setChannel4(channel4, dataTime4);

                workHandler.sendEmptyMessageDelayed(19, 120);

                // Outside a band of 30 around initHeight, channel3 scales with the vertical
                // offset. With screenHeight 1080 and initHeight 540, centerH 810 gives 128*270/510
                // = 67.
                if (centerH > initHeight + 30 && centerH < MainApplication.screenHeight) {
                    channel3 = (int) (128 * (MainApplication.screenHeight - centerH) / (MainApplication.screenHeight - initHeight - 30));
                } else if (centerH < initHeight - 30 && centerH > 0) {
                    // initHeight is a float, so this division is not truncated. With initHeight
                    // 540, centerH 255 gives 256 - 128*0.5 = 192.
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
                // A target narrower than the reference width raises channel2 above 128, and a
                // wider one lowers it. With initWidth 100, rectW 50 gives 128 + 128*38/70 = 197
                // and rectW 150 gives 128 + 128*(-38)/88 = 72. Widths between initWidth - 10 and
                // initWidth + 12 leave 128. stopParam records which side the target is on.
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

                // Keeps the result within 30..236. Values 130 to 137 are lifted to 138, while 128
                // itself passes through unchanged.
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

                // Each id gets its own delay: 70, 260, 80 and 120 ms.
                workHandler.sendEmptyMessageDelayed(20, 70);
                workHandler.sendEmptyMessageDelayed(21, 260);
                workHandler.sendEmptyMessageDelayed(22, 80);
                workHandler.sendEmptyMessageDelayed(23, 120);
            }
        }


    }


}
