/*
 * Lists tourist lodgings in a RecyclerView and opens StationDetailsActivity for the tapped one.
 * Each bind picks a random rating and shows the name, a grouped price, the state name and a
 * Glide-loaded picture. It then attaches a click listener that copies the villa's fields into
 * intent extras. The rating sent on is read from the row's RatingBar, so the details screen gets
 * the value the row shows. lastPosition is shared across binds so each row slides up only the
 * first time it is reached going down.
 */
package com.galvodex.instacity.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.Tourism.New.StationDetailsActivity;
import com.galvodex.instacity.models.Villa;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Random;

public class stationsRecyclerAdapter extends RecyclerView.Adapter<stationsRecyclerAdapter.NewsViewHolder> {
    private List<Villa> postList;
    private int lastPosition = -1;
    float random;
    private LayoutInflater inflater;
    Tools tools;
    private Activity activity;
    /**
     * The activity is used for Glide, for starting the details screen and for loading the
     * animation.
     */
    public stationsRecyclerAdapter(Activity activity, List<Villa> postList) {
        this.postList=postList;
        this.activity=activity;
        this.tools=new Tools(activity);
    }
    public class NewsViewHolder extends RecyclerView.ViewHolder {
        CardView ln;
        ImageView image;
        TextView txtCityName,txtPlaceName,txt_price;
        RatingBar ratingBar;
        public NewsViewHolder(View itemView) {
            super(itemView);
            ln = (CardView) itemView.findViewById(R.id.ln);
            image = (ImageView) itemView.findViewById(R.id.imgPlacePic);
            txtCityName = (TextView) itemView.findViewById(R.id.txtCityName);
            txtPlaceName = (TextView) itemView.findViewById(R.id.txtPlaceName);
            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
            txt_price = (TextView) itemView.findViewById(R.id.txtPrice);
        }
    }
    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.places_tourism_items, parent, false);
        return new NewsViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final NewsViewHolder holder, int position) {

        float minX = 3.5f;
        float maxX = 5.0f;
        Random rand = new Random();
        // nextFloat returns a value in [0, 1), which is scaled by 1.5 and shifted by 3.5 to give a
        // rating in [3.5, 5.0); for example, 0.4 gives 4.1. A fresh value is drawn on every bind,
        // so a row scrolled away and back can show a different rating.
        float starcount = rand.nextFloat() * (maxX - minX) + minX;
        // This one field is shared by all rows and holds the value from the most recent bind.
        random=starcount ;
        holder.ratingBar.setRating(starcount );
        Villa post = postList.get(position);
        holder.txtPlaceName.setText(post.getName());
        // An empty price clears the text, and getPrice must be non-null because equals is called
        // on it. Otherwise the price is grouped, so 120000 becomes 120,000 in an English locale. A
        // parse failure is swallowed and leaves txt_price as it was.
        if(!post.getPrice().equals("")){
            try {
                DecimalFormat formatter = new DecimalFormat("#,###");
                String formattedPrice =  formatter.format(Double.parseDouble(String.valueOf(post.getPrice())));

                holder.txt_price.setText(formattedPrice+" تومان ");
            }catch (Exception ee){}
        } else {
            holder.txt_price.setText("");
        }
        // thumbnail(0.5f) shows a half-size version first. The placeholder appears while loading,
        // and the error image appears if the load fails.
        Glide.with(activity)
                .load(post.getPic())
                .thumbnail(0.5f)
                .placeholder(R.drawable.unload_image)
                .error(R.drawable.noimage)
                .into(holder.image);
        // The check is on getState, but the text shown is getStateName; when the state is null,
        // txtCityName is not set on this bind.
        if(postList.get(position).getState()!=null){
            holder.txtCityName.setText(postList.get(position).getStateName());
        }
        holder.ln.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, StationDetailsActivity.class);
                // Sent as a string, the rating this row's bar shows.
                intent.putExtra("rate",String.valueOf(holder.ratingBar.getRating()));
                // The details screen has to read these same keys. The id is converted to a string,
                // and the price is sent under both ticket and price.
                intent.putExtra("id",String.valueOf(postList.get(position).getId()));
                intent.putExtra("name",postList.get(position).getName());
                intent.putExtra("lat",postList.get(position).getLat());
                intent.putExtra("lng",postList.get(position).getLng());
                intent.putExtra("pyear","اقامتگاه های گردشگری");
                intent.putExtra("ticket",postList.get(position).getPrice());
                intent.putExtra("pdays","اتاقها: "+postList.get(position).getRoom());
                intent.putExtra("phours","امکانات: "+postList.get(position).getFacility());
                intent.putExtra("tel",postList.get(position).getTel());
                intent.putExtra("address",postList.get(position).getAddress());
                intent.putExtra("pic",postList.get(position).getPic());
                intent.putExtra("memo",postList.get(position).getMemo());
                intent.putExtra("alat",postList.get(position).getAlat());
                intent.putExtra("alng",postList.get(position).getAlng());
                intent.putExtra("aename",postList.get(position).getAename());
                intent.putExtra("afname",postList.get(position).getAfname());
                intent.putExtra("options",postList.get(position).getOptions());
                intent.putExtra("maxcapacity",postList.get(position).getMaxcapacity());
                intent.putExtra("perperson",postList.get(position).getPerperson());
                intent.putExtra("price",postList.get(position).getPrice());
                intent.putExtra("capacity",postList.get(position).getCapacity());
                intent.putExtra("state",postList.get(position).getState());
                intent.putExtra("stateName",postList.get(position).getStateName());
                intent.putExtra("seen",postList.get(position).getSeen());
                activity.startActivity(intent);
            }
        });
        setAnimation(holder.itemView, position);
    }
    @Override
    public int getItemCount() {
        return postList.size();
    }
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            // Plays slide_up once per row, keyed on the highest position animated so far.
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_up);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }
}
