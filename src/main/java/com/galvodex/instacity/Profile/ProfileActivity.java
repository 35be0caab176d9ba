/*
 * Pages the user's posts into a ListView. getPosts posts the mobile, page number and api_token to
 * "profile", parses the reply into ProfileModel, appends its data to posts and refreshes the
 * adapter; the meta's current and last page then drive the scroll listener, which asks for the
 * next page whenever the last row is on screen. The loading flag keeps one request in flight at a
 * time. The name is set in onResume so it reflects an edit made in MyProfileActivity.
 */
package com.galvodex.instacity.Profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.Pishkhan.SocialDetailsActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.models.profile.Datum;
import com.galvodex.instacity.models.profile.ProfileModel;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's name and own citizen posts, one "profile" page at a time (the next page loads when
 * the last row shows). btnEdit opens MyProfileActivity; a post opens SocialDetailsActivity.
 */
public class ProfileActivity extends BaseActivity {
    private TextView txtName, txtNo;
    /**
     * Grows with every page and is never cleared, so the list holds every loaded page in arrival
     * order.
     */
    private List<Datum> posts = new ArrayList<>();
    private BaseAdapter adapter;
    /**
     * Start at 0 and 1 so that currentPage < lastPage holds before any reply; afterwards both come
     * from the reply's meta.
     */
    private int currentPage = 0, lastPage = 1;
    /**
     * True while a request is out; both callbacks clear it.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        toolbarText = findViewById(R.id.tooTitle);
        imgbMenu = findViewById(R.id.imgbBack);
        txtName = findViewById(R.id.txtName);
        txtNo = findViewById(R.id.txtNo);
        Button btnEdit = findViewById(R.id.btnEdit);
        ListView lvPosts = findViewById(R.id.lvPosts);
        toolbarText.setText("پروفایل");
        imgbMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tools.startActivity(activity, MyProfileActivity.class, false);
            }
        });
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return posts.size();
            }

            @Override
            public Object getItem(int position) {
                return posts.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View view, ViewGroup parent) {
                // A new row is inflated on every call; the passed-in view is not reused.
                view = LayoutInflater.from(context).inflate(R.layout.main_social_items, parent, false);
                final Datum d = posts.get(position);
                // The picture URL is the server base, a fixed image folder and the post's pic
                // name; a failed load shows unload_image.
                Glide.with(context).load(getString(R.string.server) + "/assets/images/137/" + d.getPic())
                        .error(R.drawable.unload_image).into((ImageView) view.findViewById(R.id.imagview));
                ((TextView) view.findViewById(R.id.txtTitle)).setText(d.getSoname());
                ((TextView) view.findViewById(R.id.txtContent)).setText(d.getSotext());
                ((TextView) view.findViewById(R.id.txtCityName)).setText(d.getSotime());
                view.findViewById(R.id.relItem).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, SocialDetailsActivity.class);
                        // The detail screen gets the post's fields as extras, with the numeric id
                        // and seen count turned into strings.
                        intent.putExtra("id", String.valueOf(d.getSoid()));
                        intent.putExtra("soname", d.getSoname());
                        intent.putExtra("sotext", d.getSotext());
                        intent.putExtra("pic", d.getPic());
                        intent.putExtra("ans", d.getSoincharge());
                        intent.putExtra("seen", String.valueOf(d.getSeen()));
                        intent.putExtra("date", d.getSotime());
                        startActivity(intent);
                    }
                });
                return view;
            }
        };
        lvPosts.setAdapter(adapter);
        lvPosts.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with 10 rows, firstVisibleItem 4 and 6 visible gives 4 + 6 = 10, so
                // with currentPage 1 and lastPage 3 page 2 is requested. The totalItemCount check
                // keeps an empty list from firing; the listener fires again and again at the
                // bottom, and the loading flag in getPosts drops the repeats.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount && currentPage < lastPage)
                    getPosts(currentPage + 1);
            }
        });
        // The first page is asked for here; later pages come only from scrolling.
        getPosts(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty stored name falls back to the mobile number.
        txtName.setText(tools.getSharePrf("uName").equals("") ? tools.getSharePrf("mobile") : tools.getSharePrf("uName"));
    }

    private void getPosts(int page) {
        // A call made while a request is pending is dropped, not queued.
        if (loading)
            return;
        loading = true;
        RequestParams params = new RequestParams();
        params.put("mobile", tools.getSharePrf("mobile"));
        params.put("page", String.valueOf(page));
        params.put("api_token", tools.getSharePrf("api_token"));
        client.post(getString(R.string.server2) + "profile", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The page is not advanced, so the next scroll to the bottom asks for the same
                // page again.
                loading = false;
                tools.alertShow("خطا در دریافت اطلاعات. لطفا دوباره تلاش کنید");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                loading = false;
                try {
                    ProfileModel model = new Gson().fromJson(responseString, ProfileModel.class);
                    currentPage = model.getMeta().getCurrentPage();
                    lastPage = model.getMeta().getLastPage();
                    posts.addAll(model.getData());
                    adapter.notifyDataSetChanged();
                    // The empty notice shows only when no page has brought any post.
                    txtNo.setVisibility(posts.isEmpty() ? View.VISIBLE : View.GONE);
                } catch (Exception ex) {
                    // Making lastPage equal currentPage stops the scroll listener from asking for
                    // more pages after a reply that does not read.
                    lastPage = currentPage;
                    logCrash(activity.getClass().getSimpleName() + " getPosts " + ex.getMessage() + " responseString:" + responseString);
                }
            }
        });
    }
}
