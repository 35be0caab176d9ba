/*
 * Shows the result of a payment when the screen is opened with a data URI carrying query
 * parameters. It reads "status" and "tag" from that URI and records the outcome in the static
 * Tools fields userPayment and userPaymentTag, where other screens can read it. On a failed status
 * it hides the Lottie animation and shows a red failure message. The back button only closes the
 * screen.
 */
package com.galvodex.instacity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;

public class GetPaymentResultActivity extends BaseActivity {
    TextView txt;
    LottieAnimationView animation_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_payment_result);
        ((View) findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });

        animation_view = (LottieAnimationView) findViewById(R.id.animation_view);
        txt = (TextView) findViewById(R.id.txt);

        Uri data = this.getIntent().getData();
        // The isHierarchical check matters because Android's Uri.getQueryParameter throws
        // UnsupportedOperationException on opaque URIs, and a launch with no data URI skips all
        // handling.
        if (data != null && data.isHierarchical()) {
            String status = data.getQueryParameter("status");
            if (data.getQueryParameter("status") != null) {
                // The tag is stored only when a status is present, and it is null if the URI has
                // no tag parameter.
                Tools.userPaymentTag = data.getQueryParameter("tag");
                // For example, "?status=notok&tag=x" hides the animation, shows the red text and
                // sets userPayment to "notok". "bilakh" takes the same path. "ok" only sets the
                // flag and leaves the animation visible. Any other value leaves userPayment
                // unchanged, although the tag has already been stored.
                switch (status) {
                    case "notok":
                        animation_view.setVisibility(View.GONE);
                        txt.setText("پرداخت انجام نشد");
                        txt.setTextColor(ContextCompat.getColor(context,R.color.red));
                        Tools.userPayment = "notok";
                        break;
                    case "bilakh":
                        animation_view.setVisibility(View.GONE);
                        txt.setText("پرداخت انجام نشد");
                        txt.setTextColor(ContextCompat.getColor(context,R.color.red));
                        Tools.userPayment = "notok";
                        break;
                    case "ok":
                        Tools.userPayment = "ok";
                        break;
                    default:
                        break;

                }
            }
        }
    }
}
