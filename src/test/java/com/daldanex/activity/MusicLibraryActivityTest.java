/*
 * Drives a first start of the home screen, checks that sixteen bundled songs land in the music
 * folder, then opens the song library from an album cell and picks a song. Song lengths are not
 * decoded from audio: length() works each one out from the file's bytes, and duration() registers
 * that value with Robolectric's metadata retriever. The library's list text and the returned Song
 * are then compared against that same figure. A five-second file and a file with no registered
 * length are added beside the bundled ones, and the list must still hold sixteen rows.
 */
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
import java.nio.file.Files;

import static com.daldanex.activity.AlbumListActivityTest.cell;
import static com.daldanex.activity.AlbumListActivityTest.list;
import static com.daldanex.activity.AlbumListActivityTest.media;
import static com.daldanex.activity.AlbumListActivityTest.openAlbum;
import static com.daldanex.activity.AlbumListActivityTest.runScans;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
        // Listed before the two extra files are written, so the loop below registers lengths only
        // for the bundled songs.
        File[] songs = new File(IConstant.SD_MUSIC_PATH).listFiles();
        assertEquals(16, songs.length);
        // what the phone's media framework reads from them: their lengths, and one song too short to be offered
        File jingle = new File(IConstant.SD_MUSIC_PATH, "jingle.mp3");
        Files.write(jingle.toPath(), new byte[]{1});
        // Written but given no duration entry, so the library has no length for it; together with
        // the 5000 ms jingle it must stay out of the sixteen rows counted later.
        Files.write(new File(IConstant.SD_MUSIC_PATH, "untagged.mp3").toPath(), new byte[]{1}); // no length known
        // Each bundled song's registered duration is its byte-derived length, which is what the
        // row text and the returned Song are later checked against.
        for (File song : songs) {
            duration(song, String.valueOf(length(song)));
        }
        duration(jingle, "5000");

        AlbumListActivity album = openAlbum(home);
        cell(list(album, 1), 0, R.id.iv_add_music).performClick();
        // The library is built from the exact intent the album started for a result, so any extras
        // the album put in it reach the library.
        MusicLibraryActivity library = Robolectric.buildActivity(MusicLibraryActivity.class,
                shadowOf(album).getNextStartedActivityForResult().intent).setup().get();
        runScans();

        ListView songList = (ListView) library.findViewById(R.id.music_list_view);
        // Eighteen files sit in the folder now, the sixteen bundled ones plus the jingle and the
        // untagged file, so this count shows both extras were left out.
        assertEquals(16, songList.getAdapter().getCount());
        String name = ((TextView) songList.getChildAt(2).findViewById(R.id.music_item_name)).getText().toString();
        // Seconds come from integer division of the milliseconds: 23456 ms gives 23, which the
        // info check expects as "00:23"; that format only fits a song under one minute.
        int seconds = (int) (length(new File(IConstant.SD_MUSIC_PATH, name + ".mp3")) / 1000);
        assertTrue(name, seconds >= 15);
        assertEquals(String.format("00:%02d", seconds), ((TextView) songList.getChildAt(2).findViewById(R.id.music_item_info)).getText().toString());
        shadowOf(songList).performItemClick(2);
        // Tapping a row ends the library with RESULT_OK and the chosen Song parcelled under the
        // "data" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(library).getResultCode());
        Song chosen = shadowOf(library).getResultIntent().getParcelableExtra("data");
        assertEquals(new File(IConstant.SD_MUSIC_PATH, name + ".mp3").getPath(), chosen.path);
        assertEquals(length(new File(chosen.path)), chosen.duration);
    }

    /**
     * Registers the millisecond string as METADATA_KEY_DURATION for a data source built from the
     * file's Uri; only a retriever opened on that same Uri source sees it.
     */
    private static void duration(File song, String ms) {
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.fromFile(song)), MediaMetadataRetriever.METADATA_KEY_DURATION, ms);
    }

    /** Length in ms of a constant bit rate MPEG-2/2.5 layer III file: its bytes after the ID3 tag at the first frame's bit rate. */
    private static long length(File mp3) throws Exception {
        byte[] data = Files.readAllBytes(mp3.toPath());
        // An ID3v2 header is 10 bytes and its size field is four bytes of 7 bits each, so the
        // audio starts at 10 plus that size; without the "ID3" mark it starts at byte 0.
        int start = data[0] == 'I' && data[1] == 'D' && data[2] == '3'
                ? 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | data[9] & 0x7f) : 0;
        // The high nibble of the first frame header's third byte indexes the bit rate table in
        // kbps.
        int kbps = new int[]{0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}[(data[start + 2] & 0xff) >> 4];
        // A rate in kbps is also bits per millisecond, so the bits divided by it give
        // milliseconds: 30000 bytes at 16 kbps give 240000 / 16 = 15000 ms.
        return (data.length - start) * 8L / kbps;
    }
}
