/*
 * Lists the city's taxi lines, fetched from server2's "taxi_lines" through the shared
 * LinesMapActivity flow, and handles row taps passed back from mTaxiLinesAdapter. getLines
 * supplies the address, the model type and two texts, and linesAdapter keeps the parsed lines so
 * onClick can turn a tapped position into a line name. A tap turns the static isScroll flag off,
 * posts that name to "taxi_stations", and puts one marker per returned station on the map.
 */
package com.galvodex.instacity.Taxi;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.galvodex.instacity.Adapters.mTaxiLinesAdapter;
import com.galvodex.instacity.LinesMapActivity;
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
public class MainTaxiActivity extends LinesMapActivity<Line> implements mTaxiLinesAdapter.MyClick {
    /** False while a line's stations are shown, so location updates do not move the camera away. */
    public static boolean isScroll = true;
    /**
     * Replaced on each linesAdapter call with the same list object the adapter shows, so onClick's
     * position indexes the row that was tapped.
     */
    List<Line> lines = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is static, so it is reset here; otherwise a false left from an earlier visit
        // would keep the camera from following the user.
        isScroll = true;
        toolbarText.setText("خطوط تاکسی");
    }

    @Override
    protected boolean isScroll() {
        return isScroll;
    }

    @Override
    protected void getLines() {
        // The two texts say that no taxi line is registered for this city and that fetching the
        // taxi lines failed.
        getLines(getString(R.string.server2) + "taxi_lines", Line[].class,
                "خط تاکسی برای این شهر ثبت نشده است", "خطا در دریافت خطوط تاکسی");
    }

    @Override
    protected RecyclerView.Adapter<?> linesAdapter(Line[] items) {
        lines = new ArrayList<>(Arrays.asList(items));
        return new mTaxiLinesAdapter(this, lines, context, map);
    }

    /** A tapped line: its stations replace whatever the map showed, and the camera frames them. */
    @Override
    public void onClick(int position, View view) {
        // Cleared before the request, so location updates stop moving the camera both while the
        // stations load and after they are drawn.
        isScroll = false;
        tools.loadingDialog();
        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("line", lines.get(position).getName());
        client.post(getString(R.string.server2) + "taxi_stations", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request only closes the loading dialog; the map keeps what it showed,
                // and isScroll stays false.
                tools.hideLoading();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                tools.hideLoading();
                try {
                    LineItemsModel[] items = new Gson().fromJson(responseString, LineItemsModel[].class);
                    // Clearing first removes the previous line's stations and every other marker
                    // before the new ones are added.
                    map.clear();
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (LineItemsModel item : items) {
                        LatLng latLng = new LatLng(item.getLat(), item.getLng());
                        map.addMarker(new MarkerOptions().position(latLng).title(item.getTitle()));
                        builder.include(latLng);
                    }
                    // LatLngBounds.Builder.build() throws when no point was included, so an empty
                    // station list leaves the camera where it is. The 170 is the padding in pixels
                    // around the framed stations.
                    if (items.length > 0)
                        map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 170));
                } catch (Exception e) {
                    // Parse and map errors are only printed; the loading dialog was already hidden
                    // above.
                    e.printStackTrace();
                }
            }
        });
    }
}
