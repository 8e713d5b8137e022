/*
 * Goes from the home screen into the album, taps a video cell, and checks that the player activity
 * started by that tap loads the tapped file into its VideoView and starts it. It uses the helpers
 * shared from AlbumListActivityTest.
 */
package com.cysania.rxdrone;

import android.content.Intent;
import android.widget.VideoView;

import com.daldanex.activity.AlbumListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

import static com.daldanex.activity.AlbumListActivityTest.cell;
import static com.daldanex.activity.AlbumListActivityTest.home;
import static com.daldanex.activity.AlbumListActivityTest.list;
import static com.daldanex.activity.AlbumListActivityTest.media;
import static com.daldanex.activity.AlbumListActivityTest.openAlbum;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {

    @Test
    public void playsTheVideoTappedInTheAlbum() throws Exception {
        // A single video in the camera folder puts exactly one cell, at position 0, on the video
        // page.
        File video = media("VID_1.mp4", "2024-01-02 08:00:00", new byte[]{1});
        AlbumListActivity album = openAlbum(home());

        // Page 1 of the album is the video grid; tapping the cell's image queues the intent for
        // the player.
        cell(list(album, 1), 0, R.id.ivImage).performClick();
        Intent intent = shadowOf(album).getNextStartedActivity();
        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();

        ShadowVideoView view = shadowOf((VideoView) player.findViewById(R.id.play_video_view));
        assertEquals(video.getPath(), view.getVideoPath());
        // ShadowVideoView records calls instead of playing, so START shows that start was called
        // after the path was set.
        assertEquals(ShadowVideoView.START, view.getCurrentVideoState());
    }
}
