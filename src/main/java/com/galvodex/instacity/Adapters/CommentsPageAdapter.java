/*
 * Lists comments, showing each one's user name, its text flattened to a single line, and its score
 * on a rating bar. Each row has a nested horizontal list of the comment's pictures, filled by a
 * CommentImagesAdapter in remote mode, and the nested list is hidden when there are no pictures.
 */
package com.galvodex.instacity.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvodex.instacity.R;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.models.comments.Datum;

import java.util.List;

public class CommentsPageAdapter extends RecyclerView.Adapter<CommentsPageAdapter.NewsViewHolder> {
    List<Datum> commentModels;
    Tools tools;
    Context mContext;
    String tag;

    public CommentsPageAdapter(Context context, List<Datum> commentModels) {
        this.commentModels = commentModels;
        this.mContext = context;
        tools = new Tools(context);
    }


    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.comment_items, parent, false);
        return new NewsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final NewsViewHolder holder, int position) {
        // getPic must not be null. An empty list hides the nested list, so no blank strip is
        // shown.
        if (commentModels.get(position).getPic().size() == 0) {
            holder.recCommentsImages.setVisibility(View.GONE);
        } else {
            holder.recCommentsImages.setVisibility(View.VISIBLE);
        }
        holder.txtName.setText(commentModels.get(position).getUserName());
        // Line breaks are replaced with spaces, so a multi-line comment reads as one line.
        holder.txtComment.setText(commentModels.get(position).getComment().replace("\n", " "));
        holder.ratingBar.setRating(commentModels.get(position).getScore());
        // reverseLayout is true, so the first picture sits at the end side of the strip, which is
        // the right in a left-to-right layout.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, true);
        // A new adapter and layout manager are built on every bind. Passing null bitmaps and a
        // null listener selects remote mode.
        CommentImagesAdapter adapter = new CommentImagesAdapter(null, commentModels.get(position).getPic(), mContext, null);
        holder.recCommentsImages.setLayoutManager(layoutManager);
        holder.recCommentsImages.setAdapter(adapter);

    }

    @Override
    public int getItemCount() {
        return commentModels.size();

    }

    public class NewsViewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtComment;
        RecyclerView recCommentsImages;
        RatingBar ratingBar;

        public NewsViewHolder(View view) {
            super(view);
            txtName = view.findViewById(R.id.txtName);
            txtComment = view.findViewById(R.id.txtComment);
            ratingBar = view.findViewById(R.id.ratingBar);
            recCommentsImages = view.findViewById(R.id.recCommentsImages);
        }
    }


}
