/*
 * Shows a shop's mini profile to any user: name, city, view count, banner image and product grid.
 * onCreate reads every shop detail from intent extras and, when the "det" extra is missing, also
 * requests the shop by id so the banner, view count and name are overwritten from the server.
 * bindViews binds the views, fills them from the extras, wires the back and details buttons, and
 * then requests the shop's goods. The client, tools, context, activity, irsans, toolbarText and
 * imgbMenu members it uses come from BaseActivity.
 */
package com.galvodex.instacity.Shop.New;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.galvodex.instacity.Adapters.ShopProductAdapter;
import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.Map.SingleShopActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.models.Shop;
import com.galvodex.instacity.models.ShopModels.ApiModel.ProductApiModel;
import com.galvodex.instacity.models.ShopModels.ApiModel.ShopModel;
import com.galvodex.instacity.models.ShopModels.DataModel.ProductModel;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MiniProfileActivity extends BaseActivity {

    TextView txtShopName, txtCityName, txtSeen;
    RecyclerView recProduct;
    ProgressBar pr;
    TextView txtNotExist;
    ImageView imgBanner;
    Button btnShowDetails;
    CircleImageView ic_user_profile;

    /**
     * Only appended to by getShopProduct, which runs once per bindViews call.
     */
    List<ProductModel> productModelList = new ArrayList<>();

    /**
     * These defaults are overwritten in onCreate by getStringExtra, which yields null for any
     * extra the intent lacks.
     */
    private String id = "";
    private String name = "";
    private String ownerName = "";
    private String tel = "";
    private String mobile = "";
    private String pic = "";
    private String address = "";
    private String jlat = "";
    private String jlng = "";
    private String tag = "";
    private String jkey = "";
    private String memo = "";
    private String state = "";
    private String stateName = "";
    private String seen = "";
    private String ptag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mini_profile);

        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        name = intent.getStringExtra("name");
        ownerName = intent.getStringExtra("ownerName");
        tel = intent.getStringExtra("tel");
        mobile = intent.getStringExtra("mobile");
        pic = intent.getStringExtra("pic");
        address = intent.getStringExtra("address");
        jlat = intent.getStringExtra("jlat");
        jlng = intent.getStringExtra("jlng");
        tag = intent.getStringExtra("tag");
        jkey = intent.getStringExtra("jkey");
        memo = intent.getStringExtra("memo");
        state = intent.getStringExtra("state");
        stateName = intent.getStringExtra("stateName");
        seen = intent.getStringExtra("seen");
        // The key read here is "det"; when it is absent, ptag stays null and getShopInfo is
        // called.
        ptag = intent.getStringExtra("det");
        if (ptag == null) {
            // Its response handler writes to imgBanner, txtSeen, txtCityName and txtShopName,
            // which bindViews assigns just below, so those fields must be set before the handler
            // runs.
            getShopInfo();
        }
        bindViews();


    }

    private void bindViews() {
        recProduct = (RecyclerView) findViewById(R.id.recProduct);
        pr = (ProgressBar) findViewById(R.id.pr);
        // toolbarText and imgbMenu are inherited fields; the back button is bound to
        // R.id.imgbBack.
        toolbarText = (TextView) findViewById(R.id.tooTitle);
        imgbMenu = (ImageButton) findViewById(R.id.imgbBack);
        txtShopName = (TextView) findViewById(R.id.txtShopName);
        btnShowDetails = (Button) findViewById(R.id.btnShowDetails);
        ic_user_profile = (CircleImageView) findViewById(R.id.ic_user_profile);
        txtNotExist = (TextView) findViewById(R.id.txtNotExist);
        imgBanner = (ImageView)findViewById(R.id.imgBanner);
        txtShopName.setText(name);
        txtCityName = (TextView) findViewById(R.id.txtCityName);
        txtSeen = (TextView)findViewById(R.id.txtSeen);
        txtSeen.setText(seen);
        toolbarText.setText("مشخصات فروشگاه");
        imgbMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnShowDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The shop id is forwarded under the key "owner"; state, stateName and seen are
                // not passed on.
                Intent intent = new Intent(activity, SingleShopActivity.class);
                intent.putExtra("owner", id);
                intent.putExtra("name", name);
                intent.putExtra("ownerName", ownerName);
                intent.putExtra("tel", tel);
                intent.putExtra("mobile", mobile);
                intent.putExtra("pic", pic);
                intent.putExtra("address", address);
                intent.putExtra("jlat", jlat);
                intent.putExtra("jlng", jlng);
                intent.putExtra("tag", tag);
                intent.putExtra("jkey", jkey);
                intent.putExtra("memo", memo);

                startActivity(intent);
            }
        });


        // Loads the "pic" extra exactly as given, while getShopInfo builds a server path from the
        // picture name; unload_image covers both loading and failure.
        Glide.with(context)
                .load(pic)
                .error(R.drawable.unload_image)
                .placeholder(R.drawable.unload_image)
                .into(imgBanner);

        // Rebinds ic_user_profile to a different view id, replacing the binding made above.
        ic_user_profile = (CircleImageView) findViewById(R.id.profile_photoProfile);

        // The check is on state, but the text shown is stateName, which can still be null.
        if (state != null) {
            txtCityName.setText(stateName);
        }
        getShopProduct();


    }


    /**
     * Posts the shop id and token to "getshopbyid"; failures are ignored and the extras' values
     * stay on screen.
     */
    public void getShopInfo() {
        String url = getString(R.string.server2) + "getshopbyid";
        RequestParams rp = new RequestParams();
        rp.put("id", id);
        rp.put("api_token", tools.getSharePrf("api_token"));
        client.post(url, rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Gson gson = new Gson();

                try {
                    ShopModel sm = gson.fromJson(responseString, ShopModel.class);

                    // The banner URL is the server string plus "/assets/images/shops/" plus the
                    // picture name from the response.
                    Glide.with(context)
                            .load(getString(R.string.server) + "/assets/images/shops/" + sm.getPic())
                            .placeholder(R.drawable.unload_image)
                            .error(R.drawable.unload_image)
                            .into(imgBanner);

                    txtSeen.setText(sm.getSeen());
                    // The city text still comes from the stateName extra, not from the response.
                    txtCityName.setText(stateName);
                    txtShopName.setText(sm.getName());

                } catch (Exception e) {

                }

            }
        });

    }

    /**
     * Posts the shop id and token to "shop_goods"; a failure only hides the progress bar.
     */
    public void getShopProduct() {
        String url = getString(R.string.server2) + "shop_goods";
        RequestParams rp = new RequestParams();
        rp.put("api_token", tools.getSharePrf("api_token"));
        rp.put("id", id);
        client.post(url, rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                pr.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // tools.counter runs on every successful reply, before and regardless of parsing.
                tools.counter(id, "shop");
                Gson gson = new Gson();
                try {

                    ProductApiModel[] productApiModel = gson.fromJson(responseString, ProductApiModel[].class);


                    // txtNotExist is shown only for an empty array; a body that is not a JSON
                    // array ends in the empty catch instead.
                    if (productApiModel.length < 1) {
                        txtNotExist.setVisibility(View.VISIBLE);
                    }

                    for (int i = 0; i < productApiModel.length; i++) {

                        productModelList.add(
                                new ProductModel(
                                        productApiModel[i].getId(),
                                        productApiModel[i].getState(),
                                        productApiModel[i].getBakhsh(),
                                        productApiModel[i].getCity(),
                                        productApiModel[i].getName(),
                                        productApiModel[i].getPic(),
                                        productApiModel[i].getBuyPrice(),
                                        productApiModel[i].getOldPrice(),
                                        productApiModel[i].getPrice(),
                                        productApiModel[i].getIsExist(),
                                        productApiModel[i].getGaranti(),
                                        productApiModel[i].getMemo(),
                                        productApiModel[i].getActime(),
                                        productApiModel[i].getUser(),
                                        productApiModel[i].getOwner(),
                                        productApiModel[i].getRmv(),
                                        productApiModel[i].getPub(),
                                        productApiModel[i].getShopname(),
                                        productApiModel[i].getShoptel()
                                )
                        );
                    }

                    int num = 2;
                    // The threshold here is 6.5: for example, a size of 7 gives 3 columns and
                    // exactly 6.5 gives 2.
                    if (tools.getScrennSize() > 6.5) {
                        num = 3;
                    }
                    GridLayoutManager layoutManager = new GridLayoutManager(activity, num);
                    recProduct.setLayoutManager(layoutManager);

                    // Integer.parseInt throws NumberFormatException for a null or non-numeric id,
                    // which the empty catch absorbs, so no adapter is set. The adapter gets "all"
                    // mode, the shop coordinates and a Shop built from the extras, with several
                    // fields left as empty strings and "0.0".
                    ShopProductAdapter adapter = new ShopProductAdapter(productModelList,
                            activity,
                            irsans,
                            "all",
                            jlat,
                            jlng,
                            new Shop(
                                    Integer.parseInt(id),
                                    "",
                                    name,
                                    "",
                                    ownerName,
                                    tel,
                                    mobile,
                                    pic,
                                    address,
                                    jlat,
                                    jlng,
                                    tag,
                                    jkey,
                                    memo,
                                    "",
                                    "",
                                    "0.0"
                            )
                    );
                    recProduct.setAdapter(adapter);
                    // Disabling nested scrolling lets the grid scroll together with its enclosing
                    // layout.
                    recProduct.setNestedScrollingEnabled(false);
                } catch (Exception e) {
                }


                // Reached after the try block on every successful reply, so the spinner is hidden
                // even when building the grid failed.
                pr.setVisibility(View.GONE);
            }
        });
    }


}
