/*
 * Binds a list of VisitPlace records into grid_image_text cells that show a picture and a state
 * label, and opens SingleVisitActivity with the place's fields as extras when the picture is
 * tapped. The constructor keeps the activity, which is used both for Glide and for starting the
 * detail screen. onBindViewHolder fills each NewsViewHolder from the item at its position. Unlike
 * the slider adapters, it keeps no per-bind state and runs no animation.
 */
package com.galvodex.instacity.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvodex.instacity.Home.SingleVisitActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.models.VisitPlace;

import java.util.List;

public class VisitsRecyclerAdapter extends RecyclerView.Adapter<VisitsRecyclerAdapter.NewsViewHolder> {
    List<VisitPlace> postList;
    float random;
    Tools tools;
    private Activity activity;
    private LayoutInflater inflater;

    /**
     * The list is held by reference, so the adapter reflects whatever the caller later puts in it,
     * and getItemCount reads its size directly.
     */
    public VisitsRecyclerAdapter(Activity activity, List<VisitPlace> postList) {
        this.postList = postList;
        this.activity = activity;
        tools = new Tools(activity);
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_image_text, parent, false);
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, final int position) {
        // The picture comes from currentItem, while the label and the click extras read postList
        // again at the same position.
        final VisitPlace currentItem = postList.get(position);
        // unload_image shows until the half-size thumbnail or the full picture arrives.
        Glide.with(activity)
                .load(currentItem.getPic())
                .thumbnail(0.5f)
                .placeholder(R.drawable.unload_image)
                .into(holder.image);

        // The state id gates the label, but the text shown is getStateName. When getState() is
        // null, the label is cleared.
        if(postList.get(position).getState()!=null){
            holder. txtCityName.setText(postList.get(position).getStateName());
        }else {
            holder. txtCityName.setText("");
        }
        // Only the image is clickable, not the whole cell. The id goes out as a String, while the
        // other extras keep their getter types.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(activity, SingleVisitActivity.class);
                intent.putExtra("id",String.valueOf(postList.get(position).getId()));
                intent.putExtra("name",postList.get(position).getName());
                intent.putExtra("lat",postList.get(position).getLat());
                intent.putExtra("lng",postList.get(position).getLng());
                intent.putExtra("pyear",postList.get(position).getYear());
                intent.putExtra("ticket",postList.get(position).getTicket());
                intent.putExtra("pdays",postList.get(position).getDays());
                intent.putExtra("phours",postList.get(position).getHours());
                intent.putExtra("tel",postList.get(position).getTel());
                intent.putExtra("address",postList.get(position).getAddress());
                intent.putExtra("pic",postList.get(position).getPic());
                intent.putExtra("memo",postList.get(position).getMemo());
                intent.putExtra("alat",postList.get(position).getAlat());
                intent.putExtra("alng",postList.get(position).getAlng());
                intent.putExtra("aename",postList.get(position).getAename());
                intent.putExtra("afname",postList.get(position).getAfname());
                intent.putExtra("state",postList.get(position).getState());
                intent.putExtra("stateName",postList.get(position).getStateName());
                intent.putExtra("seen",postList.get(position).getSeen());
                activity.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return postList.size();
    }

    /**
     * Caches the grid image and the state label, so binding does not search the view tree each
     * time.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView txtCityName;
        public NewsViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.gridImageView);
            txtCityName = v.findViewById(R.id.txtCityName);

        }

    }
}
