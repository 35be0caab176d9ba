/*
 * Lists possible waste types in a ListView, each row showing the type's name, description and a
 * circular icon. The icon URL is the fixed recycle-type image path plus the type's pic name, and
 * Picasso loads it asynchronously. getItem returns the PossibleType model itself, so click
 * handlers can read its fields directly.
 */
package com.galvodex.instacity.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvodex.instacity.R;
import com.galvodex.instacity.models.ZobaleModels.PossibleType;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ListViewZobaleItemAdapter extends BaseAdapter {
    Context context;
    List<PossibleType> possibleTypes;

    public ListViewZobaleItemAdapter(Context context, List<PossibleType> possibleTypes) {
        this.context = context;
        this.possibleTypes = possibleTypes;
    }

    @Override
    public int getCount() {
        return possibleTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return possibleTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView;

        LayoutInflater ll = LayoutInflater.from(context);

        // A fresh row is inflated on each call, and the parent supplies only layout parameters.
        rowView = ll.inflate(R.layout.zobale_items, parent, false);
        TextView txtTitle = rowView.findViewById(R.id.text1);
        TextView txtDesc = rowView.findViewById(R.id.text2);
        txtTitle.setText(possibleTypes.get(position).getName());
        txtDesc.setText(possibleTypes.get(position).getDescription());
        CircleImageView imageView = rowView.findViewById(R.id.icon);

       // Picasso fills the image view later, so the row is returned before the download finishes.
       Picasso.get()
                .load("http://cityapp.example/assets/images/recycletype/" + possibleTypes.get(position).getPic())
                .into(imageView);

        return rowView;

    }

}
