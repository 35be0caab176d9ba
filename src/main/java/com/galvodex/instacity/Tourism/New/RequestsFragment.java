/*
 * Lists the reservation requests for the item whose id the host MyStationDetailsActivity supplies.
 * When its view is created it posts the stored api token and that id to the reservelist endpoint.
 * It maps the returned JSON array of Reservation into StationRequestDataModel rows and binds them
 * with a StationRequestsAdapter, which is also given the HTTP client. A static reference tracks
 * the fragment whose view was created last.
 */
package com.galvodex.instacity.Tourism.New;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.galvodex.instacity.Adapters.StationRequestsAdapter;
import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.FontUtils;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.models.TourismModels.DataModels.StationRequestDataModel;
import com.galvodex.instacity.models.TourismModels.Reservation;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class RequestsFragment extends Fragment {

    /**
     * The fragment whose view is showing, which newInstance returns to the list's adapter for a
     * reload; cleared when it is destroyed, so the next screen gets a new one.
     */
    private static RequestsFragment fragment = null;
    private RecyclerView recList;
    List<StationRequestDataModel> modelList = new ArrayList<>();
    private Typeface irsans;
    TextView txtNoItem;
    Tools tools;


    /**
     * Returns the cached instance when one exists and creates one otherwise, so repeated calls do
     * not give a fresh fragment each time.
     */
    public static RequestsFragment newInstance() {

        if (fragment == null) {
            fragment = new RequestsFragment();
        }
        return fragment;
    }

    public RequestsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);

        View view = inflater.inflate(R.layout.requset_fragment_layout,container,false);
        // Overwrites the static reference even for instances the system recreates through the
        // empty constructor, so it points to the fragment whose view was created most recently.
        fragment = this;

        // Loaded on each view creation and used for the progress message and by the adapter.
        irsans = Typeface.createFromAsset(getActivity().getAssets(),"fonts/iran_sans.ttf");

        tools = new Tools(getContext());

        bindViews(view);

        return view;
    }

    private void bindViews(View view){


        recList = (RecyclerView) view.findViewById(R.id.recList);
        txtNoItem = (TextView) view.findViewById(R.id.txtNoItem);

        getMyRequests();

    }

    public void getMyRequests(){

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(FontUtils.typeface(irsans,"لطفا صبر کنید ..."));
        progressDialog.show();

        String url = getActivity().getString(R.string.server2) + "reservelist";

        // A new client is made per load and shared with the adapter.
        final AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("api_token",tools.getSharePrf("api_token"));
        // The cast requires the host to be a MyStationDetailsActivity, and the failure path needs
        // it to be a BaseActivity; any other host throws ClassCastException.
        requestParams.put("id",((MyStationDetailsActivity)getContext()).getId());

        httpClient.post(url,requestParams,new TextHttpResponseHandler(){

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ((BaseActivity)getContext()).logCrash(getActivity().getClass().getSimpleName() + "Method: setReserve()-> onFailure Server statusCode: "+statusCode+" Throwable:"+throwable);
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Cleared when the response arrives, so a reload replaces the rows instead of
                // appending to them.
                modelList.clear();

                Gson gson = new Gson();
                progressDialog.dismiss();

                // Parse or mapping exceptions are caught and ignored, which keeps whatever rows
                // were bound before the failure.
                try {
                    Reservation[] response = gson.fromJson(responseString,Reservation[].class);

                    // The empty-list label is hidden only when rows exist; an empty array leaves
                    // it as it was.
                    if (response.length>0){
                        txtNoItem.setVisibility(View.GONE);
                    }

                    for (int i=0;i<response.length;i++){

                        StationRequestDataModel model = new StationRequestDataModel(response[i].getId(), response[i].getDays(), response[i].getVillaId(),
                                response[i].getPersons(), response[i].getUserId(), response[i].getNationalId(), response[i].getName(),
                                response[i].getAccept(), response[i].getPaid(), response[i].getArrived(), response[i].getPassengerOk(),
                                response[i].getPassengerMemo(), response[i].getCreatedAt(), response[i].getUpdatedAt(), response[i].getSeen(),
                                response[i].getMobile(), response[i].getMemo(), response[i].getPrice());

                        modelList.add(model);

                        // A new layout manager and adapter are set on every pass over the list
                        // built so far, so after the last pass the adapter covers all rows. An
                        // empty array binds nothing.
                        GridLayoutManager llm = new GridLayoutManager(getContext(),1);
                        recList.setLayoutManager(llm);

                        StationRequestsAdapter adapter = new StationRequestsAdapter(modelList,getContext(),irsans,httpClient);
                        recList.setAdapter(adapter);

                    }

                }catch (Exception e){
                }

            }

        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the reference only if it still points here, so destroying an older fragment does
        // not drop a newer one that has already replaced it.
        if (fragment == this)
            fragment = null;
    }
}
