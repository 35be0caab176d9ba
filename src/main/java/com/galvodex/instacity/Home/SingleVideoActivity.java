/*
 * Plays one video with the standard media controls and shows its comment and detail text. Every
 * value comes from the launching Intent's extras, and playback is started as soon as the layout is
 * built. The shared layout's top bar and play-button image are hidden, so only the video view and
 * the texts remain.
 */
package com.galvodex.instacity.Home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvodex.instacity.R;

public class SingleVideoActivity extends AppCompatActivity {

    String comment, detail, title, pic, url;
    TextView tvComment, tvDetail;
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_video);

        LinearLayout linTop = (LinearLayout) findViewById(R.id.linTop);
        LinearLayout relButtom = (LinearLayout) findViewById(R.id.relButtom);
        tvComment = (TextView)findViewById(R.id.txtVideoComment);
        tvDetail = (TextView)findViewById(R.id.txtVideoDetail);

        linTop.setVisibility(View.GONE);

        Intent intent = getIntent();
        // The extras are read only when a "title" extra is present. Otherwise the text views keep
        // their layout text and url stays null.
        if (intent.hasExtra("title")){
            title = intent.getStringExtra("title");
            pic = intent.getStringExtra("pic");
            url = intent.getStringExtra("url");
            comment = intent.getStringExtra("comment");
            detail = intent.getStringExtra("detail");

            tvComment.setText(comment);
            tvDetail.setText(detail);

        }

        ImageView imgPlayVideo = (ImageView)findViewById(R.id.imgPlayVideo);
        imgPlayVideo.setVisibility(View.GONE);

        videoView = (VideoView)findViewById(R.id.vidPostVideo);
        videoView.setVisibility(View.VISIBLE);

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        mediaController.setPadding(15,15,15,15);

        videoView.setMediaController(mediaController);

        // With a null url the view gets no source, so the start() call below has nothing to play.
        if (url != null) {
            Uri videoUri = Uri.parse(url);
            videoView.setVideoURI(videoUri);
        }

        videoView.start();

    }
}
