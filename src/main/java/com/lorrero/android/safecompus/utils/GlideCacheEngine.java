/*
 * Resolves a remote image URL to a local file through Glide's download cache, so PictureSelector
 * can work with a file path in its preview. Creation is lazy and double-checked, and the one
 * instance holds no state.
 */
package com.lorrero.android.safecompus.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.CacheResourcesEngine;

import java.io.File;

/**
 * PictureSelector's cache engine: for a web image preview, the path of Glide's cached file
 * (downloaded first when missing). Call off the main thread. A singleton: {@link #createCacheEngine()}.
 */
public class GlideCacheEngine implements CacheResourcesEngine {

    private static GlideCacheEngine instance;

    private GlideCacheEngine() {
    }

    public static GlideCacheEngine createCacheEngine() {
        if (instance == null) {
            synchronized (GlideCacheEngine.class) {
                if (instance == null) {
                    instance = new GlideCacheEngine();
                }
            }
        }
        return instance;
    }

    /**
     * The cached file's path for url; "" when the download fails.
     */
    @Override
    public String onCachePath(Context context, String url) {
        try {
            // submit().get() blocks the calling thread until Glide has the file in its disk cache.
            // An image that is already cached comes back without a new download.
            File file = Glide.with(context).downloadOnly().load(url).submit().get();
            return file != null ? file.getAbsolutePath() : "";
        } catch (Exception e) {
            return "";
        }
    }
}
