/*
 * Shows a layout with a web view and loads a fixed address into it, with JavaScript enabled, each
 * time the toolbar title is tapped.
 */
package com.galvodex.instacity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

public class TestActivity extends BaseActivity {

    private WebView webView ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_level_items);

        webView =  findViewById(R.id.webView);

        // Set before any page loads, so scripts run on the first load.
        webView.getSettings().setJavaScriptEnabled(true);

        toolbarText = findViewById(R.id.tooTitle);

        toolbarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl("https://bakhsh.smartvillage.example/api/sms");
            }
        });
    }
}
