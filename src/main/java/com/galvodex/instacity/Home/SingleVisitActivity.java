/*
 * Shows the detail page of one place to visit: its name, address, year text, image, view count and
 * city, all read from the launching Intent. It also offers buttons for weather, map directions and
 * a full-screen comment dialog. After the static content is set, onCreate starts two server
 * requests, one for nearby shops and one for nearby customs. The shop request, whether it succeeds
 * or fails, triggers the villa request, which in turn triggers the comment request, so the shop,
 * villa and comment lists fill in that order. Orientation is locked to portrait while the activity
 * is resumed and released in onPause.
 */
package com.galvodex.instacity.Home;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.galvodex.instacity.Adapters.NearCustomAdapter;
import com.galvodex.instacity.Adapters.NearShopAdapter;
import com.galvodex.instacity.Adapters.NearVillaAdapter;
import com.galvodex.instacity.Adapters.ShortCommentsAdapter;
import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.ShowWeatherActivity;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.Tourism.New.DialogFullscreenImageFragment;
import com.galvodex.instacity.Tourism.NewTourism.VisitCommentsFragmentDialog;
import com.galvodex.instacity.models.CommentModel;
import com.galvodex.instacity.models.Shop;
import com.galvodex.instacity.models.ShopModels.ApiModel.ShopModelPage;
import com.galvodex.instacity.models.Villa;
import com.galvodex.instacity.models.culture.CultureList;
import com.galvodex.instacity.utils.CustomTextView;
import com.galvodex.instacity.utils.Datum;
import com.galvodex.instacity.utils.TakeVillas;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SingleVisitActivity extends BaseActivity {
    ScrollView sv;
    private Intent intent;
    /**
     * These are text values copied from Intent extras in onCreate. lat and lng also feed the
     * geo-based shop, villa and custom requests and the map and weather buttons.
     */
    String id, name, lat, lng, tel, address, seen, pic = "", stateName = "",
            pyear, pdays, phours,ticket,alat, alng,aename,afname;
    TextView txtCustomsTitle,txtCityName, txtNothing,etName, etDescription, etAddress;
    private ListView lvComments;
    String memo, state;
    RecyclerView recShops,recVilla,recCustom;
    ImageView imgbBack;
    TextView tooTitle;
    private ImageButton imgbMap, imgbSeen, imgbWeather;
    TextView txtSeen;
    /**
     * shops is rebuilt from showShops on each successful shop response, and it is the list the
     * shop adapter displays.
     */
    private List<Shop> showShops, shops;

    /**
     * villaModels collects every parsed villa. villaSrchModels receives a copy of it and is the
     * list bound to the villa adapter.
     */
    private ArrayList<Villa> villaModels = new ArrayList<>();
    private ArrayList<Villa> villaSrchModels = new ArrayList<>();
    /**
     * This list is replaced by a fixed-size Arrays.asList view of the response in
     * take_custom_func.
     */
    private List<CultureList> customModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_visit_place);

        txtCustomsTitle = (TextView) findViewById(R.id.t3);
        txtCityName = (TextView) findViewById(R.id.txtCityName);
        txtNothing = (TextView) findViewById(R.id.txtNothing);
        etName = (TextView) findViewById(R.id.etName);
        etDescription = (TextView) findViewById(R.id.etDescription);
        etAddress = (TextView) findViewById(R.id.etAddress);
        recShops = (RecyclerView) findViewById(R.id.recShops);
        recVilla = (RecyclerView) findViewById(R.id.recVilla);
        recCustom = (RecyclerView) findViewById(R.id.recCustom);
        sv = (ScrollView) findViewById(R.id.sv);

        imgbWeather = (ImageButton) findViewById(R.id.imgbWeather);
        imgbMap = (ImageButton) findViewById(R.id.imgbMap);
        imgbSeen = (ImageButton) findViewById(R.id.imgbSeen);
        txtSeen = (TextView) findViewById(R.id.txtSeen);
        lvComments = (ListView) findViewById(R.id.lvComments);

        // toolbarText is not declared here, so it comes from BaseActivity. The toolbar back arrow
        // runs the normal back handling.
        toolbarText = findViewById(R.id.tooTitle);
        imgbBack = findViewById(R.id.imgbBack);
        imgbBack.setVisibility(View.VISIBLE);
        imgbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        toolbarText.setText("جزئیات");

        // This is a second back control in the layout. The local variable shadows the imgbBack
        // field, and it closes the activity directly with finish().
        ImageView imgbBack = (ImageView) findViewById(R.id.backArrow);
        imgbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView imgPlace = (ImageView) findViewById(R.id.imgPlace);

        CustomTextView etPlaceType = (CustomTextView)findViewById(R.id.textPlaceTitle);
        CustomTextView textPlaceYear = (CustomTextView)findViewById(R.id.textPlaceYear);
        TextView textPlaceTypeRow = (TextView)findViewById(R.id.textPlaceTypeRow);
        TextView textPlaceDays = (TextView)findViewById(R.id.textPlaceDays);
        TextView textPlaceHours = (TextView)findViewById(R.id.textPlaceHours);
        TextView textPlaceTel = (TextView)findViewById(R.id.textPlaceTel);
        TextView textPlaceAddress = (TextView)findViewById(R.id.textPlaceAddress);
        TextView textPlaceMemo = (TextView)findViewById(R.id.textPlaceMemo);
        CustomTextView txtVisitArea = (CustomTextView)findViewById(R.id.txtVisitArea);

        // The placeholder drawable is shown at once and is replaced when the Glide request for pic
        // further down completes.
        Glide.with(context).load(R.drawable.unload_image).into(imgPlace);

        intent = getIntent();

        // Each extra is a String and is null when the caller did not supply it. Later code checks
        // only some of them for null.
        id = intent.getStringExtra("id");
        name = intent.getStringExtra("name");
        lat = intent.getStringExtra("lat");
        lng = intent.getStringExtra("lng");
        pyear = intent.getStringExtra("pyear");
        ticket = intent.getStringExtra("ticket");
        pdays = intent.getStringExtra("pdays");
        phours = intent.getStringExtra("phours");
        tel = intent.getStringExtra("tel");
        address = intent.getStringExtra("address");
        pic = intent.getStringExtra("pic");
        memo = intent.getStringExtra("memo");
        alat = intent.getStringExtra("alat");
        alng = intent.getStringExtra("alng");
        aename = intent.getStringExtra("aename");
        afname = intent.getStringExtra("afname");

        state = intent.getStringExtra("state");
        stateName = intent.getStringExtra("stateName");
        seen = intent.getStringExtra("seen");

        // Logs a VisitDetails analytics event through the inherited firebaseAnalytics, with the
        // place name as the parameter.
        Bundle params = new Bundle();
        params.putString("VisitPlaceName",name);
        firebaseAnalytics.logEvent("VisitDetails",params);

        txtSeen.setText(seen);

        if (address != null)
            etAddress.setText(address);

        if (name != null)
            etName.setText(name);

        // When pyear is present it becomes the description text. A null pyear throws here, and the
        // empty catch leaves the description unchanged.
        try {
            if (!pyear.equals(null))
                etDescription.setText(pyear);

            else if (ticket.equals("null"))
                ticket = "رایگان";
        } catch (Exception e) {
        }

        // thumbnail(0.5f) first shows a half-resolution load of the same image while the full-size
        // one loads.
        Glide.with(this).load(pic).thumbnail(0.5f).placeholder(R.drawable.unload_image).into(imgPlace);

        // The city name is shown only when a state value was passed; stateName itself is not
        // checked.
        if(state != null) {
            txtCityName.setText(stateName);
        }

        // Opens the full-screen image dialog over android.R.id.content and adds it to the back
        // stack, so Back removes it. The image address is handed over through the static Tools.url
        // field, not through fragment arguments.
        imgPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                DialogFullscreenImageFragment dialogFrag = new DialogFullscreenImageFragment();

                FragmentTransaction transaction = fm.beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.add(android.R.id.content, dialogFrag)
                        .addToBackStack(null).commit();

                Tools.url = pic;
            }
        });

        // The weather screen receives the coordinates under the keys "lat" and "lon", and the
        // place image under "url".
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

        findViewById(R.id.btnShowComments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogFullscreen();
            }
        });

        // Opens a map app through a geo: URI. For lat "35.7", lng "51.4" and name "Park", the URI
        // is geo:35.7,51.4?q=35.7,51.4(Park), which marks a labelled point. A lat starting with
        // "0" or equal to the text "null" is treated as no location. A null lat throws, and so
        // does a device with no app for the URI; in both cases the catch shows the same toast.
        imgbMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if (lat.startsWith("0") || lat.equals("null")) {
                        Toast.makeText(context, "نقشه موجود نمی باشد.", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + name + ")"));
                        startActivity(mapIntent);
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "نقشه موجود نمی باشد.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // This button uses the same map logic as imgbMap, so both buttons behave the same and must
        // be changed together.
        Button btnVisitTransfer = findViewById(R.id.btnVisitTransfer);
        btnVisitTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (lat.startsWith("0") || lat.equals("null")) {
                        Toast.makeText(context, "نقشه موجود نمی باشد.", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + name + ")"));
                        startActivity(mapIntent);
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "نقشه موجود نمی باشد.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Keeps the soft keyboard hidden when the page opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // getShops starts the shop, villa and comment chain. take_custom_func runs on its own, so
        // the customs list may appear before or after the other lists.
        getShops();
        take_custom_func();

        // Starts the page at the top of the ScrollView.
        sv.smoothScrollTo(0, 0);
    }

    /**
     * Adds the comments dialog fragment over android.R.id.content and puts it on the back stack,
     * so Back removes it. The place id is handed over only through the static Tools.VisitId.
     * Rotation is unlocked until the next onResume requests portrait again.
     */
    private void showDialogFullscreen() {

        FragmentManager fm = getSupportFragmentManager();
        VisitCommentsFragmentDialog dialogFrag = new VisitCommentsFragmentDialog();

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add(android.R.id.content, dialogFrag)
                .addToBackStack(null).commit();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        Tools.VisitId = id;

    }

/**
 * This is the last step of the request chain and is called from both callbacks of
 * take_villas_Func. It posts the place id, tag "first" and the stored api_token to visitplace_cm
 * on the server2 base address, and expects a JSON array of comments.
 */
public void getComments() {
        String url = getString(R.string.server2) + "visitplace_cm";

        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("tag", "first");
        params.put("api_token", tools.getSharePrf("api_token"));

        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                // Every successful response increments the counter for this place, even when the
                // parsing below fails.
                tools.counter(id, "visitPlace");
                Gson gson = new Gson();

                try {
                    CommentModel[] list = gson.fromJson(responseBody, CommentModel[].class);
                    List<CommentModel> commentModels = new ArrayList<>();

                    // An empty array swaps the list for the "nothing" text and hides the shadow
                    // view, yet the empty adapter is still set below. A body that does not parse
                    // as an array throws into the catch and leaves the list as it was.
                    if (list.length < 1) {
                        lvComments.setVisibility(View.GONE);
                        txtNothing.setVisibility(View.VISIBLE);
                        findViewById(R.id.viewShadow).setVisibility(View.GONE);
                    }

                    commentModels.addAll(Arrays.asList(list));

                    ShortCommentsAdapter commentListAdapter = new ShortCommentsAdapter(context, commentModels);
                    lvComments.setAdapter(commentListAdapter);
                    lvComments.setDivider(null);

                } catch (Exception e) {
                    e.getMessage();
                }
            }

            // On a network or HTTP error, the comment area keeps its layout state.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });

    }

    /**
     * This is the first request of the chain. It asks V2/shoprec for shops near lat/lng with tag
     * "geo", id "0" and empty state and ostan. take_villas_Func is called next whatever the
     * outcome.
     */
    private void getShops() {

        String url = getString(R.string.server2) + "V2/shoprec";

        RequestParams params = new RequestParams();
        params.put("id", "0");
        params.put("state", "");
        params.put("tag", "geo");
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("ostan", "");

        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // logCrash comes from BaseActivity. The failure is recorded, and the chain still
                // moves on to the villa request.
                logCrash("getShops onFailure " + throwable+" error "+responseString);
                take_villas_Func();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {

                // Both lists are recreated on each response, so a repeated call replaces the shops
                // rather than appending to them.
                shops = new ArrayList<>();
                showShops = new ArrayList<>();

                // This call comes before parsing, so a malformed body, which ends up in the empty
                // catch, does not stop the villa and comment requests.
                take_villas_Func();
                Gson gson = new Gson();

                try {
                    ShopModelPage shopModels = gson.fromJson(responseBody, ShopModelPage.class);
                    Shop shopData;

                    // Each API item is copied into the Shop model that NearShopAdapter uses.
                    // Coordinates, distance and seen count are converted to strings with
                    // String.valueOf.
                    for (int i = 0; i < shopModels.getData().size(); i++) {
                        shopData = new Shop();

                        shopData.setId(shopModels.getData().get(i).getId());
                        shopData.setName(shopModels.getData().get(i).getName());
                        shopData.setOwner(shopModels.getData().get(i).getOwner());
                        shopData.setOwnerName(shopModels.getData().get(i).getOwnername());
                        shopData.setTel(shopModels.getData().get(i).getTel());
                        shopData.setMobile(shopModels.getData().get(i).getMobile());
                        shopData.setAddress(shopModels.getData().get(i).getAddress());
                        shopData.setJlat(String.valueOf(shopModels.getData().get(i).getJlat()));
                        shopData.setJlng(String.valueOf(shopModels.getData().get(i).getJlng()));
                        shopData.setTag(shopModels.getData().get(i).getTag());
                        shopData.setJkey(shopModels.getData().get(i).getJkey());
                        shopData.setPic(shopModels.getData().get(i).getPic());
                        shopData.setState(shopModels.getData().get(i).getState());
                        shopData.setDistance(String.valueOf(shopModels.getData().get(i).getDistance()));
                        shopData.setSeen(String.valueOf(shopModels.getData().get(i).getSeen()));

                        showShops.add(shopData);
                    }

                    shops.addAll(showShops);

                    // reverseLayout true lays the horizontal list out from the end opposite to the
                    // default for the current layout direction.
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, true);
                    recShops.setLayoutManager(linearLayoutManager);

                    NearShopAdapter recyclerViewAdapter = new NearShopAdapter(shops, context, R.layout.main_shop_items);
                    recShops.setAdapter(recyclerViewAdapter);

                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * This is the second step of the chain. It sends the same geo parameters as getShops to
     * V2/take_villas. Both callbacks call getComments, and on failure a no-internet alert is also
     * shown when tools reports no network.
     */
    public void take_villas_Func() {
        String url = getString(R.string.server2) + "V2/take_villas";

        RequestParams params = new RequestParams();
        params.put("id", "0");
        params.put("state", "");
        params.put("tag", "geo");
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("ostan", "");

        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                if (!tools.isNetworkAvailable()) {
                    tools.alertShow("اینترنت وصل نیست.");
                }

                getComments();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                // This call comes before parsing, so parse errors do not block the comment
                // request.
                getComments();

                Gson gson = new Gson();

                try {
                    TakeVillas takeVillas = gson.fromJson(responseBody, TakeVillas.class);

                    // Each Datum becomes a Villa appended to villaModels. getLat() and getLng()
                    // are dereferenced, so a villa without coordinates throws and the catch skips
                    // binding the whole list. The picture address is the fixed villa image folder
                    // followed by the image name.
                    for (Datum vila : takeVillas.getData()) {
                        Villa model = new Villa();
                        model.setId(vila.getId());
                        model.setName(vila.getName());
                        model.setMemo(vila.getMemo());
                        model.setArea(vila.getArea());
                        model.setPrice(vila.getPrice());
                        model.setRoom(vila.getRoom());
                        model.setFacility(vila.getFacility());
                        model.setTel(vila.getTel());
                        model.setAddress(vila.getAdrs());
                        model.setState(vila.getState());
                        model.setLat(vila.getLat().toString());
                        model.setLng(vila.getLng().toString());
                        model.setState(vila.getState());
                        model.setOptions(vila.getOptions());
                        model.setMaxcapacity(vila.getMaxcapacity());
                        model.setPerperson(vila.getPerperson());
                        model.setCapacity(String.valueOf(vila.getCapacity()));
                        model.setMeter(String.valueOf(vila.getMeter()));
                        model.setPic("http://images.example/assets/images/villas/" + vila.getImage());
                        model.setSeen(vila.getSeen());
                        villaModels.add(model);
                    }
                    // villaSrchModels is appended to, not replaced, so it keeps earlier entries if
                    // this runs again.
                    villaSrchModels.addAll(villaModels);

                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, true);
                    recVilla.setLayoutManager(linearLayoutManager);
                    NearVillaAdapter recyclerViewAdapter = new NearVillaAdapter(villaSrchModels, context,R.layout.main_villa_items);
                    recVilla.setAdapter(recyclerViewAdapter);
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });
    }

    /**
     * Fetches local customs near lat/lng from V2/take_customs, independently of the shop chain.
     * The response is a JSON array, and its size decides whether the customs title and list are
     * shown.
     */
    public void take_custom_func() {
        String url = getString(R.string.server2) + "V2/take_customs";

        RequestParams params = new RequestParams();
        params.put("tag", "geo");
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("lat", lat);
        params.put("lng", lng);

        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    Gson gson = new Gson();

                    CultureList[] response = gson.fromJson(responseBody, CultureList[].class);

                    if (response.length == 0) {
                        txtCustomsTitle.setVisibility(View.GONE);
                        recCustom.setVisibility(View.GONE);
                    }

                    else {
                        txtCustomsTitle.setVisibility(View.VISIBLE);
                        recCustom.setVisibility(View.VISIBLE);
                    }

                    // Arrays.asList returns a fixed-size list backed by the array, so adding or
                    // removing items through it throws UnsupportedOperationException.
                    customModels = Arrays.asList(response);

                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, true);
                    recCustom.setLayoutManager(linearLayoutManager);
                    NearCustomAdapter recyclerViewAdapter = new NearCustomAdapter(customModels, context, R.layout.main_culture_items);

                    recCustom.setAdapter(recyclerViewAdapter);

                } catch (Exception e) {

                }
            }

            // On failure, the customs section keeps the visibility the layout gives it.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    /**
     * Portrait is requested on every resume. This undoes the full-sensor setting made by onPause
     * or by opening the comments dialog.
     */
    @Override
    protected void onResume() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Log.e("orientatoin", "onResume()");
        super.onResume();
    }

    /**
     * Releases the portrait lock to sensor-driven orientation while the activity is paused, and
     * onResume locks it again.
     */
    @Override
    public void onPause() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        Log.e("orientatoin", "onPause()");
        super.onPause();
    }


}
