/*
 * Shows one shop's product grid to its owner, with actions to list, add and edit products or
 * delete the shop. onCreateView takes the shop id, state and owner from the hosting
 * MyshopDetailsActivity, wires the four action rows and then starts the product load.
 * getShopProduct posts to "getgoods" and fills productModelList, then a two- or three-column grid
 * adapter. deleteShop runs only after the confirmation dialog and closes the host activity when
 * the server answers "ok". Both requests replace the shared client field, so onDestroy cancels
 * requests only on the client created last, and it also releases the static instance.
 */
package com.galvodex.instacity.Shop.New;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.galvodex.instacity.Adapters.ShopProductAdapter;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Shop.MyShopProductActivity;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.models.ShopModels.ApiModel.ProductApiModel;
import com.galvodex.instacity.models.ShopModels.DataModel.ProductModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class ManageShopFragment extends Fragment {

    private LinearLayout lnAllProduct, lnAdd, lnDelete, lnEditMyShop;
    private Typeface typeface;
    private RecyclerView recycleView;
    TextView txtNo;
    /**
     * Replaced by each getShopProduct and deleteShop call; the product adapter is handed this same
     * client.
     */
    AsyncHttpClient client;
    Tools tools;
    /**
     * Empty until onCreateView copies them from the host activity; they are sent with the
     * navigation intents and the delete request.
     */
    private String id = "", state = "", owner = "";
    ProgressBar pr;
    private TextView txtadd, txtDelete, txtShow;

    /**
     * Holds the object returned by newInstance; onDestroy resets it so a later call builds a new
     * fragment.
     */
    private static ManageShopFragment fragment;

    /**
     * Every call after the first returns the same fragment object, which is kept in a static
     * field until it is destroyed.
     */
    public static ManageShopFragment newInstance() {
        if (fragment == null) {
            fragment = new ManageShopFragment();
        }
        return fragment;
    }

    /**
     * The adapter is given this list object, so getShopProduct clears it before refilling to avoid
     * duplicate rows on a second load.
     */
    List<ProductModel> productModelList = new ArrayList<>();
    private String TAG = "shopdev";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.manage_shop_fragment, container, false);
        // The casts require the host to be MyshopDetailsActivity; any other host throws
        // ClassCastException here.
        id = ((MyshopDetailsActivity) getContext()).getId();
        state = ((MyshopDetailsActivity) getContext()).getState();
        owner = ((MyshopDetailsActivity) getContext()).getOwner();
        // Supplies the stored api_token for both requests and the screen size that picks the grid
        // column count.
        tools = new Tools(getActivity());

        lnAllProduct = (LinearLayout) view.findViewById(R.id.lnAllProduct);
        lnAdd = (LinearLayout) view.findViewById(R.id.lnAdd);
        lnDelete = (LinearLayout) view.findViewById(R.id.lnDelete);
        lnEditMyShop = (LinearLayout) view.findViewById(R.id.lnEditMyShop);
        recycleView = (RecyclerView) view.findViewById(R.id.recycleView);
        pr = (ProgressBar) view.findViewById(R.id.pr);
        txtNo = (TextView) view.findViewById(R.id.txtNo);
        txtadd = (TextView) view.findViewById(R.id.txtadd);
        txtDelete = (TextView) view.findViewById(R.id.txtDelete);
        txtShow = (TextView) view.findViewById(R.id.txtShow);

        lnAllProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyShopProductActivity.class);
                intent.putExtra("id", id);
                getActivity().startActivity(intent);
            }
        });

        // The shop state travels under the key "Cstate", not "state".
        lnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddProductActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("Cstate", state);
                getActivity().startActivity(intent);
            }
        });

        lnEditMyShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the shop id plus a "from" extra with the value "edit".
                Intent intent = new Intent(getActivity(), EditShopActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("from", "edit");
                getActivity().startActivity(intent);
            }
        });

        lnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds a confirmation dialog from custom_dialog; lp starts as a copy of the
                // dialog window's attributes with width and height changed to wrap content.
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_dialog);
                dialog.setCancelable(true);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                TextView titleText = (TextView) dialog.findViewById(R.id.title);
                TextView contentText = (TextView) dialog.findViewById(R.id.content);
                Button dialogButton = (Button) dialog.findViewById(R.id.bt_close);
                Button dialogDelButton = (Button) dialog.findViewById(R.id.bt_Delete);

                titleText.setText("حذف فروشگاه!");
                contentText.setText("آیا از حذف این فروشگاه اطمینان دارید؟");

                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // The delete request is sent only from this button, after the dialog is dismissed;
                // the close button and cancelling send nothing.
                dialogDelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        deleteShop();
                    }
                });

                dialog.show();
                // The copied wrap-content size is applied to the window after show().
                dialog.getWindow().setAttributes(lp);

            }
        });

        // Both calls use views bound above, so they must stay after the findViewById block.
        getShopProduct();
        settext();
        return view;
    }

    /**
     * Takes the three action labels from static fields of MyshopDetailsActivity, so those must be
     * set before this fragment's view is created.
     */
    public void settext(){
        txtadd.setText(MyshopDetailsActivity.txtadd);
        txtDelete.setText(MyshopDetailsActivity.txtDelete);
        txtShow.setText(MyshopDetailsActivity.txtShow);
    }

    /**
     * Clears the list and detaches the adapter, so old rows disappear while the request for this
     * shop's goods (sent as "owner") is pending.
     */
    public void getShopProduct() {
        productModelList.clear();
        recycleView.setAdapter(null);
        client = new AsyncHttpClient();
        String url = getString(R.string.server2) + "getgoods";

        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("owner", id);

        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Only the progress bar is hidden; no message is shown and the grid stays empty.
                pr.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Gson gson = new Gson();
                try {
                    // A body that is not a JSON array ends in the empty catch below, which leaves
                    // the grid empty.
                    ProductApiModel[] productApiModel = gson.fromJson(responseString, ProductApiModel[].class);

                    // The "no products" text is shown for an empty array and is never hidden again
                    // in this class.
                    if (productApiModel.length < 1) {
                        txtNo.setVisibility(View.VISIBLE);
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
                    // Column count: for example, a screen size of 8 gives 3 columns, while 7 (not
                    // above 7) keeps 2.
                    int num = 2;
                    if (tools.getScrennSize() > 7) {
                        num = 3;
                    }
                    GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), num);
                    recycleView.setLayoutManager(layoutManager);
                    typeface = Typeface.createFromAsset(
                            getContext().getAssets(),
                            "fonts/iran_sans.ttf"
                    );
                    // The "my" mode string and the shared client are passed to the adapter along
                    // with the list.
                    ShopProductAdapter adapter = new ShopProductAdapter(
                            productModelList,
                            getActivity(),
                            typeface,
                            "my",
                            client);
                    recycleView.setAdapter(adapter);
                } catch (Exception e) {

                }

                // Runs after the try block whether parsing succeeded or not, so the spinner never
                // stays up after a reply.
                pr.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Posts the shop's state, id and owner with table "shops" and the token to "delshop".
     */
    private void deleteShop() {
        String url = getContext().getString(R.string.server2) + "delshop";
        client = new AsyncHttpClient();
        RequestParams rp = new RequestParams();
        rp.put("state", state);
        rp.put("id", id);
        rp.put("owner", owner);
        rp.put("table", "shops");
        rp.put("api_token", tools.getSharePrf("api_token"));
        client.post(url, rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getContext(), "خطا در حذف فروشگاه", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Any successful reply without a quoted "ok" is silently ignored; with it, a
                // success toast is shown and the host activity closes.
                if (responseString.contains("\"ok\"")) {
                    Toast.makeText(getContext(), "فروشگاه با موفقیت حذف شد", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }

            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true lets the cancel interrupt requests that are already running, not only
        // queued ones.
        client.cancelAllRequests(true);
        client.getHttpClient().getConnectionManager().closeExpiredConnections();
        // Clears the static reference only if it still points to this object, so a newer instance
        // is left alone.
        if (fragment == this) fragment = null;
    }
}
