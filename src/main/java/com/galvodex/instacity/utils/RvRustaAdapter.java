/*
 * Shows a list of Post objects as rows, inflating each row from a layout resource id given to the
 * constructor. Binding fills the user name, comment, detail and like count, and sets the like icon
 * from the post's like flag. Tapping the like icon flips that flag and adjusts the count in the
 * shared list, updates the row, then sends a Volley POST carrying the adapter's state, id, ph and
 * lk fields. The response and error handlers are empty, so the local change stands whatever the
 * server returns. Row clicks go to the listener stored by setClickListener.
 */
package com.galvodex.instacity.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.galvodex.instacity.R;
import com.galvodex.instacity.models.Post;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RvRustaAdapter extends RecyclerView.Adapter<RvRustaAdapter.ViewHolder>{



    private List<Post> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    /**
     * Layout resource id used for every row; onCreateViewHolder ignores viewType.
     */
    private int res;
    /**
     * These form values are shared by all rows; lk is overwritten on each like tap before the
     * request is built.
     */
    private String lk="",state="",soid="",ph="";

    // data is passed into the constructor
    public RvRustaAdapter(Context context, int resource, List<Post> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        res=resource;
    }

    // inflates the row layout from xml when needed
    @NonNull
    @Override
    public RvRustaAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed only for layout params; attachToRoot is false because RecyclerView
        // attaches the row itself.
        View view = mInflater.inflate(res, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the textview in each row
    @Override
    public void onBindViewHolder(@NonNull final RvRustaAdapter.ViewHolder holder, final int position) {


        String userName=mData.get(position).getUserName();
        String postComment=mData.get(position).getPostComment();
        mData.get(position).getUserImg();
        mData.get(position).getPostImageUrl();
        String postText=mData.get(position).getPostDetail();
        String postLike=mData.get(position).getPostLike();
        // The answer section is hidden on every bind, so a recycled row never keeps it visible.
        holder.linsAns.setVisibility(View.GONE);

        // Concatenating with an empty string turns a null field into the text "null" instead of
        // throwing.
        holder.txtUserName.setText( ""+userName);
        holder.txtPostText.setText( ""+postComment);
        holder.txtPostDetail.setText( ""+postText);
        holder.txtPostLikes.setText( ""+postLike);

        // Only the exact string "1" counts as liked, and any other value shows the unliked icon.
        // The tag mirrors this state. A null flag makes equals throw NullPointerException.
        if (mData.get(position).getPostLK().equals("1")){
            holder.imgLike.setImageResource(R.drawable.liked);
            holder.imgLike.setTag("1");
        }else{
            holder.imgLike.setImageResource(R.drawable.likei);
            holder.imgLike.setTag("0");
        }

        holder.imgLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The toggle reads the model flag, not the view tag. For example, flag "1" with
                // count "12" becomes flag "0" with count "11", and the label shows the fixed
                // prefix followed by 11.
                if (mData.get(position).getPostLK().equals("1")){
                    holder.imgLike.setImageResource(R.drawable.likei);
                    holder.imgLike.setTag("0");
                    lk="0";
                    mData.get(position).setPostLK("0");

                    // Integer.valueOf throws NumberFormatException if the stored count is not a
                    // decimal integer.
                    int likes=Integer.valueOf(mData.get(position).getPostLike())-1;
                    mData.get(position).setPostLike(String.valueOf(likes));
                    holder.txtPostLikes.setText("افراد موافق:" +likes);
                }else{
                    holder.imgLike.setImageResource(R.drawable.liked);
                    holder.imgLike.setTag("1");
                    lk="1";
                    mData.get(position).setPostLK("1");

                    int likes=Integer.valueOf(mData.get(position).getPostLike())+1;
                    mData.get(position).setPostLike(String.valueOf(likes));
                    holder.txtPostLikes.setText("افراد موافق:" +likes);

                }


                // Volley.newRequestQueue builds and starts a new queue on each tap.
                RequestQueue queue = Volley.newRequestQueue(v.getContext());
                StringRequest postRequest = new StringRequest(Request.Method.POST,

                        "http://city-app.example/j/like.php",
                        new Response.Listener<String>()
                        {
                            @Override
                            public void onResponse(String response) {

                            }
                        },
                        new Response.ErrorListener()
                        {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        }
                ) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError
                    {
                        // Volley sends these values as form-encoded POST fields. getParams reads
                        // the adapter fields when Volley asks for the body, not when the request
                        // is created.
                        Map<String, String>  params = new HashMap<String, String>();
                        params.put("state", state);
                        params.put("id", soid);
                        params.put("ph", ph);
                        params.put("lk", lk);
                        return params;
                    }

                };
                // The request runs asynchronously, after the row and model have already been
                // updated.
                queue.add(postRequest);
            }
        });

        holder.imgComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtPostText;
        TextView txtUserName;
        TextView txtPostDetail;
        TextView txtPostLikes;


        ImageView imgPost;
        ImageView imgUser;
        ImageView imgLike,imgComment;
        LinearLayout linsAns;

        ViewHolder(View itemView) {
            super(itemView);
            txtUserName = itemView.findViewById(R.id.txtPostUser);
            txtPostText = itemView.findViewById(R.id.txtPostComment);
            txtPostDetail = itemView.findViewById(R.id.txtPostdetail);
            // the like count beside the like icon
            txtPostLikes = itemView.findViewById(R.id.txtPostView);
            imgPost=itemView.findViewById(R.id.imgPostImage);
            imgUser=itemView.findViewById(R.id.imgPostUserImage);
            imgLike=itemView.findViewById(R.id.imgPostLike);
            imgComment=itemView.findViewById(R.id.imgPostComment);

            linsAns=itemView.findViewById(R.id.lineAns);
        }
        @Override
        public void onClick(View view) {
            // The listener gets the adapter position, which can be NO_POSITION (-1) while a layout
            // update is pending.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }


    // convenience method for getting data at click position
    public Post getItem(int id) {
        // An id outside 0 to size-1 throws IndexOutOfBoundsException from the list.
        return mData.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // implemented to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

}
