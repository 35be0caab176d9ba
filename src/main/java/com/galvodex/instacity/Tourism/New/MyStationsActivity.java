/*
 * Lists the villas owned by the signed-in user and lets them add a new one. Each time the screen
 * resumes, and on every pull-to-refresh, getMyStations clears the list and posts the stored
 * api_token and user_id to the myvillas endpoint. A successful reply is parsed into Villa objects
 * and a new MyStationAdapter is set on the list. A failure is logged and the refresh spinner
 * stops.
 */
package com.galvodex.instacity.Tourism.New;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.galvodex.instacity.Adapters.MyStationAdapter;
import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.models.TourismModels.MyVillasModel;
import com.galvodex.instacity.models.TourismModels.Villa;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class MyStationsActivity extends BaseActivity {


    /**
     * Shared with each new MyStationAdapter and cleared at the start of every reload, so it holds
     * only the villas from the latest successful reply.
     */
    private List<Villa> villas = new ArrayList<>();
    private ListView lvMyShops;
    private MyStationAdapter adapter;
    private SwipeRefreshLayout spRef;
    private Button btnNewShop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_stations);
        bindViews();
    }

    /**
     * Reloading in onResume means the list is fetched again after returning from the add screen or
     * any other activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getMyStations();
    }

    private void bindViews() {
        spRef = findViewById(R.id.spRef);
        lvMyShops = findViewById(R.id.lvMyShops);
        imgbMenu = findViewById(R.id.imgbBack);
        toolbarText = findViewById(R.id.tooTitle);
        btnNewShop = findViewById(R.id.btnNewShop);
        spRef.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMyStations();
            }
        });
        imgbMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnNewShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The false argument is passed to Tools.startActivity alongside the target class.
                Tools.startActivity(activity, AddStationActivity.class, false);
            }
        });
        toolbarText.setText("اقامتگاه های من");
    }

    public void getMyStations() {
        // The spinner is stopped in both the success and the failure callback.
        spRef.setRefreshing(true);
        // Clearing before the request means a failed or unparsable reply leaves the list empty
        // rather than showing stale or duplicate entries.
        villas.clear();
        String url = getString(R.string.server2) + "myvillas";
        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("id", tools.getSharePrf("user_id"));
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Records the status code, body and throwable through logCrash before stopping the
                // spinner.
                logCrash(activity.getClass().getSimpleName() + "Method: getMyShops()"+"-> onFailure " + "Server statusCode: " + statusCode + " responseString:" + responseString + " throwable" + throwable);
                spRef.setRefreshing(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                spRef.setRefreshing(false);
                Gson gson = new Gson();
                // Any exception while parsing or copying, for example a body that is not the
                // expected JSON or a null villa list, is caught and ignored, and the adapter is
                // left as it was.
                try {
                    MyVillasModel model = gson.fromJson(responseString, MyVillasModel.class);
                    // Copies each parsed villa field by field into a new Villa, so the list holds
                    // objects built here rather than the parsed ones.
                    for (int i = 0; i < model.getVillas().size(); i++) {
                        Villa data = new Villa();
                        data.setId(model.getVillas().get(i).getId());
                        data.setName(model.getVillas().get(i).getName());
                        data.setMemo(model.getVillas().get(i).getMemo());
                        data.setArea(model.getVillas().get(i).getArea());
                        data.setPrice(model.getVillas().get(i).getPrice());
                        data.setRoom(model.getVillas().get(i).getRoom());
                        data.setFacility(model.getVillas().get(i).getFacility());
                        data.setTel(model.getVillas().get(i).getTel());
                        data.setAdrs(model.getVillas().get(i).getAdrs());
                        data.setType(model.getVillas().get(i).getType());
                        data.setLat(model.getVillas().get(i).getLat());
                        data.setLng(model.getVillas().get(i).getLng());
                        data.setAlat(model.getVillas().get(i).getAlat());
                        data.setAlng(model.getVillas().get(i).getAlng());
                        data.setAename(model.getVillas().get(i).getAename());
                        data.setAfname(model.getVillas().get(i).getAfname());
                        data.setState(model.getVillas().get(i).getState());
                        data.setOptions(model.getVillas().get(i).getOptions());
                        data.setCapacity(model.getVillas().get(i).getCapacity());
                        villas.add(data);
                    }

                    // A fresh adapter is built on every successful reload and given the shared
                    // client inherited from BaseActivity.
                    adapter = new MyStationAdapter(villas, context, client);
                    lvMyShops.setAdapter(adapter);
                    lvMyShops.setDivider(null);

                } catch (Exception e) {

                }


            }
        });
    }

}
