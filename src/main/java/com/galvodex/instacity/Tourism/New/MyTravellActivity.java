/*
 * Shows the signed-in user's villa reservations and reacts to payment results. getMyReservation
 * posts the stored api token and user id to the my_reservation endpoint. It parses the returned
 * JSON array into two index-aligned lists, one of reservation details and one of villa contact
 * details, and binds both to a MyTravellAdapter. Payment outcomes arrive two ways: onResume reads
 * static fields on Tools, and PaymentDialog receives PayReserveModel events between onStart and
 * onStop. On success each path shows a non-cancelable dialog and reloads the list, and on failure
 * each shows an alert.
 */
package com.galvodex.instacity.Tourism.New;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.galvodex.instacity.Adapters.MyTravellAdapter;
import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.FontUtils;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.models.PayReserveModel;
import com.galvodex.instacity.models.TourismModels.DataModels.MVillaDataModel;
import com.galvodex.instacity.models.TourismModels.DataModels.MyTravellDataModel;
import com.galvodex.instacity.models.TourismModels.MyTravelModel;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Relies on fields inherited from BaseActivity (activity, context, client, tools, irsans,
 * toolbarText, imgbMenu, firebaseAnalytics) and on its logCrash method.
 */
public class MyTravellActivity extends BaseActivity {

    private RecyclerView recList;
    /**
     * Reservation rows, where index i pairs with index i of mVillaList because getMyReservation
     * clears both together and appends to both in the same loop pass.
     */
    List<MyTravellDataModel> models = new ArrayList<>();
    private List<MVillaDataModel> mVillaList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_travell);

        bindViews();

    }

    /**
     * Called from onCreate after setContentView so the lookups find this layout's views, then
     * starts the first load.
     */
    private void bindViews() {
        toolbarText = (TextView) findViewById(R.id.tooTitle);
        recList = (RecyclerView) findViewById(R.id.recList);

        imgbMenu = (ImageButton) findViewById(R.id.imgbBack);
        toolbarText.setText("سفرهای من");

        // The back button closes the activity.
        imgbMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getMyReservation();

    }

    /**
     * Runs on first load and again after a successful payment, so both lists are emptied before
     * the request to keep rows from being duplicated.
     */
    public void getMyReservation(){

        mVillaList.clear();
        models.clear();

        // Dismissed in both the failure and success callbacks.
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(FontUtils.typeface(irsans,"لطفا صبر کنید ..."));
        progressDialog.show();

        String myReservation = getString(R.string.server2) + "my_reservation";

        RequestParams requestParams = new RequestParams();
        // Both values are read from stored preferences under the keys api_token and user_id.
        requestParams.put("api_token",tools.getSharePrf("api_token"));
        requestParams.put("id",tools.getSharePrf("user_id"));

        client.post(myReservation, requestParams, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                logCrash(activity.getClass().getSimpleName() + "Method: getMyReservation()-> onFailure Server statusCode: "+statusCode+" responseString:"+responseString+" throwable"+throwable);
                progressDialog.dismiss();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Dismissed before parsing, so a parse exception in the try block below does not
                // leave the dialog on screen.
                progressDialog.dismiss();

                Gson gson = new Gson();

                try {
                    // Expects a JSON array whose elements each hold a reservation object and a
                    // villa object, read through getReservation and getVilla.
                    MyTravelModel[] travels = gson.fromJson(responseString, MyTravelModel[].class);

                    for (int i = 0; i < travels.length; i++) {

                        // Copies the reservation's fields into a flat model; the arguments are
                        // positional and must follow MyTravellDataModel's constructor order.
                        MyTravellDataModel myTravellDataModel = new MyTravellDataModel(travels[i].getReservation().getNationalId(),
                                travels[i].getReservation().getPassengerMemo(), travels[i].getReservation().getPassengerOk(),
                                travels[i].getReservation().getMobile(), travels[i].getReservation().getCreatedAt(), travels[i].getReservation().getMemo(),
                                travels[i].getReservation().getSeen(), travels[i].getReservation().getVillaId(), travels[i].getReservation().getAccept(),
                                travels[i].getReservation().getPersons(), travels[i].getReservation().getArrived(), travels[i].getReservation().getUpdatedAt(),
                                travels[i].getReservation().getUserId(), travels[i].getReservation().getName(), travels[i].getReservation().getPaid(),
                                travels[i].getReservation().getDays(), travels[i].getReservation().getId(), travels[i].getReservation().getPrice());

                        MVillaDataModel mVillaModel = new MVillaDataModel(travels[i].getVilla().getAddress(), travels[i].getVilla().getLng(),
                                travels[i].getVilla().getMobile(), travels[i].getVilla().getLat(), travels[i].getVilla().getName());

                        // Appending both in the same pass is what keeps the two lists aligned for
                        // the adapter.
                        mVillaList.add(mVillaModel);
                        models.add(myTravellDataModel);
                    }

                    // A grid with one column lays the rows out as a single vertical list.
                    GridLayoutManager llm = new GridLayoutManager(context,1);
                    recList.setLayoutManager(llm);

                    // Built once after the loop over the full lists; an empty array gives an empty
                    // list.
                    MyTravellAdapter adapter = new MyTravellAdapter(models,mVillaList,context,irsans);
                    recList.setAdapter(adapter);

                }catch (Exception e){
                    // Any exception during parsing or mapping is logged with the status and raw
                    // response, and no adapter is set in that case.
                    logCrash(activity.getClass().getSimpleName() + "Method: getMyReservation()-> onSuccess Catch Server statusCode: "+statusCode+" responseString:"+responseString+" catch->e "+e.getMessage());
                }


            }

        });
    }


    /**
     * Only logs a canselReserve analytics event that carries the given id under the key id.
     */
    public void canselReserve(String id){


        Bundle canselReserve = new Bundle();
        canselReserve.putString("id",id);

        firebaseAnalytics.logEvent("canselReserve",canselReserve);

    }



    @Override
    protected void onResume() {
        super.onResume();

        // A non-empty Tools.userPaymentTag marks a pending result, and Tools.userPayment holds it
        // as ok or notok. Any other outcome leaves the tag set, so the check runs again on the
        // next resume.
        if (!Tools.userPaymentTag.equals("")){

            if (Tools.userPayment.equals("ok")){
                // The dialog is non-cancelable and btnGo is hidden, so btnOk, which finishes the
                // activity, is the only way out of it.
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.payment_ok);
                dialog.setCancelable(false);
                dialog.show();

                TextView content = (TextView) dialog.findViewById(R.id.content);
                Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
                Button btnGo = (Button) dialog.findViewById(R.id.btnGo);

                btnGo.setVisibility(View.GONE);

                content.setText("پرداخت شما با موفقیت انجام شده و این اقامتگاه برای شما رزرو شد." +
                         " از این پس شما به آدرس، مکان روی نقشه و شماره تماس مالک دسترسی دارید.");

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // Reloads so the paid reservation appears, then clears the tag so later resumes do
                // not show the dialog again.
                getMyReservation();
               Tools.userPaymentTag = "";

            }

            else if (Tools.userPayment.equals("notok")){

                // Cleared before the alert so the failure is reported once.
                Tools.userPaymentTag = "";
                tools.alertShow("پرداخت شما با مشکل مواجه شد. در صورتی که مبلغی از حساب شما کسر شده تا 72 ساعت آینده به حساب شما بازگشت داده خواهد شد.");

            }

        }
    }



    /**
     * Event counterpart of the check in onResume: message 1 shows the same success dialog and
     * reloads, 0 shows the failure alert, and any other value is ignored. There is no Tools tag to
     * clear on this path.
     */
    @Subscribe
    public void PaymentDialog(PayReserveModel message){

        if (message.getMessage().equals("1")){

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.payment_ok);
            dialog.setCancelable(false);
            dialog.show();

            TextView content = (TextView) dialog.findViewById(R.id.content);
            Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
            Button btnGo = (Button) dialog.findViewById(R.id.btnGo);

            btnGo.setVisibility(View.GONE);

            content.setText("پرداخت شما با موفقیت انجام شده و این اقامتگاه برای شما رزرو شد." +
                     " از این پس شما به آدرس، مکان روی نقشه و شماره تماس مالک دسترسی دارید.");

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            getMyReservation();



        }

        else if (message.getMessage().equals("0")){
            tools.alertShow("پرداخت شما با مشکل مواجه شد. در صورتی که مبلغی از حساب شما کسر شده تا 72 ساعت آینده به حساب شما بازگشت داده خواهد شد.");
        }

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Events are received only while started. Unregistering in onStop pairs with this call, so
        // the next onStart does not register a subscriber that is already registered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
