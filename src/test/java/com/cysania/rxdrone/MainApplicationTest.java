package com.cysania.rxdrone;

import android.content.SharedPreferences;

import com.micro.util.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void onCreateDropsTheLastSsidEntryAndMakesTheVideoCache() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferencesHelper.getSharedPreferences(app);
        prefs.edit().putString("current_wifi_ssid", "WIFI_GPS_01").putBoolean("WIFI_GPS_01", true)
                .putString("device_version_msg", "old").apply();

        app.onCreate();

        assertFalse(prefs.contains("WIFI_GPS_01"));
        assertFalse(prefs.contains("current_wifi_ssid"));
        assertFalse(prefs.contains("device_version_msg"));
        assertEquals(app, MainApplication.getApplication());
        assertNotNull(app.getDeviceDesc());
        File video = new File(app.getPath());
        assertTrue(video.isDirectory());
        assertTrue(video.getPath(), video.getPath().endsWith("caches" + File.separator + "video"));
    }
}
