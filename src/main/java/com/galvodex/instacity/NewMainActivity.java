/*
 * Runs the app's home screen. On start it checks for a stored api_token: without one it sends the
 * user to login, and with one it binds the views, registers the Firebase token and loads the home
 * feed for the stored state from app_main into seven horizontal lists. Location fixes go to
 * find_village, which may offer to switch to the nearest city. The current city and state live in
 * shared preferences through tools, and every city change path writes them and calls getMainData.
 * onResume refreshes the unread-message badge, and the balance label is filled by an EventBus
 * subscriber that is registered only between onStart and onStop.
 */
package com.galvodex.instacity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.galvodex.instacity.Adapters.DummyAdapter;
import com.galvodex.instacity.Bus.WelcomeActivityBus;
import com.galvodex.instacity.Gift.GiftActivity;
import com.galvodex.instacity.Home.HomeFragment;
import com.galvodex.instacity.Home.LoginActivity;
import com.galvodex.instacity.Home.MessagesFragment;
import com.galvodex.instacity.Home.SendSocialActivity;
import com.galvodex.instacity.Home.VisitSearchActivity;
import com.galvodex.instacity.Map.PlacesActivity;
import com.galvodex.instacity.Pishkhan.InboxActivity;
import com.galvodex.instacity.Profile.ProfileActivity;
import com.galvodex.instacity.QrGnarate.QrCodeActivity;
import com.galvodex.instacity.Shop.AllProductsActivity;
import com.galvodex.instacity.Shop.MyShopsActivity;
import com.galvodex.instacity.Taxi.WelcomeActivityTaxi;
import com.galvodex.instacity.Tourism.New.MyStationsActivity;
import com.galvodex.instacity.Tourism.New.MyTravellActivity;
import com.galvodex.instacity.Tourism.StationActivity;
import com.galvodex.instacity.Wallet.WalletActiviry;
import com.galvodex.instacity.culture.CultureActivity;
import com.galvodex.instacity.models.Area;
import com.galvodex.instacity.models.MainModels.Good;
import com.galvodex.instacity.models.MainModels.News;
import com.galvodex.instacity.models.MainModels.Shop;
import com.galvodex.instacity.models.MainModels.Social;
import com.galvodex.instacity.models.MainModels.UserCardModel;
import com.galvodex.instacity.models.MainModels.Villa;
import com.galvodex.instacity.models.MainModels.Visitplace;
import com.galvodex.instacity.models.PaymentTrackModel;
import com.galvodex.instacity.models.culture.CultureList;
import com.galvodex.instacity.models.message.LastMessageModel;
import com.galvodex.instacity.models.search.FindCityModel;
import com.galvodex.instacity.utils.DownloadAPK;
import com.galvodex.instacity.zobaleh.ZobalehHistory;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CacheRequest;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import mumayank.com.airlocationlibrary.AirLocation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that a single onClick switch serves most of the tappable
 * views registered in bindViews; the menu button, the search field and the video button have their
 * own listeners and bypass that switch.
 */
public class NewMainActivity extends BaseActivity implements View.OnClickListener {
    private ImageView btnVideo;
    /**
     * Guards the latest-message popup in getMessageCount so it is shown at most once per activity
     * instance, even though that method runs on every onResume.
     */
    private boolean isRead = false;
    private DrawerLayout drawerMenu;
    private RelativeLayout relRec;
    private AutoCompleteTextView actSearch;
    private ScrollView sv;
    private ImageButton imgbInbox;
    private CacheRequest httppost;
    private TextView txtCount;
    private TextView txtUserBalance;
    /**
     * Searched in the autocomplete item handler, where each entry whose afname equals the text
     * before the first '-' of the chosen suggestion triggers a feed reload.
     */
    private ArrayList<Area> areaArrayList = new ArrayList<>();
    private ImageView btnAll;
    /**
     * Built in onCreate from the server2 string resource, so it must be set before checkVersion or
     * readVersion2 posts to it.
     */
    private String VERSION_URL;
    private LinearLayout manageShop,manageZobaleh,lnQrcode;
    private LinearLayout manageStation, manageReserve, manageWallet, lnProfile, manageSupport;
    private ImageView imageView1, imageView2, imageView3, imageView4;
    private AirLocation airLocation;
    private TextView txtAllTourism;
    private TextView txtCityName;
    private RecyclerView recVilla, recShops, recTourism, recSocial, recNews, recCulture,recGoods;
    private TextView txtAllSocial, txtAllVilla, txtAllShops, txtAllNews,txtAllCulture,txtAllGoods;
    private TextView txt_version;
    private LinearLayout shopQr;
    /**
     * Each adapter is created again on every successful getMainData response and attached to its
     * RecyclerView.
     */
    private DummyAdapter adapter2, adapter;
    private DummyAdapter adapter3;
    private DummyAdapter adapter4;
    private DummyAdapter adapter5;
    private DummyAdapter adapter6;
    private DummyAdapter adapter7;

    /**
     * getMainData replaces these references with the lists from the parsed response instead of
     * filling them in place, so the clear calls at its start only empty the previous response's
     * lists.
     */
    private List<News> newsList = new ArrayList<>();
    private List<Shop> shopList = new ArrayList<>();
    private List<Social> socialList = new ArrayList<>();
    private List<Villa> villaList = new ArrayList<>();
    private List<Visitplace> visitplaceList = new ArrayList<>();
    private  List<CultureList> cultureLists=new ArrayList<>();
    private List<Good> goodList=new ArrayList<>();
    private RelativeLayout relBarcode, relBus, relTaxi;
    private LinearLayout wethere;
    private ArrayList<Float> distances = new ArrayList<>();
    /**
     * Starts as false; the first back press sets it and a Handler resets it 2000 ms later, so only
     * a second press inside that window exits.
     */
    private int minIndex = 0;
    private RelativeLayout relCit;
    private Typeface entezar;
    private ProgressDialog progressDialog;
    private boolean doubleBackToExitPressedOnce = false;
    private ArrayAdapter<String> tAdapter;
    private TextView txtmessageCity;
    /**
     * Target file for the update APK, placed at the external storage root under myFileName;
     * updateMe sets it before asking for storage permission, and the permission handler then
     * downloads into it.
     */
    private File toInstall;
    private String myFileName = "16.apk";
    /**
     * Set by readVersion2 from the server response and appended to the download path when storage
     * permission is granted with request code 500.
     */
    private int webVersion = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);
        // Logs the "newMain" analytics event with the stored state as a parameter, before the
        // login check, so the event fires for logged-out users as well.
        Bundle b = new Bundle();
        b.putString("state", tools.getSharePrf("state"));
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.logEvent("newMain", b);
        VERSION_URL = getString(R.string.server2) + "smartVillageGetLatestVersion";

        entezar = Typeface.createFromAsset(getAssets(), "fonts/entezar.ttf");

        // A token shorter than two characters counts as logged out: the stored mobile is cleared
        // and the activity finishes so that back does not return here. The code after this if/else
        // still runs on that path.
        if (tools.getSharePrf("api_token").length() < 2) {
            startActivity(new Intent(activity, LoginActivity.class));
            tools.addToSharePrf("mobile", "");
            finish();
        } else {
            bindViews();
            // The Firebase token is sent only when a network is available at startup; nothing here
            // retries it later.
            if (tools.isNetworkAvailable()) {
                sendFirebaseToken();
            }
            if (!tools.getSharePrf("cityName").equals("")) {
                txtCityName.setText(tools.getSharePrf("cityName"));
            }
            // Without a network the feed is not requested. The noInternet screen gets a retry
            // listener that reloads the stored state only once a network is present, and otherwise
            // shows a connection-error toast.
            if (tools.isNetworkAvailable()) {
                getMainData(tools.getSharePrf("state"));
            } else {
                tools.noInternet(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tools.isNetworkAvailable()) {
                            getMainData(tools.getSharePrf("state"));
                            tools.hideInternet();
                        } else {
                            Toast.makeText(context, "خطا در اتصال به اینترنت", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            // The callbacks run for each location fix, not just the first one. Activity results
            // and permission results must be forwarded to airLocation, which onActivityResult and
            // onRequestPermissionsResult do.
            airLocation = new AirLocation(activity, true, true, new AirLocation.Callbacks() {
                @Override
                public void onSuccess(Location location) {
                    // Every fix overwrites userLat and userLon, so the preferences always hold the
                    // latest reported position.
                    tools.addToSharePrf("userLat", String.valueOf(location.getLatitude()));
                    tools.addToSharePrf("userLon", String.valueOf(location.getLongitude()));
                    // isFirstFix limits userLog to the first fix of this activity instance, while
                    // every later fix still runs the find_village lookup below.
                    if (isFirstFix)
                        userLog(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()),tools.getSharePrf("state"));
                    isFirstFix = false;
                    String url = getString(R.string.server2) + "find_village";
                    final RequestParams params = new RequestParams();
                    params.put("lat", location.getLatitude());
                    params.put("lng", location.getLongitude());
                    params.put("api_token", tools.getSharePrf("api_token"));
                    // A failed lookup is ignored, so no banner appears and the stored city stays
                    // unchanged.
                    client.post(url, params, new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            Gson gson = new Gson();
                            try {
                                // If the server's nearest state differs from the stored one, the
                                // relCit banner shows the nearest name, and the candidate's name,
                                // code and coordinates go into the static Tools.pre fields. A
                                // parse error or a null state goes to the catch and is dropped.
                                final FindCityModel model = gson.fromJson(responseString, FindCityModel.class);
                                if (!tools.getSharePrf("state").equals(model.getState().getState())) {
                                    txtmessageCity.setText("شهر نزدیک: " + model.getState().getAfname());
                                    relCit.setVisibility(View.VISIBLE);
                                    Tools.preCityName = model.getState().getAfname();
                                    Tools.preCityCode = model.getState().getState();
                                    Tools.preCityLat=model.getState().getAlat();
                                    Tools.preCityLng=model.getState().getAlng();
                                    // Tapping the banner switches city. The change_state post runs
                                    // without waiting for its response, and its result is ignored.
                                    // The UI, the preferences and the feed are updated straight
                                    // away.
                                    relCit.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String url = context.getString(R.string.server2) + "V2/change_state";
                                            RequestParams params = new RequestParams();
                                            params.put("tag", "state");
                                            params.put("state", model.getState().getState());
                                            params.put("api_token", tools.getSharePrf("api_token"));
                                            tools.client.post(url, params, new TextHttpResponseHandler() {
                                                @Override
                                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                                                }

                                                @Override
                                                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                                }
                                            });

                                            txtCityName.setVisibility(View.VISIBLE);
                                            relCit.setVisibility(View.GONE);

                                            txtCityName.setText(model.getState().getAfname());
                                            tools.addToSharePrf("cityName", model.getState().getAfname());
                                            tools.addToSharePrf("cityLat", model.getState().getAlat());
                                            tools.addToSharePrf("cityLng", model.getState().getAlng());
                                            // getMainData receives the new state directly, so
                                            // writing the "state" preference on the next line does
                                            // not change what the request sends.
                                            getMainData(model.getState().getState());
                                            tools.addToSharePrf("state", model.getState().getState());
                                            // Only this path stores the "adia" value; changeCity
                                            // and the autocomplete handler leave it as it was.
                                            tools.addToSharePrf("adia", String.valueOf(model.getState().getAdiameter()));
                                        }
                                    });
                                }
                                // userTime is written only when it is empty, using the
                                // day-month-year pattern with an abbreviated month name. A value
                                // that is already stored is left as it is.
                                if (!tools.getSharePrf("userTime").equals("")) {
                                    Date c = Calendar.getInstance().getTime();
                                    SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
                                    String formattedDate = df.format(c);
                                    tools.getSharePrf("userTime").equals(formattedDate);
                                } else {
                                    Date c = Calendar.getInstance().getTime();
                                    SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
                                    String formattedDate = df.format(c);
                                    tools.addToSharePrf("userTime", formattedDate);
                                }
                            } catch (Exception e) {
                                e.getMessage();
                            }

                        }
                    });
                }

                @Override
                public void onFailed(AirLocation.LocationFailedEnum locationFailedEnum) {

                }
            });
        }


        // When the server2 resource contains "bakhsh", the toolbar shows a debug label. This runs
        // after the login branch on both paths.
        if (getString(R.string.server2).contains("bakhsh")) {
            toolbarText.setText("DEBUG Bakhsh");
        }
        // The version check runs on both the logged-in and the logged-out path.
        checkVersion();
    }

    /**
     * Returns whole days between the two dates by integer division of the millisecond difference.
     * For example 90,000,000 ms gives 1 day, with 3,600,000 ms left over that is split into hours,
     * minutes and seconds but not returned. A negative difference truncates toward zero, so
     * -90,000,000 ms gives -1. The three println calls write to standard output.
     */
    public long printDifference(Date startDate, Date endDate) {
        long different = endDate.getTime() - startDate.getTime();
        System.out.println("startDate : " + startDate);
        System.out.println("endDate : " + endDate);
        System.out.println("different : " + different);
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;
        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;
        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;
        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;
        long elapsedSeconds = different / secondsInMilli;
        return elapsedDays;
    }

    /**
     * Applies a city picked from the search dialog: it hides the dialog, shows and stores the name
     * and coordinates, reloads the feed for shareState, stores the state and scrolls the feed back
     * to the top.
     */
    public void changeCity(String txt, String shareState, String latitude,String longitude) {
        tools.hideSearchDialog();
        txtCityName.setVisibility(View.VISIBLE);
        relCit.setVisibility(View.GONE);

        txtCityName.setText(txt);
        tools.addToSharePrf("cityName", txt);
        tools.addToSharePrf("cityLat", latitude);
        tools.addToSharePrf("cityLng", longitude);
        getMainData(shareState);
        tools.addToSharePrf("state", shareState);
        sv.smoothScrollTo(0, 0);
    }

    /**
     * Must run after setContentView and after entezar is loaded, because it applies that typeface
     * to the toolbar. It must also run before getMainData succeeds, since the success handler uses
     * all seven RecyclerView fields bound here.
     */
    private void bindViews() {
        txtAllGoods = (TextView) findViewById(R.id.txtAllGoods);
        recGoods = (RecyclerView) findViewById(R.id.recGoods);
        relCit = (RelativeLayout) findViewById(R.id.relCit);
        toolbarText = (TextView) findViewById(R.id.tooTitle);
        txtCityName = (TextView) findViewById(R.id.txtCityName);
        btnVideo = (ImageView) findViewById(R.id.btnVideo);
        actSearch = (AutoCompleteTextView) findViewById(R.id.actSearch);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        imageView3 = (ImageView) findViewById(R.id.imageView3);
        imageView4 = (ImageView) findViewById(R.id.imageView4);
        txtAllSocial = (TextView) findViewById(R.id.txtAllSocial);
        txtAllVilla = (TextView) findViewById(R.id.txtAllVilla);
        txtAllTourism = (TextView) findViewById(R.id.txtAllTourism);
        txtAllShops = (TextView) findViewById(R.id.txtAllShops);
        txtAllNews = (TextView) findViewById(R.id.txtAllNews);
        imgbMenu = (ImageButton) findViewById(R.id.imgbBack);
        relBarcode = (RelativeLayout) findViewById(R.id.relBarcode);
        drawerMenu = (DrawerLayout) findViewById(R.id.drawerMenu);
        relRec = (RelativeLayout) findViewById(R.id.relRec);
        relBus = (RelativeLayout) findViewById(R.id.relBus);
        relTaxi = (RelativeLayout) findViewById(R.id.relTaxi);
        imgbInbox = (ImageButton) findViewById(R.id.imgbInbox);
        sv = (ScrollView) findViewById(R.id.sv);
        txtCount = (TextView) findViewById(R.id.txtCount);
        txtUserBalance = (TextView) findViewById(R.id.txtUserBalance);
        txtmessageCity = (TextView) findViewById(R.id.txtmessageCity);
        btnAll = (ImageView) findViewById(R.id.btnAll);

        manageShop = (LinearLayout) findViewById(R.id.manageShop);
        manageStation = (LinearLayout) findViewById(R.id.manageStation);
        manageReserve = (LinearLayout) findViewById(R.id.manageReserve);
        manageWallet = (LinearLayout) findViewById(R.id.manageWallet);
        lnProfile = (LinearLayout) findViewById(R.id.lnProfile);
        txt_version = (TextView) findViewById(R.id.txt_version);
        // The version label is a fixed string and does not come from tools.getVersionCode.
        txt_version.setText("نسخه برنامه 4.7.11");

        manageSupport = (LinearLayout) findViewById(R.id.manageSupport);
        lnQrcode = (LinearLayout) findViewById(R.id.lnQrcode);
        shopQr = (LinearLayout) findViewById(R.id.shopQr);
        manageZobaleh=findViewById(R.id.manageZobaleh);
        wethere=findViewById(R.id.wethere);
        txtAllCulture=findViewById(R.id.txtAllCulture);
        recCulture=findViewById(R.id.recCulture);

        ImageView logo = (ImageView) findViewById(R.id.imgLogo);
        logo.setVisibility(View.VISIBLE);
        imgbMenu.setImageResource(R.drawable.ic_menu_black_24dp);
        imgbInbox.setVisibility(View.VISIBLE);
        toolbarText.setText("");
        toolbarText.setTypeface(entezar);
        toolbarText.setTextSize(20);
        // The drawer opens from the right edge, the same edge that onBackPressed checks and
        // closes.
        imgbMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerMenu.openDrawer(Gravity.RIGHT);
            }
        });

        // Tapping the search field opens the shared search dialog tagged with this activity's
        // name, instead of typing into the field.
        actSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tools.showSearchDialog("NewMainActivity",true);
            }
        });


        // Each of these views is routed to the onClick switch below, keyed by its view id.
        lnQrcode.setOnClickListener(this);
        shopQr.setOnClickListener(this);
        txtCityName.setOnClickListener(this);
        txtAllSocial.setOnClickListener(this);
        txtAllVilla.setOnClickListener(this);
        txtAllTourism.setOnClickListener(this);
        txtAllShops.setOnClickListener(this);
        txtAllNews.setOnClickListener(this);
        txtAllCulture.setOnClickListener(this);
        txtAllGoods.setOnClickListener(this);
        relBarcode.setOnClickListener(this);
        relRec.setOnClickListener(this);
        relBus.setOnClickListener(this);
        relTaxi.setOnClickListener(this);
        manageShop.setOnClickListener(this);
        manageStation.setOnClickListener(this);
        manageReserve.setOnClickListener(this);
        lnProfile.setOnClickListener(this);
        manageWallet.setOnClickListener(this);
        manageSupport.setOnClickListener(this);
        wethere.setOnClickListener(this);
        manageZobaleh.setOnClickListener(this);
        imgbInbox.setOnClickListener(this);
        btnAll.setOnClickListener(this);
        btnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tools.startActivity(activity, GiftActivity.class, false);

            }

        });
        // A stored city name longer than one character is shown; otherwise the name view keeps its
        // layout default.
        if (tools.getSharePrf("cityName").length() > 1) {
            txtCityName.setVisibility(View.VISIBLE);
            txtCityName.setText(tools.getSharePrf("cityName"));
        }


        // On API 23 and above, fine location is requested with code 200.
        // onRequestPermissionsResult passes that code only to airLocation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};
                requestPermissions(PERMISSIONS, 200);
            }
        }

        // keep the soft keyboard hidden while the search field has focus
        actSearch.setTypeface(irsans);
        // This check covers only the moment of binding, when the field may already hold focus.
        if (actSearch.hasFocus() && getCurrentFocus() != null && getCurrentFocus() instanceof EditText) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
        }
        // The first focus gain only installs the inner listener, so the keyboard hiding takes
        // effect from the next focus gain onward.
        actSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    actSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                // Posting with a 1 ms delay makes the hide run after the focus
                                // change has been handled.
                                actSearch.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(actSearch.getWindowToken(), 0);
                                    }
                                }, 1);

                            }
                        }
                    });
                }
            }
        });


        // Glide loads the fixed drawables into the service icons and into the btnAll and video
        // buttons.
        Glide.with(context).load(R.drawable.mtaxi).into(imageView1);
        Glide.with(context).load(R.drawable.mbus).into(imageView2);
        Glide.with(context).load(R.drawable.mzobale).into(imageView3);
        Glide.with(context).load(R.drawable.mpay).into(imageView4);
        Glide.with(context).load(R.drawable.ic_all_locations).into(btnAll);
        Glide.with(context).load(R.drawable.javayez).into(btnVideo);
        // recCulture and recGoods are bound earlier in this method. These five complete the seven
        // lists that getMainData fills.
        recSocial = (RecyclerView) findViewById(R.id.recSocial);
        recTourism = (RecyclerView) findViewById(R.id.recTourism);
        recVilla = (RecyclerView) findViewById(R.id.recVilla);
        recShops = (RecyclerView) findViewById(R.id.recShops);
        recNews = (RecyclerView) findViewById(R.id.recNews);

        // The suggestion text is split on '-', and its first part is taken as the city name: "A-B"
        // gives "A", and text without a dash is used whole. Every area with that name reloads the
        // feed and writes "state", so with duplicate names the last match's state remains stored.
        actSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);


                String selection = (String) parent.getItemAtPosition(position);
                txtCityName.setVisibility(View.VISIBLE);
                String[] st = selection.split("-");
                txtCityName.setText(st[0]);
                tools.addToSharePrf("cityName", st[0]);
                for (Area i : areaArrayList) {
                    if (i.getAfname().equals(st[0])) {
                        getMainData(i.getState());
                        tools.addToSharePrf("state", i.getState());
                    }
                }
            }
        });
    }

    /**
     * Cleared after the first location fix, so userLog runs once per activity instance.
     */
    boolean isFirstFix = true;


    /**
     * Fetches the unread-message count and the latest message. onResume calls it each time the
     * screen returns.
     */
    private void getMessageCount() {
        String url = getString(R.string.server2) + "inbox_prc";
        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("mobile", tools.getSharePrf("mobile"));
        // The count parameter is always sent as "0".
        params.put("count", "0");

        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    String c = String.valueOf(object.get("count"));
                    // The count becomes the badge text when it is above zero, and the badge is
                    // hidden otherwise. For example 3 shows "3", while 0 hides the badge. A
                    // non-numeric count throws into the catch.
                    if (Integer.valueOf(c) > 0) {
                        txtCount.setVisibility(View.VISIBLE);
                        txtCount.setText(c);
                    } else {
                        txtCount.setVisibility(View.GONE);
                    }
                    Gson gson = new Gson();
                    // JSONObject.get throws when the key is missing, so a response without
                    // "message" lands in the catch, and no popup is shown.
                    if (object.get("message") != null) {
                        LastMessageModel m = gson.fromJson(String.valueOf(object.get("message")), LastMessageModel.class);
                        if (!isRead) {
                            tools.alertShowMessage(m.getTitle(), m.getBody());
                            isRead = true;
                        }
                    }

                } catch (Exception e) {
                    e.getMessage();
                }
                // Outside the try, so a balance refresh is requested after every successful
                // response, even when parsing failed. The failure callback does not request one.
                tools.getUserBalance();
            }
        });
    }

    /**
     * Loads the home feed for the given state and rebuilds all seven horizontal lists. state must
     * not be null, because equals is called on it after the loading dialog is already showing.
     */
    private void getMainData(String state) {
        // Only five lists are cleared here; cultureLists and goodList are simply replaced when a
        // response is parsed.
        newsList.clear();
        shopList.clear();
        socialList.clear();
        villaList.clear();
        visitplaceList.clear();

        tools.loadingDialog();
        String url = getString(R.string.server2) + "app_main";
        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));

        // An empty state falls back to the fixed code "050026", the same code the city-name reset
        // in onClick stores.
        params.put("state", state.equals("") ? "050026" : state);
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                logCrash(activity.getClass().getSimpleName() + "Method: getMainData()-> onFailure Server statusCode: " + statusCode + " responseString:" + responseString + " throwable" + throwable);
                tools.hideLoading();
                // The retry listener reloads the state stored in preferences rather than the
                // argument of this call, and it does so only if a network is now available.
                tools.noInternet(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tools.isNetworkAvailable()) {
                            getMainData(tools.getSharePrf("state"));
                            tools.hideInternet();
                        } else {
                            Toast.makeText(context, "خطا در اتصال به اینترنت", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Gson gson = new Gson();
                // The loading dialog is hidden before parsing, so it closes even when parsing
                // fails.
                tools.hideLoading();
                try {
                    UserCardModel model = gson.fromJson(responseString, UserCardModel.class);
                    newsList = model.getMain().getNews();
                    shopList = model.getMain().getShops();
                    socialList = model.getMain().getSocials();
                    villaList = model.getMain().getVillas();
                    visitplaceList = model.getMain().getVisitplace();
                    cultureLists=model.getMain().getCultureModels();
                    goodList= model.getMain().getGoods();

                    // Each RecyclerView needs its own layout manager. reverseLayout set to true
                    // places the first item at the right-hand end of each horizontal row.
                    LinearLayoutManager llm2 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true);
                    LinearLayoutManager llm1 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true);
                    LinearLayoutManager llm0 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true);
                    LinearLayoutManager llm3 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true);
                    LinearLayoutManager llm4 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true);
                    LinearLayoutManager llm5 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true);
                    LinearLayoutManager llm6 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true);
                    recSocial.setLayoutManager(llm2);
                    recTourism.setLayoutManager(llm1);
                    recVilla.setLayoutManager(llm0);
                    recShops.setLayoutManager(llm3);
                    recNews.setLayoutManager(llm4);
                    recCulture.setLayoutManager(llm5);
                    recGoods.setLayoutManager(llm6);


                    // An empty list hides its row. If a getter returns null, size() throws into
                    // the catch, so rows after that point keep their previous visibility and
                    // adapters.
                    if (shopList.size() == 0) {
                        recShops.setVisibility(View.GONE);
                    } else {
                        recShops.setVisibility(View.VISIBLE);
                    }
                    if (socialList.size() == 0) {
                        recSocial.setVisibility(View.GONE);
                    } else {
                        recSocial.setVisibility(View.VISIBLE);
                    }
                    if (villaList.size() == 0) {
                        recVilla.setVisibility(View.GONE);
                    } else {
                        recVilla.setVisibility(View.VISIBLE);
                    }
                    if (visitplaceList.size() == 0) {
                        recTourism.setVisibility(View.GONE);
                    } else {
                        recTourism.setVisibility(View.VISIBLE);
                    }
                    if (cultureLists.size()==0){
                        recCulture.setVisibility(View.GONE);
                    }else {
                        recCulture.setVisibility(View.VISIBLE);
                    }
                    if (goodList.size()==0){
                        recGoods.setVisibility(View.GONE);
                    }else {
                        recGoods.setVisibility(View.VISIBLE);
                    }



                    // Each list uses a different DummyAdapter constructor, selected only by
                    // parameter order and by the extra int arguments.
                    adapter = new DummyAdapter(socialList, 0, context, R.layout.main_social_items);
                    recSocial.setAdapter(adapter);
                    adapter3 = new DummyAdapter(villaList, context, irsans, R.layout.main_villa_items);
                    recVilla.setAdapter(adapter3);
                    adapter2 = new DummyAdapter(visitplaceList, R.layout.main_tourism_items, context);
                    recTourism.setAdapter(adapter2);
                    adapter4 = new DummyAdapter(shopList, context, R.layout.main_shop_items);
                    recShops.setAdapter(adapter4);
                    adapter5 = new DummyAdapter(newsList, R.layout.main_news_items, 0, context);
                    recNews.setAdapter(adapter5);
                    adapter6=new DummyAdapter(cultureLists,context,R.layout.main_culture_items,0,0);
                    recCulture.setAdapter(adapter6);
                    adapter7=new DummyAdapter(goodList,context,R.layout.shop_main_product_items,0,0,0);
                    recGoods.setAdapter(adapter7);
                } catch (Exception e) {
                    // A parse or binding failure is logged through logCrash together with the
                    // status code and the raw response.
                    e.getMessage();
                    logCrash(activity.getClass().getSimpleName() + "Method: getMainData()-> onSuccess Server statusCode: " + statusCode + " responseString:" + responseString + " Catch:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Registers the device's Firebase token for the stored user id. The response is ignored, and
     * the token may be null if none has been generated yet.
     */
    private void sendFirebaseToken() {
        String url = getString(R.string.server2) + "setfirebase";
        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("id", tools.getSharePrf("user_id"));
        params.put("token", FirebaseInstanceId.getInstance().getToken());
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // drawerMenu is null only when bindViews never ran, which happens on the login-redirect
        // path.
        if (drawerMenu != null) {
            // Closes the drawer so that returning from a screen opened from it shows the feed.
            drawerMenu.closeDrawers();
        }
        // Refreshes the unread badge and, through getMessageCount, the balance each time the
        // screen comes back.
        getMessageCount();
    }

    @Override
    public void onClick(View view) {
        Intent i;
        switch (view.getId()) {
            case R.id.lnQrcode:
                Tools.startActivity(activity, MyQrcodeActivity.class, false);
                break;
            case R.id.shopQr:
                Tools.startActivity(activity, QrCodeActivity.class, false);
                break;
            // Taxi, bus and scanner screens need a network; without one an alert is shown instead.
            case R.id.relTaxi:
                if (tools.isNetworkAvailable()) {
                    Tools.startActivity(activity, WelcomeActivityTaxi.class, false);
                } else {
                    tools.alertShow("این بخش نیازمند اینترنت است");
                }

                break;
            case R.id.relRec:

                // Starts the fixed external app if it is installed, and otherwise opens a web
                // link. Any exception, such as no app handling the intent, is dropped silently.
                try {
                    String packageName = "ir.idpz.tafkik";
                    Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
                    if (intent != null) {
                        startActivity(intent);
                    } else {
                        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/behroob"));
                        startActivity(webIntent);
                    }
                } catch (Exception e) {

                }

                break;
            case R.id.relBus:
                if (tools.isNetworkAvailable()) {
                    Tools.startActivity(activity, WelcomeActivityBus.class, false);
                } else {
                    tools.alertShow("این بخش نیازمند اینترنت است");
                }
                break;
            case R.id.relBarcode:
                if (tools.isNetworkAvailable()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The camera permission is requested with code 300, and the result handler
                        // then opens the scanner itself.
                        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            Tools.startActivity(activity, ScannerActivity.class, false);
                        } else {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 300);
                        }
                    } else {
                        Tools.startActivity(activity, ScannerActivity.class, false);
                    }
                } else {
                    tools.alertShow("این بخش نیازمند اینترنت است");
                }
                break;
            case R.id.imgbInbox:
                Tools.startActivity(activity, InboxActivity.class, false);
                break;
            case R.id.txtAllNews:
                Tools.startActivity(activity, MessagesFragment.class, false);
                break;
            case R.id.txtAllShops:
                Tools.startActivity(activity, PlacesActivity.class, false);
                break;
            case R.id.manageShop:
                Tools.startActivity(activity, MyShopsActivity.class, false);
                break;
            case R.id.manageStation:
                Tools.startActivity(activity, MyStationsActivity.class, false);
                break;
            case R.id.manageReserve:
                Tools.startActivity(activity, MyTravellActivity.class, false);
                break;
            case R.id.lnProfile:
                Tools.startActivity(activity, ProfileActivity.class, false);
                break;
            case R.id.manageWallet:
                Tools.startActivity(activity, WalletActiviry.class, false);
                break;
            case R.id.manageZobaleh:
                Tools.startActivity(activity, ZobalehHistory.class, false);
                break;
            case R.id.manageSupport:
                // Opens the support form with a fixed title, type "1" and state "000000".
                i = new Intent(activity, SendSocialActivity.class);
                i.putExtra("title", "ارتباط با دهکده هوشمند");
                i.putExtra("type", "1");
                i.putExtra("state", "000000");
                startActivity(i);
                break;
            // Tapping the city name clears the chosen city: it shows the banner area, resets
            // "state" to the default code, empties the name and coordinates, and reloads the feed
            // for that default.
            case R.id.txtCityName:
                txtCityName.setVisibility(View.GONE);
                relCit.setVisibility(View.VISIBLE);
                actSearch.setText("");
                getMainData("050026");
                tools.addToSharePrf("state", "050026");
                tools.addToSharePrf("cityName", "");
                tools.addToSharePrf("cityLat", "");
                tools.addToSharePrf("cityLng", "");
                break;
            case R.id.txtAllSocial:
                Tools.startActivity(activity, HomeFragment.class, false);
                break;
            case R.id.txtAllVilla:
                Tools.startActivity(activity, StationActivity.class, false);
                break;
            case R.id.txtAllTourism:
                Tools.startActivity(activity, VisitSearchActivity.class, false);
                break;
            case R.id.btnAll:
                Tools.startActivity(activity, AllServiceMapActivity.class, false);
                break;
            case R.id.wethere:
                // Passes the stored city coordinates as strings; after a reset they are empty.
                startActivity(new Intent(activity, ShowWeatherActivity.class).putExtra("lat", tools.getSharePrf("cityLat")).putExtra("lon", tools.getSharePrf("cityLng")));
                break;
            case R.id.txtAllCulture:
                Tools.startActivity(activity,CultureActivity.class,false);
                break;
            case R.id.txtAllGoods:
                Tools.startActivity(activity,AllProductsActivity.class,false);
                break;



        }
    }


    /**
     * Installs the update APK if it is already at toInstall, and otherwise starts downloading it.
     * On API 23 and above the download first needs write-storage permission, requested with code
     * 500 and continued in onRequestPermissionsResult.
     */
    private void updateMe() {

        toInstall = new File(Environment.getExternalStorageDirectory().toString(), myFileName);
        if (toInstall.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(this, "com.galvodex.instacity.provider", toInstall);
                Intent install = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                install.setData(contentUri);
                install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(install);
            } else {
                // Below API 24 a plain file URI with the APK MIME type is passed to ACTION_VIEW.
                Uri path = Uri.fromFile(toInstall);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(path, "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            500);
                } else {
                    // The progress dialog is kept in a field and is cancelable. DownloadAPK
                    // receives only the context and the target file.
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setCancelable(true);
                    progressDialog.setMessage("درحال دریافت فایل ");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setProgress(0);
                    progressDialog.show();
                    new DownloadAPK(context, toInstall).execute("https://vendor.example/sv");
                }
            } else {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(true);
                progressDialog.setMessage("درحال دریافت فایل ");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setProgress(0);
                progressDialog.show();
                new DownloadAPK(context, toInstall).execute("https://vendor.example/apk/");

            }
        }


    }

    /**
     * Asks the version endpoint whether an update exists and shows the update dialog when the
     * server's version is above the fixed number 52.
     */
    public void checkVersion() {
        String url = VERSION_URL;
        final RequestParams params = new RequestParams();
        params.put("tag", "taxi_line");
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("state", tools.getSharePrf("state"));
        params.put("tag", "smart_village");
        tools.client.post(url, params, new TextHttpResponseHandler() {
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            public void onSuccess(int statusCode,  Header[] headers, String responseString) {
                Version version = new Gson().fromJson(responseString, Version.class);
                // The version string must parse as an int. For example "53" shows the dialog,
                // while "52" does nothing.
                if (52 < Integer.valueOf(version.getVersion())) {
                    final Dialog mMessage = new Dialog(NewMainActivity.this);
                    mMessage.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    mMessage.setContentView(R.layout.message_details_dialog4);
                    mMessage.setCancelable(true);
                    mMessage.show();
                    TextView title = (TextView) mMessage.findViewById(R.id.txtTitle);
                    TextView body = (TextView) mMessage.findViewById(R.id.txtBody);
                    TextView exit = (TextView) mMessage.findViewById(R.id.btnExit);
                    TextView update = (TextView) mMessage.findViewById(R.id.btnUpdate);
                    title.setText("به روزرسانی");
                    try {
                        // A force flag of 1 makes the dialog non-cancelable, and Exit then
                        // finishes the activity. Any exception while reading the flag falls back
                        // to the optional-update text.
                        if (version.getForce() == 1) {
                            mMessage.setCancelable(false);
                            body.setText("نسخه جدید نرم افزار روی سایت  قرار دارد، درصورتی که به روز رسانی انجام ندهید قادر به استفاده از برنامه نخواهید بود.");
                        } else {
                            body.setText("نسخه جدید نرم افزار روی سایت  قرار دارد، درصورت تمایل میتونید به روز رسانی کنید و از امکانات بیشتر بهره مند شوید.");
                        }
                    } catch (Exception e) {
                        body.setText("نسخه جدید نرم افزار روی سایت  قرار دارد، درصورت تمایل میتونید به روز رسانی کنید و از امکانات بیشتر بهره مند شوید.");
                    }
                    exit.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            mMessage.dismiss();
                            try {
                                if (version.getForce() == 1) {
                                    finish();
                                }
                            } catch (Exception e) {
                            }
                        }
                    });

                    // Update opens the download page in a browser and leaves the dialog open.
                    update.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/sv"));
                            startActivity(browserIntent);
                        }
                    });
                    // The transparent background is set after show(), once the dialog window
                    // exists.
                    mMessage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }
        });
    }

    /**
     * Compares the server's version with the installed version code and stores the server's value
     * in webVersion for the download URL.
     */
    public void readVersion2() {
        String url = VERSION_URL;
        // Replaces the shared client field, so any later client.post in this activity uses the new
        // instance.
        client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        client.post(url, params, new TextHttpResponseHandler() {
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    int currentVersion = Integer.valueOf(tools.getVersionCode());
                    webVersion = Integer.valueOf(object.get("version").toString());
                    // The dialog appears only for a strictly higher server version. For example,
                    // server 60 against installed 55 shows it, while equal values do not.
                    if (webVersion > currentVersion) {
                        update_dialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows a non-cancelable dialog built on the payment_ok layout. "Update" calls updateMe and
     * then dismisses the dialog, and "not now" only dismisses it.
     */
    public void update_dialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.payment_ok);
        dialog.setCancelable(false);
        dialog.show();

        TextView content = (TextView) dialog.findViewById(R.id.content);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        Button ok = (Button) dialog.findViewById(R.id.btnOk);
        Button go = (Button) dialog.findViewById(R.id.btnGo);
        title.setText("به روزآوری نرم افزار");
        go.setText("الان نه");
        content.setText("نسخه ی جدید اپلیکیشن دهکده هوشمند دردسترس است آیا مایلید به روزرسانی کنید؟");
        ok.setText("به روزرسانی");
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                updateMe();
                dialog.dismiss();
            }
        });
        go.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press and closes; the exit logic runs only when the drawer
        // is closed.
        if (drawerMenu.isDrawerOpen(Gravity.RIGHT)) {
            drawerMenu.closeDrawer(Gravity.RIGHT);
        } else {
            // A second press within 2000 ms exits. For example, presses at 0 and 1500 ms exit,
            // while presses at 0 and 2500 ms only show the toast twice.
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                finish();
            }

            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "برای خروج دوباره دکمه بازگشت را بزنید", Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }

    }


    /**
     * Receives the balance on the EventBus. With the default posting thread mode it runs on the
     * poster's thread, which must therefore be the main thread because it sets view text.
     */
    @Subscribe
    public void getUserBalance(PaymentTrackModel model) {
        txtUserBalance.setText(model.getMessage() + " تومان ");
    }


    /**
     * Registration is paired with onStop, so balance events posted while the screen is stopped are
     * not delivered here.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    /**
     * airLocation is created only on the logged-in path of onCreate.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Call airlocationg's onActivityResult
        airLocation.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Redirect to airlocation
        airLocation.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 500 comes from updateMe. When granted, the download uses the toInstall file that
        // updateMe set and the base path with webVersion and ".apk" appended; for example, 60
        // gives "60.apk".
        if (requestCode == 500) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(true);
                progressDialog.setMessage("درحال دریافت فایل ");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setProgress(0);
                progressDialog.show();
                new DownloadAPK(context, toInstall).execute("https://vendor.example/apk/" + webVersion + ".apk");

            } else {
                Toast.makeText(context, "چنانچه دسترسی حافظه را تایید نکنید امکان ادامه ی کار وجود ندارد", Toast.LENGTH_SHORT).show();

            }
        } else {
            // Code 300 comes from the scanner tap in onClick. Code 200 (location) is handled only
            // by airLocation above.
            if (requestCode == 300) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Tools.startActivity(activity, ScannerActivity.class, false);
                } else {
                    Toast.makeText(context, "بدون دادن دسترسی دوربین امکان اسکن کردن وجود ندارد", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Downloads a file from the first URL argument into external storage, showing a horizontal
     * progress dialog on the activity.
     */
    class DownloadTask extends AsyncTask<String, Integer, String> {
        ProgressDialog mProgress;
        private Context context;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the dialog is showing before any
            // progress update arrives.
            mProgress=new ProgressDialog(activity);
            mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgress.setProgress(0);
            mProgress.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Receives the percentage published in doInBackground.
            mProgress.setProgress(values[0]);
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            FileOutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // A status other than 200 returns a message built from the status code and status
                // message instead of downloading.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                // getContentLength returns -1 when the length is unknown, and progress is then not
                // published.
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();
                // The output is always "11.apk" in the external storage root, whatever URL is
                // given.
                output = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "11.apk"));
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // Cancellation stops the loop between chunks and returns null, just as a
                    // completed download does.
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    // Progress is the percentage of bytes read so far. For example, 250,000 of
                    // 1,000,000 bytes gives 25. The long arithmetic avoids int overflow on total *
                    // 100.
                    if (fileLength > 0)
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any exception is returned as its text rather than thrown; the finally block
                // still closes the streams.
                return e.toString();
            } finally {
                // The streams are closed and the connection is released on every exit path:
                // success, error status, cancellation or exception.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }
    }

}
