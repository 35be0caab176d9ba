/*
 * Lists the products of a single owner, whose id comes from the intent extra "id" and is posted as
 * "owner" to the getgoods endpoint. bindViews wires the toolbar, spinner and back button and then
 * sends the one request. A successful reply is a JSON array, and each entry is copied into a
 * ProductModel. After that the grid layout and a ShopProductAdapter in "my" mode are built fresh
 * and attached. An empty array shows the txtNo view.
 */
package com.galvodex.instacity.Shop;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.galvodex.instacity.Adapters.ShopProductAdapter;
import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.models.ShopModels.ApiModel.ProductApiModel;
import com.galvodex.instacity.models.ShopModels.DataModel.ProductModel;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class MyShopProductActivity extends BaseActivity {


    private RecyclerView recycleView;

    /**
     * Filled only in onSuccess and cleared at the start of each getShopProduct.
     */
    List<ProductModel> productModelList = new ArrayList<ProductModel>();
    ProgressBar pr;
    TextView txtNo;


    private Typeface typeface;

    private String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_shop_product);
        bindViews();
    }

    private void bindViews() {
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        toolbarText = (TextView) findViewById(R.id.tooTitle);
        toolbarText.setText("کالاهای این فروشگاه");
        toolbarText = (TextView) findViewById(R.id.tooTitle);
        txtNo = (TextView) findViewById(R.id.txtNo);
        pr = (ProgressBar) findViewById(R.id.pr);

        imgbMenu = (ImageButton) findViewById(R.id.imgbBack);
        imgbMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

        // Read before getShopProduct because the request sends it as the "owner" parameter.
        id = getIntent().getStringExtra("id");
        getShopProduct();



    }

    public void getShopProduct() {
        // The list is cleared and the adapter detached, so old rows are not shown while the
        // request is running.
        productModelList.clear();
        recycleView.setAdapter(null);
        String url = getString(R.string.server2) + "getgoods";
        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("owner", id);
        client.post(url, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                pr.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                Gson gson = new Gson();
                try {
                    // The reply is parsed as a top-level JSON array, not as a paged object with
                    // links and meta.
                    ProductApiModel[] pm = gson.fromJson(responseString, ProductApiModel[].class);
                    // An empty array shows the no-items text, and an empty adapter is still
                    // attached below.
                    if (pm.length < 1) txtNo.setVisibility(View.VISIBLE);

                    for (int i = 0; i < pm.length; i++) {
                        // Copies each API field into a ProductModel, passing the values in the
                        // order the constructor's arguments expect.
                        productModelList.add(new ProductModel(pm[i].getId(), pm[i].getState(), pm[i].getBakhsh(),
                                pm[i].getCity(), pm[i].getName(), pm[i].getPic(), pm[i].getBuyPrice(), pm[i].getOldPrice(),
                                pm[i].getPrice(), pm[i].getIsExist(), pm[i].getGaranti(), pm[i].getMemo()
                                , pm[i].getActime(), pm[i].getUser(), pm[i].getOwner(), pm[i].getRmv(), pm[i].getPub(), pm[i].getShopname(), pm[i].getShoptel()));
                    }

                    int colmn = 2;
                    double inch = tools.getScrennSize();
                    // The grid has 3 columns only when getScrennSize() returns more than 7, so 7.0
                    // gives 2 here, unlike the 6.5 limit in AllProductsActivity.
                    if (inch > 7) colmn = 3;

                    final GridLayoutManager layoutManager = new GridLayoutManager(activity, colmn);
                    recycleView.setLayoutManager(layoutManager);
                    // The font is loaded from assets on each successful reply and passed to the
                    // new adapter.
                    typeface = Typeface.createFromAsset(getAssets(), "fonts/iran_sans.ttf");
                    ShopProductAdapter adapter = new ShopProductAdapter(productModelList, activity, typeface, "my",client);
                    recycleView.setAdapter(adapter);
                } catch (Exception e) {

                }
                // The spinner is hidden after parsing, whether or not the reply parsed.
                pr.setVisibility(View.GONE);

            }
        });
    }


}
