package com.cysania.rxdrone;
import android.hardware.SensorEventListener;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import com.Util.FileUtil;
import com.Util.SoundPoolUtil;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.util.ClientManager;
import com.fh.util.Dbug;
import com.fh.util.Protocol1;
import com.fh.util.ProtocolOfGPS;
import com.fh.util.ProtocolOfQuanzhi;
import com.fh.util.ToastUtils;
import com.cysania.dialog.MasterHelpDialog;
import com.cysania.widget.AvcDecoder;
import com.cysania.widget.RectView;
import com.cysania.widget.RenderImageThread;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.json.bean.RequestCmd;
import com.jieli.lib.dv.control.json.bean.SettingCmd;
import com.task.UDPClientGPS;
import com.daldanex.activity.AlbumListActivity;
import com.daldanex.utils.VideoManager;

/**
 * Manual flight screen. Most control handlers return at once while online is false; setMenu and
 * setMode do not check it.
 */
public class HDGPSManualCtrlActivity extends AppCompatActivity implements
        SensorEventListener, IConstant, IActions,
        VideoManager.Callback {
    public static MainApplication mApplication;
    /**
     * Last flip state; 0 makes the next flip PUT send "1".
     */
    private int revstate;
    /**
     * Shared reply callback for both the flip GET and the flip PUT.
     */
    private SendResponse sendResponse;// 反馈

    private Protocol1 protocol1;
    private ProtocolOfQuanzhi protocolHuiYuan;
    private ProtocolOfGPS protocolGps;
    private UDPClientGPS clientGPS;

    @Bind(R.id.con_menu) ImageView con_menu;
    @Bind(R.id.con_rockercon) ImageView con_rockercon;//遥控界面
    @Bind(R.id.con_music) ImageView con_music;
    @Bind(R.id.con_music_select) ImageView con_music_select;
    @Bind(R.id.tv_music_name) TextView tvMusicName;
    @Bind(R.id.con_speed) ImageView btn_speed;
    @Bind(R.id.con_rl_stop) RelativeLayout con_stop;
    @Bind(R.id.con_takeoff) ImageView con_takeoff;
    @Bind(R.id.con_land) ImageView con_land;
    @Bind(R.id.con_file1) ImageView con_file1;
    @Bind(R.id.con_filter) ImageView con_filter;
    @Bind(R.id.con_panorama) ImageView con_panorama;
    @Bind(R.id.con_rotate) ImageView con_rotate;
    @Bind(R.id.con_rthome) ImageView con_rthome;
    @Bind(R.id.con_self) ImageView con_self;
    @Bind(R.id.con_palm) ImageView open_palmVideo;//手势
    @Bind(R.id.palm_follow) ImageView palm_followgps;//手掌菜单
    @Bind(R.id.con_palm_follow) ImageView palm_follow;//手掌跟随
    @Bind(R.id.con_follow_gps) ImageView con_follow_gps;//跟随按钮
    @Bind(R.id.body_follow) ImageView body_followgps;//人体跟随

    @Bind(R.id.con_vga_gps) ImageView switchCamera;//切换摄像头

    @Bind(R.id.con_nohead_gps) ImageView no_head;//不控头
    @Bind(R.id.mode_layout) ImageView mode_layout;//切换飞行模式
    @Bind(R.id.con_hide) ImageView con_hide;

    @Bind(R.id.text_fly) TextView flyText;
    @Bind(R.id.text_on) TextView onText;
    @Bind(R.id.text_mode) TextView modeText;

    @Bind(R.id.face_follow) ImageView face_followgps;//跟脸

    private String colorG;
    @Bind(R.id.hd_ac) RelativeLayout hd_ac;

    private final Handler mHandler;//获取消息；
    private Handler holdHandler;
    Runnable holdRunnable;

    private int i;
    private boolean candete;
    private boolean isFrontCamera;
    private boolean flyMode;//飞行模式
    private boolean menuShow;//菜单展开
    private boolean chooseFix;
    private int dete_model;
    private int timeR;
    private boolean nohead;
    private boolean palmVideo;//手势识别
    private boolean followPalm;//手势跟随

    private boolean clickButton;
    private boolean isAdjustResolution;
    private boolean isFix;
    private boolean drawline;
    /**
     * True from takeoff until landing. It decides whether the takeoff or the land button is shown.
     */
    boolean canLand;//飞机是否正在起飞

    private boolean decodecRunning;

    private boolean isRoker;
    private boolean online;

    private boolean isGpsXuan;//gps悬停状态
    private boolean arm;
    private boolean mDetectionHand;
    private boolean mDetectionFace;

    private boolean isShowPtz;

    private MediaScannerConnection mMediaScannerConnection;//媒体库
    private AvcDecoder mAvcDecoder;
    private RectView mRectView;
    private boolean isVga;
    private boolean isVr;//是否为vr模式
    @Bind(R.id.ptz_layout)
    RelativeLayout ptz_layout;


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

    @OnClick(R.id.hd_rev)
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

}
