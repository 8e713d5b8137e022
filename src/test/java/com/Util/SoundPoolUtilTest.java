/*
 * Checks that clicking the home screen's main_record view plays button_gps and neither button46
 * nor photo_m, using a fresh SoundPoolUtil for a Robolectric MainActivity and reading its private
 * SoundPool's shadow through reflection.
 */
package com.Util;

import android.media.SoundPool;

import com.cysania.rxdrone.MainActivity;
import com.cysania.rxdrone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SoundPoolUtilTest {

    @Test
    public void homeScreenClickPlaysTheThirdClickSound() throws Exception {
        // as in a new process: an earlier test's app would have left its instance behind
        Field instance = SoundPoolUtil.class.getDeclaredField("soundPoolUtil");
        instance.setAccessible(true);
        // Clearing the static instance makes getInstance build a new one for this test's
        // application instead of returning one left by an earlier test.
        instance.set(null, null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Field pool = SoundPoolUtil.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        // soundPool is private, so reflection fetches it; its shadow records which raw resources
        // were played.
        ShadowSoundPool sounds = shadowOf((SoundPool) pool.get(SoundPoolUtil.getInstance(activity)));
        // the test clock starts at 100 ms, inside play's 200 ms repeat guard
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));

        activity.findViewById(R.id.main_record).performClick();

        assertTrue(sounds.wasResourcePlayed(R.raw.button_gps));
        // The two negative checks ensure the click played only button_gps among these sounds.
        assertFalse(sounds.wasResourcePlayed(R.raw.button46));
        assertFalse(sounds.wasResourcePlayed(R.raw.photo_m));
    }
}
