package com.easemob.alading.image.select;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * 相册使用的 Glide 缓存管理
 */
public class GlideImageLoader {
    private static GlideImageLoader glideImageLoader;

    public static GlideImageLoader getGlideImage() {
        if (glideImageLoader == null) {
            glideImageLoader = new GlideImageLoader();
        }
        return glideImageLoader;
    }

    /**
     * Frees the decoded thumbnails Glide keeps in memory; call it on the main thread.
     */
    public void clearMemoryCache(Context context) {
        Glide.get(context).clearMemory();
    }
}
