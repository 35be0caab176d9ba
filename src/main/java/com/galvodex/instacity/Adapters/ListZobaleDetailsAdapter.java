/*
 * Shows detail entries as name and weight rows in a ListView, reusing the price-list row layout.
 * Each row reads one Detail model. getItem returns that model, so callers get the full entry
 * rather than only its name.
 */
package com.galvodex.instacity.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvodex.instacity.R;
import com.galvodex.instacity.models.ZobaleModels.Detail;

import java.util.ArrayList;
import java.util.List;

public class ListZobaleDetailsAdapter extends BaseAdapter {
    Context context;
    /**
     * The empty default list is replaced in the constructor.
     */
    List<Detail> details = new ArrayList<>();

    public ListZobaleDetailsAdapter(Context context, List<Detail> details) {
        this.context = context;
        this.details = details;
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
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

        txt_name.setText(details.get(position).getName());
        // String concatenation turns the weight into text whatever its type, and a fixed Persian
        // unit label follows it.
        txt_price.setText(details.get(position).getWeight() + " کیلوگرم ");

        return rowView;
    }
}
