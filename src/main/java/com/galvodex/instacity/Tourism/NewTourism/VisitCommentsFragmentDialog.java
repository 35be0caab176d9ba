/*
 * Shows a full-screen dialog that lists the comments for one visit place, loaded from the server
 * page by page, and lets the user post a new comment with a rating and optional photos.
 * getComments posts the place id and token, parses each JSON page with Gson, appends it to
 * commentModelList and stores the next link and page numbers, which the scroll listener uses to
 * ask for the next page once the last row is visible. Photos come from the camera or gallery, go
 * through a crop step in onActivityResult, and end up in two parallel lists: bitmaps for the
 * preview row and cache files for upload. sendComment then posts the text, score and files in one
 * multipart request.
 */
package com.galvodex.instacity.Tourism.NewTourism;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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

import static android.app.Activity.RESULT_OK;

public class VisitCommentsFragmentDialog extends DialogFragment {

    private RecyclerView recycleViewComments;
    private ImageButton imgbBack;
    /**
     * The adapter is built on this same list, so appending a page here and calling
     * notifyDataSetChanged is enough to show the new rows.
     */
    List<Datum> commentModelList= new ArrayList<>();
    /**
     * Taken from links.next of the last page; it already carries a query string, which is why the
     * scroll listener appends "&api_token=" rather than "?api_token=".
     */
    private String nexturl;
    /**
     * Replaced by a new instance on every request, so onDestroy only reaches the client of the
     * most recent request.
     */
    AsyncHttpClient client;
    private int request_code = 0;
    private TextView txtNothing;
    private CommentsPageAdapter adapter;
    /**
     * True while no page request is in flight; the scroll listener sets it false after starting a
     * request and both response callbacks set it back to true, so repeated scroll events cannot
     * fire duplicate page loads.
     */
    boolean flag = true;
    /**
     * Copied from the meta block of each page; when they are equal there are no more pages. Both
     * start at 0, so no paging happens before the first response arrives.
     */
    private int currentPage, lastPage;
    private ImageButton imgbAdd;
    private Tools tools;
    private EditText tbComment;
    private RecyclerView recComment;
    private CommentImagesAdapter cmAdapter;
    /**
     * imagesList and imagesListToUpload are index-aligned: every add and every remove touches both
     * at the same position, so preview N always matches upload file N.
     */
    private List<Bitmap> imagesList = new ArrayList<>();
    private List<File> imagesListToUpload = new ArrayList<>();
    private TextView toolbarText;
    private View bottom_sheet;
    private BottomSheetDialog mBottomSheetDialog;
    private Handler mHandler;
    /**
     * Despite the name, after prepareProfilePictureDirectory this points at a Picture.jpg file
     * inside the app's files directory; every crop writes its output there and the crop branch of
     * onActivityResult reads it back.
     */
    private File profilePictureDirectory;
    /**
     * Request codes that let onActivityResult tell camera, gallery and crop results apart.
     */
    private int TAKE_PICTURE = 720;
    private int PICK_PICTURE = 970;
    private int CROP_PICTURE = 360;
    private BottomSheetBehavior mBehavior;
    private View root_view;

    public interface CallbackResult{
        void sendResult(int request_code, Object result);
    }

    public void setOnCallbackResult(CallbackResult callbackResult){
        this.callbackResult = callbackResult;
    }
    public CallbackResult callbackResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root_view = inflater.inflate(R.layout.tourism_dialog_fragment, container, false);
        tools = new Tools(getContext());

        toolbarText = root_view.findViewById(R.id.tooTitle);
        recycleViewComments = root_view.findViewById(R.id.recycleViewComments);
        txtNothing = root_view.findViewById(R.id.txtNothing);
        imgbBack = root_view.findViewById(R.id.imgbBack);
        toolbarText.setText("نظرات ثبت شده");

        imgbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        imgbAdd = root_view.findViewById(R.id.imgbAdd);
        imgbAdd.setVisibility(View.VISIBLE);

        // The behavior of the layout's bottom sheet is kept only so showBottomSheetDialog can
        // collapse it before opening the picture picker.
        bottom_sheet = root_view.findViewById(R.id.bottom_sheet);
        mBehavior = BottomSheetBehavior.from(bottom_sheet);


        imgbAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Clearing both lists means photos picked for an earlier, abandoned comment are
                // neither shown nor uploaded with the new one.
                imagesList.clear();
                imagesListToUpload.clear();
                final Dialog commentDialog = new Dialog(getContext());
                     commentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                     commentDialog.setContentView(R.layout.comments_dialog);
                     commentDialog.setCancelable(true);
                     commentDialog.show();
                     commentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                         // tbComment and recComment are fields because onActivityResult, which
                         // runs after the camera or gallery returns, needs them to refresh the
                         // previews and refocus the text box.
                         tbComment = commentDialog.findViewById(R.id.tbComment);
                         final RatingBar ratingBar = commentDialog.findViewById(R.id.ratingBar);
                         tbComment.setHint("نظر خود را درباره این جاذبه بنویسید");
                         Button btnAddComment = commentDialog.findViewById(R.id.btnAddComment);
                         TextView btnAddImage = commentDialog.findViewById(R.id.btnAddImage);
                         recComment = commentDialog.findViewById(R.id.recComment);

                        // The remove callback drops the same position from both lists to keep them
                        // aligned.
                        cmAdapter = new CommentImagesAdapter(imagesList, null, getContext(), new CommentClickListener() {
                            @Override
                            public void onRemoveClickListener(int position, View view) {
                                imagesList.remove(position);
                                imagesListToUpload.remove(position);
                            }
                        });
                        // The third argument is reverseLayout, so the horizontal preview row is
                        // laid out from the end rather than the start.
                        LinearLayoutManager horizontalLayoutManagaer1
                                = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true);
                        recComment.setLayoutManager(horizontalLayoutManagaer1);
                        recComment.setAdapter(cmAdapter);
                        btnAddImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The picker opens only while fewer than five images are held;
                                // otherwise an alert is shown instead.
                                if (imagesList.size() < 5)
                                    showBottomSheetDialog();
                                else
                                    tools.alertShow("شما نمیتوانید بیشتر از 4 تا عکس ارسال کنید.");
                            }
                        });

                        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                            @Override
                            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                                // Clamps the rating so it never rests below 1; dragging to 0 snaps
                                // back to 1.
                                if (rating<1)
                                    ratingBar.setRating(1f);
                            }
                        });

                        btnAddComment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Checks run in order: text of at least 10 characters first (a
                                // 9-character comment is refused), then a rating of at least 1,
                                // and only then is the comment sent.
                                if (tbComment.getText().toString().length()<10)
                                    tools.alertShow("حداقل باید 10 حرف بنویسید");
                                else if (ratingBar.getRating() < 1){
                                    tools.alertShow("امتیاز نمیتواند خالی باشد. شما باید حداقل 1 امتیاز ثبت کنید");
                                }
                                else{
                                    sendComment(tbComment.getText().toString(), ratingBar.getRating(), commentDialog);
                                }
                            }
                        });
            }
        });

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        adapter = new CommentsPageAdapter(getContext(), commentModelList);
        recycleViewComments.setLayoutManager(layoutManager);
        recycleViewComments.setAdapter(adapter);
        recycleViewComments.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A next page is requested only while more pages exist and the last visible
                // position plus one equals the list size, i.e. the bottom row is on screen. With
                // 10 rows loaded, last visible index 9 gives 9 + 1 == 10 and triggers a load.
                if (lastPage != currentPage)
                    if (layoutManager.findLastVisibleItemPosition() + 1 == commentModelList.size()) {
                        // Any loading dialog is hidden before a new one may be shown, so they
                        // don't stack.
                        tools.hideLoading();
                        if (tools.isNetworkAvailable()) {
                            if (flag) {
                                tools.loadingDialog();
                                getComments(nexturl + "&api_token=" + tools.getSharePrf("api_token"));
                                flag = false;
                            }
                        } else
                            tools.alertShow("اینترنت وصل نیست.");
                    }
            }
        });

        // The first page uses the plain endpoint; getComments still sends api_token as a post
        // parameter.
        tools.loadingDialog();
        getComments(getString(R.string.server2) + "visitplace_cm");
        // The crop target file must exist before any crop result is read, so it is prepared as
        // soon as the view is built.
        prepareProfilePictureDirectory();

        return root_view;
    }

    private void showBottomSheetDialog() {
        // Collapses the layout's own bottom sheet if it is expanded before the picture picker
        // appears.
        if (mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        View view = getLayoutInflater().inflate(R.layout.select_pic, null);
        view.findViewById(R.id.lnCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePicture();
            }
        });

        view.findViewById(R.id.lnGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system image picker; its result arrives as PICK_PICTURE and carries
                // the chosen image URI.
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, PICK_PICTURE);
            }
        });

        // A new picker dialog is built every time; the dismiss listener nulls the field, and a
        // successful crop dismisses it through that field.
        mBottomSheetDialog = new BottomSheetDialog(getActivity());
        mBottomSheetDialog.setContentView(view);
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

    void takePicture() {
        // On API 23+ all three permissions are checked; if any is missing, all three are requested
        // with code 100 and the camera is not opened in this call, so the user has to tap the
        // camera option again after granting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                String[] permisions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    requestPermissions(permisions, 100);
            } else {
                // The capture target is a fixed file, smartcity/Picture.jpg on external storage,
                // deleted and recreated so each capture starts from an empty file;
                // onActivityResult builds the same path to find the photo.
                File direct = new File(Environment.getExternalStorageDirectory() + "/smartcity/");
                direct.mkdirs();
                File file = new File(direct, "Picture" + ".jpg");
                try {
                    file.delete();
                    file.createNewFile();
                } catch (IOException e) {
                }
                // From API 23 up the camera app gets a FileProvider content URI instead of a file
                // URI, as file URIs passed to other apps throw FileUriExposedException from API 24
                // on.
                Uri uri = FileProvider.getUriForFile(getContext(), "com.galvodex.instacity.provider", file);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.setFlags(0);
                // Starting only when some app handles the capture intent avoids an
                // ActivityNotFoundException on devices with no camera app.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivityForResult(intent, TAKE_PICTURE);
                }
            }
        } else {
            File direct = new File(Environment.getExternalStorageDirectory() + "/smartcity/");
            direct.mkdirs();
            File file = new File(direct, "Picture" + ".jpg");
            try {
                file.delete();
                file.createNewFile();
            } catch (IOException e) {
            }
            // Below API 23 a plain file URI is passed to the camera app.
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.setFlags(0);
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivityForResult(intent, TAKE_PICTURE);
            }
        }
    }

    void prepareProfilePictureDirectory() {

        // The Handler is bound to the calling thread's looper, and the worker thread only posts
        // the runnable back to it, so the directory and file creation itself runs on that calling
        // thread.
        mHandler = new Handler();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Creates ProfilePicture/Picture.jpg under the app's files directory
                            // if it is not there yet; an IOException is only printed, leaving the
                            // path set.
                            profilePictureDirectory = new File(getActivity().getFilesDir(), "/ProfilePicture");
                            profilePictureDirectory.mkdirs();
                            profilePictureDirectory = new File(profilePictureDirectory, "/Picture" + ".jpg");
                            if (!profilePictureDirectory.exists()) {
                                profilePictureDirectory.createNewFile();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        thread.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same fixed path that takePicture writes the camera photo to.
        File cameraFile = new File(Environment.getExternalStorageDirectory() + "/smartcity/Picture.jpg");
        try {
            // A camera photo is sent to the crop screen with output to profilePictureDirectory, at
            // most 900 by 900 pixels with a 16:9 aspect, and the crop result returns to this
            // fragment as CROP_PICTURE; any exception here is swallowed.
            if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
                Uri uri = Uri.fromFile(cameraFile);
                Crop.of(uri, Uri.fromFile(profilePictureDirectory)).withMaxSize(900, 900).withAspect(16, 9).start(getActivity(), this, CROP_PICTURE);
            }
        }catch (Exception ignored){}
        // A gallery pick is cropped the same way, from the URI in the result intent.
        if (requestCode == PICK_PICTURE && resultCode == RESULT_OK) {
            Crop.of(data.getData(), Uri.fromFile(profilePictureDirectory)).withMaxSize(900, 900).withAspect(16, 9).start(getActivity(), this, CROP_PICTURE);
        }
        if (requestCode == CROP_PICTURE && resultCode == RESULT_OK) {
            // The camera temp file is deleted once the crop has produced its own output file.
            cameraFile.delete();
            Bitmap myBitmap = null;
            try {
                // Reads the whole cropped file into a byte array. read may return fewer bytes than
                // asked, so the loop keeps reading until the array is full or -1 comes back; a
                // 5000-byte file might arrive as 4096 bytes and then 904.
                int size = (int) profilePictureDirectory.length();
                FileInputStream fis = new FileInputStream(profilePictureDirectory);
                int bytesRead = 0;
                byte[] bytes = new byte[size];
                int result = 0;
                while (result != -1 && bytesRead < size) {
                    result = fis.read(bytes, bytesRead, size - bytesRead);
                    bytesRead += result;
                }
                fis.close();

                ExifInterface ei = new ExifInterface(profilePictureDirectory.getPath());
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_UNDEFINED);
                // The bytes are decoded through ImageTools.createBitmap with 512 and 512, then
                // rotated by the angle CropUtil reads from the file's EXIF data.
                myBitmap = ImageTools.rotateImage(ImageTools.createBitmap(bytes, 512, 512), CropUtil.getExifRotation(profilePictureDirectory));
                switch (orientation){
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        myBitmap = TransformationUtils.rotateImage(myBitmap, 0);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        myBitmap = TransformationUtils.rotateImage(myBitmap, 0);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        myBitmap = TransformationUtils.rotateImage(myBitmap, 0);
                        break;
                }
                myBitmap = BaseActivity.scaleDown(myBitmap, 800, true);
                // The bitmap and its upload file are added together to keep the two lists aligned.
                // The file name is the camera file name followed by the current time in
                // milliseconds, so each picked image gets its own cache file.
                imagesList.add(myBitmap);
                imagesListToUpload.add(toFile(myBitmap, cameraFile.getName() + System.currentTimeMillis()));
                mBottomSheetDialog.dismiss();
                Toast.makeText(getActivity(), "عکس با موفقیت اضافه شد", Toast.LENGTH_SHORT).show();
            }catch (Exception e){
                e.printStackTrace();
            }

            // Runs whether or not the image was added: refreshes the preview row, puts focus back
            // on the comment box and forces the soft keyboard open.
            cmAdapter.notifyDataSetChanged();
            tbComment.requestFocus();
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(tbComment, InputMethodManager.SHOW_FORCED);
        }

    }

    /**
     * Writes the bitmap as PNG into the app cache directory under the given name. PNG is lossless,
     * so the quality argument 0 is ignored. On IOException the trace is printed and the File is
     * still returned, possibly empty.
     */
    public File toFile(Bitmap bitmap, String fileNameToSave) {
        File file = null;
        //create a file to write bitmap data
        file = new File(getContext().getCacheDir(), fileNameToSave);
        try {
            file.createNewFile();
            //Convert bitmap to byte array
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
            byte[] bitmapdata = bos.toByteArray();
            //write the bytes in file
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bitmapdata);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    private void sendComment(String text, float rate, final Dialog commentDialog) {

        // Comments are posted to the V2/add_comment endpoint under the server2 base URL, while
        // pages are read from visitplace_cm.
        String url = getContext().getString(R.string.server2) + "V2/add_comment";

        client = new AsyncHttpClient();

        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("tag","visitplace");
        params.put("mobile", tools.getSharePrf("mobile"));
        params.put("user_id", tools.getSharePrf("user_id"));
        params.put("comment", text);
        // All upload files go under the single image[] key; if one is missing, put throws
        // FileNotFoundException, which is printed, and the request is still sent.
        File[] files = imagesListToUpload.toArray(new File[0]);
        try {
            params.put("image[]", files);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The place id is read from the static Tools.VisitId, the same value getComments uses to
        // fetch the list.
        params.put("visitplace_id", Tools.VisitId);
        params.put("score", rate);

        tools.loadingDialog();
        client.post(url, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                tools.hideLoading();
                tools.alertShow("خطا در ثبت نظر. لطفا دوباره تلاش کنید");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Success is judged only by the body containing "ok" in any letter case; without
                // it no message is shown, but the dialog is still closed.
                if (responseString.toLowerCase().contains("ok")) {
                    tools.alertShow("نظر شما با موفقیت ثبت  و پس از تایید نمایش داده خواهد شد");
                }
                tools.hideLoading();
                // The comment dialog closes on any HTTP success, while on failure it stays open
                // with its text, rating and images so the user can retry.
                commentDialog.dismiss();
            }
        });
    }

    /**
     * Loads one page of comments for Tools.VisitId and appends it to the list; used for both the
     * first page and each next-page URL.
     */
    public void getComments(String url) {

        client = new AsyncHttpClient();

        RequestParams params = new RequestParams();
        params.put("id", Tools.VisitId);
        params.put("api_token", tools.getSharePrf("api_token"));

        client.post(url, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                tools.hideLoading();
                // Resetting flag here lets a later scroll retry the same next page after a failed
                // request.
                flag = true;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                tools.hideLoading();
                flag = true;
                Gson gson = new Gson();

                try {
                    // A parse error or a missing block is swallowed by the catch below, leaving
                    // the list and the paging state as they were.
                    CommentPageModel commentModel = gson.fromJson(responseString, CommentPageModel.class);
                    // The empty-state text is shown for any page that comes back with no data, and
                    // this code never hides it again.
                    if (commentModel.getData().size() < 1)
                        txtNothing.setVisibility(View.VISIBLE);

                    // On the last page the next link may be null, but the scroll listener won't
                    // request it then, since currentPage equals lastPage.
                    nexturl = commentModel.getLinks().getNext();
                    currentPage = commentModel.getMeta().getCurrentPage();
                    lastPage = commentModel.getMeta().getLastPage();
                    commentModelList.addAll(commentModel.getData());
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.getMessage();
                }

            }
        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the dialog title bar so only the layout's own toolbar shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Stores the request code in request_code; the code shown here never reads it back.
     */
    public void setRequestCode (int request_code){
        this.request_code = request_code;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels in-flight requests of the most recent client, interrupting them, so their
        // callbacks don't touch views of the destroyed fragment, then drops expired pooled
        // connections.
        client.cancelAllRequests(true);
        client.getHttpClient().getConnectionManager().closeExpiredConnections();
    }
}
