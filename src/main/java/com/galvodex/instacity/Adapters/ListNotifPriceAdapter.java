/*
 * Shows name and weight pairs from two parallel lists in a ListView, inflating one price row per
 * entry. The row count comes from the title list, so the price list must be at least as long. The
 * value at each index belongs to the name at the same index.
 */
package com.galvodex.instacity.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvodex.instacity.R;

import java.util.ArrayList;

public class ListNotifPriceAdapter extends BaseAdapter {
    Context context;
    /**
     * These empty defaults are replaced by the lists passed to the constructor.
     */
    ArrayList<String> title = new ArrayList<>();
    ArrayList<Float> price = new ArrayList<>();

    public ListNotifPriceAdapter(Context context, ArrayList<String> title, ArrayList<Float> price) {
        this.context = context;
        this.title = title;
        this.price = price;
    }

    @Override
    public int getCount() {
        return title.size();
    }

    @Override
    public Object getItem(int position) {
        return title.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView;

        LayoutInflater ll = LayoutInflater.from(context);

        rowView = ll.inflate(R.layout.price_list_adapter, parent, false);
        TextView txt_price = rowView.findViewById(R.id.txt_price);
        TextView txt_name = rowView.findViewById(R.id.txt_name);

        txt_name.setText(title.get(position));
        // The Float is turned into text and followed by a fixed Persian unit label. For example,
        // 2.5 shows as "2.5" followed by the label.
        txt_price.setText(String.valueOf(price.get(position)) + " کیلوگرم ");

        return rowView;
    }
}
