package com.daldanex.activity;

import android.Manifest;
import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.cysania.rxdrone.MainActivity;
import com.cysania.rxdrone.R;
import com.daldanex.bean.Song;
import com.fh.hdutil.IConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static com.daldanex.activity.AlbumListActivityTest.cell;
import static com.daldanex.activity.AlbumListActivityTest.list;
import static com.daldanex.activity.AlbumListActivityTest.media;
import static com.daldanex.activity.AlbumListActivityTest.openAlbum;
import static com.daldanex.activity.AlbumListActivityTest.runScans;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicLibraryActivityTest {

    @Test
    public void listsTheBundledSongsAndReturnsTheChosenOne() throws Exception {
        media("VID_1.mp4", "2024-01-02 08:00:00", new byte[]{1});
        // first start, storage access not granted yet: the bundled songs are copied all the same
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        runScans();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File[] songs = new File(IConstant.SD_MUSIC_PATH).listFiles();
        assertEquals(16, songs.length);
        // what the phone's media framework reads from them; the first is too short to be offered
        for (File song : songs) {
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                    Uri.fromFile(song)), MediaMetadataRetriever.METADATA_KEY_DURATION, song == songs[0] ? "5000" : "30000");
        }

        AlbumListActivity album = openAlbum(home);
        cell(list(album, 1), 0, R.id.iv_add_music).performClick();
        MusicLibraryActivity library = Robolectric.buildActivity(MusicLibraryActivity.class,
                shadowOf(album).getNextStartedActivityForResult().intent).setup().get();
        runScans();

        ListView songList = (ListView) library.findViewById(R.id.music_list_view);
        assertEquals(15, songList.getAdapter().getCount());
        String name = ((TextView) songList.getChildAt(2).findViewById(R.id.music_item_name)).getText().toString();
        assertEquals("00:30", ((TextView) songList.getChildAt(2).findViewById(R.id.music_item_info)).getText().toString());
        shadowOf(songList).performItemClick(2);
        assertEquals(Activity.RESULT_OK, shadowOf(library).getResultCode());
        Song chosen = shadowOf(library).getResultIntent().getParcelableExtra("data");
        assertEquals(new File(IConstant.SD_MUSIC_PATH, name + ".mp3").getPath(), chosen.path);
        assertEquals(30000, chosen.duration);
    }
}
