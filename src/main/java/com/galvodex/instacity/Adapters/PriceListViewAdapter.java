/*
 * Shows RecycleList entries, each with its name and price, in a list view backed by ArrayAdapter.
 * Rows are inflated from price_list_adapter, and recycled rows are reused when the list hands one
 * back.
 */
package com.galvodex.instacity.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galvodex.instacity.R;
import com.galvodex.instacity.models.ZobaleModels.RecycleList;

import java.util.List;

public class PriceListViewAdapter extends ArrayAdapter<RecycleList> {

    Context mContext;
    List<RecycleList> recycleLists;

    public PriceListViewAdapter(Context mContext, List<RecycleList> recycleLists) {
        // Resource id 0 is passed because getView inflates its own layout; the same list goes to
        // the superclass, so getItem and getCount read the same data.
        super(mContext, 0, recycleLists);
        this.recycleLists = recycleLists;
        this.mContext = mContext;
    }

    /**
     * Return a view of the objects.
     */
    @Override
    public View getView(int currentPosition, View cachedView, ViewGroup parent) {
        RecycleList currentRow = recycleLists.get(currentPosition);

        // A null cachedView means there is no row to recycle, so one is inflated; otherwise the
        // old row's text views are overwritten.
        if (cachedView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            cachedView = layoutInflater.inflate(R.layout.price_list_adapter, parent, false);
        }

        TextView txt_name = cachedView.findViewById(R.id.txt_name);
        TextView txt_price = cachedView.findViewById(R.id.txt_price);

        txt_name.setText(currentRow.getName());


        // The price is shown through its toString, with no unit added.
        txt_price.setText(currentRow.getPrice().toString());

        return cachedView;
    }



    @Override
    public int getCount() {
        return recycleLists.size();
    }

    @Override
    public RecycleList getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }
}
