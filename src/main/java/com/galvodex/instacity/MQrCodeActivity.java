/*
 * Shows a gift QR code that the server issues for the signed-in user. onCreate marks the window
 * secure, binds the views, reads the "score" extra and then starts getToken. getToken posts the
 * stored user id and api token to the "gift_qrt" endpoint. On an "ok" reply it shows the deduction
 * text and renders the raw gift token as a square QR bitmap sized from the screen. Every reply,
 * successful or failed, hides the loading dialog first.
 */
package com.galvodex.instacity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidmads.library.qrgenearator.QRGContents;
import androidmads.library.qrgenearator.QRGEncoder;

import com.google.zxing.WriterException;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MQrCodeActivity extends BaseActivity {

    /**
     * inputValue is the exact text encoded into the QR image; it is set only after a successful
     * reply.
     */
    String inputValue;
    QRGEncoder qrgEncoder;
    Bitmap bitmap;

    ImageView qrImage;
    TextView txtScore;
    /**
     * score comes from the launching intent and is used only in the displayed sentence, never sent
     * to the server.
     */
    private String score;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays. It is set
        // before the content view is attached.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_qr_code);
        qrImage = (ImageView) findViewById(R.id.QR_Image);
        txtScore = (TextView) findViewById(R.id.txtScore);
        // toolbarText, imgbMenu, tools, client and TAG are not declared in this class, so they
        // come from BaseActivity.
        toolbarText = (TextView) findViewById(R.id.tooTitle);
        imgbMenu = (ImageButton) findViewById(R.id.imgbBack);
        toolbarText.setText("\u0628\u0627\u0631\u06a9\u062f \u0647\u062f\u06cc\u0647");
        imgbMenu.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // The score is read before the request starts, because the success callback needs it when
        // it builds its text.
        score = getIntent().getStringExtra("score");
        getToken();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The Calligraphy wrapper lets views inflated for this activity pick up its configured
        // fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {

        // Back is passed straight to the default handling, which closes the screen.
        super.onBackPressed();

    }

    private void getToken() {
        tools.loadingDialog();
        String url = getString(R.string.server2) + "gift_qrt";
        RequestParams parms = new RequestParams();
        parms.put("id", tools.getSharePrf("user_id"));
        parms.put("api_token", tools.getSharePrf("api_token"));
        client.post(url, parms, new TextHttpResponseHandler() {
            // A failed request only removes the loading dialog, so the QR image stays empty and no
            // message is shown.
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                tools.hideLoading();
            }

            public void onSuccess(int statusCode, Header[] headers, String res) {
                tools.hideLoading();
                try {
                    JSONObject jobj = new JSONObject(res);
                    // get throws JSONException when "status" is missing, which the outer catch
                    // handles. opt returns null for a missing "gift_token", and String.valueOf
                    // turns that into the text "null".
                    String status = String.valueOf(jobj.get("status"));
                    String gift_token = String.valueOf(jobj.opt("gift_token"));
                    // The comparison lowercases the status first, so "OK" and "Ok" are accepted
                    // too.
                    if (status.toLowerCase().equals("ok")) {
                        txtScore.setText("بعد از استفاده " + score + " امتیاز از شما کسر خواهد شد");
                        inputValue = gift_token;
                        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                        Display display = manager.getDefaultDisplay();
                        Point point = new Point();
                        display.getSize(point);
                        int width = point.x;
                        int height = point.y;

                        int smallerDimension = width < height ? width : height;
                        // Worked example: a 1080x1920 screen gives a smaller side of 1080, and
                        // 1080 * 3 / 4 = 810 px. Multiplying before dividing keeps the integer
                        // result exact.
                        smallerDimension = smallerDimension * 3 / 4;

                        //Encoding
                        qrgEncoder = new QRGEncoder(
                                inputValue, null,
                                QRGContents.Type.TEXT,
                                smallerDimension);
                        try {
                            bitmap = qrgEncoder.encodeAsBitmap();
                            qrImage.setImageBitmap(bitmap);
                        } catch (WriterException e) {
                            // An encoding failure is only logged, so the image stays blank while
                            // the score text is already shown.
                            Log.v(TAG, e.toString());
                        }
                    } else {
                        // A non-ok status shows an alert asking the user to try again.
                        tools.alertShow("خطا در ساخت QR کد. لطفا دوباره تلاش کنید");
                    }
                } catch (JSONException e) {
                    // A malformed body is only printed; the loading dialog was already hidden
                    // above.
                    e.printStackTrace();

                }
            }
        });
    }
}
