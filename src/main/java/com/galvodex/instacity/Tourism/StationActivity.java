/*
 * Shows a list of lodgings fetched from a paged server endpoint, with a filter dialog, a text
 * search and pull-to-refresh. onCreate wires the views and listeners, then calls take_villas_Func,
 * which posts the current filter fields and appends the parsed rows to villaModels, the list that
 * stationsRecyclerAdapter displays. Scrolling to the last row requests the next page through
 * nexturl, and the flag field lets only one such request run at a time. The filter dialog's radio
 * buttons set tag, state and ostanCode, and every reload path clears villaModels before fetching.
 * Search replies go to a separate endpoint, swap in a new adapter and stop further paging by
 * making currentPage equal lastPage.
 */
package com.galvodex.instacity.Tourism;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.galvodex.instacity.Adapters.stationsRecyclerAdapter;
import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.Tourism.New.AddStationActivity;
import com.galvodex.instacity.Tourism.New.MyStationsActivity;
import com.galvodex.instacity.Tourism.New.MyTravellActivity;
import com.galvodex.instacity.models.Area;
import com.galvodex.instacity.models.Villa;
import com.galvodex.instacity.utils.CustomTextView;
import com.galvodex.instacity.utils.Datum;
import com.galvodex.instacity.utils.TakeVillas;
import com.galvodex.instacity.utils.VillaSearchAdapter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.jetbrains.annotations.NotNull;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import mumayank.com.airlocationlibrary.AirLocation;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * Implements the refresh listener so a swipe-down on the list calls onRefresh, which refetches the
 * first page.
 */
public class StationActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "StationActivity";
    private TextView tooTitle;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ImageButton imgbBack, imgbSearch, imgbAdd, imgbClose;
    private ImageView imgRetry;
    private Button btnMapStoreReg, btnMyTravel;
    private EditText tbSearch;
    private Boolean villaFlag = false, connected = false;
    /**
     * tag is the filter mode posted to the server: empty for all lodgings, "geo" after the near
     * radio and "ostan" after the province radio. setState and the all radio reset it to empty.
     */
    private String GET_VILLA_URL = "", tag = "";
    private String filter = "";
    private boolean Vis = false;
    private VillaSearchAdapter villaAdapter;
    /**
     * villaModels is shared by reference with stationsRecyclerAdapter, so clearing or filling it
     * and then notifying the adapter changes what is shown. villaSrchModels receives copies of the
     * same rows for the VillaSearchAdapter.
     */
    private ArrayList<Villa> villaModels, villaSrchModels;
    private stationsRecyclerAdapter stationsRecyclerAdapter;
    Dialog dialog;
    private ArrayList<Area> areaArrayList = new ArrayList<>();
    private String cityLat = "", cityLng = "";
    /**
     * Both come from the reply's meta block. The scroll listener asks for more rows only while
     * they differ, so equal values mean no further pages; the search handlers set them equal on
     * purpose.
     */
    private int currentPage, lastPage;
    /**
     * Paging gate: the scroll listener sets it to false when it sends a page request, and both
     * response callbacks in take_villas_Func set it back to true.
     */
    boolean flag = true;
    /**
     * Next-page link from the reply. The scroll listener appends "&api_token=" and the token to
     * it, so the link is posted as received plus the token.
     */
    private String nexturl;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Area code posted as the "state" parameter. It is reassigned from the preferences before the
     * first fetch, and later by setState or the all radio.
     */
    private String state = "";
    /**
     * userLat and userLon stay empty, and are posted empty, until the near radio copies in the
     * coordinates saved by the location callback.
     */
    String userLat = "";
    String userLon = "";
    /**
     * Province code posted as "ostan". It is filled from hcCodeList at the spinner's selected
     * position.
     */
    private String ostanCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_station);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.jobRefresh);
        imgbAdd = (ImageButton) findViewById(R.id.imgbAdd);
        btnMyTravel = (Button) findViewById(R.id.btnMyTravel);
        btnMapStoreReg = (Button) findViewById(R.id.btnMapStoreReg);
        ImageButton imgbFilter = (ImageButton) findViewById(R.id.imgbFilter);
        imgbFilter.setVisibility(View.VISIBLE);
        imgbSearch = (ImageButton) findViewById(R.id.imgbSearch);
        imgbAdd.setVisibility(View.VISIBLE);
        imgbSearch.setVisibility(View.VISIBLE);
        imgbBack = (ImageButton) findViewById(R.id.imgbBack);
        tooTitle = (TextView) findViewById(R.id.tooTitle);
        tooTitle.setText("اقامتگاه");
        swipeRefreshLayout.setOnRefreshListener(this);
        Bundle bundle = new Bundle();
        bundle.putString("Station", "hichi");
        // Logs an analytics event each time the screen is created.
        firebaseAnalytics.logEvent("AllStations", bundle);
        imgbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // state gets a provisional value here, but the block after the filter dialog replaces it
        // before any request is sent.
        state = preferences.getString("state", "0");
        filter = preferences.getString("filter", "0");
        CustomTextView txtPath = (CustomTextView) findViewById(R.id.txtPath);
        // The breadcrumb label shows the saved province and city names, with default labels when
        // either preference is missing.
        txtPath.setText("استان: " + preferences.getString("ostan_vu", "همه استانها") + " > " + preferences.getString("city_vu", "همه شهر/روستاها"));
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        imgRetry = (ImageView) findViewById(R.id.imgRetry);
        tbSearch = (EditText) findViewById(R.id.tbSearch);
        btnMapStoreReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.startActivity(activity, MyStationsActivity.class, false);
            }
        });
        btnMyTravel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.startActivity(activity, MyTravellActivity.class, false);
            }
        });
        villaSrchModels = new ArrayList<>();
        villaModels = new ArrayList<>();
        villaModels = new ArrayList<>();
        villaAdapter = new VillaSearchAdapter(this, villaSrchModels);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        // Asks for a device location. On success the latitude and longitude are saved as strings
        // through tools, and failure is ignored. The near radio reads these saved values later, so
        // coordinates arrive only if a fix was stored before that radio is tapped.
        new AirLocation(activity, true, true, new AirLocation.Callbacks() {
            @Override
            public void onSuccess(@NotNull Location location) {
                tools.addToSharePrf("userLat", String.valueOf(location.getLatitude()));
                tools.addToSharePrf("userLon", String.valueOf(location.getLongitude()));
            }

            @Override
            public void onFailed(@NotNull AirLocation.LocationFailedEnum locationFailedEnum) {

            }
        });
        // Built over villaModels itself rather than a copy, so take_villas_Func only has to add
        // rows and call notifyDataSetChanged.
        stationsRecyclerAdapter = new stationsRecyclerAdapter(this, villaModels);
        imgbFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dialog is assigned further down in onCreate, which finishes before any click can
                // be delivered.
                dialog.show();
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(stationsRecyclerAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging check. With page 2 of 5 loaded and 40 rows, a last visible position of 39
                // gives 40, which equals villaModels.size(), so the next page is requested. When
                // currentPage equals lastPage the check is skipped entirely.
                if (lastPage != currentPage) {
                    int pastVisibleItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() + 1;
                    if (pastVisibleItems == villaModels.size()) {
                        // The progress bar is hidden first and shown again only when a request is
                        // actually sent, so a blocked or offline attempt leaves it hidden.
                        progressBar.setVisibility(View.GONE);
                        if (tools.isNetworkAvailable()) {
                            if (flag) {
                                progressBar.setVisibility(View.VISIBLE);
                                take_villas_Func(nexturl + "&api_token=" + tools.getSharePrf("api_token"));
                                // Blocks further page requests until the reply sets flag back to
                                // true.
                                flag = false;
                            }
                        } else {
                            tools.alertShow("اینترنت وصل نیست.");
                        }
                    }
                }
            }
        });
/*
 *  ***********************start dialog
 */
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.filter_dialog);
        dialog.setCancelable(true);
        final RadioButton rbNear = (RadioButton) dialog.findViewById(R.id.rbNear);
        final RadioButton rbOstan = (RadioButton) dialog.findViewById(R.id.rbOstan);
        final RadioButton rbArea = (RadioButton) dialog.findViewById(R.id.rbArea);
        final Spinner spinner = (Spinner) dialog.findViewById(R.id.spinner);
        final Spinner spinnerState = (Spinner) dialog.findViewById(R.id.spinnerState);
        RadioButton rbAll = (RadioButton) dialog.findViewById(R.id.rbAll);
        Button btnGetData = (Button) dialog.findViewById(R.id.btnGetData);
        // hcList and hcCodeList are parallel arrays of 31 entries each. The spinner shows hcList,
        // and the selected position indexes hcCodeList; for example position 0 gives "01". A name
        // added to one array needs its code at the same index in the other.
        final String[] hcList = {"آذربایجان شرقی",
                "آذربایجان غربی",
                "اردبیل",
                "اصفهان",
                "البرز",
                "ایلام",
                "بوشهر",
                "تهران",
                "چهارمحال و بختیاری",
                "خراسان جنوبی",
                "خراسان رضوی",
                "خراسان شمالی",
                "خوزستان",
                "زنجان",
                "سمنان",
                "سیستان و بلوچستان",
                "فارس",
                "قزوین",
                "قم",
                "کردستان",
                "کرمان",
                "کرمانشاه",
                "کهگیلویه و بویراحمد",
                "گلستان",
                "گیلان",
                "لرستان",
                "مازندران",
                "مرکزی",
                "هرمزگان",
                "همدان",
                "یزد"
        };
        final String[] hcCodeList = {"01",
                "02",
                "03",
                "04",
                "05",
                "06",
                "07",
                "08",
                "09",
                "10",
                "11",
                "12",
                "13",
                "14",
                "15",
                "16",
                "17",
                "18",
                "19",
                "20",
                "21",
                "22",
                "23",
                "24",
                "25",
                "26",
                "27",
                "28",
                "29",
                "30",
                "31"
        };

        ArrayAdapter<String> adapter;
        // The same item layout is used for the closed spinner and its drop-down rows.
        adapter = new ArrayAdapter<String>(context, R.layout.spinner, hcList);
        adapter.setDropDownViewResource(R.layout.spinner);
        spinner.setAdapter(adapter);
        rbAll.setText("نمایش همه ی اقامتگاه ها");
        // The all radio clears tag and state and reloads at once, without waiting for the get-data
        // button.
        rbAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinner.setVisibility(View.GONE);
                spinnerState.setVisibility(View.GONE);
                tag = "";
                state = "";
                villaModels.clear();
                // Setting the adapter to null and back makes the RecyclerView drop its bound rows
                // before the cleared list is refilled by the fetch.
                recyclerView.setAdapter(null);
                recyclerView.setAdapter(stationsRecyclerAdapter);
                dialog.dismiss();
                take_villas_Func(getString(R.string.server2) + "V2/take_villas");
            }
        });
        // The near radio only switches the mode and copies the saved coordinates. No request is
        // sent until the get-data button is tapped.
        rbNear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinner.setVisibility(View.GONE);
                spinnerState.setVisibility(View.GONE);
                tag = "geo";
                userLat = tools.getSharePrf("userLat");
                userLon = tools.getSharePrf("userLon");
            }
        });
        rbOstan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinner.setVisibility(View.VISIBLE);
                tag = "ostan";
                // The selection listener is attached each time this radio is tapped. Each spinner
                // selection overwrites ostanCode with the code at the same position in hcCodeList.
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        ostanCode = hcCodeList[spinner.getSelectedItemPosition()];
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
        });
        // Opens the area search dialog through tools, tagged with this activity's name. tag and
        // state are not changed here.
        rbArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinner.setVisibility(View.GONE);
                tools.showSearchDialog("StationActivity", true);
            }
        });
        // Sends whatever tag, state, coordinates and ostanCode the radios last set, after clearing
        // the list.
        btnGetData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                villaModels.clear();
                recyclerView.setAdapter(null);
                recyclerView.setAdapter(stationsRecyclerAdapter);
                dialog.dismiss();
                take_villas_Func(getString(R.string.server2) + "V2/take_villas");
            }
        });
        // When the stored state equals this literal code, the request goes out with an empty
        // state; any other stored value is sent as it is.
        if (tools.getSharePrf("state").equals("050026"))
            state = "";
        else
            state = tools.getSharePrf("state");
/*
* *********************end dialog ****************
*
* *** */
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setAlpha(0.65f);
        // Shows the one-time prompt pointing at the add button.
        showTip();
        imgbAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.startActivity(StationActivity.this, AddStationActivity.class, false);
            }
        });
        tbSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Keyboard search action: posts the box text with tag "villa" to the search
                // endpoint. The reply replaces the whole list instead of appending to it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    swipeRefreshLayout.setRefreshing(true);
                    String url = StationActivity.this.context.getString(R.string.server2) + "search";
                    RequestParams params = new RequestParams();
                    params.put("tag", "villa");
                    params.put("param", tbSearch.getText().toString());
                    params.put("api_token", tools.getSharePrf("api_token"));
                    // Replaces the shared client field, which take_villas_Func also posts through.
                    client = new AsyncHttpClient();
                    client.post(url, params, new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            swipeRefreshLayout.setRefreshing(false);
                            Gson gson = new Gson();
                            // Both lists are cleared before parsing. If parsing throws, the catch
                            // keeps only the message, so the rows are not restored.
                            villaModels.clear();
                            villaSrchModels.clear();
                            recyclerView.setAdapter(null);
                            try {
                                TakeVillas villas = gson.fromJson(responseString, TakeVillas.class);
                                for (Datum datum : villas.getData()) {
                                    Villa villa = new Villa();
                                    villa.setId(datum.getId());
                                    villa.setName(datum.getName());
                                    villa.setMemo(datum.getMemo());
                                    villa.setArea(datum.getArea());
                                    villa.setPrice(datum.getPrice());
                                    villa.setRoom(datum.getRoom());
                                    villa.setFacility(datum.getFacility());
                                    villa.setTel(datum.getTel());
                                    villa.setAddress(datum.getAdrs());
                                    villa.setLat(datum.getLat().toString());
                                    villa.setLng(datum.getLng().toString());
                                    villa.setState(datum.getState());
                                    villa.setOptions(datum.getOptions());
                                    villa.setMaxcapacity(datum.getMaxcapacity());
                                    villa.setPerperson(datum.getPerperson());
                                    villa.setCapacity(String.valueOf(datum.getCapacity()));
                                    villa.setStateName(datum.getState_name());
                                    // The picture address is a fixed base path followed by the
                                    // image file name from the reply.
                                    villa.setPic("http://villas.example/assets/images/villas/" + datum.getImage());
                                    villa.setSeen(datum.getSeen());
                                    villaModels.add(villa);
                                }
                                villaSrchModels.addAll(villaModels);
                                // Search results replace the list through a fresh adapter over
                                // villaModels. The field now points at this adapter, so later
                                // clears and notifications go to it. The results are not paged,
                                // so the listed pages' next link is no longer followed.
                                currentPage = lastPage;
                                stationsRecyclerAdapter = new stationsRecyclerAdapter(activity, villaModels);
                                recyclerView.setAdapter(stationsRecyclerAdapter);
                            } catch (Exception ex) {
                                String message = ex.getMessage();
                            }
                        }
                    });
                    // Hides the keyboard after the request is sent. Returning true marks the
                    // search action as handled.
                    InputMethodManager imm2 = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm2.hideSoftInputFromWindow(tbSearch.getWindowToken(), 0);
                    return true;
                }
                // Other editor actions are left to the default handling.
                return false;
            }
        });
        tbSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Live search runs when the text length is a positive multiple of three. Typing
                // "abcdef" sends at "abc" and at "abcdef", while lengths 1, 2, 4 and 5 send
                // nothing. Each reply clears and replaces the list, so the reply that arrives last
                // decides what is shown.
                if (tbSearch.getText().toString().length() > 0 && (tbSearch.getText().toString().length() % 3 == 0)) {
                    swipeRefreshLayout.setRefreshing(true);
                    String url = StationActivity.this.context.getString(R.string.server2) + "search";
                    RequestParams params = new RequestParams();
                    params.put("tag", "villa");
                    params.put("param", tbSearch.getText().toString());
                    params.put("api_token", tools.getSharePrf("api_token"));
                    // Each keystroke search uses its own client and leaves the shared client field
                    // unchanged.
                    new AsyncHttpClient().post(url, params, new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            swipeRefreshLayout.setRefreshing(false);
                            Gson gson = new Gson();
                            villaModels.clear();
                            villaSrchModels.clear();
                            recyclerView.setAdapter(null);
                            try {
                                TakeVillas villas = gson.fromJson(responseString, TakeVillas.class);
                                for (Datum datum : villas.getData()) {
                                    Villa villa = new Villa();
                                    villa.setId(datum.getId());
                                    villa.setName(datum.getName());
                                    villa.setMemo(datum.getMemo());
                                    villa.setArea(datum.getArea());
                                    villa.setPrice(datum.getPrice());
                                    villa.setRoom(datum.getRoom());
                                    villa.setFacility(datum.getFacility());
                                    villa.setTel(datum.getTel());
                                    villa.setAddress(datum.getAdrs());
                                    villa.setLat(datum.getLat().toString());
                                    villa.setLng(datum.getLng().toString());
                                    villa.setState(datum.getState());
                                    villa.setOptions(datum.getOptions());
                                    villa.setMaxcapacity(datum.getMaxcapacity());
                                    villa.setPerperson(datum.getPerperson());
                                    villa.setCapacity(String.valueOf(datum.getCapacity()));
                                    villa.setStateName(datum.getState_name());
                                    villa.setPic("http://villas.example/assets/images/villas/" + datum.getImage());
                                    villa.setSeen(datum.getSeen());
                                    villaModels.add(villa);
                                }
                                villaSrchModels.addAll(villaModels);
                                // As with the keyboard search, equal page numbers keep the scroll
                                // listener from following the old next link.
                                currentPage = lastPage;
                                stationsRecyclerAdapter = new stationsRecyclerAdapter(activity, villaModels);
                                recyclerView.setAdapter(stationsRecyclerAdapter);
                            } catch (Exception ex) {
                                String message = ex.getMessage();
                            }
                        }
                    });
                }
            }
        });
        imgbClose = (ImageButton) findViewById(R.id.imgbClose);
        imgbSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Slides the search box in, focuses it and asks for the soft keyboard as the
                // animation starts.
                YoYo.with(Techniques.SlideInDown)
                        .duration(200)
                        .repeat(0)
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                tbSearch.setVisibility(View.VISIBLE);
                                tbSearch.requestFocus();
                                InputMethodManager imm2 = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                imm2.showSoftInput(tbSearch, InputMethodManager.SHOW_IMPLICIT);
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
                        }).playOn(findViewById(R.id.tbSearch));
                // Slides the close button in alongside the search box.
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
                        }).playOn(findViewById(R.id.imgbClose));
            }
        });
        imgbClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged with length 0, which sends no search.
                // The full list is then reloaded explicitly below.
                tbSearch.setText("");
                tbSearch.setVisibility(View.GONE);
                imgbClose.setVisibility(View.GONE);
                dialog.dismiss();
                villaModels.clear();
                recyclerView.setAdapter(null);
                recyclerView.setAdapter(stationsRecyclerAdapter);
                take_villas_Func(getString(R.string.server2) + "V2/take_villas");
                InputMethodManager imm2 = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm2.hideSoftInputFromWindow(tbSearch.getWindowToken(), 0);
            }
        });
        // The first page is fetched only when a network is available; otherwise only the alert is
        // shown.
        if (tools.isNetworkAvailable()) {
            take_villas_Func(getString(R.string.server2) + "V2/take_villas");
        } else {
            tools.alertShow("اینترنت وصل نیست.");
        }

    }

    /**
     * setState takes an area id and its coordinates, clears the mode tag, keeps the coordinates in
     * cityLat and cityLng, closes both dialogs and reloads the first page filtered by that area.
     */
    public void setState(String areaId, String name, String lat, String lng) {
        this.state = areaId;
        this.tag = "";
        dialog.dismiss();
        villaModels.clear();
        recyclerView.setAdapter(null);
        recyclerView.setAdapter(stationsRecyclerAdapter);
        dialog.dismiss();
        tools.hideSearchDialog();
        this.cityLat = lat;
        this.cityLng = lng;
        take_villas_Func(getString(R.string.server2) + "V2/take_villas");
    }

    /**
     * Builds and shows a new search dialog on each call. The local dialog and tbSearch hide the
     * fields of the same names, so the filter dialog and the activity's search box are not
     * touched.
     */
    private void openDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.search_dialog_layout);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView title = (TextView) dialog.findViewById(R.id.txtTitle);
        title.setText("دنبال کجا میگردی؟");
        Button mBtnSearch = (Button) dialog.findViewById(R.id.btnSearch);
        EditText tbSearch = (EditText) dialog.findViewById(R.id.tbSearch);
        mBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open search box first; a second back press leaves the screen.
        if (tbSearch.getVisibility() == View.VISIBLE) {
            tbSearch.setText("");
            tbSearch.setVisibility(View.GONE);
            imgbClose.setVisibility(View.GONE);
        } else
            super.onBackPressed();
    }

    /**
     * Posts the current filter fields (tag, coordinates, state, ostan code) to url and appends
     * the parsed villas to villaModels. It never clears the list itself, so callers that want a
     * fresh list clear villaModels first. The paging path relies on this to add the next page
     * below the rows already loaded.
     */
    public void take_villas_Func(String url) {
        // Every filter field is posted on each call, so fields that were never set go out as empty
        // strings.
        RequestParams params = new RequestParams();
        params.put("tag", tag);
        params.put("lat", userLat);
        params.put("lng", userLon);
        params.put("state", state);
        params.put("ostan", ostanCode);
        params.put("api_token", tools.getSharePrf("api_token"));
        // Posts through the shared client field, which may be the one the keyboard search last
        // assigned.
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failure also re-arms paging and clears the busy indicators. The network alert
                // appears only when the connection is down.
                flag = true;
                progressBar.setVisibility(View.GONE);
                imgRetry.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                if (!(tools.isNetworkAvailable())) {
                    tools.alertShow("اینترنت وصل نیست.");
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Re-arms paging. The scroll listener sets flag to false when it asks for the next
                // page, and only a response (this one or a failure) lets it ask again, so one
                // scroll to the end triggers one request.
                flag = true;
                swipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                imgRetry.setVisibility(View.GONE);
                Gson gson = new Gson();
                try {
                    TakeVillas villas = gson.fromJson(responseString, TakeVillas.class);
                    // On the last page currentPage equals lastPage, so the scroll listener never
                    // reads nexturl, whatever value the reply gives it.
                    nexturl = villas.getLinks().getNext();
                    currentPage = villas.getMeta().getCurrentPage();
                    lastPage = villas.getMeta().getLastPage();
                    for (Datum datum : villas.getData()) {
                        Villa villa = new Villa();
                        villa.setId(datum.getId());
                        villa.setName(datum.getName());
                        villa.setMemo(datum.getMemo());
                        villa.setArea(datum.getArea());
                        villa.setPrice(datum.getPrice());
                        villa.setRoom(datum.getRoom());
                        villa.setFacility(datum.getFacility());
                        villa.setTel(datum.getTel());
                        villa.setAddress(datum.getAdrs());
                        villa.setLat(datum.getLat().toString());
                        villa.setLng(datum.getLng().toString());
                        villa.setState(datum.getState());
                        villa.setOptions(datum.getOptions());
                        villa.setMaxcapacity(datum.getMaxcapacity());
                        villa.setPerperson(datum.getPerperson());
                        villa.setCapacity(String.valueOf(datum.getCapacity()));
                        villa.setStateName(datum.getState_name());
                        villa.setPic("http://villas.example/assets/images/villas/" + datum.getImage());
                        villa.setSeen(datum.getSeen());
                        villaModels.add(villa);
                    }
                    villaSrchModels.addAll(villaModels);
                    villaAdapter.notifyDataSetChanged();
                    // notifyDataSetChanged rebinds every row, covering both a first page after a
                    // clear and rows appended below earlier pages.
                    stationsRecyclerAdapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    // A reply that does not parse is dropped silently, and the page numbers read
                    // before the failure keep their new values.
                    String message = ex.getMessage();
                }
            }
        });
    }


    @Override
    public void onRefresh() {
        try {
            villaSrchModels.clear();
            villaModels.clear();
            if ((tools.isNetworkAvailable())) {
                take_villas_Func(getString(R.string.server2) + "V2/take_villas");
            } else {
                tools.alertShow("اینترنت وصل نیست.");
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Copies into villaSrchModels only the villas whose state starts with code; for example, code
     * "12" keeps "1203" but not "2112". When villaModels is empty, nothing changes.
     */
    private void setFilter(String code) {
        if (villaModels.size() > 0) {
            villaSrchModels.clear();
            for (Villa villa : villaModels) {
                if (villa.getState().startsWith(code)) {
                    villaSrchModels.add(villa);
                }
            }
            // The filtered rows go to a new VillaSearchAdapter stored in villaAdapter.
            villaAdapter = new VillaSearchAdapter(this, villaSrchModels);
            villaAdapter.notifyDataSetChanged();
        }
    }


    private void showTip() {
        // The prompt is shown on every creation until it is dismissed once; dismissal stores "3"
        // under StationTip, and that value stops it from appearing again.
        if (!tools.getSharePrf("StationTip").equals("3")) {
            new MaterialTapTargetPrompt.Builder(activity)
                    .setTarget(R.id.imgbAdd)
                    .setFocalColour(getResources().getColor(R.color.white))
                    .setPrimaryText("اقامتگاه خودت رو ثبت کن.")
                    .setPrimaryTextTypeface(irsans)
                    .setSecondaryTextTypeface(irsans)
                    .setBackgroundColour(getResources().getColor(R.color.colorPrimary))
                    .setSecondaryText(
                            "دهکده هوشمند بهت این امکان رو میده در فضای مجازی جذب گردشگر کنی و پول دربیاری.")
                    .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                        @Override
                        public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                            if (state == MaterialTapTargetPrompt.STATE_DISMISSED) {
                                tools.addToSharePrf("StationTip", "3");
                            }
                        }
                    }).show();
        }
    }

}
