/*
 * Tests that walk from the home screen through the GPS flight screen and the album into
 * GenericActivity, then check how files on the drone's card are listed, shown with covers,
 * downloaded, deleted and paged. Each test writes its own files into the card folder and joins the
 * drone's Wi-Fi. It then starts MainActivity and taps Start, builds the flight screen from the
 * intent that tap captured, and waits for JSonManager's list. From there it opens the album and
 * taps a cell of the drone page. Robolectric keeps statics between tests, so @Before resets the
 * ones this path reads. Every wait runs through await, which drives the main looper and any
 * started services while it polls.
 */
package com.cysania.rxdrone;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.Util.DeviceThumbHelper;
import com.Util.json.JSonManager;
import com.cysania.bean.FileInfo;
import com.daldanex.activity.AlbumListActivity;
import com.daldanex.adapter.DeviceMediaThumbAdapter;
import com.daldanex.fragment.DevPhotoFragment;
import com.daldanex.fragment.LocationVideoFragment;
import com.fh.hdutil.AppUtils;
import com.fh.util.ClientManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Drone;
import standin.DroneRule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drone's media, from the GPS flight screen's gallery button, with the drone's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GenericActivityTest {
    /**
     * JUnit applies DroneRule around each test in this class.
     */
    @Rule
    public DroneRule drone = new DroneRule();

    private File card;

    @Before
    public void newProcess() {
        // a new app process (Robolectric keeps statics): no tap seen, no link whose listeners are
        // screens of earlier tests, no cover request open
        ReflectionHelpers.setStaticField(AppUtils.class, "lastClickTime", 0L);
        ClientManager.release();
        DeviceThumbHelper.getInstance().destroy();
        card = new File(Drone.camera().sdCard().folder(), "DCIM/1");
        card.mkdirs();
    }

    /**
     * Polls up to 500 times. Each turn sleeps 10 ms of real time, moves the main looper on by 10
     * ms and runs any started services, so the wait is roughly 5 s at most. It stops as soon as
     * the condition holds and fails with "timed out" if it never does.
     */
    private static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            DroneRule.runStartedServices();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Puts the files on the drone's card, each newer than the one before, joins its GPS Wi-Fi and
     * taps Start; waits until the flight screen has the drone's list and a copy or cover of each.
     * (JSonManager keeps the list of an earlier test: each test uses its own names.)
     */
    private ActivityController<HDGPSManualCtrlActivity> flightScreen(String... names) throws Exception {
        // Each file is stamped 60,000 ms after the one before it, so the last name is the newest.
        // With VID_2 and VID_3, the video list expects VID_3 first.
        for (int i = 0; i < names.length; i++) {
            File f = new File(card, names[i]);
            // This content is what the download test compares against the downloaded copy.
            Files.write(f.toPath(), ("drone file " + names[i]).getBytes());
            f.setLastModified(1_700_000_000_000L + i * 60_000L);
        }
        DroneRule.joinWifi("WIFI_GPS_01");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        DroneRule.runStartedServices();
        await(() -> MainApplication.getApplication().getConncetion());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        home.get().findViewById(R.id.startBtn).performClick();
        // Taking the intent that Start launched lets the flight screen be built exactly as it was
        // asked for. The home screen is paused and stopped first, as it would be once covered.
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        home.pause().stop();
        ActivityController<HDGPSManualCtrlActivity> gps = Robolectric.buildActivity(HDGPSManualCtrlActivity.class, intent).setup();
        // The list must hold exactly as many entries as this call's names, and each entry must be
        // one of those names with its cache file on disk. A leftover entry from an earlier test
        // fails allMatch.
        await(() -> {
            List<FileInfo> list = JSonManager.getInstance().getInfoList();
            return list.size() == names.length && list.stream().allMatch(
                    f -> Arrays.asList(names).contains(f.getName()) && new File(f.getCachePath()).exists());
        });
        return gps;
    }

    /** The flight screen's gallery button: the album, on its page of the drone's photos. */
    private static AlbumListActivity album(ActivityController<HDGPSManualCtrlActivity> gps) {
        // con_file_gps is the gallery button. The album is built from the intent that button
        // started.
        gps.get().findViewById(R.id.con_file_gps).performClick();
        Intent intent = shadowOf(gps.get()).getNextStartedActivity();
        gps.pause().stop();
        AlbumListActivity album = Robolectric.buildActivity(AlbumListActivity.class, intent).setup().get();
        ((ViewPager) album.findViewById(R.id.album_pager)).setCurrentItem(2);
        // Idling lets the pager's fragments create their views before page() looks for them.
        shadowOf(Looper.getMainLooper()).idle();
        return album;
    }

    /**
     * Returns rv_data_list from the first attached fragment of the given class. If there is no
     * such fragment, it throws an AssertionError that names the class.
     */
    private static RecyclerView page(AlbumListActivity album, Class<? extends Fragment> kind) {
        for (Fragment f : album.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                return (RecyclerView) f.getView().findViewById(R.id.rv_data_list);
            }
        }
        throw new AssertionError(kind.getSimpleName());
    }

    /** Taps a cell of the album's drone page and opens what it starts. */
    private static GenericActivity tapDronePage(AlbumListActivity album, int cell) {
        // getChildAt counts laid-out child views, so cell is a position on screen rather than an
        // adapter index.
        page(album, DevPhotoFragment.class).getChildAt(cell).performClick();
        GenericActivity generic = Robolectric.buildActivity(GenericActivity.class,
                shadowOf(album).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return generic;
    }

    private static RecyclerView videoList(GenericActivity generic) {
        return (RecyclerView) generic.findViewById(R.id.generic_video_list);
    }

    /**
     * Reads the adapter's own list, entries with a null path included. The trailing cell of each
     * drone list shows up as a null at the end, as in {"/DCIM/1/IMG_1.JPG", null}.
     */
    private static String[] paths(RecyclerView list) {
        List<String> paths = new ArrayList<>();
        for (FileInfo info : ((DeviceMediaThumbAdapter) list.getAdapter()).getList()) {
            paths.add(info.getPath());
        }
        return paths.toArray(new String[0]);
    }

    /** Long press on a drone video and the choice (0 download, 1 delete). */
    private static void longPress(GenericActivity generic, int cell, int choice) {
        // The long press opens an AlertDialog. The latest one is taken as its menu, and
        // clickOnItem picks the row at index choice.
        videoList(generic).getChildAt(cell).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(choice);
    }

    @Test
    public void dronesListShowsItsPhotosAndItsVideos() throws Exception {
        // One photo and two videos: the photo page shows IMG_1 plus a trailing cell, which opens
        // the videos.
        AlbumListActivity album = album(flightScreen("IMG_1.JPG", "VID_2.AVI", "VID_3.AVI"));
        assertArrayEquals(new String[]{"/DCIM/1/IMG_1.JPG", null}, paths(page(album, DevPhotoFragment.class)));

        GenericActivity videos = tapDronePage(album, 1); // the trailing cell
        // The videos are listed newest first (VID_3 before VID_2), followed by the trailing null
        // cell.
        assertArrayEquals(new String[]{"/DCIM/1/VID_3.AVI", "/DCIM/1/VID_2.AVI", null}, paths(videoList(videos)));
        assertEquals(View.GONE, videos.findViewById(R.id.generic_empty).getVisibility());
    }

    @Test
    public void videosShowTheirCoversFromTheDrone() throws Exception {
        // an AVI cover is stored as it comes, other videos' covers go through FrameCodec
        AlbumListActivity album = album(flightScreen("VID_4.AVI", "VID_11.MP4"));
        RecyclerView videos = videoList(tapDronePage(album, 0));
        for (int cell = 0; cell < 2; cell++) {
            assertEquals(View.VISIBLE, videos.getChildAt(cell).findViewById(R.id.item_image_video_layout).getVisibility());
            // Pairs each on-screen cell with the JSonManager entry at the same index, so the cover
            // file read is that cell's cover.
            FileInfo video = JSonManager.getInstance().getInfoList().get(cell);
            byte[] cover = Files.readAllBytes(new File(video.getCachePath()).toPath());
            assertEquals((byte) 0xFF, cover[0]); // a JPEG
            assertEquals((byte) 0xD8, cover[1]);
        }
    }

    @Test
    public void downloadPutsTheVideoIntoTheAlbum() throws Exception {
        AlbumListActivity album = album(flightScreen("VID_5.AVI"));
        // the album may read the phone's storage (granted only now: with it, the home screen's
        // music scan stops the app, MediaScannerUtils reading no mp3 duration under Robolectric)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Cell 0, choice 0: download the only video.
        longPress(tapDronePage(album, 0), 0, 0);

        // The copy is expected in the app's camera folder under the drone's file name.
        File copy = new File(AppUtils.getCameraPath(), "VID_5.AVI");
        await(() -> copy.exists());
        assertEquals("drone file VID_5.AVI", new String(Files.readAllBytes(copy.toPath())));
        RecyclerView albumVideos = page(album, LocationVideoFragment.class);
        // The album's local-video page should pick up the new file, and the application's
        // record_list should start with it.
        await(() -> albumVideos.getAdapter().getItemCount() == 1);
        assertEquals(copy.getPath(), MainApplication.getApplication().record_list.get(0).getPath());
    }

    @Test
    public void deleteRemovesTheVideoFromTheDrone() throws Exception {
        AlbumListActivity album = album(flightScreen("VID_6.AVI", "VID_7.AVI"));
        GenericActivity videos = tapDronePage(album, 0);
        // Cell 0 holds VID_7, the newest, and choice 1 deletes it.
        longPress(videos, 0, 1);

        // Three entries (VID_7, VID_6 and the trailing null) drop to two once the delete goes
        // through.
        await(() -> paths(videoList(videos)).length == 2);
        assertArrayEquals(new String[]{"/DCIM/1/VID_6.AVI", null}, paths(videoList(videos)));
        assertFalse(new File(card, "VID_7.AVI").exists());
    }

    @Test
    public void photoViewerOpensOnTheTappedPhotoAndPagesOn() throws Exception {
        // The photos are ordered newest first (IMG_10, IMG_9, IMG_8), so cell 1 is IMG_9. The
        // title counts from 1 and shows the extension in lower case.
        AlbumListActivity album = album(flightScreen("IMG_8.JPG", "IMG_9.JPG", "IMG_10.JPG"));
        GenericActivity viewer = tapDronePage(album, 1);
        TextView title = (TextView) viewer.findViewById(R.id.generic_title);
        assertEquals("2/3  IMG_9.jpg", title.getText().toString());

        ((ViewPager) viewer.findViewById(R.id.generic_photo_pager)).setCurrentItem(2);
        // Page index 2 is the third and oldest photo, IMG_8.
        assertEquals("3/3  IMG_8.jpg", title.getText().toString());
    }
}
