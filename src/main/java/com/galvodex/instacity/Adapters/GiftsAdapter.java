/*
 * Shows reward gifts as animated cards, each with a circular progress bar showing how far the
 * user's score has come toward the gift's required score. The user's score is fixed at
 * construction, so a changed score needs a new adapter. Tapping a card opens GiftDetailsActivity
 * when the score suffices, passing the card's texts, image and location. Otherwise it shows an
 * alert with both scores. Cards slide up the first time each new highest position is bound.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvodex.instacity.Gift.GiftDetailsActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.models.Gift;
import com.vaibhavlakhera.circularprogressview.CircularProgressView;

import java.util.List;

public class GiftsAdapter extends RecyclerView.Adapter<GiftsAdapter.NewsViewHolder> {
    Activity activity;
    private List<Gift> gifts;
    private Context context;
    /**
     * Highest position animated so far. It starts at -1 so that position 0 animates.
     */
    private int lastPosition = -1;
    Tools tools;
    double userScore = 0;

    Typeface typeface;


    /**
     * The context must be an Activity because it is cast here for starting the details screen. Any
     * other Context throws ClassCastException.
     */
    public GiftsAdapter(List<Gift> gifts, Context context, double userScore) {
        this.gifts = gifts;
        this.context = context;
        activity = (Activity) context;
        tools = new Tools(context);
        this.userScore = userScore;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gift_level_items, parent, false);
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {

    // The default of 100 applies to gifts whose required score the user already exceeds; the else
    // branch overwrites it.
    int percent = 100;

        holder.txtName.setText(gifts.get(position).getName());
        holder.txtPrice.setText(gifts.get(position).getDiscount());

        // A strictly greater user score fills the bar in the primary colour. Otherwise the bar
        // shows the integer share. For example, userScore 450 against a required 1000 gives 45,
        // drawn in dark orange. Below 33 is red, and above 70 but below 100 is blue.
        if (userScore > gifts.get(position).getScore()) {
            holder.progressView.setProgress(100, true);
            holder.progressView.setProgressColorRes(R.color.colorPrimary);
        } else {
             // The division runs in double before the int cast, so 450 * 100 / 1000 = 45.0 becomes
             // 45. A value such as 45.9 would also truncate to 45.
             percent = (int) (userScore * 100 / gifts.get(position).getScore());
            holder.progressView.setProgress(percent, true);
            if (percent < 33) {
                holder.progressView.setProgressColorRes(R.color.beauti_red);
            } else if (percent > 33 && percent < 70) {
                holder.progressView.setProgressColorRes(R.color.darkorange);
            } else if (percent > 70 && percent < 100) {
                holder.progressView.setProgressColorRes(R.color.material_blue_500);
            }

        }
        // The image path is the server base from the string resources, then the gift-owner image
        // folder, then the gift's pic name. The same string is also passed as the details extra.
        String pic = context.getString(R.string.server) + "/assets/images/giftowners/" + gifts.get(position).getPic();
        Glide.with(context)
                .load(pic)
                .into(holder.imgPlacePic);


        // The subtitle joins the formatted integer part of the required score, fixed Persian
        // labels and the discount text. It is shown on the card and sent to the details screen.
        String subTitle = (tools.priceFormat(String.valueOf(gifts.get(position).getScore().intValue())) + " امتیاز" + " برای " + gifts.get(position).getDiscount() + " ");
        holder.txtNeed.setText(subTitle);
        // A copy is needed because percent is reassigned above, and the anonymous listener can
        // capture only effectively final locals.
        int finalPercent = percent;
        holder.rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The gate uses less-or-equal. A user whose score exactly equals the requirement
                // can open the details, even though the bar went through the percentage branch.
                if (gifts.get(position).getScore() <= userScore) {

                    Intent intent = new Intent(activity, GiftDetailsActivity.class);
                    intent.putExtra("score", tools.priceFormat(String.valueOf(gifts.get(position).getScore().intValue())));
                    intent.putExtra("percent", String.valueOf(finalPercent));
                    intent.putExtra("title", gifts.get(position).getTitle());
                    intent.putExtra("address", gifts.get(position).getAddress());
                    intent.putExtra("phone", gifts.get(position).getPhone());
                    intent.putExtra("desc", gifts.get(position).getDescription());
                    intent.putExtra("pic", pic);
                    intent.putExtra("lat", String.valueOf(gifts.get(position).getLat()));
                    intent.putExtra("lng", String.valueOf(gifts.get(position).getLng()));
                    intent.putExtra("subTitle", subTitle);
                    intent.putExtra("rull", gifts.get(position).getRule());
                    activity.startActivity(intent);
                } else {
                    // The alert text lists the raw user score and the integer part of the required
                    // score on separate lines.
                    tools.alertShow("امتیاز شما هنوز به حد نصاب نرسیده است" + "\n" + "امتیاز شما " + userScore + " \n" + "امتیاز مورد نیاز " + gifts.get(position).getScore().intValue());
                }
            }
        });


        setAnimation(holder.itemView, position);

    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder {
        TextView txtPrice, txtNeed, txtName;
        CircularProgressView progressView;
        LinearLayout rel;
        ImageView imgPlacePic;
        public NewsViewHolder(View itemView) {
            super(itemView);

            progressView = itemView.findViewById(R.id.progressView);
            txtName = itemView.findViewById(R.id.txtName);
            txtPrice = itemView.findViewById(R.id.txtPrice);
            txtNeed = itemView.findViewById(R.id.txtNeed);
            rel = itemView.findViewById(R.id.rel);
            imgPlacePic = itemView.findViewById(R.id.imgPlacePic);

        }
    }

    /**
     * Because lastPosition only ever increases, scrolling back to cards already passed does not
     * replay the slide-up. For example, after binding 0 through 7, rebinding 4 leaves it still.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_up);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }


}
