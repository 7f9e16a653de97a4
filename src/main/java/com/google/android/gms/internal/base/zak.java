package com.google.android.gms.internal.base;

import android.graphics.drawable.Drawable;

import unnamed.SizedCache;

/**
 * Drawable cache with arbitrary object keys, passing a fixed size of 10 to SizedCache.
 */
public final class zak extends SizedCache<Object, Drawable> {

    public zak() {
        super(10);
    }
}
