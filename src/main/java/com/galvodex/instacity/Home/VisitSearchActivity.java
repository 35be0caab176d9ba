/*
 * Shows a paged list of tourist attractions fetched from the server, with a filter dialog, a text
 * search and a shortcut to adding a new attraction. onCreate wires every view and listener and
 * sends the first request through take_place_func, which appends each parsed page to dataModels,
 * the list the recycler adapter shows. The filter dialog, setState and the close button clear that
 * list and reload from the first page using the shared request fields tag, state, ostanCode,
 * userLat and userLon. The scroll listener loads further pages from nextPage, guarded by flag.
 * Search replies replace the list outright and clear nextPage, and AirLocation keeps the user's
 * coordinates in shared preferences.
 */
package com.galvodex.instacity.Home;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.galvodex.instacity.Adapters.VisitsRecyclerAdapter;
import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Tourism.NewTourism.AddTourismAttractionActivity;
import com.galvodex.instacity.models.Ads;
import com.galvodex.instacity.models.Area;
import com.galvodex.instacity.models.Arts;
import com.galvodex.instacity.models.Villa;
import com.galvodex.instacity.models.VisitPlace;
import com.galvodex.instacity.utils.CustomTextView;
import com.galvodex.instacity.utils.TakePlace;
import com.galvodex.instacity.utils.VillaSearchAdapter;
import com.galvodex.instacity.utils.VisitData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import mumayank.com.airlocationlibrary.AirLocation;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class VisitSearchActivity extends BaseActivity {

    private static final String TAG = "VisitSearchActivity";

    /**
     * Backing list for visitsRecyclerAdapter, shared by every loader: take_place_func appends to
     * it, so callers that want a fresh listing must clear it first, while search replies clear and
     * refill it themselves.
     */
    ArrayList<VisitPlace> dataModels = new ArrayList<>();
    /**
     * Filled by setFilter with the entries of dataModels whose state code starts with the current
     * filter prefix.
     */
    ArrayList<VisitPlace> searchModels;
    ArrayList<Ads> adsModels, adsSrchModels;
    ArrayList<Arts> artSrchModels, artModels;
    ArrayList<Villa> villaSrchModels, villaModels;
    VisitsRecyclerAdapter visitsRecyclerAdapter;
    GridView grid;
    ImageButton imgbBack, imgbSearch, imgbAdd, imgbClose;
    EditText tbSearch;
    ImageView imgRetry;
    TextView tooTitle;
    ProgressBar progressBar;
    RecyclerView recycle_visit;
    /**
     * fullServer is built in onCreate but is not used by any request in this class; takePlaceUrl
     * is the first-page listing endpoint that every reload passes to take_place_func.
     */
    String fullServer = "", takePlaceUrl = "";
    /**
     * State-code prefix used by setFilter, read from the default preferences at startup and
     * replaced by an intent extra in onPostResume.
     */
    String filter = "0";
    /**
     * Of these, only visitFlag is ever set, to true once a listing reply arrives.
     */
    boolean visitFlag = false, adsFlag = false, artsFlag = false, villaFlag = false;
    boolean connected = false;
    int cat = 1;
    private String cityLat = "", cityLng = "";
    /**
     * URL of the next listing page taken from the last reply's links; empty when there is no
     * further page or when search results are on screen, which stops the scroll listener from
     * paging.
     */
    String nextPage = "";

    private ArrayList<Area> areaArrayList = new ArrayList<>();
    Dialog dialog;

    private ArrayAdapter<String> tAdapter;

    VillaSearchAdapter villaAdapter;

    /**
     * True when no page request is pending; the scroll listener sets it false when it sends one
     * and both reply callbacks of take_place_func set it back to true.
     */
    boolean flag = true;
    /**
     * Sent as the "tag" request parameter: "" for the plain listing, "geo" after choosing near-me
     * and "ostan" after choosing a province.
     */
    private String tag = "";
    /**
     * Sent as the "state" request parameter; set from preferences in onCreate, cleared by the
     * "all" option and replaced by setState.
     */
    private String state = "";
    /**
     * Coordinates sent as "lat" and "lng"; they are copied from preferences only when the near-me
     * option is clicked, so they hold whatever the last AirLocation success stored.
     */
    String userLat="";
    String userLon="";
    /**
     * Two-digit code taken from state_codes at the spinner position the user picks; sent as the
     * "ostan" parameter.
     */
    private String ostanCode = "";

    /**
     * Location helper whose callbacks store the user's coordinates; it needs onActivityResult and
     * onRequestPermissionsResult forwarded to it to finish its permission and settings flow.
     */
    private AirLocation airLocation;

    /**
     * Builds the screen in a fixed order: filter dialog, location request, list and paging, search
     * box, then the first listing request and the startup filter. The adapter must be created
     * before the dialog listeners because they reattach it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_karyabi);

        imgbBack = findViewById(R.id.imgbBack);
        ImageButton imgbFilter = findViewById(R.id.imgbFilter);
        imgbFilter.setVisibility(View.VISIBLE);
        tooTitle = findViewById(R.id.tooTitle);
        tooTitle.setText("جاذبه های گردشگری");

        // The filter dialog is created once and reused; its radio buttons only change the request
        // fields, except "all", which reloads at once.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.filter_dialog);
        dialog.setCancelable(true);

        // The adapter holds dataModels itself, so notifyDataSetChanged after an append is enough
        // to show new items.
        visitsRecyclerAdapter= new VisitsRecyclerAdapter(VisitSearchActivity.this, dataModels);

        RadioButton rbNear = dialog.findViewById(R.id.rbNear);
        RadioButton rbOstan = dialog.findViewById(R.id.rbOstan);
        RadioButton rbArea = dialog.findViewById(R.id.rbArea);
        final Spinner spinner = (Spinner) dialog.findViewById(R.id.spinner);
        final Spinner spinnerState = dialog.findViewById(R.id.spinnerState);
        RadioButton rbAll = dialog.findViewById(R.id.rbAll);
        Button btnGetData = dialog.findViewById(R.id.btnGetData);

        // Display names for the province spinner, index-matched to state_codes: both arrays have
        // 31 entries, so position 0 maps to "01" and position 30 to "31".
        final String[] state_list = new String[]{"آذربایجان شرقی", "آذربایجان غربی", "اردبیل", "اصفهان", "البرز", "ایلام", "بوشهر", "تهران", "چهارمحال و بختیاری", "خراسان جنوبی", "خراسان رضوی", "خراسان شمالی", "خوزستان", "زنجان", "سمنان", "سیستان و بلوچستان", "فارس", "قزوین", "قم", "کردستان", "کرمان", "کرمانشاه", "کهگیلویه و بویراحمد", "گلستان", "گیلان", "لرستان", "مازندران", "مرکزی", "هرمزگان", "همدان", "یزد"};
        final String[] state_codes = new String[]{"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"};

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinner, state_list);
        adapter.setDropDownViewResource(R.layout.spinner);

        spinner.setAdapter(adapter);

        // The "all" option drops tag and state and reloads at once, without needing the dialog's
        // button.
        rbAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner.setVisibility(View.GONE);
                spinnerState.setVisibility(View.GONE);
                tag = "";
                state = "";

                // Clearing the list and detaching and reattaching the adapter makes the recycler
                // start from an empty list before take_place_func appends the first page.
                dataModels.clear();
                recycle_visit.setAdapter(null);
                recycle_visit.setAdapter(visitsRecyclerAdapter);
                dialog.dismiss();
                take_place_func(takePlaceUrl);
            }
        });

        // Near-me switches the tag to "geo" and snapshots the stored coordinates; the list reloads
        // only when the dialog's button is pressed.
        rbNear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner.setVisibility(View.GONE);
                spinnerState.setVisibility(View.GONE);
                tag = "geo";

                userLat=tools.getSharePrf("userLat");
                userLon=tools.getSharePrf("userLon");
            }
        });

        // Choosing a province shows the spinner and sets tag "ostan"; each click installs a fresh
        // selection listener, replacing the previous one.
        rbOstan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner.setVisibility(View.VISIBLE);
                tag = "ostan";
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Example: picking the fourth entry, position 3, sets ostanCode to "04".
                        ostanCode = state_codes[spinner.getSelectedItemPosition()];
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
        });
        // Area filtering hands off to the shared search dialog; the chosen area comes back through
        // setState, which reloads the list.
        rbArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner.setVisibility(View.GONE);
                tools.showSearchDialog("VisitSearch", true);
            }
        });
        // Applies whatever the radio buttons set by reloading from the first page with the current
        // tag, state, ostanCode and coordinates.
        btnGetData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataModels.clear();
                recycle_visit.setAdapter(null);
                recycle_visit.setAdapter(visitsRecyclerAdapter);
                dialog.dismiss();
                take_place_func(takePlaceUrl);
            }
        });

        // That one stored state value is sent as an empty state, which is the same request the
        // "all" option makes; any other stored value is sent as is.
        if (tools.getSharePrf("state").equals("050026")) {
            state = "";
        } else {
            state = tools.getSharePrf("state");
        }

        // Each successful fix overwrites userLat and userLon in preferences; failures are ignored,
        // so the previous values stay.
        airLocation = new AirLocation(activity, true, true, new AirLocation.Callbacks() {
            @Override
            public void onSuccess(Location loc) {
                tools.addToSharePrf("userLat", String.valueOf(loc.getLatitude()));
                tools.addToSharePrf("userLon", String.valueOf(loc.getLongitude()));
            }

            @Override
            public void onFailed(AirLocation.LocationFailedEnum locationFailedEnum) {

            }
        });

        imgbSearch = findViewById(R.id.imgbSearch);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to an empty prefix, which setFilter treats as matching every entry because
        // every string starts with "".
        filter = prefs.getString("filter", "");
        fullServer = getString(R.string.server) + "/j/coni.php";
        // Base listing URL; later pages use the full URL returned in the reply's links instead.
        takePlaceUrl = getString(R.string.server2) + "V2/take_place";
        searchModels = new ArrayList<>();
        grid = findViewById(R.id.gridView);
        // Opens the filter dialog full width; the layout is set after show so it applies to the
        // dialog's window.
        imgbFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });


        GridLayoutManager manager;

        //        set grid size
        double ScreenSize = tools.getScrennSize();
        // All three screen-size branches build a one-column grid, so the list looks the same on
        // every size.
        if (ScreenSize > 7) {
            manager = new GridLayoutManager(context, 1);
        } else if (ScreenSize == 7) {
            manager = new GridLayoutManager(context, 1);
        } else {
            manager = new GridLayoutManager(context, 1);
        }

        recycle_visit = findViewById(R.id.recycle_visit);
        recycle_visit.setLayoutManager(manager);
        recycle_visit.setAdapter(visitsRecyclerAdapter);

        // Loads the next page when scrolling settles with the last item visible and a next page
        // exists.
        recycle_visit.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (!nextPage.equals("")) {
                    // The cast works because GridLayoutManager is a subclass of
                    // LinearLayoutManager.
                    int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager())
                            .findLastVisibleItemPosition();
                    // Example: with 10 items loaded, a last visible position of 9 gives 9 + 1 ==
                    // 10, so the next page is requested.
                    if ((lastVisibleItem + 1) == dataModels.size()) {
                        if (tools.isNetworkAvailable()) {
                            // The flag blocks a second page request while one is in flight. It is
                            // cleared here and set back to true when take_place_func's reply
                            // arrives.
                            if (flag) {
                                progressBar.setVisibility(View.VISIBLE);
                                take_place_func(nextPage);
                                flag = false;
                            }
                        } else {
                            tools.alertShow("اینترنت وصل نیست.");
                        }

                    }
                } else {
                    // With no next page the spinner is hidden whenever scrolling stops.
                    progressBar.setVisibility(View.GONE);
                }
            }
        });


        tbSearch = findViewById(R.id.tbSearch);
        imgbClose = findViewById(R.id.imgbClose);
        imgbAdd = findViewById(R.id.imgbAdd);
        Button btnNewTourism = findViewById(R.id.btnNewTourism);
        btnNewTourism.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, AddTourismAttractionActivity.class));
            }
        });
        imgbAdd.setVisibility(View.VISIBLE);
        imgbSearch.setVisibility(View.VISIBLE);
        // The add button and the new-tourism button open the same screen for submitting an
        // attraction.
        imgbAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, AddTourismAttractionActivity.class));
            }
        });

        CustomTextView txtPath = findViewById(R.id.txtPath);
        // The path line shows the saved province and city names, falling back to the default
        // labels when none are stored.
        txtPath.setText("استان: " + prefs.getString("ostan_vu", "همه استانها") + " > " + prefs.getString("city_vu", "همه شهر/روستاها"));

        imgbSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both animations reveal their view in onAnimationStart, so the search box and
                // close button become visible as the slide begins.
                YoYo.with(Techniques.SlideInDown)
                        .duration(200)
                        .repeat(0)
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                                tbSearch.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {

                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        })
                        .playOn(findViewById(R.id.tbSearch));
                YoYo.with(Techniques.SlideInRight)
                        .duration(200)
                        .repeat(0)
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                                imgbClose.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {

                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        })
                        .playOn(findViewById(R.id.imgbClose));
            }
        });

        // Closing search empties and hides the box, reloads the plain listing from the first page
        // and hides the keyboard.
        imgbClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tbSearch.setText("");
                tbSearch.setVisibility(View.GONE);
                imgbClose.setVisibility(View.GONE);
                dataModels.clear();
                recycle_visit.setAdapter(null);
                recycle_visit.setAdapter(visitsRecyclerAdapter);
                take_place_func(takePlaceUrl);
                InputMethodManager imm = (InputMethodManager) getSystemService(context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(tbSearch.getWindowToken(), 0);
            }
        });

        // Runs a search when the keyboard's search action is pressed; any other action returns
        // false so the default handling still happens.
        tbSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    progressBar.setVisibility(View.VISIBLE);

                    // Searches go to a separate endpoint with tag "visit" and the typed text as
                    // "param"; the reply uses the same TakePlace shape as the listing.
                    String url = context.getString(R.string.server2) + "search";
                    RequestParams params = new RequestParams();
                    params.put("tag", "visit");
                    params.put("param", tbSearch.getText().toString());
                    params.put("api_token", tools.getSharePrf("api_token"));
                    client = new AsyncHttpClient();
                    client.post(url, params, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            progressBar.setVisibility(View.GONE);
                            Gson gson = new Gson();
                            TakePlace takePlace_search;
                            // The old items are dropped before parsing, so a reply that fails to
                            // parse leaves the list empty and the recycler without an adapter.
                            dataModels.clear();
                            // The results are not paged, so the listing's next page is dropped.
                            nextPage = "";
                            recycle_visit.setAdapter(null);
                            try {
                                takePlace_search = gson.fromJson(responseString, TakePlace.class);

                                for (VisitData house_s : takePlace_search.getData()) {
                                    VisitPlace visitPlace = new VisitPlace();

                                    if (house_s.getId() != null)
                                        visitPlace.setId(house_s.getId());
                                    if (house_s.getName() != null)
                                        visitPlace.setName(house_s.getName());
                                    if (house_s.getPyear() != null)
                                        visitPlace.setYear(house_s.getPyear());
                                    if (house_s.getTicket() != null)
                                        visitPlace.setTicket(house_s.getTicket());
                                    if (house_s.getPdays() != null)
                                        visitPlace.setDays(house_s.getPdays());
                                    // getLat may return null; toString on it throws and the catch
                                    // leaves the latitude unset, as with the longitude below.
                                    try {
                                        visitPlace.setLat(house_s.getLat().toString());
                                    } catch (Exception ignored) {
                                    }

                                    try {
                                        visitPlace.setLng(house_s.getLng().toString());
                                    } catch (Exception ignored
                                    ) {
                                    }
                                    if (house_s.getPhours() != null)
                                        visitPlace.setHours(house_s.getPhours());
                                    if (house_s.getAddress() != null)
                                        visitPlace.setAddress(house_s.getAddress());
                                    if (house_s.getMemo() != null)
                                        visitPlace.setMemo(house_s.getMemo());
                                    if (house_s.getState() != null)
                                        visitPlace.setState(house_s.getState());
                                    if (house_s.getTel() != null)
                                        visitPlace.setTel(house_s.getTel());
                                    visitPlace.setStateName(house_s.getState_name());
                                    visitPlace.setSeen(house_s.getSeen());
                                    // The picture URL is the fixed image folder plus the image
                                    // name from the reply.
                                    visitPlace.setPic("http://images.example/assets/images/visitplaces/" + house_s.getImage());

                                    dataModels.add(visitPlace);
                                }
                                // The field is replaced, so later calls such as
                                // notifyDataSetChanged in take_place_func reach the new adapter,
                                // which still holds the same dataModels list.
                                visitsRecyclerAdapter = new VisitsRecyclerAdapter(VisitSearchActivity.this, dataModels);
                                recycle_visit.setAdapter(visitsRecyclerAdapter);

                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            progressBar.setVisibility(View.GONE);
                        }
                    });

                    InputMethodManager imm = (InputMethodManager) getSystemService(context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(tbSearch.getWindowToken(), 0);


                    // Returning true marks the search action as handled.
                    return true;
                }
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
                // Searching as the user types fires only at lengths 3, 6, 9 and so on, to limit
                // requests: typing "abcd" sends one request at "abc" and none at "abcd".
                if ((tbSearch.getText().toString().length() > 0) && ((tbSearch.getText().toString().length() % 3) == 0)) {
                    progressBar.setVisibility(View.VISIBLE);

                    String url = context.getString(R.string.server2) + "search";
                    RequestParams params = new RequestParams();
                    params.put("tag", "visit");
                    params.put("param", tbSearch.getText().toString());
                    params.put("api_token", tools.getSharePrf("api_token"));
                    client = new AsyncHttpClient();
                    client.post(url, params, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            progressBar.setVisibility(View.GONE);
                            Gson gson = new Gson();
                            TakePlace takePlace_search;
                            // Like the keyboard search, this replaces the list and clears nextPage
                            // so paging does not mix listing pages into search results.
                            dataModels.clear();
                            nextPage = "";
                            recycle_visit.setAdapter(null);
                            try {
                                takePlace_search = gson.fromJson(responseString, TakePlace.class);

                                for (VisitData house_s : takePlace_search.getData()) {
                                    VisitPlace visitPlace = new VisitPlace();

                                    if (house_s.getId() != null)
                                        visitPlace.setId(house_s.getId());
                                    if (house_s.getName() != null)
                                        visitPlace.setName(house_s.getName());
                                    if (house_s.getPyear() != null)
                                        visitPlace.setYear(house_s.getPyear());
                                    if (house_s.getTicket() != null)
                                        visitPlace.setTicket(house_s.getTicket());
                                    if (house_s.getPdays() != null)
                                        visitPlace.setDays(house_s.getPdays());
                                    try {
                                        visitPlace.setLat(house_s.getLat().toString());
                                    } catch (Exception ignored) {
                                    }

                                    try {
                                        visitPlace.setLng(house_s.getLng().toString());
                                    } catch (Exception ignored
                                    ) {
                                    }
                                    if (house_s.getPhours() != null)
                                        visitPlace.setHours(house_s.getPhours());
                                    if (house_s.getAddress() != null)
                                        visitPlace.setAddress(house_s.getAddress());
                                    if (house_s.getMemo() != null)
                                        visitPlace.setMemo(house_s.getMemo());
                                    if (house_s.getState() != null)
                                        visitPlace.setState(house_s.getState());
                                    if (house_s.getTel() != null)
                                        visitPlace.setTel(house_s.getTel());
                                    visitPlace.setStateName(house_s.getState_name());
                                    visitPlace.setSeen(house_s.getSeen());
                                    visitPlace.setPic("http://images.example/assets/images/visitplaces/" + house_s.getImage());

                                    dataModels.add(visitPlace);
                                }
                                // A new adapter over the refilled list is set in place of the one
                                // detached before parsing.
                                visitsRecyclerAdapter = new VisitsRecyclerAdapter(VisitSearchActivity.this, dataModels);
                                recycle_visit.setAdapter(visitsRecyclerAdapter);

                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });

        // These ad, art and villa lists start empty and nothing in this class fills the full
        // lists, so setFilter skips them.
        adsModels = new ArrayList<>();
        adsSrchModels = new ArrayList<>();

        artSrchModels = new ArrayList<>();
        artModels = new ArrayList<>();

        villaSrchModels = new ArrayList<>();
        villaModels = new ArrayList<>();
        villaAdapter = new VillaSearchAdapter(VisitSearchActivity.this, villaModels);

        //region "Visit"
        if (tools.isNetworkAvailable()) {
            // The first page is requested before progressBar and imgRetry are looked up; the reply
            // callback uses both, so they must be assigned before it runs.
            take_place_func(takePlaceUrl);
        } else {
            tools.alertShow("اینترنت وصل نیست.");
        }
        //endregion

        progressBar = findViewById(R.id.progressVisitSearch);
        imgRetry = findViewById(R.id.imgVSRetry);

        imgbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Applies a saved filter prefix once at startup; take_place_func also applies it after
        // every page.
        if (filter.length() > 0)
            setFilter(filter);


        showTip();
    }


    /**
     * Sets the state code sent with listing requests, clears the tag, closes both dialogs and
     * reloads from the first page. The city coordinates are stored only after the request is sent
     * and are not among its parameters.
     */
    public void setState(String _state, String _name, String _cityLat, String _cityLng) {
        state = _state;
        tag = "";
        dialog.dismiss();
        // The list is cleared without reattaching the adapter, so the reloaded first page is
        // simply appended to the now-empty list.
        dataModels.clear();
        dialog.dismiss();
        tools.hideSearchDialog();
        take_place_func(takePlaceUrl);

        cityLat=_cityLat;
        cityLng=_cityLng;

    }

    /**
     * Takes a filter prefix passed in the starting intent and applies it on every resume while the
     * extra is present.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        Intent intent = getIntent();
        if (intent.hasExtra("filter")) {
            filter = intent.getStringExtra("filter");
            setFilter(filter);
        }
    }

    /**
     * Copies, for each non-empty full list, the entries whose state code starts with the given
     * prefix into the matching search list. Example: prefix "12" keeps states "1203" and "12" and
     * skips "2112". Only the villa results get a new adapter, and none is attached to the recycler
     * here.
     */
    private void setFilter(String _filter) {
        // Each search list is cleared only when its full list has entries, so an empty full list
        // leaves the previous matches in place.
        if (dataModels.size() > 0) {
            searchModels.clear();
            for (VisitPlace places : dataModels) {
                if (places.getState().startsWith(_filter))
                    searchModels.add(places);
            }
        }

        if (artModels.size() > 0) {
            artSrchModels.clear();
            for (Arts ar : artModels) {
                if (ar.getState().startsWith(_filter))
                    artSrchModels.add(ar);
            }
        }

        if (villaModels.size() > 0) {
            villaSrchModels.clear();
            for (Villa vi : villaModels) {
                if (vi.getState().startsWith(_filter))
                    villaSrchModels.add(vi);
            }
            villaAdapter = new VillaSearchAdapter(VisitSearchActivity.this, villaSrchModels);
        }

        if (adsModels.size() > 0) {
            adsSrchModels.clear();
            for (Ads ar : adsModels) {
                if (ar.getState().startsWith(_filter))
                    adsSrchModels.add(ar);
            }
        }
    }

    //region ***Take Visit
    public void take_place_func(String url) {
        // Posts the current filter fields to the given URL, either the first-page URL or nextPage,
        // and appends the parsed places to dataModels. It never clears the list, so callers that
        // start over clear it first.
        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("tag", tag);
        params.put("lat", userLat);
        params.put("lng", userLon);
        params.put("state", state);
        params.put("ostan", ostanCode);

        // Uses the client field, which the search handlers also replace with a new
        // AsyncHttpClient.
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                progressBar.setVisibility(View.GONE);
                // Releasing the paging guard on failure lets the next scroll try the same page
                // again.
                flag = true;

                if (!tools.isNetworkAvailable()) {
                    tools.alertShow("اینترنت وصل نیست.");
                }

                // Failures are reported with the status code, body and exception so they can be
                // traced to this method.
                logCrash(activity.getClass().getSimpleName() + "" +
                        "Method: take_place_func()->" +
                        " onFailure Server statusCode: " + statusCode + " responseString:" + responseString + " throwable"+ throwable);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The paging guard is released as soon as a reply arrives, before parsing.
                flag = true;
                progressBar.setVisibility(View.GONE);
                imgRetry.setVisibility(View.GONE);
                visitFlag = true;
                Gson gson = new Gson();
                try {
                    TakePlace takePlace = gson.fromJson(responseString, TakePlace.class);
                    // A null next link means the last page was reached; the empty nextPage then
                    // stops the scroll listener from requesting more.
                    if (takePlace.getLinks().getNext() != null) {
                        nextPage = takePlace.getLinks().getNext().toString();
                    } else {
                        nextPage = "";
                    }


                    // Each place is copied field by field, so values the server leaves out keep
                    // the defaults of a new VisitPlace.
                    for (VisitData house_s : takePlace.getData()) {
                        VisitPlace visitPlace = new VisitPlace();

                        if (house_s.getId() != null)
                            visitPlace.setId(house_s.getId());
                        if (house_s.getName() != null)
                            visitPlace.setName(house_s.getName());
                        if (house_s.getPyear() != null)
                            visitPlace.setYear(house_s.getPyear());
                        if (house_s.getTicket() != null)
                            visitPlace.setTicket(house_s.getTicket());
                        if (house_s.getPdays() != null)
                            visitPlace.setDays(house_s.getPdays());
                        // A null coordinate makes toString throw; the catch skips only that field,
                        // not the place.
                        try {
                            visitPlace.setLat(house_s.getLat().toString());
                        } catch (Exception ignored) {
                        }

                        try {
                            visitPlace.setLng(house_s.getLng().toString());
                        } catch (Exception ignored
                        ) {
                        }
                        if (house_s.getPhours() != null)
                            visitPlace.setHours(house_s.getPhours());
                        if (house_s.getAddress() != null)
                            visitPlace.setAddress(house_s.getAddress());
                        if (house_s.getMemo() != null)
                            visitPlace.setMemo(house_s.getMemo());
                        if (house_s.getState() != null)
                            visitPlace.setState(house_s.getState());
                        if (house_s.getTel() != null)
                            visitPlace.setTel(house_s.getTel());
                        visitPlace.setStateName(house_s.getState_name());
                        visitPlace.setSeen(house_s.getSeen());
                        // The picture URL is the fixed image folder plus the image name from the
                        // reply.
                        visitPlace.setPic("http://images.example/assets/images/visitplaces/" + house_s.getImage());

                        dataModels.add(visitPlace);
                    }


                } catch (Exception ignored) {
                }

                // Runs even when parsing fails, so any places added before the failure are still
                // shown.
                visitsRecyclerAdapter.notifyDataSetChanged();

                // Re-runs the prefix filter over the whole list after each page so searchModels
                // covers every loaded place.
                setFilter(filter);
            }
        });

    }
    //endregion

    //region ***isConnected Fun
    public boolean isConnected(){
        // Reports whether the mobile or Wi-Fi network is connected and records a positive result
        // in the connected field, which this method never sets back to false.
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobile.getState() == NetworkInfo.State.CONNECTED
                || connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
            connected = true;
            return true;
        }
        return false;
    }
    //endregion

    //region ***onBack
    @Override
    public void onBackPressed() {
        // While the search box is open, back only clears and hides it; a second back leaves the
        // screen.
        if (tbSearch.getVisibility() == View.VISIBLE) {
            tbSearch.setText("");
            tbSearch.setVisibility(View.GONE);
            imgbClose.setVisibility(View.GONE);
        }else{
            super.onBackPressed();
        }
    }
    //endregion

    //region ***show tooltip
    private void showTip() {
        // Shows the tap-target hint on the add button until the stored marker equals "5".
        if (!tools.getSharePrf("VTip").equals("5")){
            new MaterialTapTargetPrompt.Builder(activity)
                    .setTarget(R.id.imgbAdd)
                    .setFocalColour(getResources().getColor(R.color.white))
                    .setPrimaryText("جاذبه گردشگری ثبت کن.")
                    .setPrimaryTextTypeface(irsans)
                    .setSecondaryTextTypeface(irsans)
                    .setBackgroundColour(getResources().getColor(R.color.colorPrimary))
                    .setSecondaryText("اگر جای دیدنی رفتی ، میتونی عکس بگیری و اون رو به دیگران معرفی کنی.")
                    .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                        @Override
                        public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                            // remember that the tip was shown once the prompt is gone
                            if (state == MaterialTapTargetPrompt.STATE_DISMISSED) {
                                // Writing "5" on dismissal means the hint appears only until the
                                // user closes it once.
                                tools.addToSharePrf("VTip","5");
                            }
                        }
                    })
                    .show();
        }

    }
    //endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so AirLocation can handle the reply from the location settings screen it may
        // open.
        airLocation.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so AirLocation can continue after the location permission prompt and deliver a
        // fix to its callbacks.
        airLocation.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
