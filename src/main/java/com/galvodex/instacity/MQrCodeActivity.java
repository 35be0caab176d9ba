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

    String inputValue;
    QRGEncoder qrgEncoder;
    Bitmap bitmap;

    ImageView qrImage;
    TextView txtScore;
    private String score;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        this.setContentView(R.layout.activity_qr_code);
        this.qrImage = (ImageView) this.findViewById(R.id.QR_Image);
        this.txtScore = (TextView) this.findViewById(R.id.txtScore);
        this.toolbarText = (TextView) this.findViewById(R.id.tooTitle);
        this.imgbMenu = (ImageButton) this.findViewById(R.id.imgbBack);
        this.toolbarText.setText((CharSequence) "\u0628\u0627\u0631\u06a9\u062f \u0647\u062f\u06cc\u0647");
        this.imgbMenu.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MQrCodeActivity.this.finish();
            }
        });

        score = this.getIntent().getStringExtra("score");
        this.getToken();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    private void getToken() {
        this.tools.loadingDialog();
        String url = this.getString(R.string.server2) + "gift_qrt";
        RequestParams parms = new RequestParams();
        parms.put("id", this.tools.getSharePrf("user_id"));
        parms.put("api_token", this.tools.getSharePrf("api_token"));
        this.client.post(url, parms, new TextHttpResponseHandler() {
            public void onFailure(int st, Header[] head, String res, Throwable th) {
                MQrCodeActivity.this.tools.hideLoading();
            }

            public void onSuccess(int i, Header[] headers, String res) {
                MQrCodeActivity.this.tools.hideLoading();
                try {
                    JSONObject jobj = new JSONObject(res);
                    String status = String.valueOf(jobj.get("status"));
                    String gift_token = String.valueOf(jobj.opt("gift_token"));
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
                            Log.v(TAG, e.toString());
                        }
                    } else {
                        MQrCodeActivity.this.tools.alertShow("خطا در ساخت QR کد. لطفا دوباره تلاش کنید");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        });
    }
}
