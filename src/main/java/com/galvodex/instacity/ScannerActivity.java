/*
 * Scans QR codes with the camera and also shows the user's own QR code built from a server token.
 * On create it logs an analytics event, sets up the reader view and asks the server for a gift
 * token; an "ok" reply is turned into JSON, Base64-encoded and drawn as a QR bitmap. Decoded
 * frames are counted in scanCount, and only the second one is parsed into a type and id and posted
 * to the "qrcode" endpoint. An "ok" reply hands the response to PaymentActivity and finishes;
 * other paths reset the counter so scanning can act again. onResume starts the camera and resets
 * the counter, and onPause stops the camera.
 */
package com.galvodex.instacity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidmads.library.qrgenearator.QRGContents;
import androidmads.library.qrgenearator.QRGEncoder;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.zxing.WriterException;
import com.galvodex.instacity.Bus.PaymentActivity;
import com.galvodex.instacity.Taxi.DialogEnterCodeFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ScannerActivity extends BaseActivity
        implements QRCodeReaderView.OnQRCodeReadListener, View.OnClickListener {

    private QRCodeReaderView qrCodeReaderView;
    QRGEncoder qrgEncoder;
    Bitmap bitmap;
    String inputValue;
    String id, type;
    ImageView qrImage;
    /**
     * Counts decoded reads since the last reset; only the value 2 triggers a lookup, so reads 3
     * and later are ignored until something sets it back to 0.
     */
    private int scanCount = 0;
    Button btn_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("ScanPay", params);
        qrImage = findViewById(R.id.QR_Image);
        qrCodeReaderView = findViewById(R.id.qrdecoderview);
        qrCodeReaderView.setOnQRCodeReadListener(this);
        qrCodeReaderView.setQRDecodingEnabled(true);
        // The reader view refocuses every 2000 ms.
        qrCodeReaderView.setAutofocusInterval(2000L);
        qrCodeReaderView.setTorchEnabled(true);
        qrCodeReaderView.setFrontCamera();
        qrCodeReaderView.setBackCamera();
        btn_code = findViewById(R.id.btn_code);
        btn_code.setOnClickListener(ScannerActivity.this);
        getToken();
    }

    private void getToken() {
        tools.loadingDialog();
        String url = getString(R.string.server2) + "gift_qrt";

        RequestParams params = new RequestParams();
        params.put("id", tools.getSharePrf("user_id"));
        params.put("api_token", tools.getSharePrf("api_token"));
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                tools.hideLoading();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {

                tools.hideLoading();

                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // get throws JSONException if either key is missing; that is caught below, so
                    // no QR is drawn and no alert is shown.
                    String status = String.valueOf(jsonObject.get("status"));
                    String gift_token = String.valueOf(jsonObject.get("gift_token"));

                    // The status is lowercased before comparing, so "OK" and "Ok" also pass.
                    if (status.toLowerCase().equals("ok")) {

                        JSONObject json = new JSONObject();
                        json.put("token", gift_token);
                        json.put("id", tools.getSharePrf("user_id"));
                        json.put("mobile", tools.getSharePrf("mobile"));
                        inputValue = json.toString();

                        WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
                        Display display = manager.getDefaultDisplay();
                        Point point = new Point();
                        display.getSize(point);
                        int width = point.x;
                        int height = point.y;
                        // On a 1080 by 1920 screen the smaller side is 1080, and three quarters of
                        // it gives an 810 pixel QR image.
                        int smallerDimension = width < height ? width : height;
                        smallerDimension = smallerDimension * 3 / 4;


                        // Base64.DEFAULT wraps long output with line breaks and ends it with a
                        // newline, so those characters sit between the encoded JSON and the
                        // appended plus string.
                        String qrText = Base64.encodeToString(inputValue.getBytes(), Base64.DEFAULT) + getString(R.string.plus);
                        qrgEncoder = new QRGEncoder(qrText, null, QRGContents.Type.TEXT, smallerDimension);
                        try {
                            bitmap = qrgEncoder.encodeAsBitmap();
                            qrImage.setImageBitmap(bitmap);
                        } catch (WriterException e) {
                            // On an encoding failure only a log line is written, and the image
                            // view keeps whatever it showed before.
                            Log.v(TAG, e.toString());
                        }
                    } else {
                        tools.alertShow("خطا در ساخت QR کد. لطفا دوباره تلاش کنید");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onQRCodeRead(final String text, PointF[] points) {


        // The listener fires for every decoded frame, so a code held in view raises the count
        // quickly.
        scanCount++;

        if (scanCount == 2) {
            try {
                // The id is everything after the last "/", so ".../getprice/sell/42" gives "42".
                id = text.substring(text.lastIndexOf("/") + 1);

                // The type is read from a fixed window: it starts after the last "/" at or before
                // index 29 and ends before index 34. A text shorter than 34 characters throws
                // here; the catch below keeps whatever id was already set.
                type = text.substring(text.lastIndexOf("/", 29) + 1, 34);
                if (type.charAt(type.length() - 1) == '/') {
                    type = type.substring(0, type.length() - 1);
                }

                // When the text matches this URL form, both groups override the values found
                // above. The first (.*) is greedy, so ".../getprice/sell/7/9" gives type "sell/7"
                // and id "9".
                Pattern r = Pattern.compile("http:\\/\\/admin\\/smartvillage\\.example\\/getprice\\/(.*)\\/(.*)");
                Matcher m = r.matcher(text);

                if (m.find()) {
                    type = m.group(1);
                    id = m.group(2);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            // The literal comes first, so a null type skips this without throwing.
            if ("sell".equals(type)) {
                type = "seller";
            }

            getUserData(type, id);
        }
    }

    public void getUserData(final String type, String id) {

        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("type", type);
        params.put("api_token", tools.getSharePrf("api_token"));
        String url = getString(R.string.server2) + "qrcode";
        // A new AsyncHttpClient replaces the inherited client field before the post.
        client = new AsyncHttpClient();
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                tools.noInternet(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tools.hideInternet();
                    }
                });
                // The counter is reset at once, so the next read after the alert starts a new
                // attempt.
                scanCount = 0;
                tools.alertShow("خطایی در اسکن بارکد به وجود آمده. لطفا دوباره امتحان کنید");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {

                // The status is found by substring in the raw text, so it must appear exactly as
                // "status":"no" or "status":"ok"; a reply matching neither leaves scanCount at 2
                // or more until onResume.
                if (res.contains("\"status\":\"no\"")) {
                    // The counter stays set for 5000 ms, so the code still in front of the camera
                    // is not sent again at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scanCount = 0;
                        }
                    }, 5000);
                    tools.alertShow("این بارکد مربوط به دهکده هوشمند نمی باشد.");
                } else if (res.contains("\"status\":\"ok\"")) {
                    Intent intent = new Intent(activity, PaymentActivity.class);
                    intent.putExtra("userData", res);
                    intent.putExtra("tag", type);
                    startActivity(intent);
                    // setResult must run before finish so the caller receives RESULT_OK with the
                    // same intent.
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        qrCodeReaderView.startCamera();
        // Resetting here lets a return to this screen act on a fresh scan.
        scanCount = 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        qrCodeReaderView.stopCamera();
    }


    /**
     * Inserts a comma every three digits from the right of the integer part and keeps the
     * fraction: "1234567.89" gives "1,234,567.89". Null or "" gives "", and with more than one dot
     * only the first two parts are kept, so "1.2.3" gives "1.2".
     */
    public static String getDecimalFormattedString(String value) {

        String returnValue = "";
        if (value != null && !value.equalsIgnoreCase("")) {
            StringTokenizer lst = new StringTokenizer(value, ".");
            String str1 = value;
            String str2 = "";
            if (lst.countTokens() > 1) {
                str1 = lst.nextToken();
                str2 = lst.nextToken();
            }
            int len1 = str1.length() - 1;
            // keep a trailing decimal point as is
            if (str1.charAt(str1.length() - 1) == '.') {
                // For "1234." the tokenizer finds only one token, so str1 keeps the dot; skipping
                // it here and looping over "1234" gives "1,234.".
                len1--;
                returnValue = ".";
            }
            int j = 0;
            for (; len1 >= 0; len1--) {
                if (j == 3) {
                    returnValue = "," + returnValue;
                    j = 0;
                }
                returnValue = str1.charAt(len1) + returnValue;
                j++;
            }
            if (str2.length() > 0)
                returnValue = returnValue + "." + str2;
        }
        return returnValue;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_code:
                FragmentManager manager = getSupportFragmentManager();
                DialogEnterCodeFragment enterCodeFragment = new DialogEnterCodeFragment();
                final FragmentTransaction transaction = manager.beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // Adding to the back stack lets Back remove the code dialog and return to the
                // scanner.
                transaction.add(android.R.id.content, enterCodeFragment).addToBackStack(null).commit();

                break;
        }
    }
}
