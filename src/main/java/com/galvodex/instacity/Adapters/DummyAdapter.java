/*
 * Binds one of seven kinds of listing records (news, visit places, social posts, shops, culture
 * entries, goods, villas) to RecyclerView rows, and the row layout resource id is the single
 * switch for the whole adapter. Each constructor stores one list and a layout id. That id then
 * picks the list counted in getItemCount, the view ids looked up in the holder, and the branch
 * taken in onBindViewHolder. Binding loads a remote image by file name with Glide, shortens long
 * text for the card, and attaches a click handler that copies the record's fields into Intent
 * extras and starts the matching detail activity.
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
import com.galvodex.instacity.Pishkhan.NewsDetailActivity;
import com.galvodex.instacity.Pishkhan.SocialDetailsActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Shop.New.MiniProfileActivity;
import com.galvodex.instacity.Shop.ProductDetailsActivity;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.Tourism.New.StationDetailsActivity;
import com.galvodex.instacity.culture.CultureDetailsActivity;
import com.galvodex.instacity.models.MainModels.Good;
import com.galvodex.instacity.models.MainModels.News;
import com.galvodex.instacity.models.MainModels.Shop;
import com.galvodex.instacity.models.MainModels.Social;
import com.galvodex.instacity.models.MainModels.Villa;
import com.galvodex.instacity.models.MainModels.Visitplace;
import com.galvodex.instacity.models.culture.CultureList;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DummyAdapter extends RecyclerView.Adapter<DummyAdapter.NewsViewHolder>{

    /**
     * Only the villa constructor assigns this, by casting its context; every other constructor
     * leaves it null.
     */
    Activity activity;
    /**
     * These five lists start empty, so they are non-null even when a constructor fills a different
     * list. villas and visitplaceList below have no default and stay null unless their own
     * constructor ran.
     */
    private List<News> newsList=new ArrayList<>();
    private List<Shop> shopList=new ArrayList<>();
    private List<Social> socialList=new ArrayList<>();
    private List<CultureList> cultureModels=new ArrayList<>();
    private List<Good> goodList=new ArrayList<>();
    private List<Villa> villas;
    private List<Visitplace> visitplaceList;

    Tools tools;
    /**
     * Row layout resource id. It must be one of the seven layouts handled in onBindViewHolder and
     * must match the list the constructor filled. With an unknown id getItemCount returns 0. With
     * a mismatched id it reads a list of the wrong kind, which is empty, or null for villas and
     * visit places.
     */
    int layout;
    /**
     * Set only by the villa constructor.
     */
    Typeface typeface;
    private Context context;
    /**
     * News constructor; layout2 is not read. Every List parameter erases to plain List, so these
     * overloads are told apart only by the order and count of their other parameters, and the
     * extra int arguments supply that difference.
     */
    public DummyAdapter(List<News> newsList,int layout,int layout2,Context context) {
        this.newsList = newsList;
        this.layout=layout;
        this.context = context;
        this.tools=new Tools(context);

    }

    /**
     * Visit-place constructor with signature (List, int, Context).
     */
    public DummyAdapter(List<Visitplace> visitplaceList,int layout,Context context){
        this.visitplaceList=visitplaceList;
        this.layout=layout;
        this.context = context;
        this.tools=new Tools(context);
    }

    /**
     * Social constructor. Unlike the others, it keeps its fourth argument as the row layout and
     * ignores the second, so callers must pass the social layout last.
     */
    public DummyAdapter(List<Social> socialList,int layout,Context context,int layout2){
        this.socialList=socialList;
        this.layout=layout2;
        this.context = context;
        this.tools=new Tools(context);
    }
    /**
     * Shop constructor. Context comes before the layout here, which is what separates it from the
     * visit-place signature (List, int, Context).
     */
    public DummyAdapter(List<Shop> shopList,Context context,int layout){
        this.shopList=shopList;
        this.layout=layout;
        this.context = context;
        this.tools=new Tools(context);
    }
    /**
     * Culture constructor; only the first int is used as the layout, and the other two only make
     * the signature distinct.
     */
    public DummyAdapter(List<CultureList> cultureModels,Context context,int layout,int layout2,int layout3){
        this.cultureModels=cultureModels;
        this.layout=layout;
        this.context = context;
        this.tools=new Tools(context);

    }
    /**
     * Goods constructor; only the first int is used as the layout, and the other three only make
     * the signature distinct.
     */
    public DummyAdapter(List<Good> goodList,Context context,int layout,int layout2,int layout3,int layout4){
        this.goodList=goodList;
        this.layout=layout;
        this.context = context;
        this.tools=new Tools(context);
    }
    /**
     * Villa constructor. The context must be an Activity, because the cast on the next lines
     * throws ClassCastException for any other Context.
     */
    public DummyAdapter(List<Villa> villas, Context context,Typeface typeface, int layout) {
        this.villas = villas;
        this.context = context;
        this.typeface = typeface;
        this.activity = (Activity) context;
        this.layout=layout;
        this.tools=new Tools(context);
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type argument is ignored, so every row inflates the same layout. attachToRoot
        // is false because RecyclerView adds the view to the parent itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(this.layout, viewGroup, false);
        return new NewsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, final int i) {
        // Each case reads only its own list. The final position i is captured by the click
        // listeners, so a click reads the item at the bound position from the list as it is at
        // click time.
        switch (layout){
            case R.layout.main_shop_items:
                // Any exception in this block, such as a null key or name, ends the branch early.
                // Because the click listener is set last, such a row also gets no click handler.
                try {
                    Glide.with(context)
                            .load("http://media.example/assets/images/shops/" + shopList.get(i).getPic())
                            .error(R.drawable.unload_image).into(holder.imageView);

                    holder.txtTitle.setText(shopList.get(i).getName());

                    // A key of 40 characters shows its first 25 followed by " ... ". Keys of up to
                    // 39 characters are shown whole. A null key throws and lands in the catch.
                    if (shopList.get(i).getJkey().length() > 39) {
                        holder.txtContent.setText(shopList.get(i).getJkey().substring(0, 25) + " ... ");

                    } else {
                        holder.txtContent.setText(shopList.get(i).getJkey());
                    }
                    holder.txtCityName.setText(shopList.get(i).getState_name());

                    holder.relItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Copies the shop fields into extras. For object values,
                            // String.valueOf turns a null into the text "null" rather than leaving
                            // the extra null.
                            Intent intent = new Intent(context, MiniProfileActivity.class);
                            intent.putExtra("id", String.valueOf(shopList.get(i).getId()));
                            intent.putExtra("name", String.valueOf(shopList.get(i).getName()));
                            intent.putExtra("ownerName", String.valueOf(shopList.get(i).getOwnername()));
                            intent.putExtra("tel", String.valueOf(shopList.get(i).getTel()));
                            intent.putExtra("mobile", String.valueOf(shopList.get(i).getMobile()));
                            // Unlike the social and news branches, this passes the full image URL
                            // built from the same base path used for the card image.
                            intent.putExtra("pic", "http://media.example/assets/images/shops/" + shopList.get(i).getPic());
                            intent.putExtra("address", String.valueOf(shopList.get(i).getAddress()));
                            intent.putExtra("jlat", String.valueOf(shopList.get(i).getJlat()));
                            intent.putExtra("jlng", String.valueOf(shopList.get(i).getJlng()));

                            intent.putExtra("tag", String.valueOf(shopList.get(i).getTag()));
                            intent.putExtra("jkey", String.valueOf(shopList.get(i).getJkey()));
                            intent.putExtra("memo", String.valueOf(shopList.get(i).getMemo()));
                            // These three extras keep the getters' own types instead of being
                            // converted to strings, so the receiver must read them with matching
                            // types.
                            intent.putExtra("state", shopList.get(i).getState());
                            intent.putExtra("stateName", shopList.get(i).getState_name());
                            intent.putExtra("seen", shopList.get(i).getSeen());

                            context.startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    // The message is fetched and discarded, so the row stays as far as it was
                    // bound when the exception occurred.
                    e.getMessage();
                }

                break;
            case R.layout.main_social_items:
                try {
                    Glide.with(context).load("http://media.example/assets/images/137/"+socialList.get(i).getPic()).error(R.drawable.unload_image).into(holder.imageView);

                    holder.txtTitle.setText(socialList.get(i).getSoname());
                    // Text longer than 24 characters is cut to its first 23. For example, 25
                    // characters become 23 plus " ... ".
                    if (socialList.get(i).getSotext().length()>24) {
                        holder.txtContent.setText(socialList.get(i).getSotext().substring(0, 23) + " ... ");

                    }else {
                        holder.txtContent.setText(socialList.get(i).getSotext());
                    }
                    holder.txtCityName.setText(socialList.get(i).getState_name());

                    holder.relItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, SocialDetailsActivity.class);
                            // Only the id goes through String.valueOf. "pic" is the bare file
                            // name, and "ans" carries the in-charge value.
                            intent.putExtra("id", String.valueOf(socialList.get(i).getSoid()));
                            intent.putExtra("soname",socialList.get(i).getSoname());
                            intent.putExtra("sotext", socialList.get(i).getSotext());
                            intent.putExtra("pic", socialList.get(i).getPic());
                            intent.putExtra("ans",socialList.get(i).getSoincharge());
                            intent.putExtra("stateName",socialList.get(i).getState_name());
                            intent.putExtra("seen",socialList.get(i).getSeen1());
                            intent.putExtra("user",socialList.get(i).getUsrimg());
                            intent.putExtra("date",socialList.get(i).getDate());

                            context.startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    e.getMessage();
                }
                break;
            case R.layout.main_news_items:
                try {
                    Glide.with(context).load("http://media.example/assets/images/news/"+newsList.get(i).getPic()).error(R.drawable.unload_image).into(holder.imageView);

                    // A body longer than 39 characters shows only its first 25 characters.
                    if (newsList.get(i).getBody().length()>39){
                        holder.txtContent.setText(newsList.get(i).getBody().substring(0,25)+" ... ");

                    }else{
                        holder.txtContent.setText(newsList.get(i).getBody());
                    }
                    // A title longer than 15 characters shows its first 14. For example, a
                    // 16-character title shows 14 characters plus " ... ".
                    if (newsList.get(i).getTitle().length()>15){
                        holder.txtTitle.setText(newsList.get(i).getTitle().substring(0,14)+" ... ");

                    }else{
                        holder.txtTitle.setText(newsList.get(i).getTitle());
                    }

                    // txtCityName is looked up for every layout, so this is safe for any row
                    // layout that has the id.
                    holder.txtCityName.setText(newsList.get(i).getState_name());

                    holder.relItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(context,NewsDetailActivity.class);
                            intent.putExtra("id", String.valueOf(newsList.get(i).getId()));
                            intent.putExtra("pic", newsList.get(i).getPic());
                            intent.putExtra("title",newsList.get(i).getTitle());
                            intent.putExtra("body", newsList.get(i).getBody());
                            intent.putExtra("date",newsList.get(i).getDate());
                            intent.putExtra("stateName",newsList.get(i).getState_name());
                            intent.putExtra("seen",newsList.get(i).getSeen());
                            context.startActivity(intent);


                        }
                    });

                }catch (Exception e){
                    e.getMessage();
                }
                break;
            case R.layout.main_culture_items:
                try {

                    Glide.with(context).load("http://media.example/assets/images/customs/"+cultureModels.get(i).getPic()).error(R.drawable.unload_image).into(holder.imageView);

                    // The null check stops a null title from throwing here. A null title takes the
                    // else branch and is passed straight to setText. Titles longer than 17
                    // characters show their first 16.
                    if (cultureModels.get(i).getTitle() != null && cultureModels.get(i).getTitle().length()>17) {
                        holder.txtTitle.setText(cultureModels.get(i).getTitle().substring(0, 16) + " ... ");
                    }else {
                        holder.txtTitle.setText(cultureModels.get(i).getTitle());

                    }
                    // txtType is looked up only for the culture layout, and txtContent is not
                    // looked up there, which is why this branch never sets content text.
                    holder.txtType.setText(cultureModels.get(i).getType());
                    holder.txtCityName.setText(cultureModels.get(i).getStateName());
                    holder.relItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, CultureDetailsActivity.class);
                            // Both the image and the user image are sent as full URLs built from
                            // fixed base paths plus the stored file names.
                            intent.putExtra("image", "http://media.example/assets/images/customs/"+cultureModels.get(i).getPic());
                            intent.putExtra("city", cultureModels.get(i).getStateName());
                            intent.putExtra("id", String.valueOf(cultureModels.get(i).getId()));
                            intent.putExtra("title", cultureModels.get(i).getTitle());
                            intent.putExtra("type", cultureModels.get(i).getType());
                            intent.putExtra("desc", cultureModels.get(i).getBody());
                            intent.putExtra("seen", cultureModels.get(i).getSeen());
                            intent.putExtra("userImage", "http://media.example/assets/images/profiles/"+cultureModels.get(i).getUserPic());
                            intent.putExtra("userName", cultureModels.get(i).getUserName());
                            intent.putExtra("stateName", cultureModels.get(i).getStateName());

                            context.startActivity(intent);
                        }
                    });
                }catch (Exception e){
                    e.getMessage();
                }
                break;

            case R.layout.shop_main_product_items:
                try {
                    // Goods images come from their own base path. On a failed load the error
                    // drawable is shown instead.
                    Glide.with(context)
                            .load("http://media.example/assets/images/goods/" + goodList.get(i).getImage())
                            .error(R.drawable.unload_image)
                            .into(holder.imageView);
                    holder.txtCityName.setText(goodList.get(i).getStateName());
                    // The card shows the old price formatted by Tools.priceFormat with a currency
                    // suffix. This layout uses the price view, not txtPrice.
                    holder.price.setText(tools.priceFormat(goodList.get(i).getOldPrice())+" تومان ");
                    holder.txtTitle.setText(goodList.get(i).getName());
                    holder.relItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ProductDetailsActivity.class);
                            intent.putExtra("id", String.valueOf(goodList.get(i).getId()));
                            intent.putExtra("state", goodList.get(i).getState());
                            // Several extras are sent as empty strings, so the detail screen
                            // receives empty text rather than a missing extra.
                            intent.putExtra("bakhsh", "");
                            intent.putExtra("city", "");
                            intent.putExtra("name", goodList.get(i).getName());
                            intent.putExtra("pic", "");
                            intent.putExtra("jlat", "");
                            intent.putExtra("jlng", "");
                            intent.putExtra("buyprice", goodList.get(i).getBuyPrice());
                            intent.putExtra("oldprice", goodList.get(i).getOldPrice());
                            // "price" and "oldprice" both carry the old price.
                            intent.putExtra("price", goodList.get(i).getOldPrice());
                            intent.putExtra("isexist", goodList.get(i).getIsExist());
                            intent.putExtra("garanti", String.valueOf(goodList.get(i).getGaranti()));
                            intent.putExtra("memo", goodList.get(i).getMemo());
                            intent.putExtra("actime", goodList.get(i).getActime());
                            intent.putExtra("user", String.valueOf(goodList.get(i).getUser()));
                            intent.putExtra("owner", String.valueOf(goodList.get(i).getOwner()));
                            intent.putExtra("rmv", "");
                            intent.putExtra("pub", goodList.get(i).getPub());
                            intent.putExtra("shopname", "");
                            intent.putExtra("shoptel", goodList.get(i).getTel());
                            context.startActivity(intent);
                        }
                    });
                }catch (Exception e){

                }
                break;

            case R.layout.main_tourism_items:
                try {

                    // Visit-place image from its own base path, with the error drawable as
                    // fallback.
                    Glide.with(context).load("http://media.example/assets/images/visitplaces/"+visitplaceList.get(i).getImage()).error(R.drawable.unload_image).into(holder.imageView);
                    // Names longer than 24 characters are cut to their first 23 plus " ... ".
                    if (visitplaceList.get(i).getName().length()>24) {
                        holder.txtTitle.setText(visitplaceList.get(i).getName().substring(0, 23) + " ... ");

                    }else {
                        holder.txtTitle.setText(visitplaceList.get(i).getName());
                    }

                    // Only text longer than 26 characters is flattened: newlines become spaces,
                    // and then the first 25 characters are kept. Shorter text keeps its newlines.
                    // The replacement does not change the length, so the cut point stays at 25.
                    if (visitplaceList.get(i).getPyear().length()>26) {
                        holder.txtContent.setText(visitplaceList.get(i).getPyear().replace("\n", " ").substring(0, 25) + " ... ");

                    }else {
                        holder.txtContent.setText(visitplaceList.get(i).getPyear());
                    }
                    holder.txtCityName.setText(visitplaceList.get(i).getState_name());
                }catch (Exception e){
                    e.getMessage();
                }
                // This listener is attached outside the try, so a row whose text binding failed
                // still opens the detail screen when clicked.
                holder.relItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,SingleVisitActivity.class);
                        intent.putExtra("id", String.valueOf(visitplaceList.get(i).getId()));
                        intent.putExtra("name",visitplaceList.get(i).getName());
                        intent.putExtra("lat", String.valueOf(visitplaceList.get(i).getLat()));
                        intent.putExtra("lng",String.valueOf(visitplaceList.get(i).getLng()));
                        intent.putExtra("pyear",visitplaceList.get(i).getPyear());
                        intent.putExtra("ticket",String.valueOf(visitplaceList.get(i).getTicket()));
                        intent.putExtra("pdays",visitplaceList.get(i).getPdays());
                        intent.putExtra("phours",visitplaceList.get(i).getPhours());
                        intent.putExtra("tel",visitplaceList.get(i).getTel());
                        intent.putExtra("address",visitplaceList.get(i).getAddress());
                        // The full image URL is passed, built from the same base path as the card
                        // image.
                        intent.putExtra("pic","http://media.example/assets/images/visitplaces/"+visitplaceList.get(i).getImage());
                        intent.putExtra("memo",visitplaceList.get(i).getMemo());
                        intent.putExtra("alat", String.valueOf(visitplaceList.get(i).getAlat()));
                        intent.putExtra("alng",String.valueOf(visitplaceList.get(i).getLng()));
                        intent.putExtra("aename",visitplaceList.get(i).getAename());
                        intent.putExtra("afname",visitplaceList.get(i).getAfname());
                        intent.putExtra("state",visitplaceList.get(i).getState());
                        intent.putExtra("stateName",visitplaceList.get(i).getState_name());
                        intent.putExtra("seen",visitplaceList.get(i).getSeen());
                        context.startActivity(intent);
                    }
                });
                break;

            case R.layout.main_villa_items:
                try {
                    // Villa images come from their own base path, and the name set on the next
                    // line is immediately replaced by the length check below.
                    Glide.with(context).load("http://media.example/assets/images/villas/" + villas.get(i).getImage()).error(R.drawable.unload_image).into(holder.imageView);
                    holder.txtTitle.setText(villas.get(i).getName());

                    // Names longer than 26 characters show their first 25 plus " ... ".
                    if (villas.get(i).getName().length() > 26) {
                        holder.txtTitle.setText(villas.get(i).getName().substring(0, 25) + " ... ");

                    } else {
                        holder.txtTitle.setText(villas.get(i).getName());
                    }
                    // Every villa card shows a visible four-star bar; no per-villa rating value is
                    // read from the data.
                    holder.ratingBar.setVisibility(View.VISIBLE);
                    holder.ratingBar.setNumStars(4);
                    // A null capacity shows fixed placeholder text instead of the word "null".
                    // Otherwise the capacity is followed by a unit suffix. Meter below follows the
                    // same pattern.
                    if (villas.get(i).getCapacity() != null) {
                        holder.txtCount.setText(villas.get(i).getCapacity() + " نفر");
                    }else {
                        holder.txtCount.setText("ظرفیت ندارد");
                    }
                    if (villas.get(i).getMeter() != null) {
                        holder.txtMeter.setText(villas.get(i).getMeter() + " متر");
                    }else {
                        holder.txtMeter.setText("متراژ ندارد");
                    }
                    holder.txtCityName.setText(villas.get(i).getState_name());
                    try {
                        // The "#,###" pattern groups thousands, so a price of 1500000 becomes
                        // "1,500,000", using the default locale's separators. The value goes
                        // through String.valueOf and parseDouble. A value that does not parse
                        // leaves txtPrice unchanged, and the inner catch lets binding go on to the
                        // memo.
                        DecimalFormat decimalFormat = new DecimalFormat("#,###");
                        String priceAfter = decimalFormat.format(Double.parseDouble(String.valueOf(villas.get(i).getPrice())));
                        holder.txtPrice.setText(priceAfter + " تومان ");
                    } catch (Exception e) {

                    }
                    // A memo longer than 26 characters shows its first 25. A null memo throws here
                    // and is caught by the outer catch after every other villa field has been set.
                    if (villas.get(i).getMemo().length()>26){
                        holder.txtContent.setText(villas.get(i).getMemo().substring(0,25)+" ... ");

                    }else{
                        holder.txtContent.setText(villas.get(i).getMemo());
                    }
                }catch (Exception e){
                    e.getMessage();
                }
                // The villa holder looks up cardItem rather than relItem, so the click goes on the
                // card. It is set outside the try and is always attached.
                holder.cardItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,StationDetailsActivity.class);
                        intent.putExtra("id", String.valueOf(villas.get(i).getId()));
                        intent.putExtra("name",villas.get(i).getName());
                        intent.putExtra("lat", String.valueOf(villas.get(i).getLat()));
                        intent.putExtra("lng", String.valueOf(villas.get(i).getLng()));
                        intent.putExtra("pdays","");
                        intent.putExtra("phours","");
                        intent.putExtra("tel",villas.get(i).getTel());
                        intent.putExtra("address",villas.get(i).getAdrs());
                        intent.putExtra("pic","http://media.example/assets/images/villas/" + villas.get(i).getImage());
                        intent.putExtra("memo",villas.get(i).getMemo());
                        intent.putExtra("alat", String.valueOf(villas.get(i).getLat()));
                        intent.putExtra("alng", String.valueOf(villas.get(i).getAlng()));
                        intent.putExtra("aename", villas.get(i).getAename());
                        intent.putExtra("afname", villas.get(i).getAfname());
                        // The rate is always sent as "4", matching the four stars shown on the
                        // card.
                        intent.putExtra("rate","4");
                        intent.putExtra("options", villas.get(i).getOptions());
                        intent.putExtra("maxcapacity",String.valueOf(villas.get(i).getMaxcapacity()));
                        // Both "ticket" and "price" carry the villa price as text.
                        intent.putExtra("ticket",String.valueOf(villas.get(i).getPrice()));
                        intent.putExtra("perperson",String.valueOf(villas.get(i).getPerperson()));
                        intent.putExtra("price", String.valueOf(villas.get(i).getPrice()));
                        intent.putExtra("capacity", String.valueOf(villas.get(i).getCapacity()));
                        intent.putExtra("state",villas.get(i).getState());
                        intent.putExtra("stateName",villas.get(i).getState_name());
                        intent.putExtra("seen",villas.get(i).getSeen());
                        context.startActivity(intent);
                    }
                });

                break;
        }

    }

    @Override
    public int getItemCount() {

        // Uses the same layout switch as binding, so the count and the bound data always come from
        // the same list. An unrecognised layout yields zero rows.
        switch (layout){
            case R.layout.main_social_items:
                return socialList.size();
            case R.layout.main_news_items:
                return newsList.size();
            case R.layout.main_shop_items:
                return shopList.size();
            case R.layout.main_culture_items:
               return cultureModels.size();
            case R.layout.shop_main_product_items:
                return goodList.size();
            case R.layout.main_villa_items:
                return villas.size();
            case R.layout.main_tourism_items:
                return visitplaceList.size();
            default:
                return 0;
        }

    }
    private int lastPosition = -1;

    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * An inner, non-static class, so it reads the adapter's layout field to decide which views to
     * look up. Views not looked up for the chosen layout stay null, and each bind branch touches
     * only its own layout's views.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle,txtContent,txtPrice,txtType,txtCityName,txtCount,txtMeter,price;
        ImageView imageView;
        RelativeLayout relItem;
        RatingBar ratingBar;
        CardView cardItem;

        public NewsViewHolder(View itemView) {
            super(itemView);

            // These three views are looked up for every layout, so each row layout is expected to
            // carry these ids. findViewById returns null for any id a layout lacks.
            imageView = (ImageView) itemView.findViewById(R.id.imagview);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtCityName = (TextView) itemView.findViewById(R.id.txtCityName);

            // Culture rows look up no txtContent, goods rows use price instead of txtPrice, and
            // villa rows use cardItem instead of relItem, matching what onBindViewHolder writes
            // for each layout.
            switch (layout){
                case R.layout.main_social_items:
                    txtContent =(TextView)itemView.findViewById(R.id.txtContent);

                    relItem =(RelativeLayout)itemView.findViewById(R.id.relItem);

                    break;
                case R.layout.main_news_items:
                    txtContent = (TextView) itemView.findViewById(R.id.txtContent);
                    relItem = (RelativeLayout) itemView.findViewById(R.id.relItem);
                    break;
                case R.layout.main_shop_items:
                    txtContent = (TextView) itemView.findViewById(R.id.txtContent);
                    relItem = (RelativeLayout) itemView.findViewById(R.id.relItem);
                    break;
                case R.layout.main_culture_items:
                    txtType = (TextView) itemView.findViewById(R.id.txtType);

                    relItem = (RelativeLayout) itemView.findViewById(R.id.relItem);
                    break;
                case R.layout.shop_main_product_items:
                    price=(TextView)itemView.findViewById(R.id.price);
                    relItem=(RelativeLayout)itemView.findViewById(R.id.relItem);

                    break;

                case R.layout.main_tourism_items:
                    txtContent = (TextView) itemView.findViewById(R.id.txtContent);
                    relItem = (RelativeLayout) itemView.findViewById(R.id.relItem);
                    break;
                case R.layout.main_villa_items:
                    ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
                    txtContent = (TextView) itemView.findViewById(R.id.txtContent);
                    txtCount = (TextView) itemView.findViewById(R.id.txtCount);
                    txtMeter = (TextView) itemView.findViewById(R.id.txtMeter);
                    txtPrice = (TextView) itemView.findViewById(R.id.txtPrice);
                    cardItem = (CardView) itemView.findViewById(R.id.cardItem);
                    break;
            }

        }
    }
}
