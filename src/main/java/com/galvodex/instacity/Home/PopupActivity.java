/*
 * Displays the intent's title and body extras in two text views, with a button that only closes
 * the screen; there is no other state and no network call.
 */
package com.galvodex.instacity.Home;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.R;

/**
 * Shows the "title" and "body" extras: an agreement text, or a pushed message (NotifListener).
 */
public class PopupActivity extends BaseActivity {
    TextView txtTitle, txtBody;
    Button btnOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup);
        txtTitle = findViewById(R.id.txtTitle);
        txtBody = findViewById(R.id.txtBody);
        btnOk = findViewById(R.id.btnOk);
        txtTitle.setText(getIntent().getStringExtra("title"));
        txtBody.setText(getIntent().getStringExtra("body"));
        // OK just finishes; nothing is returned to the caller, so any screen may open this one
        // without expecting a result.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
