package com.draverio.ezanvakti.islamic.wastickerapps;

import unnamed.AppGlideModuleBase;

/**
 * Declares no members; all its behaviour is inherited from AppGlideModuleBase.
 */
public final class MyAppGlideModule extends AppGlideModuleBase {}
