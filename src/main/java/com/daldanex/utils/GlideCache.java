/*
 * Glide module that puts Glide's disk cache in the CACHE_IMAGE_PATH folder from IConstant with a
 * limit of 1024*1024*100 = 104,857,600 bytes (100 MB); it registers no extra components.
 */
package com.daldanex.utils;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.fh.hdutil.IConstant;

/**
 * glide图片缓存路径修改
 */

public class GlideCache implements GlideModule ,IConstant{
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 修改图片缓存路径
        int imgCacheSize=1024*1024*100;
        builder.setDiskCache(new DiskLruCacheFactory(CACHE_IMAGE_PATH,imgCacheSize));
    }

    @Override
    public void registerComponents(Context context, Registry registry) {

    }
}
