/*
 * Shows NewsDetails items in content_news rows with the sender, body, a date formatted by
 * Tools.getDate and a picture loaded by Glide. Tapping a row opens NewsDetailActivity for that
 * item. The click passes the title, body, raw picture name, getDate() and other fields as extras,
 * reading the list at click time with the position bound to that row.
 */
package com.galvodex.instacity.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvodex.instacity.Pishkhan.NewsDetailActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.models.news.NewsDetails;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {
    List<NewsDetails> newsDetails;
    Context mContext;
    Tools tools;

    /**
     * The list is kept by reference and read on every bind and click. Tools is built once here and
     * reused for every row's date.
     */
    public NewsAdapter(Context context, List<NewsDetails> newsDetails) {
        this.newsDetails = newsDetails;
        this.mContext = context;
        tools = new Tools(mContext);
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()) .inflate(R.layout.content_news, parent, false);

        return new NewsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder,final int position) {
        holder.userName.setText(newsDetails.get(position).getSender());
        holder.postComment.setText(newsDetails.get(position).getBody());
        // The row shows ndate passed through Tools.getDate, while the detail screen receives
        // getDate() unchanged.
        holder.postDate.setText(tools.getDate(newsDetails.get(position).getNdate()));
        // The image URL joins the server string resource, the news images path and the file name.
        // Only the bare file name is passed on to the detail screen as pic.
        Glide.with(mContext)
                .load(mContext.getString(R.string.server) + "/assets/images/news/" + newsDetails.get(position).getPic())
                .into(holder.thumbNail);

        holder.lnItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NewsDetailActivity.class);
                intent.putExtra("id",String.valueOf(newsDetails.get(position).getId()));
                intent.putExtra("pic",newsDetails.get(position).getPic());
                intent.putExtra("title",newsDetails.get(position).getTitle());
                intent.putExtra("body",newsDetails.get(position).getBody());
                intent.putExtra("date",newsDetails.get(position).getDate());
                intent.putExtra("stateName",newsDetails.get(position).getStateName());
                intent.putExtra("seen",newsDetails.get(position).getSeen());
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return newsDetails.size();
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder  {
        TextView userName, postComment, postDate;
        ImageView thumbNail;
        TextView editPostComment;
        LinearLayout lnItem;

        /**
         * Each id looked up here must exist in content_news; editPostComment is not looked up and
         * stays null.
         */
        public NewsViewHolder(View view) {
            super(view);
            thumbNail =  view.findViewById(R.id.imgPostImage);
            lnItem=view.findViewById(R.id.lnItem);
            userName = (TextView) view.findViewById(R.id.txtPostUser);
            postComment = (TextView) view.findViewById(R.id.txtPostComment);
            postDate = (TextView) view.findViewById(R.id.txtPostdetail);
        }
    }


}
