package com.galvodex.instacity.Tourism.NewTourism;

import android.os.Bundle;

import com.galvodex.instacity.AreaFormActivity;
import com.galvodex.instacity.R;
import com.loopj.android.http.RequestParams;

/**
 * Sends a new tourist place (name, description, area, picture) to V2/add_place, from which
 * VisitSearchActivity's take_place lists it. The area is the user's city until another one is
 * picked in the city search.
 */
public class AddTourismAttractionActivity extends AreaFormActivity {
    String cityLat, cityLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tourism_attraction);
        bindForm("AddTourism");
        setState(tools.getSharePrf("state"), tools.getSharePrf("cityName"), tools.getSharePrf("cityLat"), tools.getSharePrf("cityLng"));
        askArea("AddTourism");
    }

    /**
     * Called by the city search with the picked area; the place gets its code and centre.
     */
    @Override
    public void setState(String state, String name, String lat, String lng) {
        super.setState(state, name, lat, lng);
        cityLat = lat;
        cityLng = lng;
    }

    @Override
    protected void send() {
        if (etTitle.getText().toString().trim().isEmpty()) {
            tools.alertShow("لطفا نام جاذبه را وارد کنید");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("name", etTitle.getText().toString());
        // SingleVisitActivity shows pyear as the place's description.
        params.put("pyear", etText.getText().toString());
        params.put("lat", cityLat);
        params.put("lng", cityLng);
        send("V2/add_place", params, "جاذبه گردشگری با موفقیت ثبت شد");
    }
}
