/*
 * Displays a list of PicName pictures as rows, each with a Glide-loaded image, its memo text and a
 * remove icon. When the adapter's Context is a StationPicActivity, the remove icon calls that
 * activity's removePic with the row's bound position; under any other Context the icon does
 * nothing. The list is used by reference, so the caller must notify the adapter after changing it.
 * PicViewHolder.onClick passes the view and its adapter position to the listener stored by
 * setClickListener, if one is set.
 */
package com.galvodex.instacity.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Tourism.StationPicActivity;
import com.galvodex.instacity.models.PicName;

import java.util.List;

public class RvHAdapter extends RecyclerView.Adapter<RvHAdapter.PicViewHolder> {

    private List<PicName> picNames;
    Context context;

    private ItemClickListener mClickListener;


    @Override
    public PicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed only for layout params; attachToRoot is false because RecyclerView
        // attaches the row itself.
        View view= LayoutInflater.from(parent.getContext()).
                inflate(R.layout.row_pic_bimeh, parent, false);
        return new PicViewHolder(view);
    }

    public RvHAdapter(List<PicName> picNames, Context context) {
        this.picNames = picNames;
        this.context=context;
    }

    @Override
    public void onBindViewHolder(PicViewHolder holder, final int position) {
        // thumbnail(0.5f) has Glide show a copy at half the target size first, then the full
        // image.
        Glide.with(context)
                .load(picNames.get(position).getUrl())
                .thumbnail(0.5f)
                .into(holder.imageView);
        holder.txtMemo.setText(picNames.get(position).getMemo());
        holder.imgRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time, and the instanceof check limits
                // removal to hosts that are a StationPicActivity.
                if (context instanceof StationPicActivity)
                    ((StationPicActivity)context).removePic(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return picNames.size();
    }

    public PicName getItem(int id) {
        // Uses the same indexing as the list, so an id outside 0 to size-1 throws
        // IndexOutOfBoundsException.
        return picNames.get(id);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }



    public class PicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        TextView txtMemo;
        ImageView imgRemove;
        public PicViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imgPicBimehRow);
            imgRemove=itemView.findViewById(R.id.imgRemove);
            txtMemo=itemView.findViewById(R.id.txtBimehMemo);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a layout update is
            // pending, and the listener receives that value unchanged.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
