package com.galvodex.instacity.Bus.New;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.galvodex.instacity.Adapters.BusLinesAdapter;
import com.galvodex.instacity.LinesMapActivity;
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
public class MainBusActivity extends LinesMapActivity<BusLinesModel> {
    /** False while a line's stations are shown, so location updates do not move the camera away. */
    public static boolean isScroll = true;
    TextView txtMessage, txtDetails;
    View circle;
    List<LineItemsModel> busses = new ArrayList<>();
    String lineCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isScroll = true;
        txtMessage = findViewById(R.id.txtMessage);
        txtDetails = findViewById(R.id.txtDetails);
        circle = findViewById(R.id.circle);
        toolbarText.setText("خطوط اتوبوس");
    }

    @Override
    protected boolean isScroll() {
        return isScroll;
    }

    @Override
    protected void followUser(Location loc) {
        super.followUser(loc);
        circle.setVisibility(View.VISIBLE);
    }

    @Override
    protected void getLines() {
        getLines(getString(R.string.server3) + "lines", BusLinesModel[].class,
                "خط اتوبوسی برای این شهر ثبت نشده است", "خطا در دریافت خطوط اتوبوس");
    }

    @Override
    protected RecyclerView.Adapter<?> linesAdapter(BusLinesModel[] lines) {
        return new BusLinesAdapter(new ArrayList<>(Arrays.asList(lines)), context, map, client);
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
