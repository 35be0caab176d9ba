/*
 * Fills an add or edit product form and sends it. onCreate picks the mode from the idP extra and,
 * in edit mode, prefills the fields and shows the current picture; both price fields are regrouped
 * as they are typed. save checks the name and price, strips the commas, adds the picture from
 * PicFormActivity if one was cropped, and posts to setgood or editgood; on ok the shop's product
 * grid is asked to reload.
 */
package com.galvodex.instacity.Shop.New;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.galvodex.instacity.FormReply;
import com.galvodex.instacity.PicFormActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Wallet.WalletActiviry;
import com.loopj.android.http.RequestParams;

/**
 * Adds a product to my shop (from ManageShopFragment: extras id = shop id, Cstate) or edits one
 * (from ProductPreviewActivity: extras idP = product id, owner = its shop, state and the product's
 * fields). It posts setgood or editgood with the picture, if one was chosen.
 */
public class AddProductActivity extends PicFormActivity {
    EditText etName, etBuyPrice, etOldPrice, etGaranti, etMemo;
    CheckBox chbIsExist;
    /**
     * idP is null in add mode; owner and state come from different extras per mode but are sent
     * the same way.
     */
    String idP, owner, state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product);
        Intent intent = getIntent();
        idP = intent.getStringExtra("idP");
        // Example: from ManageShopFragment idP is null, so owner comes from "id" and state from
        // "Cstate"; from ProductPreviewActivity they come from "owner" and "state".
        owner = idP == null ? intent.getStringExtra("id") : intent.getStringExtra("owner");
        state = idP == null ? intent.getStringExtra("Cstate") : intent.getStringExtra("state");

        toolbarText = findViewById(R.id.tooTitle);
        imgbMenu = findViewById(R.id.imgbBack);
        etName = findViewById(R.id.etName);
        etBuyPrice = findViewById(R.id.etBuyPrice);
        etOldPrice = findViewById(R.id.etOldPrice);
        etGaranti = findViewById(R.id.etGaranti);
        etMemo = findViewById(R.id.etMemo);
        chbIsExist = findViewById(R.id.chbIsExist);
        bindPicture(findViewById(R.id.imgPic));
        formatPrice(etBuyPrice);
        formatPrice(etOldPrice);
        imgbMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        if (idP != null) {
            toolbarText.setText("ویرایش کالا");
            etName.setText(intent.getStringExtra("name"));
            etBuyPrice.setText(intent.getStringExtra("buyprice"));
            etOldPrice.setText(intent.getStringExtra("oldprice"));
            etGaranti.setText(intent.getStringExtra("garanti"));
            etMemo.setText(intent.getStringExtra("memo"));
            // Only the exact string "1" checks the box; null or any other value leaves it
            // unchecked.
            chbIsExist.setChecked("1".equals(intent.getStringExtra("isexist")));
            // The pic extra is the picture's full URL.
            Glide.with(context).load(intent.getStringExtra("pic")).into(imgPic);
        }
    }

    /**
     * Groups the digits with commas while they are typed; save strips the commas again.
     */
    private void formatPrice(final EditText et) {
        et.setFilters(new InputFilter[]{new MoneyValueFilter(2)});
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText would fire this watcher again, so it is detached around the change to
                // keep it from looping.
                et.removeTextChangedListener(this);
                // Old commas are removed first so the digits are regrouped from scratch: typing a
                // digit after "12,345" gives "123456", shown as "123,456".
                et.setText(getDecimalFormattedString(s.toString().replace(",", "")));
                // Replacing the text moves the cursor, so it is put back at the end.
                et.setSelection(et.getText().length());
                et.addTextChangedListener(this);
            }
        });
    }

    private void save() {
        // Commas are only for display, so the number is sent bare: "1,250,000" goes out as
        // "1250000".
        String buyPrice = etBuyPrice.getText().toString().replace(",", "");
        // The name is trimmed only for this check; it is sent untrimmed below.
        if (etName.getText().toString().trim().isEmpty() || buyPrice.isEmpty()) {
            tools.alertShow("لطفا نام و قیمت کالا را وارد کنید");
            return;
        }
        RequestParams params = new RequestParams();
        // Only an edit sends the product id.
        if (idP != null) {
            params.put("id", idP);
        }
        params.put("owner", owner);
        params.put("state", state);
        params.put("name", etName.getText().toString());
        params.put("buy_price", buyPrice);
        // The same bare value goes out as both buy_price and price.
        params.put("price", buyPrice);
        // The old price is optional and may go out as an empty string.
        params.put("old_price", etOldPrice.getText().toString().replace(",", ""));
        params.put("is_exist", chbIsExist.isChecked() ? "1" : "0");
        params.put("garanti", etGaranti.getText().toString());
        params.put("memo", etMemo.getText().toString());
        params.put("api_token", tools.getSharePrf("api_token"));
        // In edit mode with no new crop, no pic field is sent.
        putPic(params);
        tools.loadingDialog();
        // The endpoint follows the mode: setgood when adding, editgood when editing.
        client.post(getString(R.string.server2) + (idP == null ? "setgood" : "editgood"), params, new FormReply(this,
                "کالا با موفقیت ثبت شد", "خطا در ثبت کالا لطفا دوباره تلاش کنید", "خطا در اتصال به اینترنت. لطفا دوباره تلاش کنید") {
            @Override
            protected void onOk() {
                // As after a delete in ShopProductAdapter, the shop's grid reloads.
                if (ManageShopFragment.newInstance().isAdded()) {
                    ManageShopFragment.newInstance().getShopProduct();
                }
            }
        });
    }

    /**
     * Puts a comma every three digits, as MoneyValueFilter expects: "1234567" gives "1,234,567".
     */
    public static String getDecimalFormattedString(String value) {
        return WalletActiviry.getDecimalFormattedString(value);
    }
}
