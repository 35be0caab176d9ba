/*
 * Lists taxi lines in a RecyclerView and ties row clicks to a GoogleMap. Each bind fills in the
 * fare, line name and start and end stations, then wires two clicks. Tapping the row reports its
 * position to the MyClick listener and shows that row's close button; tapping the close button
 * clears the map and sets MainTaxiActivity.isScroll to true. lastView holds the one close button
 * currently shown, so opening another row hides the previous button, and lastPosition drives a
 * one-time slide-in per row.
 */
package com.galvodex.instacity.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Taxi.MainTaxiActivity;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.models.taxi.Line;

import java.text.DecimalFormat;
import java.util.Comparator;
import java.util.List;

public class mTaxiLinesAdapter extends RecyclerView.Adapter<mTaxiLinesAdapter.NewsViewHolder> {
    private List<Line> lines;
    private Context context;
    private int lastPosition = -1;
    Typeface typeface;
    Activity activity;
    View lastView,closeView;
    GoogleMap map;
    Tools tools;
    MyClick listener;
    /**
     * The context is cast straight to Activity, so passing any other kind of Context throws
     * ClassCastException.
     */
    public  mTaxiLinesAdapter(MyClick listener, List<Line> lines, Context context, GoogleMap map){
        this.lines=lines;
        this.context=context;
        this.activity= (Activity) context;
        tools=new Tools(context);
        this.map=map;
        this.listener = listener;
    }
    public class NewsViewHolder extends RecyclerView.ViewHolder {
        TextView txtPrice , txtLineCode ,txtFrom,txtTo;
        ImageButton imgbClose,imgbAlert;
        RelativeLayout rel;
        public NewsViewHolder(View itemView) {
            super(itemView);
            imgbClose = itemView.findViewById(R.id.imgbClose);
            imgbAlert = itemView.findViewById(R.id.imgbAlert);
            txtFrom = itemView.findViewById(R.id.txtFrom);
            txtTo = itemView.findViewById(R.id.txtTo);
            txtLineCode = itemView.findViewById(R.id.txtLineCode);
            txtPrice =  itemView.findViewById(R.id.txtPrice);
            rel =itemView.findViewById(R.id.rel);

        }
    }
    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lines_items, parent, false);
        return new NewsViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final NewsViewHolder holder, final int position) {
       // A null price shows the unknown-fare label. Otherwise the value is grouped, so 25000
       // becomes 25,000 in an English locale. A non-numeric price makes parseDouble throw
       // NumberFormatException out of this bind.
       if(lines.get(position).getPrice()!=null){
           DecimalFormat formatter = new DecimalFormat("#,###");
           String formattedPrice =  formatter.format(Double.parseDouble(String.valueOf(lines.get(position).getPrice())));
           holder.txtPrice.setText("کرایه: "+formattedPrice+" تومان");
       }else {
           holder.txtPrice.setText("کرایه نامشخص");
       }
        holder.txtLineCode.setText("خط: "+lines.get(position).getName());
        holder.txtFrom.setText("مبدا: "+lines.get(position).getStartStation());
        holder.txtTo.setText("مقصد: "+lines.get(position).getEndStation());
        holder.rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told first, with the position captured at bind time. Then this
                // row's close button is shown and the previously shown one is hidden.
                listener.onClick(position,v);
                holder.imgbClose.setVisibility(View.VISIBLE);
                if (lastView != null && lastView != holder.imgbClose)
                    lastView.setVisibility(View.INVISIBLE);
                lastView = holder.imgbClose;
            }
        });
        holder.imgbClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clear() removes every marker, polyline and overlay from the map, not only those
                // drawn for this line.
                map.clear();
                // Writes the static isScroll flag on MainTaxiActivity, so the value is shared by
                // every instance of that activity.
                MainTaxiActivity.isScroll = true;
                holder.imgbClose.setVisibility(View.INVISIBLE);
            }
        });
        setAnimation(holder.itemView, position);
    }
    @Override
    public int getItemCount() {
        return lines.size();
    }
    /**
     * Draws a vector drawable at its intrinsic size into an ARGB_8888 bitmap, because a map marker
     * descriptor needs a bitmap. A null drawable, or a zero width or height, makes this throw.
     */
    private BitmapDescriptor bitmapDescriptorFromVector(Context context, int vectorResId) {
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorResId);
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
    /**
     * Orders locations by straight-line distance in metres from origin, nearest first.
     */
    public class LocationComparator implements Comparator<Location> {
        Location origin;
        LocationComparator(Location origin) {
            this.origin=origin;
        }
        @Override
        public int compare(Location a, Location b) {
            return Float.compare(origin.distanceTo(a), origin.distanceTo(b));
        }
    }
    /**
     * Applies the same high-water-mark rule as in the other adapters, using the platform
     * slide_in_left animation.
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
     * Row-click callback that receives the adapter position and the tapped row layout.
     */
    public interface MyClick {
        void onClick(int position,View view);
    }
}
