/*
 * Shows one news item whose id, picture name, title, body, date and view count all arrive as
 * intent extras. bindViews fills the views, records a view through tools.counter and loads the
 * picture. Tapping the picture opens a full-screen image fragment and puts the picture address in
 * the static Tools.url. The share button downloads the picture and writes it as a JPEG named after
 * pic in external storage. It then offers it through a share chooser with the title and body as
 * text and a FileProvider URI as the stream. On API 23 and above this needs write-storage
 * permission. Without it the permission is requested and nothing is shared.
 */
package com.galvodex.instacity.Pishkhan;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.Tourism.New.DialogFullscreenImageFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {
    ImageView image;
    CircleImageView userProfile;
    TextView userName, txtContent, txtSeen, txtDate;
    ImageButton imgbShare;
    /**
     * Each value is copied from an extra of the same name and is null when that extra is absent.
     */
    String title, date, pic, body, seen, id;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        pic = intent.getStringExtra("pic");
        title = intent.getStringExtra("title");
        body = intent.getStringExtra("body");
        date = intent.getStringExtra("date");
        seen = intent.getStringExtra("seen");
        bindViews();
    }

    private void bindViews(){
        image = findViewById(R.id.image);
        userProfile = findViewById(R.id.userProfile);
        txtSeen = findViewById(R.id.txtSeen);
        userName = findViewById(R.id.userName);
        txtContent = findViewById(R.id.txtContent);
        txtDate = findViewById(R.id.txtDate);
        toolbarText  = findViewById(R.id.tooTitle);

        toolbarText.setText("جزئیات خبر");
        imgbMenu = (findViewById(R.id.imgbBack));
        imgbShare = (findViewById(R.id.imgbShare));
        imgbShare.setOnClickListener(this);
        imgbMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        txtSeen.setText(seen);
        userName.setText(title);
        txtContent.setText(body);
        // The raw date extra is formatted by tools.getDate before display.
        txtDate.setText(tools.getDate(date));
        // Reports one view of this id under the "news" kind each time the screen is built.
        tools.counter(id,  "news");

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                DialogFullscreenImageFragment dialogFullscreenImageFragment = new DialogFullscreenImageFragment();
                FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // commit only schedules the transaction, so the assignment to Tools.url below has
                // run before the fragment is created.
                ft.add(android.R.id.content, dialogFullscreenImageFragment).addToBackStack(null).commit();
                Tools.url = "http://cityapp.example/assets/images/news/" + pic;
            }
        });

        // The picture is loaded straight into the ImageView with no placeholder or error image.
        Glide.with(context).load("http://cityapp.example/assets/images/news/" + pic).into(image);
    }
    
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.imgbShare){
            // Captured as a final local so the async download callback can use it.
            final String shareText = title + "\n" + body;
            try
            {
                AsyncHttpClient httpClient = new AsyncHttpClient ( );
                // Downloads the raw bytes asynchronously; the share happens in the success
                // callback, and a failed download does nothing.
                httpClient.get (getString (R.string.server) + "/assets/images/news/" + pic, new BinaryHttpResponseHandler ( )
                {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] binaryData)
                    {
                        // Runtime permissions exist from API 23. Below that the grant comes at
                        // install, so the else branch shares directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        {
                            if (checkSelfPermission (Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED)
                            {
                                Log.v (TAG, "Permission is granted");
                                // Decodes the downloaded bytes and shows the result in the page's
                                // image before sharing it.
                                Bitmap bitmap = BitmapFactory.decodeByteArray (binaryData, 0, binaryData.length);
                                image.setImageBitmap (bitmap);
                                
                                Intent shareIntent = new Intent (Intent.ACTION_SEND);
                                shareIntent.setType ("*/*");
                                
                                
                                ByteArrayOutputStream bytes = new ByteArrayOutputStream ( );
                                // Re-encodes as JPEG at quality 100, whatever the server's format
                                // was.
                                bitmap.compress (Bitmap.CompressFormat.JPEG, 100, bytes);
                                // The file sits in the external storage root under the pic name.
                                // createNewFile leaves an existing file alone, but the
                                // FileOutputStream overwrites its contents.
                                File f = new File (Environment.getExternalStorageDirectory ( ) + File.separator + pic);
                                
                                try
                                {
                                    f.createNewFile ( );
                                    FileOutputStream fo = new FileOutputStream (f);
                                    fo.write (bytes.toByteArray ( ));
                                    fo.close ( );
                                }
                                catch (IOException e)
                                {
                                    e.printStackTrace ( );
                                }
                                // The share text is the title and body, then a hashtag line and a
                                // link line.
                                String shareBody = shareText + "\n#دهکده_هوشمند\nhttps://cafebazaar.ir/app/com.galvodex.instacity";
                                shareIntent.putExtra (android.content.Intent.EXTRA_TEXT, shareBody);
                                // The authority must be the package name plus ".provider", as
                                // declared for the app's FileProvider. getUriForFile throws
                                // IllegalArgumentException when the file lies outside the
                                // provider's configured paths.
                                shareIntent.putExtra (Intent.EXTRA_STREAM, FileProvider.getUriForFile (
                                        context
                                        , context.getApplicationContext ( )
                                                .getPackageName ( ) + ".provider", f));
                                
                                startActivity (Intent.createChooser (shareIntent, "اشتراک گذاری "));
                            }
                            else
                            {
                                Log.v (TAG, "Permission is revoked");
                                // Request code 1. This callback ends here without sharing, so the
                                // share does not happen on this tap.
                                ActivityCompat.requestPermissions (NewsDetailActivity.this, new String[]{Manifest.permission
                                        .WRITE_EXTERNAL_STORAGE}, 1);
                            }
                        }
                        else
                        { //permission is automatically granted on sdk<23 upon installation
                            Log.v (TAG, "Permission is granted");
                            
                            // Repeats the share steps of the permitted branch but uses a different
                            // link line in the share text.
                            Bitmap bitmap = BitmapFactory.decodeByteArray (binaryData, 0, binaryData.length);
                            
                            image.setImageBitmap (bitmap);
                            
                            Intent shareIntent = new Intent (Intent.ACTION_SEND);
                            shareIntent.setType ("*/*");
                            
                            
                            ByteArrayOutputStream bytes = new ByteArrayOutputStream ( );
                            bitmap.compress (Bitmap.CompressFormat.JPEG, 100, bytes);
                            File f = new File (Environment.getExternalStorageDirectory ( ) + File.separator + pic);
                            
                            try
                            {
                                f.createNewFile ( );
                                FileOutputStream fo = new FileOutputStream (f);
                                fo.write (bytes.toByteArray ( ));
                                fo.close ( );
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace ( );
                            }
                            String shareBody = shareText + "\n#دهکده_هوشمند\nhttp://cityapp.example/app.apk";
                            shareIntent.putExtra (android.content.Intent.EXTRA_TEXT, shareBody);
                            shareIntent.putExtra (Intent.EXTRA_STREAM, FileProvider.getUriForFile (
                                    context
                                    , context.getApplicationContext ( )
                                            .getPackageName ( ) + ".provider", f));
                            startActivity (Intent.createChooser (shareIntent, "اشتراک گذاری "));
                        }
                    }
                    
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error)
                    {
                    }
                });
            }
            catch (Exception e)
            {
            }
        }
    }
    
    /**
     * Writes the bitmap as PNG at quality 90 into the app's pictures folder, using a name made
     * unique by the current millisecond. It returns a file URI, or null if writing fails.
     */
    public Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            File file =  new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }
}
