package com.galvodex.instacity.Shop.New;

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
 * Shows the QR code of the product link given in the "url" extra.
 */
public class ProductQrCodeActivity extends BaseActivity {
    ImageView qrImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_shop);
        toolbarText = findViewById(R.id.tooTitle);
        toolbarText.setText("بارکد کالا");
        qrImage = findViewById(R.id.QR_Image);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        QRGEncoder qrgEncoder = new QRGEncoder(getIntent().getStringExtra("url"), null, QRGContents.Type.TEXT,
                Math.min(metrics.widthPixels, metrics.heightPixels) * 3 / 4);
        try {
            qrImage.setImageBitmap(qrgEncoder.encodeAsBitmap());
        } catch (WriterException e) {
            Log.v(TAG, e.toString());
        }
    }
}
