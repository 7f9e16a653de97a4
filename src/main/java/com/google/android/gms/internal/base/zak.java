package com.google.android.gms.internal.base;

import android.graphics.drawable.Drawable;

import android.util.LruCache;

/**
 * Drawable cache with arbitrary object keys, passing a fixed size of 10 to LruCache.
 */
public final class zak extends LruCache<Object, Drawable> {

    public zak() {
        super(10);
    }
}
