/*
 * Binds a list of ProductModel records into image_slider2 item views that show only the product
 * picture, and opens ProductDetailsActivity with the product's fields as extras when an item is
 * tapped. onCreateViewHolder inflates the layout, and NewsViewHolder caches the single image view.
 * onBindViewHolder loads the picture from the server and attaches the click handler before
 * setAnimation runs. lastPosition is shared across binds, so the slide-in plays only the first
 * time each position is reached going forward.
 */
package com.galvodex.instacity.Adapters;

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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Shop.ProductDetailsActivity;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.models.ShopModels.DataModel.ProductModel;

import java.util.List;

public class SliderProductAdapter extends RecyclerView.Adapter<SliderProductAdapter.NewsViewHolder> {

    private List<ProductModel> productModels;
    private Context context;
    Activity activity;
    /**
     * Index of the last animated position; starting at -1 lets position 0 animate on the first
     * bind.
     */
    private int lastPosition = -1;
    Tools tools;
    Typeface typeface;

    /**
     * The context must be an Activity, since it is cast here and later used by Glide and to start
     * the detail screen; any other Context throws ClassCastException. The list is kept by
     * reference, not copied.
     */
    public SliderProductAdapter(List<ProductModel> productModels, Context context) {
        this.productModels = productModels;
        this.context = context;
        activity = (Activity) context;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider2, parent, false);
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, final int position) {
        try {
            // The URL is the server string resource, then the goods image path, then the stored
            // file name. For a pic of "a.jpg" it ends in "/assets/images/goods/a.jpg". iconnopic
            // shows both while loading and when the load fails.
            Glide.with(activity)
                    .load(context.getString(R.string.server) + "/assets/images/goods/" + productModels.get(position).getPic())
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.iconnopic)
                    .error(R.drawable.iconnopic)
                    .into(holder.imgShopPic);
            // Each tap builds the extras from the list at the position captured when the item was
            // bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, ProductDetailsActivity.class);
                    intent.putExtra("id", productModels.get(position).getId());
                    intent.putExtra("state", productModels.get(position).getState());
                    intent.putExtra("bakhsh", productModels.get(position).getBakhsh());
                    intent.putExtra("city", productModels.get(position).getCity());
                    intent.putExtra("name", productModels.get(position).getName());
                    intent.putExtra("pic", productModels.get(position).getPic());
                    // jlat and jlng are always sent as the string "0.0" rather than read from the
                    // product.
                    intent.putExtra("jlat", "0.0");
                    intent.putExtra("jlng", "0.0");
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
                    intent.putExtra("shoptel", productModels.get(position).getShoptel());
                    activity.startActivity(intent);
                }
            });
        } catch (Exception ex) {

        }
        setAnimation(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return productModels.size();
    }


    /**
     * Only a position above every one animated before slides in. For example, after position 5 has
     * animated, rebinding position 3 on a scroll back leaves lastPosition at 5 and shows the item
     * without motion.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }



    /**
     * Holds just the image view; the click handler goes on the whole itemView in onBindViewHolder.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {
        ImageView imgShopPic;

        public NewsViewHolder(final View view) {
            super(view);
            imgShopPic = view.findViewById(R.id.imgShopPic);

        }
    }
}
