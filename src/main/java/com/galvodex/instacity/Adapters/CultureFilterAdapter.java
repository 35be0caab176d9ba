/*
 * Feeds a list of display names into an AdapterView such as a spinner. For each row it inflates
 * the spinner layout and puts the name at that index into its text1 view. The item count and the
 * item both come from the name list, and the item id is simply the row position.
 */
package com.galvodex.instacity.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvodex.instacity.R;

import java.util.List;

public class CultureFilterAdapter extends BaseAdapter {
    List<String> name;
    List<String> id;
    Context context;

    public CultureFilterAdapter(List<String> name, List<String> id, Context context) {
        this.name = name;
        this.id = id;
        this.context = context;
    }

    @Override
    public int getCount() {
        return name.size();
    }

    @Override
    public Object getItem(int i) {
        return name.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        LayoutInflater ll = LayoutInflater.from(context);
        // A fresh row is inflated on every call. Passing false leaves attaching the row to the
        // parent.
        View rowView = ll.inflate(R.layout.spinner, parent, false);
        TextView txtName = rowView.findViewById(R.id.text1);
        txtName.setText(name.get(i));

        return rowView;
    }
}
