/*
 * Runs the SMS code check for the mobile number that the caller passes in the "mob" extra.
 * onCreate starts a 90-second countdown that locks the resend link, which leads back to
 * LoginActivity. The verify button checks the network and a 4-character code, then calls reqData.
 * reqData posts the code to the server's usersmsverify endpoint and branches on the reply's
 * status. An "ok" reply saves the user's state, id, token and mobile to shared preferences and
 * opens NewMainActivity. The countdown works through the shared timer and timercount fields, and
 * both request handlers use the shared dialog.
 */
package com.galvodex.instacity.Home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.FontUtils;
import com.galvodex.instacity.NewMainActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.utils.ResponseLogIn;
import com.galvodex.instacity.utils.User;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsVerificationActivity extends BaseActivity {
    /**
     * Set in onCreate from the server2 string resource plus "usersmsverify".
     */
    String REGISTER_URL = "";
    String mob = "", code = "", server = "";
    /**
     * Set to 1 when the countdown reaches zero.
     */
    int check;
    EditText edtRef, editCode;
    Button btnVerify;
    ProgressDialog dialog;
    TextView txtResult, timer_txt, resend;
    ProgressBar progressBar;
    Timer timer;
    /**
     * Seconds left on the resend countdown, changed only on the UI thread inside startCountdown.
     */
    long timercount;
    Boolean areaFlag = false, smsFlag = true, connected = false, gpsFlag = false, remain = true;
    String AREA_URL = "";
    private static final int REQUEST_ACCESS_LOCATION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ruydad);
        // reqData replaces this dialog with a new one on each request, so this instance is only
        // the first one.
        dialog = new ProgressDialog(activity);
        dialog.setMessage(FontUtils.typeface(irsans, "لطفا تامل نمایید..."));
        dialog.setCancelable(false);
        timer_txt = findViewById(R.id.timer);
        // Writes a fixed initial "state" preference, which an "ok" verification later overwrites
        // with the user's own state.
        tools.addToSharePrf("state", "050026");
        resend = findViewById(R.id.resend);
        // timer_txt and resend are assigned first because the first timer tick fires at once and
        // writes to both views.
        startCountdown();
        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend goes back to the login screen, where the number can be entered again, and
                // this activity finishes.
                Intent intent_li = new Intent(getApplicationContext(), LoginActivity.class);
                intent_li.setAction(Intent.ACTION_MAIN);
                intent_li.addCategory(Intent.CATEGORY_HOME);
                intent_li.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent_li.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Each setFlags call replaces the earlier flags, so NEW_TASK|CLEAR_TASK is what
                // applies; the existing task is cleared.
                intent_li.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent_li);
                overridePendingTransition(0,0);
                finish();
                startCountdown();
            }
        });
        REGISTER_URL = getString(R.string.server2) + "usersmsverify";
        AREA_URL = getString(R.string.server2) + "getareas";
        // If no "mob" extra was passed, mob is null and is sent to the server as the mobile field.
        mob = getIntent().getStringExtra("mob");
        server = getIntent().getStringExtra("server");
        edtRef = findViewById(R.id.edtRef);
        txtResult = findViewById(R.id.txtResult);
        editCode = findViewById(R.id.edtCode);
        btnVerify = findViewById(R.id.btnVerify);
        progressBar =  findViewById(R.id.progressReceiveCode);
        editCode.setEnabled(true);
        txtResult.setText("پیامک فعالسازی برای " + mob + " ارسال شد");
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                code = editCode.getText().toString();
                if (isConnected()) {
                    // Only the character count is checked: "123" puts an error on the field and
                    // sends nothing, while any 4 characters are sent.
                    if (code.length() == 4) {
                        reqData();
                    } else {
                        editCode.setError("کد باید 4 رقم باشد");
                        editCode.requestFocus();
                    }
                } else {
                    txtResult.setText("اینترنت متصل نیست!");
                }
            }
        });
    }

    /**
     * Posts the mobile, optional referral and typed code, with empty state and coordinates, and
     * acts on the reply asynchronously through TextHttpResponseHandler.
     */
    public void reqData() {
        dialog = new ProgressDialog(context);
        dialog.show();
        dialog.setMessage("لطفا صبر کنید ...");
        dialog.setCancelable(true);
        client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("api_token","YOUR_API_TOKEN");
        requestParams.put("mobile",mob);
        requestParams.put("state","");
        // An empty referral field is passed as null rather than as an empty string.
        requestParams.put("ref",edtRef.getText().toString().length()< 1?null:edtRef.getText().toString());
        requestParams.put("code",editCode.getText().toString());
        requestParams.put("lat","");
        requestParams.put("lng","");
        client.post(REGISTER_URL,requestParams,new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The dialog is closed first so that the alert below is not hidden behind it.
                dialog.dismiss();
                logCrash(activity.getClass().getSimpleName() + "Method: reqData()-> onFailure Server statusCode: " + statusCode + " responseString:" + responseString +" throwable" +throwable);
                tools.alertShow("خطایی رخ داده دوباره تایید را بزنید");
                editCode.setEnabled(true);
                btnVerify.setEnabled(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                dialog.dismiss();
                Gson gson = new Gson();
                btnVerify.setEnabled(true);
                try {
                    // Malformed JSON, or a reply with no status, throws here; the outer catch only
                    // logs it and the user sees no alert.
                    ResponseLogIn responseLogIn = gson.fromJson(responseString, ResponseLogIn.class);
                    if (responseLogIn.getStatus().equals("ok")) {
                        // Only the first user in the reply is used; an empty list throws into the
                        // outer catch.
                        User user = responseLogIn.getUser().get(0);
                        tools.addToSharePrf("state", user.getState());
                        tools.addToSharePrf("user_id", String.valueOf(user.getId()));
                        tools.addToSharePrf("api_token", user.getApiToken());
                        tools.addToSharePrf("mobile", user.getMobile());
                        Intent intent = new Intent(getApplicationContext(), NewMainActivity.class);
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("mob",mob);
                        // This activity is not finished explicitly; the CLEAR_TASK flag removes it
                        // along with the rest of the task.
                        startActivity(intent);
                    }
                    else if (responseLogIn.getStatus().equals("deny")){
                        tools.alertShow("کد اشتباه است");
                        editCode.setEnabled(true);
                        btnVerify.setEnabled(true);
                        logCrash(activity.getClass().getSimpleName() + "Method: reqData()->deny  onSuccess Server statusCode: " + statusCode + " responseString:" + responseString);
                    }
                    else if (responseLogIn.getStatus().equals("notOk")){
                        try {
                            // The message is read from the raw JSON, not from ResponseLogIn; a
                            // missing "message" key ends in the inner catch, which only logs.
                            JSONObject jsonObject = new JSONObject(responseString);
                            logCrash(activity.getClass().getSimpleName() + "Method: reqData()->notOk  onSuccess Server statusCode: " + statusCode + " responseString:" + responseString);
                            tools.alertShow(jsonObject.get("message").toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            logCrash(activity.getClass().getSimpleName() + "Method: reqData()->notOk->catch  onSuccess Server statusCode: " + statusCode + " responseString:" + responseString);
                        }
                    } else {
                        // Any status other than ok, deny or notOk gets a generic retry alert.
                        tools.alertShow("تایید شماره همراه با مشکل مواجه شده. لطفا دوباره امتحان کنید");
                        logCrash(activity.getClass().getSimpleName() + "Method: reqData()->Nothing  onSuccess Server statusCode: " + statusCode + " responseString:" + responseString);
                    }
                } catch (Exception e) {
                    logCrash(activity.getClass().getSimpleName() + "Method: reqData() Catch-> onSuccess Server statusCode: " + statusCode + " responseString:" + responseString);
                }
            }
        });
    }

    /**
     * Reports true if either the mobile or the Wi-Fi network is CONNECTED, and stores the result
     * in connected. Because && binds tighter than ||, each null check is paired with its own state
     * test.
     */
    public Boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
                || cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
            connected = true;
        } else {
            connected = false;
        }
        return connected;
    }
    void startCountdown() {
        // Ticks start at once and repeat every 1000 ms, so the first tick shows 89 as "01 : 29",
        // and the 90th tick reaches 0.
        timercount = 90;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer runs its tasks on a background thread, so the view updates are posted to
                // the UI thread.
                SmsVerificationActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timercount--;
                        timer_txt.setText(formatCountdown(timercount));
                        resend.setEnabled(false);
                        resend.setTextColor(Color.GRAY);
                        if (timercount == 0){
                            // Cancelling at zero stops further decrements, so the count never goes
                            // negative.
                            timer.cancel();
                            timer_txt.setText("00:00");
                            resend.setTextColor(getResources().getColor(R.color.colorPrimary));
                            resend.setEnabled(true);
                            check = 1;
                        }
                    }
                });
            }
        }, 0, 1000);
    }
    /**
     * Splits seconds into minutes and seconds: 75 gives 75/60 = 1 and 75%60 = 15, which formats as
     * "01 : 15".
     */
    public String formatCountdown(long time) {
        String timer = "";
        long minute = time / 60;
        long second = time % 60;
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
        String sminute = String.format(Locale.ENGLISH, "%02d",minute);
        String ssecond = String.format(Locale.ENGLISH, "%02d",second);
        timer = sminute + " : " + ssecond;
        return timer;
    }
}
