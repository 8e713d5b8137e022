/*
 * Plays the path from the intent in a VideoView with a MediaController anchored to it, and closes
 * on a missing path or a playback error. The playback position is kept across pause and resume.
 */
package com.cysania.rxdrone;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Full-screen player for one video file (or URL) with the standard media controls.
 */
public class PlayVideoActivity extends Activity {
    private static final String EXTRA_PATH = "path";
    private VideoView mVideoView;
    /**
     * Playback position in milliseconds, taken in onPause. A value of 0 means there is nothing to
     * restore.
     */
    private int mResumePosition;

    /**
     * @param path the video's file path or URL
     * @param pos  the entry's index in the caller's list; the player needs only the path
     */
    public static void start(Activity activity, String path, int pos) {
        Intent intent = new Intent(activity, PlayVideoActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        findViewById(R.id.play_video_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mVideoView = (VideoView) findViewById(R.id.play_video_view);
        MediaController controller = new MediaController(this);
        controller.setAnchorView(mVideoView);
        mVideoView.setMediaController(controller);
        // Returning true tells VideoView the error is handled, so it shows no error dialog of its
        // own. The toast and finish take its place.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                MainApplication.getApplication().showToastShort(R.string.play_video_error);
                finish();
                return true;
            }
        });
        String path = getIntent().getStringExtra(EXTRA_PATH);
        if (path == null) {
            finish();
            return;
        }
        mVideoView.setVideoPath(path);
        mVideoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read before pausing so onResume can seek back to it.
        mResumePosition = mVideoView.getCurrentPosition();
        mVideoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped on the first resume after onCreate, where the value is still 0 and start was
        // already called. After a pause at 42000 ms it seeks to 42000 and plays again.
        if (mResumePosition > 0) {
            mVideoView.seekTo(mResumePosition);
            mVideoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback and releases the player once the activity is gone.
        mVideoView.stopPlayback();
    }
}
