package com.galvodex.instacity.Bus;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.Bus.New.MainBusActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Tools;

/**
 * Shown on the first launch of the bus section only (Bus/PrefManager's flag); afterwards it goes
 * straight on to the bus lines.
 */
public class WelcomeActivityBus extends BaseActivity {
    PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager = new PrefManager(this);
        if (!prefManager.isFirstTimeLaunch()) {
            launchHomeScreen();
            return;
        }
        setContentView(R.layout.activity_welcome);
        ((ImageView) findViewById(R.id.imgWelcome)).setImageResource(R.drawable.mbus);
        ((TextView) findViewById(R.id.txtTitle)).setText("اتوبوس شهری");
        ((TextView) findViewById(R.id.txtWelcome)).setText("خطوط اتوبوس شهر و ایستگاه های هر خط را روی نقشه ببینید. " +
                "با لمس هر ایستگاه، نزدیک ترین اتوبوس فعال آن خط را پیدا کنید.");
        Button btnStart = findViewById(R.id.btnStart);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchHomeScreen();
            }
        });
    }

    private void launchHomeScreen() {
        prefManager.setFirstTimeLaunch(false);
        Tools.startActivity(activity, MainBusActivity.class, true);
    }
}
