package com.galvodex.instacity.utils;

import android.content.Context;

/**
 * Holder for the area list store. The splash screen only constructs it.
 */
public class DBAreaHandler {
    private final Context context;

    public DBAreaHandler(Context context) {
        this.context = context;
    }
}
