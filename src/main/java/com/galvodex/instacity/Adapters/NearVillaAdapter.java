/*
 * Backs a RecyclerView list of Villa items, all shown in one item layout that the caller chooses.
 * onCreateViewHolder inflates the layout, appends the province name and code lists, and builds a
 * NewsViewHolder that finds every item view. onBindViewHolder fills the picture, shortened name
 * and memo, capacity, area and grouped price. It sets the province name from the state's first two
 * characters and attaches a tap listener that opens StationDetailsActivity with the villa's fields
 * as extras.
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
import java.util.ArrayList;
import java.util.List;

public class NearVillaAdapter extends RecyclerView.Adapter<NearVillaAdapter.NewsViewHolder> {


    /**
     * The list is stored as passed in, and both getItemCount and binding read it directly.
     */
    private List<Villa> villas;
    Activity activity;
    private Context context;

    /**
     * Starts at -1 so the first row, position 0, counts as not yet animated.
     */
    private int lastPosition = -1;

    Typeface typeface;
    Tools tools;
    /**
     * Parallel lists: the name at index i matches the code at index i, which the province lookup
     * in binding relies on.
     */
    ArrayList<String> ostanName = new ArrayList<>();
    ArrayList<String> ostanCode = new ArrayList<>();

    /**
     * Resource id inflated for every row; the holder looks up the same view ids whatever its
     * value.
     */
    int layout;

    public NearVillaAdapter(List<Villa> villas, Context context, int layout) {
        this.villas = villas;
        this.layout = layout;
        this.context = context;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // Appends all 31 names and codes on every holder creation, so the lists grow with each new
        // holder; the pairs stay aligned by index because both lists are filled in the same order.
        ostanName.add("آذربایجان شرقی");
        ostanName.add("آذربایجان غربی");
        ostanName.add("اردبیل");
        ostanName.add("اصفهان");
        ostanName.add("البرز");
        ostanName.add("ایلام");
        ostanName.add("بوشهر");
        ostanName.add("تهران");
        ostanName.add("چهارمحال و بختیاری");
        ostanName.add("خراسان جنوبی");
        ostanName.add("خراسان رضوی");
        ostanName.add("خراسان شمالی");
        ostanName.add("خوزستان");
        ostanName.add("زنجان");
        ostanName.add("سمنان");
        ostanName.add("سیستان و بلوچستان");
        ostanName.add("فارس");
        ostanName.add("قزوین");
        ostanName.add("قم");
        ostanName.add("کردستان");
        ostanName.add("کرمان");
        ostanName.add("کرمانشاه");
        ostanName.add("کهگیلویه و بویراحمد");
        ostanName.add("گلستان");
        ostanName.add("گیلان");
        ostanName.add("لرستان");
        ostanName.add("مازندران");
        ostanName.add("مرکزی");
        ostanName.add("هرمزگان");
        ostanName.add("همدان");
        ostanName.add("یزد");
        ostanCode.add("01");
        ostanCode.add("02");
        ostanCode.add("03");
        ostanCode.add("04");
        ostanCode.add("05");
        ostanCode.add("06");
        ostanCode.add("07");
        ostanCode.add("08");
        ostanCode.add("09");
        ostanCode.add("10");
        ostanCode.add("11");
        ostanCode.add("12");
        ostanCode.add("13");
        ostanCode.add("14");
        ostanCode.add("15");
        ostanCode.add("16");
        ostanCode.add("17");
        ostanCode.add("18");
        ostanCode.add("19");
        ostanCode.add("20");
        ostanCode.add("21");
        ostanCode.add("22");
        ostanCode.add("23");
        ostanCode.add("24");
        ostanCode.add("25");
        ostanCode.add("26");
        ostanCode.add("27");
        ostanCode.add("28");
        ostanCode.add("29");
        ostanCode.add("30");
        ostanCode.add("31");
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        // the first two characters of the state are the province code
        String provinceCode = villas.get(position).getState().substring(0, 2);
        // getState() above must give at least two characters, because it runs outside this try.
        // The steps here run in order, so an exception partway, such as from a null name or memo,
        // skips the remaining setters and leaves those views showing recycled content.
        try {
            // getPic is handed to Glide as it is, so it must already be a loadable address or
            // path; if loading fails unload_image is shown.
            Glide.with(context)
                    .load(villas.get(position).getPic())
                    .error(R.drawable.unload_image)
                    .into(holder.imageView);

            // A name longer than 26 characters shows its first 25 plus " ... ": a 27-character
            // name shows 25 characters, while a 26-character name shows in full.
            if (villas.get(position).getName().length() > 26) {
                holder.txtTitle.setText(villas.get(position).getName().substring(0, 25) + " ... ");
            } else {
                holder.txtTitle.setText(villas.get(position).getName());
            }
            // The rating bar is made visible with four stars for every villa, whatever the villa's
            // data.
            holder.ratingBar.setVisibility(View.VISIBLE);
            holder.ratingBar.setNumStars(4);
            // A null capacity or meter shows fixed fallback text in place of the number with its
            // unit.
            if (villas.get(position).getCapacity() != null) {
                holder.txtCount.setText(villas.get(position).getCapacity() + " نفر");
            } else {
                holder.txtCount.setText("ظرفیت ندارد");
            }
            if (villas.get(position).getMeter() != null) {
                holder.txtMeter.setText(villas.get(position).getMeter() + " متر");
            } else {
                holder.txtMeter.setText("متراژ ندارد");
            }
            try {
                // The price goes through String.valueOf and then parseDouble, so both numbers and
                // numeric strings work. The "#,###" pattern groups thousands and rounds away
                // fractions: 1250000 gives "1,250,000" and 999.6 gives "1,000". A price that
                // cannot be parsed, including null, which becomes "null", is caught silently, and
                // txtPrice keeps its previous text.
                String formattedPrice = new DecimalFormat("#,###").format(Double.parseDouble(String.valueOf(villas.get(position).getPrice())));
                holder.txtPrice.setText(formattedPrice + " تومان ");
            } catch (Exception e) {

            }


            // The memo uses the same rule: more than 26 characters is cut to 25 plus " ... ".
            if (villas.get(position).getMemo().length() > 26) {
                holder.txtContent.setText(villas.get(position).getMemo().substring(0, 25) + " ... ");
            } else {
                holder.txtContent.setText(villas.get(position).getMemo());
            }


        } catch (Exception e) {

            // The message is read and discarded; nothing is logged.
            e.getMessage();
        }
        // Set outside the try, so the listener is attached even when a setter above failed; it
        // reads villas at tap time using the position captured at bind time.
        holder.relItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StationDetailsActivity.class);
                intent.putExtra("id", String.valueOf(villas.get(position).getId()));
                intent.putExtra("name", villas.get(position).getName());
                // String.valueOf turns a null coordinate into the text "null" in the extra.
                intent.putExtra("lat", String.valueOf(villas.get(position).getLat()));
                intent.putExtra("lng", String.valueOf(villas.get(position).getLng()));
                // pdays and phours are always empty, and rate below is always "4"; these extras do
                // not come from the villa.
                intent.putExtra("pdays", "");
                intent.putExtra("phours", "");
                intent.putExtra("tel", villas.get(position).getTel());
                intent.putExtra("address", villas.get(position).getAddress());
                intent.putExtra("pic", villas.get(position).getPic());
                intent.putExtra("memo", villas.get(position).getMemo());
                intent.putExtra("alat", String.valueOf(villas.get(position).getLat()));
                intent.putExtra("alng", String.valueOf(villas.get(position).getAlng()));
                intent.putExtra("aename", villas.get(position).getAename());
                intent.putExtra("afname", villas.get(position).getAfname());
                intent.putExtra("rate", "4");
                intent.putExtra("options", villas.get(position).getOptions());
                intent.putExtra("maxcapacity", String.valueOf(villas.get(position).getMaxcapacity()));
                // The ticket and price extras both carry the value of getPrice.
                intent.putExtra("ticket", String.valueOf(villas.get(position).getPrice()));
                intent.putExtra("perperson", String.valueOf(villas.get(position).getPerperson()));
                intent.putExtra("price", String.valueOf(villas.get(position).getPrice()));
                intent.putExtra("capacity", String.valueOf(villas.get(position).getCapacity()));

                intent.putExtra("state", villas.get(position).getState());
                intent.putExtra("stateName", villas.get(position).getStateName());
                intent.putExtra("seen", villas.get(position).getSeen());
                context.startActivity(intent);
            }
        });
        // Scans every code and sets the name at each match; with no match, txtCityName keeps any
        // recycled text.
        for (int p = 0; p < ostanCode.size(); p++) {
            if (provinceCode.equals(ostanCode.get(p))) {
                holder.txtCityName.setText(ostanName.get(p));
            }
        }
    }

    @Override
    public int getItemCount() {
        return villas.size();
    }

    /**
     * Animates only rows beyond the furthest position animated so far and records that position,
     * so rows scrolled back into view are not animated again.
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
     * Looks up every view whatever the layout. relItem is the CardView with id cardItem, and it is
     * the tap target in binding.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView txtTitle, txtCityName;
        TextView txtPrice;
        TextView txtCount, txtMeter;
        RatingBar ratingBar;
        TextView txtContent;
        CardView relItem;

        public NewsViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.imagview);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtCityName = (TextView) itemView.findViewById(R.id.txtCityName);
            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
            txtCount = (TextView) itemView.findViewById(R.id.txtCount);
            txtMeter = (TextView) itemView.findViewById(R.id.txtMeter);
            txtPrice = (TextView) itemView.findViewById(R.id.txtPrice);
            txtContent = (TextView) itemView.findViewById(R.id.txtContent);
            relItem = (CardView) itemView.findViewById(R.id.cardItem);


        }
    }

}
