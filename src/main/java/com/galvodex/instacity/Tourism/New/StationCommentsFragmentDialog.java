/*
 * Shows a dialog fragment listing the comments for the villa in Tools.villaId, fetched page by
 * page from the server and appended to one list as the user scrolls to its end. An add button
 * opens a second dialog where the user writes a comment, picks a rating and attaches pictures from
 * the camera or the gallery. Each picture goes through a crop activity, then is decoded, rotated,
 * scaled and written to a cache file. The bitmaps and their files sit in two parallel lists, and
 * the files are uploaded with the comment. The scroll listener and the fetch callbacks share the
 * paging state: next URL, current and last page, and a busy flag.
 */
package com.galvodex.instacity.Tourism.New;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.galvodex.instacity.Adapters.CommentImagesAdapter;
import com.galvodex.instacity.Adapters.CommentsPageAdapter;
import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.models.comments.CommentPageModel;
import com.galvodex.instacity.models.comments.Datum;
import com.galvodex.instacity.utils.CommentClickListener;
import com.galvodex.instacity.utils.ImageTools;
import com.galvodex.instacity.utils.crop.CropUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.galvodex.instacity.utils.crop.Crop;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Dialog fragment that lists one villa's comments and hosts the add-comment flow; results from the
 * camera, gallery and crop activities come back to it through onActivityResult.
 */
public class StationCommentsFragmentDialog extends DialogFragment {

    /**
     * Bottom sheet view inside the fragment layout; mBehavior controls it, and
     * showBottomSheetDialog collapses it when it is expanded.
     */
    private View bottom_sheet;
    private BottomSheetBehavior mBehavior;
    /**
     * The picture-source sheet currently on screen. It is kept so a successful crop can dismiss
     * it, and it is set back to null when dismissed.
     */
    private BottomSheetDialog mBottomSheetDialog;
    private TextView txtNothing;
    private int request_code = 0;

    public CallbackResult callbackResult;
    private View root_view;
    private RecyclerView recycleViewComments;
    private TextView toolbarText;
    private ImageButton imgbBack;
    private Tools tools;
    private Handler mHandler;
    /**
     * Paging state copied from the server's meta and links on each successful fetch. Both page
     * numbers start at 0, so scrolling loads nothing until the first page has arrived.
     */
    private int lastPage;
    private String nexturl;
    private int currentPage;
    private CommentsPageAdapter adapter;
    /**
     * Every fetched comment, in arrival order. The adapter holds this same list, so appending to
     * it and calling notifyDataSetChanged is enough to show new pages.
     */
    List<Datum> commentModelList = new ArrayList<Datum>();

    private EditText tbComment;
    private ImageButton imgbAdd;
    private RecyclerView recComment;
    private CommentImagesAdapter cmAdapter;
    /**
     * True while no page request is in flight. The scroll listener sets it to false after starting
     * a fetch, and both fetch callbacks set it back, so at most one next-page request runs at a
     * time.
     */
    boolean flag = true;
    /**
     * Parallel to imagesListToUpload: index i in both lists refers to the same picture. They are
     * added to together, removed from together and cleared together.
     */
    private List<Bitmap> imagesList = new ArrayList<>();
    private List<File> imagesListToUpload = new ArrayList<>();

    /**
     * Despite its name, after setup this is the file ProfilePicture/Picture.jpg in the app's files
     * directory. It is the crop output that gets read back when a crop succeeds.
     */
    private File profilePictureDirectory;
    /**
     * Request codes that onActivityResult uses to tell camera, gallery and crop results apart.
     */
    private int TAKE_PICTURE = 720;
    private int PICK_PICTURE = 970;
    private int CROP_PICTURE = 360;


    public void setOnCallbackResult(CallbackResult callbackResult) {
        this.callbackResult = callbackResult;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.tourism_dialog_fragment, container, false);

        // Tools supplies the loading dialog, alerts, shared-preference values and the network
        // check used throughout.
        tools = new Tools(getContext());


        toolbarText = root_view.findViewById(R.id.tooTitle);
        recycleViewComments = root_view.findViewById(R.id.recycleViewComments);
        txtNothing = root_view.findViewById(R.id.txtNothing);
        imgbBack = root_view.findViewById(R.id.imgbBack);
        toolbarText.setText("نظرات ثبت شده");
        imgbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StationCommentsFragmentDialog.this.dismiss();
            }
        });


        // The add button is made visible here. The in-layout bottom sheet is wrapped in a behavior
        // so its state can be read and changed later.
        imgbAdd = root_view.findViewById(R.id.imgbAdd);
        imgbAdd.setVisibility(View.VISIBLE);
        bottom_sheet = root_view.findViewById(R.id.bottom_sheet);
        mBehavior = BottomSheetBehavior.from(bottom_sheet);
        imgbAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each new comment dialog starts with no pictures, and clearing both lists keeps
                // them aligned at size zero.
                imagesList.clear();
                imagesListToUpload.clear();
                final Dialog commentDialog = new Dialog(getContext());
                commentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                commentDialog.setContentView(R.layout.comments_dialog);
                commentDialog.setCancelable(true);
                commentDialog.show();
                // A transparent window background lets the layout's own background shape show.
                commentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // tbComment and recComment are stored in fields, not locals, because
                // onActivityResult focuses the text box and refreshes the images adapter after a
                // crop.
                tbComment = commentDialog.findViewById(R.id.tbComment);
                final RatingBar ratingBar = commentDialog.findViewById(R.id.ratingBar);
                Button btnAddComment = commentDialog.findViewById(R.id.btnAddComment);
                TextView btnAddImage = commentDialog.findViewById(R.id.btnAddImage);
                recComment = commentDialog.findViewById(R.id.recComment);

                // The adapter is given imagesList itself, so bitmaps added in onActivityResult
                // appear after notifyDataSetChanged.
                cmAdapter = new CommentImagesAdapter(imagesList, null, getContext(), new CommentClickListener() {
                    @Override
                    public void onRemoveClickListener(int position, View view) {
                        // The same index is removed from both lists so the bitmap shown and the
                        // file uploaded stay paired.
                        imagesList.remove(position);
                        imagesListToUpload.remove(position);

                    }
                });
                // Horizontal row with reverse layout, so items are placed starting from the end of
                // the row.
                LinearLayoutManager layoutManager2 = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, true);
                recComment.setLayoutManager(layoutManager2);
                recComment.setAdapter(cmAdapter);

                btnAddImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker opens only while fewer than five pictures are held; otherwise
                        // an alert is shown instead.
                        if (imagesList.size() < 5) {
                            showBottomSheetDialog();
                        } else {
                            tools.alertShow("شما نمیتوانید بیشتر از 4 تا عکس ارسال کنید.");
                        }
                    }
                });

                ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        // Clears that drop the rating below 1 are pushed back to 1, so the user
                        // cannot leave the rating empty.
                        if (rating < 1) {
                            ratingBar.setRating(1);
                        }
                    }
                });

                btnAddComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Checks run in order: text of at least 10 characters, then a rating of at
                        // least 1, then sending. The dialog is passed along so a successful post
                        // can dismiss it.
                        if (tbComment.getText().toString().length() < 10) {
                            tools.alertShow("حداقل باید 10 حرف بنویسید");
                        } else if (ratingBar.getRating() < 1) {
                            tools.alertShow("امتیاز نمیتواند خالی باشد. شما باید حداقل 1 امتیاز ثبت کنید");
                        } else {
                            sendComment(tbComment.getText().toString(), ratingBar.getRating(), commentDialog);
                        }
                    }
                });
            }
        });


        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        adapter = new CommentsPageAdapter(getContext(), commentModelList);
        recycleViewComments.setLayoutManager(layoutManager);
        recycleViewComments.setAdapter(adapter);
        recycleViewComments.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Paging applies only while pages remain. For example, after page 2 of 5 arrives,
                // currentPage is 2 and lastPage is 5, so reaching the bottom may load page 3.
                if (lastPage != currentPage) {

                    // True when the last item is on screen. For example, with 15 loaded comments
                    // the check passes once the last visible position is 14.
                    if (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() + 1 == commentModelList.size()) {
                        tools.hideLoading();
                        if (tools.isNetworkAvailable())
                        {
                            if (flag)
                            {
                                tools.loadingDialog();
                                // The server's next link is used as given, with api_token added
                                // after '&' as an extra query parameter.
                                getComments(nexturl + "&api_token=" + tools.getSharePrf("api_token"));
                                // The request is asynchronous and its callbacks run later, so
                                // clearing the flag after the call still happens before either
                                // callback can set it back.
                                flag = false;
                            }
                        } else {
                            tools.alertShow("اینترنت وصل نیست.");
                        }
                    }
                }
            }
        });
        // The loading dialog is shown before the first fetch, and getComments hides it on success
        // or failure. The first-page URL carries no token in its query; getComments sends the
        // token in the body.
        tools.loadingDialog();
        prepareProfilePictureDirectory();

        getComments(getString(R.string.server2) + "villa_cm");

        return root_view;
    }


    /**
     * Builds a new picture-source sheet on each call. The camera option goes through takePicture's
     * permission and file setup; the gallery option starts a pick intent. Both choices come back
     * to onActivityResult.
     */
    private void showBottomSheetDialog() {

        if (mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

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
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PICK_PICTURE);
            }
        });

        mBottomSheetDialog = new BottomSheetDialog(getActivity());
        mBottomSheetDialog.setContentView(view);
        // Translucent status bar on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        mBottomSheetDialog.show();
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomSheetDialog = null;
            }
        });
    }

    /**
     * Launches the camera so it writes into a fixed file, smartcity/Picture.jpg, on external
     * storage. On API 23 and above it first needs storage and camera permissions. If any one is
     * missing, it requests all three with code 100 and returns without launching the camera.
     */
    void takePicture() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                // The target file is deleted and recreated empty before each capture. An
                // IOException here is ignored.
                File sdCard = Environment.getExternalStorageDirectory();
                File dir = new File(sdCard, "/smartcity/");
                dir.mkdirs();
                File file = new File(dir, "Picture.jpg");
                try {
                    file.delete();
                    file.createNewFile();
                } catch (IOException e) {
                }



                Uri uri = FileProvider.getUriForFile(getContext(),
                        "com.galvodex.instacity.provider",
                        file);

                Intent callCameraApplicationIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                callCameraApplicationIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                callCameraApplicationIntent.setFlags(0);
                // The capture intent is started only if some installed activity can handle it;
                // otherwise the tap does nothing.
                if (callCameraApplicationIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivityForResult(callCameraApplicationIntent, TAKE_PICTURE);
                }

            } else {
                String[] permissions = {
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.CAMERA
                };


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(permissions, 100);
                }

            }

        } else {
            File sdCard = Environment.getExternalStorageDirectory();
            File dir = new File(sdCard, "/smartcity/");
            dir.mkdirs();
            File file = new File(dir, "Picture.jpg");
            try {
                file.delete();
                file.createNewFile();
            } catch (IOException e) {
            }


            // Below API 23 a plain file URI is passed to the camera app.
            Uri uri = Uri.fromFile(file);
            Intent callCameraApplicationIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            callCameraApplicationIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            callCameraApplicationIntent.setFlags(0);
            if (callCameraApplicationIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivityForResult(callCameraApplicationIntent, TAKE_PICTURE);
            }

        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        File sdCard = Environment.getExternalStorageDirectory();
        // The same path takePicture writes to, rebuilt here because it is not kept in a field.
        File cameraFile = new File(sdCard, "/smartcity/Picture.jpg");
        try {
            if (requestCode == TAKE_PICTURE
                    && resultCode == Activity.RESULT_OK) {
                // Crop output is limited to 900 by 900 with a 16:9 aspect ratio, and the result
                // returns to this fragment under CROP_PICTURE.
                Crop.of(Uri.fromFile(cameraFile), Uri.fromFile(profilePictureDirectory))
                        .withMaxSize(900, 900)
                        .withAspect(16, 9)
                        .start(getActivity(), StationCommentsFragmentDialog.this, CROP_PICTURE);
            }
        } catch (Exception e) {
        }
        if (requestCode == PICK_PICTURE
                && resultCode == Activity.RESULT_OK) {
            // For a gallery pick, the chosen image's URI arrives as the intent's data and is
            // cropped directly.
            Uri uriPhoto = intent.getData();
            Crop.of(uriPhoto, Uri.fromFile(profilePictureDirectory))
                    .withMaxSize(900, 900)
                    .withAspect(16, 9)
                    .start(getActivity(), StationCommentsFragmentDialog.this, CROP_PICTURE);
        }
        if (requestCode == CROP_PICTURE && resultCode == Activity.RESULT_OK) {
            // The camera file is removed once a crop has succeeded.
            cameraFile.delete();
            try {
                // The file length is cast to int to size the buffer. The loop reads until the
                // buffer is full or the stream reports its end.
                int size = (int) profilePictureDirectory.length();
                FileInputStream fileInputStream = null;
                fileInputStream = new FileInputStream(profilePictureDirectory);
                byte[] data = new byte[size];
                int count = 0;
                int read = 0;
                while (read != -1 && count < size) {
                    read = fileInputStream.read(data, count, size - count);
                    count += read;
                }
                fileInputStream.close();
                ExifInterface exif = null;
                exif = new ExifInterface(profilePictureDirectory.getPath());

                // EXIF orientation tag, with 0 when the tag is absent.
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

                Bitmap bitmap;
                // The cropped bytes are decoded through ImageTools with 512 by 512 arguments, then
                // rotated by the angle CropUtil derives from the crop file.
                bitmap = ImageTools.createBitmap(data, 512, 512);
                bitmap = ImageTools.rotateImage(bitmap, CropUtil.getExifRotation(profilePictureDirectory));

                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        bitmap = TransformationUtils.rotateImage(bitmap, 0);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        bitmap = TransformationUtils.rotateImage(bitmap, 0);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        bitmap = TransformationUtils.rotateImage(bitmap, 0);

                        break;
                    default:
                        break;
                }
                // The bitmap goes through BaseActivity.scaleDown with 800 before it is shown and
                // saved.
                Bitmap scaledBitmap = BaseActivity.scaleDown(bitmap, 800, true);
                imagesList.add(scaledBitmap);
                // The cache file name is the camera file's name with the current milliseconds
                // appended, so later pictures do not overwrite earlier ones in the cache.
                File f = toFile(scaledBitmap, cameraFile.getName() + System.currentTimeMillis());
                imagesListToUpload.add(f);


                mBottomSheetDialog.dismiss();
                Toast.makeText(getActivity(), "عکس با موفقیت اضافه شد", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // These run even if decoding threw: the list is refreshed and the keyboard is shown on
            // the comment box so the user can go on typing.
            cmAdapter.notifyDataSetChanged();
            tbComment.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(tbComment, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Writes the bitmap as PNG into the app cache directory and returns the file. PNG is lossless,
     * so the 0 quality argument is ignored. An IOException is only printed, and the file is
     * returned anyway, possibly empty.
     */
    public File toFile(Bitmap bitmap, String name) {
        File file = new File(getContext().getCacheDir(), name);

        try {
            file.createNewFile();

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 0 , bos);
            byte[] bitmapdata = bos.toByteArray();

            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bitmapdata);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }


    /**
     * Same as toFile, but the bitmap is first decoded from a drawable resource id.
     */
    public File toFile2(int drawable, String name) {
        Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), drawable);
        File file = new File(getActivity().getCacheDir(), name);

        try {
            file.createNewFile();

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 0 , bos);
            byte[] bitmapdata = bos.toByteArray();

            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bitmapdata);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * The worker thread only posts the file setup to a Handler made on the calling thread, so the
     * setup runs later on that thread. profilePictureDirectory stays null until that post runs.
     */
    void prepareProfilePictureDirectory() {
        mHandler = new Handler();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The directory path is created first; then the field is re-pointed at
                            // Picture.jpg inside it, and the file is created if it does not exist.
                            profilePictureDirectory = new File(getActivity().getFilesDir(), "/ProfilePicture");
                            profilePictureDirectory.mkdirs();
                            profilePictureDirectory = new File(profilePictureDirectory, "/Picture.jpg");
                            if (!profilePictureDirectory.exists())
                                profilePictureDirectory.createNewFile();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }


                    }
                });
            }
        });
        thread.start();
    }



    /*
     * ارسال کامنت*/
    private void sendComment(String comment, float rating, Dialog dialog) {

        // Sends a multipart POST to server2 plus V2/add_comment. The token, mobile number and user
        // id come from shared preferences, with the tag villa, the text, the image files,
        // Tools.villaId and the score.
        String requestUrl = getContext().getString(R.string.server2) + "V2/add_comment";
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("tag", "villa");
        params.put("mobile", tools.getSharePrf("mobile"));
        params.put("user_id", tools.getSharePrf("user_id"));
        params.put("comment", comment);
        // Converts the upload list to an array; it is empty when no pictures were added.
        File[] imageFiles = imagesListToUpload.toArray(new File[0]);
        try {
            // A missing file raises FileNotFoundException here, which is only printed, and the
            // request is still sent.
            params.put("image[]", imageFiles);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        params.put("villa_id", Tools.villaId);
        params.put("score", rating);

        tools.loadingDialog();
        httpClient.post(requestUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure the comment dialog stays open, so the user can press send again with
                // the same text and pictures.
                tools.alertShow("خطا در ثبت نظر. لطفا دوباره تلاش کنید");
                tools.hideLoading();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The confirmation alert appears only when the body contains "ok" in any letter
                // case, but the dialog is dismissed on every success callback.
                if (responseString.toLowerCase().contains("ok")) {
                    tools.alertShow("نظر شما با موفقیت ثبت و پس از تایید نمایش داده خواهد شد");
                }
                tools.hideLoading();
                dialog.dismiss();

            }
        });

    }

    /*
     * receive comment
     * */
    public void getComments(String url) {
        // Posts the villa id and token to the given URL and parses the reply into a
        // CommentPageModel. On success it appends the page's items and updates the paging fields.
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", Tools.villaId);
        requestParams.put("api_token", tools.getSharePrf("api_token"));

        asyncHttpClient.post(url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                tools.hideLoading();
                // Resetting the flag on failure lets a later scroll retry the same next URL.
                flag = true;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                tools.hideLoading();
                flag = true;
                Gson gson = new Gson();
                try {
                    CommentPageModel model = gson.fromJson(responseString, CommentPageModel.class);
                    // A page with no items shows the empty message; nothing here hides it again.
                    if (model.getData().size() < 1) {
                        txtNothing.setVisibility(View.VISIBLE);
                    }
                    nexturl = model.getLinks().getNext();
                    currentPage = model.getMeta().getCurrentPage();
                    lastPage = model.getMeta().getLastPage();
                    // Items are appended, never replaced, so each loaded page extends the same
                    // list.
                    commentModelList.addAll(model.getData());
                    adapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    // Parse or null errors in the reply are caught and dropped, leaving the list
                    // and paging state as they were.
                    ex.getMessage();
                }
            }
        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Removes the dialog's title bar; the layout has its own toolbar title.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public void setRequestCode(int requestCode) {
        this.request_code = requestCode;
    }

    /**
     * Callback through which a host receives a request code and a result object;
     * setOnCallbackResult stores the implementation.
     */
    public interface CallbackResult {
        void sendResult(int requestCode, Object data);
    }
}
