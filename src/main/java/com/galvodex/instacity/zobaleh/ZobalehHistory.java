/*
 * Lists the user's waste collection requests and the prices for each kind of waste. On creation it
 * sends two independent posts: recycle_types, with the token and the stored state, fills
 * recPrices; myrecycle, with the token, fills recList. The replies can arrive in either order.
 * Only the history request shows the loading dialog and reports errors; a failed price request
 * leaves that list without rows.
 */
package com.galvodex.instacity.zobaleh;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.galvodex.instacity.Adapters.MyZobalehAdapter;
import com.galvodex.instacity.Adapters.PriceRecycleViewAdapter;
import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.models.ZobaleModels.GetTypes;
import com.galvodex.instacity.models.ZobaleModels.MyRecycleModel;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * The user's waste collection requests (MyZobalehAdapter: cancel, complaint, details, the
 * collector's car), under the price list of the kinds of waste in the user's area.
 */
public class ZobalehHistory extends BaseActivity {
    /**
     * Each list has a layout manager from onCreate but no adapter until its reply arrives.
     */
    RecyclerView recList, recPrices;
    /**
     * Shown only when the history comes back empty.
     */
    TextView txtNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zobaleh_history);

        imgbMenu = (ImageButton) findViewById(R.id.imgbBack);
        recList = findViewById(R.id.recList);
        recPrices = findViewById(R.id.recPrices);
        txtNo = findViewById(R.id.txtNo);
        recList.setLayoutManager(new LinearLayoutManager(context));
        recPrices.setLayoutManager(new LinearLayoutManager(context));
        imgbMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Prices are requested first, without a dialog, then the history, with one. Both run at
        // once, so this order doesn't decide which list fills first.
        getPrices();
        getHistory();
    }

    private void getHistory() {
        tools.loadingDialog();
        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        client.post(getString(R.string.server2) + "myrecycle", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                tools.hideLoading();
                tools.alertShow("خطا در اتصال به سرور");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                tools.hideLoading();
                try {
                    MyRecycleModel model = new Gson().fromJson(responseString, MyRecycleModel.class);
                    // An empty data list shows txtNo and still sets an adapter with no rows. A
                    // null data list throws and shows the alert.
                    txtNo.setVisibility(model.getData().isEmpty() ? View.VISIBLE : View.GONE);
                    // The adapter gets the screen's client and the irsans typeface, both inherited
                    // from BaseActivity.
                    recList.setAdapter(new MyZobalehAdapter(model.getData(), context, irsans, client));
                } catch (Exception e) {
                    tools.alertShow("خطا در دریافت درخواست ها");
                }
            }
        });
    }

    private void getPrices() {
        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        // The prices depend on the state saved in preferences, so they are those of the user's
        // area.
        params.put("state", tools.getSharePrf("state"));
        client.post(getString(R.string.server2) + "recycle_types", params, new TextHttpResponseHandler() {
            // This failure is silent: there is no alert, and recPrices keeps no adapter.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    GetTypes types = new Gson().fromJson(responseString, GetTypes.class);
                    // A reply that isn't the GetTypes JSON is only logged.
                    recPrices.setAdapter(new PriceRecycleViewAdapter(context, types.getRecycleList()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
