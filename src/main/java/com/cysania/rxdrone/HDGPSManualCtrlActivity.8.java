package com.cysania.rxdrone;
import android.graphics.Point;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import com.Util.FileUtil;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.listener.RudderListener;
import com.fh.util.ClientManager;
import com.fh.util.Common;
import com.fh.util.Dbug;
import com.fh.util.MsgCallback;
import com.fh.util.Protocol1;
import com.fh.util.ToastUtils;
import com.cysania.bean.DeviceDesc;
import com.cysania.widget.AvcEncoder;
import com.cysania.widget.IjkVideoView;
import com.cysania.widget.LeftRockerBgView;
import com.cysania.widget.ManualView;
import com.cysania.widget.MotionView;
import com.cysania.widget.MyProgressBar;
import com.cysania.widget.RectView;
import com.cysania.widget.RockerBgView;
import com.cysania.widget.media.IMediaController;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.task.OnRecordStateListener;
import com.task.VideoRecord;
import com.daldanex.bean.Song;
import com.daldanex.utils.MusicControlUtils;
import com.daldanex.utils.VideoManager;
import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class HDGPSManualCtrlActivity extends AppCompatActivity implements SensorEventListener, IConstant, IActions, VideoManager.Callback {
    @Bind(R.id.topRudder)
    LeftRockerBgView topRudder;
    @Bind(R.id.motionView)
    MotionView motionView;
    @Bind(R.id.manualView)
    ManualView manualView;
    RockerBgView leftRudder_hide;
    @Bind(R.id.left_layout_hide)
    View left_layout_hide;
    RockerBgView rightRudder_hide;
    @Bind(R.id.right_layout_hide)
    View right_layout_hide;
    public IjkVideoView mStreamView1;
    public IjkVideoView mStreamView;
    private boolean to1080P = false;
    private boolean canRecord = true;
    @Bind(R.id.con_video)
    ImageView takevideo;
    @Bind(R.id.rl_rec_time)
    RelativeLayout rl_rec_time;
    @Bind(R.id.current_time)
    TextView current_time;
    @Bind(R.id.total_time)
    TextView total_time;
    boolean selectedMusic;
    private boolean online;
    private int videoWidth, videoHeight;
    private SendResponse sendResponse;
    private int secondCount;
    private MyProgressBar download_progress;
    private SeekBar musicProgress;
    public int MAX_VID_DURATION;
    private float cBodyWidth; //机身
    private float cPalmWidth;
    private float pScreenWidth;//手机屏宽
    private Protocol1 protocol1;
    private boolean rightmode; // 切换模式
    public static MainApplication mApplication;
    private boolean isManual;
    private boolean isIJKPlayerOpen;
    private Handler workHandler;
    private RectView mRectView;
    private int mCameraType;
    private boolean isRecordPrepared;
    private boolean recordSrcData;
    private VideoRecord mRecordVideo;
    private int filterNumber;
    View.OnTouchListener onRudderLTouch;
    View.OnTouchListener onRudderRTouch;
    private int screenMianji;//视频显示区域的面积
    private final Handler mHandler;
    private int i;
    private AvcEncoder avcCodec;
    private final LinkedBlockingQueue<byte[]> mBufList;
    private boolean isNeedZoomImg; //是否需要缩放
    private Handler hRecFlag;
    private int frameRateTime;
    private long frameTime;
    private long frameTimeT;
    int downTIme;
    int totalTimeD;
    private int downloadSpeed;
    Runnable downloadRunnable;
    private Handler hRecTime;
    private int isSpeed;
    private IMediaController iMediaController;
    private boolean isVr;
    private boolean flyMode;
    private boolean isMapBig;
    private boolean isMVMode;
    private Runnable recTimeThread;
    Runnable recFlagThread;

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

    Song song;
    String oldVideoUrl;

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

}
