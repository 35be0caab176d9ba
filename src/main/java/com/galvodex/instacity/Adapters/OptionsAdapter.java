/*
 * Shows each OptionsModel as a ToggleButton labelled with the option's name, sliding each row in
 * from the left the first time its position is bound while moving down the list. Both constructors
 * take a Context that is cast to an Activity, and the longer one also keeps a Shop. The checked
 * state lives only in each ToggleButton.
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
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.galvodex.instacity.R;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.models.Shop;
import com.galvodex.instacity.models.TourismModels.DataModels.OptionsModel;

import java.util.List;

public class OptionsAdapter extends RecyclerView.Adapter<OptionsAdapter.NewsViewHolder> {
    private List<OptionsModel> productModels;
    private Context context;
    Typeface typeface;
    Activity activity;
    private int lastPosition = -1;
    Tools tools;
    /**
     * Holds a new Shop instance when the shorter constructor is used; the longer constructor
     * replaces it with the Shop passed in.
     */
    private Shop shops = new Shop();

    public OptionsAdapter(List<OptionsModel> productModels, Context context,
                          Typeface typeface) {
        this.productModels = productModels;
        this.context = context;
        this.typeface= typeface;
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        activity = (Activity) this.context;
        this.tools=new Tools(context);
    }

    public OptionsAdapter(List<OptionsModel> productModels, Context context,
                          Typeface typeface, String lat, String lng, String address, Shop shop) {
        this.productModels = productModels;
        this.shops = shop;
        this.context = context;
        this.typeface= typeface;
        activity = (Activity) this.context;
        this.tools=new Tools(context);
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.toggle_layout, parent, false);

        return new NewsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final NewsViewHolder holder,final int position) {
        try {
            // The on text, off text and current text are all set to the name, so the label reads
            // the same whether checked or unchecked.
            holder.tgb.setTextOn(productModels.get(position).getName());
            holder.tgb.setTextOff(productModels.get(position).getName());
            holder.tgb.setText(productModels.get(position).getName());


            // Setting this listener replaces the one from this holder's previous bind. It only
            // writes the name back into the on or off text and stores nothing in the model.
            holder.tgb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){

                        holder.tgb.setTextOn(productModels.get(position).getName());
                    }
                    else{
                        holder.tgb.setTextOff(productModels.get(position).getName());
                    }
                }
            });
            // Runs inside the try, so any exception raised while setting the label or listener
            // also skips the animation.
            setAnimation(holder.itemView, position);

        }
        catch (Exception e){
        }

    }

    @Override
    public int getItemCount() {
        return productModels.size();
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder  {
        ToggleButton tgb;

        public NewsViewHolder(View view) {
            super(view);
            tgb =view.findViewById(R.id.toggle);


        }
    }
    /**
     * lastPosition starts at -1, so position 0 animates first. Any position at or below the
     * highest one already animated is skipped; for example, scrolling back up to 2 after reaching
     * 7 plays nothing.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }
}
