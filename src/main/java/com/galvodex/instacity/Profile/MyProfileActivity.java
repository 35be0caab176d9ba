/*
 * Shows the stored profile in the form, lets the user change the area through the shared search
 * dialog, checks the name and code on save, and posts them with the mobile and api_token. The new
 * area lives only in the state and stateName fields until the server answers ok; only then are the
 * prefs overwritten, so a failed or abandoned save leaves the stored profile untouched.
 */
package com.galvodex.instacity.Profile;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.FormReply;
import com.galvodex.instacity.R;
import com.loopj.android.http.RequestParams;

/**
 * Edits the user's name, national code and home area. Saved on the backend ("edit_profile") and,
 * once it answers ok, in the prefs uName, nCode, state and cityName that the other screens read.
 */
public class MyProfileActivity extends BaseActivity {
    private EditText etName, etCode;
    private TextView txtState;
    /**
     * The area code sent to the server and its display name; both start from the prefs and change
     * only through selectState.
     */
    private String state, stateName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        toolbarText = findViewById(R.id.tooTitle);
        imgbMenu = findViewById(R.id.imgbBack);
        etName = findViewById(R.id.etName);
        etCode = findViewById(R.id.etCode);
        txtState = findViewById(R.id.txtState);
        Button btnSave = findViewById(R.id.btnSave);
        toolbarText.setText("ویرایش پروفایل");

        etName.setText(tools.getSharePrf("uName"));
        etCode.setText(tools.getSharePrf("nCode"));
        state = tools.getSharePrf("state");
        stateName = tools.getSharePrf("cityName");
        txtState.setText("منطقه: " + stateName);

        imgbMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        txtState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tools.showSearchDialog("MyProfileActivity", true);
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    /**
     * The area search dialog's pick (LvSearchAreaAdapter, tag "MyProfileActivity").
     */
    public void selectState(String sendState, String name) {
        tools.hideSearchDialog();
        // Only the fields change here; the prefs wait for a successful save.
        state = sendState;
        stateName = name;
        txtState.setText("منطقه: " + name);
    }

    private void save() {
        // Both are final so that onOk stores exactly the values that were sent.
        final String name = etName.getText().toString().trim();
        final String code = etCode.getText().toString().trim();
        // A name of only spaces is caught too, since the text was trimmed.
        if (name.equals("")) {
            tools.alertShow("نام و نام خانوادگی را وارد کنید");
            return;
        }
        // A code that checkMelliCode rejects stops the save before the loading dialog opens or any
        // request goes out.
        if (!tools.checkMelliCode(code)) {
            tools.alertShow("کد ملی صحیح نیست");
            return;
        }
        tools.loadingDialog();
        RequestParams params = new RequestParams();
        params.put("name", name);
        params.put("ncode", code);
        params.put("state", state);
        // The mobile and api_token from the prefs identify the user to the server.
        params.put("mobile", tools.getSharePrf("mobile"));
        params.put("api_token", tools.getSharePrf("api_token"));
        client.post(getString(R.string.server2) + "edit_profile", params, new FormReply(this, "اطلاعات شما ذخیره شد",
                "خطا در ثبت اطلاعات. لطفا دوباره تلاش کنید", "خطا در ثبت اطلاعات. لطفا دوباره تلاش کنید") {
            @Override
            protected void onOk() {
                // Written only after the server accepts, so the screens reading these prefs see
                // the new profile from then on.
                tools.addToSharePrf("uName", name);
                tools.addToSharePrf("nCode", code);
                tools.addToSharePrf("state", state);
                tools.addToSharePrf("cityName", stateName);
            }
        });
    }
}
