package com.galvodex.instacity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A section's welcome (WelcomeActivityBus, WelcomeActivityTaxi): shown on the section's first launch
 * only (its own PrefManager's flag); afterwards it goes straight on to the section's home screen.
 */
public abstract class WelcomeActivity extends BaseActivity {

    protected abstract boolean isFirstTimeLaunch();

    protected abstract void setFirstTimeLaunch(boolean isFirstTime);

    /** Called from onCreate. */
    protected void welcome(int image, String title, String text, final Class<?> home) {
        if (!isFirstTimeLaunch()) {
            launchHomeScreen(home);
            return;
        }
        setContentView(R.layout.activity_welcome);
        ((ImageView) findViewById(R.id.imgWelcome)).setImageResource(image);
        ((TextView) findViewById(R.id.txtTitle)).setText(title);
        ((TextView) findViewById(R.id.txtWelcome)).setText(text);
        Button btnStart = findViewById(R.id.btnStart);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchHomeScreen(home);
            }
        });
    }

    private void launchHomeScreen(Class<?> home) {
        setFirstTimeLaunch(false);
        Tools.startActivity(activity, home, true);
    }
}
