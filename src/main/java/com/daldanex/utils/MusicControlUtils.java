package com.daldanex.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.File;

/**
 * Album and music notices, and the background music played while a video is recorded.
 */
public class MusicControlUtils {
    private static final String TAG = "MusicControlUtils";
    private static MusicControlUtils mInstance;
    private MediaPlayer mPlayer;

    private MusicControlUtils() {
    }

    public static synchronized MusicControlUtils getInstance() {
        if (mInstance == null) {
            mInstance = new MusicControlUtils();
        }
        return mInstance;
    }

    /**
     * Tells the album pages that the local photo and video lists of MainApplication were rebuilt
     * or changed; they rebind to the current lists.
     */
    public void sedScanMsg(Context context) {
        Intent intent = new Intent("com.RxDrone.SCAN_SUCCESS_BROADCAST");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Tells the music library that MainApplication's music_list / music_LocalList were replaced.
     */
    public void refreshMusicList(Context context) {
        Intent intent = new Intent("com.RxDrone.MUSIC_REFRESH_BROADCAST");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Plays the music file at path from the start, looping until cmd_stop; a track already playing
     * is stopped first. A file that cannot be opened is only logged.
     */
    public synchronized void cmd_start(Context context, String path) {
        cmd_stop(context);
        if (path == null) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(context.getApplicationContext(), Uri.fromFile(new File(path)));
            player.setLooping(true);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.prepareAsync();
            mPlayer = player;
        } catch (Exception e) {
            Log.e(TAG, "cmd_start: " + path + " " + e);
            player.release();
        }
    }

    public synchronized void cmd_stop(Context context) {
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (IllegalStateException e) {
                // Not prepared yet: nothing is playing.
            }
            mPlayer.release();
            mPlayer = null;
        }
    }
}
