package com.lorrero.android.safecompus.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.CacheResourcesEngine;

import java.io.File;

/**
 * PictureSelector 的缓存引擎：预览网络图片时，返回 Glide 下载好的缓存文件路径
 * （没有缓存时先同步下载）。在子线程调用。单例，用 {@link #createCacheEngine()} 取得。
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
     * url 对应的本地缓存文件路径；下载失败时返回空串。
     */
    @Override
    public String onCachePath(Context context, String url) {
        try {
            File file = Glide.with(context).downloadOnly().load(url).submit().get();
            return file != null ? file.getAbsolutePath() : "";
        } catch (Exception e) {
            return "";
        }
    }
}
