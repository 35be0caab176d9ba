/*
 * Binds a list of Shop records into image_slider item views that show the shop picture, name and
 * key, and opens MiniProfileActivity with the shop's fields as extras when an item is tapped.
 * onCreateViewHolder inflates the layout, and NewsViewHolder caches its three views.
 * onBindViewHolder fills those views from the item at the given position and then calls
 * setAnimation. lastPosition is the only state shared across binds, and it limits the slide-in to
 * positions reached for the first time going forward.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Shop.New.MiniProfileActivity;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.models.Shop;

import java.util.List;

public class SliderPlacesAdapter extends RecyclerView.Adapter<SliderPlacesAdapter.NewsViewHolder> {

    private List<Shop> sliderModels;
    private Context context;
    Activity activity;
    /**
     * Highest position animated so far; starting at -1 lets position 0 count as new on the first
     * bind.
     */
    private int lastPosition = -1;
    Tools tools;
    Typeface typeface;

    /**
     * The context must be an Activity, because it is cast here for Glide and for starting
     * activities; any other Context throws ClassCastException. The list is kept by reference, so
     * changes the caller makes to it are what later binds and getItemCount read.
     */
    public SliderPlacesAdapter(List<Shop> sliderModels, Context context) {
        this.sliderModels = sliderModels;
        this.context = context;
        activity = (Activity) context;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider, parent, false);
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, final int position) {
        // Exceptions from loading or filling the views are caught, so binding still reaches
        // setAnimation.
        try {
            // thumbnail(0.5f) shows a half-resolution copy first, and the placeholder shows until
            // the picture arrives.
            Glide.with(activity)
                    .load(sliderModels.get(position).getPic())
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.iconnopic)
                    .into(holder.imgShopPic);
            holder.textShopName.setText(sliderModels.get(position).getName());
            holder.textShopKey.setText(sliderModels.get(position).getJkey());
            // The listener looks the shop up by the position captured at bind time, reading the
            // list when tapped rather than when bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, MiniProfileActivity.class);
                    // The id is sent as a String, so the receiving activity has to read it as a
                    // string extra.
                    intent.putExtra("id", String.valueOf(sliderModels.get(position).getId()));
                    intent.putExtra("name", sliderModels.get(position).getName());
                    intent.putExtra("ownerName", sliderModels.get(position).getOwnerName());
                    intent.putExtra("tel", sliderModels.get(position).getTel());
                    intent.putExtra("mobile", sliderModels.get(position).getMobile());
                    intent.putExtra("pic", sliderModels.get(position).getPic());
                    intent.putExtra("address", sliderModels.get(position).getAddress());
                    intent.putExtra("jlat", sliderModels.get(position).getJlat());
                    intent.putExtra("jlng", sliderModels.get(position).getJlng());
                    intent.putExtra("tag", sliderModels.get(position).getTag());
                    intent.putExtra("jkey", sliderModels.get(position).getJkey());
                    intent.putExtra("memo", sliderModels.get(position).getMemo());
                    intent.putExtra("seen", sliderModels.get(position).getSeen());
                    activity.startActivity(intent);
                }
            });
        } catch (Exception ex) {

        }
        setAnimation(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return sliderModels.size();
    }


    /**
     * Example: binding positions 0, 1 and 2 animates each one and leaves lastPosition at 2.
     * Scrolling back then rebinds 1, which is not greater than 2, so it appears without animation.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }



    public class NewsViewHolder extends RecyclerView.ViewHolder {
        ImageView imgShopPic;
        TextView textShopName, textShopKey;

        public NewsViewHolder(final View view) {
            super(view);
            imgShopPic = view.findViewById(R.id.imgShopPic);
            textShopName=view.findViewById(R.id.textShopName);
            textShopKey=view.findViewById(R.id.textShopKey);
        }
    }
}
