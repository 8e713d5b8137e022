/*
 * Tests the settings screen under Robolectric: language switching, the preference keys its
 * controls write, picture and video sizes limited by the encoders the phone reports, version
 * readout from a FlightController over UDP, help and crash-report sharing, and firmware upload
 * over FTP. Before each test the Wi-Fi gateway, which the screen uses as the drone's address, is
 * set to 127.0.0.2. Each test opens the screen fresh through the home screen's button. The static
 * MainApplication settings are captured when the test instance is built and put back after each
 * test, along with SoundPoolUtil.enable, because the screen writes them and they outlive the
 * activity.
 */
package com.cysania.rxdrone;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import com.Util.SoundPoolUtil;
import com.cysania.bean.FileInfo;
import com.cysania.widget.RxSeekBar;
import com.fh.hdutil.AppUtils;
import com.micro.util.PreferencesHelper;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import standin.FlightController;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen, opened from the home screen's Settings button, with the drone's address
 * (the Wi-Fi gateway) at 127.0.0.2 where the tests start the drone's stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * The FTP server's home folder; JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Kept so a test can drive the home screen's lifecycle after leaving settings.
     */
    private ActivityController<MainActivity> home;
    private final boolean video1080 = MainApplication.VIDEO1080P_SUPPORT;
    private final int videoSize = MainApplication.VIDEO_SIZE;
    private final int pictureWidth = MainApplication.PICTURE_WIDTH;
    private final int pictureHeight = MainApplication.PICTURE_HEIGHT;
    private final boolean baiduMap = MainApplication.APP_BAIDU_MAP;

    @Before
    public void droneIsTheGateway() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo keeps the first octet in the low byte, so 127 in bits 0-7 and 2 in bits 24-31
        // reads as 127.0.0.2.
        dhcp.gateway = 127 | 2 << 24;
        shadowOf(wifi).setDhcpInfo(dhcp);
        // a fresh start: no click remembered from another test (whose clock ran from the same base)
        ReflectionHelpers.setStaticField(AppUtils.class, "lastClickTime", 0L);
    }

    @After
    public void restoreAppState() {
        // The values are written back in @After so a failing assert still restores them.
        MainApplication.VIDEO1080P_SUPPORT = video1080;
        MainApplication.VIDEO_SIZE = videoSize;
        MainApplication.PICTURE_WIDTH = pictureWidth;
        MainApplication.PICTURE_HEIGHT = pictureHeight;
        MainApplication.APP_BAIDU_MAP = baiduMap;
        // The sound switch test turns this off, so it is reset here.
        SoundPoolUtil.enable = true;
    }

    private SettingActivity openSettings() {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(home.get()).clearNextStartedActivities(); // its permission requests
        home.get().findViewById(R.id.mian_setting).performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        // SettingActivity is built from the intent the click queued, so it receives whatever
        // extras the home screen sends.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        // Cleared so that, in a test, getNextStartedActivity returns only what that test's own
        // clicks start.
        shadowOf(settings).clearNextStartedActivities();
        return settings;
    }

    private static String text(SettingActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    /** Runs the main looper (fake time steps of 1 s) while real threads work, until done. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds, about 6 s of real sleep and 300 s of looper time; if not done by
        // then, the assert below fails the test.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            // The sleep gives the real network threads time to work; idleFor then runs the
            // main-thread callbacks they posted, plus any delayed ones that fall due within that
            // second.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void eachLanguageRebuildsTheScreenAndTheAppInIt() {
        SettingActivity settings = openSettings();
        // Buttons, titles and help strings are matched by index; each click must change both the
        // screen's title and the application's own resources.
        int[] buttons = {R.id.chinese, R.id.fance, R.id.english, R.id.german};
        String[] titles = {"设置", "Réglages", "Settings", "Einstellungen"};
        String[] helps = {"帮助", "Aide", "Help", "Hilfe"};
        for (int i = 0; i < buttons.length; i++) {
            settings.findViewById(buttons[i]).performClick();
            assertEquals(titles[i], text(settings, R.id.setting));
            assertTrue(((RadioButton) settings.findViewById(buttons[i])).isChecked());
            // Reading through MainApplication shows that the new locale reached the application
            // context, not only the activity.
            assertEquals(helps[i], MainApplication.getApplication().getString(R.string.help));
        }
        // back on the home screen, its texts follow
        settings.findViewById(R.id.set_back).performClick();
        // Pause, stop and restart send the home screen through its restart path; the last language
        // chosen, German, must then show on its Help button.
        home.pause().stop().restart();
        assertEquals("Hilfe", ((TextView) home.get().findViewById(R.id.main_help)).getText().toString());
    }

    @Test
    public void controlChoicesAreKeptUnderTheKeysTheFlightScreensRead() {
        SettingActivity settings = openSettings();
        SharedPreferences data = settings.getSharedPreferences("data", Context.MODE_PRIVATE);
        // The trims are seeded with values other than 128 so that the reset's effect can be seen.
        data.edit().putInt("trim1", 100).putInt("trim2", 90).putInt("trim4", 150).commit();

        settings.findViewById(R.id.right_mode).performClick();
        settings.findViewById(R.id.classical_mode).performClick();
        settings.findViewById(R.id.sound_switch).performClick();
        settings.findViewById(R.id.switch_save).performClick();
        settings.findViewById(R.id.set_resetparm).performClick();

        // The default of 2 passed to getInt would show that operateMode was never written.
        assertTrue(data.getBoolean("right", false));
        assertEquals(0, data.getInt("operateMode", 2));
        assertFalse(data.getBoolean("sound", true));
        // The sound switch changes both the stored flag and the live SoundPoolUtil.enable, which
        // @After sets back.
        assertFalse(SoundPoolUtil.enable);
        assertTrue(data.getBoolean("saveparam", false));
        // The reset writes 128 to each trim key seeded above and reports it with the reset_suc
        // toast.
        assertEquals(128, data.getInt("trim1", 0));
        assertEquals(128, data.getInt("trim2", 0));
        assertEquals(128, data.getInt("trim4", 0));
        assertEquals(settings.getString(R.string.reset_suc), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sizesMapAndStreamLevelGoToTheApp() {
        MainApplication.VIDEO1080P_SUPPORT = true; // the build that offers 8M/4K photos and 2K video
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.save_8m).performClick();
        // The 8M choice sets the picture width to 3264 and stores 2 under picturesize.
        assertEquals(3264, MainApplication.PICTURE_WIDTH);
        assertEquals(2, settings.getSharedPreferences("data", Context.MODE_PRIVATE).getInt("picturesize", 0));
        // no H.264 encoder for 2048x1080 on this phone: 2K is refused, 720P stays
        settings.findViewById(R.id.save_2k).performClick();
        assertEquals(settings.getString(R.string.nosupport_1080), ShadowToast.getTextOfLatestToast());
        // After the refusal, the app's VIDEO_SIZE and the checked radio button both still say
        // 720P, so the screen and the app agree.
        assertEquals(720, MainApplication.VIDEO_SIZE);
        assertTrue(((RadioButton) settings.findViewById(R.id.save_720P)).isChecked());

        // The encoder described below advertises AVC up to 4096x2160 at High profile, level 5.2,
        // which covers 2048x1080.
        MediaFormat avc = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 4096, 2160);
        MediaCodecInfo.CodecProfileLevel high = new MediaCodecInfo.CodecProfileLevel();
        high.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        high.level = MediaCodecInfo.CodecProfileLevel.AVCLevel52;
        ShadowMediaCodecList.reset(); // a phone with one: MediaCodecList keeps the list it read first
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc.encoder")
                .setIsEncoder(true).setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(avc).setIsEncoder(true).setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{high})
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar})
                        .build()).build());
        // A new screen is opened so the 2K check runs against the new codec list.
        settings = openSettings();
        settings.findViewById(R.id.save_2k).performClick();
        // This time 2K is accepted: the tip toast shows and VIDEO_SIZE becomes 2048.
        assertEquals(settings.getString(R.string.choose_1080_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(2048, MainApplication.VIDEO_SIZE);

        settings.findViewById(R.id.google_map).performClick();
        // Tapping google_map clears APP_BAIDU_MAP, and @After puts it back.
        assertFalse(MainApplication.APP_BAIDU_MAP);
        // the stream level cycles from 0 on each screen: two taps choose level 2
        settings.findViewById(R.id.choose_app_name).performClick();
        settings.findViewById(R.id.choose_app_name).performClick();
        // The expected text is built from AppUtils.getRtsResolution(2) as width:height, so the
        // test follows that table and does not hard-code sizes.
        int[] level2 = AppUtils.getRtsResolution(2);
        assertEquals(level2[0] + ":" + level2[1], text(settings, R.id.app_num));
        // The chosen level is also kept in AppUtils, not only shown on the screen.
        assertEquals(2, AppUtils.getStreamResolutionLevel());
    }

    @Test
    public void versionsAreShownTheGpsModulesAskedOverUdp() throws Exception {
        // The screen shows the version part of this saved string as " V3.10.13.f" in
        // wifi_version_a.
        PreferencesHelper.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("device_version_msg", "firmware_version:3.10.13.f").commit();
        FlightController drone = new FlightController("127.0.0.2");
        drone.start();
        SettingActivity settings = openSettings();
        try {
            waitFor(() -> "01020304".equals(text(settings, R.id.de_version))); // its 0x64 reply
        } finally {
            // Stopped in finally so that a timeout does not leave it bound for later tests.
            drone.stop();
        }
        assertEquals("01020304", text(settings, R.id.ap_version)); // the bundled lock_gps image
        assertEquals(" V3.10.13.f", text(settings, R.id.wifi_version_a));
        // The app version line is softversion with a V in front.
        assertEquals("V" + MainApplication.getApplication().softversion, text(settings, R.id.wifiapp_version_a));

        ((RxSeekBar) settings.findViewById(R.id.distance_seek)).setPosition(10);
        ((RxSeekBar) settings.findViewById(R.id.height_seek)).setPosition(20);
        // Seek positions 10 and 20 show as 60m distance and 30m height.
        assertEquals("60m", text(settings, R.id.gpsdistance_p));
        assertEquals("30m", text(settings, R.id.gpsheight_p));
        settings.findViewById(R.id.gpsupdate_btn).performClick();
        // With both GPS version fields reading 01020304, the GPS update button answers only with
        // the latest-version toast.
        assertEquals(settings.getString(R.string.latest_version), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpOpensThePdfAndTheNewestCrashReportIsShared() throws Exception {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.help_btn).performClick();
        // The help button starts PdfActivity; only the target class is checked.
        assertEquals(PdfActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // With debug_list empty, the share button only shows the no-error toast.
        MainApplication.getApplication().debug_list.clear();
        settings.findViewById(R.id.debug_send).performClick();
        assertEquals("没有崩溃错误 \n No Error", ShadowToast.getTextOfLatestToast());

        // a crash report in the crash folder, listed as the start lists it (IConstant.CRASH_PATH
        // keeps the folder of the first test in this JVM, so this test's folder is named here)
        File report = new File(settings.getExternalFilesDir("Crash"), "crash_test.txt");
        byte[] text = "java.lang.IllegalStateException: settings test crash".getBytes("UTF-8");
        Files.write(report.toPath(), text);
        // The entry gives the report's name, path and byte length, which is what the share button
        // reads from debug_list.
        MainApplication.getApplication().debug_list.add(new FileInfo(report.getName(), report.getPath(), false, text.length, "", 1, false, 1));

        settings.findViewById(R.id.debug_send).performClick();
        // The share goes through a chooser, and the ACTION_SEND intent is carried as its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // a content Uri of the app's FileProvider (Android refuses file:// links leaving the app)
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.cysania.rxdrone.fileprovider", stream.getAuthority());
        // Reading the Uri back through the ContentResolver shows that the provider maps it to the
        // report file, byte for byte.
        try (InputStream in = settings.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(text, in.readAllBytes());
        }
        // Deleted so the report does not remain in the shared crash folder.
        report.delete();
    }

    @Test
    public void firmwareUploadLandsOnTheDronesFtpServerOrFails() throws Exception {
        File root = tmp.newFolder("ftp");
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        // Bound to the gateway address on port 21, which the upload connects to.
        listener.setServerAddress("127.0.0.2");
        listener.setPort(21);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        // The upload logs in with this user and password, and WritePermission lets it store the
        // file in root.
        user.setName("FTPX");
        user.setPassword("FTP_PASSWORD");
        user.setHomeDirectory(root.getPath());
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        factory.getUserManager().save(user);
        FtpServer server = factory.createServer();
        // The server runs on its own threads, so the upload's real network calls are answered
        // while waitFor runs the looper.
        server.start();
        SettingActivity settings = openSettings();
        String done = settings.getString(R.string.update_succ);
        try {
            settings.findViewById(R.id.update_btn).performClick();
            // Right after the click, the progress dialog shows while the upload runs off the main
            // thread.
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
            // The dialog is dismissed by the time the success toast appears.
            assertFalse(progress.isShowing());
        } finally {
            server.stop();
        }
        // The stored file must equal the bundled asset; the asset path is relative to the working
        // directory the tests run in.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/JL_AC54.bfu")),
                Files.readAllBytes(new File(root, "JL_AC54.bfu").toPath()));

        // the drone's server gone: the user is told the update failed
        settings.findViewById(R.id.update_btn).performClick();
        // With the server stopped nothing answers on port 21, so the second upload ends with the
        // failure toast, awaited the same way.
        String failed = settings.getString(R.string.update_fail);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
    }
}
