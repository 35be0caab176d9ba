/*
 * Shows a payment QR code for the signed-in user, using the same "gift_qrt" request as the gift
 * screen but a richer payload. onCreate marks the window secure, sets up the toolbar and starts
 * getToken at once, so the image appears only once the server replies. On an "ok" status the
 * token, user id and mobile number are packed into a JSON string. That string is Base64-encoded, a
 * suffix from the string resources is appended, and the result is drawn as a QR bitmap at three
 * quarters of the screen's smaller side.
 */
package com.galvodex.instacity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Base64;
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

import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class MyQrcodeActivity extends BaseActivity {
    String inputValue;
    QRGEncoder qrgEncoder;
    Bitmap bitmap;
    ImageView qrImage;
    private static SecretKeySpec secret;
    private static String password = "PASSWORD_PLACEHOLDER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // FLAG_SECURE keeps this window out of screenshots and off non-secure displays, and it is
        // applied before the layout is set.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_my_qrcode);
        toolbarText = (TextView) findViewById(R.id.tooTitle);
        imgbMenu = (ImageButton) findViewById(R.id.imgbBack);
        toolbarText.setText("\u0628\u0627\u0631\u06a9\u062f \u067e\u0631\u062f\u0627\u062e\u062a");
        imgbMenu.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();

            }
        });

        qrImage = (ImageView) findViewById(R.id.QR_Image);

        // The request is sent right after the views are bound, so qrImage must already be assigned
        // when the callback runs.
        getToken();
    }

    private void getToken() {
        tools.loadingDialog();
        String url = getString(R.string.server2) + "gift_qrt";
        RequestParams parms = new RequestParams();
        parms.put("id", tools.getSharePrf("user_id"));
        parms.put("api_token", tools.getSharePrf("api_token"));
        client.post(url, parms, new TextHttpResponseHandler() {
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure only the loading dialog is removed, and no QR code or message
                // appears.
                tools.hideLoading();
            }

            public void onSuccess(int statusCode, Header[] headers, String res) {
                tools.hideLoading();
                try {
                    JSONObject jobj = new JSONObject(res);
                    String status = String.valueOf(jobj.get("status"));
                    // opt gives null for a missing token, which String.valueOf turns into the text
                    // "null". get, by contrast, throws when "status" is missing.
                    String gift_token = String.valueOf(jobj.opt("gift_token"));
                    if (status.toLowerCase().equals("ok")) {
                        // For example, token "abc" and user id "7" give a JSON text holding token
                        // "abc", id "7" and the stored mobile value.
                        JSONObject qrj = new JSONObject();
                        qrj.put("token", gift_token);
                        qrj.put("id", tools.getSharePrf("user_id"));
                        qrj.put("mobile", tools.getSharePrf("mobile"));
                        inputValue = qrj.toString();
                        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                        Display display = manager.getDefaultDisplay();
                        Point point = new Point();
                        display.getSize(point);
                        int width = point.x;
                        int height = point.y;

                        int smallerDimension = width < height ? width : height;
                        // For example, 720x1280 gives 720, and 720 * 3 / 4 = 540 px per side.
                        smallerDimension = smallerDimension * 3 / 4;

                        // Base64.DEFAULT inserts line breaks into long output and ends it with a
                        // newline. getBytes uses the platform default charset.
                        final String encodedBytes = Base64.encodeToString(inputValue.getBytes(), Base64.DEFAULT);
                        // The QR text is therefore not plain Base64: the resource suffix follows
                        // the encoded part, so a reader has to remove it before decoding.
                        String base64 = encodedBytes + getString(R.string.plus);

                        qrgEncoder = new QRGEncoder(base64, null, QRGContents.Type.TEXT, smallerDimension);
                        try {
                            bitmap = qrgEncoder.encodeAsBitmap();
                            qrImage.setImageBitmap(bitmap);
                        } catch (WriterException e) {
                            // An encoding failure is only logged, which leaves the image empty.
                            Log.v(TAG, e.toString());
                        }
                    } else {
                        // A status other than ok shows a retry alert instead of a code.
                        tools.alertShow("خطا در ساخت QR کد. لطفا دوباره تلاش کنید");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                } catch (Exception e) {
                    // Any other exception in building the payload or the image is also only
                    // printed, so it never reaches the caller.
                    e.printStackTrace();
                }

            }
        });
    }
}
