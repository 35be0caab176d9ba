/*
 * Shows the details screen for one lodging whose data arrives in Intent extras, then fills in
 * nearby content from the server. onCreate copies the extras into string fields, logs an analytics
 * event, binds the views through bindViews and starts take_custom_func. bindViews ends by calling
 * getShopPics, which starts a chain: each callback, on success or on failure, starts the next
 * request in the order getShops, take_place_func, getComments, so these run one after another
 * while take_custom_func runs alongside them. The id, lat and lng fields are read by every
 * request, and picNames and dataModels are filled by callbacks and handed to adapters. onClick
 * sends the three buttons to a comments fragment, a reservation fragment or a stepped contact
 * dialog, and onResume and onPause switch the orientation lock.
 */
package com.galvodex.instacity.Tourism.New;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.galvodex.instacity.Adapters.NearCustomAdapter;
import com.galvodex.instacity.Adapters.NearShopAdapter;
import com.galvodex.instacity.Adapters.NearVisitAdapter;
import com.galvodex.instacity.Adapters.ShortCommentsAdapter;
import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.Home.PopupActivity;
import com.galvodex.instacity.ShowWeatherActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.models.CommentModel;
import com.galvodex.instacity.models.MainModels.Visitplace;
import com.galvodex.instacity.models.PicName;
import com.galvodex.instacity.models.Shop;
import com.galvodex.instacity.models.ShopModels.ApiModel.ShopModelPage;
import com.galvodex.instacity.models.TourismModels.DataModels.VillaReserveModel;
import com.galvodex.instacity.models.Villa;
import com.galvodex.instacity.models.culture.CultureList;
import com.galvodex.instacity.utils.GlideImageLoadingService2;
import com.galvodex.instacity.utils.MainSliderAdapter;
import com.galvodex.instacity.utils.TakePic;
import com.galvodex.instacity.utils.TakePlace;
import com.galvodex.instacity.utils.VisitData;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import ss.com.bannerslider.Slider;
import ss.com.bannerslider.event.OnSlideClickListener;

/**
 * Uses context, activity, tools, client, firebaseAnalytics, toolbarText and logCrash without
 * declaring them, so these come from BaseActivity or its ancestors.
 */
public class StationDetailsActivity extends BaseActivity implements View.OnClickListener {
    Slider banner_slider1;
    /**
     * The same list instance feeds the first MainSliderAdapter in bindViews and is filled later by
     * getShopPics, which then sets a new adapter over it.
     */
    final List<PicName> picNames = new ArrayList<>();
    private RecyclerView recTourism;
    private RecyclerView recShops;
    /**
     * Nearby places appended by take_place_func; nothing in this class clears it, so each
     * successful response adds to what is already there.
     */
    private List<Visitplace> dataModels = new ArrayList<>();
    Button btnSendRequest;
    TextView txtDescription;
    /**
     * Filled from Intent extras in onCreate. getStringExtra returns null for a missing key, so an
     * absent extra replaces these empty defaults with null, which is why several checks in
     * bindViews test for null.
     */
    String options = "", rate = "", id = "", name = "", lat = "", lng = "", pyear = ""
            , ticket = "", pdays = "", phours = "", tel = "", address = "", pic = "", memo = "", alat = ""
            , alng = "", aename = "", afname = "";
    private ImageView switch_servicebehdashti;
    private ImageView switch_servicekhab;
    private ImageView switch_tv;
    private ImageView switch_park;
    private ImageView switch_garmayesh;
    private ImageView switch_button_sarmayesh;
    private ImageView switch_button_otagh;
    private ImageView switch_hamam;
    String stateName = "";
    public static Villa villa;
    /**
     * Current stage of the contact dialog opened from btnShowMap, moving through 0, 1 and 2; it is
     * reset to 0 each time that dialog is built.
     */
    private int step;
    /**
     * showShops collects the converted items of one response, shops then receives a copy of them,
     * and shops is the list handed to NearShopAdapter.
     */
    private List<Shop> shops, showShops;
    private View bottom_sheet;
    private BottomSheetBehavior mBehavior;
    private BottomSheetDialog mBottomSheetDialog;
    private ListView lvComments;
    private Button btnShowMap;
    private TextView txtRate, txtNothing, txtCityName,
    txtMaxcapacity,
    txtPerperson,
    txtPerson;
    TextView txtPrice;
    TextView txtPlaceName;
    private Toolbar toolbar;
    RatingBar ratingBar;
    private RecyclerView recCustom;
    private TextView txtCustomsTitle;
    Button btnShowComments;
    private List<CultureList> customModels = new ArrayList<>();
    /**
     * perperson, maxcapacity and price travel on in VillaReserveModel; maxcapacity and capacity
     * count as unknown when null or when they hold the literal text "null".
     */
    String maxcapacity="", perperson="", price="", capacity="", state, seen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_details_details);

        // All extras are read before bindViews, because bindViews and every request it starts read
        // these fields.
        Intent getdata = getIntent();
        txtCustomsTitle = (TextView)findViewById(R.id.t3);
        id = getdata.getStringExtra("id");
        name = getdata.getStringExtra("name");
        lat = getdata.getStringExtra("lat");
        lng = getdata.getStringExtra("lng");
        pyear = getdata.getStringExtra("pyear");
        ticket = getdata.getStringExtra("ticket");
        pdays = getdata.getStringExtra("pdays");
        phours = getdata.getStringExtra("phours");
        tel = getdata.getStringExtra("tel");
        address = getdata.getStringExtra("address");
        pic = getdata.getStringExtra("pic");
        memo = getdata.getStringExtra("memo");
        alat = getdata.getStringExtra("alat");
        alng = getdata.getStringExtra("alng");
        aename = getdata.getStringExtra("aename");
        afname = getdata.getStringExtra("afname");
        // bindViews shows the rate as text and parses it as a float for the rating bar, so "4.5"
        // shows four and a half stars.
        rate = getdata.getStringExtra("rate");
        options = getdata.getStringExtra("options");
        maxcapacity = getdata.getStringExtra("maxcapacity");
        perperson = getdata.getStringExtra("perperson");
        price = getdata.getStringExtra("price");
        capacity = getdata.getStringExtra("capacity");
        state = getdata.getStringExtra("state");
        stateName = getdata.getStringExtra("stateName");
        seen = getdata.getStringExtra("seen");

        // Records which station was opened, keyed by its name, under the StationDetails event.
        Bundle bundle = new Bundle();
        bundle.putString("stationName",name);
        firebaseAnalytics.logEvent("StationDetails", bundle);

        // Must run before take_custom_func, since bindViews finds recCustom, which that request's
        // callback shows or hides.
        bindViews();

        take_custom_func();
    }

    /**
     * Finds every view, fills it from the intent fields, wires the listeners and finally calls
     * getShopPics to start the request chain.
     */
    private void bindViews() {
        txtNothing = (TextView) findViewById(R.id.txtNothing);
        txtCityName = (TextView) findViewById(R.id.txtCityName);
        lvComments = (ListView) findViewById(R.id.lvComments);
        txtPerperson = (TextView) findViewById(R.id.txtPerperson);
        txtMaxcapacity = (TextView) findViewById(R.id.txtMaxcapacity);
        txtPerson = (TextView) findViewById(R.id.txtPerson);
        switch_hamam = (ImageView) findViewById(R.id.switch_hamam);
        switch_servicekhab = (ImageView) findViewById(R.id.switch_servicekhab);
        switch_servicebehdashti = (ImageView) findViewById(R.id.switch_servicebehdashti);
        switch_button_sarmayesh = (ImageView) findViewById(R.id.switch_button_sarmayesh);
        switch_button_otagh = (ImageView) findViewById(R.id.switch_button_otagh);
        switch_garmayesh = (ImageView) findViewById(R.id.switch_garmayesh);
        switch_tv = (ImageView) findViewById(R.id.switch_tv);
        switch_park = (ImageView) findViewById(R.id.switch_park);
        // Needs the eight switch ImageViews found just above; calling it earlier would leave those
        // fields null.
        getOptions(options);
        txtRate = (TextView)findViewById(R.id.txtRate);
        txtRate.setText(rate);
        txtPrice= (TextView) findViewById(R.id.txtPrice);
        ratingBar = (RatingBar)findViewById(R.id.ratingBar);
        banner_slider1 = (Slider) findViewById(R.id.banner_slider1);

        btnShowComments= (Button)findViewById(R.id.btnShowComments);
        btnSendRequest = (Button) findViewById(R.id.btnSendRequest);
        bottom_sheet = findViewById(R.id.bottom_sheet);
        txtPlaceName = (TextView) findViewById(R.id.txtPlaceName);
        txtDescription = (TextView) findViewById(R.id.txtDescription);
        btnShowMap = (Button) findViewById(R.id.btnShowMap);
        mBehavior = BottomSheetBehavior.from(bottom_sheet);
        recTourism = (RecyclerView)findViewById(R.id.recTourism);
        recShops = (RecyclerView)findViewById(R.id.recShops);
        toolbarText = findViewById(R.id.tooTitle);
        recCustom = (RecyclerView)findViewById(R.id.recCustom);
        // Gives the toolbar a fixed Persian title whatever the lodging's name is.
        toolbarText.setText("جزئیات اقامتگاه");


        ImageButton imgbWeather = (ImageButton) findViewById(R.id.imgbWeather);
        ImageButton imgbMap = (ImageButton) findViewById(R.id.imgbMap);
        TextView txtSeen = (TextView) findViewById(R.id.txtSeen);
        txtSeen.setText(seen);
        // Opens the coordinates in an app that handles geo URIs, with name as the marker label;
        // for example, lat "35.7" and lng "51.4" give geo:35.7,51.4?q=35.7,51.4(name).
        imgbMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A lat beginning with "0", such as "0" or "0.0", counts as having no location
                    // and shows the toast instead of opening a map.
                    if (!lat.startsWith("0")) {
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + name + ")"));
                        startActivity(intent);
                    } else
                        Toast.makeText(context, "نقشه موجود نمی باشد.", Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    // Any exception, for example when no app handles the URI or lat is null, ends
                    // in the same toast.
                    Toast.makeText(context, "نقشه موجود نمی باشد.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Passes the coordinates and the place's picture URL to ShowWeatherActivity; the longitude
        // goes under the key "lon", not "lng".
        imgbWeather.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ShowWeatherActivity.class);
                intent.putExtra("lat", lat);
                intent.putExtra("lon", lng);
                intent.putExtra("url", pic);
                startActivity(intent);
            }
        });
        txtPlaceName.setText(name);
        txtDescription.setText(memo);
        // A non-empty ticket is formatted by tools.priceFormat and followed by the currency word;
        // with an empty ticket, txtPrice keeps its layout text.
        if (!ticket.equals("")){
            txtPrice.setText(tools.priceFormat(ticket)+" تومان ");
        }
        // Unlike the capacity checks below, this one tests only for null and not for the text
        // "null".
        if (perperson == null)
            txtPerperson.setText("به ازای نفرات اضافی هرشب: نامشخص");
        else{
            txtPerperson.setText("به ازای نفرات اضافی هرشب: " + tools.priceFormat(perperson) +" تومان ");
        }
        // A missing extra and the literal string "null" both show the unknown-capacity text; any
        // other value is shown followed by a person count word.
        if (maxcapacity!= null && !maxcapacity.equals("null"))
            txtMaxcapacity.setText("بیشترین ظرفیت: "+maxcapacity+" نفر " );
        else
            txtMaxcapacity.setText("بیشترین ظرفیت: نامشخص");

        if (capacity!= null && !capacity.equals("null"))
            txtPerson.setText("ظرفیت: " + capacity + " نفر ");
        else
            txtPerson.setText("ظرفیت: نامشخص");
        // state decides whether stateName is shown; with no state, txtCityName keeps its layout
        // text.
        if (state != null) {
            txtCityName.setText(stateName);
        }
        // All three buttons go to this activity's onClick, which tells them apart by view id.
        btnShowComments.setOnClickListener(this);
        btnSendRequest.setOnClickListener(this);
        btnShowMap.setOnClickListener(this);
        findViewById(R.id.imgbBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StationDetailsActivity.this.finish();
            }
        });
        // picNames is still empty at this point; getShopPics fills it and sets a fresh adapter
        // once the pictures arrive.
        banner_slider1.setAdapter(new MainSliderAdapter(picNames,context));
        ratingBar.setRating(Float.parseFloat(rate));
        // Last step of binding: starts the chain getShopPics, getShops, take_place_func,
        // getComments.
        getShopPics();
    }

    /**
     * Posts the saved api_token with the coordinates and shows the returned CultureList array in
     * recCustom.
     */
    public void take_custom_func() {
        // Customs near the station's coordinates, with tag "geo".
        final String Url = getString(R.string.server2)+"V2/take_customs";

        RequestParams params = new RequestParams();
        params.put("tag","geo");
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("lat",lat);
        params.put("lng",lng);

        client.post(Url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                // Any parse or binding error is caught and ignored, leaving the customs section as
                // it was; a failed request also changes nothing.
                try {
                    Gson gson = new Gson();

                    CultureList[] result= gson.fromJson(responseString, CultureList[].class);
                    // An empty array hides both the customs title and the list; any result makes
                    // both visible.
                    if (result.length== 0) {
                        txtCustomsTitle.setVisibility(View.GONE);
                        recCustom.setVisibility(View.GONE);
                    } else {
                        txtCustomsTitle.setVisibility(View.VISIBLE);
                        recCustom.setVisibility(View.VISIBLE);
                    }
                    // Arrays.asList wraps the parsed array in a fixed-size list, so adding items
                    // to customModels would throw UnsupportedOperationException.
                    StationDetailsActivity.this.customModels = Arrays.asList(result);


                    // The true reverseLayout argument lays the items out from the end, so the
                    // first item sits at the right edge.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(StationDetailsActivity.this.context,LinearLayoutManager.HORIZONTAL,true);

                    recCustom.setLayoutManager(layoutManager);
                    NearCustomAdapter menuAdapter = new NearCustomAdapter(StationDetailsActivity.this.customModels, StationDetailsActivity.this.context, R.layout.main_culture_items);
                    recCustom.setAdapter(menuAdapter);

                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    /**
     * Requests shops near lat and lng with tag "geo", id "0" and empty state and ostan, and shows
     * the results in recShops.
     */
    private void getShops() {
        final String Url = getString(R.string.server2) + "V2/shoprec";
        RequestParams params = new RequestParams();
        params.put("id", "0");
        params.put("state", "");
        params.put("tag", "geo");
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("ostan", "");

        client.post(Url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The failure is logged and take_place_func is still called, so the chain carries
                // on.
                logCrash("getShops onFailure " + throwable + " error " + responseString);
                take_place_func();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Both lists are created anew for each response, so the shop row shows only the
                // latest result.
                shops = new ArrayList<>();
                showShops = new ArrayList<>();
                // Called before parsing, so a parse error below cannot stop the next request in
                // the chain.
                take_place_func();
                Gson gson = new Gson();
                try {
                    ShopModelPage shopModel = gson.fromJson(responseString, ShopModelPage.class);
                    // Copies each API item into a Shop field by field; jlat, jlng and distance are
                    // turned into strings by String.valueOf.
                    for (int i = 0; i < shopModel.getData().size(); i++) {
                        Shop shopModels = new Shop();
                        shopModels.setId(shopModel.getData().get(i).getId());
                        shopModels.setName(shopModel.getData().get(i).getName());
                        shopModels.setOwner(shopModel.getData().get(i).getOwner());
                        shopModels.setOwnerName(shopModel.getData().get(i).getOwnername());
                        shopModels.setTel(shopModel.getData().get(i).getTel());
                        shopModels.setMobile(shopModel.getData().get(i).getMobile());
                        shopModels.setAddress(shopModel.getData().get(i).getAddress());
                        shopModels.setJlat(String.valueOf(shopModel.getData().get(i).getJlat()));
                        shopModels.setJlng(String.valueOf(shopModel.getData().get(i).getJlng()));
                        shopModels.setTag(shopModel.getData().get(i).getTag());
                        shopModels.setJkey(shopModel.getData().get(i).getJkey());
                        shopModels.setPic(shopModel.getData().get(i).getPic());
                        shopModels.setState(shopModel.getData().get(i).getState());
                        shopModels.setDistance(String.valueOf(shopModel.getData().get(i).getDistance()));
                        shopModels.setSeen(shopModel.getData().get(i).getSeen());

                        showShops.add(shopModels);
                    }
                    // Copying into shops only after the loop means the adapter receives a list
                    // that is already complete.
                    shops.addAll(showShops);

                    LinearLayoutManager layoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,true);

                    recShops.setLayoutManager(layoutManager);
                    NearShopAdapter menuAdapter = new NearShopAdapter(shops, context, R.layout.main_shop_items);
                    recShops.setAdapter(menuAdapter);
                } catch (Exception e) {
                }
            }
        });
    }
    /**
     * Requests places near lat and lng with tag "geo" and empty state and ostan, adds them to
     * dataModels and shows them in recTourism.
     */
    public void take_place_func() {
        final String Url = getString(R.string.server2) + "V2/take_place";

        RequestParams params = new RequestParams();
        params.put("state", "");
        params.put("tag","geo");
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("ostan", "");

        client.post(Url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The no-internet alert appears only when tools.isNetworkAvailable reports no
                // connection; other failures are only logged.
                if (!tools.isNetworkAvailable())
                    tools.alertShow("اینترنت وصل نیست.");
                logCrash(activity.getClass().getSimpleName() + "Method: take_place_func()-> onFailure Server statusCode: " + statusCode + " responseString:" + responseString + " throwable" + throwable);
                // getComments also runs after a failure, so comments still load when places do
                // not.
                getComments();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // As in getShops, the next request starts before this response is parsed.
                getComments();
                Gson gson = new Gson();
                try {
                    TakePlace takePlace = gson.fromJson(responseString, TakePlace.class);
                    for (VisitData visitData : takePlace.getData()) {
                        Visitplace visitplace = new Visitplace();
                        // Null fields from the server are skipped, so the Visitplace keeps its own
                        // defaults for them.
                        if (visitData.getId() != null)
                            visitplace.setId(visitData.getId());
                        if (visitData.getName() != null)
                            visitplace.setName(visitData.getName());
                        // Each coordinate is set inside its own try, so a bad lat drops only that
                        // field and not the whole place.
                        try {
                            visitplace.setLat(visitData.getLat());
                        } catch (Exception e) {
                        }
                        try {
                            visitplace.setLng(visitData.getLng());
                        } catch (Exception e) {
                        }
                        if (visitData.getAddress() != null)
                            visitplace.setAddress(visitData.getAddress());
                        if (visitData.getMemo() != null)
                            visitplace.setMemo(visitData.getMemo());
                        if (visitData.getState() != null)
                            visitplace.setState(visitData.getState());
                        if (visitData.getTel() != null)
                            visitplace.setTel(visitData.getTel());
                        visitplace.setSeen(visitData.getSeen());
                        visitplace.setImage(visitData.getImage());
                        dataModels.add(visitplace);
                    }
                } catch (Exception e) {
                }
                // This sits outside the try, so the adapter is set even when parsing fails and
                // shows whatever dataModels already holds.
                LinearLayoutManager layoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,true);

                recTourism.setLayoutManager(layoutManager);
                NearVisitAdapter menuAdapter = new NearVisitAdapter(dataModels, context, R.layout.main_tourism_items);
                recTourism.setAdapter(menuAdapter);
            }
        });
    }


    /**
     * Collapses the layout's own bottom sheet if it is expanded, then shows a separate
     * BottomSheetDialog built from the select_pic layout.
     */
    private void showBottomSheetDialog() {
        if (mBehavior.getState()== BottomSheetBehavior.STATE_EXPANDED) mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        View view = getLayoutInflater().inflate(R.layout.select_pic, null);

        mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        mBottomSheetDialog.show();

        // Clearing the field on dismiss drops the reference to the closed dialog.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomSheetDialog = null;
            }
        });
    }

    /**
     * Adds StationCommentsFragmentDialog over the whole content area; addToBackStack lets the Back
     * key remove it.
     */
    private void showDialogFullscreen() {
        FragmentManager fm = getSupportFragmentManager();
        StationCommentsFragmentDialog dialogFragment = new StationCommentsFragmentDialog();

        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.add(android.R.id.content, dialogFragment)
                .addToBackStack(null).commit();
        // Lifts the portrait lock set in onResume so the comments view can rotate; the next
        // onResume locks portrait again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        Tools.villaId = id;
    }

    /**
     * Posts id with tag "first" and lists the returned comments in lvComments; it is the last
     * request in the chain.
     */
    public void getComments() {
        String url = getString(R.string.server2) + "villa_cm";
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("tag", "first");
        params.put("api_token", tools.getSharePrf("api_token"));

        client.post(url, params, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {

                        // tools.counter is called with the id and "villa" on every successful
                        // response, before parsing.
                        tools.counter(id, "villa");
                        Gson gson = new Gson();
                        List<CommentModel> mData;
                        mData = new ArrayList<>();
                        // A parse error is caught, leaving lvComments as it was.
                        try {
                            CommentModel[] commentModels = gson.fromJson(responseString, CommentModel[].class);
                            // With no comments, the list and its shadow view are hidden and
                            // txtNothing is shown; the empty adapter is still set below.
                            if (commentModels.length < 1) {
                                lvComments.setVisibility(View.GONE);
                                txtNothing.setVisibility(View.VISIBLE);
                                findViewById(R.id.viewShadow).setVisibility(View.GONE);
                            }

                            mData.addAll(Arrays.asList(commentModels));
                            ShortCommentsAdapter mCustomAdapter = new ShortCommentsAdapter(context, mData);
                            lvComments.setAdapter(mCustomAdapter);
                            lvComments.setDivider(null);

                        } catch (Exception e) {
                            String msg = e.getMessage();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    }
                }
        );
    }

    /**
     * Fetches the picture names for this id with type "villas", loads them into the banner slider
     * and lets getShops follow on either outcome.
     */
    public void getShopPics() {
        final String Url = getString(R.string.server2) + "take_pics";
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("type", "villas");
        params.put("api_token", tools.getSharePrf("api_token"));

        client.post(Url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                getShops();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Started before parsing, like the other links in the chain, so a bad response
                // does not stop it.
                getShops();
                Gson gson = new Gson();
                try {
                    TakePic[] takePic = gson.fromJson(responseString, TakePic[].class);
                    // Each returned name becomes a full image URL; for example, three names give
                    // three slides, each built with 3 as its first argument. With no names, one
                    // slide uses the intent's pic URL and 0.
                    if (takePic.length != 0) {
                        for (TakePic takePic1 : takePic) {
                            picNames.add(new PicName(takePic.length, "jsj", "http://cityapp.example/assets/images/villas/" + takePic1.getName(), "memo0"));
                        }
                    } else {
                        picNames.add(new PicName(0, "jsj", pic, "memo0"));
                    }
                    // The Glide loading service is registered with Slider before the adapter is
                    // set, so the slides have an image loader when they bind.
                    Slider.init(new GlideImageLoadingService2(context));
                    banner_slider1.setAdapter(new MainSliderAdapter(picNames, context));
                    banner_slider1.setOnSlideClickListener(new OnSlideClickListener() {
                        @Override
                        public void onSlideClick(int position) {
                            // A slide click adds the fullscreen image fragment over the content
                            // with a back stack entry, then stores the clicked slide's URL in the
                            // static Tools.url.
                            FragmentManager fm = getSupportFragmentManager();
                            DialogFullscreenImageFragment dialogFragment = new DialogFullscreenImageFragment();

                            FragmentTransaction ft = fm.beginTransaction();
                            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            ft.add(android.R.id.content, dialogFragment)
                                    .addToBackStack(null).commit();

                            // A negative position falls back to the first picture; otherwise
                            // position picks the slide, so position 2 of three gives the third
                            // URL.
                            if (position < 0 )
                                Tools.url = picNames.get(0).getUrl();
                            else
                                Tools.url = picNames.get(position).getUrl();
                        }
                    });
                }catch (Exception e){
                }
            }
        });
    }

    /**
     * Tells apart the three buttons wired in bindViews by their view id.
     */
    @Override
    public void onClick(View view) {

        if ( view.getId() == R.id.btnShowComments) {
            showDialogFullscreen();
        } else if (view.getId() == R.id.btnSendRequest) {
            // Logs StationPreReserve, posts a VillaReserveModel holding id, perperson, maxcapacity
            // and price on the default EventBus, then shows NewReserveFragmentDialog.
            Bundle bundle = new Bundle();
            bundle.putString("stationName",name);
            firebaseAnalytics.logEvent("StationPreReserve", bundle);
            NewReserveFragmentDialog dialogFragment = new NewReserveFragmentDialog();
            EventBus.getDefault().post(new VillaReserveModel(id,perperson,maxcapacity,price));
            dialogFragment.show(getSupportFragmentManager(),dialogFragment.getTag());

        } else if (view.getId() == R.id.btnShowMap) {
            // btnShowMap opens a three-step contact dialog; the analytics key here is
            // "StationName", not the "stationName" used elsewhere.
            Bundle bundle = new Bundle();
            bundle.putString("StationName",name);
            firebaseAnalytics.logEvent("ShowOwnerPhoneNumber", bundle);
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_PROGRESS);

            dialog.setContentView(R.layout.steper_dialog_layout);
            Window window = dialog.getWindow();
            // Set after setContentView so the dialog spans the full screen width and is as tall as
            // its content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            final TextView txtStep3 = dialog.findViewById(R.id.txtStep3);
            final TextView txtStep3Title = dialog.findViewById(R.id.txtStep3Title);
            final TextView txtStep2 = dialog.findViewById(R.id.txtStep2);
            final TextView txtStep2Title = dialog.findViewById(R.id.txtStep2Title);
            final TextView txtStep1 = dialog.findViewById(R.id.txtStep1);
            final TextView txtStep1Title = dialog.findViewById(R.id.txtStep1Title);
            final TextView btn_next = dialog.findViewById(R.id.btn_next);
            final TextView btnReserve = dialog.findViewById(R.id.btn_reserve);
            final TextView btnExit = dialog.findViewById(R.id.btnExit);
            final TextView txtMessage1 = dialog.findViewById(R.id.txtMessage1);
            final TextView txtMessage2 = dialog.findViewById(R.id.txtMessage2);
            final TextView txtMessage3 = dialog.findViewById(R.id.txtMessage3);
            // Exit only dismisses the dialog and logs CancelReserveFromCallDialog.
            btnExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putString("stationName",name);
                    firebaseAnalytics.logEvent("CancelReserveFromCallDialog", bundle);
                }
            });
            // Same reservation path as btnSendRequest but logged under its own event; the contact
            // dialog is not dismissed and stays behind the fragment.
            btnReserve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("stationName",name);
                    firebaseAnalytics.logEvent("StationPreReserveFromCallDialog", bundle);
                    NewReserveFragmentDialog dialogFragment = new NewReserveFragmentDialog();
                    EventBus.getDefault().post(new VillaReserveModel(id,perperson,maxcapacity,price));
                    dialogFragment.show(getSupportFragmentManager(),dialogFragment.getTag());

                }
            });
            // Steps through the contact dialog; the last step dials the owner.
            step = 0;
            btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Step 0 moves to 1 and shows the second message; step 1 moves to 2, shows tel
                    // large and centred and relabels the button; step 2 opens the dialer and stays
                    // at 2, so each further press dials again.
                    switch (step) {
                        case 0:
                            step = 1;
                            txtMessage2.setVisibility(View.VISIBLE);
                            txtMessage1.setVisibility(View.GONE);
                            txtMessage3.setVisibility(View.GONE);
                            txtStep1.setBackgroundResource(R.drawable.back_btn_grey);
                            txtStep1Title.setTextColor(getResources().getColor(R.color.grey_60));
                            txtStep2.setBackgroundResource(R.drawable.back_btn_green);
                            txtStep2Title.setTextColor(getResources().getColor(R.color.colorPrimary));
                            break;
                        case 1:
                            step = 2;
                            txtMessage1.setVisibility(View.GONE);
                            txtMessage2.setVisibility(View.GONE);
                            txtMessage3.setVisibility(View.VISIBLE);
                            txtStep2.setBackgroundResource(R.drawable.back_btn_grey);
                            txtStep2Title.setTextColor(getResources().getColor(R.color.grey_60));
                            txtStep3.setBackgroundResource(R.drawable.back_btn_blue);
                            txtStep3Title.setTextColor(getResources().getColor(R.color.material_blue_500));
                            btn_next.setText("تماس با مالک");
                            txtMessage3.setText(tel);
                            txtMessage3.setGravity(Gravity.CENTER);
                            txtMessage3.setTextSize(30);
                            break;
                        case 2:
                            // ACTION_DIAL only puts the number in the dialer; the user still
                            // places the call, so no call permission is needed.
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + tel));
                            startActivity(intent);
                            break;
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Builds a new model from the same four fields that the reserve buttons post on the EventBus.
     */
    public VillaReserveModel getData(){
        return new VillaReserveModel(id,perperson,maxcapacity,price);
    }


    /**
     * Shows an agreement dialog whose OK button dials tel only after the checkbox is ticked.
     */
    public void AlertDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.reserve_station_dialog);

        dialog.show();

        TextView txtAgreement = dialog.findViewById(R.id.txtAgreement2);
        final CheckBox chkAgreement = dialog.findViewById(R.id.chkAgreement);
        txtAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens PopupActivity with a fixed title, the agreement text from resources and an
                // empty score.
                Intent intent = new Intent(activity, PopupActivity.class);
                intent.putExtra("title", "شرایط و قوانین عمومی");
                intent.putExtra("body", getString(R.string.argreement_station));
                intent.putExtra("score", "");
                startActivity(intent);
            }
        });
        TextView txtMobile = (TextView) dialog.findViewById(R.id.txtMobile);
        txtMobile.setVisibility(View.GONE);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unticked box gets an error message and the dialog stays open.
                if (!chkAgreement.isChecked()) {
                    chkAgreement.setError("اول قوانین ما رو بخون اگر قبول کردی میتونی تماس بگیری.");
                } else {
                    // Uri.fromParts encodes tel as the scheme-specific part before it goes to the
                    // dialer, and the dialog closes afterwards.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", tel, null)));
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Sets each of eight icons to a check or a cross by a substring test on options; for example,
     * "sktvpa" checks switch_servicekhab, switch_tv and switch_park and crosses the other five.
     */
    public void getOptions(String options) {
        // Each code is matched anywhere in the text, so order and separators between codes make no
        // difference.
        if (options.contains("sk")) {
            switch_servicekhab.setImageResource(R.drawable.ic_checked);
        } else {
            switch_servicekhab.setImageResource(R.drawable.ic_cancel2_black_24dp);
        }
        if (options.contains("ot")) {
            switch_button_otagh.setImageResource(R.drawable.ic_checked);
        } else {
            switch_button_otagh.setImageResource(R.drawable.ic_cancel2_black_24dp);
        }
        if (options.contains("pa")) {
            switch_park.setImageResource(R.drawable.ic_checked);
        } else {
            switch_park.setImageResource(R.drawable.ic_cancel2_black_24dp);
        }
        if (options.contains("ga")) {
            switch_garmayesh.setImageResource(R.drawable.ic_checked);
        } else {
            switch_garmayesh.setImageResource(R.drawable.ic_cancel2_black_24dp);
        }
        if (options.contains("sa")) {
            switch_button_sarmayesh.setImageResource(R.drawable.ic_checked);
        } else {
            switch_button_sarmayesh.setImageResource(R.drawable.ic_cancel2_black_24dp);
        }
        if (options.contains("tv")) {
            switch_tv.setImageResource(R.drawable.ic_checked);
        } else {
            switch_tv.setImageResource(R.drawable.ic_cancel2_black_24dp);
        }
        if (options.contains("sb")) {
            switch_servicebehdashti.setImageResource(R.drawable.ic_checked);
        } else {
            switch_servicebehdashti.setImageResource(R.drawable.ic_cancel2_black_24dp);
        }
        if (options.contains("hm")) {
            switch_hamam.setImageResource(R.drawable.ic_checked);
        } else {
            switch_hamam.setImageResource(R.drawable.ic_cancel2_black_24dp);
        }
    }
    @Override
    protected void onResume() {
        // Locks portrait on every resume, which also undoes the full-sensor setting left by
        // showDialogFullscreen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Log.e("orientatoin", "onResume()");
        super.onResume();
    }
    @Override
    public void onPause() {
        // Releases the lock while paused, so any screen started from here is free to rotate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        Log.e("orientatoin", "onPause()");
        super.onPause();
    }

    public String getDefaultString() {
        return "";
    }
}
