package com.galvodex.instacity.Taxi;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.PrefManager;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Tools;

/**
 * Shown on the first launch of the taxi section only (the root PrefManager's flag); afterwards it goes
 * straight on to the taxi lines.
 */
public class WelcomeActivityTaxi extends BaseActivity {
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
        ((ImageView) findViewById(R.id.imgWelcome)).setImageResource(R.drawable.mtaxi);
        ((TextView) findViewById(R.id.txtTitle)).setText("تاکسی");
        ((TextView) findViewById(R.id.txtWelcome)).setText("خطوط تاکسی شهر، مبدا، مقصد و کرایه هر خط را ببینید " +
                "و با لمس هر خط، ایستگاه های آن را روی نقشه پیدا کنید.");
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
        Tools.startActivity(activity, MainTaxiActivity.class, true);
    }
}
