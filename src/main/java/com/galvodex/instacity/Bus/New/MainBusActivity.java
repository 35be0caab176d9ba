package com.galvodex.instacity.Bus.New;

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
import com.galvodex.instacity.Adapters.BusLinesAdapter;
import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.models.BusModels.BusLinesModel;
import com.galvodex.instacity.models.BusModels.LineItemsModel;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The city's bus lines under a map. While isScroll is true the camera follows the user, marked by a
 * circle at the map's centre. Tapping a line (BusLinesAdapter) draws its stations and asks for the
 * buses now on it; tapping a station tells the nearest of those buses.
 */
public class MainBusActivity extends BaseActivity implements OnMapReadyCallback {
    /** False while a line's stations are shown, so location updates do not move the camera away. */
    public static boolean isScroll = true;
    GoogleMap map;
    RecyclerView recList;
    TextView txtMessage, txtDetails, txtNo;
    View circle;
    List<LineItemsModel> busses = new ArrayList<>();
    String lineCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lines_map);
        isScroll = true;

        toolbarText = findViewById(R.id.tooTitle);
        imgbMenu = (ImageButton) findViewById(R.id.imgbBack);
        recList = findViewById(R.id.recList);
        txtMessage = findViewById(R.id.txtMessage);
        txtDetails = findViewById(R.id.txtDetails);
        txtNo = findViewById(R.id.txtNo);
        circle = findViewById(R.id.circle);
        toolbarText.setText("خطوط اتوبوس");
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
                if (isScroll) {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(loc.getLatitude(), loc.getLongitude()), 15));
                    circle.setVisibility(View.VISIBLE);
                }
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
        client.post(getString(R.string.server3) + "lines", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                tools.hideLoading();
                tools.alertShow("خطا در اتصال به سرور");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                tools.hideLoading();
                try {
                    BusLinesModel[] lines = new Gson().fromJson(responseString, BusLinesModel[].class);
                    txtNo.setText("خط اتوبوسی برای این شهر ثبت نشده است");
                    txtNo.setVisibility(lines.length == 0 ? View.VISIBLE : View.GONE);
                    recList.setAdapter(new BusLinesAdapter(new ArrayList<>(Arrays.asList(lines)), context, map, client));
                } catch (Exception e) {
                    tools.alertShow("خطا در دریافت خطوط اتوبوس");
                }
            }
        });
    }

    /** Asks for the buses now running on the line; the message above the map tells how many. */
    public void showBusses(final String lineCode) {
        this.lineCode = lineCode;
        busses.clear();
        txtDetails.setVisibility(View.GONE);
        txtMessage.setText("برای دیدن نزدیک ترین اتوبوس، یک ایستگاه را لمس کنید");
        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("line_code", lineCode);
        client.post(getString(R.string.server3) + "busses", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (!lineCode.equals(MainBusActivity.this.lineCode))
                    return; // another line was chosen meanwhile
                try {
                    busses.addAll(Arrays.asList(new Gson().fromJson(responseString, LineItemsModel[].class)));
                    txtMessage.setText(busses.isEmpty() ? "اکنون اتوبوسی در این خط فعال نیست"
                            : busses.size() + " اتوبوس در این خط فعال است. برای دیدن نزدیک ترین آنها، یک ایستگاه را لمس کنید");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void txtMessageVisible(int visibility) {
        txtMessage.setVisibility(visibility);
    }

    public void removeCircule() {
        circle.setVisibility(View.GONE);
    }

    /** Shows the tapped station and the line's bus nearest to it, with its distance. */
    public void lineDetails(String title, double lat, double lng) {
        LineItemsModel nearest = null;
        float min = Float.MAX_VALUE;
        float[] result = new float[1];
        for (LineItemsModel bus : busses) {
            Location.distanceBetween(lat, lng, bus.getLat(), bus.getLng(), result);
            if (result[0] < min) {
                min = result[0];
                nearest = bus;
            }
        }
        txtDetails.setText("ایستگاه: " + title + "\n" + (nearest == null ? "اتوبوس فعالی در این خط نیست"
                : "نزدیک ترین اتوبوس: " + nearest.getTitle() + " (" + Math.round(min) + " متر)"));
        txtDetails.setVisibility(View.VISIBLE);
    }
}
