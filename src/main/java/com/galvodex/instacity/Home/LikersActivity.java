/*
 * Fetches the likes of one post once, in onCreate, and lists each liker's name with a plain
 * ArrayAdapter over rows; nothing reloads it while the screen stays open.
 */
package com.galvodex.instacity.Home;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.ListReply;
import com.galvodex.instacity.R;
import com.galvodex.instacity.models.profile.Lk;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Who liked one citizen post (extra "soid", from PostAdapterNew): one row per like record.
 */
public class LikersActivity extends BaseActivity {
    private List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_likers);
        toolbarText = findViewById(R.id.tooTitle);
        imgbMenu = findViewById(R.id.imgbBack);
        ListView lvLikers = findViewById(R.id.lvLikers);
        toolbarText.setText("پسندیده شده توسط");
        imgbMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows);
        lvLikers.setAdapter(adapter);

        RequestParams params = new RequestParams();
        // The post id goes straight from the intent extra into the request.
        params.put("soid", getIntent().getStringExtra("soid"));
        params.put("api_token", tools.getSharePrf("api_token"));
        client.post(getString(R.string.server2) + "likers", params, new ListReply<Lk>(this, Lk[].class, "likers", false) {
            @Override
            protected void onList(Lk[] likes) {
                // rows is never cleared, which holds only because this request is made a single
                // time per screen; getUsr supplies each row's text as is.
                for (Lk lk : likes)
                    rows.add(lk.getUsr());
                // Needed because rows is filled after the adapter was already attached.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
