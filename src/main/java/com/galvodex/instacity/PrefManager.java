/*
 * Stores one first-launch flag in a private SharedPreferences file. The flag reads true until
 * setFirstTimeLaunch writes a value.
 */
package com.galvodex.instacity;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    SharedPreferences pref;
    Context _context;
    int PRIVATE_MODE = 0;
    SharedPreferences.Editor editor;

    private static final String PREF_NAME = "androidhive-welcome_barcode1";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch_barcode";

    public PrefManager(Context context) {
        this._context = context;
        // PRIVATE_MODE is 0, the same value as Context.MODE_PRIVATE.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        // commit writes synchronously on the calling thread; its boolean result is not used.
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        // true is the default whenever nothing has been stored yet.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}
