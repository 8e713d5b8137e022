package com.daldanex.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cysania.rxdrone.R;

import java.io.File;

/**
 * Glide loads for local album files. No transformation is set, so Glide crops or fits to the
 * ImageView's own scale type.
 */
public class ImageLoaderUtils {

    public static void displayLoactionPic(Context context, File file, ImageView imageView) {
        Glide.with(context)
                .load(file)
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.camera_defaut)
                        .error(R.mipmap.camera_defaut))
                .into(imageView);
    }

    /**
     * Shows a frame of the local video at the Uri (Glide decodes video frames from file and
     * content Uris).
     */
    public static void displayLoactionVideoCover(Context context, Uri uri, ImageView imageView) {
        Glide.with(context)
                .load(uri)
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.camera_defaut)
                        .error(R.mipmap.camera_defaut))
                .into(imageView);
    }
}
