/*
 * Shows a row of shop images in a RecyclerView. Each URL is loaded with Glide, which shows a
 * half-size thumbnail first and a placeholder until the image arrives. A tap on any image asks the
 * hosting SingleShopActivity to show its fullscreen dialog, which ties the adapter to that
 * activity. Each new highest position slides in from the left once.
 */
package com.galvodex.instacity.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvodex.instacity.Map.SingleShopActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.models.ShopModels.DataModel.ImageSliderModel;

import java.util.List;

public class ImageRecAdapter extends RecyclerView.Adapter<ImageRecAdapter.NewsViewHolder> {
    Activity activity;
    private List<ImageSliderModel> sliderModels;
    private Context context;
    private int lastPosition = -1;
    Tools tools;

    Typeface typeface;


    /**
     * The context is cast to Activity here and to SingleShopActivity on click, so it must be that
     * activity or either cast throws ClassCastException.
     */
    public ImageRecAdapter(List<ImageSliderModel> sliderModels, Context context) {
        this.sliderModels = sliderModels;
        this.context = context;
        activity = (Activity) context;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_show_item, parent, false);
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {

        // thumbnail(0.5f) first shows a version at half the target size while the full image
        // loads.
        Glide.with(activity)
                .load(sliderModels.get(position).getUrl())
                .thumbnail(0.5f)
                .placeholder(R.drawable.iconnopic)
                .into(holder.imgProduct);
        // The click does not pass the tapped position; the activity decides what the fullscreen
        // dialog shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((SingleShopActivity) context).showDialogFullscreen();
            }
        });
        setAnimation(holder.itemView, position);

    }

    @Override
    public int getItemCount() {
        return sliderModels.size();
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder {
ImageView imgProduct;
        public NewsViewHolder(View itemView) {
            super(itemView);
            imgProduct = itemView.findViewById(R.id.imgProduct);
        }
    }

    /**
     * Same one-way rule as elsewhere: only positions beyond lastPosition animate, so scrolling
     * back shows items without the slide.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context,  android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }


}
