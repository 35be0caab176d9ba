package com.galvodex.instacity.Shop.New;

import com.galvodex.instacity.QrGnarate.QrCodeActivity;

/**
 * Shows the QR code of the product link given in the "url" extra.
 */
public class ProductQrCodeActivity extends QrCodeActivity {

    @Override
    protected String title() {
        return "بارکد کالا";
    }

    @Override
    protected String code() {
        return getIntent().getStringExtra("url");
    }
}
