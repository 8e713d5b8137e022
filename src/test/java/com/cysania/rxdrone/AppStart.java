package com.cysania.rxdrone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jieli.lib.stream.tools.CommandHub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.DroneRule;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: Robolectric is the app's host here. The drone's stand-in (and its
 * FTP server) runs beside the app on 127.0.0.2, and the phone is on the drone's Wi-Fi (SSID
 * WIFI_GPS_RX, or property rxdrone.ssid; the drone's address is its gateway). Android creates
 * MainApplication from the manifest, then the launcher activity the manifest names, and runs the
 * services the app starts; this does the same, lets the link come up and prints what the home
 * screen shows (its visible texts and the link) and writes a PNG of it to
 * target/home-screen.png. Not a test of its own: surefire runs it only when asked by name
 * (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        DroneRule.start();
        DroneRule.joinWifi(System.getProperty("rxdrone.ssid", "WIFI_GPS_RX"));
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("launcher activity: " + launcher.getName());
        for (int i = 0; i < 300 && !app.isSdcardExist(); i++) { // the link comes up, the card is reported
            DroneRule.runStartedServices();
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("home screen texts:");
        printTexts(root);
        boolean linked = app.getConncetion() || CommandHub.getInstance().isActive();
        System.out.println("link: " + (linked ? "up to the drone at " + DroneRule.address() : "down")
                + ", SD card " + (app.isSdcardExist() ? "present" : "not reported"));
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 720);
        Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/home-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        DroneRule.stop();
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            System.out.println("  [" + id + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
