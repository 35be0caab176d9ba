package com.galvodex.instacity.QrGnarate;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import androidmads.library.qrgenearator.QRGContents;
import androidmads.library.qrgenearator.QRGEncoder;

import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.R;
import com.google.zxing.WriterException;

/**
 * Shows the user's seller code as a QR code. ScannerActivity reads it as type "sell" (sent as
 * "seller") and id = user_id. ProductQrCodeActivity shows another code on the same screen.
 */
public class QrCodeActivity extends BaseActivity {
    ImageView qrImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_shop);
        toolbarText = findViewById(R.id.tooTitle);
        toolbarText.setText(title());
        qrImage = findViewById(R.id.QR_Image);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        QRGEncoder qrgEncoder = new QRGEncoder(code(), null, QRGContents.Type.TEXT,
                Math.min(metrics.widthPixels, metrics.heightPixels) * 3 / 4);
        try {
            qrImage.setImageBitmap(qrgEncoder.encodeAsBitmap());
        } catch (WriterException e) {
            Log.v(TAG, e.toString());
        }
    }

    protected String title() {
        return "بارکد فروشنده";
    }

    /** What the QR code holds. */
    protected String code() {
        return "http://admin/smartvillage.example/getprice/sell/" + tools.getSharePrf("user_id");
    }
}
