/*
 * Supplies comment rows for a list view, each showing the user name, a comment flattened to one
 * line and cut to a short preview, and the score as a rating. The image list inside each row is
 * always hidden.
 */
package com.galvodex.instacity.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvodex.instacity.R;
import com.galvodex.instacity.models.CommentModel;

import java.util.List;

public class ShortCommentsAdapter extends BaseAdapter {

    Context context;
    List<CommentModel> commentModels;
    public ShortCommentsAdapter(Context context, List<CommentModel> commentModels) {
        this.context = context;
        this.commentModels = commentModels;
    }

    @Override
    public int getCount() {
        return commentModels.size();
    }

    @Override
    public Object getItem(int i) {
        return commentModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the id, so ids are not stable if the list changes.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A new row is inflated on each call, and the view passed in is replaced.
        view = inflater.inflate(R.layout.comment_items, viewGroup, false);
        TextView txtName = view.findViewById(R.id.txtName);
        TextView txtComment = view.findViewById(R.id.txtComment);
        RatingBar ratingBar = view.findViewById(R.id.ratingBar);
        RecyclerView recCommentsImages = view.findViewById(R.id.recCommentsImages);
        recCommentsImages.setVisibility(View.GONE);

        txtName.setText(commentModels.get(position).getUserName());

        // Comments longer than 70 characters lose their line breaks and keep only the first 69
        // characters plus "...". For example, a 100-character comment shows 72 characters. A
        // comment of exactly 70 characters is shown in full.
        if (commentModels.get(position).getComment().length()>70)
            txtComment.setText(commentModels.get(position).getComment().replace("\n"," ").substring(0,69)+"...");
        else
            txtComment.setText(commentModels.get(position).getComment().replace("\n"," "));

        ratingBar.setRating(commentModels.get(position).getScore());

        return view;
    }

}
