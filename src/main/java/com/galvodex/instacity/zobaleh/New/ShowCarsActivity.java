/*
 * Shows one car on a map. Once the map fragment hands over its GoogleMap, it posts the api_token
 * and the id extra to car_location and puts a marker at the returned position. imgbMenu, tools and
 * client are inherited from BaseActivity. The request goes out only after the map is ready, so the
 * reply always has a map to draw on.
 */
package com.galvodex.instacity.zobaleh.New;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.models.BusModels.LineItemsModel;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * The waste collector's car on the map. Extra "id" is the driver of the request (MyZobalehAdapter).
 */
public class ShowCarsActivity extends BaseActivity implements OnMapReadyCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_cars);
        // The layout's back button is kept in the inherited imgbMenu and just closes the screen.
        imgbMenu = (ImageButton) findViewById(R.id.imgbBack);
        imgbMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(final GoogleMap map) {
        // Both reply paths hide this dialog, on success and on failure.
        tools.loadingDialog();
        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("id", getIntent().getStringExtra("id"));
        client.post(getString(R.string.server2) + "car_location", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On a connection failure the map stays empty and an error alert is shown.
                tools.hideLoading();
                tools.alertShow("خطا در اتصال به سرور");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                tools.hideLoading();
                try {
                    // The reply is read as a single object with a lat, a lng and a title. A reply
                    // that isn't that JSON, or whose position can't be read, throws and falls
                    // through to the alert below.
                    LineItemsModel car = new Gson().fromJson(responseString, LineItemsModel.class);
                    LatLng latLng = new LatLng(car.getLat(), car.getLng());
                    map.addMarker(new MarkerOptions().position(latLng).title(car.getTitle()));
                    // Centres the camera on the marker at zoom 15.
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                } catch (Exception e) {
                    tools.alertShow("موقعیت خودرو در حال حاضر در دسترس نیست");
                }
            }
        });
    }
}
