/*
 * Lists shops from a paged server endpoint in a RecyclerView and lets the user narrow the list by
 * filter, search it by text, pull to refresh and scroll to load further pages. The filter dialog's
 * radio buttons and setState set the request fields tag, state, ostanCode, userLat and userLon,
 * and getShops sends them as POST parameters. Each getShops response appends its shops to
 * showShops, which the adapter field is built on, and records nexturl, currentPage and lastPage
 * for the scroll listener's next request. searchShop instead replaces the list with its results
 * through a separate adapter bound to shops. Callers clear showShops and reattach the adapter
 * before asking getShops for the first page again, because getShops only appends.
 */
package com.galvodex.instacity.Map;

import android.Manifest;
import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.galvodex.instacity.Adapters.PlacesAdapter;
import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Shop.MyShopsActivity;
import com.galvodex.instacity.Shop.New.AddShopActivity;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.models.Area;
import com.galvodex.instacity.models.Shop;
import com.galvodex.instacity.models.ShopModels.ApiModel.ShopModelPage;
import com.galvodex.instacity.utils.CustomTextView;
import com.galvodex.instacity.utils.GPSTracker;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import mumayank.com.airlocationlibrary.AirLocation;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * Screen that shows the shop list; it also handles pull-to-refresh through the SwipeRefreshLayout
 * listener interface.
 */
public class PlacesActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private final static int REQUEST_ACCESS_LOCATION = 0;
    private RecyclerView recycleView;
    /**
     * Backing list of the adapter field; getShops appends each page here, so callers clear it
     * before requesting the first page of a new query.
     */
    private ArrayList<Shop> showShops = new ArrayList<>();
    private List<Float> distances = new ArrayList<>();
    private Float lat = 35.711F, lng = 50.912F;
    private Typeface typeface;
    private Location myLocation;
    private Location shopLocation;
    private String SHOP_URL = "";
    private String mySnipet = "موقیت";
    private String myTitle = "خانه";
    private Boolean reqPlaces = false;
    private String cityLat = "";
    private String cityLng = "";
    /**
     * Copy of showShops, rebuilt after each page and after each search; the search results adapter
     * is bound to this list.
     */
    private ArrayList<Shop> shops;
    private AirLocation airLocation;
    private ArrayList<Area> areaArrayList = new ArrayList<>();
    /**
     * Scroll-loading guard: it is set to false when the scroll listener requests a page and back
     * to true in getShops.onSuccess, so at most one scroll-triggered page request is pending at a
     * time.
     */
    private boolean flag = true;
    /**
     * Sent as the tag parameter: empty for all shops, "geo" after the near option is chosen,
     * "ostan" after the province option.
     */
    private String tag = "";
    /**
     * Sent as the state parameter; filled from the stored "state" preference in onCreate and
     * replaced by setState.
     */
    private String state = "";
    private String userLat = "";
    private String userLon = "";
    /**
     * Two-digit province code taken from hcCodes and sent as the ostan parameter.
     */
    private String ostanCode="";
    private Double homelat, homelng;
    private ImageButton imgbClose, imgbSearch, imgbAdd;
    private EditText tbSearch;
    private Dialog dialog;
    /**
     * Paging position from the last getShops response; both start at 0, so the scroll listener
     * requests nothing before the first page arrives.
     */
    private int lastPage, currentPage;
    /**
     * Next-page link from the last response, used by the scroll listener.
     */
    private String nexturl;
    private SwipeRefreshLayout jobRefresh;
    private PlacesAdapter adapter;
    private GPSTracker gps;
    private CustomTextView txtResult;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_places);

        myLocation = new Location("");
        shopLocation = new Location("");

        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "fonts/YEKAN.TTF");
        showShops = new ArrayList<>();
        shops = new ArrayList<>();
        ImageButton imgbFilter = findViewById(R.id.imgbFilter);
        imgbFilter.setVisibility(View.VISIBLE);
        // The dialog field is assigned further down in onCreate; this listener can only run after
        // onCreate returns, so the dialog exists by then.
        imgbFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
                Window window = dialog.getWindow();
                // Makes the filter dialog span the full screen width while its height follows its
                // content.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });

        typeface = Typeface.createFromAsset(getAssets(),
                (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) ? "fonts/iran_sans.ttf" : "fonts/iran_sans.ttf");
        // On each location fix the coordinates are stored as strings under userLat and userLon;
        // the near filter reads those keys later. Failures store nothing, so the near filter gets
        // whatever was stored before.
        airLocation = new AirLocation(activity, true, true, new AirLocation.Callbacks() {
            @Override
            public void onSuccess(@NonNull Location location) {
                tools.addToSharePrf("userLat", String.valueOf(location.getLatitude()));
                tools.addToSharePrf("userLon", String.valueOf(location.getLongitude()));
            }

            @Override
            public void onFailed(@NonNull AirLocation.LocationFailedEnum locationFailedEnum) {

            }
        });

        recycleView = findViewById(R.id.recycleView);
        jobRefresh = findViewById(R.id.jobRefresh);
        tbSearch = findViewById(R.id.tbSearch);
        imgbClose = findViewById(R.id.imgbClose);
        imgbAdd = findViewById(R.id.imgbAdd);
        imgbSearch = findViewById(R.id.imgbSearch);
        imgbAdd = findViewById(R.id.imgbAdd);
        imgbSearch = findViewById(R.id.imgbSearch);

        imgbAdd.setVisibility(View.VISIBLE);


        // The prompt shown here targets imgbAdd, which was made visible just above.
        showTip();
        imgbSearch.setVisibility(View.VISIBLE);
        jobRefresh.setOnRefreshListener(this);
        btnRegStore = findViewById(R.id.btnMapStoreReg);
        toolbarText = findViewById(R.id.tooTitle);
        ImageButton imgbBack = findViewById(R.id.imgbBack);

        imgbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // A one-column grid gives a plain vertical list. GridLayoutManager extends
        // LinearLayoutManager, which is what lets the scroll listener cast it.
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 1);
        recycleView.setLayoutManager(mLayoutManager);
        adapter = new PlacesAdapter(showShops, context, typeface);
        recycleView.setAdapter(adapter);


        // Default preferences that hold the lat, lng, homelat and homelng strings read later in
        // onCreate.
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);


        // loads the next page when the list is scrolled to its end
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Pages load only while currentPage differs from lastPage. Example: with 20 shops
                // loaded the last visible position is 19, and 19 + 1 == 20, so the next page is
                // requested. When currentPage reaches lastPage, loading stops.
                if (lastPage != currentPage) {
                    int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    if ((lastVisibleItemPosition + 1) == showShops.size()) {
                        // The spinner is turned off first. It is turned on again only if a request
                        // is actually sent.
                        jobRefresh.setRefreshing(false);
                        if (tools.isNetworkAvailable()) {
                            // A scroll can pass through several state changes while the last item
                            // is still visible; the flag keeps these from sending the same page
                            // request more than once.
                            if (flag) {
                                jobRefresh.setRefreshing(true);
                                // The token is appended with "&" because nexturl is expected to
                                // already carry a query string; the token is also sent as a POST
                                // parameter by getShops.
                                getShops(nexturl + "&api_token=" + tools.getSharePrf("api_token"));
                                flag = false;
                            }
                        } else tools.alertShow("اینترنت وصل نیست.");
                    }
                }
            }
        });


        // Filter dialog. Its radio buttons only set the request fields, except "all", which
        // reloads at once; the actual load happens on btnGetData.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.filter_dialog);
        dialog.setCancelable(true);


        RadioButton rbNear = (RadioButton) dialog.findViewById(R.id.rbNear);
        RadioButton rbOstan = (RadioButton) dialog.findViewById(R.id.rbOstan);
        RadioButton rbArea = (RadioButton) dialog.findViewById(R.id.rbArea);
        final Spinner spinner, spinnerState;
                spinner = (Spinner) dialog.findViewById(R.id.spinner);
                spinnerState = (Spinner) dialog.findViewById(R.id.spinnerState);

        RadioButton rbAll = (RadioButton) dialog.findViewById(R.id.rbAll);
        Button btnGetData = (Button) dialog.findViewById(R.id.btnGetData);

        rbAll.setText("نمایش همه ی فروشگاه ها");

        // text and hcCodes are parallel arrays of 31 entries, so spinner position i maps to
        // hcCodes[i]; for example, position 3 gives "04".
        final String[] text = {"آذربایجان شرقی","آذربایجان غربی", "اردبیل", "اصفهان", "البرز", "ایلام", "بوشهر" , "تهران", "چهارمحال و بختیاری" ,"خراسان جنوبی" ,"خراسان رضوی" ,"خراسان شمالی" ,"خوزستان" ,"زنجان" ,"سمنان" ,"سیستان و بلوچستان", "فارس" ,"قزوین" ,"قم" ,"کردستان" ,"کرمان" ,"کرمانشاه", "کهگیلویه و بویراحمد" ,"گلستان" ,"گیلان" ,"لرستان" ,"مازندران" ,"مرکزی" ,"هرمزگان" ,"همدان" ,"یزد" };
        final String[] hcCodes ={"01","02","03","04","05","06","07","08","09","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30","31"};
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(
                context, R.layout.spinner, text);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner);
        spinner.setAdapter(spinnerAdapter);

        // Clears every filter and reloads. Setting the adapter to null and back to the adapter
        // field detaches any search adapter, so getShops' notifyDataSetChanged reaches the adapter
        // backed by showShops.
        rbAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinner.setVisibility(View.GONE);
                spinnerState.setVisibility(View.GONE);
                tag = "";
                state = "";
                shops.clear();
                showShops.clear();
                recycleView.setAdapter(null);
                recycleView.setAdapter(adapter);
                dialog.dismiss();
                getShops(SHOP_URL);
            }
        });


        // Only records the near filter and the stored coordinates that getShops sends as lat and
        // lng; the list is reloaded when btnGetData is pressed.
        rbNear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinner.setVisibility(View.GONE);
                tag = "geo";
                userLat = tools.getSharePrf("userLat");
                userLon = tools.getSharePrf("userLon");
            }
        });


        // Opens the shared search dialog instead of loading anything; this activity's setState
        // dismisses that dialog and reloads when it is called.
        rbArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinner.setVisibility(View.GONE);
                tools.showSearchDialog("PlacesActivity", true);
            }
        });

        // The item listener is installed again on each click, replacing the previous one; every
        // selection updates ostanCode through the parallel hcCodes array.
        rbOstan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinner.setVisibility(View.VISIBLE);
                tag = "ostan";
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        ostanCode = hcCodes[spinner.getSelectedItemPosition()];
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        });

        // Applies whatever tag, state, ostanCode and coordinates the radio buttons left set,
        // starting again from the first page.
        btnGetData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shops.clear();
                showShops.clear();
                recycleView.setAdapter(null);
                recycleView.setAdapter(adapter);
                dialog.dismiss();
                getShops(SHOP_URL);
            }
        });







        // The stored code "050026" is sent as an empty state; any other stored value is sent as
        // is.
        if (tools.getSharePrf("state").equals("050026"))
            state = "";
        else state = tools.getSharePrf("state");
        // Stored coordinates are strings parsed to numbers, defaulting to "0".
        lat = Float.valueOf(prefs.getString("lat", "0"));
        lng = Float.valueOf(prefs.getString("lng", "0"));
        homelat = Double.valueOf(prefs.getString("homelat", "0"));
        homelng = Double.valueOf(prefs.getString("homelng", "0"));
        myLocation.setLatitude(lat);
        myLocation.setLongitude(lng);
        // A latitude of exactly 0 is taken to mean no stored position, so the home coordinates are
        // used instead.
        if (myLocation.getLatitude() == 0) {
            myLocation.setLatitude(homelat);
            myLocation.setLongitude(homelng);

        }


        // First-page URL; getShops is called with it whenever the list restarts, and with nexturl
        // for later pages.
        SHOP_URL = getString(R.string.server2) + "V2/shoprec";


        tbSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Searches on each third character. Lengths 3, 6 and 9 trigger a request; 1, 2, 4
                // and 5 do not, and an empty field never does.
                if (tbSearch.getText().toString().length() > 0) {
                    if (tbSearch.getText().toString().length() % 3 == 0) {
                        searchShop();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });


        imgbSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both views are made visible in onAnimationStart, so they appear as their
                // slide-in begins rather than after it.
                YoYo.with(Techniques.SlideInDown)
                        .duration(200)
                        .repeat(0)
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                tbSearch.setVisibility(View.VISIBLE);
                                tbSearch.requestFocus();
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                imm.showSoftInput(tbSearch, InputMethodManager.SHOW_IMPLICIT);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        })
                        .playOn(tbSearch);

                YoYo.with(Techniques.SlideInRight)
                        .duration(200)
                        .repeat(0)
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                imgbClose.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        })
                        .playOn(imgbClose);
            }
        });


        // Closes search and restores the paged list. A new adapter over showShops replaces the
        // field, so later pages and refreshes update the adapter that is shown.
        imgbClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tbSearch.setVisibility(View.GONE);
                imgbClose.setVisibility(View.GONE);
                tbSearch.setText("");
                shops.clear();
                showShops.clear();
                adapter = new PlacesAdapter(showShops, context, typeface);
                recycleView.setAdapter(adapter);
                getShops(SHOP_URL);
            }
        });

        imgbAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.startActivity(activity, AddShopActivity.class, false);
            }
        });


        // The keyboard search action searches whatever text is entered, whatever its length, then
        // hides the keyboard. Returning true tells the view the action was consumed.
        tbSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchShop();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(tbSearch.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });
        // Keeps the keyboard closed when the screen opens, even though the search field can take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        // The first page is requested only when a network is available.
        if (tools.isNetworkAvailable()) {
            if (reqPlaces == false) {
                getShops(SHOP_URL);
            } else
                tools.alertShow("خطا در اتصال به اینترنت لطفا دوباره تلاش کنید");
        }

        btnRegStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyShopsActivity.class);
                startActivity(intent);
            }
        });
        setAllText(context, Tools.tag);


    }

    /**
     * Called with a chosen state. It clears the tag so the state alone filters the list, detaches
     * any search adapter and reloads from the first page. The lat and lng arguments are only kept
     * in cityLat and cityLng and are not sent with the request.
     */
    public void setState(String stateCode, String stateName, String lat, String lng) {
        state = stateCode;
        tag = "";

        dialog.dismiss();
        showShops.clear();
        recycleView.setAdapter(null);
        recycleView.setAdapter(adapter);
        dialog.dismiss();
        tools.hideSearchDialog();
        getShops(SHOP_URL);
        cityLat = lat;
        cityLng = lng;
    }


    /**
     * Cancels this context's pending requests first, so a slower page load or earlier search
     * cannot answer after this search.
     */
    private void searchShop() {


        jobRefresh.setRefreshing(true);
        String searchUrl = getString(R.string.server2) + "search";
        client.cancelRequests(context, true);
        RequestParams params = new RequestParams();
        // The server is told to search shops by the current text of the search field.
        params.put("tag", "shop");
        params.put("param", tbSearch.getText().toString());
        params.put("api_token", tools.getSharePrf("api_token"));


        client.post(searchUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                logCrash("getShops onFailure " + error + " error " + responseString);
                jobRefresh.setRefreshing(false);


            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                jobRefresh.setRefreshing(false);
                Gson gson = new Gson();
                // Results replace the list rather than appending to it, and no paging data is read
                // from a search response.
                shops.clear();
                showShops.clear();
                recycleView.setAdapter(null);
                try {
                    ShopModelPage shopModelPage = gson.fromJson(responseString, ShopModelPage.class);
                    for (int i = 0; i < shopModelPage.getData().size(); i++) {
                        Shop shopModel = new Shop();
                        shopModel.setId(shopModelPage.getData().get(i).getId());
                        shopModel.setName(shopModelPage.getData().get(i).getName());
                        shopModel.setOwner(shopModelPage.getData().get(i).getOwner());
                        shopModel.setOwnerName(shopModelPage.getData().get(i).getOwnername());
                        shopModel.setTel(shopModelPage.getData().get(i).getTel());
                        shopModel.setMobile(shopModelPage.getData().get(i).getMobile());
                        shopModel.setAddress(shopModelPage.getData().get(i).getAddress());
                        shopModel.setJlat(String.valueOf(shopModelPage.getData().get(i).getJlat()));
                        shopModel.setJlng(String.valueOf(shopModelPage.getData().get(i).getJlng()));
                        shopModel.setTag(shopModelPage.getData().get(i).getTag());
                        shopModel.setJkey(shopModelPage.getData().get(i).getJkey());
                        shopModel.setPic(shopModelPage.getData().get(i).getPic());
                        shopModel.setDistance(String.valueOf(shopModelPage.getData().get(i).getDistance()));
                        shopModel.setStateName(shopModelPage.getData().get(i).getStateName());
                        shopModel.setSeen(shopModelPage.getData().get(i).getSeen());



                        showShops.add(shopModel);
                    }
                    shops.addAll(showShops);

                    // Search results are shown through a local adapter bound to shops. The adapter
                    // field stays bound to showShops, which getShops appends to; shops then copies
                    // it and the shown adapter is refreshed.
                    PlacesAdapter adapter = new PlacesAdapter(shops, context, irsans);
                    recycleView.setAdapter(adapter);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Posts the current filter fields to the given URL, which is SHOP_URL for a first page or
     * nexturl for later ones. It appends the page it receives, so the caller decides whether the
     * list starts over.
     */
    private void getShops(String next) {
        jobRefresh.setRefreshing(true);
        RequestParams params = new RequestParams();
        params.put("id", "0");
        params.put("state", state);
        params.put("tag", tag);
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("lat", userLat);
        params.put("lng", userLon);
        params.put("ostan", ostanCode);
        client.post(next, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                logCrash("getShops onFailure " + error + " error " + responseString);
                jobRefresh.setRefreshing(false);


            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                jobRefresh.setRefreshing(false);
                // Re-enables scroll loading now that the requested page has arrived.
                flag = true;
                Gson gson = new Gson();
                try {
                    ShopModelPage shopModelPage = gson.fromJson(responseString, ShopModelPage.class);
                    // Example: the first response has currentPage 1 and lastPage 3, so scrolling
                    // fetches pages 2 and 3, each appended, and loading stops once currentPage
                    // equals 3.
                    nexturl = shopModelPage.getLinks().getNext();
                    currentPage = shopModelPage.getMeta().getCurrentPage();
                    lastPage = shopModelPage.getMeta().getLastPage();
                    for (int i = 0; i < shopModelPage.getData().size(); i++) {
                        Shop shopModel = new Shop();
                        shopModel.setId(shopModelPage.getData().get(i).getId());
                        shopModel.setName(shopModelPage.getData().get(i).getName());
                        shopModel.setOwner(shopModelPage.getData().get(i).getOwner());
                        shopModel.setOwnerName(shopModelPage.getData().get(i).getOwnername());
                        shopModel.setTel(shopModelPage.getData().get(i).getTel());
                        shopModel.setMobile(shopModelPage.getData().get(i).getMobile());
                        shopModel.setAddress(shopModelPage.getData().get(i).getAddress());
                        shopModel.setJlat(String.valueOf(shopModelPage.getData().get(i).getJlat()));
                        shopModel.setJlng(String.valueOf(shopModelPage.getData().get(i).getJlng()));
                        shopModel.setTag(shopModelPage.getData().get(i).getTag());
                        shopModel.setJkey(shopModelPage.getData().get(i).getJkey());
                        shopModel.setPic(shopModelPage.getData().get(i).getPic());
                        shopModel.setDistance(String.valueOf(shopModelPage.getData().get(i).getDistance()));
                        shopModel.setStateName(shopModelPage.getData().get(i).getStateName());
                        shopModel.setSeen(shopModelPage.getData().get(i).getSeen());



                        // New shops are added after those already in showShops, which keeps
                        // earlier pages above the new ones.
                        showShops.add(shopModel);
                    }
                    // shops is rebuilt as a full copy of showShops rather than receiving only the
                    // new page.
                    shops.clear();
                    shops.addAll(showShops);
                    // Notifies whichever adapter is attached at this moment, not necessarily the
                    // adapter field.
                    recycleView.getAdapter().notifyDataSetChanged();
                } catch (Exception e) {

                }
            }
        });

    }


    @Override
    public void onBackPressed() {
        // With the search bar open, Back closes it and restores the paged list the same way
        // imgbClose does; otherwise it leaves the screen.
        if (tbSearch.getVisibility() == View.VISIBLE) {
            tbSearch.setText("");
            tbSearch.setVisibility(View.GONE);
            imgbClose.setVisibility(View.GONE);
            shops.clear();
            showShops.clear();
            adapter = new PlacesAdapter(showShops, context, typeface);
            recycleView.setAdapter(adapter);
            getShops(SHOP_URL);
        } else {
            super.onBackPressed();
        }
    }

    private boolean mayRequestLocation() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                Snackbar.make(btnRegStore, "لطفا دسترسی به جی پی اس را فعال کنید.", Snackbar.LENGTH_INDEFINITE)
                        .setAction(android.R.string.ok, new View.OnClickListener() {
                            @Override
                            @TargetApi(Build.VERSION_CODES.M)
                            public void onClick(View v) {
                                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_ACCESS_LOCATION);
                            }
                        });
            } else {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_ACCESS_LOCATION);
            }
            return false;
        }
        return true;
    }

    /**
     * Pull-to-refresh clears the list and requests SHOP_URL again.
     */
    @Override
    public void onRefresh() {
        // Only showShops is cleared here; getShops rebuilds shops from it once the first page
        // arrives.
        showShops.clear();
        adapter.notifyDataSetChanged();
        getShops(SHOP_URL);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AirLocation receives activity results here so its location-settings prompt can complete
        // and reach the callbacks set in onCreate.
        airLocation.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission answers are forwarded to AirLocation for the same reason as activity results.
        airLocation.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void showTip() {
        // The prompt is shown until the user dismisses it once; dismissal stores "2" under
        // StoreTip, and that value suppresses it afterwards.
        if (!tools.getSharePrf("StoreTip").equals("2")) {
            new MaterialTapTargetPrompt.Builder(activity)
                    .setTarget(R.id.imgbAdd)
                    .setFocalColour(getResources().getColor(R.color.white))
                    .setPrimaryText("فروشگاه خودت رو ثبت کن")
                    .setPrimaryTextTypeface(irsans)
                    .setSecondaryTextTypeface(irsans)
                    .setBackgroundColour(getResources().getColor(R.color.colorPrimary))
                    .setSecondaryText("از اینجا میتونی فروشگاه خودت رو تو برنامه ثبت کنی")
                    .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                        @Override
                        public void onPromptStateChanged(@NonNull MaterialTapTargetPrompt prompt, int state) {
                            if (state == MaterialTapTargetPrompt.STATE_DISMISSED) {
                                tools.addToSharePrf("StoreTip", "2");
                            }
                        }
                    })
                    .show();
        }
    }

}
