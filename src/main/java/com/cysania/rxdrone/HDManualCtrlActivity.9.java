package com.cysania.rxdrone;

import android.media.MediaScannerConnection;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.fh.util.ProtocolOfQuanzhi;
import com.fh.util.ToastUtils;
import com.cysania.dialog.MasterHelpDialog;
import com.cysania.widget.AvcDecoder;
import com.cysania.widget.LeftRockerBgView;
import com.cysania.widget.ManualView;
import com.cysania.widget.MicroTrimView;
import com.cysania.widget.RectView;
import com.cysania.widget.RenderImageThread;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.json.bean.RequestCmd;
import com.jieli.lib.dv.control.json.bean.SettingCmd;
import com.daldanex.activity.AlbumListActivity;
import com.daldanex.utils.VideoManager;

/**
 * Manual flight screen: button handlers keep UI flags and mirror each flight command to protocol1
 * and protocolHuiYuan before sendControlCmd.
 */
public class HDManualCtrlActivity extends AppCompatActivity implements IConstant,IActions, VideoManager.Callback {

    @Bind(R.id.rl_manualview)
    RelativeLayout rl_manual;
    @Bind(R.id.con_menu)
    ImageView con_menu;
    @Bind(R.id.con_takeoff)
    ImageView con_takeoff;
    @Bind(R.id.con_land)
    ImageView con_land;
    @Bind(R.id.text_fly)
    TextView flyText;
    @Bind(R.id.con_calibration)
    ImageView calibration;
    @Bind(R.id.con_vga)
    ImageView switchCamera;//切换
    @Bind(R.id.con_rl_stop)
    RelativeLayout con_stop;
    @Bind(R.id.mode_layout)
    ImageView mode_layout;
    @Bind(R.id.text_mode)
    TextView modeText;
    @Bind(R.id.palm_follow)
    ImageView palm_followgps;
    @Bind(R.id.face_follow)
    ImageView face_followgps;
    @Bind(R.id.body_follow)
    ImageView body_followgps;
    @Bind(R.id.ptz_layout)
    RelativeLayout ptz_layout;
    @Bind(R.id.con_palm)
    ImageView open_palmVideo;//开启手势跟随
    @Bind(R.id.con_hide)
    ImageView con_hide;
    @Bind(R.id.con_palm_follow)
    ImageView palm_follow;//手势跟随
    @Bind(R.id.con_rockercon)
    ImageView con_rockercon;
    @Bind(R.id.con_return_control)
    ImageView return_control;
    @Bind(R.id.con_draw_gps)
    ImageView con_drawline;
    @Bind(R.id.topRudder)
    LeftRockerBgView topRudder;
    @Bind(R.id.manualView)
    ManualView manualView;
    @Bind(R.id.tv_music_name)
    TextView tvMusicName;
    @Bind(R.id.con_music_select)
    ImageView con_music_select;//选择音乐
    @Bind(R.id.con_rotate)
    ImageView con_rotate;//旋转
    @Bind(R.id.con_follow_gps)
    ImageView con_follow_gps;
    @Bind(R.id.con_music)
    ImageView con_music;
    private boolean online;
    public static MainApplication mApplication;
    private boolean candete;
    @Bind(R.id.con_nohead)
    ImageView onhead;
    private Protocol1 protocol1 ;
    private ProtocolOfQuanzhi protocolHuiYuan;
    private AvcDecoder mAvcDecoder;
    private boolean mDetectionHand;
    private boolean mDetectionFace;
    private boolean decodecRunning;
    private boolean followPalm;
    private boolean menuShow;
    private boolean palmVideo;
    boolean canLand;
    private boolean followFaceMode;
    private boolean drawline;
    private boolean isRoker;
    private boolean clickButton;
    private String colorG;
    private boolean isFix;
    private int revstate;
    private int timeR;
    private boolean flyMode;
    private boolean nohead;
    private boolean chooseFix;
    private boolean isFrontCamera;
    private boolean isShowPtz;
    @Bind(R.id.trim_1)
    MicroTrimView trim1;
    @Bind(R.id.trim_2)
    MicroTrimView trim2;
    @Bind(R.id.trim_3)
    MicroTrimView trim3;
    @Bind(R.id.trim_4)
    MicroTrimView trim4;
    @Bind(R.id.con_ll_trim)
    LinearLayout ll_trim;
    @Bind(R.id.rocker_hide)
    RelativeLayout rocker_hide;
    @Bind(R.id.con_filter)
    ImageView con_filter;
    @Bind(R.id.hd_ac)
    RelativeLayout hd_ac;
    private boolean isAdjustResolution;
    private RectView mRectView;
    private final Handler mHandler;
    private int dete_model;
    private boolean isVr;
    private int i;
    private boolean rightmode;
    private int operationgMode;
    private MediaScannerConnection mMediaScannerConnection;
    private boolean isVga;

    private Handler sendHandler;
    private Runnable rcRunnable;
    private SendResponse sendResponse = new SendResponse() {
        @Override
        public void onResponse(Integer integer) {
            if (integer == 1) {

            } else {
            }
        }
    };
    private Handler holdHandler;
    Runnable holdRunnable;
    private Handler workHandler;

    /**
     * The camera folder is scanned with both flag values before the album list opens.
     */
    private void openAlbum(View v){
        FileUtil.scanFile(mMediaScannerConnection, AppUtils.getCameraPath(), false);
        FileUtil.scanFile(mMediaScannerConnection, AppUtils.getCameraPath(), true);
        AlbumListActivity.start(this, true);
    }

    @OnClick(R.id.con_draw_gps)//显示/隐藏轨迹按钮
    void drawline(View v) {
        SoundPoolUtil.getInstance(this).play(3);
        // Line drawing is refused while hand or face detection runs.
        if (mDetectionHand||mDetectionFace){
            ToastUtils.show(R.string.dete_mode);
            return;
        }
        drawline = !drawline;
        if (drawline) {
            if (!isRoker){ isRoker = true; }
            // Removing before posting keeps at most one rcRunnable pending, so repeated taps do
            // not stack sends.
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
            // Leaving line mode restores the rocker controls only if the rocker was on.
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

    /**
     * Refused in line mode; face master mode and palm follow are left first so the rocker does not
     * run alongside them.
     */
    @OnClick(2131690194)//显示/隐藏摇杆
    void rockercon(View v) {
        if (drawline){
            ToastUtils.show(R.string.lineMode);
            return;
        }
        SoundPoolUtil.getInstance(this).play(3);
        // flyMode is false here, so setMode flips it back to flight mode without opening the
        // dialog, unless one of setMode's guards returns first.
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
        // The new rocker state is the inverse of the current manual view visibility, not a plain
        // toggle of isRoker.
        if (manualView.getVisibility() != View.VISIBLE){
            isRoker = true;
        } else {
            isRoker = false;
        }
        if (isRoker){
            sendHandler.removeCallbacks(rcRunnable);
            // Shown via the rocker button, the first send waits 1500 ms; drawline mode waits only
            // 50 ms.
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
        // Trims 1 to 3 appear only when the device has no rear view; trim4 is never shown here but
        // is hidden by rokerOff.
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
            // The black background is used only while online; hiding always restores the control
            // background.
            if (online){
                hd_ac.setBackgroundResource(R.mipmap.background_black);
            }
            // These are static flags on RenderImageThread, so they affect rendering for the whole
            // process, not only this screen.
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
            // The PTZ panel comes back only if the menu is not open.
            if (!menuShow){
                ptz_layout.setVisibility(View.VISIBLE);
            }
        }

    }

    private void switchCamera(){
        // Does nothing when WIFI_Name is 1. Otherwise the stream is closed and palm follow and
        // hand detection stop before the camera type changes.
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
            // Camera type toggles 1 to 2 and 2 to 1; any other value becomes 1. This toggled value
            // is used only when chooseFix is off.
            int camera = mApplication.getDeviceSettingInfo().getCameraType();
            if (camera == 1){
                camera = 2;
            }else {
                camera = 1;
            }
            // With picture-in-picture chosen, the camera follows isFrontCamera (front 1, rear 2)
            // instead of the toggle; chooseFix is then cleared, so this applies only to the next
            // switch.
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
            // Clearing pending message 26 first leaves at most one queued, so quick repeated
            // switches do not stack.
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
        // Palm video and palm follow exclude each other: toggling one always clears the other.
        palm_follow.setImageResource(R.drawable.bg_palm);
        followPalm = false;
        if (palmVideo ){
            candete = true;
            mRectView.setLines(true);
            open_palmVideo.setImageResource(R.drawable.bg_palm1_press);
            mRectView.setVisibility(View.VISIBLE);
            // Decoding and hand detection start only if they are not already running, so turning
            // palm video on twice does not start them again.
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

    @OnClick(R.id.palm_follow)//开启/隐藏手势追随界面
    void setPalmFollow(View v) {
        // Refused while offline, below 720 video, in line mode, picture-in-picture, VR, or on
        // camera type 2; each refusal shows its own toast except offline.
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
        // The follow flag goes to both protocol objects so that either link sends the same state.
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

    @OnClick(R.id.con_filter)//画中画下切换前后摄像头
    void changeFix(View v) {
        SoundPoolUtil.getInstance(this).play(3);
        // Only in picture-in-picture mode; the stream restarts at 1280x720 and the stored camera
        // type then matches isFrontCamera.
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

    @OnClick(R.id.con_vga)
    void openFix(View v) {
        if (AppUtils.isFastDoubleClick(800)) return;
        SoundPoolUtil.getInstance(this).play(3);
        // Palm modes are turned off before the flight-mode and VR checks, so they are cleared even
        // when the tap is then refused.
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
        // Each tap toggles picture-in-picture; isFrontCamera is reset so it always starts on the
        // front camera. Unlike switchCamera, message 26 is not removed before posting.
        chooseFix = !chooseFix;
        isFrontCamera = true;
        mHandler.sendEmptyMessageDelayed(26, 100);
    }

    @OnClick(2131690189)//画面翻转
    void hdRev(View v){
        if (!online) {}
        SoundPoolUtil.getInstance(this).play(3);
        // Flip is refused on VGA without picture-in-picture, and refused in picture-in-picture
        // too.
        if (isVga&&isFix==false){
            ToastUtils.show(R.string.rear_cmarea);
            return;
        }
        if (isFix){
            ToastUtils.show(R.string.pipNotHbf);
            return;
        }
        // The current flip value is read first; exchangeRev writes its opposite.
        requstFlip();
    }

    private void exchangeRev(){
        SettingCmd settingCmd = new SettingCmd();
        settingCmd.setTopic("FLIGHT_FLIP");
        settingCmd.setOperation("PUT");
        // revstate 0 sends "1"; any other value sends "0".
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
        // Both branches differ only in the icon; both protocols get the new flag and a control
        // command is sent right away.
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
        // Outside flight mode the menu is forced closed and the tap is ignored without sound.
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
        // canLand records that a takeoff was sent; both protocols get the one-key flag before the
        // command goes out.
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
        // Landing clears canLand and swaps the buttons back to takeoff.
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
        // Palm modes are switched off before the double-click check, so even a tap rejected as too
        // fast still clears them.
        if (followPalm){ setPalmFollow(null); }
        if (palmVideo){ openPalmVideo(null); }
        if (AppUtils.isFastDoubleClick(1000)) return;
        // flyMode flips before the dialog opens; if the dialog is declined, flyMode goes back to
        // true, so master mode starts only after confirmation.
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
            // Leaving master mode cancels message 24, which master mode schedules 1200 ms after
            // starting face detection.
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
                        // dete_model 1 highlights the face icon and 2 the body icon; other values
                        // highlight neither.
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
        // Calibration is sent only while the client is connected; otherwise only the sound plays.
        if (ClientManager.getClient().isConnected()) {
            calibration.setImageResource(R.drawable.calibra_nomall_b_pre);
            protocol1.calibration();
            protocolHuiYuan.calibration();
            sendControlCmd();
            holdHandler.postDelayed(holdRunnable,940);
        }
    }

}
