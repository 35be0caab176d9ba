/*
 * Shows social posts in a RecyclerView and handles likes, comments and detail views for each post.
 * Binding loads the post picture and the author's avatar with Glide, fills the text views and sets
 * click listeners that open LikersActivity, CommentActivity or SocialDetailsActivity with the post
 * id. A like tap flips the post's lk flag and its seen count in the list model at once and updates
 * the row. It then posts the new state to the server and ignores the response. The fields soid and
 * lk are shared by all rows and are rewritten on each bind or tap before they are used.
 */
package com.galvodex.instacity.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvodex.instacity.Home.CommentActivity;
import com.galvodex.instacity.Home.LikersActivity;
import com.galvodex.instacity.Pishkhan.SocialDetailsActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.models.social.SocialDetails;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PostAdapterNew extends RecyclerView.Adapter<PostAdapterNew.MyViewHolder> {
    private Activity activity;
    private List<SocialDetails> postList;
    /**
     * Like value sent with the latest like request: "1" after liking, "0" after unliking.
     */
    private String lk = "0";
    /**
     * soid holds the id of the post last bound or last tapped and is shared across all rows.
     */
    private String ph, usrph = "", soid = "0";
    private String state = "";
    AsyncHttpClient client;
    Tools tools;
    int lik, seen;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView  postDetail, postComment, userName, postView;
        TextView editPostComment;
        ImageView thumbNail, imgLike, imgComment, imgPostSend;
        CircleImageView userImg;
        LinearLayout lnItem;

        public MyViewHolder(View view) {
            super(view);
            thumbNail = (ImageView) view.findViewById(R.id.imgPostImage);
            lnItem = (LinearLayout) view.findViewById(R.id.lnItem);
            userImg = (CircleImageView) view.findViewById(R.id.imgPostUserImage);
            userName = (TextView) view.findViewById(R.id.txtPostUser);
            postComment = (TextView) view.findViewById(R.id.txtPostComment);
            postDetail = (TextView) view.findViewById(R.id.txtPostdetail);
            editPostComment = (TextView) view.findViewById(R.id.edtPostComment);
            postView = (TextView) view.findViewById(R.id.txtPostView);
            imgLike = (ImageView) view.findViewById(R.id.imgPostLike);
            imgComment = (ImageView) view.findViewById(R.id.imgPostComment);
            imgPostSend = (ImageView) view.findViewById(R.id.imgPostSend);

        }
    }

    public PostAdapterNew(Activity activity, List<SocialDetails> postList, AsyncHttpClient client) {
        this.activity = activity;
        this.postList = postList;
        // Tools supplies the stored state, mobile number and API token that are read when a like
        // is sent.
        tools = new Tools(activity);
        this.client = client;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.content_post, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final SocialDetails post = postList.get(position);
        // soid is set here on every bind, but the like handler sets it again from its own position
        // before sending, so each request carries the tapped post's id.
        soid = String.valueOf(post.getSoid());

        // Post images come from a fixed images path on the server; a failed load shows the
        // unload_image drawable.
        Glide.with(activity).load(activity.getString(R.string.server) + "/assets/images/137/" + post.getPic())
                .error(R.drawable.unload_image)
                .into(holder.thumbNail);
        Glide.with(activity)
                .load(activity.getString(R.string.server) + "/assets/images/users/"+post.getUserimg())
                .error(R.drawable.ic_iconfinder_profile_filled_299075)
                .into(holder.userImg);

        // The reply label from resources is put in front of the post's reply text.
        holder.editPostComment.setText(activity.getString(R.string.reply) + post.getReplay());
        holder.userName.setText(post.getUsername());
        // The comment count set here is replaced further down by the post text, so the post text
        // is what this view shows.
        holder.postComment.setText(String.valueOf(post.getComment()));
        // postView shows the seen value, which the like handler below raises or lowers by one per
        // tap.
        holder.postView.setText(String.valueOf(post.getSeen()));
        // Tapping the count opens LikersActivity with the post id as the soid extra, read through
        // the position captured at bind time.
        holder.postView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(v.getContext(), LikersActivity.class);
                Bundle extras = new Bundle();
                extras.putString("soid", String.valueOf(postList.get(position).getSoid()));
                mIntent.putExtras(extras);
                v.getContext().startActivity(mIntent);
            }
        });

        // The icon follows the model's lk flag; any value other than 1 shows the not-liked icon.
        if (String.valueOf(post.getLk()).equals("1")) {
            holder.imgLike.setImageResource(R.drawable.liked);
            holder.imgLike.setTag("1");
        } else {
            holder.imgLike.setImageResource(R.drawable.likei);
            holder.imgLike.setTag("0");
        }
        // The tag now holds the position, replacing the "1"/"0" set just above; the like handler
        // reads the state from the model, not from the tag.
        holder.imgLike.setTag(position);
        holder.imgLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soid = String.valueOf(postList.get(position).getSoid());
                // The model's lk flag decides the direction: a liked post becomes unliked and its
                // count drops by one, any other post becomes liked and gains one, e.g. seen 5
                // unliked becomes lk 1 and seen 6.
                if (String.valueOf(postList.get(position).getLk()).equals("1")) {
                    holder.imgLike.setImageResource(R.drawable.likei);
                    holder.imgLike.setTag("0");
                    lk="0";
                    postList.get(position).setLk(0);
                    int likeCount = postList.get(position).getSeen() - 1;
                    postList.get(position).setSeen(likeCount);
                    holder.postView.setText(String.valueOf(likeCount));
                } else {
                    holder.imgLike.setImageResource(R.drawable.liked);
                    holder.imgLike.setTag("1");
                    lk="1";
                    postList.get(position).setLk(1);
                    int likeCount = postList.get(position).getSeen() + 1;
                    postList.get(position).setSeen(likeCount);
                    holder.postView.setText(String.valueOf(likeCount));
                }
                // The request goes to the server2 base plus "like" and carries the stored state,
                // the post id, the stored mobile number, lk and the stored API token.
                String url = activity.getString(R.string.server2) + "like";
                RequestParams params = new RequestParams();
                params.put("state", tools.getSharePrf("state"));
                params.put("id", soid);
                params.put("ph", tools.getSharePrf("mobile"));
                params.put("lk", lk);
                params.put("api_token", tools.getSharePrf("api_token"));
                // Each tap makes a new client, replacing the one passed to the constructor.
                client = new AsyncHttpClient();
                // Both callbacks are empty, so the row keeps its toggled state and count whatever
                // the server answers.
                client.post(url, params, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {


                    }

                });
            }
        });

        // The comment icon is set again on every bind.
        holder.imgComment.setImageResource(R.drawable.commenti);
        holder.imgComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(v.getContext(), CommentActivity.class);
                Bundle extras = new Bundle();
                extras.putString("soid", String.valueOf(postList.get(position).getSoid()));
                mIntent.putExtras(extras);
                v.getContext().startActivity(mIntent);
            }
        });
        holder.postComment.setText(post.getSotext());
        holder.postDetail.setText(post.getDate());
        holder.lnItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen gets the id as a String plus the user name, text, picture file
                // name, reply, state name and the seen1 value rather than seen.
                Intent mIntent = new Intent(activity, SocialDetailsActivity.class);
                mIntent.putExtra("id", String.valueOf(postList.get(position).getSoid()));
                mIntent.putExtra("soname", postList.get(position).getUsername());
                mIntent.putExtra("sotext", postList.get(position).getSotext());
                mIntent.putExtra("pic", postList.get(position).getPic());
                mIntent.putExtra("ans", postList.get(position).getReplay());
                mIntent.putExtra("stateName", postList.get(position).getStateName());
                mIntent.putExtra("seen", postList.get(position).getSeen1());
                activity.startActivity(mIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return postList.size();
    }

    /**
     * Delegates to RecyclerView's default, which returns RecyclerView.NO_ID.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Returns the model at a position straight from the list; an out-of-range position throws.
     */
    public SocialDetails getItem(int position) {
        return postList.get(position);
    }

}
