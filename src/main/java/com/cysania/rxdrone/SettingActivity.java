/*
 * Serves as the settings screen: onCreate reads the saved choices from the "data" preferences,
 * applies the language, inflates the layout and binds switches and radio groups. Those controls
 * write back through one shared editor and into fields on MainApplication. The update button
 * uploads camera firmware over FTP on a background thread and reports to mHandler. A GPS-module
 * update runs over UDP: loadGpsFile hands the bundled image to ProtocolOfGPS, handler messages
 * resend on timers, and iGpsListener answers each reply with the next packet. onDestroy clears
 * pending messages, closes the UDP client and quits the worker thread.
 */
package com.cysania.rxdrone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Util.FileUtil;
import com.Util.SoundPoolUtil;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IConstant;
import com.fh.util.BufChangeHex;
import com.fh.util.Dbug;
import com.fh.util.FtpHandlerThread;
import com.fh.util.Protocol1;
import com.fh.util.ProtocolOfGPS;
import com.fh.util.SettingChange;
import com.fh.util.ToastUtils;
import com.cysania.bean.DeviceDesc;
import com.cysania.widget.MyProgressBar;
import com.cysania.widget.RxSeekBar;
import com.jieli.lib.stream.beans.DeviceVersionInfo;
import com.jieli.lib.stream.tools.CommandHub;
import com.jieli.lib.stream.tools.ParseHelper;
import com.jieli.lib.stream.util.ICommon;
import com.kyleduo.switchbutton.SwitchButton;
import com.micro.util.PreferencesHelper;
import com.task.IGpsListener;
import com.task.UDPClientGPS;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

public class SettingActivity extends Activity implements ICommon, IConstant {
    /**
     * Shows the version the GPS device reports in its replies; ap_gpsversion below shows the
     * version read from the bundled update file.
     */
    private TextView de_gpsversion;
    private TextView ap_gpsversion;
    /**
     * Set by startGpsUdp and set back to null by closeGpsUdp; onCreate checks for null so that a
     * rerun from refresh does not open the UDP link a second time.
     */
    private UDPClientGPS clientGPS;
    private boolean isStartGps;

    private final static String tag = "settingactivity";
    private RadioGroup handMode;
    private RelativeLayout hand;
    private RelativeLayout operation;
    private RadioGroup operateGroup;
    private RelativeLayout help_bg;
    private LinearLayout hs_bg;
    private RelativeLayout set_bg;
    private LinearLayout scroll;
    private RelativeLayout setting_bg;
    private TextView update_btn;
    private RadioGroup pictureGroup;
    private RadioGroup videoGroup;
    private RelativeLayout video_bg;
    private RelativeLayout photo_bg;
    public MainApplication mApplication;
    private RadioGroup languageGroup;
    private RadioGroup mapType;
    private RelativeLayout lan_bg;
    private RelativeLayout set_param;
    private RelativeLayout set_toolbar;
    private TextView reset_parm;
    private TextView help_btn;
    private TextView debug_send;
    private SwitchButton switch_saveparams;
    private SwitchButton switch_right;
    private SwitchButton switch_version;
    private TextView setting;
    private TextView choose_app_name;
    private TextView app_num;
    private TextView tv_wifiappversion;
    private TextView tv_wifiappversion_a;
    private TextView wifi_name;
    private TextView tv_wifiversion;
    private TextView tv_wifiversion_a;
    private boolean issave;
    private boolean rightmode;
    private boolean soundMode;
    private SwitchButton switch_sound;
    private MyProgressBar download_progress;
    private RxSeekBar gpsDistanceSB;
    private RxSeekBar gpsHeightSB;
    private TextView gpsdistance_p;
    private TextView gpsheight_p;
    private TextView gpsupdate_btn;


    /**
     * Index 0 to 3 of the checked control-mode button; when nothing is stored, the default read in
     * onCreate is 2.
     */
    private int operateMode = 0;
    /**
     * Index 0 to 3 of the picture size (1280x720, 1920x1080, 3264x2448, 4096x3072); onCreate
     * forces it to 0 when VIDEO1080P_SUPPORT is off.
     */
    private int pictureSize = 0;
    /**
     * Language index 0 to 3 in the order of the four language buttons; lastLanguage keeps the
     * value from the last onCreate so refresh can tell whether it changed.
     */
    private int languageMode = 0;
    /**
     * One editor for the "data" preferences, shared by every listener; each listener puts its
     * values and then calls commit, which also writes anything still pending from other listeners.
     */
    private SharedPreferences.Editor editor;
    private int lastLanguage = 0;
    private FtpHandlerThread mWorkHandlerThread;
    private SettingChange setLanguage;
    /**
     * Kept so that refresh can run onCreate again with the same bundle.
     */
    private Bundle savedInstanceState1;
    /**
     * Holds the loaded GPS image and the current packet index; the listener asks it for each
     * packet to send.
     */
    private ProtocolOfGPS protocolGps = new ProtocolOfGPS();
    /**
     * Read from the update file's trailer in loadGpsFile and compared with the device type in
     * reply 251 before any packet is sent.
     */
    private int updateHWVersion = 0; //需要更新的硬件版本
    private int hw_Version = 0;
    private int checkSum_Version = 0;
    private int sw_binVersion = 0;
    private int sw_devVersion = 0;
    /**
     * Delay in ms between MSG_UPLOAD_NOTIFY resends: 1000 for the probe started in onCreate, 20
     * once sendUpload starts an update.
     */
    private int intervalTime = 20;

    private TextView gpsDevice_version;
    private TextView gpsApp_version;
    /** Whether an H.264 encoder for 2048x1080 is available */
    private boolean supported2K = false;

    /**
     * Taken from the "video_type" intent extra, default 1; getDeviceVersion reads the stored
     * version text when it is 0 and the device description otherwise.
     */
    private int type;
    /**
     * startUpdateGps is set by sendUpload and lets reply 251 start sending data; updateOvertime is
     * set when a resend counter runs out and stops further packets.
     */
    private boolean startUpdateGps = false;
    private boolean updateOvertime = false;


    /**
     * UploadRunnable posts 256 and 257 as plain numbers, so these values must stay equal to what
     * it sends.
     */
    private static final int MSG_UPLOAD_FINISH = 256;
    private static final int MSG_UPLOAD_FAILED = 257;
    private static final int MSG_UPLOAD_TIME = 258;
    private static final int MSG_UPLOAD_NOTIFY = 259;
    /**
     * Created when the activity is constructed, so it uses that thread's looper, and every case
     * below may touch views. Returning false leaves the message unhandled as far as the Handler is
     * concerned.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPLOAD_FINISH://android上传成功
                    // After a successful upload the dialog stays open for 10 s before it closes
                    // and the success toast shows.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeProgressDialog();
                            Toast.makeText(SettingActivity.this, getString(R.string.update_succ),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }, 10 * 1000);
                    break;
                case MSG_UPLOAD_FAILED://上传失败
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeProgressDialog();
                            MainApplication.getApplication().showToastLong(R.string.update_fail);
                        }
                    }, 1000);
                    break;
                case MSG_UPLOAD_TIME:
                    // Ticks every 500 ms while the device is silent, asking the UDP client to send
                    // again each time. Each reply sets timeoutT back to 0. If none arrives, the
                    // counter runs from 0 through 20 and the 22nd tick, about 11 s in, reports
                    // failure and blocks further packets.
                    if (timeoutT > 20) {
                        timeoutT = 0;
                        mHandler.removeMessages(MSG_UPLOAD_TIME);
                        ToastUtils.show(R.string.update_fail);
                        download_progress.setVisibility(View.GONE);
                        updateOvertime = true;
                    } else {
                        mHandler.sendEmptyMessageDelayed(MSG_UPLOAD_TIME, 500);
                        clientGPS.setOne(true);
                        timeoutT++;
                    }
                    break;
                case MSG_UPLOAD_NOTIFY:
                    // Same resend loop for the update notice, allowing up to 1001 ticks: at 20 ms
                    // that is about 20 s, and at the 1000 ms probe interval it is far longer. The
                    // failure toast shows only when an update was started, so the startup probe
                    // ends quietly.
                    if (timeoutTN > 1000) {
                        timeoutTN = 0;
                        mHandler.removeMessages(MSG_UPLOAD_NOTIFY);
                        if (startUpdateGps) {
                            ToastUtils.show(R.string.update_fail);
                            download_progress.setVisibility(View.GONE);
                            updateOvertime = true;
                        }
                    } else {
                        mHandler.sendEmptyMessageDelayed(MSG_UPLOAD_NOTIFY, intervalTime);
                        clientGPS.setOne(true);
                        timeoutTN++;
                    }
                    break;
                // msg.obj carries a result string that is compared with two string resources. On
                // success a command goes out through CommandHub and the dialog closes 10 s later;
                // on failure it closes at once. Any other string, or null, leaves the dialog open.
                case 260://文件上传结果
                    String str = (String) msg.obj;
                    if (str != null) {
                        if (str.equals(getString(R.string.upload_file_success))) {
                            Dbug.e(tag, "upload_file_success == 2333333");
                            CommandHub.getInstance().sendCommand("1", "0035", "1");
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    closeProgressDialog();
                                    Toast.makeText(SettingActivity.this, getString(R.string.update_succ),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }, 10 * 1000);
                        } else if (str.equals(getString(R.string.upload_file_failed))) {
                            Dbug.e(tag, "upload_file_failed == 555555");
                            closeProgressDialog();
                            Toast.makeText(SettingActivity.this, getString(R.string.update_fail),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All of these settings are read before super.onCreate so the stored language can be
        // applied before setContentView inflates the layout.
        SharedPreferences share = getSharedPreferences("data", Context.MODE_PRIVATE);
        //保存参数
        issave = share.getBoolean("saveparam", false);
        //是否左右手模式
        rightmode = share.getBoolean("right", false);
        //声音设置
        soundMode = share.getBoolean("sound", true);
        //操作模式
        operateMode = share.getInt("operateMode", 2);
        //语言
        int defaultLanguage = MainApplication.getApplication()
                .getCountry() ? 0 : 1;
        // With no stored value, language index 0 is used when getCountry returns true and index 1
        // otherwise.
        languageMode = share.getInt("languageMode", defaultLanguage);
        //拍照尺寸
        pictureSize = share.getInt("picturesize", 0);
        if (!MainApplication.VIDEO1080P_SUPPORT) {
            pictureSize = 0;
        }
        // Records the language this layout is built with; refresh reruns onCreate only when a pick
        // differs from it.
        lastLanguage = languageMode;
        type = getIntent().getIntExtra("video_type", 1);
        editor = share.edit();
        setLanguage = new SettingChange(this);
        setLanguage.setLanguage(languageMode);
        MainApplication.getApplication().shiftLanguage(languageMode);
        super.onCreate(savedInstanceState);
        savedInstanceState1 = savedInstanceState;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_setting);
        mApplication = (MainApplication) getApplication();
        findViewById(R.id.set_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(getApplicationContext()).play(3);
                finish();
            }
        });
        // 开始工作线程
        if (mWorkHandlerThread != null) {
            mWorkHandlerThread.quit();
        }
        mWorkHandlerThread = new FtpHandlerThread("personal_setting_thread", getApplicationContext(), mApplication);
        mWorkHandlerThread.start();
        mWorkHandlerThread.setUIHandler(mHandler);
        // 初始化view
        initTestView();
        // initRadioButton reads operateMode, languageMode and pictureSize, so it must run after
        // they are loaded above.
        initParmView();
        initUdateView();
        initTextView();
        initRadioButton();
        // Only the video listener reads supported2K, and it runs after a user tap, so computing it
        // after the buttons are bound is enough.
        supported2K = getEncodecSupport();
        if (clientGPS == null) {
            startGpsUdp();
            // When the bundled GPS image loads, a notice is resent every 1000 ms with
            // startUpdateGps false. A reply ends the probe, and a timeout passes without a toast.
            if (loadGpsFile(SettingActivity.this)) {
                Dbug.i("gpsUpdateInfo", "数据");
                startUpdateGps = false;
                intervalTime = 1000;
                mHandler.sendEmptyMessageDelayed(MSG_UPLOAD_NOTIFY, intervalTime);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        closeGpsUdp();
        if (mWorkHandlerThread != null) {
            mWorkHandlerThread.quit();
        }
        // The handler is cleared first so no delayed runnable closes a dialog or shows a toast
        // after the UDP link and worker are gone.
        super.onDestroy();
    }

    /**
     * Whether an H.264 encoder for 2048x1080 is available
     *
     * @return true if an encoder for the format was found
     */
    private boolean getEncodecSupport() {
        // Builds a 2048x1080 H.264 format and asks the codec list for an encoder. For example, the
        // bit rate is 2048*1080*6 = 13,271,040 and the max input size is 2,211,840. On API levels
        // below 21 the method returns false without any lookup.
        int m_width = 2048;
        int m_height = 1080;
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(
                "video/avc", m_width, m_height);
        mediaFormat
                .setInteger(MediaFormat.KEY_COLOR_FORMAT,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, m_width * m_height * 6);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE,
                MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
        mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, m_width * m_height);
        mediaFormat.setInteger(MediaFormat.KEY_HEIGHT, m_height);
        mediaFormat.setInteger(MediaFormat.KEY_WIDTH, m_width);
        boolean support = false;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
            if (mediaCodecList.findEncoderForFormat(mediaFormat) != null) {
                support = true;
            }
        }
        Log.i("MdeiaCodecTest", "findEncoderForFormat: " + support);
        return support;
    }

    ProgressDialog pDialog;

    private void openProgressDialog(String title, String msg) {
        // Each call creates a new dialog and replaces the pDialog reference; closeProgressDialog
        // dismisses only the one stored last.
        pDialog = new ProgressDialog(this);
        pDialog.setTitle(title);
        pDialog.setMessage(msg);
        pDialog.setIndeterminate(true);
        pDialog.show();
    }

    private void closeProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    private void goToHelp(View v) {
        Log.i("SettingActivity", "goToHelp: help点击操作");
    }

    private void initParmView() {
        set_param = findViewById(R.id.set_param);
        if (MainApplication.WIFI_Name == 1) {

        }
        // The parameter section is hidden whatever WIFI_Name is; its switches are still found and
        // bound below.
        set_param.setVisibility(View.GONE);
        reset_parm = findViewById(R.id.set_resetparm);
        switch_saveparams = findViewById(R.id.switch_save);
        switch_right = findViewById(R.id.switch_right);
        switch_version = findViewById(R.id.switch_verion);
        // The version switch starts on each time the screen is built; toggling it passes the new
        // state to the worker thread through setVersion.
        switch_version.setChecked(true);
        switch_saveparams.setChecked(issave);
        switch_right.setChecked(rightmode);
        switch_version.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mWorkHandlerThread.setVersion(true);
                } else {
                    mWorkHandlerThread.setVersion(false);
                }
            }
        });
        switch_saveparams.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editor.putBoolean("saveparam", isChecked);
                } else {
                    editor.putBoolean("saveparam", isChecked);
                }
                // The same value is stored in both branches, so the saved flag always follows the
                // switch.
                editor.commit();
            }
        });
        switch_right.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                } else {

                }
            }
        });
        switch_sound = findViewById(R.id.sound_switch);
        switch_sound.setChecked(soundMode);
        switch_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editor.putBoolean("sound", isChecked);
                // Besides saving the choice, this sets the static SoundPoolUtil.enable flag so the
                // change takes effect without restarting.
                SoundPoolUtil.enable = isChecked;
                editor.commit();
            }
        });
    }

    private void initUdateView() {
        download_progress = findViewById(R.id.upload_progress);
        download_progress.setProText("Updating ");
        help_btn = (TextView) findViewById(R.id.help_btn);
        help_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks within 1500 ms of the previous one are ignored, so a double tap opens
                // only one document screen.
                if (!AppUtils.isFastDoubleClick(1500)) {
                    SoundPoolUtil.getInstance(getApplicationContext()).play(3);
                    Intent intent = new Intent(SettingActivity.this, PdfActivity.class);
                    startActivity(intent);
                }
            }
        });
        update_wifi = (Button) findViewById(R.id.update_wifi);

        update_btn = findViewById(R.id.update_btn);
        update_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens before the thread starts; it closes only when mHandler gets
                // 256, 257 or the upload result message.
                openProgressDialog(getString(R.string.upgrading), getString(R.string.wait_a_moment));
                new Thread(new UploadRunnable(SettingActivity.this)).start();
            }
        });

        gpsdistance_p = findViewById(R.id.gpsdistance_p);
        gpsheight_p = findViewById(R.id.gpsheight_p);
        gpsDevice_version = findViewById(R.id.gpsde_version);
        gpsApp_version = findViewById(R.id.gpsap_version);
        de_gpsversion = findViewById(R.id.de_version);
        ap_gpsversion = findViewById(R.id.ap_version);
        gpsDistanceSB = findViewById(R.id.distance_seek);
        gpsDistanceSB.onClickEvent(new RxSeekBar.ICallBack() {
            @Override
            public void onClickButton(int pos) {
                // Each step adds 3 m to a 30 m base, so position 10 shows "60m".
                gpsdistance_p.setText((pos * 3 + 30) + "m");
            }
        });
        gpsHeightSB = findViewById(R.id.height_seek);
        gpsHeightSB.onClickEvent(new RxSeekBar.ICallBack() {
            @Override
            public void onClickButton(int pos) {
                // One metre per step from 10 m, so position 20 shows "30m".
                gpsheight_p.setText((pos + 10) + "m");
            }
        });
        gpsupdate_btn = findViewById(R.id.gpsupdate_btn);
        gpsupdate_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button shows only the latest-version toast; the GPS update path
                // (sendUpload, showUpdatePro) is not started from here.
                ToastUtils.show(R.string.latest_version);
            }
        });
    }


    /**
     * 测试界面
     */
    private void initTestView() {
        choose_app_name = findViewById(R.id.choose_app_name);
        app_num = findViewById(R.id.app_num);
        // The label starts from the saved stream resolution level, but the counter i starts at 0,
        // so the first tap always selects level 1.
        int[] reso = AppUtils.getRtsResolution(AppUtils.getStreamResolutionLevel());
        app_num.setText(reso[0] + ":" + reso[1]);
        choose_app_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles through levels 0 to 4 and back: at 4 a tap makes i 5, which wraps to 0.
                // Each level is saved through AppUtils, and the commit then flushes any pending
                // edits in the shared editor.
                i++;
                if (i > 4) {
                    i = 0;
                }
                int[] resolution = AppUtils.getRtsResolution(i);
                app_num.setText(resolution[0] + ":" + resolution[1]);
                AppUtils.saveStreamResolutionLevel(i);
                editor.commit();
            }
        });
    }

    private void initTextView() {
        tv_wifiappversion = findViewById(R.id.wifiapp_version);
        tv_wifiappversion_a = findViewById(R.id.wifiapp_version_a);
        tv_wifiappversion_a.setVisibility(View.GONE);
        setting = findViewById(R.id.setting);
        debug_send = findViewById(R.id.debug_send);
        debug_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(getApplicationContext()).play(3);
                // Shares the first entry of debug_list as a text file; with an empty list it shows
                // a short "No Error" toast instead.
                if (mApplication.debug_list.size() > 0) {

                    File debugFile = new File(mApplication.debug_list.get(0).getPath());
                    FileUtil.ShareFile(debugFile, "text/*", SettingActivity.this);
                } else {
                    ToastUtils.show("没有崩溃错误 \n No Error");
                }


            }
        });
        // The layout's text for this view is used as the format pattern, and the application's
        // softversion fills it in.
        tv_wifiappversion_a.setText(String.format(tv_wifiappversion_a.getText().toString(), mApplication.softversion));
        reset_parm = findViewById(R.id.set_resetparm);
        reset_parm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(getApplicationContext()).play(3);
                // Resetting writes 128 to the trim1, trim2 and trim4 keys, then commits.
                editor.putInt("trim1", 128);
                editor.putInt("trim2", 128);
                editor.putInt("trim4", 128);
                editor.commit();
                Toast.makeText(SettingActivity.this, R.string.reset_suc, Toast.LENGTH_SHORT).show();
            }
        });
        wifi_name = findViewById(R.id.wifi_name);
        wifi_name.setText("wifi");
        wifi_name.setVisibility(View.GONE);
        tv_wifiversion = findViewById(R.id.wifi_version);
        tv_wifiversion_a = findViewById(R.id.wifi_version_a);
        // The version comes from AppUtils for the type passed in the intent, not from
        // getDeviceVersion in this class.
        tv_wifiversion_a.setText(" V" + AppUtils.getDeviceVersion(type));
    }


    // 初始化单选按钮
    public void initRadioButton() {


        handMode = (RadioGroup) findViewById(R.id.hand_mode);
        operateGroup = (RadioGroup) findViewById(R.id.operation_mode);
        languageGroup = (RadioGroup) findViewById(R.id.language_mode);
        pictureGroup = (RadioGroup) findViewById(R.id.photo_mode);
        videoGroup = (RadioGroup) findViewById(R.id.video_mode);
        mapType = (RadioGroup) findViewById(R.id.map_mode);
        final RadioButton leftMode = (RadioButton) findViewById(R.id.left_mode);
        final RadioButton rightMode = (RadioButton) findViewById(R.id.right_mode);
        // The two buttons start from the saved "right" flag. The listener stores "right" as false
        // only when the left button is the one checked.
        leftMode.setChecked(!rightmode);
        rightMode.setChecked(rightmode);
        handMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SoundPoolUtil.getInstance(getApplicationContext()).play(3);
                if (group.getCheckedRadioButtonId() == leftMode.getId()) {
                    editor.putBoolean("right", false);
                } else {
                    editor.putBoolean("right", true);
                }
                editor.commit();
            }
        });
        RadioButton classicalMode = (RadioButton) findViewById(R.id.classical_mode);
        RadioButton senseryMode = (RadioButton) findViewById(R.id.sensery_mode);
        RadioButton rockMode = (RadioButton) findViewById(R.id.rocker_mode);
        RadioButton hideMode = (RadioButton) findViewById(R.id.hide_mode);
        classicalMode.setChecked(false);
        senseryMode.setChecked(false);
        rockMode.setChecked(false);
        hideMode.setChecked(false);
        // Stored values 0 to 3 check the matching button; any other value leaves all four
        // unchecked.
        if (operateMode == 0) {
            classicalMode.setChecked(true);
        } else if (operateMode == 1) {
            senseryMode.setChecked(true);
        } else if (operateMode == 2) {
            rockMode.setChecked(true);
        } else if (operateMode == 3) {
            hideMode.setChecked(true);
        }
        // The listener writes the index back in the same 0 to 3 order used above; an unknown id
        // only triggers the commit.
        operateGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SoundPoolUtil.getInstance(getApplicationContext()).play(3);
                int id = group.getCheckedRadioButtonId();
                if (id == R.id.classical_mode) {
                    editor.putInt("operateMode", 0);
                } else if (id == R.id.sensery_mode) {
                    editor.putInt("operateMode", 1);

                } else if (id == R.id.rocker_mode) {
                    editor.putInt("operateMode", 2);
                } else if (id == R.id.hide_mode) {

                    editor.putInt("operateMode", 3);
                }
                editor.commit();
            }
        });

        RadioButton chinese = findViewById(R.id.chinese);
        RadioButton english = findViewById(R.id.english);
        RadioButton he = findViewById(R.id.german);
        RadioButton fance = findViewById(R.id.fance);
        chinese.setChecked(false);
        english.setChecked(false);
        he.setChecked(false);
        fance.setChecked(false);
        if (languageMode == 0) {
            chinese.setChecked(true);
        } else if (languageMode == 1) {
            english.setChecked(true);
        } else if (languageMode == 2) {
            he.setChecked(true);
        } else if (languageMode == 3) {
            fance.setChecked(true);
        }
        // A new pick is stored and committed, passed to SettingChange, and then refresh rebuilds
        // the screen if it differs from the language in use.
        languageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                SoundPoolUtil.getInstance(getApplicationContext()).play(3);
                int id = group.getCheckedRadioButtonId();
                if (id == R.id.chinese) {
                    languageMode = 0;
                    editor.putInt("languageMode", languageMode);
                } else if (id == R.id.english) {
                    languageMode = 1;
                    editor.putInt("languageMode", languageMode);
                } else if (id == R.id.german) {
                    languageMode = 2;
                    editor.putInt("languageMode", languageMode);
                } else if (id == R.id.fance) {
                    languageMode = 3;
                    editor.putInt("languageMode", languageMode);
                }
                editor.commit();
                setLanguage.setLanguage(languageMode);
                refresh();
            }
        });
        //拍照类型 尺寸
        final RadioButton save1M = (RadioButton) findViewById(R.id.save_1m);
        final RadioButton save2M = (RadioButton) findViewById(R.id.save_2m);
        final RadioButton save8M = (RadioButton) findViewById(R.id.save_8m);
        final RadioButton save4K = (RadioButton) findViewById(R.id.save_4k);
        save1M.setChecked(false);
        save2M.setChecked(false);
        save8M.setChecked(false);
        save4K.setChecked(false);
        // Besides checking the saved button, this sets the application-wide picture size; a value
        // outside 0 to 3 leaves the earlier size in place.
        if (pictureSize == 0) {
            save1M.setChecked(true);
            mApplication.PICTURE_WIDTH = 1280;
            mApplication.PICTURE_HEIGHT = 720;
        } else if (pictureSize == 1) {
            save2M.setChecked(true);
            mApplication.PICTURE_WIDTH = 1920;
            mApplication.PICTURE_HEIGHT = 1080;
        } else if (pictureSize == 2) {
            save8M.setChecked(true);
            mApplication.PICTURE_WIDTH = 3264;
            mApplication.PICTURE_HEIGHT = 2448;
        } else if (pictureSize == 3) {
            save4K.setChecked(true);
            mApplication.PICTURE_WIDTH = 4096;
            mApplication.PICTURE_HEIGHT = 3072;
        }
        pictureGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                SoundPoolUtil.getInstance(getApplicationContext()).play(3);
                int id = group.getCheckedRadioButtonId();
                if (id == R.id.save_1m) {

                    // While video is 1080, the 1280x720 size is refused: 1920x1080 is set and the
                    // 2M button is checked. Checking it runs this listener again through the 2M
                    // branch, which writes the same values.
                    if (mApplication.VIDEO_SIZE == 1080) {
                        ToastUtils.show("Do not choose");
                        mApplication.PICTURE_WIDTH = 1920;
                        mApplication.PICTURE_HEIGHT = 1080;
                        save2M.setChecked(true);
                        editor.putInt("picturesize", 1);
                    } else {
                        mApplication.PICTURE_WIDTH = 1280;
                        mApplication.PICTURE_HEIGHT = 720;
                        editor.putInt("picturesize", 0);
                    }
                } else if (id == R.id.save_2m) {
                    mApplication.PICTURE_WIDTH = 1920;
                    mApplication.PICTURE_HEIGHT = 1080;
                    editor.putInt("picturesize", 1);
                } else if (id == R.id.save_8m) {

                    mApplication.PICTURE_WIDTH = 3264;
                    mApplication.PICTURE_HEIGHT = 2448;
                    editor.putInt("picturesize", 2);
                } else if (id == R.id.save_4k) {

                    mApplication.PICTURE_WIDTH = 4096;
                    mApplication.PICTURE_HEIGHT = 3072;
                    editor.putInt("picturesize", 3);
                }
                editor.commit();
            }
        });
        // 视频尺寸
        final RadioButton save720P = (RadioButton) findViewById(R.id.save_720P);
        final RadioButton save2K = (RadioButton) findViewById(R.id.save_2k);
        final RadioButton save_1080 = (RadioButton) findViewById(R.id.save_1080p);
        save720P.setChecked(false);
        save2K.setChecked(false);
        save_1080.setChecked(false);
        // The button is chosen by the pixel size in VIDEO_SIZE (720, 2048 or 1080), not by the
        // saved picture index.
        if (mApplication.VIDEO_SIZE == 720) {
            save720P.setChecked(true);
        } else if (mApplication.VIDEO_SIZE == 2048) {
            save2K.setChecked(true);
        } else if (mApplication.VIDEO_SIZE == 1080) {
            save_1080.setChecked(true);
        }

        videoGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                SoundPoolUtil.getInstance(getApplicationContext()).play(3);
                int id = group.getCheckedRadioButtonId();
                // 720 saves stream level 1. 2K saves level 2 only when both the encoder probe and
                // VIDEO1080P_SUPPORT allow it; otherwise it falls back to 720 at level 1. 1080
                // also saves level 1.
                if (id == R.id.save_720P) {
                    mApplication.VIDEO_SIZE = 720;

                    AppUtils.saveStreamResolutionLevel(1);
                } else if (id == R.id.save_2k) {
                    if(!supported2K){
                        ToastUtils.show(R.string.nosupport_1080);
                        mApplication.VIDEO_SIZE = 720;
                        save720P.setChecked(true);
                        AppUtils.saveStreamResolutionLevel(1);
                    }else{
                        if (!mApplication.VIDEO1080P_SUPPORT) {
                            ToastUtils.show(R.string.nosupport_1080);
                            mApplication.VIDEO_SIZE = 720;
                            AppUtils.saveStreamResolutionLevel(1);
                        } else {
                            ToastUtils.show(R.string.choose_1080_tip);
                            mApplication.VIDEO_SIZE = 2048;
                            AppUtils.saveStreamResolutionLevel(2);
                            // pictureSize is the value loaded in onCreate. When it was 0, picking
                            // 2K raises the picture size to 1920x1080 and checks the 2M button.
                            if (pictureSize == 0) {
                                mApplication.PICTURE_WIDTH = 1920;
                                mApplication.PICTURE_HEIGHT = 1080;
                                save2M.setChecked(true);
                                editor.putInt("picturesize", 1);
                            }
                        }
                    }
                } else if (id == R.id.save_1080p) {
                    if (mApplication.c_720) {
                        Log.i("5555", "onCheckedChanged: ");
                    }
                    ToastUtils.show(R.string.choose_1080_tip);
                    mApplication.VIDEO_SIZE = 1080;
                    AppUtils.saveStreamResolutionLevel(1);
                    if (pictureSize == 0) {
                        mApplication.PICTURE_WIDTH = 1920;
                        mApplication.PICTURE_HEIGHT = 1080;
                        save2M.setChecked(true);
                        editor.putInt("picturesize", 1);
                    }
                }
            }
        });

        // Without 1080p support the 8M and 4K buttons are hidden. With it, 1080 is hidden and 8M
        // and 4K are shown.
        if (!MainApplication.VIDEO1080P_SUPPORT) {
            save8M.setVisibility(View.INVISIBLE);
            save4K.setVisibility(View.INVISIBLE);
            if (MainApplication.VIDEO1080P_SUPPORT && MainApplication.WIFI_Name != 2) {
                save_1080.setVisibility(View.GONE);
                save2K.setVisibility(View.INVISIBLE);
            } else {
                save_1080.setVisibility(View.VISIBLE);
                save2K.setVisibility(View.GONE);
            }
        } else {
            save_1080.setVisibility(View.GONE);
            save8M.setVisibility(View.VISIBLE);
            save4K.setVisibility(View.VISIBLE);
        }

        //地图显示

        RadioButton googleMap = (RadioButton) findViewById(R.id.google_map);
        RadioButton baiduMap = (RadioButton) findViewById(R.id.baidu_map);
        // The map choice only sets the APP_BAIDU_MAP flag on the application object; nothing here
        // writes it to preferences.
        googleMap.setChecked(!mApplication.APP_BAIDU_MAP);
        baiduMap.setChecked(mApplication.APP_BAIDU_MAP);
        mapType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SoundPoolUtil.getInstance(getApplicationContext()).play(3);
                if (group.getCheckedRadioButtonId() == R.id.google_map) {
                    mApplication.APP_BAIDU_MAP = false;
                } else {
                    mApplication.APP_BAIDU_MAP = true;
                }
            }
        });

    }


    public void refresh() {
        // onCreate sets lastLanguage again, so after a rebuild, choosing the same language does
        // not trigger another one.
        if (lastLanguage != languageMode) {
            onCreate(savedInstanceState1);
        }
    }

    private Button update_wifi;
    /**
     * i is the resolution level cycled by initTestView. timeoutT and timeoutTN count the
     * MSG_UPLOAD_TIME and MSG_UPLOAD_NOTIFY ticks since the last reply.
     */
    private int i = 0;
    private int timeoutT = 0;
    private int timeoutTN = 0;

    /***
     * 设置背景颜色
     **/
    private void setColor() {

        // operateGroup, languageGroup, pictureGroup and videoGroup are fields set in
        // initRadioButton, so this must run after it.
        setting_bg = findViewById(R.id.setting_bg);
        set_toolbar = findViewById(R.id.set_toolbar);
        scroll = findViewById(R.id.scroll);
        hs_bg = findViewById(R.id.hs_bg);
        hand = findViewById(R.id.hand);
        operation = findViewById(R.id.operation);
        help_bg = findViewById(R.id.help_bg);
        set_bg = findViewById(R.id.set_bg);
        lan_bg = findViewById(R.id.lan_bg);
        photo_bg = findViewById(R.id.photo_bg);
        video_bg = findViewById(R.id.video_bg);
        setting_bg.setBackgroundColor(getResources().getColor(R.color.low_blue1));
        set_toolbar.setBackgroundColor(getResources().getColor(R.color.low_blue1));
        scroll.setBackgroundColor(getResources().getColor(R.color.low_blue1));
        hs_bg.setBackgroundColor(getResources().getColor(R.color.low_blue1));
        hand.setBackgroundColor(getResources().getColor(R.color.low_blue2));
        operation.setBackgroundColor(getResources().getColor(R.color.low_blue2));
        operateGroup.setBackgroundColor(getResources().getColor(R.color.low_blue2));
        help_bg.setBackgroundColor(getResources().getColor(R.color.low_blue2));
        set_bg.setBackgroundColor(getResources().getColor(R.color.low_blue2));
        languageGroup.setBackgroundColor(getResources().getColor(R.color.low_blue2));
        lan_bg.setBackgroundColor(getResources().getColor(R.color.low_blue2));
        photo_bg.setBackgroundColor(getResources().getColor(R.color.low_blue2));
        pictureGroup.setBackgroundColor(getResources().getColor(R.color.low_blue2));
        video_bg.setBackgroundColor(getResources().getColor(R.color.low_blue2));
        videoGroup.setBackgroundColor(getResources().getColor(R.color.low_blue2));

    }

    private String getDeviceVersion() {
        // Returned as is when no version can be found. When type is 0 it is parsed from the stored
        // "device_version_msg" text; otherwise it comes from the application's DeviceDesc.
        String deviceVersion = "-null";
        if (type == 0) {
            String deviceVersionMsg = PreferencesHelper.getSharedPreferences(getApplicationContext())
                    .getString("device_version_msg", null);
            DeviceVersionInfo deviceVersionInfo = ParseHelper.parseDeviceVersionText(deviceVersionMsg);
            Dbug.i(tag, "ac52");
            if (deviceVersionInfo != null) {
                deviceVersion = deviceVersionInfo.getFirmwareVersion();
            }
        } else {
            Dbug.i(tag, "ac54");
            DeviceDesc deviceDesc = MainApplication.getApplication().getDeviceDesc();
            if (deviceDesc != null) {
                deviceVersion = deviceDesc.getFirmware_version();
                Dbug.i(tag, "ac56");
            }
        }
        return deviceVersion;
    }

    private IGpsListener iGpsListener = new IGpsListener() {
        @Override
        public void onGpsResult(byte[] data) {
            Dbug.i(tag, "Receive data setting>>> : " + BufChangeHex.toHex(data));
            // Frames starting with 0x99 carry update replies, and byte 1 picks the step. 251
            // reports the device type and version. 252 asks for data from packet 0. 253 asks for
            // the packet at the index in bytes 5 and 4. 254 ends the update. Each step resets the
            // tick counter and rearms the 500 ms timer.
            if (data[0] == (byte) 0x99) {
                switch (BufChangeHex.byteToInt(data[1])) {
                    case 251:
                        timeoutT = 0;
                        timeoutTN = 0;
                        mHandler.removeMessages(MSG_UPLOAD_NOTIFY);
                        mHandler.removeMessages(MSG_UPLOAD_TIME);
                        int devType = BufChangeHex.byteToInt(data[5], data[4]);//发回文件的类型
                        int devVersion = (int) BufChangeHex.convertFoutUnsignLong(data[6], data[7], data[8], data[9]);
                        int binVersion = (int) BufChangeHex.convertFoutUnsignLong(data[10], data[11], data[12], data[13]);
                        // Bytes 6 to 9 are shown in reverse order as the device version text.
                        byte[] a = new byte[]{data[9], data[8], data[7], data[6]};
                        de_gpsversion.setText("" + Protocol1.toHex(a));
                        if (startUpdateGps && !updateOvertime) {
                            mHandler.sendEmptyMessageDelayed(MSG_UPLOAD_TIME, 500);
                            // Data is sent only when the reported type equals updateHWVersion from
                            // the file trailer; otherwise the progress bar is hidden with an error
                            // toast.
                            if (devType != updateHWVersion) {
                                ToastUtils.show("error: Device type error!");
                                download_progress.setVisibility(View.GONE);
                            } else {
                                clientGPS.setOne(true);
                                clientGPS.setData(protocolGps.sendUpdateMsg());
                            }
                        }
                        break;
                    case 252:
                        timeoutT = 0;
                        mHandler.removeMessages(MSG_UPLOAD_TIME);
                        if (!updateOvertime) {
                            mHandler.sendEmptyMessageDelayed(MSG_UPLOAD_TIME, 500);
                            clientGPS.setOne(true);
                            protocolGps.setPackIndex(0);
                            clientGPS.setData(protocolGps.packagingUpdate());
                        }
                        break;
                    case 253:
                        timeoutT = 0;
                        mHandler.removeMessages(MSG_UPLOAD_TIME);
                        if (!updateOvertime) {
                            mHandler.sendEmptyMessageDelayed(MSG_UPLOAD_TIME, 500);
                            // The index the device asks for sets both the next packet and the
                            // progress bar, so a repeated index resends the same packet.
                            int packIndex = BufChangeHex.byteToInt(data[5], data[4]);
                            clientGPS.setOne(true);
                            protocolGps.setPackIndex(packIndex);
                            clientGPS.setData(protocolGps.packagingUpdate());
                            updateProgress(packIndex);
                        }
                        break;
                    case 254:
                        timeoutT = 0;
                        mHandler.removeMessages(MSG_UPLOAD_TIME);
                        download_progress.setVisibility(View.GONE);
                        ToastUtils.show(R.string.update_succ);
                        break;
                }
            } else if (data[0] == (byte) 'F' && data[1] == (byte) 'H') {
                switch (BufChangeHex.byteToInt(data[3])) {
                    case 100:
                        timeoutTN = 0;
                        mHandler.removeMessages(MSG_UPLOAD_NOTIFY);
                        hw_Version = BufChangeHex.byteToInt(data[7], data[6]);
                        checkSum_Version = BufChangeHex.byteToInt(data[9], data[8]);
                        sw_devVersion = BufChangeHex.byteToInt(data[11], data[10]);
                        byte[] b = new byte[]{data[13], data[12], data[11], data[10]};
                        de_gpsversion.setText("" + Protocol1.toHex(b));
                        break;
                }
            }
        }

        @Override
        public void onError(int error, String msg) {
            Dbug.w(tag, msg);
        }
    };

    private void startGpsUdp() {
        isStartGps = true;
        // UDPClientGPS is a shared instance, so the listener is registered only when this activity
        // has no client yet; setUpdate(false) and resume run on every call.
        if (clientGPS == null) {
            clientGPS = UDPClientGPS.getInstance();
            //注册udp指令接收
            clientGPS.registerGpsUdpListener(iGpsListener);
        }
        // The value from getConnectedWifiMacAddress is passed as the ip argument of startGpsUdp.
        String ip = AppUtils.getConnectedWifiMacAddress(this);
        clientGPS.setUpdate(false);
        clientGPS.startGpsUdp(20, ip);
        clientGPS.resume();

    }

    private void closeGpsUdp() {
        if (clientGPS != null) {
            // The listener is unregistered and the client reference cleared, so the next onCreate
            // registers again on a fresh start.
            clientGPS.setUpdate(false);
            clientGPS.pause();
            isStartGps = false;
            //注销udp指令接收
            clientGPS.unregisterGpsUdpListener(iGpsListener);
            clientGPS.releaseListener();
            clientGPS = null;
        }
    }

    private void sendUpload() {
        // Both counters and flags are reset before the notice is sent, so a timeout from an
        // earlier attempt cannot block this one. The notice is resent every 20 ms until a reply or
        // about 20 s.
        timeoutT = 0;
        timeoutTN = 0;
        startUpdateGps = true;
        updateOvertime = false;
        clientGPS.setData(protocolGps.sendUpdateNotify());//开始升级命令
        clientGPS.setOne(true);
        mHandler.removeMessages(MSG_UPLOAD_NOTIFY);
        intervalTime = 20;
        mHandler.sendEmptyMessageDelayed(MSG_UPLOAD_NOTIFY, 20);
    }

    /**
     * Set by loadGpsFile to the image size in whole KB, e.g. 150,000 bytes gives 146;
     * showUpdatePro uses it as the progress maximum.
     */
    private int totalPro = 100;

    public boolean loadGpsFile(Activity context) {
        boolean result = true;
        byte[] buf;
        InputStream inputStream = context.getResources().openRawResource(R.raw.lock_gps);
        int a;
        try {
            // available() is taken as the full size of the raw resource and the whole file is read
            // in one call.
            int len = inputStream.available();
            totalPro = len / 1024;
            if (inputStream != null && len > 0) {
                buf = new byte[len];
                a = inputStream.read(buf);
                // 文件末尾32字节为升级信息，每字节减1还原
                byte[] byteUpdateInfo = new byte[32];
                for (int i = 0; i < 32; i++) {
                    // Index 0 of byteUpdateInfo is the last byte of the file, so the trailer is
                    // read in reverse order.
                    byteUpdateInfo[i] = (byte) (buf[a - i - 1] - (byte) (0x01));
                }
                // The hardware type comes from trailer bytes 21 and 20, and the bin version from
                // bytes 24 to 27; the same bytes 27 to 24 are shown as the version text.
                updateHWVersion = BufChangeHex.byteToInt(byteUpdateInfo[21], byteUpdateInfo[20]);
                sw_binVersion = (int) BufChangeHex.convertFoutUnsignLong(byteUpdateInfo[24], byteUpdateInfo[25], byteUpdateInfo[26], byteUpdateInfo[27]);
                Dbug.i("gpsUpdateInfo", "updateHWVersion = " + updateHWVersion + ",sw_binVersion = " + sw_binVersion);
                byte[] aa = new byte[]{byteUpdateInfo[27], byteUpdateInfo[26], byteUpdateInfo[25], byteUpdateInfo[24]};
                ap_gpsversion.setText("" + Protocol1.toHex(aa));
                Dbug.i("gpsUpdateInfo", "固件硬件类型：" + Protocol1.toHex(aa));
                SystemClock.sleep(1000);
                // The image is handed to ProtocolOfGPS only when one read filled the whole buffer;
                // a short read returns false and leaves the protocol without data.
                if (a >= len) {
                    protocolGps.setDataLen(len);
                    protocolGps.setFileData(buf);
                    return result;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            FileUtil.closeQuietly(inputStream);
        }
    }

    private void showUpdatePro() {
        // Resets the bar to 0 with totalPro as its maximum; until loadGpsFile succeeds that
        // maximum is the default 100.
        download_progress.setVisibility(View.VISIBLE);
        download_progress.setMax(totalPro);
        download_progress.setProgress(0);
    }

    private void updateProgress(int t) {
        // The bar is hidden once the packet index reaches the maximum; with a maximum of 146,
        // index 146 hides it.
        if (t >= download_progress.getMax()) {
            download_progress.setVisibility(View.GONE);
        } else {
            download_progress.setProgress(t);
        }
    }

    private String getDeviceInfo() {
        // Joins build properties into one multi-line text, one labelled field per line.
        StringBuffer sb = new StringBuffer();
        sb.append("主板：" + android.os.Build.BOARD);
        sb.append("\n系统启动程序版本号：" + android.os.Build.BOOTLOADER);
        sb.append("\n系统定制商：" + android.os.Build.BRAND);
        sb.append("\ncpu指令集：" + android.os.Build.CPU_ABI);
        sb.append("\ncpu指令集2：" + android.os.Build.CPU_ABI2);
        sb.append("\n设置参数：" + android.os.Build.DEVICE);
        sb.append("\n显示屏参数：" + android.os.Build.DISPLAY);
        sb.append("\n无线电固件版本：" + android.os.Build.getRadioVersion());
        sb.append("\n硬件识别码：" + android.os.Build.FINGERPRINT);
        sb.append("\n硬件名称：" + android.os.Build.HARDWARE);
        sb.append("\nHOST:" + android.os.Build.HOST);
        sb.append("\n修订版本列表：" + android.os.Build.ID);
        sb.append("\n硬件制造商：" + android.os.Build.MANUFACTURER);
        sb.append("\n版本：" + android.os.Build.MODEL);
        sb.append("\n硬件序列号：" + android.os.Build.SERIAL);
        sb.append("\n手机制造商：" + android.os.Build.PRODUCT);
        sb.append("\n描述Build的标签：" + android.os.Build.TAGS);
        sb.append("\nTIME:" + android.os.Build.TIME);
        sb.append("\nbuilder类型：" + android.os.Build.TYPE);
        sb.append("\nUSER:" + android.os.Build.USER);
        return sb.toString();
    }

    public void getTotalMemory() {
        // Logs each line of the proc file under the "deviceInfo" tag. An IOException ends the read
        // without any message, and the reader is closed quietly either way.
        String str1 = "/proc/meminfo";
        String str2 = "";
        BufferedReader localBufferedReader = null;
        try {
            FileReader fr = new FileReader(str1);
            localBufferedReader = new BufferedReader(fr, 8192);
            while ((str2 = localBufferedReader.readLine()) != null) {
                Log.i("deviceInfo", "---" + str2);
            }
        } catch (IOException e) {
        } finally {
            FileUtil.closeQuietly(localBufferedReader);
        }
    }

    public void getHardware() {
        // Same read-and-log loop for a different proc file, with each line prefixed "-hw-".
        String str1 = "/proc/hardware";
        String str2 = "";
        BufferedReader localBufferedReader = null;
        try {
            FileReader fr = new FileReader(str1);
            localBufferedReader = new BufferedReader(fr, 8192);
            while ((str2 = localBufferedReader.readLine()) != null) {
                Log.i("deviceInfo", "-hw-" + str2);
            }
        } catch (IOException e) {
        } finally {
            FileUtil.closeQuietly(localBufferedReader);
        }
    }

    public void getfb() {
        // Same loop again, with each line prefixed "-fb-".
        String str1 = "/proc/fb";
        String str2 = "";
        BufferedReader localBufferedReader = null;
        try {
            FileReader fr = new FileReader(str1);
            localBufferedReader = new BufferedReader(fr, 8192);
            while ((str2 = localBufferedReader.readLine()) != null) {
                Log.i("deviceInfo", "-fb-" + str2);
            }
        } catch (IOException e) {
        } finally {
            FileUtil.closeQuietly(localBufferedReader);
        }
    }

    public void getCpuInfo() {
        BufferedReader localBufferedReader = null;
        try {
            String str1 = "/proc/cpuinfo";
            String str2 = "";
            FileReader fr = new FileReader(str1);
            localBufferedReader = new BufferedReader(fr, 8192);
            // Logs every line; the nested Hardware checks have empty bodies, so they do not change
            // the result.
            while ((str2 = localBufferedReader.readLine()) != null) {
                Log.i("deviceInfo", "---" + str2);
                if (str2.contains("Hardware")) {
                    if (str2.contains("Qualcomm")) {
                        if (str2.contains("SDM")) {
                        }
                    }
                }
            }
        } catch (IOException e) {
        } finally {
            FileUtil.closeQuietly(localBufferedReader);
        }
    }

    public String formatSize(long size) {
        String suffix = null;
        float fSize = 0;
        // Divides by 1024 up to three times while the value stays at 1024 or more. For example
        // 2048 gives "2.00KB" and 3,145,728 gives "3.00MB". Values below 1024 get no suffix, so
        // 500 gives "500.00".
        if (size >= 1024) {
            suffix = "KB";
            fSize = size / 1024;
            if (fSize >= 1024) {
                suffix = "MB";
                fSize /= 1024;
            }
            if (fSize >= 1024) {
                suffix = "GB";
                fSize /= 1024;
            }
        } else {
            fSize = size;
        }
        java.text.DecimalFormat df = new java.text.DecimalFormat("#0.00");
        StringBuilder resultBuffer = new StringBuilder(df.format(fSize));
        if (suffix != null)
            resultBuffer.append(suffix);
        return resultBuffer.toString();
    }
}
