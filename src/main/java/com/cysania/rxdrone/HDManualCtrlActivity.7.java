package com.cysania.rxdrone;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;

import com.Util.FileUtil;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.util.ClientManager;
import com.fh.util.Common;
import com.fh.util.Dbug;
import com.fh.util.MsgCallback;
import com.fh.util.Protocol1;
import com.fh.util.ToastUtils;
import com.cysania.bean.DeviceDesc;
import com.cysania.bean.DeviceSettingInfo;
import com.cysania.widget.AvcEncoder;
import com.cysania.widget.IjkVideoView;
import com.cysania.widget.ManualView;
import com.cysania.widget.MotionView;
import com.cysania.widget.MyProgressBar;
import com.cysania.widget.RectView;
import com.cysania.widget.media.IMediaController;
import com.cysania.widget.media.VideoTextureRenderer;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.stream.udp.IActionListener;
import com.task.OnRecordStateListener;
import com.task.VideoRecord;
import com.daldanex.bean.Song;
import com.daldanex.utils.MusicControlUtils;
import com.daldanex.utils.VideoManager;
import java.io.File;
import java.nio.IntBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import org.opencv.core.Mat;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Live-view activity for manual flight control: plays the camera stream in two IjkVideoViews, maps
 * on-screen sticks to Protocol1 channels, and records either through AvcEncoder or through
 * VideoRecord, depending on resolution, JPEG and filter (MV) mode.
 */
public class HDManualCtrlActivity extends AppCompatActivity implements IConstant,
        IActions, VideoManager.Callback {
    private boolean Recording1 = false;
    private boolean to1080P = false;
    Song song;
    boolean selectedMusic;
    private boolean canRecord = true;
    public int MAX_VID_DURATION;
    private SeekBar musicProgress;

    private VideoRecord mRecordVideo;
    private Runnable recTimeThread;
    private Handler hRecTime;
    private Handler hRecFlag;

    @Bind(R.id.current_time)
    TextView current_time;

    Runnable recFlagThread;
    private int secondCount = 0;
    private int videoWidth;
    private int videoHeight;

    @Bind(R.id.total_time)
    TextView total_time;
    @Bind(R.id.con_video)
    ImageView takevideo;
    @Bind(R.id.waitting)
    TextView waitting;
    public static MainApplication mApplication;
    private Protocol1 protocol1;
    private boolean isVr;
    private boolean isManual;
    private boolean flyMode;
    private boolean isMVMode;
    private boolean isIJKPlayerOpen;
    private int mCameraType;
    private boolean isRecordPrepared;
    private boolean recordSrcData;
    private int filterNumber;
    private boolean isRecording;

    public IjkVideoView mStreamView;
    public IjkVideoView mStreamView1;
    private AvcEncoder avcCodec;

    private float cBodyWidth;
    private float cPalmWidth;

    private MyProgressBar download_progress;

    private final Handler mHandler;

    private final LinkedBlockingQueue<byte[]> mBufList;
    private Handler workHandler;
    private boolean isNeedZoomImg;
    private long frameTime;
    private int frameRateTime;
    private long frameTimeT;
    int totalTimeD;
    private float pScreenWidth;
    private SendResponse sendResponse = new SendResponse() {
        @Override
        public void onResponse(Integer arg0) {
            if (arg0 != 1) {
            }
        }
    };
    private boolean online;

    Runnable downloadRunnable;
    private IMediaController iMediaController;

    private void yuv420_nv21(byte[] byt_yuv420) {

        // Converts I420 to NV21 in place; the array must hold at least w_h * 3 / 2 bytes, and pU
        // and pV at least w_h / 4 each. Both chroma planes are copied out first because the
        // interleave overwrites the U plane as it writes. For 1280x720, w_h is 921600, each plane
        // is 230400 bytes, and the interleaved region is 460800 bytes.
        System.arraycopy(byt_yuv420, w_h, pU, 0, w_h / 4);
        System.arraycopy(byt_yuv420, w_h + w_h / 4, pV, 0, w_h / 4);

        // interleave V and U planes into NV21 order
        for (i = 0; i < w_h / 4; i++) {
            byt_yuv420[w_h + i * 2] = pV[i];
            byt_yuv420[w_h + i * 2 + 1] = pU[i];
        }
    }

    private int getSampleRate(int cameraType) {
        // Camera type 2 reads the rear setting, any other type the front one; 8000 is used when no
        // settings exist.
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
        // Camera type 2 reads the rear rate, any other type the front one; 30 is used when no
        // settings exist.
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

        // Same && / || grouping as in startLocalRecording. Nothing here runs unless a recording
        // was prepared.
        if (isMVMode && MainApplication.hasReadPixel || MainApplication.getApplication().getJPEG() || videoWidth == 1920 && !MainApplication.VIDEO1080P_SUPPORT || videoWidth == 2048 && MainApplication.hasReadPixel) {
            if (isRecordPrepared) {
                isRecording = false;
                // The JPEG path owns only the encoder thread. The view path also shows the waiting
                // indicator until the view's recording finishes.
                if (!isMVMode && MainApplication.getApplication().getJPEG()) {
                    avcCodec.StopThread();
                } else {

                    mStreamView1.endRecord();

                    waitting.setVisibility(View.VISIBLE);

                }

            }

        }
        hideVideoUI();
        // Cleared on every path, even when no branch above ran.
        isRecordPrepared = false;
        if (isNeedZoomImg) {
        }
    }

    private void startLocalRecording() {

        // Drops a pending 25 left by an earlier recording so it cannot fire during this one; 25 is
        // sent again whenever this recording ends or fails.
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

        // && binds tighter than ||, so each resolution/flag pair is one alternative. When none
        // holds, recording goes through VideoRecord (startRecordJL) instead of AvcEncoder.
        if (isMVMode && MainApplication.hasReadPixel || MainApplication.getApplication().getJPEG() || videoWidth == 1920 && !MainApplication.VIDEO1080P_SUPPORT && MainApplication.hasReadPixel || videoWidth == 2048 && MainApplication.hasReadPixel) {

            initRecord();
            isRecording = true;
            recordSrcData = false;
            // MV mode, or any non-JPEG stream, records rendered Mat frames from the view. JPEG
            // without MV records the source data via saveSVideo.
            if (isMVMode || !MainApplication.getApplication().getJPEG()) {

                mStreamView1.setRecordCallback(new VideoTextureRenderer.RecordingCallback() {
                    @Override
                    public void onBuffer(IntBuffer mSurfaceBuffer) {


                    }

                    @Override
                    public void onError(String errorMsg) {
                        // Only errors containing "failed" show the toast and hide the waiting
                        // indicator; any error while prepared still stops recording.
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
                        // A null queue or null frame is skipped rather than queued.
                        if (avcCodec.MATQueue != null && mat != null) {
                            avcCodec.MATQueue.add(mat);
                        }
                    }
                });
                // If the encoder thread fails to start, every flag set above is rolled back and
                // the stream recording is ended before returning, so the recording UI is never
                // shown.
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

                    // At 1280 width a failed encoder start falls back to VideoRecord.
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
        // Does nothing while a VideoRecord already exists; onError clears it so a later call can
        // create one.
        if (mRecordVideo == null) {
            recordSrcData = true;
            mRecordVideo = new VideoRecord();

            mRecordVideo.setAddMusic(selectedMusic);
            // Caps the output size when the device cannot record natively: 2048 falls to
            // 1920x1080, and 1920 falls to 1280x720.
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
                    // Registers the file with the media store before it is converted, merged or
                    // pushed.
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
        // Integer division, so videoRate must be non-zero; 30 fps gives 33 ms.
        frameRateTime = 1000 / videoRate;
        avcCodec = new AvcEncoder(videoWidth, videoHeight, videoRate, 8500000);
        avcCodec.setH264CallBack(new AvcEncoder.H264CallBack() {
            @Override
            public void onFrame(byte[] bytes) {

                // Encoded frames are queued only while a VideoRecord exists; otherwise they are
                // dropped.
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
                // Toasts are posted to the UI thread; with music selected, message 28 is sent
                // instead of pushing the file directly.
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

            // Needs song non-null whenever selectedMusic is set; the bar counts whole seconds, so
            // 185000 ms gives 185.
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
        // Branches on selectedMusic like showVideoUI, so the flag must not change while recording
        // or the wrong timer is stopped.
        if (!selectedMusic) {
            hRecTime.removeCallbacks(recTimeThread);

        } else {
            cancelTimer();
            MusicControlUtils.getInstance().cmd_stop(this);
        }
    }


    @Bind(R.id.rl_rec_time)
    RelativeLayout rl_rec_time;
    int downTIme;

    private int downloadSpeed;

    private void showDownload() {
        downTIme = 0;
        download_progress.setVisibility(View.VISIBLE);

        download_progress.setMax(totalTimeD);
        download_progress.setProgress(0);
        // The progress bar advances one step every 750 ms up to totalTimeD.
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
            // Width is 0 before layout; the sizes below are then left at their previous values.
            // Integer division happens before the float store. For width 1920: wide-angle gives
            // body 640 - 128 = 512 and palm 192 - 50 = 142; otherwise body 520 and palm 192.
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
                // Thirteen eighteenths of the view area; 1920x1080 gives 1497600.
                screenMianji = mStreamView1.getWidth() * mStreamView1.getHeight() * 13 / 18;

            }
            if (isMVMode) {
                mStreamView1.setFilter(filterNumber);
            }

        }

    }

    private void loadIJK() {
        // Returns only when both views are null; one view is enough to load the player.
        if (mStreamView1 == null && mStreamView == null) {
            return;
        }

        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        isIJKPlayerOpen = true;
    }

    private int getRtsFormat() {
        // Falls back to 1 when no device description exists.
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
        // With background play enabled the stream is moved to the background instead of released.
        if (mStreamView != null && !mStreamView.isBackgroundPlayEnabled()) {
            mStreamView.stopPlayback();
            mStreamView.release(true);
            mStreamView.stopBackgroundPlay();
        } else if (mStreamView != null) {
            mStreamView.enterBackground();
        }

        // The flag is cleared afterwards, so whichever of deinitPlayer, deinitPlayer1 or endIJK
        // runs first ends profiling and the others skip it.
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
        // Unlike getSampleRate, this assumes the setting info is non-null.
        mCameraType = mApplication.getDeviceSettingInfo().getCameraType();
        Dbug.w("HDManualCtrlActivityTAG", "requestFileMsgText**mCameraType=" + mCameraType);
        ClientManager.getClient().tryToRequestMediaFiles(mCameraType, sendResponse);
    }

    byte[] pV;
    byte[] pU;
    private int i;
    int w_h;

    private int screenMianji;
    @Bind(R.id.manualView)
    ManualView manualView;
    @Bind(R.id.motionView)
    MotionView motionView;

    private RectView mRectView;

    public void viewInit() {
        mStreamView1.setMediaController(iMediaController);


        if (isVr) {
            mStreamView1.setAspectRatio(0);
        } else {
            mStreamView1.setAspectRatio(3);
        }

        // The rectangle view is shown only when online and not in fly mode.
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
        // Matches the 0x80 (128) centre that onReset writes to every channel.
        manualView.setRightRudderPoint(new Point(128, 128));
        manualView.setMsgCallback(new MsgCallback() {

            @Override
            public void onCallback(Message msg) {
                // Stick values are applied only while the manual view is visible; messages with
                // any other what are ignored.
                if (msg.what == 0x20006) {
                    Bundle mBundle = msg.getData();
                    if (manualView.getVisibility() == View.VISIBLE) {
                        protocol1.setChannel1(mBundle.getByte("Channel1"));
                        protocol1.setChannel2(mBundle.getByte("Channel2"));

                        // Channels 3 and 4 are crossed: bundle Channel4 feeds protocol channel 3
                        // and Channel3 feeds channel 4.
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

    String oldVideoUrl;

}
