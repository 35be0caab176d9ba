/*
 * Shows a fare payment screen for a taxi or a bus, chosen by the "tag" extra, and parses the rider
 * JSON in "userData" with Gson into CurrentUser or BusUser. onCreate fills the name, price and
 * company views, requests the wallet balance, and wires the pay button to tools.payPrice with the
 * station id, type, stored user id, rider id and an amount. Results arrive as EventBus events
 * while the activity is started: a PaymentTrackModel reports a wallet top-up, and a
 * PaymentTrackModelVehicle with message "v" opens a receipt dialog that returns to
 * NewMainActivity. The fields type, price and mcount are shared by the click handlers, the price
 * dialog observer and the receipt.
 */
package com.galvodex.instacity.Bus;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.NewMainActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Shop.ShopUser.ShopUser;
import com.galvodex.instacity.Taxi.DialogEnterPriceFragment;
import com.galvodex.instacity.models.BusModels.CurrentUser;
import com.galvodex.instacity.models.PaymentTrackModel;
import com.galvodex.instacity.models.taxi.TaxiUser;
import com.galvodex.instacity.utils.CalendarTool;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PaymentActivity extends BaseActivity {
    /**
     * Holds "taxi" or "bus" from the intent; it decides which user object is filled, which
     * listeners are set and which receipt text showDialog builds.
     */
    String type;
    BusUser busUser;
    CurrentUser currentUser;
    ShopUser shopUser;
    TaxiUser taxiUser;
    Button pardakht;
    TextView txtName;
    TextView txtPrice;
    TextView titleprice;
    TextView userBalance;
    TextView companyName;
    TextView changeBtn;

    ImageView img_pic;
    Dialog dialog2;
    EditText txt_person;
    DialogEnterPriceFragment newFragment;
    CalendarTool calt;

    /**
     * price is the taxi amount sent to payPrice and shown on the receipt; it starts as the station
     * price and is replaced by the value chosen in the price dialog. mcount is the count that
     * dialog returns, 0 until it first reports, and it is passed back each time the dialog is
     * reopened.
     */
    int price,mcount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and the recent-apps thumbnail.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);


        setContentView(R.layout.payment_activity);


        Intent i = getIntent();
        String userData = i.getStringExtra("userData");
        type = i.getStringExtra("tag");

        txtName = (TextView) findViewById(R.id.name);
        txtPrice = (TextView) findViewById(R.id.price);
        pardakht = (Button) findViewById(R.id.pardakht);
        userBalance = (TextView) findViewById(R.id.userBlance);
        companyName = (TextView) findViewById(R.id.companyName);
        changeBtn = (TextView) findViewById(R.id.changeBtn);
        img_pic = (ImageView) findViewById(R.id.img_pic);
        txt_person = (EditText) findViewById(R.id.txt_person);


        // The balance request is asynchronous, so its reply updates the button label and balance
        // text after the rest of onCreate has run.
        getUserBalance();


        Gson gson = new Gson();

        switch (type) {
            case "taxi":
                currentUser = gson.fromJson(userData, CurrentUser.class);
                txtName.setVisibility(View.VISIBLE);
                changeBtn.setVisibility(View.VISIBLE);

                    // If the station price is null, price keeps its default of 0.
                    if (currentUser.getInfo().getStationPrice() != null)
                        price=currentUser.getInfo().getStationPrice();
                try{
                    Glide.with(this).load("http://cdn.example/assets/images/drivers/"+currentUser.getInfo().getPic()).error(R.drawable.ic_man).into(img_pic);
                }catch (Exception e){}
                try {
                    txtName.setText(currentUser.getInfo().getName());
                } catch (Exception e) {
                    txtName.setVisibility(View.GONE);
                }
                try {
                    companyName.setText("سازمان تاکسیرانی  " + tools.getOstanName(tools.getSharePrf("state")));
                    DecimalFormat formatter = new DecimalFormat("#,###");
                    // Adds thousands separators, e.g. 12500 becomes "12,500"; a null price turns
                    // into the string "null", parseDouble throws, and the catch leaves the
                    // layout's price text.
                    String formattedPrice = formatter.format(Double.parseDouble(String.valueOf(currentUser.getInfo().getStationPrice())));
                    txtPrice.setText("" + formattedPrice);
                } catch (Exception e) {
                }
                pardakht.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null price does nothing, and a zero price only shows a toast.
                        // Otherwise the request uses price, which may already hold a value from
                        // the price dialog.
                        if (currentUser.getInfo().getStationPrice() != null) {
                            if (currentUser.getInfo().getStationPrice() != 0) {
                                tools.payPrice(
                                        currentUser.getInfo().getStationId(),
                                        type,
                                        tools.getSharePrf("user_id"),
                                        currentUser.getInfo().getId().toString(),price);
                            } else {
                                Toast.makeText(context, "کرایه قبلا پرداخت شده.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });

                changeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FragmentManager fm = getSupportFragmentManager();
                        // Seeds the dialog with the displayed price stripped of commas, e.g.
                        // "12,500" becomes "12500", together with the last count.
                        newFragment = new DialogEnterPriceFragment(txtPrice.getText().toString().replace(",",""),""+mcount);
                        FragmentTransaction transaction = fm.beginTransaction();
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        transaction.add(android.R.id.content, newFragment).addToBackStack(null).commit();
                        // Adds a new observer on every press, each bound to this activity's
                        // lifecycle. Every update overwrites price and mcount and shows the price
                        // without separators.
                        newFragment.getFinalPrice().observe(PaymentActivity.this, new Observer<Map<String, Integer>>() {
                            @Override
                            public void onChanged(Map<String, Integer> data) {
                                price=data.get("price");
                                mcount=data.get("count");
                                txtPrice.setText(""+price);
                            }
                        });
                    }
                });

                break;

                case "bus":
                    // In the bus case the name is hidden, and the amount sent is the passenger
                    // count typed into txt_person rather than a price.
                    busUser =gson.fromJson(userData,BusUser.class);
                    txtName.setVisibility(View.GONE);
                    try {
                        companyName.setText("سازمان اتوبوس رانی  " + tools.getOstanName(tools.getSharePrf("state")));
                        txtPrice.setText(""+busUser.getInfo().getStationPrice().toString());
                    } catch (Exception e) {}

                    pardakht.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(busUser.getInfo().getStationPrice()!=null){
                                if (busUser.getInfo().getStationPrice()!=0){
                                    // The last argument comes from txt_person; a blank or
                                    // non-numeric entry makes Integer.valueOf throw
                                    // NumberFormatException.
                                    tools.payPrice(
                                            busUser.getInfo().getStationId(),
                                            type,
                                            tools.getSharePrf("user_id"),
                                            busUser.getInfo().getId().toString(),
                                            Integer.valueOf(txt_person.getText().toString()));
                                }
                                else{
                                    Toast.makeText(context,"کرایه قبلا پرداخت شده.",Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    });
                    break;
        }


    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font settings apply to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The subscription lasts from onStart to onStop, so payment events posted while the
        // activity is stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void PaymentDialog(PaymentTrackModel event) {
        // Message "1" means the wallet top-up succeeded: any open dialog2 is dismissed, an alert
        // is shown, the balance is reloaded and the button gets the pay label back. Any other
        // message shows the failure alert.
        if (event.getMessage().equals("1")) {

            if (dialog2 != null) {
                dialog2.dismiss();
            }
            tools.alertShow("اعتبار شما با موفقیت شارژ شد.");
            getUserBalance();
            pardakht.setText("پرداخت");
        } else {
            tools.alertShow("پرداخت شما با مشکل مواجه شد. در صورتی که مبلغی از حساب شما کسر شده تا 72 ساعت آینده به حساب شما بازگشت داده خواهد شد.");
        }
    }


    @Subscribe
    public void PaymentDialog(PaymentTrackModelVehicle event) {
        // Only "v" counts as a finished vehicle payment and opens the receipt; any other message
        // shows a retry alert.
        if (event.getMessage().equals("v")) {
            showDialog();
        }
        else{
            tools.alertShow("مشکلی پیش آمده، لطفا چند لحظه دیگر امتحان کنید.");
        }
    }


    /**
     * Builds the receipt dialog. It cannot be cancelled, so the user has to press its button,
     * which leaves for the main screen.
     */
    private void showDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.payment_ok);
        dialog.setCancelable(false);
        dialog.show();

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so one is added first; March reads as 2 and is passed as
        // 3. CalendarTool then supplies the Iranian weekday and date strings for the receipt.
        CalendarTool calt = new CalendarTool(year, month + 1, day);

        TextView title;
        Button go, ok;
        TextView des;
        title = (TextView) dialog.findViewById(R.id.title);
        go = (Button) dialog.findViewById(R.id.btnGo);
        ok = (Button) dialog.findViewById(R.id.btnOk);
        des = (TextView) dialog.findViewById(R.id.content);
        title.setText("کاربر عزیز");

        // The taxi receipt uses price, which reflects any edit from the dialog; the bus receipt
        // reads the station price from the parsed BusUser.
        if(type.equals("taxi"))
        {
            des.setText("کرایه به مبلغ " + price +
                    " تومان در روز " + calt.getIranianWeekDayStr() + " " + calt.getIranianDate() + " پرداخت گردید. "
            );
        }
        else if (type.equals("bus"))
        {
            des.setText("کرایه به مبلغ " + busUser.getInfo().getStationPrice().toString() +
                    " تومان در روز " + calt.getIranianWeekDayStr() + " " + calt.getIranianDate() + " پرداخت گردید. "
            );
        }

        go.setVisibility(View.GONE);
        ok.setText("باشه");
        ok.setOnClickListener(new View.OnClickListener() {
                                  public void onClick(View v) {
                                      dialog.dismiss();
                                      // Opens the main screen as a new task that clears the
                                      // current one, then finishes this activity without a
                                      // transition animation.
                                      Intent mainIntent = new Intent(getApplicationContext(), NewMainActivity.class);
                                      mainIntent.setAction(Intent.ACTION_MAIN);
                                      mainIntent.addCategory(Intent.CATEGORY_HOME);
                                      mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                      mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                      mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                      startActivity(mainIntent);
                                      overridePendingTransition(0, 0);
                                      finish();
                                  }
                              }
        );
    }

    /**
     * Posts the stored api_token and user id to the wallet/balance path under the server2 string
     * resource. The reply body is parsed as a plain number.
     */
    public void getUserBalance() {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = getString(R.string.server2) + "wallet/balance";
        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("id", tools.getSharePrf("user_id"));

        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    DecimalFormat formatter = new DecimalFormat("#,###");
                    String formattedBalance = formatter.format(Double.parseDouble(s));
                    // A zero balance switches the button to the top-up label; e.g. a body of
                    // "25000" shows "25,000" and keeps the pay label. A non-numeric body is logged
                    // and leaves the views unchanged.
                    if (formattedBalance.equals("0")) {
                        pardakht.setText("افزایش اعتبار");
                    } else {
                        pardakht.setText("پرداخت");
                    }
                    userBalance.setText("موجودی کیف پول " + formattedBalance);
                } catch (Exception e) {
                    Log.e("payment_log", e.toString());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            }

        });
    }
}
