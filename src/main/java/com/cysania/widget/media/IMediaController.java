package com.cysania.widget.media;

import android.view.View;
import android.widget.MediaController;

/**
 * Controller attached to an {@code IjkVideoView}. The view enables it once the first picture of
 * the stream is shown and disables it when playback stops.
 */
public interface IMediaController {
    void hide();

    boolean isShowing();

    void setAnchorView(View view);

    void setEnabled(boolean enabled);

    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void show(int timeout);

    void show();

    void showOnce(View view);
}
