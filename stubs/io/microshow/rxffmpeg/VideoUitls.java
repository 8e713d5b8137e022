// Stand-in for the outside video-editing library: media facts read through
// android.media.MediaMetadataRetriever.
package io.microshow.rxffmpeg;

import android.media.MediaMetadataRetriever;

public class VideoUitls {

    /** Duration of the media file in microseconds, as the editing library gives it; 0 when it cannot be read. */
    public static long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration.trim()) * 1000;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
