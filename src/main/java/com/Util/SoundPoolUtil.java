/*
 * Holds one shared SoundPool with three preloaded clips and plays them with a 200 ms throttle. It
 * also vibrates in vibrate ringer mode and plays the default notification tone. The static enable
 * flag silences play and playSystemMusic, but not playMusicS.
 */
package com.Util;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Vibrator;

import com.cysania.rxdrone.R;

public class SoundPoolUtil{
    private static SoundPoolUtil soundPoolUtil;
    private Context mContext;
    /**
     * Compared against AudioManager's ringer modes: silent, vibrate and normal.
     */
    private int MUTE = 0;
    private int VIBRATE = 1;
    private int SOUND = 2;
    public static boolean enable=true;
    private Vibrator mVibrator;
    private SoundPool soundPool;
    private long startTime=0;
    /**
     * The IDs returned by load are discarded, so callers pass the SoundPool sound ID themselves.
     */
    private SoundPoolUtil(Context context){
        mContext = context;
        soundPool=new SoundPool(3,AudioManager.STREAM_SYSTEM, 0);
        soundPool.load(context,R.raw.button46, 1);
        soundPool.load(context,R.raw.photo_m, 1);
        soundPool.load(context,R.raw.button_gps, 1);
    }

    /**
     * Keeps the first caller's context; later contexts are ignored.
     */
    public static SoundPoolUtil getInstance(Context context){
        if (soundPoolUtil==null){
            soundPoolUtil=new SoundPoolUtil(context);
        }
         return soundPoolUtil;
    }

    public void playMusicS(){
        mVibrator = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
        AudioManager am = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode  = am.getRingerMode();
        if (ringerMode == MUTE){

        }else if (ringerMode == VIBRATE){
            // Off/on pattern in milliseconds, played once because repeat is -1.
            long [] pattern = {100,0,100,500};
            mVibrator.vibrate(pattern, -1);
        }else if (ringerMode == SOUND){
        }
    }

    public void play(int number){

        if (enable) {
            long timeNow=System.currentTimeMillis();
            // ignore repeated plays within 200 ms
            if ((timeNow-startTime)>200){
                // startTime moves only on an actual play, so calls at 0, 150 and 250 ms play the
                // first and the third.
                soundPool.play(number, 1, 1, 0, 0, 1);
                startTime=timeNow;
            }


        }
    }

    public static void playSystemMusic(Context context){

        if (enable){
            Uri uri=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (uri!=null){
                Ringtone rt=RingtoneManager.getRingtone(context,uri);
                rt.play();
            }
        }

    }
}
