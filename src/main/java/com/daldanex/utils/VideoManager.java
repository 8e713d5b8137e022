/*
 * Runs ffmpeg jobs through EpEditor from one shared instance and reports the results through a
 * handler. mergeLocationVideo first sends AVI input to checkVideoType, which transcodes it to mp4
 * and calls mergeLocationVideo again. It then waits five seconds and either adds the song to the
 * video directly or, if the song is shorter, first joins copies of it into one mp3. Editor
 * callbacks post PLAY_PROGRESS, PLAY_SUCCESS or PLAY_ERR through sendMessage, and handleMessage
 * turns these into toasts, Callback calls, dialog cleanup and input deletion. Job state such as
 * the output path, mp3 path, dialog flag and 1080P flag is kept in fields that every running
 * callback reads.
 */
package com.daldanex.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.Util.FileUtil;
import com.fh.hdutil.AppUtils;
import com.cysania.rxdrone.R;
import com.daldanex.bean.Song;

import io.microshow.rxffmpeg.EpEditor;
import io.microshow.rxffmpeg.EpVideo;
import io.microshow.rxffmpeg.OnEditorListener;
import io.microshow.rxffmpeg.VideoUitls;

import java.io.File;
import java.util.ArrayList;

public class VideoManager implements Handler.Callback {
    /**
     * Folder for joined mp3 files; mergeLocationVideo writes MP3_<millis>.mp3 here.
     */
    final String SD_MUSIC_PATH = Environment.getExternalStorageDirectory() + "/drone/music/";
    Context activity;
    Callback callback;
    String mp3Path;
    String outputVideoUrl;
    static VideoManager mInstance;
    /**
     * Deleted by handleMessage after a non-1080P success with openDialog false, if that file
     * exists.
     */
    String inputVideoUrl = "";
    /**
     * Path passed as composeUrl to Callback.onSuccess: the video given to addBackgroundMusic, the
     * mp4 from a transcode, or the exec output.
     */
    String composeVideoUrl;
    private String recordDir;

    /**
     * Creates the recording folder at construction, because checkVideoType writes its transcoded
     * mp4 there.
     */
    private VideoManager(Context activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
        initFile();
    }

    private void setCallback(Callback callback) {
        this.callback = callback;
    }

    private void initFile() {
        File sd = Environment.getExternalStorageDirectory();
        // The external storage root joined with AppUtils.getSettingPath(); mkdirs also creates any
        // missing parent folders.
        recordDir = sd.getPath() +AppUtils.getSettingPath();
        File file = new File(recordDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * The first Context is kept for the life of the instance, but each call swaps in the new
     * Callback, so only the latest caller receives results, including results of jobs started
     * earlier.
     */
    public synchronized static VideoManager getInstance(Context context, Callback callback) {
        if (mInstance == null) {
            mInstance = new VideoManager(context, callback);
        } else {
            mInstance.setCallback(callback);
        }
        return mInstance;
    }

    /**
     * Called from handleMessage: onProgress when a job starts, onSuccess with the source and
     * output paths, and onFailure after the failure toast.
     */
    public interface Callback {
        void onSuccess(String composeUrl, String outputUrl);

        void onProgress();

        void onFailure();
    }

    /**
     * openDialog is stored before the type check because the transcode success callback passes it
     * back in.
     */
    public void mergeLocationVideo(final Song song, final String videoUrl, final String outputVideoUrl, final boolean openDialog) {
        this.outputVideoUrl = outputVideoUrl;
        this.openDialog = openDialog;
        // For AVI this returns false and the transcode success calls this method again with the
        // mp4; a null videoUrl also stops here.
        if (!checkVideoType(song, videoUrl)) return;
        if (videoUrl != null && song.path != null) {
            Log.i("rxffmpeg", "PLAY_PROGRESS");
            // Progress is posted at once, before the five-second delay on the handler.
            sendMessage(PLAY_PROGRESS, null);
            //延迟合成
            mHandler.postDelayed(new Runnable() {
                                     @Override
                                     public void run() {


                                         // Runs on the handler after 5000 ms; the song fields are
                                         // read only at that point.
                                         mp3Path = song.path;
                                         // song.duration is multiplied by 1000 before it is
                                         // compared with VideoUitls.getDuration(videoUrl).
                                         final int mp3Length = song.duration * 1000;
                                         // A length of zero or less goes straight to the direct
                                         // path, which also keeps the while loop below from
                                         // running forever.
                                         if (mp3Length <= 0 || mp3Length >= VideoUitls.getDuration(videoUrl)) { //如果视频时长<= 背景音乐时长  就直接合成
                                             addBackgroundMusic(videoUrl);
                                             Log.e("rxffmpeg", "1.如果视频时长<= 背景音乐时长  就直接合成");
                                         } else {//2.如果视频时长>背景音乐时长，得先把背景音乐合成
                                             Log.e("rxffmpeg", "2.如果视频时长>背景音乐时长，得先把背景音乐合成");
                                             int durationSum = mp3Length;
                                             ArrayList<EpVideo> epVideos = new ArrayList<>();
                                             epVideos.add(new EpVideo(mp3Path));
                                             // Adds copies until their total exceeds the video
                                             // length. For a scaled song length of 30,000 and a
                                             // video of 70,000 the sum goes 30,000, 60,000,
                                             // 90,000, so three copies are joined.
                                             while (VideoUitls.getDuration(videoUrl) >= durationSum) {
                                                 durationSum += mp3Length;
                                                 epVideos.add(new EpVideo(mp3Path));
                                             }
                                             // The time-based name keeps each joined mp3 separate;
                                             // ".mp3" is added both for the output option and for
                                             // mp3Path on success.
                                             final String fileName = SD_MUSIC_PATH + "MP3_" + System.currentTimeMillis();
                                             EpEditor.getInstance().mergeByLc(UIUtils.getContext(), epVideos, new EpEditor.OutputOption(fileName + ".mp3"), new OnEditorListener() {
                                                 @Override
                                                 public void onSuccess() {
                                                     // The joined track replaces the song path, and
                                                     // addBackgroundMusic reads it from this field.
                                                     mp3Path = fileName + ".mp3";
                                                     addBackgroundMusic(videoUrl);
                                                     Log.e("rxffmpeg", "mergeLocationVideo PLAY_PROGRESS");
                                                 }

                                                 @Override
                                                 public void onFailure(String messgae) {
                                                     // A join failure ends the job with PLAY_ERR, and no
                                                     // background music is added.
                                                     sendMessage(PLAY_ERR, messgae);
                                                     Log.e("rxffmpeg", "mergeLocationVideo PLAY_PROGRESS");

                                                 }

                                                 @Override
                                                 public void onProgress(float progress) {
                                                     Log.e("rxffmpeg", "mergeLocationVideo PLAY_PROGRESS");
                                                 }
                                             });
                                         }
                                     }
                                 }
                    , 5000);
        }
    }

    /**
     * Sets composeVideoUrl to the input before starting, so success reports the video the music
     * was laid onto; the result goes to the outputVideoUrl field.
     */
    private void addBackgroundMusic(String videoUrl) {
        composeVideoUrl = videoUrl;
        EpEditor.getInstance().addBackgroundMusic(videoUrl, mp3Path, outputVideoUrl, 0.01f, 2.0f, new OnEditorListener() {
            @Override
            public void onSuccess() {
                sendMessage(PLAY_SUCCESS, null);
                Log.i("rxffmpeg", "addBackgroundMusic PLAY_SUCCESS");
            }

            @Override
            public void onFailure(String messgae) {
                sendMessage(PLAY_ERR, messgae);
                Log.e("rxffmpeg", "addBackgroundMusic PLAY_ERR");
            }

            @Override
            public void onProgress(float progress) {
                Log.i("rxffmpeg", "addBackgroundMusic PLAY_PROGRESS");
            }
        });
    }

    /**
     * Returns true only for a non-null, non-AVI URL. An AVI is transcoded to AVI_<millis>.mp4 in
     * recordDir, and false is returned. On success the AVI is deleted and mergeLocationVideo runs
     * again with the mp4.
     */
    public boolean checkVideoType(final Song song, final String oldVideoUrl) {
        if (oldVideoUrl != null) {
            if (oldVideoUrl.endsWith(".avi") || oldVideoUrl.endsWith(".AVI")) {
                Log.e("rxffmpeg", "PLAY_PROGRESS");
                sendMessage(PLAY_PROGRESS, null);
                final String currentTimeMillis = recordDir + "/AVI_" + System.currentTimeMillis() + ".mp4";
                EpEditor.getInstance().videoTranscod(oldVideoUrl, new EpEditor.OutputOption(currentTimeMillis), new OnEditorListener() {
                    @Override
                    public void onSuccess() {
                        Log.i("rxffmpeg", "PLAY_SUCCESS 视频转码：" + composeVideoUrl);
                        // composeVideoUrl takes the mp4 path before the recursive call, which then
                        // uses it as videoUrl.
                        composeVideoUrl = currentTimeMillis;
                        FileUtil.deleteFileWithPath(oldVideoUrl);
                        Log.i("rxffmpeg", "PLAY_SUCCESS 视频删除1：" + oldVideoUrl);
                        // Calls mergeLocationVideo again with the saved song, output path and
                        // dialog flag; the mp4 passes checkVideoType and the normal delayed merge
                        // follows.
                        mergeLocationVideo(song, composeVideoUrl, outputVideoUrl, openDialog);
                    }

                    @Override
                    public void onFailure(String messgae) {
                        Log.e("rxffmpeg", "PLAY_ERR 视频转码：" + messgae);
                        sendMessage(PLAY_ERR, messgae);
                    }

                    @Override
                    public void onProgress(float progress) {
                        Log.e("rxffmpeg", "PLAY_PROGRESS  视频转码：");

                    }
                });
                return false;

            }
            return true;
        }
        return false;

    }

    /**
     * Codes carried in Message.what from sendMessage to handleMessage.
     */
    public final int PLAY_PROGRESS = 0;
    public final int PLAY_SUCCESS = 1;
    public final int PLAY_ERR = 2;

    /**
     * A null or empty message leaves obj null, so handleMessage shows only "Failed".
     */
    private void sendMessage(int tag, String message) {
        Message msg = mHandler.obtainMessage();
        msg.what = tag;
        if (!TextUtils.isEmpty(message)) {
            msg.obj = message;
        }
        mHandler.sendMessage(msg);
    }

    private AlertDialog progressDialog;
    private boolean openDialog = false;
    /**
     * SafeHandler receives this instance, which implements Handler.Callback; the handler also runs
     * the five-second delay in mergeLocationVideo.
     */
    private SafeHandler mHandler = new SafeHandler(this);
    /**
     * Set by exec; a success then skips dialog and input cleanup, and both success and error set
     * it back to false.
     */
    private boolean save1080P = false;

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case PLAY_PROGRESS:
                Log.e("rxffmpeg", "handleMessage PLAY_PROGRESS");
                callback.onProgress();
                if (!save1080P && openDialog) {
                    if (progressDialog == null) {
                    }
                }
                break;
            case PLAY_SUCCESS:
                Log.i("rxffmpeg", "handleMessage PLAY_SUCCESS");
                // The toast shows on every success, before the callback runs.
                Toast.makeText(activity.getApplicationContext(), R.string.savesuccess, Toast.LENGTH_SHORT).show();
                callback.onSuccess(composeVideoUrl, outputVideoUrl);
                if (save1080P) {
                    save1080P = false;
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // Without a dialog, the inputVideoUrl file is deleted after a normal
                    // (non-1080P) success.
                    if (!openDialog) {
                        if (inputVideoUrl != null) {
                            File file = new File(inputVideoUrl);
                            if (file.exists()) FileUtil.deleteFileWithPath(inputVideoUrl);
                        }
                    }
                }
                break;
            case PLAY_ERR:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                Log.e("rxffmpeg", "handleMessage PLAY_ERR");
                // The text becomes "Failed", or "Failed:<reason>" when the editor gave a non-empty
                // reason.
                StringBuilder message = new StringBuilder();
                message.append("Failed");
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    message.append(":" + (String) msg.obj);
                }
                Toast.makeText(activity.getApplicationContext(), message.toString(), Toast.LENGTH_SHORT).show();
                callback.onFailure();
                message.deleteCharAt(message.length() - 1);
                save1080P = false;
                break;
        }
        return false;
    }

    /**
     * Builds a cancelable dialog from dialog_loading with MyDialogStyle and returns it without
     * showing it; the caller must call show().
     */
    public AlertDialog showProgressDialog() {
        View view = View.inflate(activity, R.layout.dialog_loading, null);
        AlertDialog.Builder build = new AlertDialog.Builder(activity, R.style.MyDialogStyle)
                .setCancelable(true)
                .setView(view);
        AlertDialog dialog = build.create();
        return dialog;
    }

    /**
     * 合成1080P视频
     *
     * @param oldVideoUrl
     * @param outputVideoUrl
     */
    public void exec(String oldVideoUrl, final String outputVideoUrl) {
        // A null source does nothing: no progress or error message is posted.
        if (oldVideoUrl != null) {
            // Set first so that the later PLAY_SUCCESS takes the 1080P branch and skips dialog and
            // input cleanup.
            save1080P = true;
            this.outputVideoUrl = outputVideoUrl;
            sendMessage(PLAY_PROGRESS, null);
            final String fileName = recordDir + "/" + System.currentTimeMillis();
            final EpVideo epVideo = new EpVideo(oldVideoUrl);
            EpEditor.getInstance().exec(epVideo, new EpEditor.OutputOption(outputVideoUrl), new OnEditorListener() {
                @Override
                public void onSuccess() {
                    // composeVideoUrl becomes the output path, so onSuccess receives the same path
                    // twice.
                    composeVideoUrl = outputVideoUrl;
                    Log.i("rxffmpeg", "PLAY_SUCCESS 视频合成11：" + composeVideoUrl);
                    sendMessage(PLAY_SUCCESS, null);

                }

                @Override
                public void onFailure(String messgae) {
                    Log.i("rxffmpeg", "PLAY_ERR 视频合成11：" + messgae);
                    sendMessage(PLAY_ERR, messgae);
                }

                @Override
                public void onProgress(float progress) {
                    Log.i("rxffmpeg", "PLAY_PROGRESS  视频合成11：");
                }
            });
        }
    }

    /**
     * 保存视频
     *
     * @param oldVideoUrl
     * @param outputVideoUrl
     */
    public void saveVideo(Uri oldVideoUrl, final String outputVideoUrl) {
        // No messages are posted for this job, so Callback is never called and results only reach
        // the log.
        if (oldVideoUrl != null) {

            EpEditor.getInstance().saveVideo(oldVideoUrl, new EpEditor.OutputOption(outputVideoUrl), new OnEditorListener() {
                @Override
                public void onSuccess() {
                    Log.i("rxffmpeg", "PLAY_SUCCESS 视频合成22：" + composeVideoUrl);
                }

                @Override
                public void onFailure(String messgae) {
                    Log.i("rxffmpeg", "PLAY_ERR 视频合成22：" + messgae);
                }

                @Override
                public void onProgress(float progress) {
                    Log.i("rxffmpeg", "PLAY_PROGRESS  视频合成22：");
                }
            });
        }
    }

    /**
     * 加滤镜
     *
     * @param oldVideoUrl
     * @param outputVideoUrl
     */
    public void testCmd(final String oldVideoUrl, final String outputVideoUrl, EpVideo epVideoTest) {
        EpVideo epVideo = new EpVideo(oldVideoUrl);
        // Adds the "curves=vintage " filter to the input before it is passed with epVideoTest to
        // execPicture.
        epVideo.addFilter("curves=vintage ");
        EpEditor.getInstance().execPicture(epVideo, epVideoTest, new EpEditor.OutputOption(outputVideoUrl), new OnEditorListener() {
            @Override
            public void onSuccess() {
                // Success only updates composeVideoUrl and logs; as with saveVideo, Callback is
                // never called.
                composeVideoUrl = outputVideoUrl;
                Log.i("rxffmpeg", "PLAY_SUCCESS TEST成功：" + composeVideoUrl);
            }

            @Override
            public void onFailure(String messgae) {
                Log.i("rxffmpeg", "PLAY_ERR TEST失败：" + messgae);
            }

            @Override
            public void onProgress(float progress) {
                Log.i("rxffmpeg", "PLAY_PROGRESS  TEST过程：");
            }
        });
    }

    public void resetCMDString(boolean deleteFile) {
        EpEditor.getInstance().resetCMDString(deleteFile);
    }

    public void stop() {
        EpEditor.getInstance().stop();
    }
}
