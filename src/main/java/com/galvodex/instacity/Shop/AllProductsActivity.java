/*
 * Shows shop products in a grid, loaded page by page from the server's getgoods endpoint, with a
 * search box that filters them. bindViews wires the views and listeners and sends the first
 * request. getShopProduct posts each request and, on a reply, stores the paging state (nexturl,
 * currentPage, lastPage) that the scroll listener reads to ask for the next page. productModelList
 * is shared by the adapter, the text watcher and the replies, and each change to it is followed by
 * notifyDataSetChanged. Typing more than two characters turns requests into searches, and emptying
 * the box reloads the unfiltered first page.
 */
package com.galvodex.instacity.Shop;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.galvodex.instacity.Adapters.AllProductAdapter;
import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.models.ShopModels.DataModel.ProductModel;
import com.galvodex.instacity.models.ShopModels.product.ProductItem;
import com.galvodex.instacity.models.ShopModels.product.ProductItemModel;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class AllProductsActivity extends BaseActivity {

    private RecyclerView recycleView;
    private AllProductAdapter adapter;
    /**
     * Passed to the adapter when it is built and only changed in place after that (clear/addAll),
     * never replaced, with notifyDataSetChanged after each change.
     */
    List<ProductItem> productModelList = new ArrayList<ProductItem>();
    List<ProductModel> productModelList2 = new ArrayList<ProductModel>();
    ProgressBar pr;
    TextView txtNo;
    /**
     * The next-page link from the last successful reply; the scroll listener appends api_token to
     * it to build the next request.
     */
    private String nexturl;
    /**
     * currentPage and lastPage come from the reply's meta and both start at 0, so no next page is
     * asked for before the first reply arrives.
     */
    private int currentPage;
    private int lastPage;
    private String id = "";
    private String state = "";
    private ImageButton imgbSearch;
    private ImageButton imgbClose;


    EditText tbSearch;

    /**
     * True when no next-page request is pending. It is cleared when a page request starts and set
     * back when its reply comes.
     */
    boolean flag = true;

    /**
     * Set when the search text grows past two characters; it makes the next getShopProduct clear
     * the list first and send search parameters, and any reply or a close of the search box resets
     * it.
     */
    boolean isSearching = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allproducts);
        bindViews();
        id = getIntent().getStringExtra("id");
    }

    private void bindViews() {
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        pr = (ProgressBar) findViewById(R.id.pr);
        txtNo = (TextView) findViewById(R.id.txtNo);
        imgbSearch = (ImageButton) findViewById(R.id.imgbSearch);

        tbSearch = (EditText) findViewById(R.id.tbSearch);

        imgbSearch.setVisibility(View.VISIBLE);
        pr.setVisibility(View.GONE);
        toolbarText = (TextView) findViewById(R.id.tooTitle);
        toolbarText.setText("لیست کالاها");


        state = tools.getSharePrf("state");



        imgbMenu = (ImageButton) findViewById(R.id.imgbBack);
        imgbMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });
        // The grid has 2 columns, or 3 when tools.getScrennSize() returns more than 6.5; for
        // example 7.0 gives 3 and 6.5 itself stays at 2.
        int colmn = 2;
        double inch = tools.getScrennSize();
        if (inch > 6.5) colmn = 3;

        final GridLayoutManager layoutManager = new GridLayoutManager(activity, colmn);
        recycleView.setLayoutManager(layoutManager);
        adapter = new AllProductAdapter(productModelList, activity, irsans,"all");
        recycleView.setAdapter(adapter);
        recycleView.setLayoutManager(layoutManager);
        recycleView.setAdapter(adapter);


        // Loads more products once the user has scrolled to the end of the grid, and only while
        // pages remain.
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Pages remain while the two differ; for example page 3 of 5 keeps loading and
                // page 5 of 5 stops.
                if (lastPage != currentPage) {
                    pr.setVisibility(View.GONE);

                    // This cast works because GridLayoutManager is a subclass of
                    // LinearLayoutManager.
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // True when the last item is on screen; for example, with 20 items, position
                    // 19 is visible. The check runs only when the scroll state changes, not on
                    // every scrolled pixel.
                    if (lastVisibleItem + 1 == productModelList.size()) {
                        if (tools.isNetworkAvailable()) {
                            // Stops repeated scroll events from sending the same page request
                            // again before it returns. Its reply, success or failure, re-arms
                            // this.
                            if (flag){
                                pr.setVisibility(View.VISIBLE);
                                // api_token is added with "&", so the reply's next link is
                                // expected to already carry a query string; getShopProduct also
                                // puts the token in the post body.
                                getShopProduct(nexturl + "&api_token=" + tools.getSharePrf("api_token"));
                                flag = false;
                            }
                        } else {
                            tools.alertShow("اینترنت وصل نیست.");
                        }

                    }
                }

            }

        });

        // The first request uses the base getgoods URL, which getShopProduct treats as a first
        // page that replaces the list.
        if (tools.isNetworkAvailable()) {
            getShopProduct(getString(R.string.server2) + "getgoods");
        } else {
            tools.alertShow("خطا در اتصال به اینترنت لطفا دوباره تلاش کنید");
        }
        tbSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Searching starts at three characters, so "abc" sends a request and "ab" does
                // not; each further keystroke sends another request.
                if (tbSearch.getText().toString().length() > 2) {
                    isSearching = true;
                    getShopProduct(getString(R.string.server2) + "getgoods");
                } else if (tbSearch.getText().toString().length() == 0) {

                    // The empty box reloads the unfiltered first page. The list is cleared at
                    // once, and the reply fills it again because a first-page reply clears the
                    // list before adding.
                    getShopProduct(getString(R.string.server2) + "getgoods");
                    productModelList.clear();
                    adapter.notifyDataSetChanged();

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


         imgbSearch = (ImageButton) findViewById(R.id.imgbSearch);
         imgbClose = (ImageButton) findViewById(R.id.imgbClose);
        imgbSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search box becomes visible and takes focus in onAnimationStart, so it shows
                // as the slide begins and the soft keyboard opens with it.
                YoYo.with(Techniques.SlideInDown).duration(200).repeat(0).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                        tbSearch.setVisibility(View.VISIBLE);
                        tbSearch.requestFocus();
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(tbSearch, InputMethodManager.SHOW_IMPLICIT);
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
                }).playOn(findViewById(R.id.tbSearch));

                // The close button slides in at the same moment as the search box.
                YoYo.with(Techniques.SlideInRight).duration(200).repeat(0).withListener(new Animator.AnimatorListener() {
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
                }).playOn(findViewById(R.id.imgbClose));
            }
        });

        imgbClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires the watcher's empty branch, which requests and clears
                // the list.
                tbSearch.setText("");
                tbSearch.setVisibility(View.GONE);
                imgbClose.setVisibility(View.GONE);
                isSearching = false;
            }
        });

    }

    @Override
    public void onBackPressed() {
        // While the search box is open, back clears and hides it; the cleared text sets off the
        // watcher's reload. Only a second back press leaves the activity.
        if (tbSearch.getVisibility()==View.VISIBLE){
            tbSearch.setText("");
            tbSearch.setVisibility(View.GONE);
            imgbClose.setVisibility(View.GONE);
        }else {
            super.onBackPressed();

        }
    }

    /**
     * A next page is appended to productModelList; a first page replaces it, so when several
     * first pages are asked for at once, the last reply is what stays. In search mode the list is
     * also cleared before posting, and next pages of a search carry the search too.
     */
    public void getShopProduct(String url) {
        // A first page is recognised by its URL being exactly the base getgoods URL; next-page
        // requests use nexturl, so they are treated as appends.
        final boolean firstPage = url.equals(getString(R.string.server2) + "getgoods");
        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("state", tools.getSharePrf("state"));
        // The text length is checked as well as isSearching, because isSearching is reset on each
        // reply; this is how next pages of a search still carry the word while the box holds more
        // than two characters.
        if (isSearching || tbSearch.getText().toString().length() > 2) {
            params.put("type", "search");
            params.put("word",tbSearch.getText().toString());
        }
        if (isSearching) {
            productModelList.clear();
            adapter.notifyDataSetChanged();
        }
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failure re-arms paging and search but keeps the list and the paging state from
                // the last good reply.
                pr.setVisibility(View.GONE);
                flag = true;
                isSearching = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Both flags are reset before parsing, so a reply that fails to parse still lets
                // the next scroll send a request.
                flag = true;
                isSearching = false;
                Gson gson = new Gson();
                try {
                    ProductItemModel pm = gson.fromJson(responseString, ProductItemModel.class);
                    // The paging state is updated before the list changes, so the scroll listener
                    // works from this reply's links and meta.
                    nexturl = pm.getLinks().getNext();
                    currentPage = pm.getMeta().getCurrentPage();
                    lastPage = pm.getMeta().getLastPage();
                    // Clearing right before addAll makes a first page replace the list, while a
                    // next page is appended to it.
                    if (firstPage) productModelList.clear();
                    productModelList.addAll(pm.getData());

                    adapter.notifyDataSetChanged();
                } catch (Exception e) {

                }
                // The spinner is hidden whether or not the reply parsed.
                pr.setVisibility(View.GONE);
            }
        });


    }

}
