package com.cysania.rxdrone;

import android.content.Intent;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import com.Util.FileUtil;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.util.Dbug;
import com.fh.util.TimeFormate;
import com.cysania.bean.FileInfo;
import com.cysania.bean.MediaTaskInfo;
import com.cysania.dialog.WaitingDialog;
import com.cysania.widget.LeftRockerBgView;
import com.cysania.widget.ManualView;
import com.task.MediaTask;
import com.daldanex.activity.MusicLibraryActivity;
import com.daldanex.bean.Song;
import com.daldanex.utils.VideoManager;

import io.microshow.rxffmpeg.VideoUitls;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HDGPSManualCtrlActivity extends AppCompatActivity implements SensorEventListener, IConstant, IActions, VideoManager.Callback {
    public static MainApplication mApplication;
    private WaitingDialog waitingDialog;
    private Handler mUIHandler;
    private final Handler mHandler;

    @Bind(R.id.con_face)
    ImageView con_face;
    @Bind(R.id.con_palm)
    ImageView open_palmVideo;
    @Bind(R.id.con_palm_follow)
    ImageView palm_follow;
    @Bind(R.id.waitting)
    TextView waitting;
    @Bind(R.id.con_music_select)
    ImageView con_music_select;
    @Bind(R.id.iv_add_music)
    ImageView ivAddMusic;
    @Bind(R.id.tv_music_name)
    TextView tvMusicName;
    @Bind(R.id.iv_music_del)
    ImageView ivMusicDel;
    @Bind(R.id.current_time)
    TextView current_time;
    @Bind(R.id.total_time)
    TextView total_time;
    @Bind(R.id.classic_left_layout)
    RelativeLayout classicLeft;
    @Bind(R.id.classic_right_layout)
    RelativeLayout classicRight;
    @Bind(R.id.righthand_classic_left_layout)
    RelativeLayout rightClassicLeft;
    @Bind(R.id.righthand_classic_right_layout)
    RelativeLayout rightClassicRight;
    @Bind(R.id.topRudder)
    LeftRockerBgView topRudder;
    @Bind(R.id.manualView)
    ManualView manualView;

    private SeekBar musicProgress;
    private LinearLayout hide_layout;

    String oldVideoUrl;
    private MediaTask photoTask;
    private List<FileInfo> photoInfoList;

    private List<FileInfo> selectedList;
    private int retryNum;
    private Handler mWorkHandler;
    private int fileOp;
    private boolean isRoker;
    private boolean classicalSend;
    String recordDir;

    @Bind(R.id.rocker_hide)
    RelativeLayout rocker_hide;
    @Bind(R.id.con_rockercon)
    ImageView con_rockercon;

    @Bind(R.id.rl_manualview)
    RelativeLayout rl_manual;
    // 0 普通模式, 1 专家模式, 2 手柄模式, 3 摄像模式
    private int operationgMode;
    private boolean rightmode;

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

    Song song;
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

    private Countdown mCountdown;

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

    private boolean isRecordPrepared;
    public int MAX_VID_DURATION;
    boolean selectedMusic;
    private boolean canRecord = true;

    private boolean mDetectionHand;
    private boolean flyMode;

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


    private String downloadDir;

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

}
