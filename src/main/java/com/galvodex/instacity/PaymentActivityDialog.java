/*
 * Runs a payment gateway page inside a WebView and reports the result to other screens through
 * EventBus. bindViews builds a form body from the intent extras and stored preferences and posts
 * it to the "parsian_call" endpoint. A caller-supplied "url" extra is used instead only when
 * isServerUrl finds it on the server's own host and scheme. A progress dialog is shown on each
 * page start and hidden on each page finish. Navigation to a "backapp" URL is checked for its
 * status: "ok" posts PaymentTrackModel("1"), "notok" posts "0", and all three handled statuses
 * close the screen. Back press also posts "0" and logs a cancel event.
 */
package com.galvodex.instacity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galvodex.instacity.models.PaymentTrackModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class PaymentActivityDialog extends BaseActivity {
    private WebView webView = null;
    String postData;
    private String tag;
    /**
     * This bundle, holding the "PaymentFor" tag, is shared by the start event and the cancel
     * event.
     */
    Bundle bundle = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_dialog);
        // The window is stretched to full width and height.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        bindViews();
    }

    private void bindViews() {
        toolbarText = (TextView) findViewById(R.id.tooTitle);
        webView = (WebView) findViewById(R.id.webView);
        imgbMenu = (ImageButton) this.findViewById(R.id.imgbBack);
        imgbMenu.setVisibility(View.GONE);
        toolbarText.setText((CharSequence) "درگاه پرداخت");
        // dialog, activity, irsans, firebaseAnalytics, tools, toolbarText and imgbMenu are not
        // declared here, so they come from BaseActivity.
        dialog = new ProgressDialog(activity);
        dialog.setMessage(FontUtils.typeface(irsans, "درحال بارگذاری ..."));
        dialog.show();
        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        tag = intent.getStringExtra("tag");
        String exp = intent.getStringExtra("exp");

        String url = getString(R.string.server2) + "parsian_call";
        bundle.putString("PaymentFor",tag);
        // The event name joins a fixed prefix with the tag: tag "vip" gives "PaymentStart_vip",
        // and a missing tag gives "PaymentStart_null".
        firebaseAnalytics.logEvent("PaymentStart_" + tag, bundle);
        // The presence of an "exp" extra decides the body: with it, "exp=0" is sent and no tag;
        // without it, the tag is included. Values are joined exactly as they are, without URL
        // encoding.
        if (exp != null) {
            postData = "exp=0&id=" + id + "&mobile=" + tools.getSharePrf("mobile") + "&get=0&state=" + tools.getSharePrf("state") + "&api_token=" + tools.getSharePrf("api_token") + "&state=" + tools.getSharePrf("state");
        } else {
            postData = "id=" + id + "&mobile=" + tools.getSharePrf("mobile") + "&get=0&tag=" + tag + "&state=" + tools.getSharePrf("state") + "&api_token=" + tools.getSharePrf("api_token") + "&state=" + tools.getSharePrf("state");
        }

        // A caller url is accepted only if it matches the server host and scheme. The tag is then
        // cleared, so the cancel event name has no suffix, and the body sends the user id and
        // "amount" instead of the item id.
        if (intent.getStringExtra("url") != null && isServerUrl(intent.getStringExtra("url"))) {
            tag = "";
            String postData2 = "id=" + tools.getSharePrf("user_id") + "&mobile=" + tools.getSharePrf("mobile") + "&state=" + tools.getSharePrf("state") + "&api_token=" + tools.getSharePrf("api_token") +  "&amount=" + intent.getStringExtra("amount");
            webView.postUrl(intent.getStringExtra("url"), postData2.getBytes());
        } else {
            webView.postUrl(url, postData.getBytes());
        }

        webView.getSettings().setJavaScriptEnabled(true);

        WebViewClient client = new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    dialog.dismiss();
                } catch (Exception ee) {
                }
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                try {
                    dialog.show();
                } catch (Exception e) {
                }

                // Only URLs containing "backapp" are checked; the status tests below lowercase the
                // URL first.
                if (url.contains("backapp")) {
                    if (url.toLowerCase().contains("status=ok")) {
                        Pattern p = Pattern.compile("track=\\d+");
                        Matcher m = p.matcher(url);
                        String track = "";
                        // The first "track=" followed by digits is taken, e.g. "track=123" gives
                        // "123".
                        if (m.find(0)) {
                            track = m.group(0);
                            track = track.replace("track=", "");
                        }
                        EventBus.getDefault().post(new PaymentTrackModel("1"));
                        finish();
                    } else if (url.toLowerCase().contains("status=notok")) {
                        EventBus.getDefault().post(new PaymentTrackModel("0"));
                        finish();
                    } else if (url.toLowerCase().contains("status=bilakh")) {
                        // "bilakh" closes the screen without posting any result.
                        finish();
                    }
                }

            }
        };
        webView.setWebViewClient(client);
    }

    /**
     * Returns true only when both host and scheme match the server's, ignoring case. Port and path
     * are not compared. A relative string has no host or scheme and is rejected, and so is the
     * same host with a different scheme.
     */
    private boolean isServerUrl(String target) {
        Uri targetUri = Uri.parse(target);
        Uri serverUri = Uri.parse(getString(R.string.server2));
        return targetUri.getHost() != null && targetUri.getScheme() != null
                && targetUri.getHost().equalsIgnoreCase(serverUri.getHost())
                && targetUri.getScheme().equalsIgnoreCase(serverUri.getScheme());
    }

    @Override
    public void onBackPressed() {
        // super closes the screen before the cancel result "0" is posted.
        super.onBackPressed();
        EventBus.getDefault().post(new PaymentTrackModel("0"));
        // The name has no separator before the tag: tag "vip" gives "Payment_Canceldvip", and a
        // cleared tag gives just "Payment_Canceld".
        firebaseAnalytics.logEvent("Payment_Canceld" + tag, bundle);
    }
}
