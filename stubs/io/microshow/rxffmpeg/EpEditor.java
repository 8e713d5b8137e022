// Stand-in for the outside video-editing library (an ffmpeg wrapper). Jobs run one at a time on
// a worker thread. Without ffmpeg nothing is re-encoded: videos are rewritten with
// android.media.MediaExtractor/MediaMuxer (tracks copied as they are), or copied byte for byte
// when the platform cannot read or write them; audio files are merged by concatenation.
package io.microshow.rxffmpeg;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class EpEditor {
    private static final String TAG = "EpEditor";
    private static EpEditor mInstance;

    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });
    /** Set by stop(); the running job checks it between blocks and samples. */
    private volatile boolean stopped;
    /** Output of the last job started. */
    private volatile String lastOutput;

    public static class OutputOption {
        final String outPath;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }
    }

    private EpEditor() {
    }

    public static synchronized EpEditor getInstance() {
        if (mInstance == null) {
            mInstance = new EpEditor();
        }
        return mInstance;
    }

    /** Joins the inputs one after another into the output (used for audio files). */
    public void mergeByLc(Context context, final List<EpVideo> epVideos, final OutputOption outputOption,
                          final OnEditorListener listener) {
        submit(outputOption.outPath, listener, new Job() {
            @Override
            public void run(OnEditorListener l) throws IOException {
                List<String> paths = new ArrayList<>();
                for (EpVideo epVideo : epVideos) {
                    paths.add(epVideo.videoPath);
                }
                concatenate(paths, outputOption.outPath, l);
            }
        });
    }

    /**
     * Writes the video with the music's first audio track in place of its own audio, the music
     * cut at the video's end. The volumes need re-encoding and are not applied. When the muxer
     * refuses the music's format (e.g. MP3 into MP4), the video is written with its own audio.
     */
    public void addBackgroundMusic(final String videoPath, final String musicPath, final String outPath,
                                   float videoVolume, float musicVolume, final OnEditorListener listener) {
        submit(outPath, listener, new Job() {
            @Override
            public void run(OnEditorListener l) throws IOException {
                rewrite(videoPath, musicPath, outPath, l);
            }
        });
    }

    /** Rewrites the video into the output container without re-encoding. */
    public void videoTranscod(final String videoPath, final OutputOption outputOption, final OnEditorListener listener) {
        submit(outputOption.outPath, listener, new Job() {
            @Override
            public void run(OnEditorListener l) throws IOException {
                rewrite(videoPath, null, outputOption.outPath, l);
            }
        });
    }

    /** Writes the video to the output; fails when it asks for filters. */
    public void exec(final EpVideo epVideo, final OutputOption outputOption, final OnEditorListener listener) {
        submit(outputOption.outPath, listener, new Job() {
            @Override
            public void run(OnEditorListener l) throws IOException {
                checkNoFilters(epVideo);
                rewrite(epVideo.videoPath, null, outputOption.outPath, l);
            }
        });
    }

    /** Writes the video at a file Uri (or plain path) to the output. */
    public void saveVideo(final Uri videoUri, final OutputOption outputOption, final OnEditorListener listener) {
        submit(outputOption.outPath, listener, new Job() {
            @Override
            public void run(OnEditorListener l) throws IOException {
                String scheme = videoUri.getScheme();
                if (scheme != null && !"file".equals(scheme)) {
                    throw new IOException("cannot open " + videoUri);
                }
                rewrite(videoUri.getPath(), null, outputOption.outPath, l);
            }
        });
    }

    /** Writes the video to the output; overlaying a picture or applying filters fails. */
    public void execPicture(final EpVideo epVideo, final EpVideo picture, final OutputOption outputOption,
                            final OnEditorListener listener) {
        submit(outputOption.outPath, listener, new Job() {
            @Override
            public void run(OnEditorListener l) throws IOException {
                checkNoFilters(epVideo);
                if (picture != null) {
                    throw new IOException("overlaying a picture needs re-encoding, which is not available");
                }
                rewrite(epVideo.videoPath, null, outputOption.outPath, l);
            }
        });
    }

    /** Forgets the last job's output, deleting that file when deleteFile is true. */
    public void resetCMDString(boolean deleteFile) {
        String output = lastOutput;
        lastOutput = null;
        if (deleteFile && output != null) {
            new File(output).delete();
        }
    }

    /** Stops the running job (it reports onFailure) and drops the jobs waiting. */
    public void stop() {
        stopped = true;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                stopped = false;
            }
        });
    }

    private interface Job {
        void run(OnEditorListener listener) throws IOException;
    }

    private void submit(final String outPath, final OnEditorListener listener, final Job job) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (stopped) {
                    listener.onFailure("stopped");
                    return;
                }
                lastOutput = outPath;
                try {
                    job.run(listener);
                } catch (Exception e) {
                    Log.e(TAG, "job failed: " + outPath, e);
                    new File(outPath).delete();
                    listener.onFailure(e.getMessage());
                    return;
                }
                listener.onProgress(1f);
                listener.onSuccess();
            }
        });
    }

    private void checkNoFilters(EpVideo epVideo) throws IOException {
        if (!epVideo.filters.isEmpty()) {
            throw new IOException("filters " + epVideo.filters + " need re-encoding, which is not available");
        }
    }

    private void checkStopped() throws IOException {
        if (stopped) {
            throw new IOException("stopped");
        }
    }

    /**
     * Remuxes the video (its audio replaced by the first audio track of audioPath when given)
     * into an MP4 at outPath; falls back to a byte copy of the video when android.media cannot
     * read or write it.
     */
    private void rewrite(String videoPath, String audioPath, String outPath, OnEditorListener listener)
            throws IOException {
        if (videoPath == null || !new File(videoPath).isFile()) {
            throw new IOException("no such file: " + videoPath);
        }
        File parent = new File(outPath).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            remux(videoPath, audioPath, outPath, listener);
        } catch (IOException | RuntimeException e) {
            checkStopped();
            Log.w(TAG, "android.media cannot remux " + videoPath + ", copying it: " + e);
            List<String> paths = new ArrayList<>();
            paths.add(videoPath);
            concatenate(paths, outPath, listener);
        }
    }

    private void remux(String videoPath, String audioPath, String outPath, OnEditorListener listener)
            throws IOException {
        MediaExtractor videoExtractor = new MediaExtractor();
        MediaExtractor audioExtractor = null;
        MediaMuxer muxer = null;
        boolean started = false;
        try {
            videoExtractor.setDataSource(videoPath);
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int maxInput = 1024 * 1024;
            int audioTrack = -1;
            if (audioPath != null) {
                try {
                    audioExtractor = new MediaExtractor();
                    audioExtractor.setDataSource(audioPath);
                    for (int i = 0; i < audioExtractor.getTrackCount(); i++) {
                        MediaFormat format = audioExtractor.getTrackFormat(i);
                        String mime = format.getString(MediaFormat.KEY_MIME);
                        if (mime != null && mime.startsWith("audio/")) {
                            audioTrack = muxer.addTrack(format);
                            audioExtractor.selectTrack(i);
                            maxInput = maxInputSize(format, maxInput);
                            break;
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    Log.w(TAG, "music " + audioPath + " left out: " + e);
                    audioTrack = -1;
                }
            }
            // The video's own audio is kept unless the music took its place.
            int[] videoTracks = new int[videoExtractor.getTrackCount()];
            long durationUs = 0;
            int tracks = 0;
            for (int i = 0; i < videoTracks.length; i++) {
                MediaFormat format = videoExtractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                videoTracks[i] = -1;
                if (mime == null || (audioTrack >= 0 && mime.startsWith("audio/"))) {
                    continue;
                }
                videoTracks[i] = muxer.addTrack(format);
                videoExtractor.selectTrack(i);
                tracks++;
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    durationUs = Math.max(durationUs, format.getLong(MediaFormat.KEY_DURATION));
                }
                maxInput = maxInputSize(format, maxInput);
            }
            if (tracks == 0) {
                throw new IOException("no track to write in " + videoPath);
            }
            muxer.start();
            started = true;
            ByteBuffer buffer = ByteBuffer.allocate(maxInput);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long lastVideoUs = copySamples(videoExtractor, videoTracks, muxer, buffer, info, Long.MAX_VALUE,
                    durationUs, listener);
            if (audioTrack >= 0) {
                int[] trackMap = new int[audioExtractor.getTrackCount()];
                Arrays.fill(trackMap, audioTrack);
                copySamples(audioExtractor, trackMap, muxer, buffer, info, Math.max(durationUs, lastVideoUs), 0, null);
            }
            started = false;
            muxer.stop();
        } finally {
            videoExtractor.release();
            if (audioExtractor != null) {
                audioExtractor.release();
            }
            if (muxer != null) {
                if (started) {
                    try {
                        muxer.stop();
                    } catch (RuntimeException ignored) {
                    }
                }
                muxer.release();
            }
        }
    }

    private static int maxInputSize(MediaFormat format, int size) {
        if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
            return Math.max(size, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
        }
        return size;
    }

    /**
     * Copies the selected samples up to endUs to the muxer tracks given by trackMap; returns the
     * last sample time written.
     */
    private long copySamples(MediaExtractor extractor, int[] trackMap, MediaMuxer muxer, ByteBuffer buffer,
                             MediaCodec.BufferInfo info, long endUs, long durationUs, OnEditorListener listener)
            throws IOException {
        long lastUs = 0;
        while (true) {
            checkStopped();
            buffer.clear();
            int size = extractor.readSampleData(buffer, 0);
            if (size < 0) {
                break;
            }
            long timeUs = extractor.getSampleTime();
            if (timeUs > endUs) {
                break;
            }
            int track = trackMap[extractor.getSampleTrackIndex()];
            if (track >= 0) {
                info.set(0, size, timeUs,
                        (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                                ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                muxer.writeSampleData(track, buffer, info);
                lastUs = Math.max(lastUs, timeUs);
                if (listener != null && durationUs > 0) {
                    listener.onProgress(Math.min(1f, (float) timeUs / durationUs));
                }
            }
            extractor.advance();
        }
        return lastUs;
    }

    /** Writes the files one after another into outPath, reporting progress by bytes. */
    private void concatenate(List<String> paths, String outPath, OnEditorListener listener) throws IOException {
        long total = 0;
        for (String path : paths) {
            File file = new File(path);
            if (!file.isFile()) {
                throw new IOException("no such file: " + path);
            }
            total += file.length();
        }
        File parent = new File(outPath).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        long done = 0;
        byte[] block = new byte[64 * 1024];
        try (OutputStream out = new FileOutputStream(outPath)) {
            for (String path : paths) {
                try (InputStream in = new FileInputStream(path)) {
                    int n;
                    while ((n = in.read(block)) != -1) {
                        checkStopped();
                        out.write(block, 0, n);
                        done += n;
                        if (total > 0) {
                            listener.onProgress((float) done / total);
                        }
                    }
                }
            }
        }
    }
}
