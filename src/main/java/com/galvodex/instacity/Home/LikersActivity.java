package com.galvodex.instacity.Home;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.models.profile.Lk;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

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
        params.put("soid", getIntent().getStringExtra("soid"));
        params.put("api_token", tools.getSharePrf("api_token"));
        client.post(getString(R.string.server2) + "likers", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                tools.alertShow("خطا در دریافت اطلاعات. لطفا دوباره تلاش کنید");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    for (Lk lk : new Gson().fromJson(responseString, Lk[].class))
                        rows.add(lk.getUsr());
                    adapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    logCrash(activity.getClass().getSimpleName() + " likers " + ex.getMessage() + " responseString:" + responseString);
                }
            }
        });
    }
}
