package com.daldanex.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.module.ManifestParser;
import com.cysania.rxdrone.MainActivity;
import com.cysania.rxdrone.R;
import com.daldanex.service.ScanLocationService;
import com.daldanex.utils.GlideCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The album as the home screen's Album button opens it. The helpers are shared by the other album
 * tests (player, music library, adding music).
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumListActivityTest {

    /** The home screen with storage access granted; the scans it asks for at start are dropped. */
    public static MainActivity home() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // only the album's own scans are run
        }
        return home;
    }

    /** Album button, then the dialog's phone album choice; runs the scan the album asks for. */
    public static AlbumListActivity openAlbum(MainActivity home) throws InterruptedException {
        home.findViewById(R.id.albumBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rx_album_local).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        AlbumListActivity album = Robolectric.buildActivity(AlbumListActivity.class, intent).setup().get();
        runScans();
        return album;
    }

    /** Runs the ScanLocationService commands sent so far and waits for the threads they start. */
    public static void runScans() throws InterruptedException {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() == null
                    || !ScanLocationService.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
            Robolectric.buildService(ScanLocationService.class, intent).create().get().onHandleIntent(intent);
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                    thread.join(10000);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper 100 ms of its clock at a time until done, at most maxSteps times. */
    public static void waitFor(BooleanSupplier done, int maxSteps) throws InterruptedException {
        for (int i = 0; i < maxSteps && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** A file in the phone's camera folder, last modified at date ("yyyy-MM-dd HH:mm:ss"). */
    public static File media(String name, String date, byte[] content) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        file.setLastModified(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date).getTime());
        return file;
    }

    /** The grid of page 0 (photos) or 1 (videos). */
    public static RecyclerView list(AlbumListActivity album, int page) {
        Fragment fragment = album.getSupportFragmentManager().getFragments().get(page);
        return (RecyclerView) fragment.getView().findViewById(R.id.rv_data_list);
    }

    public static View cell(RecyclerView list, int position, int id) {
        return list.getChildAt(position).findViewById(id);
    }

    /** True once Glide has put the photo, centre-cropped to the cell, in place of the placeholder. */
    private static boolean hasCover(RecyclerView list, int position) {
        ImageView image = (ImageView) cell(list, position, R.id.ivImage);
        Drawable drawable = image.getDrawable();
        return drawable instanceof BitmapDrawable && image.getHeight() > 0
                && ((BitmapDrawable) drawable).getBitmap().getWidth() == image.getWidth()
                && ((BitmapDrawable) drawable).getBitmap().getHeight() == image.getHeight();
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) cell(list, position, id)).getText().toString();
    }

    @Test
    public void listsThePhotosAndVideosNewestFirstWithCoversAndLengths() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        media("IMG_1.png", "2024-01-01 08:00:00", png.toByteArray());
        // two years apart: the create times differ by more than an int holds
        File old = media("VID_old.mp4", "2023-03-01 12:00:00", new byte[]{1});
        File recent = media("VID_new.mp4", "2025-06-01 12:00:00", new byte[]{2});
        ShadowMediaMetadataRetriever.addMetadata(old.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "12500");
        ShadowMediaMetadataRetriever.addMetadata(recent.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");

        AlbumListActivity album = openAlbum(home());
        RecyclerView photos = list(album, 0);
        waitFor(() -> photos.getChildCount() == 1 && hasCover(photos, 0), 300);
        assertEquals(1, photos.getChildCount());
        assertTrue(hasCover(photos, 0));

        RecyclerView videos = list(album, 1);
        assertEquals(2, videos.getChildCount());
        assertEquals("2025-06-01 12:00:00", text(videos, 0, R.id.tv_date));
        assertEquals("01:05", text(videos, 0, R.id.tv_length));
        assertEquals("2023-03-01 12:00:00", text(videos, 1, R.id.tv_date));
        assertEquals("00:12", text(videos, 1, R.id.tv_length));
        assertEquals(View.VISIBLE, cell(videos, 0, R.id.iv_add_music).getVisibility());
        // Opened again, the album shows the last scan's lists while its own scan runs, and those
        // stay as shown until the scan's broadcast hands the new ones over.
        AlbumListActivity again = Robolectric.buildActivity(AlbumListActivity.class, album.getIntent()).setup().get();
        Robolectric.buildService(ScanLocationService.class).create().get().getData();
        assertEquals(1, list(again, 0).getAdapter().getItemCount());
        assertEquals(2, list(again, 1).getAdapter().getItemCount());
        runScans();
        assertEquals(2, list(again, 1).getChildCount());
        // Glide takes its disk cache settings from the module the manifest names
        assertTrue(new ManifestParser(album).parse().get(0) instanceof GlideCache);
    }

    @Test
    public void deletesTheSelectedPhotoAndVideoAndTellsTheMediaStore() throws Exception {
        File kept = media("IMG_1.jpg", "2024-01-01 08:00:00", new byte[]{1});
        File photo = media("IMG_2.jpg", "2024-01-02 08:00:00", new byte[]{2});
        File video = media("VID_1.mp4", "2024-01-03 08:00:00", new byte[]{3});
        AlbumListActivity album = openAlbum(home());
        RecyclerView photos = list(album, 0);
        RecyclerView videos = list(album, 1);

        cell(photos, 0, R.id.ivImage).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        cell(photos, 0, R.id.ivImage).performClick();
        cell(videos, 0, R.id.ivImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, cell(photos, 1, R.id.ivPhotoCheaked).getVisibility());
        while (shadowOf(album).getNextStartedActivityForResult() != null) {
            // the album's own start from the home screen
        }
        cell(videos, 0, R.id.iv_add_music).performClick();
        assertNull(shadowOf(album).getNextStartedActivityForResult()); // no music picker while selecting
        album.findViewById(R.id.album_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(photo.exists());
        assertFalse(video.exists());
        assertTrue(kept.exists());
        assertEquals(1, photos.getChildCount());
        assertEquals(0, videos.getChildCount());
        assertEquals(View.GONE, album.findViewById(R.id.album_delete).getVisibility());
        assertEquals(new HashSet<>(Arrays.asList(photo.getAbsolutePath(), video.getAbsolutePath())),
                ShadowMediaScannerConnection.getSavedPaths());
    }
}
