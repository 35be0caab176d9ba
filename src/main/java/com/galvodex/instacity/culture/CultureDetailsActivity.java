/*
 * Shows one culture entry from strings passed as intent extras: onCreate copies nine extras into
 * fields, and bindViews writes them into text views and loads the entry and user images with
 * Glide, falling back to R.drawable.unload_image when a load fails. Tapping the main image opens
 * DialogFullscreenImageFragment over the content view, and each creation ends by calling
 * tools.counter with the entry id.
 */
package com.galvodex.instacity.culture;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.Tourism.New.DialogFullscreenImageFragment;

public class CultureDetailsActivity extends BaseActivity {

    /**
     * Each is read once from the intent in onCreate; an extra that was not passed leaves its field
     * null.
     */
    private String image, city, title, type, desc, id, seen, userImage, userName;
    TextView txtSeen;
    ImageView imgUserPic;
    TextView txtUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_culture_details);
        Intent intent = getIntent();
        image = intent.getStringExtra("image");
        city = intent.getStringExtra("city");
        title = intent.getStringExtra("title");
        type = intent.getStringExtra("type");
        desc = intent.getStringExtra("desc");
        id = intent.getStringExtra("id");
        seen = intent.getStringExtra("seen");
        userImage = intent.getStringExtra("userImage");
        userName = intent.getStringExtra("userName");
        // Must run after the extras are read, since bindViews writes these fields straight into
        // the views.
        bindViews();
    }


    private void bindViews() {
        ImageView imagview = findViewById(R.id.imagview);
        TextView txtCityName = findViewById(R.id.txtCityName);
        TextView txtTitle = findViewById(R.id.txtTitle);
        TextView txtType = findViewById(R.id.txtType);
        TextView txtDesc = findViewById(R.id.txtDesc);
        toolbarText = findViewById(R.id.tooTitle);
        txtSeen = findViewById(R.id.txtSeen);
        imgUserPic = findViewById(R.id.imgUserPic);
        txtUserName = findViewById(R.id.txtUserName);

        imgbMenu = findViewById(R.id.imgbBack);

        imgbMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbarText.setText("جزئیات");

        Glide.with(context).load(userImage).error(R.drawable.unload_image).into(imgUserPic);

        Glide.with(context)
                .load(image)
                .error(R.drawable.unload_image)
                .into(imagview);

        txtUserName.setText(userName);
        txtSeen.setText(seen);
        txtCityName.setText(city);
        txtTitle.setText(title);
        txtType.setText(type);
        txtDesc.setText(desc);

        imagview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                DialogFullscreenImageFragment imageFragment = new DialogFullscreenImageFragment();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // Add the fragment to the activity, pushing this transaction
                // on to the back stack.
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.add(android.R.id.content, imageFragment).addToBackStack(null).commit();
                // Tools.url gets the tapped image's address; commit() only schedules the
                // transaction, so this assignment still runs before the fragment is attached.
                Tools.url = image;
            }
        });

        // Runs once per onCreate, after the views are filled, passing the id received in the
        // intent with the fixed label "custom".
        tools.counter(id, "custom");

    }
}
