/*
 * Shows a paged list of culture entries fetched with loopj's AsyncHttpClient, plus a search box, a
 * type filter dialog and buttons that open AddCultureActivity. bindViews wires the views and sends
 * the first request. getCulture posts its parameters, parses the reply into CultureModel and fills
 * cultureLists, which the RecyclerView adapter displays. Further pages come from the scroll
 * listener through nexturl, with flag allowing one page request at a time. Typing three or more
 * characters or picking a filter sends a request whose reply replaces the list, and emptying the
 * box reloads the unfiltered list.
 */
package com.galvodex.instacity.culture;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.galvodex.instacity.Adapters.CultureFilterAdapter;
import com.galvodex.instacity.Adapters.CultureRecyclerAdapter;
import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.models.culture.CultureList;
import com.galvodex.instacity.models.culture.CultureModel;
import com.galvodex.instacity.models.culture.CultureTypesModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class CultureActivity extends BaseActivity {
    private RecyclerView recycleView;
    private CultureRecyclerAdapter adapter;
    /**
     * Rows handed to the adapter in onCreate; every clear or fill below is followed by a
     * notifyDataSetChanged call so the RecyclerView redraws.
     */
    private List<CultureList> cultureLists = new ArrayList<>();
    /**
     * url is the base culture endpoint built in bindViews from R.string.server2; nexturl is the
     * next-page link taken from the most recent successful reply.
     */
    private String url , nexturl;
    /**
     * Both are copied from each reply's meta and start at 0, so the scroll listener asks for no
     * page before a first reply arrives, and asks for none once currentPage equals lastPage.
     */
    private int lastPage , currentPage;
    /**
     * Stops a second next-page request while one is in flight. The scroll listener clears it, and
     * getCulture's reply handlers set it back to true.
     */
    boolean flag = true;
    private ImageButton imgbClose , imgbSearch;
    private LinearLayout lnNoItem;
    private Button btnAddNew;
    EditText tbSearch;
    /**
     * Becomes true when the box holds three or more characters and stays so until the next reply
     * on either path, or until the close button; getCulture reads it to send search parameters and
     * to empty the list.
     */
    private boolean isSearching = false;
    private ProgressBar pr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_culture);
        // bindViews runs before adapter exists and already sends the first request. That works
        // because this first call is neither a search nor a filter, so getCulture touches adapter
        // only in its reply handler, which runs later, after adapter is set.
        bindViews();
        adapter = new CultureRecyclerAdapter(activity, cultureLists);
        recycleView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recycleView.setAdapter(adapter);
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The cast holds because onCreate installs a LinearLayoutManager on this
                // RecyclerView.
                int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();


                // Asks for the next page when the last row is visible and pages remain: with 20
                // rows loaded, a last visible position of 19 gives 19 + 1 == 20 and triggers a
                // request.
                if (lastPage != currentPage && lastVisibleItemPosition + 1 == cultureLists.size()) {


                    if (!tools.isNetworkAvailable()
                    ){
                        tools.alertShow("اینترنت وصل نیست.");
                    }else{
                        if (flag) {
                            // flag is cleared only after the call, which is still in time because
                            // the post is asynchronous and its handler, which sets flag back, runs
                            // later on the main thread.
                            getCulture(nexturl + "&api_token=" + tools.getSharePrf("api_token"), null);
                            flag = false;
                        }

                    }
                }
            }
        });

    }

    private void bindViews() {
        recycleView = findViewById(R.id.recycleView);
        toolbarText = findViewById(R.id.tooTitle);
        imgbMenu = findViewById(R.id.imgbBack);
        lnNoItem = findViewById(R.id.lnNoItem);
        btnAddNew = findViewById(R.id.btnAddNew);
        imgbClose = findViewById(R.id.imgbClose);
        imgbSearch = findViewById(R.id.imgbSearch);
        tbSearch = findViewById(R.id.tbSearch);
        pr = findViewById(R.id.pr);
        ImageButton imgbAdd = findViewById(R.id.imgbAdd);
        // Must be set before the getCulture call below and before any filter pick, since
        // getCulture compares its url argument with this field to decide whether to send type
        // "all".
        url = getString(R.string.server2) + "culture";
        toolbarText.setText("آداب و رسوم");

        ImageButton imgbFilter = findViewById(R.id.imgbFilter);

        imgbFilter.setVisibility(View.VISIBLE);
        imgbFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });


        imgbAdd.setVisibility(View.VISIBLE);
        imgbAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.startActivity(activity, AddCultureActivity.class, false);
            }
        });


        imgbMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnAddNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.startActivity(activity, AddCultureActivity.class, false);
            }
        });

        // First load: the argument equals this.url, so the request carries type "all".
        getCulture(this.url , null);

        tbSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Three or more characters send a search on every keystroke, and one or two send
                // nothing. An empty box sends getCulture again and clears the rows at once, so
                // that request's reply fills an empty list.
                if (tbSearch.getText().toString().length() > 2) {

                    isSearching = true;
                    getCulture(url, null);


                } else if (tbSearch.getText().toString().length() == 0) {
                    getCulture(url, null);
                    cultureLists.clear();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        ImageButton imgbSearch = findViewById(R.id.imgbSearch);
        imgbSearch.setVisibility(View.VISIBLE);

        imgbClose = findViewById(R.id.imgbClose);

        imgbSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box is made visible, focused and given the soft keyboard in
                // onAnimationStart, so it appears as soon as the slide begins.
                YoYo.with(Techniques.SlideInDown)
                        .duration(200)
                        .repeat(0)
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                tbSearch.setVisibility(View.VISIBLE);
                                tbSearch.requestFocus();
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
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
                        .playOn(findViewById(R.id.tbSearch));

                // The close button slides in alongside the search box and becomes visible when its
                // animation starts.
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
                        .playOn(findViewById(R.id.imgbClose));
            }
        });

        imgbClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") fires the text watcher with an empty box, which reloads the full
                // list before the field is hidden.
                tbSearch.setText("");
                tbSearch.setVisibility(View.GONE);
                imgbClose.setVisibility(View.GONE);
                isSearching = false;
            }
        });


    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search box, and its cleared text reloads the full list through
        // the watcher; only a press with the box hidden leaves the screen.
        if (tbSearch.getVisibility() == View.VISIBLE) {
            tbSearch.setText("");
            tbSearch.setVisibility(View.GONE);
            imgbClose.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    private void showFilterDialog() {

        // The dialog is shown with its progress bar and no rows; getTypes fills its ListView when
        // the type list arrives.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.culture_filter_dialog);
        dialog.setCancelable(true);
        dialog.show();

        ListView lvFilters = dialog.findViewById(R.id.lvFilters);
        ProgressBar pr = dialog.findViewById(R.id.pr);
        getTypes(pr , lvFilters , dialog);

    }

    private void getTypes(final ProgressBar pr , final ListView lvFilters , final Dialog dialog) {

        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        // Replaces the client field with a new AsyncHttpClient, which getCulture then also posts
        // through.
        client = new AsyncHttpClient();
        client.post(getString(R.string.server2) + "culture_types", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String
                    responseString, Throwable throwable) {
                // A failed type request is only logged; the dialog keeps no rows once its progress
                // bar is hidden.
                logCrash(activity.getClass().getSimpleName() + "" +
                        "Method: getTypes()-> onFailure  Server statusCode: " + statusCode
                        + " responseString:" + responseString);
                pr.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                pr.setVisibility(View.GONE);

                // Parallel lists: the row at position i shows titles.get(i), and clicking it sends
                // typesId.get(i) as the filter.
                final List<String> titles = new ArrayList<>();
                final List<String> typesId = new ArrayList<>();
                final Gson gson = new Gson();
                try {
                    CultureTypesModel model = gson.fromJson(responseString,
                            CultureTypesModel.class);

                    // Only a status of "ok" fills the list; any other status leaves the dialog
                    // with its progress bar hidden and no rows.
                    if (model.getStatus().equals("ok")) {

                        for (int i = 0; i < model.getTypes().size(); i++) {

                            titles.add(model.getTypes().get(i).getName());
                            typesId.add(String.valueOf(model.getTypes().get(i).getId()));

                            // A click sends a filtered request against the base url, whose reply
                            // replaces the list, then closes the dialog.
                            lvFilters.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    getCulture(url , typesId.get(position));
                                    dialog.dismiss();
                                }
                            });
                        }
                        CultureFilterAdapter adapter = new CultureFilterAdapter(titles, typesId, context);
                        lvFilters.setAdapter(adapter);
                    }
                } catch (Exception ex) {
                    // Any exception while parsing or filling is logged with the status code and
                    // raw reply instead of reaching the user.
                    logCrash(activity.getClass().getSimpleName() + "" +
                            "Method: getTypes()-> onSuccess " +
                            "CATCH->" + ex.getMessage() + " Server statusCode: " + statusCode + " responseString:" + responseString);
                }

            }
        });
    }

    /**
     * url is either the base endpoint or a server-supplied next-page link. filter is a type id, or
     * null for none. The "type" parameter ends up as "all", "search" or "filter"; filter is put
     * last, so it overrides search while "word" is still sent. A next-page link sends no "all",
     * so the type, filter and word kept in its query stay in force.
     */
    public void getCulture(String url , String filter) {
        // The progress bar stays up until the reply handler hides it.
        pr.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        // state and api_token are read from shared preferences on every call, next-page requests
        // included.
        params.put("state", tools.getSharePrf("state"));
        params.put("api_token", tools.getSharePrf("api_token"));

        if (isSearching){
            params.put("type" , "search");
            params.put("word" , tbSearch.getText().toString());
            cultureLists.clear();

        }else if (url.equals(this.url)) {
            params.put("type" , "all");
        }

        if (filter != null){
            params.put("filter" , filter);
            params.put("type" , "filter");
            cultureLists.clear();
        }
        // A search or a filter replaces the list: it is emptied on screen now, and again when its
        // reply comes, so the reply to an earlier keystroke leaves none of its rows behind.
        final boolean fresh = isSearching || filter != null;
        if (fresh)
            adapter.notifyDataSetChanged();

        client.post(url , params , new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                pr.setVisibility(View.GONE);
                tools.alertShow("خطا در دریافت اطلاعات. لطفا دوباره تلاش کنید");
                isSearching = false;
                flag = true;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Both handlers reset isSearching and flag, so a later keystroke or scroll can
                // send a new request whatever the outcome.
                isSearching = false;
                Gson gson = new Gson();
                flag = true;
                try {
                    CultureModel model = gson.fromJson(responseString , CultureModel.class);

                    // Paging state is taken from each reply, so after a search or filter the
                    // scroll listener follows that result's links.
                    nexturl = model.getLinks().getNext();
                    currentPage = model.getMeta().getCurrentPage();
                    lastPage = model.getMeta().getLastPage();

                    // Pages are appended; a search or filter reply replaces the list.
                    if (fresh)
                        cultureLists.clear();
                    cultureLists.addAll(model.getData());

                    // Checks only this reply's rows: an empty later page shows lnNoItem while the
                    // rows of earlier pages stay in the list.
                    if (model.getData().size() < 1) {
                        lnNoItem.setVisibility(View.VISIBLE);
                    }else {
                        lnNoItem.setVisibility(View.GONE);
                    }

                    adapter.notifyDataSetChanged();

                } catch (Exception ex) {

                }

                // Runs after the try, so the progress bar is hidden even when parsing throws.
                pr.setVisibility(View.GONE);
            }
        });
    }

}
