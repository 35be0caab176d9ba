/*
 * Binds each RecycleList name and price into rows inflated from price_list_adapter, as the
 * RecyclerView counterpart of the price list view.
 */
package com.galvodex.instacity.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvodex.instacity.R;
import com.galvodex.instacity.models.ZobaleModels.RecycleList;

import java.util.List;

public class PriceRecycleViewAdapter extends RecyclerView.Adapter<PriceRecycleViewAdapter.NewsViewHolder> {

    Context mContext;
    List<RecycleList> recycleLists;


    public PriceRecycleViewAdapter(Context mContext, List<RecycleList> recycleLists) {
        this.recycleLists = recycleLists;
        this.mContext = mContext;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.price_list_adapter, parent, false);
        return new NewsViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final NewsViewHolder holder, final int position) {


        RecycleList currentRow = recycleLists.get(position);

        holder.txt_name.setText(currentRow.getName());


        // The price text is its toString plus a currency suffix, e.g. a price of 5000 shows as
        // 5000 followed by the suffix.
        holder.txt_price.setText(currentRow.getPrice().toString() + " تومان ");


    }



    @Override
    public int getItemCount() {
        return recycleLists.size();
    }


    /**
     * Holds the row's views, found once when the row is inflated so that binding only sets their
     * text.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder
    {
        TextView txt_name, txt_price;

        LinearLayout ln;


        public NewsViewHolder(View convertView) {
            super(convertView);
            ln = convertView.findViewById(R.id.ln);
            txt_name = convertView.findViewById(R.id.txt_name);
            txt_price = convertView.findViewById(R.id.txt_price);
        }




    }
}
