/*
 * Keeps one first-launch flag for the bus section in its own SharedPreferences file.
 */
package com.galvodex.instacity.Bus;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager
{

    // Shared preferences file name
    private static final String PREF_NAME = "androidhive-welcome_bus1";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch_bus1";
    Context _context;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * 0 is the value of Context.MODE_PRIVATE.
     */
    int PRIVATE_MODE = 0;
    public PrefManager(Context context)
    {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime)
    {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        // commit writes the change synchronously before returning.
        editor.commit();
    }

    public boolean isFirstTimeLaunch()
    {
        // Returns true until setFirstTimeLaunch stores a value.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

}
