/*
 * Shows the taxi welcome page through WelcomeActivity's welcome(), with the taxi image, title and
 * description, and MainTaxiActivity as the screen that follows. The two overrides read and write
 * the first-launch flag through the PrefManager created in onCreate.
 */
package com.galvodex.instacity.Taxi;

import android.os.Bundle;

import com.galvodex.instacity.PrefManager;
import com.galvodex.instacity.R;
import com.galvodex.instacity.WelcomeActivity;

/**
 * The taxi section's welcome, on the root PrefManager's flag; afterwards it goes straight on to the taxi lines.
 */
public class WelcomeActivityTaxi extends WelcomeActivity {
    PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager = new PrefManager(this);
        welcome(R.drawable.mtaxi, "تاکسی", "خطوط تاکسی شهر، مبدا، مقصد و کرایه هر خط را ببینید " +
                "و با لمس هر خط، ایستگاه های آن را روی نقشه پیدا کنید.", MainTaxiActivity.class);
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
