/*
 * Shows comment images in one of two modes, chosen by whether imgUrl is null. In local mode it
 * shows in-memory bitmaps, each with a remove button that reports its position to the listener. In
 * remote mode it loads each picture's thumbnail with Glide, hides the remove button, and a tap
 * opens the full-size image in a full-screen dialog fragment. getItemCount uses the same null
 * check, so the count always matches the list being drawn.
 */
package com.galvodex.instacity.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.Tourism.New.DialogFullscreenImageFragment;
import com.galvodex.instacity.models.comments.Pic;
import com.galvodex.instacity.utils.CommentClickListener;

import java.util.List;

public class CommentImagesAdapter extends RecyclerView.Adapter<CommentImagesAdapter.NewsViewHolder> {
    private List<Bitmap> imagesList;
    private List<Pic> imgUrl;

    private Context context;
    Activity activity;
    Tools tools;
    CommentClickListener listener;

    /**
     * Local mode needs imagesList and listener. Remote mode needs only imgUrl, so the other two
     * may be null, as CommentsPageAdapter passes them.
     */
    public CommentImagesAdapter(List<Bitmap> imagesList, List<Pic> imgUrl, Context context, CommentClickListener listener) {
        this.imagesList = imagesList;
        this.context = context;
        this.activity = (Activity) context;
        tools = new Tools(context);
        this.listener = listener;
        this.imgUrl = imgUrl;

    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.comment_image, parent, false);
        return new NewsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final NewsViewHolder holder, final int position) {
        // local bitmaps are removable, remote pictures open full screen
        if (imgUrl == null) {
            holder.image.setImageBitmap(imagesList.get(position));
            holder.imgRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position passed on is the one captured at bind time.
                    // notifyDataSetChanged rebinds every row, so the captured positions match the
                    // list again after the listener changes it.
                    listener.onRemoveClickListener(position, v);
                    notifyDataSetChanged();
                }
            });


        } else {
            // The row loads from the thumbnails folder. The tap handler points the full-screen
            // view at the full-size file of the same name.
            Glide.with(context).load("http://images.example/assets/images/comments/thumbnails/" + imgUrl.get(position).getPic()).into(holder.image);
            // Remote pictures cannot be removed here, so the button is hidden.
            holder.imgRemove.setVisibility(View.GONE);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
                    DialogFullscreenImageFragment newFragment = new DialogFullscreenImageFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // For a little polish, specify a transition animation
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    // To make it fullscreen, use the 'content' root view as the container
                    // for the fragment, which is always the root view for the activity
                    transaction.add(android.R.id.content, newFragment)
                            .addToBackStack(null).commit();
                    // The fragment is created without arguments. The full-size address reaches it
                    // through the static Tools.url instead.
                    Tools.url = "http://images.example/assets/images/comments/" + imgUrl.get(position).getPic();
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        if (imgUrl == null) {
            return imagesList.size();
        } else
            return imgUrl.size();

    }

    public class NewsViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        ImageView imgRemove;

        public NewsViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            imgRemove = view.findViewById(R.id.imgRemove);

        }
    }
}
