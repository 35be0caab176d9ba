/*
 * Base for screens that list a city's lines beside a map. onCreate sets the shared layout and asks
 * for the map; onMapReady then centres it on the saved city, hooks location changes to followUser
 * while isScroll() is true, turns on the my-location layer or asks for the permission, and only
 * then calls getLines. Subclasses implement getLines by calling the four-argument getLines with
 * their URL and array type, and linesAdapter builds the list's adapter from the parsed array.
 */
package com.galvodex.instacity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * The city's lines (MainBusActivity, MainTaxiActivity) in a list under a map that starts on the
 * user's city and, while the screen's isScroll is true, follows the user.
 */
public abstract class LinesMapActivity<T> extends BaseActivity implements OnMapReadyCallback {
    /**
     * Null until onMapReady; subclasses read it in linesAdapter, which runs only after getLines,
     * itself started from onMapReady.
     */
    protected GoogleMap map;
    protected RecyclerView recList;
    protected TextView txtNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lines_map);

        toolbarText = findViewById(R.id.tooTitle);
        imgbMenu = (ImageButton) findViewById(R.id.imgbBack);
        recList = findViewById(R.id.recList);
        txtNo = findViewById(R.id.txtNo);
        // The vertical LinearLayoutManager is set once here; each reply only swaps the adapter.
        recList.setLayoutManager(new LinearLayoutManager(context));
        imgbMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        try {
            // Zoom 12 frames the city, wider than the zoom 15 that followUser uses.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(tools.getSharePrf("cityLat")),
                    Double.parseDouble(tools.getSharePrf("cityLng"))), 12));
        } catch (NumberFormatException e) {
            // no city chosen yet: the map keeps its first camera
        }
        map.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location loc) {
                // Checked on every fix, so a subclass can stop and resume following just by
                // changing what isScroll returns.
                if (isScroll())
                    followUser(loc);
            }
        });
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        } else {
            // Request code 100; the result method below ignores the code and enables the layer
            // when the first permission was granted.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
        }
        // Called last so map is already set when linesAdapter hands it to an adapter.
        getLines();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is cancelled, or a denial leaves the layer off.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            map.setMyLocationEnabled(true);
    }

    /** The screen's static isScroll, which its lines adapter clears and sets. */
    protected abstract boolean isScroll();

    protected void followUser(Location loc) {
        // Moves without animation to the fix at zoom 15; subclasses extend this, as
        // MainBusActivity does to show its centre circle.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(loc.getLatitude(), loc.getLongitude()), 15));
    }

    /** Asks for the lines with getLines(url, type, ...) below. */
    protected abstract void getLines();

    /** The adapter of the lines the server sent. */
    protected abstract RecyclerView.Adapter<?> linesAdapter(T[] lines);

    /** Asks url for the lines of the user's area; noLines shows when there are none, error when the reply does not read. */
    protected void getLines(String url, final Class<T[]> type, final String noLines, final String error) {
        tools.loadingDialog();
        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        // The area is the saved one from preferences, so the lines follow the user's stored city.
        params.put("state", tools.getSharePrf("state"));
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                tools.hideLoading();
                tools.alertShow("خطا در اتصال به سرور");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                tools.hideLoading();
                try {
                    // Any exception in this block, from parsing or from building the adapter,
                    // shows error instead of the list.
                    T[] lines = new Gson().fromJson(responseString, type);
                    txtNo.setText(noLines);
                    // noLines is set each time but shows only for a zero-length array; the adapter
                    // is still replaced, so an empty reply clears the old rows.
                    txtNo.setVisibility(lines.length == 0 ? View.VISIBLE : View.GONE);
                    recList.setAdapter(linesAdapter(lines));
                } catch (Exception e) {
                    tools.alertShow(error);
                }
            }
        });
    }
}
