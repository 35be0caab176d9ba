package com.galvodex.instacity.Taxi;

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
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.galvodex.instacity.Adapters.mTaxiLinesAdapter;
import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.models.BusModels.LineItemsModel;
import com.galvodex.instacity.models.taxi.Line;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The city's taxi lines under a map. While isScroll is true the camera follows the user; tapping a
 * line draws its stations and frames them, and the row's close button (mTaxiLinesAdapter) clears them.
 */
public class MainTaxiActivity extends BaseActivity implements OnMapReadyCallback, mTaxiLinesAdapter.MyClick {
    /** False while a line's stations are shown, so location updates do not move the camera away. */
    public static boolean isScroll = true;
    GoogleMap map;
    RecyclerView recList;
    TextView txtNo;
    List<Line> lines = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lines_map);
        isScroll = true;

        toolbarText = findViewById(R.id.tooTitle);
        imgbMenu = (ImageButton) findViewById(R.id.imgbBack);
        recList = findViewById(R.id.recList);
        txtNo = findViewById(R.id.txtNo);
        toolbarText.setText("خطوط تاکسی");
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
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(tools.getSharePrf("cityLat")),
                    Double.parseDouble(tools.getSharePrf("cityLng"))), 12));
        } catch (NumberFormatException e) {
            // no city chosen yet: the map keeps its first camera
        }
        map.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location loc) {
                if (isScroll)
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(loc.getLatitude(), loc.getLongitude()), 15));
            }
        });
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
        }
        getLines();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            map.setMyLocationEnabled(true);
    }

    private void getLines() {
        tools.loadingDialog();
        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("state", tools.getSharePrf("state"));
        client.post(getString(R.string.server2) + "taxi_lines", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                tools.hideLoading();
                tools.alertShow("خطا در اتصال به سرور");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                tools.hideLoading();
                try {
                    lines = new ArrayList<>(Arrays.asList(new Gson().fromJson(responseString, Line[].class)));
                    txtNo.setText("خط تاکسی برای این شهر ثبت نشده است");
                    txtNo.setVisibility(lines.isEmpty() ? View.VISIBLE : View.GONE);
                    recList.setAdapter(new mTaxiLinesAdapter(MainTaxiActivity.this, lines, context, map));
                } catch (Exception e) {
                    tools.alertShow("خطا در دریافت خطوط تاکسی");
                }
            }
        });
    }

    /** A tapped line: its stations replace whatever the map showed, and the camera frames them. */
    @Override
    public void onClick(int position, View view) {
        isScroll = false;
        tools.loadingDialog();
        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("line", lines.get(position).getName());
        client.post(getString(R.string.server2) + "taxi_stations", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                tools.hideLoading();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                tools.hideLoading();
                try {
                    LineItemsModel[] items = new Gson().fromJson(responseString, LineItemsModel[].class);
                    map.clear();
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (LineItemsModel item : items) {
                        LatLng latLng = new LatLng(item.getLat(), item.getLng());
                        map.addMarker(new MarkerOptions().position(latLng).title(item.getTitle()));
                        builder.include(latLng);
                    }
                    if (items.length > 0)
                        map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 170));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
