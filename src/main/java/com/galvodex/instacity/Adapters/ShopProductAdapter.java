/*
 * Binds product cards showing a name, an image fetched from the server and the old price, and
 * opens a product screen when a card is tapped. The from value chosen at construction decides the
 * target. "all" opens ProductDetailsActivity with the full product, shop contact and stored
 * coordinates, and "my" opens ProductPreviewActivity. Any other value makes taps do nothing. A
 * private deleteProduct posts a delete request and, when the reply contains "ok", asks
 * ManageShopFragment to reload its products.
 */
package com.galvodex.instacity.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Shop.New.ManageShopFragment;
import com.galvodex.instacity.Shop.New.ProductPreviewActivity;
import com.galvodex.instacity.Shop.ProductDetailsActivity;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.models.Shop;
import com.galvodex.instacity.models.ShopModels.DataModel.ProductModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class ShopProductAdapter extends RecyclerView.Adapter<ShopProductAdapter.NewsViewHolder> {

    private List<ProductModel> productModels;
    /**
     * Stays an empty Shop unless the second constructor supplies one.
     */
    private Shop shops = new Shop();
    private Context context;
    Tools tools;
    /**
     * Only the first constructor sets this; deleteProduct replaces it with a new client on every
     * call.
     */
    AsyncHttpClient client;
    Activity activity;
    Typeface typeface;
    String from = "";
    /**
     * Both stay empty strings with the first constructor, so the detail screens then receive "" as
     * jlat and jlng.
     */
    String lat = "", lon = "";

    /**
     * The context must be an Activity, since the cast throws otherwise and the activity is later
     * used for Glide, string lookups and starting screens.
     */
    public ShopProductAdapter(List<ProductModel> productModels, Context context, Typeface typeface, String from, AsyncHttpClient client) {
        this.productModels = productModels;
        this.context = context;
        this.typeface = typeface;
        activity = (Activity) context;
        this.from = from;
        tools = new Tools(context);
        this.client = client;
    }

    /**
     * Same as the first constructor but without a client, and with coordinates and a Shop that are
     * passed on through the click extras.
     */
    public ShopProductAdapter(List<ProductModel> productModels, Context context, Typeface typeface, String from, String lat, String lon, Shop shops) {
        this.productModels = productModels;
        this.shops = shops;
        this.context = context;
        this.typeface = typeface;
        activity = (Activity) context;
        this.from = from;
        tools = new Tools(context);

        this.lat = lat;
        this.lon = lon;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shop_product_items, parent, false);

        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final NewsViewHolder holder, final int position) {

        // Any exception during binding is caught and dropped, so the cell keeps whatever was set
        // before the failure.
        try {

            holder.txtProductName.setText(productModels.get(position).getName());

            // The image URL is the server string resource plus "/assets/images/goods/" plus the
            // product's pic value, and the same URL is passed to the opened screen.
            String pic = activity.getString(R.string.server) + "/assets/images/goods/" + productModels.get(position).getPic();
            // A half-size thumbnail is shown first, and iconnopic stands in both while loading and
            // when the load fails.
            Glide.with(activity)
                    .load(pic)
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.iconnopic)
                    .error(R.drawable.iconnopic)
                    .into(holder.imgProduct);

            // Only the old price is shown, followed by a currency word.
            holder.price.setText(productModels.get(position).getOld_price() + " تومان");

            holder.RelProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The extra keys here are what the detail screen reads, so renaming one breaks
                    // that screen's lookup.
                    if (from.equals("all")) {
                        Intent intent = new Intent(activity, ProductDetailsActivity.class);
                        intent.putExtra("id", productModels.get(position).getId());
                        intent.putExtra("state", productModels.get(position).getState());
                        intent.putExtra("bakhsh", productModels.get(position).getBakhsh());
                        intent.putExtra("city", productModels.get(position).getCity());
                        intent.putExtra("name", productModels.get(position).getName());
                        intent.putExtra("pic", pic);
                        intent.putExtra("jlat", lat);
                        intent.putExtra("jlng", lon);
                        intent.putExtra("buyprice", productModels.get(position).getBuy_price());
                        intent.putExtra("oldprice", productModels.get(position).getOld_price());
                        // In this branch both "oldprice" and "price" carry the old price. The "my"
                        // branch sends getPrice for "price".
                        intent.putExtra("price", productModels.get(position).getOld_price());
                        intent.putExtra("isexist", productModels.get(position).getIs_exist());
                        intent.putExtra("garanti", productModels.get(position).getGaranti());
                        intent.putExtra("memo", productModels.get(position).getMemo());
                        intent.putExtra("actime", productModels.get(position).getActime());
                        intent.putExtra("user", productModels.get(position).getUser());
                        intent.putExtra("owner", productModels.get(position).getOwner());
                        intent.putExtra("rmv", productModels.get(position).getRmv());
                        intent.putExtra("pub", productModels.get(position).getPub());

                        intent.putExtra("shopname", productModels.get(position).getShopname());
                        intent.putExtra("shoptel", productModels.get(position).getShoptel());

                        activity.startActivity(intent);
                    } else if (from.equals("my")) {
                        Intent intent = new Intent(activity, ProductPreviewActivity.class);
                        intent.putExtra("idP", productModels.get(position).getId());
                        intent.putExtra("state", productModels.get(position).getState());
                        intent.putExtra("bakhsh", productModels.get(position).getBakhsh());
                        intent.putExtra("city", productModels.get(position).getCity());
                        intent.putExtra("name", productModels.get(position).getName());
                        intent.putExtra("pic", pic);
                        intent.putExtra("jlat", lat);
                        intent.putExtra("jlng", lon);
                        intent.putExtra("buyprice", productModels.get(position).getBuy_price());
                        intent.putExtra("oldprice", productModels.get(position).getOld_price());
                        intent.putExtra("price", productModels.get(position).getPrice());
                        intent.putExtra("isexist", productModels.get(position).getIs_exist());
                        intent.putExtra("garanti", productModels.get(position).getGaranti());
                        intent.putExtra("memo", productModels.get(position).getMemo());
                        intent.putExtra("actime", productModels.get(position).getActime());
                        intent.putExtra("user", productModels.get(position).getUser());
                        intent.putExtra("owner", productModels.get(position).getOwner());
                        intent.putExtra("rmv", productModels.get(position).getRmv());
                        intent.putExtra("pub", productModels.get(position).getPub());
                        intent.putExtra("shopname", productModels.get(position).getShopname());

                        activity.startActivity(intent);
                    }
                }
            });

            // Runs only when all the earlier binding steps succeeded, because an exception skips
            // it.
            setAnimation(holder.itemView, position);
        } catch (Exception e) {
        }
    }

    /**
     * Posts the product's state, id and owner, plus the api_token stored in shared preferences, to
     * the delete endpoint.
     */
    private void deleteProduct(String id, String state, String owner) {

        // No separator is added, so the server2 resource must already end where "delgood" can
        // follow directly.
        String url = context.getString(R.string.server2) + "delgood";
        client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("state", state);
        params.put("id", id);
        params.put("owner", owner);
        params.put("api_token", tools.getSharePrf("api_token"));
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Any failed request, whatever its status code, shows the same connection-error
                // toast.
                Toast.makeText(context, "خطا در اتصال به اینترنت. لطفا دوباره تلاش کنید", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Success is judged only by the reply text containing "ok". Any other reply gives
                // no message and no reload.
                if (responseString.contains("ok")) {
                    Toast.makeText(context, "کالا با موفقیت حذف شد", Toast.LENGTH_SHORT).show();
                    // Calls getShopProduct on a newly created fragment object rather than on any
                    // fragment held here.
                    ManageShopFragment.newInstance().getShopProduct();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return productModels.size();
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder {

        TextView txtProductName, txtCityName, price;
        ImageView imgProduct;
        RelativeLayout RelProduct;

        public NewsViewHolder(View view) {
            super(view);

            // The city label is hidden once when the holder is created, and nothing shown here
            // makes it visible again.
            imgProduct = view.findViewById(R.id.imagview);
            txtCityName = view.findViewById(R.id.txtCityName);
            txtCityName.setVisibility(View.GONE);
            txtProductName = view.findViewById(R.id.txtTitle);
            price = view.findViewById(R.id.price);
            RelProduct = view.findViewById(R.id.relItem);
        }
    }

    /**
     * Same one-time-per-new-position rule as the other adapters, using the app's slide_up
     * animation.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            android.view.animation.Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_up);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    private int lastPosition = -1;

}
