/*
 * Lists the citizen posts of the stored area in a vertical RecyclerView. posts is the list given
 * to PostAdapterNew in onCreate; getPosts refills it in place and notifies the adapter, so the
 * same adapter object serves every reload. Loading starts from onResume rather than onCreate, so
 * it also covers the first time the screen is shown.
 */
package com.galvodex.instacity.Home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvodex.instacity.Adapters.PostAdapterNew;
import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.ListReply;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.models.social.SocialDetails;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Citizen posts of the user's area ("all citizen posts" on the main screen), shown with
 * PostAdapterNew. Started as an activity despite its name. The add button opens the send screen;
 * the list reloads on every resume, so a sent post shows on return.
 */
public class HomeFragment extends BaseActivity {
    private RecyclerView recList;
    private TextView txtNo;
    /**
     * The list handed to PostAdapterNew in onCreate; getPosts changes it only in place before
     * notifying the adapter.
     */
    private List<SocialDetails> posts = new ArrayList<>();
    private PostAdapterNew adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_posts);
        toolbarText = findViewById(R.id.tooTitle);
        imgbMenu = findViewById(R.id.imgbBack);
        recList = findViewById(R.id.recList);
        txtNo = findViewById(R.id.txtNo);
        ImageButton imgbAdd = findViewById(R.id.imgbAdd);
        toolbarText.setText("پیام های شهروندی");
        imgbMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        imgbAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens SendSocialActivity over this screen; when that one finishes, onResume
                // below fetches the list again.
                Tools.startActivity(activity, SendSocialActivity.class, false);
            }
        });
        adapter = new PostAdapterNew(activity, posts, client);
        recList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recList.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPosts();
    }

    private void getPosts() {
        RequestParams params = new RequestParams();
        // The area, mobile and token all come from shared preferences, so the posts follow the
        // user's saved area, not one picked on another screen.
        params.put("state", tools.getSharePrf("state"));
        params.put("mobile", tools.getSharePrf("mobile"));
        params.put("api_token", tools.getSharePrf("api_token"));
        client.post(getString(R.string.server2) + "socials", params, new ListReply<SocialDetails>(this, SocialDetails[].class, "getPosts", false) {
            @Override
            protected void onReply() {
                // Emptied on each reply; with getPosts running on every resume, keeping old items
                // would show each post once more per return.
                posts.clear();
            }

            @Override
            protected void onList(SocialDetails[] list) {
                posts.addAll(Arrays.asList(list));
                adapter.notifyDataSetChanged();
                // The empty-state text shows only when the reply held no posts.
                txtNo.setVisibility(posts.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
