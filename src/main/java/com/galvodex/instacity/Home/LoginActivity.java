/*
 * Starts the sign-in: if a stored api_token of at least two characters exists it hands over to
 * NewMainActivity and closes, otherwise it shows the mobile form. A valid number is posted to the
 * sms endpoint behind a loading dialog, and only a JSON reply whose status is ok opens
 * SmsVerificationActivity with the number as extra mob.
 */
package com.galvodex.instacity.Home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.NewMainActivity;
import com.galvodex.instacity.R;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Asks for the mobile number and has the server send the 4-digit code to it, then opens
 * SmsVerificationActivity. With a token already stored it goes straight to the main screen.
 */
public class LoginActivity extends BaseActivity {
    EditText edtMobile;
    Button btnSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView so a signed-in user never sees the form; return stops the
        // rest of onCreate after finish.
        if (tools.getSharePrf("api_token").length() >= 2) {
            startActivity(new Intent(activity, NewMainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        edtMobile = findViewById(R.id.edtMobile);
        btnSend = findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Digits are passed through tools.convertNumberToEnglish before the check, so the
                // pattern tests its result.
                String mobile = tools.convertNumberToEnglish(edtMobile.getText().toString().trim());
                // Exactly eleven digits starting with 0, that is a 0 followed by ten digits; a
                // plus sign, inner spaces or a ten-digit number fail.
                if (!mobile.matches("0[0-9]{10}")) {
                    tools.alertShow("شماره موبایل به درستی وارد نشده است");
                } else {
                    sendSms(mobile);
                }
            }
        });
    }

    /**
     * Posts the number to sms; the server makes the code and sends it. Only "status":"ok" moves on.
     */
    public void sendSms(final String mobile) {
        tools.loadingDialog();
        RequestParams params = new RequestParams();
        params.put("api_token", "YOUR_API_TOKEN");
        params.put("mobile", mobile);
        client.post(getString(R.string.server2) + "sms", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                tools.hideLoading();
                tools.alertShow("خطایی رخ داده دوباره تلاش کنید");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                tools.hideLoading();
                try {
                    // A reply that is not JSON or lacks status throws, is caught and falls through
                    // to the same alert as a status other than ok.
                    if (new JSONObject(responseString).getString("status").equals("ok")) {
                        Intent intent = new Intent(activity, SmsVerificationActivity.class);
                        intent.putExtra("mob", mobile);
                        // This screen stays open beneath the verification screen, so back returns
                        // to the form.
                        startActivity(intent);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tools.alertShow("ارسال پیامک با مشکل مواجه شد. لطفا دوباره امتحان کنید");
            }
        });
    }
}
