/*
 * Adds newly written files to Android's media database and builds Song lists of MP3 files from two
 * sources. Scans go through one MediaScannerConnection: scanFiles stores the paths and MIME types
 * and connects, onMediaScannerConnected queues each path and clears the arrays, and
 * onScanCompleted counts callbacks until the batch is done, then disconnects. getMusicData reads
 * the MediaStore audio table and looks up album art for each row through getAlbumArt.
 * getSystemMusicData lists files under SD_MUSIC_PATH and reads their tags with
 * MediaMetadataRetriever. Both need the storage permissions and otherwise return an empty list
 * after a toast.
 */
package com.daldanex.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.Util.FileUtil;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IConstant;
import com.fh.util.ToastUtils;
import com.cysania.bean.FileInfo;
import com.cysania.rxdrone.R;
import com.daldanex.bean.Song;
import com.daldanex.fragment.LocationMusicFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaScannerUtils implements MediaScannerConnection.MediaScannerConnectionClient,IConstant{
    Context context;
    private MediaScannerConnection mediaScanConn = null;
    private String[] filePaths;
    private String[] mimeTypes;
    /**
     * Counts onScanCompleted callbacks in the current batch and goes back to 0 once it reaches
     * scanTotal.
     */
    private int scanTimes = 0;
    // 本次连接需要扫描的文件数量，filePaths 在连接后会被清空
    private int scanTotal = 0;
    /**
     * Shared instance; getInstance keeps the first Context it receives.
     */
    static MediaScannerUtils mediaScannerUtils;

    /**
     * With a null Context neither context nor the connection is set.
     */
    public MediaScannerUtils(Context activity) {
        if (activity != null) {
            context = activity;
            mediaScanConn = new MediaScannerConnection(activity, this);
        }
    }

    public synchronized static MediaScannerUtils getInstance(Context context) {
        if (mediaScannerUtils == null) {
            mediaScannerUtils = new MediaScannerUtils(context);
        }
        return mediaScannerUtils;
    }
    /**
     * 当文件存到内存上图库的时候，需要及时刷新媒体数据库，立即能够显示该图片。
     *
     * @param filePath
     */
    public void scanFile(String filePath) {
        if (Build.VERSION.SDK_INT <= 18) {// 4.3以下用这个广播刷新相册
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
        } else if (Build.VERSION.SDK_INT >= 19) {
            String[] filePaths = new String[]{filePath};
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpg");
            String[] mimeTypes = new String[]{mimeType};
            scanFiles(filePaths, mimeTypes);//4.4以上用这个才行
        }
    }

    public void scanFiles(String[] filePaths, String[] mimeTypes) {
        // The two arrays are read in pairs by index, so mimeTypes needs at least as many entries
        // as filePaths.
        this.filePaths = filePaths;
        this.mimeTypes = mimeTypes;
        mediaScanConn.connect();
    }

    public void scanFiles(String filePath, String mimeType) {
        this.filePaths = new String[]{filePath};
        this.mimeTypes = new String[]{mimeType};
        mediaScanConn.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // The batch size is saved before the arrays are cleared because onScanCompleted needs it
        // to know when the batch is finished; for three paths the connection drops on the third
        // completion.
        scanTotal = filePaths.length;
        for (int i = 0; i < filePaths.length; i++) {
            mediaScanConn.scanFile(filePaths[i], mimeTypes[i]);
        }
        filePaths = null;
        mimeTypes = null;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        scanTimes++;
        // Disconnects only after the last file of the batch reports back; resetting scanTimes lets
        // the next batch count from zero.
        if (scanTimes == scanTotal) {
            this.mediaScanConn.disconnect();
            scanTimes = 0;
        }
    }

    /**
     * 通过MediaStore获取歌曲信息，并包装成一个Song类的List
     *
     * @param context
     * @return
     */
    public List<Song> getMusicData(Context context) {
        List<Song> musics = new ArrayList<Song>();
        // Without permission the query is skipped, a toast asks for permissions, and an empty list
        // is returned.
        if (PermissionUtil.hasSelfPermission(context, LocationMusicFragment.PERMISSIONS_STORAGE)) {
            ContentResolver resolver = context.getContentResolver();
            // IS_MUSIC is passed as the sort order, not as a filter, so every audio row comes back
            // and the checks below do the filtering.
            Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
                    MediaStore.Audio.AudioColumns.IS_MUSIC);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Song song = new Song();
                    song.songName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                    song.fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                    song.singer = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                    song.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    song.duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                    song.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                    // The numeric album ID becomes an album art path through a second query per
                    // row, and that path is stored in album_id.
                    int album_id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
                    song.album_id = getAlbumArt(album_id);//专辑ID
                    // Keeps only rows that have a file name, are larger than 1000*50 = 50,000
                    // bytes, and end in .mp3 or .MP3; a 40,000-byte clip or a name ending in .Mp3
                    // is dropped.
                    if (song.fileName != null && song.size > 1000 * 50 && (song.fileName.endsWith(".mp3") || song.fileName.endsWith(".MP3"))) {
                        // A title like "Artist-Song" becomes singer "Artist" and title "Song".
                        // With more dashes only the first two parts are used, so "A-B-C" gives
                        // singer "A" and title "B". "Song-" keeps the title "Song".
                        if (song.songName.contains("-")) {
                            String[] str = song.songName.split("-");
                            if (str.length > 1) {
                                song.singer = str[0];
                                song.songName = str[1];
                            } else if (str.length > 0) {
                                song.songName = str[0];
                            }
                        }
                        musics.add(song);
                    }
                }
                cursor.close();
            }
        } else {
            ToastUtils.show(R.string.request_permissions);
        }
        return musics;
    }

    /**
     * 存储卡上扫描mp3
     */
    public List<Song> getSystemMusicData() {
        List<Song> musics = new ArrayList<Song>();
        if (PermissionUtil.hasSelfPermission(context, LocationMusicFragment.PERMISSIONS_STORAGE)) {
            // Only files listed under SD_MUSIC_PATH are read here; MediaStore is not queried.
            List<FileInfo> list = AppUtils.queryLocalFileMusicList(SD_MUSIC_PATH);
            if (!list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    // 获得文件中的音频及视频信息
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    String path = list.get(i).getPath();
                    File file = new File(path);
                    // Paths that are missing, aren't regular files or can't be read are skipped,
                    // but the retriever is still released at the end of the loop body.
                    if (path != null && file.exists() && file.isFile() && file.canRead()) {
                        try {
                            mmr.setDataSource(context, FileUtil.getUri(context, file));

                        } catch (Exception e) {
                            // An unreadable copy is deleted, so the next start copies it again
                            // from the app's resources; the remaining files are still read.
                            FileUtil.deleteFile(file);
                            // Released here because continue skips the release at the end of the
                            // loop body.
                            try {
                                mmr.release();
                            } catch (java.io.IOException ex) {
                                ex.printStackTrace();
                            }
                            continue;
                        }
                        String duration = mmr
                                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION); // 播放时长单位为毫秒
                        Song song = new Song();
                        song.fileName = list.get(i).getName();
                        // Only a lowercase ".mp3" is removed, so a file ending in .MP3 keeps a
                        // null songName.
                        if (song.fileName.contains(".mp3")) {
                            song.songName = song.fileName.replace(".mp3", "");
                        }
                        song.size = list.get(i).getSize();
                        song.singer = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                        song.path = list.get(i).getPath();
                        // A missing duration tag counts as 0, and the 5-second check below then
                        // rejects the file.
                        song.duration = duration != null ? Integer.parseInt(duration) : 0;
                        // Here album_id holds the album name tag, while getMusicData stores an art
                        // path in the same field.
                        song.album_id = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);// 专辑名
                        // Needs more than 5000 ms and an .mp3 or .MP3 ending; a 4-second clip is
                        // left out.
                        if (song.duration > 1000 * 5
                                && (song.fileName.endsWith(".mp3") || song.fileName.endsWith(".MP3"))) {
                            musics.add(song);
                        }
                    }
                    try {
                        mmr.release();
                    } catch (java.io.IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            ToastUtils.show(R.string.request_permissions);
        }
        return musics;
    }

    /**
     * Queries the albums content URI for the ID (for example ".../albums/12") and returns the
     * album_art column of the first row. IDs of zero or below return null without any query.
     */
    private static String getAlbumArt(int album_id) {
        String album_art = null;
        if (album_id > 0) {
            String mUriAlbums = "content://media/external/audio/albums";
            String[] projection = new String[] { "album_art" };
            Cursor cur = UIUtils.getContext().getContentResolver().query(
                    Uri.parse(mUriAlbums + "/" + Integer.toString(album_id)),
                    projection, null, null, null);
            if (cur.getCount() > 0 && cur.getColumnCount() > 0) {
                cur.moveToNext();
                album_art = cur.getString(0);
            }
            cur.close();
        }
        return album_art;
    }
}
