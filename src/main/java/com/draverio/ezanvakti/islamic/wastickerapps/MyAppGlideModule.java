package com.draverio.ezanvakti.islamic.wastickerapps;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Declares no members; all its behaviour is inherited from AppGlideModule.
 */
public final class MyAppGlideModule extends AppGlideModule {}
