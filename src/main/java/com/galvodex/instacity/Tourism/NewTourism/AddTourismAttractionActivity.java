package com.galvodex.instacity.Tourism.NewTourism;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galvodex.instacity.PicFormActivity;
import com.galvodex.instacity.R;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Sends a new tourist place (name, description, area, picture) to V2/add_place, from which
 * VisitSearchActivity's take_place lists it. The area is the user's city until another one is
 * picked in the city search.
 */
public class AddTourismAttractionActivity extends PicFormActivity {
    EditText etTitle, etText;
    TextView txtArea;
    String state, cityLat, cityLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tourism_attraction);
        etTitle = findViewById(R.id.etTitle);
        etText = findViewById(R.id.etText);
        txtArea = findViewById(R.id.txtArea);
        imgbMenu = findViewById(R.id.imgbBack);
        bindPicture(findViewById(R.id.imgPic));
        imgbMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tools.showSearchDialog("AddTourism", false);
            }
        });
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        setState(tools.getSharePrf("state"), tools.getSharePrf("cityName"), tools.getSharePrf("cityLat"), tools.getSharePrf("cityLng"));
        // As in AddStationActivity, "050026" means no city has been chosen yet.
        if (state.equals("050026")) {
            tools.showSearchDialog("AddTourism", false);
        }
    }

    /**
     * Called by the city search with the picked area; the place gets its code and centre.
     */
    public void setState(String state, String name, String lat, String lng) {
        tools.hideSearchDialog();
        this.state = state;
        cityLat = lat;
        cityLng = lng;
        txtArea.setText("منطقه: " + name + " (تغییر)");
    }

    private void send() {
        if (etTitle.getText().toString().trim().isEmpty()) {
            tools.alertShow("لطفا نام جاذبه را وارد کنید");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("name", etTitle.getText().toString());
        // SingleVisitActivity shows pyear as the place's description.
        params.put("pyear", etText.getText().toString());
        params.put("state", state);
        params.put("lat", cityLat);
        params.put("lng", cityLng);
        params.put("user_id", tools.getSharePrf("user_id"));
        params.put("mobile", tools.getSharePrf("mobile"));
        params.put("api_token", tools.getSharePrf("api_token"));
        putPic(params);
        tools.loadingDialog();
        client.post(getString(R.string.server2) + "V2/add_place", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                tools.hideLoading();
                tools.alertShow("خطا در اتصال به اینترنت. لطفا دوباره تلاش کنید");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                tools.hideLoading();
                if (responseString.contains("ok")) {
                    Toast.makeText(context, "جاذبه گردشگری با موفقیت ثبت شد", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    tools.alertShow("خطا در ثبت اطلاعات لطفا دوباره تلاش کنید");
                }
            }
        });
    }
}
