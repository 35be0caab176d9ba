/*
 * Shows a horizontal strip of pictures for one item, named by the intent's id and type extras,
 * fetched with Volley as a JSON array from the server's getpics.php endpoint; entries can also be
 * removed through that same endpoint. Parsed entries go into a list shared with RvHAdapter, so
 * each change to it is followed by notifyDataSetChanged. A failed fetch or delete hides the
 * progress bar and shows a retry image that fetches again. A camera or gallery image is cropped
 * into a private app file and decoded into a bitmap on the main thread through mHandler.
 */
package com.galvodex.instacity.Tourism;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.galvodex.instacity.R;
import com.galvodex.instacity.models.PicName;
import com.galvodex.instacity.utils.ImageTools;
import com.galvodex.instacity.utils.RvHAdapter;
import com.galvodex.instacity.utils.crop.Crop;
import com.galvodex.instacity.utils.crop.CropUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class StationPicActivity extends AppCompatActivity {
    private static final String TAG = "StationPicActivity";
    /**
     * Backing list shared by reference with horizontalPicAdapter; reqPics only appends to it and
     * delPics only removes from it.
     */
    ArrayList<PicName> picNames = new ArrayList<>();
    private RvHAdapter horizontalPicAdapter;
    private RecyclerView picRecyclerView;
    ProgressBar progressBar;
    ImageView imgRetry;
    String DataUrl = "";
    String PicUrls = "";
    String id = "";
    String tp = "";
    /**
     * Carries the value given to removePic, as a string, from removePic into delPics, where it is
     * sent as the id parameter and parsed back to an int on success.
     */
    private String delid = "";
    /**
     * Request codes that onActivityResult uses to tell the camera, picker and crop results apart,
     * so the three values must stay distinct.
     */
    int TAKE_PICTURE = 721;
    int PICK_PICTURE = 971;
    int CROP_PICTURE = 361;
    Bitmap bitmap;
    /**
     * Names the file Picture.jpg under the app's files/ProfilePicture directory; it is both the
     * crop destination and the file later decoded into bitmap.
     */
    File profilePictureDirectory;
    boolean hasImage;
    /**
     * Created in prepareProfilePictureDirectory on the UI thread, so everything posted to it runs
     * on the main looper.
     */
    Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_pic);
        hasImage = false;
        Intent intent = getIntent();
        // Only the id extra is checked; tp is read alongside it and is null if the type extra is
        // absent.
        if (intent.hasExtra("id")) {
            id = intent.getStringExtra("id");
            tp = intent.getStringExtra("type");
        } else
            finish();
        progressBar = findViewById(R.id.progressBar);
        imgRetry = findViewById(R.id.imgRetry);
        progressBar.setVisibility(View.GONE);
        imgRetry.setVisibility(View.GONE);
        // Retry hides itself before refetching; reqPics then shows the progress bar again.
        imgRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgRetry.setVisibility(View.GONE);
                reqPics();
            }
        });
        PicUrls = getString(R.string.server) + "/i/getpics.php";
        picRecyclerView = findViewById(R.id.rvHorizontalPics);
        picRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
        horizontalPicAdapter = new RvHAdapter(picNames, getApplicationContext());
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(StationPicActivity.this, LinearLayoutManager.HORIZONTAL, false);
        picRecyclerView.setLayoutManager(horizontalLayoutManager);
        picRecyclerView.setAdapter(horizontalPicAdapter);
        // Has to run before any crop result arrives, because it creates mHandler and sets
        // profilePictureDirectory.
        prepareProfilePictureDirectory();
        reqPics();

    }

    /**
     * Stores the argument as a string and starts the delete request; the list changes only once
     * the server answers.
     */
    public void removePic(int id) {
        delid = id + "";
        delPics();
    }

    /**
     * Builds a new RequestQueue on each call and POSTs tp and id as form parameters, showing the
     * progress bar until either callback hides it.
     */
    public void reqPics() {
        RequestQueue queue;
        queue = Volley.newRequestQueue(this);
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, PicUrls, new Response.Listener<String>() {
            public static final String TAG = "health center pics";

            @Override
            public void onResponse(String response) {

                progressBar.setVisibility(View.GONE);
                try {
                    JSONArray pics = new JSONArray(response);
                    // throws on an empty array so the retry button is shown
                    pics.getJSONObject(0);
                    // Walks the array from its last element to its first, so three items at
                    // indices 0, 1 and 2 are appended in the order 2, 1, 0.
                    for (int i = pics.length(); i > 0; --i) {
                        JSONObject pic = pics.getJSONObject(i - 1);
                        PicName pn = new PicName();
                        pn.setId(pic.getInt("id"));
                        pn.setName(pic.getString("name"));
                        // A missing id, name, pic or memo key throws JSONException, which skips
                        // the rest of the array but keeps the entries already appended.
                        pn.setUrl("http://pics.example/assets/images/hcs/" + pic.getString("pic"));
                        pn.setMemo(pic.getString("memo"));
                        picNames.add(pn);
                    }

                    if (picNames.size() > 0)
                    {
                        horizontalPicAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    imgRetry.setVisibility(View.VISIBLE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                imgRetry.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("tp", tp);
                params.put("id", id);
                return params;
            }
        };
        queue.add(request);
    }

    /**
     * Posts to the same URL as reqPics with the same keys, but with delid as the id value.
     */
    public void delPics() {
        RequestQueue queue;
        queue = Volley.newRequestQueue(this);
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, PicUrls, new Response.Listener<String>() {
            public static final String TAG = "health center pics";

            @Override
            public void onResponse(String response) {

                progressBar.setVisibility(View.GONE);
                // Anything other than the exact body ok leaves the list unchanged and shows no
                // retry image.
                if (response.equals("ok")) {
                    // parseInt yields an int, so List.remove(int) drops the entry at that
                    // position; for example, delid "2" removes the third entry.
                    picNames.remove(Integer.parseInt(delid));
                    horizontalPicAdapter.notifyDataSetChanged();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                imgRetry.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("tp", tp);
                params.put("id", delid);
                return params;
            }
        };
        queue.add(request);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The same external path that takePicture prepares for the camera; it is the crop source
        // after a capture and is deleted once a crop succeeds.
        File file = new File(Environment.getExternalStorageDirectory(), "/smartcity/Picture.jpg");


        // Crops the captured file into the private file, passing 512 by 512 as the maximum size.
        if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
            hasImage = true;
            Crop.of(Uri.fromFile(file), Uri.fromFile(profilePictureDirectory)).
                    withMaxSize(512, 512).asPng(false).
                    start(this, CROP_PICTURE);
        }
        // The picker returns a content URI in data, which becomes the crop source in place of the
        // camera file.
        if (requestCode == PICK_PICTURE && resultCode == RESULT_OK) {
            hasImage = true;
            Crop.of(data.getData(), Uri.fromFile(profilePictureDirectory)).
                    withMaxSize(512, 512).asPng(false).
                    start(this, CROP_PICTURE);
        }
        // The camera file is deleted here even when the image came from the gallery.
        if (requestCode == CROP_PICTURE && resultCode == RESULT_OK) {
            file.delete();
            // Posted through mHandler, so the file read and bitmap decoding run on the main
            // thread.
            Runnable loadDefaultPicture = new Runnable() {

                @Override
                public void run() {
                    try {
                        // The buffer size is the file's length at this moment, cast to int.
                        int size = (int) (profilePictureDirectory.length());
                        FileInputStream stream = new FileInputStream(profilePictureDirectory);
                        byte[] bytes = new byte[size];
                        int offset = 0;
                        // read until the buffer is full or the stream ends
                        for (int read = 0; read != -1 && offset < size; read = stream.read(bytes, offset, size - offset), offset += read) {
                        }
                        stream.close();
                        // Decodes with 512 by 512 passed to ImageTools, then rotates by the EXIF
                        // rotation read from the same file.
                        bitmap = ImageTools.createBitmap(bytes, 512, 512);
                        bitmap = ImageTools.rotateImage(bitmap, CropUtil.getExifRotation(profilePictureDirectory));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            mHandler.post(loadDefaultPicture);
        }
    }

    /**
     * The Handler is created on the calling thread, which is the UI thread when called from
     * onCreate.
     */
    void prepareProfilePictureDirectory() {
        mHandler = new Handler();
        profilePictureDirectory = new File(getFilesDir(), "/ProfilePicture/Picture.jpg");
        Thread directoryPreparingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The work is posted back to the main looper, so the file is created on the UI
                // thread only after onCreate returns. The field already names the file before
                // then, so a result delivered first still has its path.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Rebuilds the path in two steps so the directory can be created with
                            // mkdirs before the file inside it.
                            profilePictureDirectory = new File(getFilesDir(), "/ProfilePicture");
                            profilePictureDirectory.mkdirs();
                            profilePictureDirectory = new File(profilePictureDirectory, "/Picture.jpg");
                            // An existing file is kept, so an earlier crop result stays on disk.
                            if (!profilePictureDirectory.exists())
                                profilePictureDirectory.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        directoryPreparingThread.start();
    }

    /**
     * Index 0 in the dialog starts the camera flow and index 1 opens the gallery picker; both end
     * up in onActivityResult.
     */
    private void btnNoskhehSend() {
        final String[] noskheh = new String[]{"دوربین", "گالری"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("انتخاب عکس نسخه");
        builder.setItems(noskheh, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        takePicture();
                        break;
                    case 1:
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, PICK_PICTURE);
                        break;

                }
            }
        });
        builder.show();
    }

    /**
     * Captures only when all three permissions are granted; otherwise it asks for them and returns
     * without starting the camera.
     */
    void takePicture() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            File f = new File(Environment.getExternalStorageDirectory(), "/smartcity/");
            f.mkdirs();
            File file = new File(f, "Picture.jpg");
            try {
                // Deleting and recreating gives the camera an empty target; an IOException here is
                // ignored and the capture still starts.
                file.delete();
                file.createNewFile();
            } catch (IOException e) {
            }

            // getUriForFile needs a FileProvider declared under this authority, and it gives the
            // camera app a content URI to write the file through.
            Uri fileUri = FileProvider.getUriForFile(this, "com.galvodex.instacity.provider", file);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            intent.setFlags(0);
            // When no activity can handle the capture intent, nothing is started and no result
            // comes back.
            if (intent.resolveActivity(getPackageManager()) != null)
                startActivityForResult(intent, TAKE_PICTURE);
        } else {
            // Check Permissions
            String permsArray[] = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // requestPermissions exists only from API 23; on older versions this branch does
            // nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permsArray, 100);
            }
        }
    }

}
