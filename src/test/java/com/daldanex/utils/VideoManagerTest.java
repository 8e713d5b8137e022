/*
 * Covers adding a picked song to an album video. The album's add-music control starts the song
 * library for a result, the test hands back a Song directly, and the album shows a wait view until
 * the editing work ends. The first test checks that the song file is laid end to end into
 * drone/music and that the video is replaced by a new REC_ file. The second starts from an AVI
 * recording and checks that a separate AVI_ transcode appears beside the merged REC_ output. setUp
 * clears the editor's static instance so each test's editor starts on the files made there.
 */
package com.daldanex.utils;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;

import com.cysania.rxdrone.MainApplication;
import com.cysania.rxdrone.R;
import com.daldanex.activity.AlbumListActivity;
import com.daldanex.activity.MusicLibraryActivity;
import com.daldanex.bean.Song;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static com.daldanex.activity.AlbumListActivityTest.cell;
import static com.daldanex.activity.AlbumListActivityTest.home;
import static com.daldanex.activity.AlbumListActivityTest.list;
import static com.daldanex.activity.AlbumListActivityTest.media;
import static com.daldanex.activity.AlbumListActivityTest.openAlbum;
import static com.daldanex.activity.AlbumListActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoManagerTest {
    /**
     * The VID_1.mp4 recording made in setUp, whose duration is registered as 12000 ms.
     */
    private File video;
    private Song song;

    @Before
    public void setUp() throws Exception {
        // the editor is a singleton: make it anew on this test's storage
        ReflectionHelpers.setStaticField(VideoManager.class, "mInstance", null);
        // The recording holds three bytes; its duration is supplied by the metadata registered
        // next, keyed by its path.
        video = media("VID_1.mp4", "2024-01-02 08:00:00", new byte[]{1, 2, 3});
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        // A 1000-byte song file under Music; its 7000 ms duration is set on the Song itself, not
        // registered as metadata.
        File mp3 = new File(Environment.getExternalStorageDirectory(), "Music/beat.mp3");
        mp3.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(mp3)) {
            out.write(new byte[1000]);
        }
        song = new Song();
        song.path = mp3.getPath();
        song.duration = 7000;
    }

    /**
     * Files written into drone/music on external storage; a missing folder gives an empty array,
     * so a length check reads 0 instead of throwing.
     */
    private static File[] looped() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "drone/music").listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void addsTheChosenSongToAVideoOfTheAlbum() throws Exception {
        AlbumListActivity album = openAlbum(home());
        cell(list(album, 1), 0, R.id.iv_add_music).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(album).getNextStartedActivityForResult();
        // The pick must target the library; the library itself is not run, and its answer is
        // delivered below.
        assertEquals(MusicLibraryActivity.class.getName(), pick.intent.getComponent().getClassName());

        // Delivers RESULT_OK with the Song under "data", as if the library had returned it.
        shadowOf(album).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("data", song));
        // Checked right after the result and before any waiting, so the wait view must show at
        // once.
        assertEquals(View.VISIBLE, album.findViewById(R.id.album_wait).getVisibility());
        waitFor(() -> album.findViewById(R.id.album_wait).getVisibility() == View.GONE, 300);

        // the 7 s song is laid twice end to end to cover the 12 s video
        assertEquals(1, looped().length);
        // 2000 bytes is the 1000-byte song file twice, the two copies needed because 7000 ms once
        // falls short of 12000 ms.
        assertEquals(2000, looped()[0].length());
        // the new video takes the old one's place in the list
        File[] videos = video.getParentFile().listFiles();
        assertEquals(1, videos.length);
        assertTrue(videos[0].getName().matches("REC_\\d+\\.mp4"));
        // The old recording is gone and the folder holds only the new REC_ file, yet the album
        // list still shows one cell.
        assertFalse(video.exists());
        assertEquals(1, list(album, 1).getChildCount());
    }

    @Test
    public void anAviRecordingIsTranscodedUnderANameOfItsOwnBeforeTheSongIsAdded() throws Exception {
        // The default mp4 is removed so the AVI is the album's only recording.
        video.delete();
        File avi = media("REC_1.avi", "2024-01-02 08:00:00", new byte[]{1, 2, 3});
        AlbumListActivity album = openAlbum(home());
        cell(list(album, 1), 0, R.id.iv_add_music).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(album).getNextStartedActivityForResult();
        shadowOf(album).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("data", song));
        waitFor(() -> album.findViewById(R.id.album_wait).getVisibility() == View.GONE, 300);

        // the transcode and the merge write files of their own, and the merge lists its output
        assertFalse(avi.exists());
        File[] transcoded = avi.getParentFile().listFiles((dir, name) -> name.matches("AVI_\\d+\\.mp4"));
        // REC_1.avi does not match this pattern, which requires .mp4, so only the merge output is
        // counted.
        File[] merged = avi.getParentFile().listFiles((dir, name) -> name.matches("REC_\\d+\\.mp4"));
        assertEquals(1, merged.length);
        assertEquals(3, merged[0].length());
        assertEquals(1, transcoded.length);
        assertEquals(1, list(album, 1).getChildCount());
        // The application's record list points at the merged file in its first entry.
        assertEquals(merged[0].getPath(), MainApplication.getApplication().record_list.get(0).getPath());
    }
}
