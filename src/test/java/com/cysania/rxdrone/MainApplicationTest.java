/*
 * Checks what MainApplication does when it starts under Robolectric. It clears some preference
 * entries, creates the video cache folder, and installs a default uncaught-exception handler that
 * writes one crash report, which the next start lists in debug_list. Both tests call onCreate
 * directly on the application Robolectric already built, so the preferences and files written
 * before the call are still there when it runs.
 */
package com.cysania.rxdrone;

import android.content.SharedPreferences;

import com.fh.hdutil.IConstant;
import com.micro.util.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void onCreateDropsTheLastSsidEntryAndMakesTheVideoCache() {
        // The cast holds only because the manifest names MainApplication as the application class
        // that Robolectric builds.
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferencesHelper.getSharedPreferences(app);
        // The saved SSID value is also written as a key of its own, so the test can see that start
        // removes both the SSID entry and the entry it names; apply is enough because the same
        // SharedPreferences object is read back.
        prefs.edit().putString("current_wifi_ssid", "WIFI_GPS_01").putBoolean("WIFI_GPS_01", true)
                .putString("device_version_msg", "old").apply();

        // Robolectric has already run onCreate once, so this second call is the one that sees the
        // entries seeded above.
        app.onCreate();

        assertFalse(prefs.contains("WIFI_GPS_01"));
        assertFalse(prefs.contains("current_wifi_ssid"));
        assertFalse(prefs.contains("device_version_msg"));
        assertEquals(app, MainApplication.getApplication());
        assertNotNull(app.getDeviceDesc());
        // getPath must name a directory that start has created, ending in caches/video, as the two
        // asserts below require.
        File video = new File(app.getPath());
        assertTrue(video.isDirectory());
        assertTrue(video.getPath(), video.getPath().endsWith("caches" + File.separator + "video"));
    }

    @Test
    public void aThreadThatThrowsLeavesOneCrashReportAndTheAppGoesOn() throws Exception {
        // The random suffix makes the message unique, so the filter below matches this run's
        // report and not one left in CRASH_PATH by an earlier run.
        String crash = "worker thread crash " + UUID.randomUUID();
        Thread worker = new Thread(() -> {
        }, "worker");
        // what the VM does with an exception a thread does not catch: the handler the start installed gets it
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(worker, new IllegalStateException(crash));

        // Each file in the crash folder is read whole and kept only if it holds the message; if
        // the folder did not exist, listFiles would return null and the length check would throw.
        File[] reports = new File(IConstant.CRASH_PATH).listFiles((dir, name) -> {
            try {
                return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8).contains(crash);
            } catch (IOException e) {
                // The FilenameFilter lambda cannot throw a checked IOException, so it is wrapped.
                throw new UncheckedIOException(e);
            }
        });
        // Exactly one matching report shows that the handler wrote the exception once.
        assertEquals(1, reports.length);
        String report = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(report, report.contains("thread: worker"));
        // the app goes on: at its next start the report is listed for Settings to share
        MainApplication.getApplication().onCreate();
        assertTrue(MainApplication.getApplication().debug_list.stream()
                .anyMatch(listed -> listed.getPath().equals(reports[0].getPath())));
        // Deleting the report keeps it out of later tests that list or count crash reports.
        reports[0].delete();
    }
}
