package com.galvodex.instacity.utils;

import android.content.Context;

/**
 * Holder for the province list store. The splash screen only constructs it.
 */
public class DBOstanHandler {
    private final Context context;

    public DBOstanHandler(Context context) {
        this.context = context;
    }
}
