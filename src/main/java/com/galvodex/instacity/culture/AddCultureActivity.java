/*
 * Lets the user file a custom and send it to the server. onCreate binds the form, starts from the
 * stored state and city, fetches the type list, then asks for an area. getTypes posts the
 * api_token to culture_types and fills two parallel lists: the names go into the spinner and the
 * ids go into typeIds. send checks that a title was entered and that the types have arrived, then
 * posts the title, body and chosen type id through the inherited send.
 */
package com.galvodex.instacity.culture;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.galvodex.instacity.AreaFormActivity;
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
public class AddCultureActivity extends AreaFormActivity {
    Spinner spnType;
    /**
     * Type ids in the same order as the spinner's names, so a spinner position indexes straight
     * into this list; stays empty until culture_types answers.
     */
    List<String> typeIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_culture);
        spnType = findViewById(R.id.spnType);
        bindForm("AddCulture");
        // Starts from the stored state and city name; lat and lng are passed empty, and this
        // screen's send adds no coordinates itself.
        setState(tools.getSharePrf("state"), tools.getSharePrf("cityName"), "", "");
        getTypes();
        askArea("AddCulture");
    }

    private void getTypes() {
        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        // The adapter is set only inside the success callback, so until then the spinner is empty
        // and send refuses to post.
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
                    // Each type appends its name and id together, keeping the two lists aligned; a
                    // null types list throws here and lands in the catch below.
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

    @Override
    protected void send() {
        // typeIds.isEmpty() covers both a failed load and a reply with no types, either of which
        // would make the get below throw.
        if (etTitle.getText().toString().trim().isEmpty() || typeIds.isEmpty()) {
            tools.alertShow("لطفا عنوان و نوع را وارد کنید");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("title", etTitle.getText().toString());
        params.put("body", etText.getText().toString());
        // For example, spinner position 2 maps to typeIds.get(2), the id read alongside the third
        // name.
        params.put("type", typeIds.get(spnType.getSelectedItemPosition()));
        send("add_culture", params, "با موفقیت ثبت شد");
    }
}
