/*
 * Lets a form pick one picture and attach it to an upload. bindPicture makes the ImageView open a
 * sheet; the camera path (takePicture) or the gallery intent returns to onActivityResult, which
 * sends either source through Crop and, when the crop comes back, stores the result in picFile and
 * shows it. putPic later reads picFile when the subclass builds its request, so the whole round of
 * results must finish before the form is saved for a picture to be sent.
 */
package com.galvodex.instacity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.loopj.android.http.RequestParams;
import com.galvodex.instacity.utils.crop.Crop;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Base of the add screens that send one picture (AddProductActivity, AddTourismAttractionActivity,
 * AddCultureActivity). As in EditShopActivity, a tap on the picture offers camera or gallery
 * (select_pic), the choice is cropped with Crop, and the cropped JPEG is shown and kept in picFile.
 */
public class PicFormActivity extends BaseActivity {
    /**
     * Request codes that onActivityResult uses to tell the camera, gallery and crop results apart,
     * so the three must stay distinct.
     */
    int TAKE_PICTURE = 721, PICK_PICTURE = 971, CROP_PICTURE = 361;
    public ImageView imgPic;
    /**
     * Null until a crop succeeds.
     */
    public File picFile;
    /**
     * Where the camera writes its photo; it is set in takePicture and read back when the
     * TAKE_PICTURE result arrives.
     */
    private File cameraFile;
    /**
     * The sheet from the latest tap, kept so that a returning result can close it.
     */
    private BottomSheetDialog sheet;

    public void bindPicture(ImageView imageView) {
        imgPic = imageView;
        imgPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = getLayoutInflater().inflate(R.layout.select_pic, null);
                view.findViewById(R.id.lnCamera).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        takePicture();
                    }
                });
                view.findViewById(R.id.lnGallery).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PICTURE);
                    }
                });
                sheet = new BottomSheetDialog(activity);
                sheet.setContentView(view);
                sheet.show();
            }
        });
    }

    void takePicture() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // After granting, the user taps the camera option again.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
            return;
        }
        // The same file name in the app's external pictures folder is reused, so each new photo
        // overwrites the last one.
        cameraFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Picture.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes through a content URI from FileProvider; the authority must match
        // the provider the app declares, and the write grant below lets the camera app use that
        // URI.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.galvodex.instacity.provider", cameraFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // With no camera app to answer the intent, the tap does nothing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, TAKE_PICTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, gallery or crop leaves picFile and the shown picture as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (sheet != null) {
            sheet.dismiss();
        }
        // One fixed cache file is both the crop target and, later, picFile itself, so each new
        // crop overwrites the previous picture.
        File cropped = new File(getCacheDir(), "picture_crop.jpg");
        if (requestCode == TAKE_PICTURE || requestCode == PICK_PICTURE) {
            // With EXTRA_OUTPUT set the photo is in cameraFile, so its path is used; the gallery
            // returns the chosen image's URI in data.
            Uri source = requestCode == TAKE_PICTURE ? Uri.fromFile(cameraFile) : data.getData();
            // The crop is capped at 400 by 400, and its result comes back here as CROP_PICTURE.
            Crop.of(source, Uri.fromFile(cropped)).withMaxSize(400, 400).start(this, CROP_PICTURE);
        } else if (requestCode == CROP_PICTURE) {
            picFile = cropped;
            imgPic.setImageBitmap(BitmapFactory.decodeFile(cropped.getPath()));
        }
    }

    /**
     * Adds the cropped picture as the multipart field "pic"; nothing when none was chosen.
     */
    public void putPic(RequestParams params) {
        try {
            if (picFile != null) {
                params.put("pic", picFile);
            }
        } catch (FileNotFoundException e) {
            // If the file is gone, the error is only printed and the request goes out without a
            // picture.
            e.printStackTrace();
        }
    }
}
