/*
 * Backs a RecyclerView list of Shop items, all shown in one item layout that the caller chooses at
 * construction. onCreateViewHolder inflates that layout, refills the parallel province name and
 * code lists, and builds a NewsViewHolder that looks up only the views belonging to that layout.
 * onBindViewHolder loads the shop picture with Glide and sets the title and shortened key text. It
 * turns the first two characters of the state into a province name through the parallel lists, and
 * makes a tap open MiniProfileActivity with the shop's fields as extras.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Shop.New.MiniProfileActivity;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.models.Shop;

import java.util.ArrayList;
import java.util.List;

public class NearShopAdapter extends RecyclerView.Adapter<NearShopAdapter.NewsViewHolder> {
    /**
     * The constructor stores the caller's list itself, so getItemCount and binding read whatever
     * that list holds at the time they run.
     */
    private List<Shop> shopList = new ArrayList<Shop>();
    Activity activity;
    private Context context;

    /**
     * Starts at -1 so that the row at position 0 counts as not yet animated.
     */
    private int lastPosition = -1;

    Typeface typeface;
    Tools tools;
    /**
     * ostanName and ostanCode are parallel lists: the name at index i belongs to the code at index
     * i, and the province lookup in binding depends on that pairing.
     */
    ArrayList<String> ostanName = new ArrayList<>();
    ArrayList<String> ostanCode = new ArrayList<>();

    /**
     * A layout resource id, used both to inflate every row and to decide in the holder which
     * optional views are looked up.
     */
    int layout;

    public NearShopAdapter(List<Shop> shopList, Context context, int layout) {
        this.shopList = shopList;
        this.layout = layout;
        this.context = context;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // Each call appends all 31 names and 31 codes again, so after n holders the lists hold n
        // copies of each; pairing by index still holds because names and codes are appended in
        // matching order.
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
        String provinceCode = shopList.get(position).getState().substring(0, 2);
        // getState() must return at least two characters, because the substring above sits outside
        // this try; everything from here to the click listener is inside it, so an exception (for
        // example relItem being null with a layout that never looks it up) is swallowed and the
        // province name is still set below.
        try {
            // The picture name is appended to a fixed images base path; if loading fails Glide
            // shows unload_image instead.
            Glide.with(context)
                    .load("http://images.example/assets/images/shops/" + shopList.get(position).getPic())
                    .error(R.drawable.unload_image)
                    .into(holder.imageView);


            holder.txtTitle.setText(shopList.get(position).getName());
            // A key longer than 39 characters is cut to its first 25 plus " ... ": a 40-character
            // key shows 25 characters and the ellipsis, while a 39-character key shows all 39.
            if (shopList.get(position).getJkey().length() > 39) {
                holder.txtContent.setText(shopList.get(position).getJkey().substring(0, 25) + " ... ");
            } else {
                holder.txtContent.setText(shopList.get(position).getJkey());
            }


            // The listener reads shopList when tapped, using the position captured at bind time.
            holder.relItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MiniProfileActivity.class);
                    intent.putExtra("id", String.valueOf(shopList.get(position).getId()));
                    intent.putExtra("name", String.valueOf(shopList.get(position).getName()));
                    intent.putExtra("tel", String.valueOf(shopList.get(position).getTel()));
                    intent.putExtra("mobile", String.valueOf(shopList.get(position).getMobile()));
                    // Unlike the other text extras, pic is the full picture address built the same
                    // way as the Glide load; the String.valueOf extras turn a null field into the
                    // text "null", while state, stateName and seen are passed as returned.
                    intent.putExtra("pic", "http://images.example/assets/images/shops/" + shopList.get(position).getPic());
                    intent.putExtra("address", String.valueOf(shopList.get(position).getAddress()));
                    intent.putExtra("jlat", String.valueOf(shopList.get(position).getJlat()));
                    intent.putExtra("jlng", String.valueOf(shopList.get(position).getJlng()));
                    intent.putExtra("tag", String.valueOf(shopList.get(position).getTag()));
                    intent.putExtra("jkey", String.valueOf(shopList.get(position).getJkey()));
                    intent.putExtra("memo", String.valueOf(shopList.get(position).getMemo()));
                    intent.putExtra("state", shopList.get(position).getState());
                    intent.putExtra("stateName", shopList.get(position).getStateName());
                    intent.putExtra("seen", shopList.get(position).getSeen());
                    context.startActivity(intent);

                }
            });
        } catch (Exception e) {

            // The message is read and discarded, so nothing is logged or shown.
            e.getMessage();
        }
        // Linear scan over every code, setting the name at each match, so duplicate entries only
        // repeat the same text; with no match, txtCityName keeps whatever a recycled row last
        // held.
        for (int p = 0; p < ostanCode.size(); p++) {
            if (provinceCode.equals(ostanCode.get(p))) {
                holder.txtCityName.setText(ostanName.get(p));
            }
        }
    }

    @Override
    public int getItemCount() {
        return shopList.size();
    }

    /**
     * Slides in only a row whose position is beyond the highest one animated so far, then records
     * that position, so scrolling back up shows earlier rows without animation.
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
     * Reads the adapter's layout to decide which views to look up; views that the chosen layout
     * does not get stay null. The four list layouts get txtContent and relItem, while
     * main_villa_items gets the rating, count, meter, price and card views instead.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView txtTitle, txtCityName;
        TextView txtPrice;
        TextView txtCount, txtMeter;
        RatingBar ratingBar;
        TextView txtContent;
        CardView cardItem;
        RelativeLayout relItem;

        public NewsViewHolder(View itemView) {
            super(itemView);

            // These three views are looked up whatever the layout, so binding expects every layout
            // to provide imagview, txtTitle and txtCityName.
            imageView = (ImageView) itemView.findViewById(R.id.imagview);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtCityName = (TextView) itemView.findViewById(R.id.txtCityName);
            switch (layout) {
                case R.layout.main_villa_items:
                    ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
                    txtCount = (TextView) itemView.findViewById(R.id.txtCount);
                    txtMeter = (TextView) itemView.findViewById(R.id.txtMeter);
                    txtPrice = (TextView) itemView.findViewById(R.id.txtPrice);
                    cardItem = (CardView) itemView.findViewById(R.id.cardItem);
                    break;
                case R.layout.main_news_items:
                    txtContent = (TextView) itemView.findViewById(R.id.txtContent);
                    relItem = (RelativeLayout) itemView.findViewById(R.id.relItem);
                    break;
                case R.layout.main_social_items:
                    txtContent = (TextView) itemView.findViewById(R.id.txtContent);
                    relItem = (RelativeLayout) itemView.findViewById(R.id.relItem);
                    break;
                case R.layout.main_tourism_items:
                    txtContent = (TextView) itemView.findViewById(R.id.txtContent);
                    relItem = (RelativeLayout) itemView.findViewById(R.id.relItem);
                    break;
                case R.layout.main_shop_items:
                    txtContent = (TextView) itemView.findViewById(R.id.txtContent);
                    relItem = (RelativeLayout) itemView.findViewById(R.id.relItem);
                    break;
            }
        }
    }
}
