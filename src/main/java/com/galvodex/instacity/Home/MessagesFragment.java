/*
 * Loads the news of the stored area once, in onCreate, behind a loading dialog, and shows it
 * through NewsAdapter in a vertical list. newsList is the list given to the adapter; the reply
 * empties it, refills it and notifies the adapter, and txtNo shows when nothing came back.
 */
package com.galvodex.instacity.Home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvodex.instacity.Adapters.NewsAdapter;
import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.ListReply;
import com.galvodex.instacity.R;
import com.galvodex.instacity.models.news.NewsDetails;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * All news of the user's area ("all news" on the main screen). Started as an activity despite its
 * name; a row opens NewsDetailActivity through NewsAdapter.
 */
public class MessagesFragment extends BaseActivity {
    private RecyclerView recList;
    private TextView txtNo;
    private List<NewsDetails> newsList = new ArrayList<>();
    private NewsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        toolbarText = findViewById(R.id.tooTitle);
        imgbMenu = findViewById(R.id.imgbBack);
        recList = findViewById(R.id.recList);
        txtNo = findViewById(R.id.txtNo);
        toolbarText.setText("اخبار");
        imgbMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        adapter = new NewsAdapter(context, newsList);
        recList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recList.setAdapter(adapter);
        getNews();
    }

    private void getNews() {
        // The dialog opens before the post; ListReply gets true as its last argument here, where
        // the screens that open no dialog pass false.
        tools.loadingDialog();
        RequestParams params = new RequestParams();
        // The state sent is the one saved in preferences, so the news follows the user's stored
        // area.
        params.put("state", tools.getSharePrf("state"));
        params.put("api_token", tools.getSharePrf("api_token"));
        client.post(getString(R.string.server2) + "news", params, new ListReply<NewsDetails>(this, NewsDetails[].class, "getNews", true) {
            @Override
            protected void onReply() {
                // Emptied when a reply comes so the list holds only that reply's items.
                newsList.clear();
            }

            @Override
            protected void onList(NewsDetails[] list) {
                newsList.addAll(Arrays.asList(list));
                adapter.notifyDataSetChanged();
                // Shows the empty-state text only for an empty reply.
                txtNo.setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
