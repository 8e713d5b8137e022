/*
 * A lazily created single instance keeps an LRU cache of thumbnails keyed by file path. The cache
 * is measured in KiB against an eighth of the heap. loadLocalThumbnail fills the cache on the
 * caller's thread and getBitmap reads from it. downloadWebImage streams an HTTP body to a file
 * from the okhttp Callback, and notifyResult moves every listener call onto the main looper.
 */
package com.fh.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;

import com.fh.hdutil.HttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Thumbnails of local files, kept in memory by path, and downloads of device pictures into the
 * thumbnail cache.
 */
public class ThumbLoader {
    private static final String TAG = "ThumbLoader";
    private static ThumbLoader instance;

    private final LruCache<String, Bitmap> mCache;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public interface OnDownloadListener {
        /**
         * Runs on the main thread; path is the local file, or the error text on failure.
         */
        void onResult(boolean result, String path);
    }

    private ThumbLoader() {
        // An eighth of the heap, counted in KiB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mCache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counts each entry in KiB so its unit matches maxKb; e.g. a 200x200 ARGB_8888
                // bitmap is 160000 bytes, which counts as 156.
                return value.getByteCount() / 1024;
            }
        };
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized ThumbLoader getInstance() {
        if (instance == null) {
            instance = new ThumbLoader();
        }
        return instance;
    }

    /**
     * Makes a width x height thumbnail of the picture or video at path and keeps it for
     * getBitmap. Runs on the calling thread; an unreadable file leaves nothing in the cache.
     */
    public void loadLocalThumbnail(Context context, String path, int width, int height) {
        // Returns early for a path already cached, so repeat calls skip decoding; a cached entry
        // is not rebuilt even if the file has changed.
        if (path == null || mCache.get(path) != null) {
            return;
        }
        Bitmap source;
        // Locale.US keeps the lower-casing independent of the device language, so the extension
        // test below behaves the same everywhere.
        String name = path.toLowerCase(Locale.US);
        if (name.endsWith(".mp4") || name.endsWith(".avi") || name.endsWith(".mov")) {
            source = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // Doubles the sample while the halved image still covers the target in both
            // dimensions; e.g. a 4000x3000 picture for 200x150 stops at 16 and decodes to 250x187.
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            source = BitmapFactory.decodeFile(path, options);
        }
        if (source == null) {
            Dbug.w(TAG, "no thumbnail for " + path);
            return;
        }
        // Centre-crops and scales to exactly width x height; OPTIONS_RECYCLE_INPUT recycles the
        // source, so only the thumbnail stays in memory.
        Bitmap thumb = ThumbnailUtils.extractThumbnail(source, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        if (thumb != null) {
            // A put may evict the least recently used entries once the total exceeds maxKb.
            mCache.put(path, thumb);
        }
    }

    /**
     * Thumbnail made by loadLocalThumbnail, null when there is none.
     */
    public Bitmap getBitmap(String path) {
        return path == null ? null : mCache.get(path);
    }

    /**
     * Saves the picture at url into path (parent directories are created).
     */
    public void downloadWebImage(String url, final String path, final OnDownloadListener listener) {
        HttpManager.downloadFile(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyResult(listener, false, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    // The response is closed here because this path returns before the
                    // try-with-resources below.
                    response.close();
                    notifyResult(listener, false, "HTTP " + response.code());
                    return;
                }
                File file = new File(path);
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    // The result of mkdirs is not checked; if it fails, the FileOutputStream below
                    // throws and the catch reports the failure.
                    parent.mkdirs();
                }
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                } catch (IOException e) {
                    // Removes the partial file so a failed copy leaves nothing at path.
                    file.delete();
                    notifyResult(listener, false, e.toString());
                    return;
                } finally {
                    response.close();
                }
                // Reached only after the copy finished and the response was closed.
                notifyResult(listener, true, path);
            }
        });
    }

    private void notifyResult(final OnDownloadListener listener, final boolean result, final String path) {
        if (listener == null) {
            return;
        }
        // Posting to the main handler puts onResult on the main thread, whichever thread called.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result, path);
            }
        });
    }
}
