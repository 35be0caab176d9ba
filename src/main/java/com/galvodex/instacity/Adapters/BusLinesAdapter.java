/*
 * Shows a list of bus lines. Each row first shows the line code and the raw start and end station
 * values, then asks the server for readable station titles and swaps them in. Tapping a row
 * fetches that line's stations, draws them as markers on the shared GoogleMap, and frames the
 * station nearest the user together with the user's own position. The row tap also tells the
 * hosting MainBusActivity to show buses, so the context passed in must be that activity. One row
 * at a time shows a close button, which clears the map again.
 */
package com.galvodex.instacity.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.galvodex.instacity.Bus.New.MainBusActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.models.BusModels.BusLinesModel;
import com.galvodex.instacity.models.BusModels.LineItemsModel;
import com.galvodex.instacity.models.BusModels.LineNamesModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BusLinesAdapter extends RecyclerView.Adapter<BusLinesAdapter.NewsViewHolder> {
    private Context context;
    Activity activity;
    Tools tools;
    GoogleMap map;
    AsyncHttpClient client;
    private List<BusLinesModel> lines;
    /**
     * Starts at -1 so that position 0 animates on its first bind. It only grows, so each row
     * animates only the first time scrolling down reaches it.
     */
    private int lastPosition = -1;
    Typeface typeface;
    /**
     * The close button of the row tapped last, or null before any tap. The row click handler uses
     * it to hide the previous row's button.
     */
    View lastView;

    /**
     * The context is cast to Activity here, and the click handlers cast it to MainBusActivity, so
     * a context of any other type fails. The client passed in is stored, but each request below
     * replaces it with a new AsyncHttpClient.
     */
    public BusLinesAdapter(List<BusLinesModel> lines, Context context, GoogleMap map, AsyncHttpClient client) {
        this.lines = lines;
        this.context = context;
        this.activity = (Activity) context;
        tools = new Tools(context, client);
        this.map = map;
        this.client = client;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lines_items, parent, false);
        return new NewsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final NewsViewHolder holder, final int position) {
        // The start and end texts set just below are provisional. getLineNames overwrites them
        // once its reply arrives, and on failure they keep these raw values.
        holder.txtLineCode.setText("خط: " + lines.get(position).getCode());
        // A names request is sent on every bind, so scrolling a row out and back in sends it
        // again.
        getLineNames(lines.get(position).getStartStation(), lines.get(position).getEndStation(), holder, position);
        holder.txtFrom.setText("مبدا: " + lines.get(position).getStartStation());
        holder.txtTo.setText("مقصد: " + lines.get(position).getEndStation());
        holder.rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showLine only starts an asynchronous request. The three activity calls after it
                // run right away, before any station marker exists.
                showLine(lines.get(position).getLine_code());
                ((MainBusActivity) context).showBusses(lines.get(position).getLine_code());
                ((MainBusActivity) context).txtMessageVisible(View.VISIBLE);
                ((MainBusActivity) context).removeCircule();
                // Only one row shows its close button at a time. lastView remembers the last
                // opened row so a tap on another row hides its button.
                holder.imgbClose.setVisibility(View.VISIBLE);
                // This is a reference comparison. Tapping the same row twice leaves its button
                // visible, while a tap on another row hides the old one.
                if (lastView != null && lastView != holder.imgbClose) {
                    lastView.setVisibility(View.INVISIBLE);
                }
                lastView = holder.imgbClose;

            }
        });
        holder.imgbClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the map removes every marker drawn by showLine. isScroll goes back to
                // true, undoing the false that showLine set.
                map.clear();
                MainBusActivity.isScroll = true;
                ((MainBusActivity) context).removeCircule();
                holder.imgbClose.setVisibility(View.INVISIBLE);
            }
        });
        setAnimation(holder.itemView, position);

    }

    /**
     * Posts the start and end values with the stored api token to the "names" endpoint. On success
     * it parses a LineNamesModel and writes the start and end titles into this holder. A failure
     * does nothing, and a parse error is only printed.
     */
    private void getLineNames(String start, String end, final NewsViewHolder holder, int position) {
        String url = context.getString(R.string.server3) + "names";
        RequestParams params = new RequestParams();
        client = new AsyncHttpClient();
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("start", start);
        params.put("end", end);

        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A holder recycled for another row meanwhile keeps that row's names.
                if (holder.getAdapterPosition() != position)
                    return;
                // A null title object or malformed JSON throws inside the try. It is caught, so
                // the row keeps its raw station values.
                Gson gson = new Gson();
                try {
                    LineNamesModel names = gson.fromJson(responseString, LineNamesModel.class);
                    holder.txtFrom.setText("مبدا: " + names.getStart().getTitle());
                    holder.txtTo.setText("مقصد: " + names.getEnd().getTitle());
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
    }

    /**
     * Shows the loading dialog, sets isScroll to false, and posts the line code to the "stations"
     * endpoint. Both outcomes hide the dialog. Success replaces everything on the map with this
     * line's stations.
     */
    private void showLine(String code) {
        tools.loadingDialog();
        MainBusActivity.isScroll = false;
        String url = context.getString(R.string.server3) + "stations";
        client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("line_code", code);
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                tools.hideLoading();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                tools.hideLoading();
                Gson gson = new Gson();
                try {
                    LineItemsModel[] items = gson.fromJson(responseString, LineItemsModel[].class);
                    // The map is cleared before drawing, so only the stations of the most recently
                    // loaded line are on it.
                    map.clear();
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    List<Marker> markers = new ArrayList<>();
                    List<Location> locations = new ArrayList<>();
                    // Each station becomes a flat marker with the vector station icon and its
                    // title. The marker is kept in the local list and in the static Tools.markers,
                    // and a matching Location is built for the distance sort.
                    for (int i = 0; i < items.length; i++) {
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(new LatLng(items[i].getLat(), items[i].getLng()))

                                .flat(true);
                        Marker marker = map.addMarker(markerOptions);
                        marker.setIcon(bitmapDescriptorFromVector(context, R.drawable.ic_busstation));
                        marker.setTitle(items[i].getTitle());
                        markers.add(marker);
                        Tools.markers.add(marker);
                        // The provider name is just the loop index as text. Only latitude and
                        // longitude matter to the comparator.
                        Location location = new Location(String.valueOf(i));
                        location.setLatitude(items[i].getLat());
                        location.setLongitude(items[i].getLng());
                        locations.add(location);
                    }
                    // This replaces any earlier marker listener on the map. Returning false keeps
                    // the map's default marker behaviour, which centers the camera and opens the
                    // info window, after lineDetails runs.
                    map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            ((MainBusActivity) context).lineDetails(marker.getTitle(), marker.getPosition().latitude, marker.getPosition().longitude);
                            ((MainBusActivity) context).txtMessageVisible(View.GONE);
                            ((MainBusActivity) context).removeCircule();
                            return false;
                        }


                    });
                    // If the my-location layer has no fix, getMyLocation returns null. The
                    // exception then lands in the empty catch below, so the markers stay drawn but
                    // the camera does not move. An empty station list ends the same way at
                    // locations.get(0).
                    Location myLocation = new Location("myloc");
                    myLocation.setLatitude(map.getMyLocation().getLatitude());
                    myLocation.setLongitude(map.getMyLocation().getLongitude());
                    // frame the station nearest to the user together with the user's position
                    Collections.sort(locations, new LocationComparator(myLocation));
                    // After sorting, index 0 is the closest station. For example, with stations
                    // 1.2 km and 300 m away, the 300 m station is framed.
                    builder.include(new LatLng(locations.get(0).getLatitude(), locations.get(0).getLongitude()));
                    builder.include(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
                    // 170 is the padding in pixels kept between the bounds and the map edges.
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 170);
                    map.animateCamera(cu);


                } catch (Exception e) {
                }

            }

        });
    }

    @Override
    public int getItemCount() {

        return lines.size();

    }

    /**
     * Orders locations by their straight-line distance in metres from origin, nearest first.
     * Float.compare keeps the ordering consistent for equal distances.
     */
    public class LocationComparator implements Comparator<Location> {
        Location origin;

        LocationComparator(Location origin) {
            this.origin = origin;
        }

        @Override
        public int compare(Location o1, Location o2) {
            return Float.compare(origin.distanceTo(o1), origin.distanceTo(o2));
        }
    }


    /**
     * Marker icons need a bitmap, so the vector drawable is drawn at its intrinsic size onto an
     * ARGB_8888 bitmap. That bitmap is wrapped as the descriptor.
     */
    private BitmapDescriptor bitmapDescriptorFromVector(Context context, int vectorResId) {
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorResId);
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Looks up the row's views once per holder, so binding only sets text and listeners.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {

        ImageButton imgbClose, imgbAlert;
        TextView txtFrom, txtTo, txtPrice, txtLineCode;
        RelativeLayout rel;

        public NewsViewHolder(View view) {
            super(view);

            imgbClose = view.findViewById(R.id.imgbClose);
            imgbAlert = view.findViewById(R.id.imgbAlert);
            txtFrom = view.findViewById(R.id.txtFrom);
            txtTo = view.findViewById(R.id.txtTo);
            txtLineCode = view.findViewById(R.id.txtLineCode);
            txtPrice = view.findViewById(R.id.txtPrice);

            rel = view.findViewById(R.id.rel);
        }
    }

    /**
     * Here is the key method to apply the animation
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            // This is the platform slide-in-from-left animation. lastPosition is then raised so
            // scrolling back up does not replay it.
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }
}
