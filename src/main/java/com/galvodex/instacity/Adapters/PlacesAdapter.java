/*
 * Binds a list of Shop records to RecyclerView rows. Each row shows the shop's name, key, phone
 * numbers, picture, city and two distance readings. One distance comes from the shop's own
 * distance string. The other is computed on each bind from the user's saved coordinates, or the
 * saved home coordinates, to the shop's coordinates. Tapping a row opens MiniProfileActivity with
 * the shop's fields as extras, and rows slide up once as they first come into view, tracked
 * through lastPosition.
 */
package com.galvodex.instacity.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Location;
import android.preference.PreferenceManager;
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

import java.util.ArrayList;

public class PlacesAdapter extends RecyclerView.Adapter<PlacesAdapter.NewsViewHolder> {
    private Context context;
    private ArrayList<Shop> shops;
    Typeface typeface;
    Tools tools;
    /**
     * Highest adapter position already animated; starting at -1 lets row 0 animate on its first
     * bind.
     */
    private int lastPosition = -1;
    String state = "", delArtPath = "";
    Activity activity;

    public PlacesAdapter(ArrayList<Shop> shops, Context context, Typeface typeface) {
        this.shops = shops;
        this.context = context;
        this.typeface = typeface;
        // The context is cast to Activity, so the adapter must be built with an Activity, which
        // then serves for preferences, string resources, Glide and starting the profile screen.
        activity = (Activity) context;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.myshop_row, parent, false);
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final NewsViewHolder holder, final int position) {
        SharedPreferences mpref = PreferenceManager.getDefaultSharedPreferences(activity);
        // The saved state code is read again on every bind, with a fixed default when none is
        // stored.
        state = mpref.getString("state", "050001");
        delArtPath = context.getString(R.string.server) + "/j/delart.php";
        final Shop mShop = shops.get(position);

        try {
            // Distance strings "0" or "0.0" leave the distance label as it is; any other value
            // goes through the branches below, e.g. "0.00" parses to 0 and hides the label, "0.4"
            // shows the less-than-1-km text, "12.4" shows 12.
            if (!mShop.getDistance().equals("0") && !mShop.getDistance().equals("0.0")) {
                // The distance in km, rounded: "12.4" shows 12. A missing ("null") distance throws
                // into the catch below, and the distance label is skipped.
                double distanceKm = Double.parseDouble(mShop.getDistance());
                String roundedDistance = String.valueOf(Math.round(distanceKm));
                if (distanceKm == 0) {
                    holder.txtShopOwner.setVisibility(View.GONE);
                } else if (distanceKm >= 1) {
                    holder.txtShopOwner.setText("فاصله: " + roundedDistance);
                } else if (distanceKm < 1) {
                    holder.txtShopOwner.setText("فاصله: کمتر از 1 کیلومتر");
                }
            }
        } catch (Exception e) {
           e.getMessage();
        }

        holder.txtShopName.setText(mShop.getName());
        // Concatenating with "" hands setText a CharSequence whatever type getJkey returns.
        holder.txtShopKey.setText(mShop.getJkey() + "");
        holder.txtShopTel.setText("تلفن:" + mShop.getTel() + " موبایل:" + mShop.getMobile());

        // Full image URL is the server base plus the shop's file name; the same string goes to the
        // profile screen as the pic extra.
        final String pic = activity.getString(R.string.server) + "/assets/images/shops/" + mShop.getPic();
        Glide.with(activity).load(pic)
                .thumbnail(0.5f)
                .placeholder(R.drawable.unload_image)
                .into(holder.img);

        // Both points get an empty provider name and serve only as coordinate holders for
        // distanceTo.
        Location locationA = new Location("");
        Location locationB = new Location("");
        // Coordinates are stored as strings; missing keys default to "0", which the check below
        // treats as no current position.
        Double latitude = Double.valueOf(mpref.getString("userLat", "0"));
        Double longitude = Double.valueOf(mpref.getString("userLon", "0"));
        Double homeLat = Double.valueOf(mpref.getString("homelat", "0"));
        Double homeLng = Double.valueOf(mpref.getString("homelng", "0"));
        locationA.setLatitude(latitude);
        locationA.setLongitude(longitude);
        // fall back to the saved home location when no current position is known
        if (locationA.getLatitude() == 0) {
            locationA.setLatitude(homeLat);
            locationA.setLongitude(homeLng);
        }
        // If the shop's coordinates fail to parse, the exception is ignored and locationB keeps
        // its starting latitude and longitude of 0, or only the latitude is set when just the
        // longitude fails.
        try {
            locationB.setLatitude(Double.valueOf(mShop.getJlat()));
            locationB.setLongitude(Double.valueOf(mShop.getJlng()));
        } catch (Exception e) {
        }
        // distanceTo returns metres, so dividing by 1000 gives km, e.g. 2600 m becomes 2.6 and
        // rounds to 3 in the address label.
        float distance = locationA.distanceTo(locationB) / 1000;
        int dis = Math.round(distance);
        holder.txtShopAddress.setText(mShop.getAddress() + " (فاصله باشما" + dis + "km)");

        holder.txtCityName.setText(mShop.getStateName());

        // The listener captures this bind's final mShop, so it sends the fields of the shop shown
        // at that time; the id is sent as a String.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(activity, MiniProfileActivity.class);
                mIntent.putExtra("name", mShop.getName());
                mIntent.putExtra("id", String.valueOf(mShop.getId()));
                mIntent.putExtra("ownerName", mShop.getOwnerName());
                mIntent.putExtra("tel", mShop.getTel());
                mIntent.putExtra("mobile", mShop.getMobile());
                mIntent.putExtra("pic", pic);
                mIntent.putExtra("address", mShop.getAddress());
                mIntent.putExtra("jlat", mShop.getJlat());
                mIntent.putExtra("jlng", mShop.getJlng());
                mIntent.putExtra("tag", mShop.getTag());
                mIntent.putExtra("jkey", mShop.getJkey());
                mIntent.putExtra("memo", mShop.getMemo());
                mIntent.putExtra("state", mShop.getState());
                mIntent.putExtra("stateName", mShop.getStateName());
                mIntent.putExtra("seen", mShop.getSeen());
                activity.startActivity(mIntent);
            }
        });

        // Only positions beyond lastPosition animate, so scrolling back up does not replay the
        // slide.
        setAnimation(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return shops.size();
    }

    /**
     * Holds the row's views, looked up once when the row is inflated so later binds skip
     * findViewById.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {
        TextView txtShopName, txtShopOwner, txtShopKey, txtShopTel, txtShopAddress;
        TextView txtCityName;
        ImageView img,imgPlaceRow;


        public NewsViewHolder(View v) {
            super(v);
            img = (ImageView) v.findViewById(R.id.imgPic);

            txtShopName = (TextView) v.findViewById(R.id.textShopName);
            txtShopOwner = (TextView) v.findViewById(R.id.textShopOwner);
            txtShopKey = (TextView) v.findViewById(R.id.textShopKey);
            txtShopTel = (TextView) v.findViewById(R.id.textShopTell);
            txtShopAddress = (TextView) v.findViewById(R.id.textShopAddress);
            txtCityName = (TextView) v.findViewById(R.id.txtCityName);

        }
    }

    /**
     * Starts slide_up on a row only when its position is above every position animated before,
     * then records it, e.g. after rows 0 to 5 have animated, rebinding row 3 does nothing and row
     * 6 animates.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_up);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }
}
