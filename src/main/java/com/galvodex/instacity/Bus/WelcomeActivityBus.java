/*
 * Fills the shared welcome screen from WelcomeActivity with the bus section's picture, title, text
 * and next screen, and answers its first-launch questions from this package's PrefManager.
 */
package com.galvodex.instacity.Bus;

import android.os.Bundle;

import com.galvodex.instacity.Bus.New.MainBusActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.WelcomeActivity;

/**
 * The bus section's welcome, on Bus/PrefManager's flag; afterwards it goes straight on to the bus lines.
 */
public class WelcomeActivityBus extends WelcomeActivity {
    PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made before welcome runs, since the two overrides below read prefManager and would hit
        // null if called first.
        prefManager = new PrefManager(this);
        welcome(R.drawable.mbus, "اتوبوس شهری", "خطوط اتوبوس شهر و ایستگاه های هر خط را روی نقشه ببینید. " +
                "با لمس هر ایستگاه، نزدیک ترین اتوبوس فعال آن خط را پیدا کنید.", MainBusActivity.class);
    }

    @Override
    protected boolean isFirstTimeLaunch() {
        return prefManager.isFirstTimeLaunch();
    }

    @Override
    protected void setFirstTimeLaunch(boolean isFirstTime) {
        prefManager.setFirstTimeLaunch(isFirstTime);
    }
}
