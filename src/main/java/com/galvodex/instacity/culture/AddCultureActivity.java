package com.galvodex.instacity.culture;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galvodex.instacity.PicFormActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.models.culture.CultureTypesModel;
import com.galvodex.instacity.models.culture.Type;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends a new custom (title, text, type, area, picture) to add_culture, from which CultureActivity
 * lists it. The types come from culture_types, as in CultureActivity's filter. The area is the
 * user's city until another one is picked in the city search.
 */
public class AddCultureActivity extends PicFormActivity {
    EditText etTitle, etText;
    TextView txtArea;
    Spinner spnType;
    List<String> typeIds = new ArrayList<>();
    String state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_culture);
        etTitle = findViewById(R.id.etTitle);
        etText = findViewById(R.id.etText);
        txtArea = findViewById(R.id.txtArea);
        spnType = findViewById(R.id.spnType);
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
                tools.showSearchDialog("AddCulture", false);
            }
        });
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        setState(tools.getSharePrf("state"), tools.getSharePrf("cityName"), "", "");
        getTypes();
        // As in AddStationActivity, "050026" means no city has been chosen yet.
        if (state.equals("050026")) {
            tools.showSearchDialog("AddCulture", false);
        }
    }

    /**
     * Called by the city search with the picked area.
     */
    public void setState(String state, String name, String lat, String lng) {
        tools.hideSearchDialog();
        this.state = state;
        txtArea.setText("منطقه: " + name + " (تغییر)");
    }

    private void getTypes() {
        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        client.post(getString(R.string.server2) + "culture_types", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                tools.alertShow("خطا در دریافت اطلاعات. لطفا دوباره تلاش کنید");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    CultureTypesModel model = new Gson().fromJson(responseString, CultureTypesModel.class);
                    List<String> names = new ArrayList<>();
                    for (Type type : model.getTypes()) {
                        names.add(type.getName());
                        typeIds.add(type.getId());
                    }
                    spnType.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, names));
                } catch (Exception e) {
                    tools.alertShow("خطا در دریافت اطلاعات. لطفا دوباره تلاش کنید");
                }
            }
        });
    }

    private void send() {
        if (etTitle.getText().toString().trim().isEmpty() || typeIds.isEmpty()) {
            tools.alertShow("لطفا عنوان و نوع را وارد کنید");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("title", etTitle.getText().toString());
        params.put("body", etText.getText().toString());
        params.put("type", typeIds.get(spnType.getSelectedItemPosition()));
        params.put("state", state);
        params.put("user_id", tools.getSharePrf("user_id"));
        params.put("mobile", tools.getSharePrf("mobile"));
        params.put("api_token", tools.getSharePrf("api_token"));
        putPic(params);
        tools.loadingDialog();
        client.post(getString(R.string.server2) + "add_culture", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                tools.hideLoading();
                tools.alertShow("خطا در اتصال به اینترنت. لطفا دوباره تلاش کنید");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                tools.hideLoading();
                if (responseString.contains("ok")) {
                    Toast.makeText(context, "با موفقیت ثبت شد", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    tools.alertShow("خطا در ثبت اطلاعات لطفا دوباره تلاش کنید");
                }
            }
        });
    }
}
