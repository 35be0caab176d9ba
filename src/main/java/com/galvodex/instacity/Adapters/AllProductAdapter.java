/*
 * Shows product items as RecyclerView rows, each with a name, an image fetched from the server's
 * goods image path and a price in tomans, and opens ProductDetailsActivity when a row is tapped.
 * onCreateViewHolder inflates the row layout and NewsViewHolder finds its views once.
 * onBindViewHolder then fills those views for a position, sets the click listener and starts a
 * slide-up animation. The animation plays only for rows further down than any animated before,
 * tracked in lastPosition.
 */
package com.galvodex.instacity.Adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Shop.ProductDetailsActivity;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.models.Shop;
import com.galvodex.instacity.models.ShopModels.product.ProductItem;

import java.util.List;

public class AllProductAdapter extends RecyclerView.Adapter<AllProductAdapter.NewsViewHolder> {

    private List<ProductItem> productModels;
    private Context context;
    Typeface typeface;
    Tools tools;
    Activity activity;
    /**
     * Starts at -1 so the row at position 0 animates on its first bind; setAnimation raises it to
     * the highest position animated so far.
     */
    private int lastPosition = -1;
    String from = "";
    private Shop shop = new Shop();
    String lat = "";
    String lon = "";

    /**
     * The context must be an Activity, or the cast throws ClassCastException. With this
     * constructor shop stays a new empty Shop and lat and lon stay "".
     */
    public AllProductAdapter(List<ProductItem> productModels, Context cnt, Typeface typeface, String from) {
        // The list is kept by reference, so later changes to it reach the screen only after the
        // caller notifies the adapter.
        this.productModels = productModels;
        context = cnt;
        this.typeface = typeface;
        activity = (Activity) context;
        this.from = from;
        tools = new Tools(cnt);
    }

    /**
     * Does the same as the first constructor and also stores the given shop and the lat and lon
     * strings; the Activity cast has the same precondition.
     */
    public AllProductAdapter(List<ProductItem> productModels, Context cnt, Typeface typeface, String from, String lat, String lon, Shop shop) {

        this.productModels = productModels;
        this.shop = shop;
        context = cnt;
        this.typeface = typeface;
        activity = (Activity) context;
        this.from = from;
        tools = new Tools(cnt);
        this.lat = lat;
        this.lon = lon;
    }

    @NonNull
    @Override
    public NewsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shop_product_items, parent, false);
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsViewHolder holder, final int position) {

        // Any exception while binding is caught and ignored, and the steps after the failing one
        // are skipped for that row.
        try {

            holder.txtProductName.setText(productModels.get(position).getName());

            // The image name is appended to the server string, so an image "a.jpg" gives
            // "<server>/assets/images/goods/a.jpg".
            String photo = activity.getString(R.string.server) + "/assets/images/goods/" + productModels.get(position).getImage();
            // A half-size preview loads first, and iconnopic shows while loading and again if the
            // load fails.
            Glide.with(activity)
                    .load(photo)
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.iconnopic)
                    .error(R.drawable.iconnopic)
                    .into(holder.imgProduct);

            // The amount is followed by the Persian word for toman, so 25000 shows as "25000
            // تومان".
            holder.price.setText(productModels.get(position).getOldPrice() + " تومان");

            // The listener is replaced on every bind, so a recycled row never keeps its old item's
            // listener; position is fixed at bind time, and onClick reads the item at that index
            // when tapped.
            holder.RelProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(activity, ProductDetailsActivity.class);
                    // The id, garanti, user and owner values go in as strings through
                    // String.valueOf, and several keys go in as "".
                    intent.putExtra("id", String.valueOf(productModels.get(position).getId()));
                    intent.putExtra("state", productModels.get(position).getState());
                    intent.putExtra("bakhsh", "");
                    intent.putExtra("city", "");
                    intent.putExtra("name", productModels.get(position).getName());
                    intent.putExtra("pic", "");
                    intent.putExtra("jlat", "");
                    intent.putExtra("jlng", "");
                    intent.putExtra("buyprice", productModels.get(position).getBuyPrice());
                    intent.putExtra("oldprice", productModels.get(position).getOldPrice());
                    intent.putExtra("price", productModels.get(position).getOldPrice());
                    intent.putExtra("isexist", productModels.get(position).getIsExist());
                    intent.putExtra("garanti", String.valueOf(productModels.get(position).getGaranti()));
                    intent.putExtra("memo", productModels.get(position).getMemo());
                    intent.putExtra("actime", productModels.get(position).getActime());
                    intent.putExtra("user", String.valueOf(productModels.get(position).getUser()));
                    intent.putExtra("owner", String.valueOf(productModels.get(position).getOwner()));
                    intent.putExtra("rmv", "");
                    intent.putExtra("pub", productModels.get(position).getPub());
                    intent.putExtra("shopname", "");
                    intent.putExtra("shoptel", productModels.get(position).getTel());

                    activity.startActivity(intent);

                }
            });

            setAnimation(holder.itemView, position);
        } catch (Exception e) {
        }

    }

    @Override
    public int getItemCount() {
        return productModels.size();
    }

    private void setAnimation(View itemView, int position) {
        // With rows 0 to 5 already bound, lastPosition is 5, so rebinding row 3 when scrolling
        // back skips the animation and row 6 plays it.
        if (position > lastPosition) {
            @SuppressLint("ResourceType")
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_up);
            itemView.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Inner class, so each holder keeps a reference to the adapter; its views are looked up once
     * per inflated row and reused on every bind.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {

        TextView txtCityName;
        TextView oldPrice;
        ImageView imgProduct;
        TextView txtProductName;
        TextView price;
        RelativeLayout RelProduct;


        public NewsViewHolder(@NonNull View itemView) {
            super(itemView);
            txtCityName = itemView.findViewById(R.id.txtCityName);
            oldPrice = itemView.findViewById(R.id.oldPrice);
            imgProduct = itemView.findViewById(R.id.imagview);
            txtProductName = itemView.findViewById(R.id.txtTitle);
            price = itemView.findViewById(R.id.price);
            RelProduct = itemView.findViewById(R.id.relItem);

            // The city label is hidden in every row, whatever item is bound.
            txtCityName.setVisibility(View.GONE);
        }
    }

}
