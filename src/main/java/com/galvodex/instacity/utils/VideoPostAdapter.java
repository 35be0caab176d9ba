/*
 * Fills a list with video thumbnails loaded by Glide. Tapping a thumbnail opens
 * SingleVideoActivity, which receives that video's title, picture, video URL, comment and detail
 * as intent extras. getCount and getItem read the supplied list directly.
 */
package com.galvodex.instacity.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvodex.instacity.Home.SingleVideoActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.models.Video;

import java.util.List;

public class VideoPostAdapter extends BaseAdapter {
    Context context;
    private Activity activity;
    private LayoutInflater inflater;
    private List<Video> videoList;
    /**
     * soid is overwritten in every getView call, so it holds the id of the row drawn most
     * recently; lk and usrph keep these initial values here.
     */
    String lk = "0",  usrph = "", soid = "0";

    public VideoPostAdapter(Activity activity, List<Video> videoList) {
        this.activity = activity;
        this.videoList = videoList;
    }

    @Override
    public int getCount() {
        return videoList.size();
    }

    @Override
    public Object getItem(int location) {
        return videoList.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new view is inflated each time and convertView is ignored, so each thumbnail gets its
        // own view and click listener.
        View view = LayoutInflater.from(activity).inflate(R.layout.video_item, null);
        ImageView image = view.findViewById(R.id.image);
        RelativeLayout rel = view.findViewById(R.id.rel);

        // Made final so the click listener below reads this row's video when tapped.
        final Video video = videoList.get(position);
        soid = String.valueOf(video.getId());

        Glide.with(activity)
                .load(video.getPic())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_empty)
                .into(image);

        // The whole item area is the tap target, not just the image.
        rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, SingleVideoActivity.class);
                intent.putExtra("title", video.getTitle());
                intent.putExtra("pic", video.getPic());
                intent.putExtra("url", video.getVideoUrl());
                intent.putExtra("comment", video.getComment());
                intent.putExtra("detail", video.getDetail());
                activity.startActivity(intent);
            }
        });

        return view;
    }


}
