/*
 * Shows a list of CultureList items as RecyclerView cards, each with an image loaded by Glide, a
 * shortened title, a type and a state name. The card layout is chosen by the caller, but it must
 * contain the view ids NewsViewHolder looks up. Tapping a card starts CultureDetailsActivity and
 * passes that item's fields as intent extras, so the detail screen needs no further lookup.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.culture.CultureDetailsActivity;
import com.galvodex.instacity.models.culture.CultureList;

import java.util.List;

public class NearCustomAdapter extends RecyclerView.Adapter<NearCustomAdapter.NewsViewHolder> {
    private List<CultureList> Customs;
    private Context context;
    int layout;
    private int lastPosition = -1;
    Typeface typeface;
    Tools tools;
    Activity activity;

    /**
     * The layout resource is kept and inflated for every row, so one adapter class can serve
     * different card designs.
     */
    public NearCustomAdapter(List<CultureList> customs, Context context, int layout) {
        Customs = customs;
        this.layout = layout;
        this.context = context;

    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, final int position) {
        try {

            // The image URL is a fixed base plus the item's pic name, and R.drawable.unload_image
            // is shown if loading fails.
            Glide.with(context).load("http://media.example/assets/images/customs/" + Customs.get(position).getPic()).error(R.drawable.unload_image).into(holder.imageView);

            // Titles longer than 17 characters are cut to their first 16 and followed by " ... ".
            // Example: a 20-character title shows 16 characters plus the dots, while a
            // 17-character title is shown whole.
            if (Customs.get(position).getTitle() != null && Customs.get(position).getTitle().length() > 17)
                holder.txtTitle.setText(Customs.get(position).getTitle().substring(0,16) + " ... ");
            else
                holder.txtTitle.setText(Customs.get(position).getTitle());

            holder.txtType.setText(Customs.get(position).getType());
            holder.txtCityName.setText(Customs.get(position).getStateName());

            holder.relItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every extra is a String except seen, which is passed with whatever type
                    // getSeen returns. The image and user-image URLs are built from the same fixed
                    // bases used for loading.
                    Intent intent = new Intent(context, CultureDetailsActivity.class);
                    intent.putExtra("image", "http://media.example/assets/images/customs/" + Customs.get(position).getPic());
                    intent.putExtra("city", Customs.get(position).getStateName());
                    intent.putExtra("id", String.valueOf(Customs.get(position).getId()));
                    intent.putExtra("title", Customs.get(position).getTitle());
                    intent.putExtra("type", Customs.get(position).getType());
                    intent.putExtra("desc", Customs.get(position).getBody());
                    intent.putExtra("seen", Customs.get(position).getSeen());
                    intent.putExtra("userImage", "http://media.example/assets/images/profiles/" + Customs.get(position).getUserPic());
                    intent.putExtra("userName", Customs.get(position).getUserName());
                    intent.putExtra("stateName", Customs.get(position).getStateName());
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public int getItemCount() {
        return Customs.size();
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle, txtType, txtCityName, txtContent;
        ImageView imageView;
        RelativeLayout relItem;


        public NewsViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.imagview);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtCityName = (TextView) itemView.findViewById(R.id.txtCityName);
            txtType = (TextView) itemView.findViewById(R.id.txtType);
            relItem = (RelativeLayout) itemView.findViewById(R.id.relItem);

        }
    }

    /**
     * Animates a row with a slide-in only when its position is past the highest one animated so
     * far, so rows revisited while scrolling back appear without animation.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }
}
