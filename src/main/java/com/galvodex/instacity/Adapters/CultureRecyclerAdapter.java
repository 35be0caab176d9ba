/*
 * Binds a list of culture entries into RecyclerView cards showing an image, state name, shortened
 * title, one-line shortened body and type. Tapping a card opens CultureDetailsActivity with the
 * entry's full fields, including absolute image and profile-picture URLs built from fixed server
 * paths plus the entry's file names. The adapter reads the list it was given directly, so the
 * caller keeps ownership of that list and must notify the adapter after changing it.
 */
package com.galvodex.instacity.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.culture.CultureDetailsActivity;
import com.galvodex.instacity.models.culture.CultureList;

import java.util.List;

public class CultureRecyclerAdapter extends RecyclerView.Adapter<CultureRecyclerAdapter.NewsViewHolder> {
    List<CultureList> cultureLists;
    float random;
    private Activity activity;
    private LayoutInflater inflater;
    Tools tools;


    /**
     * The Activity is used for Glide requests, for building the details Intent and for starting
     * it.
     */
    public CultureRecyclerAdapter(Activity activity, List<CultureList> cultureLists) {
        this.cultureLists = cultureLists;
        this.activity = activity;
        this.tools = new Tools(activity);
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.culture_list_items, parent, false);
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, final int position) {

        // The image URL is the fixed customs image path with the entry's pic file name appended,
        // and Glide loads it asynchronously into the card.
        Glide.with(activity)
                .load("http://cityapp.example/assets/images/customs/"+cultureLists.get(position).getPic())
                .into(holder.imagview);

        holder.txtCityName.setText(cultureLists.get(position).getStateName());


        // Titles longer than 40 characters keep their first 39 and get " ... " appended. For
        // example, a 50-character title shows characters 0 to 38 and then the ellipsis. A null
        // title skips the check and is passed to setText as it is.
        if (cultureLists.get(position).getTitle() != null && cultureLists.get(position).getTitle().length() > 40) {
            holder.txtTitle.setText(cultureLists.get(position).getTitle().substring(0, 39) + " ... ");
        } else {
            holder.txtTitle.setText(cultureLists.get(position).getTitle());
        }
        // The body is cut the same way at 60 characters, keeping 59. Newlines become spaces so the
        // preview stays on one line, and the body must be non-null here.
        if (cultureLists.get(position).getBody().length() > 60) {
            holder.txtDesc.setText(cultureLists.get(position).getBody().substring(0, 59).replace("\n", " ") + " ... ");
        } else {
            holder.txtDesc.setText(cultureLists.get(position).getBody().replace("\n", " "));
        }

        holder.txtType.setText(cultureLists.get(position).getType());

        // The listener captures the bound position, so on a tap it reads whatever entry sits at
        // that index in the list at that moment.
        holder.relItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(activity, CultureDetailsActivity.class);
                intent.putExtra("image", "http://cityapp.example/assets/images/customs/" + cultureLists.get(position).getPic());
                intent.putExtra("city", cultureLists.get(position).getStateName());
                intent.putExtra("title", cultureLists.get(position).getTitle());
                intent.putExtra("type", cultureLists.get(position).getType());
                intent.putExtra("desc", cultureLists.get(position).getBody());
                // The id travels as a string, while seen keeps the type getSeen returns, so the
                // receiving activity must read each extra with the matching getter.
                intent.putExtra("id", String.valueOf(cultureLists.get(position).getId()));
                intent.putExtra("seen", cultureLists.get(position).getSeen());
                intent.putExtra("userImage", "http://cityapp.example/assets/images/profiles/" + cultureLists.get(position).getUserPic());
                intent.putExtra("userName",  cultureLists.get(position).getUserName());
                activity.startActivity(intent);
            }
        });

    }


    @Override
    public int getItemCount() {
        return cultureLists.size();
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder {
        ImageView imagview;
        TextView txtCityName, txtTitle, txtDesc, txtType;
        RelativeLayout relItem;

        public NewsViewHolder(View itemView) {
            super(itemView);
            imagview = itemView.findViewById(R.id.imagview);
            txtCityName = itemView.findViewById(R.id.txtCityName);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtDesc = itemView.findViewById(R.id.txtDesc);
            txtType = itemView.findViewById(R.id.txtType);
            relItem = itemView.findViewById(R.id.relItem);
        }
    }



}
