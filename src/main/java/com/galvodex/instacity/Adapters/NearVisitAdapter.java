/*
 * Binds a list of Visitplace records to RecyclerView rows built from a caller-chosen layout
 * resource, and opens SingleVisitActivity with the place's fields when a row is tapped.
 * onCreateViewHolder inflates the layout and fills two parallel lists that pair two-digit province
 * codes with display names. onBindViewHolder reads the first two characters of the place's state,
 * finds that code and shows the matching name. NewsViewHolder looks up different views for each
 * layout, so the layout decides which fields a holder has and which view receives the click.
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
import com.galvodex.instacity.Home.SingleVisitActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.models.MainModels.Visitplace;

import java.util.ArrayList;
import java.util.List;

public class NearVisitAdapter extends RecyclerView.Adapter<NearVisitAdapter.NewsViewHolder> {
    int layout;
    Tools tools;
    Typeface typeface;
    Activity activity;
    private Context context;
    private List<Visitplace> visitplaceList;
    /**
     * Highest position animated by setAnimation so far; it starts at -1 so that position 0 is the
     * first to qualify.
     */
    private int lastPosition = -1;
    /**
     * The name at index i belongs to the code at index i. Both lists are filled in
     * onCreateViewHolder, not here, so they stay empty until the first holder is created.
     */
    ArrayList<String> ostanName = new ArrayList<>();
    ArrayList<String> ostanCode = new ArrayList<>();
    /**
     * The list is kept by reference and read on every bind and click. Only the layouts named in
     * NewsViewHolder get their type-specific views; any other layout gets only the image, title
     * and city-name views.
     */
    public NearVisitAdapter(List<Visitplace> visitplaceList, Context context, int layout) {
        this.visitplaceList = visitplaceList;
        this.layout = layout;
        this.context = context;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // Each call appends all 31 names and, below, all 31 codes again, so after n holders each
        // list holds n copies. Both lists grow by the same count in the same order, so index i
        // still pairs a name with its code.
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
        // Codes are zero-padded to two digits so they can equal the two-character prefix taken
        // from getState().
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
        return new NewsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, final int position) {
        // the first two characters of the state are the province code
        String provinceCode = visitplaceList.get(position).getState().substring(0,2);


        // Image, title and description are set inside the try. The state prefix above is taken
        // outside it, so a state shorter than two characters throws out of onBindViewHolder.
        try {
            // Glide loads the file named by getImage() from the fixed visitplaces images path and
            // shows the unload_image drawable if loading fails.
            Glide
                    .with(context)
                    .load("http://images.example/assets/images/visitplaces/" + visitplaceList.get(position).getImage())
                    .error(R.drawable.unload_image)
                    .into(holder.imageView);

            holder.txtTitle.setText(visitplaceList.get(position).getName());

            // Descriptions longer than 26 characters are cut to their first 25 plus an ellipsis. A
            // 30-character text shows characters 0 to 24 followed by " ... ", while one of exactly
            // 26 characters is shown whole.
            if (visitplaceList.get(position).getPyear().length() >  26){
                holder.txtContent.setText(visitplaceList.get(position).getPyear().substring(0,25) + " ... ");
            }else {
                holder.txtContent.setText(visitplaceList.get(position).getPyear());
            }
        }catch (Exception e){
            e.getMessage();
        }

        // The listener reads the list at click time, using the position captured when the row was
        // bound. Villa cards have no relItem and take the click on their card.
        (holder.relItem != null ? holder.relItem : holder.cardItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every extra is sent as a String. Numeric fields such as id, coordinates and
                // ticket go through String.valueOf, and pic carries the full image URL built the
                // same way as for the row image.
                Intent intent = new Intent(context,SingleVisitActivity.class);
                intent.putExtra("id",String.valueOf(visitplaceList.get(position).getId()));
                intent.putExtra("name",visitplaceList.get(position).getName());
                intent.putExtra("lat",String.valueOf(visitplaceList.get(position).getLat()));
                intent.putExtra("lng",String.valueOf(visitplaceList.get(position).getLng()));
                intent.putExtra("pyear",visitplaceList.get(position).getPyear());
                intent.putExtra("ticket",String.valueOf(visitplaceList.get(position).getTicket()));
                intent.putExtra("pdays",visitplaceList.get(position).getPdays());
                intent.putExtra("phours",visitplaceList.get(position).getPhours());
                intent.putExtra("tel",visitplaceList.get(position).getTel());
                intent.putExtra("address",visitplaceList.get(position).getAddress());
                intent.putExtra("pic","http://images.example/assets/images/visitplaces/" + visitplaceList.get(position).getImage());
                intent.putExtra("memo",visitplaceList.get(position).getMemo());
                intent.putExtra("alat",String.valueOf(visitplaceList.get(position).getAlat()));
                intent.putExtra("alng",String.valueOf(visitplaceList.get(position).getLng()));
                intent.putExtra("aename",visitplaceList.get(position).getAename());
                intent.putExtra("afname",visitplaceList.get(position).getAfname());
                intent.putExtra("state",visitplaceList.get(position).getState());
                intent.putExtra("stateName",visitplaceList.get(position).getState_name());
                intent.putExtra("seen",visitplaceList.get(position).getSeen());
                context.startActivity(intent);
            }
        });

        // Linear scan over the code list, where every repeated match sets the same name again. For
        // example, a state starting with "08" matches index 7 and its repeats, and shows the
        // eighth name. If nothing matches, the text view is left as it was.
        for (int i = 0 ; i < ostanCode.size();i++){
            if (provinceCode.equals(ostanCode.get(i))){
                holder.txtCityName.setText(ostanName.get(i));

            }
        }
    }

    @Override
    public int getItemCount() {
        return visitplaceList.size();
    }

    /**
     * Holds the row's views. Which ones are looked up depends on the outer adapter's layout, and
     * any view not found for that layout stays null.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder  {
        TextView txtTitle, txtContent,txtCityName,txtCount, txtPrice, txtMeter;
        ImageView imageView;
        RatingBar ratingBar;
        CardView cardItem;
        RelativeLayout relItem;

        public NewsViewHolder(View view) {
            super(view);

            imageView =  view.findViewById(R.id.imagview);
            txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            txtCityName=(TextView) view.findViewById(R.id.txtCityName);
            // The villa layout finds the rating, count, meter, price and card views but no
            // txtContent or relItem, which is why onBindViewHolder routes the click to cardItem
            // for it. The other four layouts all find the same two views.
            switch (layout){
                case R.layout.main_tourism_items:
                    txtContent = (TextView) view.findViewById(R.id.txtContent);
                    relItem = view.findViewById(R.id.relItem);
                    break;
                case R.layout.main_shop_items:
                    txtContent = (TextView) view.findViewById(R.id.txtContent);
                    relItem = view.findViewById(R.id.relItem);
                    break;
                case R.layout.main_social_items:
                    txtContent = (TextView) view.findViewById(R.id.txtContent);
                    relItem = view.findViewById(R.id.relItem);
                    break;
                case R.layout.main_villa_items:
                    ratingBar= view.findViewById(R.id.ratingBar);
                    txtCount = (TextView) view.findViewById(R.id.txtCount);
                    txtMeter=(TextView)view.findViewById(R.id.txtMeter);
                    txtPrice=(TextView) view.findViewById(R.id.txtPrice);
                    cardItem=(CardView)view.findViewById(R.id.cardItem);
                    break;
                case R.layout.main_news_items:
                    txtContent = (TextView) view.findViewById(R.id.txtContent);
                    relItem = view.findViewById(R.id.relItem);
            }
        }
    }
    /**
     * Slides a view in from the left only when its position is above every position animated so
     * far, so rows animate once as the list scrolls down. For example, after positions 0 to 5,
     * lastPosition is 5, so rebinding 3 does nothing and binding 6 animates.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }


}
