/*
 * Lists the shops owned by the current user. It posts the saved mobile, Tools.tag and api_token to
 * the server's "shoprec" endpoint, turns each returned ShopModel into a Shop, and refreshes the
 * ShopAdapter on the ListView. getShops runs at creation, on swipe-to-refresh, and after a
 * successful payment. A payment result arrives either through static fields on Tools, checked in
 * onResume, or through an EventBus PaymentTrackModel event received while the activity is started.
 * Both payment paths show the same non-cancelable dialog, whose buttons either close this screen
 * or start a fresh copy of it.
 */
package com.galvodex.instacity.Shop;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Shop.New.AddShopActivity;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.models.PaymentTrackModel;
import com.galvodex.instacity.models.Shop;
import com.galvodex.instacity.models.ShopModels.ApiModel.ShopModel;
import com.galvodex.instacity.utils.ShopAdapter;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyShopsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    SwipeRefreshLayout spRef;//refresh
    RelativeLayout relStatus;
    TextView txtPub;
    ImageButton imgbRes;
    ListView lvMyShops;
    LinearLayout lnControlls;
    /**
     * Filled in place by getShops and handed to the adapter, and each change is followed by
     * adapter.notifyDataSetChanged.
     */
    ArrayList<Shop> shops = new ArrayList<>();
    private ShopAdapter adapter;
    String SHOP_URL;
    private boolean placesFlag;
    private String mymobile = "";
    private String state="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_shops);
        bindViews();
        setAllText(context,Tools.tag);
        SHOP_URL = getString(R.string.server2) + "shoprec";
        // Read once per creation, so getShops keeps sending this value as "owner" until the
        // activity is recreated.
        mymobile = tools.getSharePrf("mobile");
        state   =tools.getSharePrf("state");

        // The request is sent before the adapter exists. Its callback runs later on the main
        // thread, after onCreate has returned, so adapter is set by the time onSuccess uses it.
        getShops();//first request
        adapter = new ShopAdapter(activity, R.layout.shop_row_new, shops, client);
        lvMyShops.setAdapter(adapter);
    }

    public void getShops() {
        shops.clear();
        // The first call runs before the adapter is made in onCreate.
        if (adapter != null) adapter.notifyDataSetChanged();
        RequestParams params = new RequestParams();
        params.put("owner", mymobile);
        params.put("tag", Tools.tag);
        params.put("api_token",tools.getSharePrf("api_token"));
        // The timeout is 50000 ms (50 seconds) and is set on the shared client each time, just
        // before the post.
        client.setTimeout(50000);
        // The spinner is shown here and hidden in both onFailure and onSuccess, so a failed
        // request does not leave it spinning.
        spRef.setRefreshing(true);
        client.post(SHOP_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                spRef.setRefreshing(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Cleared again on arrival, so when two refreshes overlap, the last response to
                // arrive replaces the list instead of appending to it.
                shops.clear();
                Gson gson = new Gson();
                spRef.setRefreshing(false);
                try {
                    // The body must be a top-level JSON array. Any parse error jumps to the catch
                    // and leaves the list empty, because it was cleared above.
                    ShopModel[] shopModel = gson.fromJson(responseString, ShopModel[].class);

                    for (int i = 0; i < shopModel.length; i++) {
                        Shop shop = new Shop();
                        shop.setId(shopModel[i].getId());
                        shop.setName(shopModel[i].getName());

                        shop.setOwnerName(shopModel[i].getOwnername());
                        shop.setOwner(shopModel[i].getOwner());
                        shop.setTel(shopModel[i].getTel());
                        shop.setMobile(shopModel[i].getMobile());

                        shop.setAddress(shopModel[i].getAddress());
                        shop.setJlat(shopModel[i].getJlat());
                        shop.setJlng(shopModel[i].getJlng());

                        shop.setTag(shopModel[i].getTag());
                        shop.setJkey(shopModel[i].getJkey());
                        shop.setPic(shopModel[i].getPic());
                        shop.setPub(shopModel[i].getPub());
                        shop.setStatus(shopModel[i].getStatus());

                        // Replaces the raw file name set a few lines up with a full URL. For
                        // example, pic "a.jpg" becomes the server string followed by
                        // "/assets/images/shops/a.jpg".
                        shop.setPic(getString(R.string.server) + "/assets/images/shops/"  + shopModel[i].getPic());
                        shop.setMemo("");
                        shop.setState(shopModel[i].getState());

                        shops.add(shop);
                    }
                    // Notified once, after every shop has been added.
                    adapter.notifyDataSetChanged();

                } catch (Exception ex) {
                }


            }
        });
    }



    private void bindViews() {
        btnNewShop=findViewById(R.id.btnNewShop);
        lvMyShops = findViewById(R.id.lvMyShops);
        toolbarText = findViewById(R.id.tooTitle);
        imgbMenu = findViewById(R.id.imgbBack);
        spRef = (SwipeRefreshLayout) findViewById(R.id.spRef);
        relStatus = findViewById(R.id.relStatus);
        imgbRes = findViewById(R.id.imgbRes);
        txtPub = findViewById(R.id.txtPub);
        lnControlls = findViewById(R.id.lnControlls);

        // This activity is the refresh listener, so a swipe-down calls onRefresh, which calls
        // getShops.
        spRef.setOnRefreshListener(this);
        imgbMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbarText.setText("فروشگاه های من");

        btnNewShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.startActivity(activity, AddShopActivity.class, false);
            }
        });

        lvMyShops.setDivider(null);


    }


    @Override
    public void onRefresh() {
        getShops();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty userPaymentTag marks a pending payment result. It is reset to "" after an
        // "ok" or "notok" result so that later resumes do not show the result again. Any other
        // userPayment value leaves the tag set.
        if (!Tools.userPaymentTag.equals(""))
        {
            if (Tools.userPayment.equals("ok")) {
                final Dialog IPGdialog = new Dialog(context);
                IPGdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                IPGdialog.setContentView(R.layout.payment_ok);
                IPGdialog.setCancelable(false);
                IPGdialog.show();
                TextView content = (TextView) IPGdialog.findViewById(R.id.content);
                Button btnOk = (Button) IPGdialog.findViewById(R.id.btnOk);
                Button btnGo = (Button) IPGdialog.findViewById(R.id.btnGo);
                content.setText("فروشگاه شما با موفقیت ثبت گردید و پس از تایید کارشناسان منتشر خواهد شد.");
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IPGdialog.dismiss();
                        finish();
                    }
                });
                btnGo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts a new MyShopsActivity and finishes this one, so the list is
                        // rebuilt from scratch.
                        Tools.startActivity(activity, MyShopsActivity.class, true);
                        activity.finish();
                    }
                });
                // Reloads the list behind the dialog so the new shop can appear.
                getShops();

                Tools.userPaymentTag="";

            }
            else if (Tools.userPayment.equals("notok")) {
                Tools.userPaymentTag="";

                tools.alertShow("پرداخت شما با مشکل مواجه شد. در صورتی که مبلغی از حساب شما کسر شده تا 72 ساعت آینده به حساب شما بازگشت داده خواهد شد.");
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so PaymentDialog receives events only
        // while the activity is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);

    }
    @Subscribe
    public void    PaymentDialog(PaymentTrackModel model)
    {
        // Only the message "1" counts as success. Any other message, including an empty one, shows
        // the failure alert instead.
        if (model.getMessage().equals("1")) {
            final Dialog IPGdialog = new Dialog(context);
            IPGdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            IPGdialog.setContentView(R.layout.payment_ok);
            IPGdialog.setCancelable(false);
            IPGdialog.show();
            TextView content = (TextView) IPGdialog.findViewById(R.id.content);
            Button btnOk = (Button) IPGdialog.findViewById(R.id.btnOk);
            Button btnGo = (Button) IPGdialog.findViewById(R.id.btnGo);
            content.setText("فروشگاه شما با موفقیت ثبت گردید و پس از تایید کارشناسان منتشر خواهد شد.");
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IPGdialog.dismiss();

                    finish();
                }
            });
            btnGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tools.startActivity(activity, MyShopsActivity.class, true);
                    activity.finish();
                }
            });
            getShops();


        }
        else {
            tools.alertShow("پرداخت شما با مشکل مواجه شد. در صورتی که مبلغی از حساب شما کسر شده تا 72 ساعت آینده به حساب شما بازگشت داده خواهد شد.");
        }
    }

}
