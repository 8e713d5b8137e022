/*
 * Runs media and music scans in the background on command and keeps the results in lists on
 * MainApplication. Callers start it with an int extra under EXTRA_CMD; onHandleIntent starts a new
 * thread for each known command and stops the service for any other value. initMp3 copies the
 * bundled raw tracks into SD_MUSIC_PATH and rescans system music. getMusicData and getLocalMusic
 * rebuild the music lists sorted by size. getData splits the camera folder into snapshot and
 * record lists sorted newest first, then has MusicControlUtils announce the new data.
 */
package com.daldanex.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.Util.FileUtil;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IConstant;
import com.fh.util.ToastUtils;
import com.cysania.bean.FileInfo;
import com.cysania.rxdrone.MainApplication;
import com.cysania.rxdrone.R;
import com.micro.util.PreferencesHelper;
import com.daldanex.bean.Song;
import com.daldanex.fragment.LocationMusicFragment;
import com.daldanex.utils.MediaScannerUtils;
import com.daldanex.utils.MusicControlUtils;
import com.daldanex.utils.ObjectUtils;
import com.daldanex.utils.PermissionUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class ScanLocationService extends IntentService implements IConstant {
    public final String TAG = ScanLocationService.class.getSimpleName();
    /**
     * Intent extra key read by onHandleIntent; a missing extra yields -1, which stops the service.
     */
    public static final String EXTRA_CMD = "cmd";
    /**
     * Command codes for EXTRA_CMD: 2000 scans the camera folder, 2001 and 2002 both copy the
     * bundled tracks, 2003 rescans system music and 2004 loads local music.
     */
    public static final int APP_GETDATA =   2000;
    public static final int APP_COPYDATA = 2001;
    public static final int APP_COPYDATA_AND_GETDATA =  2002;
    public static final int  APP_GETMUSICDATA = 2003;
    public static final int  APP_GETLOCALMUSIC = 2004;


    public ScanLocationService() {
        super("ScanLocationService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        final int cmd = intent.getIntExtra(EXTRA_CMD, -1);
        switch (cmd) {
            case APP_GETDATA:
                // The work runs on a new thread, so onHandleIntent returns at once without waiting
                // for the scan to finish.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }}).start();

                break;
            case APP_COPYDATA:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        initMp3();
                    }}).start();
                break;
            case APP_COPYDATA_AND_GETDATA:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        initMp3();
                    }}).start();

                break;
            case  APP_GETMUSICDATA:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getMusicData();
                    }}).start();
                break;
            case APP_GETLOCALMUSIC:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Local music is scanned only while music_LocalList is empty, so repeated
                        // 2004 commands reuse the first result.
                        if (MainApplication.getApplication().music_LocalList.isEmpty()){
                            getLocalMusic();
                        }
                    }}).start();
                break;
            default:
                // Any unrecognised command stops the service.
                stopSelf();
                break;
        }
    }
    /**
     * Holds the APPADD preference; initMp3 reloads it on each call.
     */
    boolean AppAdd = true;
    public void initMp3() {
        // APPADD defaults to true, and saveToSDCard sets it to false as soon as it writes a track,
        // so the delete below runs only before the first copy.
        AppAdd = PreferencesHelper.getSharedPreferences(getApplicationContext()).getBoolean("APPADD", true);
        final File file = new File(SD_MUSIC_PATH);
        if (AppAdd && file.exists()) {
            // Removes whatever is in the music folder so that every bundled track is written again
            // on this run.
            FileUtil.deleteFile(file);
            AppAdd = false;
        }
        // debug_list is read from CRASH_PATH and sorted newest first when the query returns a
        // list.
        MainApplication.getApplication().debug_list = AppUtils.queryLocalFileMusicList(CRASH_PATH);
        if(MainApplication.getApplication().debug_list!=null){
            Collections.sort(MainApplication.getApplication().debug_list, new FileComparator());
         }
        // The map links each display title to a raw resource, and the loop below turns each title
        // into the file name title.mp3, so titles must stay valid file names.
        MainApplication.getApplication().mMp3Map.put("Despacito", R.raw.s15_despacito);
        MainApplication.getApplication().mMp3Map.put("海草舞", R.raw.s15_haicaowu);
        MainApplication.getApplication().mMp3Map.put("Handclap", R.raw.s15_handclap);
        MainApplication.getApplication().mMp3Map.put("爱的故事上集", R.raw.s20_aidegushishangji);
        MainApplication.getApplication().mMp3Map.put("Faded", R.raw.s20_faded);
        MainApplication.getApplication().mMp3Map.put("not only like", R.raw.s20_not_only_like);
        MainApplication.getApplication().mMp3Map.put("远走高飞", R.raw.s20_yuanzougaofei);
        MainApplication.getApplication().mMp3Map.put("最美的期待", R.raw.s20_zuimeideqidai);
        MainApplication.getApplication().mMp3Map.put("带你去旅行", R.raw.s30_dainiqulvxing);
        MainApplication.getApplication().mMp3Map.put("Deve", R.raw.s30_deve);
        MainApplication.getApplication().mMp3Map.put("Friendships", R.raw.s30_friendships);
        MainApplication.getApplication().mMp3Map.put("空空如也", R.raw.s30_kongkongriye);
        MainApplication.getApplication().mMp3Map.put("That girl", R.raw.s30_that_girl);
        MainApplication.getApplication().mMp3Map.put("Time", R.raw.s30_time);
        MainApplication.getApplication().mMp3Map.put("追光者", R.raw.s30_zhuiguangzhe);
        MainApplication.getApplication().mMp3Map.put("雨刷", R.raw.s35_yushua);

        // saveToSDCard skips titles whose file already exists, so only missing tracks are copied.
        for (Map.Entry<String, Integer> entry : MainApplication.getApplication().mMp3Map.entrySet()) {
            saveToSDCard(this, entry.getValue(), entry.getKey()+".mp3");
        }
        // The old list is cleared before the new scan result replaces it, and the result is then
        // sorted by size, smallest first.
        MainApplication.getApplication().music_list.clear();
        MainApplication.getApplication().music_list = MediaScannerUtils.getInstance(getApplicationContext()).getSystemMusicData();
        Collections.sort(MainApplication.getApplication().music_list, new FileComparatorOnSize());
        // Emptied so that the 16 entries are put in again on the next call.
        MainApplication.getApplication().mMp3Map.clear();

    }

    /**
     * Reloads music_LocalList from MediaScannerUtils.getMusicData, sorts it smallest first and
     * asks MusicControlUtils to refresh its music list.
     */
    private void getLocalMusic() {
        MainApplication.getApplication().music_LocalList.clear();
        MainApplication.getApplication().music_LocalList = MediaScannerUtils.getInstance( getApplicationContext()).getMusicData(MainApplication.getApplication().getApplicationContext());
        Collections.sort(MainApplication.getApplication().music_LocalList, new FileComparatorOnSize());
        MusicControlUtils.getInstance().refreshMusicList(MainApplication.getApplication().getApplicationContext());

    }

    /**
     * 保存音乐文件到SD卡
     *
     * @param context
     * @param resourceId
     * @param fileName
     */
    public void saveToSDCard(Context context, int resourceId, String fileName) {
        // Copies one raw resource to SD_MUSIC_PATH/fileName unless that file exists; any exception
        // is printed and dropped, and the finally block closes the streams again whatever happens.
        InputStream inStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inStream = context.getResources().openRawResource(resourceId);
            File file = new File(SD_MUSIC_PATH);
            // Goes on only if the folder exists or can be created; otherwise nothing is written.
            if (file.exists() || file.mkdirs()) {
                File tFIle = new File(SD_MUSIC_PATH + File.separator + fileName);
                if (!tFIle.exists()) {

                    // The preference is set to false before writing, so later initMp3 calls keep
                    // the folder's files.
                    PreferencesHelper.putBooleanValue(getApplicationContext(), "APPADD", false);
                    fileOutputStream = new FileOutputStream(file + "/" + fileName);
                    // The whole resource is read into memory in 10-byte chunks and then written in
                    // one call.
                    byte[] buffer = new byte[10];
                    int len = 0;
                    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                    while ((len = inStream.read(buffer)) != -1) {
                        outStream.write(buffer, 0, len);
                    }
                    byte[] data = outStream.toByteArray();
                    fileOutputStream.write(data);
                    if (outStream != null) {
                        outStream.close();
                    }
                    if (inStream != null) {
                        inStream.close();
                    }
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtil.closeQuietly(inStream);
            FileUtil.closeQuietly(fileOutputStream);
        }

    }
    /**
     * Does the same rescan of system music as the end of initMp3, then refreshes the music list in
     * MusicControlUtils.
     */
    public void getMusicData() {
        MainApplication.getApplication().music_list.clear();
        MainApplication.getApplication().music_list = MediaScannerUtils.getInstance(this).getSystemMusicData();
        Collections.sort(MainApplication.getApplication().music_list, new FileComparatorOnSize());
        MusicControlUtils.getInstance().refreshMusicList(MainApplication.getApplication().getApplicationContext());
    }


    /**
     * Rebuilds snapshot_list and record_list from the camera folder; without storage permission it
     * shows a toast and leaves both lists empty.
     */
    public void getData() {

        //每次使用前清空数据源
        if (MainApplication.getApplication().debug_list != null) {
            MainApplication.getApplication().debug_list.clear();
        }
        if (MainApplication.getApplication().All_list != null) {
            MainApplication.getApplication().All_list.clear();
        }
        // New lists, as the album's adapters still show the old ones until the scan's broadcast
        // hands these over on the UI thread.
        MainApplication.getApplication().snapshot_list = new ArrayList<>();
        MainApplication.getApplication().record_list = new ArrayList<>();

        if (PermissionUtil.hasSelfPermission(this,LocationMusicFragment.PERMISSIONS_STORAGE)) {
            // When a camera folder is present, the Camera subfolder of DCIM is listed; otherwise
            // DCIM under the root path is listed.
            if (AppUtils.cameraIsexit()) {
                String srcPath = AppUtils.splicingFilePath("DCIM", null, null, null);
                MainApplication.getApplication().All_list = AppUtils.queryAllLocalFileList(srcPath,"Camera");
            } else {
                MainApplication.getApplication().All_list = AppUtils.queryAllLocalFileList(AppUtils.getRootPath(),"DCIM");
            }

            if(MainApplication.getApplication().All_list!=null){
                // Entries of type 1 become snapshots and entries of type 2 become recordings, and
                // each list is then sorted newest first.
                MainApplication.getApplication().snapshot_list = AppUtils.selectTypeList(MainApplication.getApplication().All_list, 1);
                MainApplication.getApplication().record_list = AppUtils.selectTypeList(MainApplication.getApplication().All_list, 2);
                Collections.sort(MainApplication.getApplication().snapshot_list, new FileComparator());
                Collections.sort(MainApplication.getApplication().record_list, new FileComparator());
                // The scan message is sent only after both lists are ready, and only when the
                // query returned a list.
                MusicControlUtils.getInstance().sedScanMsg(this);

            }
        } else {
            ToastUtils.show(R.string.request_permissions);

        }
        // All_list is emptied once it has been split, so it holds nothing between scans.
        if (MainApplication.getApplication().All_list != null && !MainApplication.getApplication().All_list.isEmpty()) {
            MainApplication.getApplication().All_list.clear();

        }

    }

    /**
     * Orders FileInfo newest first by creation time, converted with ObjectUtils.convertTolong with
     * 0 as fallback; equal times fall back to the name ignoring case, so a.jpg sorts before B.jpg.
     */
    class FileComparator  implements Comparator<FileInfo> {
        @Override
        public int compare(FileInfo o1, FileInfo o2) {
            long flag_v1_ctreat_time = ObjectUtils.convertTolong(o1.getCreateTime(),0);
            long flag_v2_ctreat_time= ObjectUtils.convertTolong(o2.getCreateTime(),0);
            int flag = Long.compare(flag_v2_ctreat_time, flag_v1_ctreat_time);
            if (flag == 0) {
                flag = o1.getName().compareToIgnoreCase(o2.getName());
            }
            return flag;
        }

    }

    /**
     * Orders Song by size, smallest first.
     */
    class FileComparatorOnSize  implements Comparator<Song> {
        @Override
        public int compare(Song o1, Song o2) {
        // Returns only the sign of the difference: with sizes 500 and 200 the difference is 300
        // and the result is 1, so the 200 song sorts first; equal sizes give 0.
        long diff=o1.getSize()-o2.getSize();
        return diff > 0 ? 1 : diff == 0 ? 0 : -1;
        }
        @Override
        public boolean equals(Object obj) {
            return true;
        }
    }

}
