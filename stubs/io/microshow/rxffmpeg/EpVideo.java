// Stand-in for the outside video-editing library: a video input of an EpEditor job and the
// filters asked for it.
package io.microshow.rxffmpeg;

import java.util.ArrayList;
import java.util.List;

public class EpVideo {
    final String videoPath;
    final List<String> filters = new ArrayList<>();

    public EpVideo(String videoPath) {
        this.videoPath = videoPath;
    }

    public EpVideo addFilter(String filter) {
        filters.add(filter);
        return this;
    }
}
