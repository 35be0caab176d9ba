/*
 * Shows villas in the tourist-place row layout. Each villa's name, area, price, rooms, facilities,
 * phone, address and memo are written into views whose ids are named for places, and its picture
 * is loaded by Glide. The layout inflater is fetched once, and row views are reused.
 */
package com.galvodex.instacity.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvodex.instacity.R;
import com.galvodex.instacity.models.Villa;

import java.util.List;

public class VillaAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<Villa> villas;

    public VillaAdapter(Activity activity, List<Villa> villas) {
        this.activity = activity;
        this.villas = villas;
    }

    @Override
    public int getCount() {
        // The count follows the supplied list, so adding or removing villas takes effect after the
        // owner calls notifyDataSetChanged.
        return villas.size();
    }

    @Override
    public Object getItem(int location) {
        return villas.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched from the activity on the first getView call and kept for later
        // rows.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused as it is, so every view below must be set on each call or it
        // would keep the previous villa's values.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.row_tourist_home, null);
        // The views are looked up again on every call, since no holder is cached on the row.
        ImageView imgPlace = convertView.findViewById(R.id.imgPlace);

        TextView textPlaceTitle = convertView.findViewById(R.id.textPlaceTitle);
        TextView textPlaceYear = convertView.findViewById(R.id.textPlaceYear);
        TextView textPlaceType = convertView.findViewById(R.id.textPlaceTypeRow);
        TextView textPlaceDays = convertView.findViewById(R.id.textPlaceDays);
        TextView textPlaceHours = convertView.findViewById(R.id.textPlaceHours);
        TextView textPlaceTel = convertView.findViewById(R.id.textPlaceTel);
        TextView textPlaceAddress = convertView.findViewById(R.id.textPlaceAddress);
        TextView textPlaceMemo = convertView.findViewById(R.id.textPlaceMemo);

        // getting villa data for the row
        Villa m = villas.get(position);

        //title
        textPlaceTitle.setText(m.getName());
        //area
        textPlaceYear.setText(m.getArea());
        //price
        textPlaceType.setText(m.getPrice());
        //rooms
        textPlaceDays.setText(m.getRoom());
        //facilities
        textPlaceHours.setText(m.getFacility());
        //tel
        textPlaceTel.setText(m.getTel());
        // The address and memo are set unconditionally as well, for the same reuse reason.
        textPlaceAddress.setText(m.getAddress());
        textPlaceMemo.setText(m.getMemo());

        // Thumbnail pic
        Glide.with(activity)
                .load(m.getPic())
                .thumbnail(0.5f)
                .placeholder(R.drawable.unload_image)
                .into(imgPlace);

        return convertView;
    }

}
