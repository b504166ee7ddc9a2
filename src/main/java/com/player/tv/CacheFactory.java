/*
 * Builds an OkHttp disk cache of at most 10 MiB (10 * 1024 * 1024 bytes) in the "http" folder of
 * the app's cache dir.
 */
package com.player.tv;

import android.content.Context;

import java.io.File;

import okhttp3.Cache;

/**
 * The HTTP cache in the app's cache dir.
 */
public class CacheFactory {
    private Context context;

    public CacheFactory(Context context) {
        this.context = context;
    }

    public Cache create() {
        return new Cache(new File(context.getCacheDir(), "http"), 10 * 1024 * 1024);
    }
}
