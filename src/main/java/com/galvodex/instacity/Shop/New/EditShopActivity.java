/*
 * Lets the user edit an existing shop record. It loads the record by id from the server, fills the
 * text fields and the map, and shows the first stored picture; getShopInfo always hands off to
 * getShopPics, whose callbacks hide the progress bar. Tapping the map replaces the coordinates,
 * and choosing a camera or gallery image runs it through cropping into a private file. The cropped
 * image is then stored as Base64 JPEG text in byteShopImage. saveData posts the edited fields,
 * while regShop and uploadPic form a separate chain that creates a shop, uploads its picture and
 * then opens PaymentActivityDialog.
 */
package com.galvodex.instacity.Shop.New;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.FontUtils;
import com.galvodex.instacity.PaymentActivityDialog;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.models.Shop;
import com.galvodex.instacity.models.ShopModels.ApiModel.ShopModel;
import com.galvodex.instacity.models.ShopModels.ApiModel.slider.SliderPicModel;
import com.galvodex.instacity.utils.ImageTools;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.galvodex.instacity.utils.crop.Crop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The activity is its own listener for map readiness, map taps, view clicks and Google API client
 * connection events, so each of those callbacks below is invoked by the framework.
 */
public class EditShopActivity extends BaseActivity implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, View.OnClickListener, GoogleMap.OnMapClickListener {
    /**
     * The picture containers get a green dashed background once an image has been cropped and
     * encoded for them, which marks that picture as chosen.
     */
    ConstraintLayout lnShopPic, lnMadrak;
    ImageView imgShopPic, imgMadrak;
    RelativeLayout lnRelFrag;
    ImageView imgbThree, imgbTwo, imgbOne;
    Button btnSave;
    SupportMapFragment mapFragment;
    GoogleApiClient googleApiClient;
    GoogleMap mMap;
    private BottomSheetBehavior mBehavior;
    private BottomSheetDialog mBottomSheetDialog;
    private View bottom_sheet;
    /**
     * After prepareProfilePictureDirectory's posted task runs, this points at Picture.jpg inside
     * ProfilePicture under the app's files directory and is the crop output. It stays null until
     * then.
     */
    File profilePictureDirectory;
    Handler mHandler;
    /**
     * Coordinates as strings: filled from the server record, replaced on a map tap, and sent by
     * saveData.
     */
    private String lat, lng;
    /**
     * Coordinates as doubles: set only by onMapClick and sent by regShop, so they stay 0 until the
     * map is tapped.
     */
    double shopLt = 0, shopLn = 0;
    /**
     * Base64 text of the last cropped JPEG for the shop picture. It is empty until a crop finishes
     * for imgShopPic.
     */
    String byteShopImage = "";
    String bytrShopMadrak = "";
    private File shopPicFile;
    /**
     * Records which picture slot started the current camera/gallery flow; onActivityResult reads
     * these to pick the crop aspect and to decide which field receives the encoded image.
     */
    ImageView clickedImageView;
    ConstraintLayout clickedLayout;
    /**
     * Request codes passed to startActivityForResult; onActivityResult tells the three flows apart
     * only by these values, so they must stay distinct.
     */
    int TAKE_PICTURE = 721;
    int PICK_PICTURE = 971;
    int CROP_PICTURE = 361;
    private Shop shop;
    /**
     * Shop id used by every request; regShop overwrites it with the id parsed from its reply.
     */
    String id = "";
    private ProgressBar pr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_shop);
        // One progress dialog shared by the save, register and upload requests, each of which sets
        // its own message before showing it.
        dialog = new ProgressDialog(activity);
        id = getIntent().getStringExtra("id");
        // Without an "id" extra the activity falls back to the shop id kept in Tools.shopId.
        if (id == null) {
            id = Tools.shopId;
        }
        bindViews();
        setAllText(context, Tools.tag);
    }

    private void bindViews() {
        // Starts the location settings check before any view lookup, so the system prompt to
        // enable location can appear while the shop data loads.
        turnOnGPS();

        pr = findViewById(R.id.pr);

        etShopName = findViewById(R.id.etShopName);
        etOwner = findViewById(R.id.etOwner);
        etPhone = findViewById(R.id.etPhone);
        etAddress = findViewById(R.id.etAddress);
        etTag = findViewById(R.id.etTag);
        imgbMenu = findViewById(R.id.imgbBack);
        toolbarText = findViewById(R.id.tooTitle);
        imgShopPic = findViewById(R.id.imgShopPic);
        imgMadrak = findViewById(R.id.imgMadrak);

        lnShopPic = findViewById(R.id.lnShopPic);
        lnMadrak = findViewById(R.id.lnMadrak);
        lnRelFrag = findViewById(R.id.lnRelFrag);

        imgbThree = findViewById(R.id.imgbThree);
        imgbTwo = findViewById(R.id.imgbTwo);
        imgbOne = findViewById(R.id.imgbOne);

        btnSave = findViewById(R.id.btnSave);

        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.shop_fragment);
        // The map arrives later in onMapReady; until then mMap is null, which matters to
        // initilizeMap.
        mapFragment.getMapAsync(this);


        imgbMenu.setOnClickListener(this);
        lnShopPic.setOnClickListener(this);
        btnSave.setOnClickListener(this);

        bottom_sheet = findViewById(R.id.bottom_sheet);
        mBehavior = BottomSheetBehavior.from(bottom_sheet);

        // Whenever the shop name field gains focus, a task posted 1 ms later hides the soft
        // keyboard for that field's window.
        etShopName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etShopName.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(etShopName.getWindowToken(), 0);
                        }
                    }, 1);
                }
            }
        });

        // The progress bar is only shown inside getShopInfo, so with no network the bar is never
        // shown and only the alert appears.
        if (tools.isNetworkAvailable()) {
            getShopInfo(id);

        } else {
            tools.alertShow("خطا در اتصال به اینترنت. لطفا دوباره تلاش کنید");
        }
        // Runs regardless of the network check, so the crop output file is prepared even when
        // loading fails.
        prepareProfilePictureDirectory();

    }

    private void showBottomSheetDialog() {
        // An expanded in-layout sheet is collapsed first so it does not sit above the modal
        // picture chooser.
        if (mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        View view = getLayoutInflater().inflate(R.layout.select_pic, null);

        (view.findViewById(R.id.lnCamera)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePicture();
            }
        });

        (view.findViewById(R.id.lnGallery)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gallery choice returns under PICK_PICTURE with the chosen image's Uri in the
                // result data.
                Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto, PICK_PICTURE);
            }
        });

        // A new dialog is built on each call; the dismiss listener below clears the field so
        // onResume only dismisses a sheet that is still open.
        mBottomSheetDialog = new BottomSheetDialog(this);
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // checkSelfPermission returns 0 for granted and -1 for denied, so the sum of the three
            // equals 0 only when all three are granted; for example one denial gives -1 and skips
            // the camera.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    + ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    + ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {

                // The photo goes to smartcity/Picture.jpg on external storage; onActivityResult
                // rebuilds the same path to find it, so both must stay in step.
                File picturesDirectory = new File(Environment.getExternalStorageDirectory(), "/smartcity/");

                picturesDirectory.mkdirs();
                File file = new File(picturesDirectory, "Picture.jpg");
                try {
                    // Deleting then recreating leaves an empty file for the camera to fill;
                    // IOException is ignored and the intent is still sent.
                    file.delete();
                    file.createNewFile();
                } catch (IOException e) {
                }
                // On Android 6.0 and later the file is shared through the FileProvider authority
                // instead of a file Uri; below that, Uri.fromFile is used in the branch further
                // down.
                Uri uri = FileProvider.getUriForFile(this, "com.galvodex.instacity.provider", file);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.setFlags(0);
                // If no camera app can handle the intent, nothing starts and no result arrives.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, TAKE_PICTURE);
                }
            } else {
                // When any permission is missing the method only requests all three under code 100
                // and returns without opening the camera.
                String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(PERMISSIONS, 100);
                }
            }
        } else {
            File picturesDirectory = new File(Environment.getExternalStorageDirectory(), "/smartcity/");

            picturesDirectory.mkdirs();
            File file = new File(picturesDirectory, "Picture.jpg");
            try {
                file.delete();
                file.createNewFile();
            } catch (IOException e) {
            }
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.setFlags(0);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, TAKE_PICTURE);
            }
        }
    }

    void prepareProfilePictureDirectory() {
        // The Handler is created on the calling (UI) thread, so the background thread only posts
        // the file work back to that thread.
        mHandler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            profilePictureDirectory = new File(activity.getFilesDir(), "/ProfilePicture");
                            profilePictureDirectory.mkdirs();
                            // The field is reassigned from the folder to the file inside it, so
                            // later code reads and writes Picture.jpg, not the folder.
                            profilePictureDirectory = new File(profilePictureDirectory, "/Picture.jpg");
                            if (!profilePictureDirectory.exists())
                                profilePictureDirectory.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }

    public void getShopInfo(String id) {
        // The endpoint and both result handlers end in getShopPics, which is where the progress
        // bar shown below is hidden.
        String url = getString(R.string.server2) + "getshopbyid";
        final RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("api_token", tools.getSharePrf("api_token"));
        pr.setVisibility(View.VISIBLE);

        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
                // Even on failure the pictures request still runs, so the progress bar always gets
                // hidden by one of getShopPics' callbacks.
                getShopPics(id);
            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString) {
                Gson gson = new Gson();
                try {
                    ShopModel shopModel = gson.fromJson(responseString, ShopModel.class);

                    shop = new Shop();
                    shop.setId(shopModel.getId());
                    shop.setName(shopModel.getName());
                    shop.setOwner(shopModel.getOwner());
                    shop.setOwnerName(shopModel.getOwnername());
                    shop.setTel(shopModel.getTel());
                    shop.setMobile(shopModel.getMobile());
                    shop.setAddress(shopModel.getAddress());
                    shop.setJlat(shopModel.getJlat());
                    shop.setJlng(shopModel.getJlng());
                    shop.setTag(shopModel.getTag());
                    shop.setJkey(shopModel.getJkey());
                    shop.setPic(shopModel.getPic());

                    // The shop picture path from the record is appended to the images folder on
                    // the main server; the placeholder shows until it loads or on error.
                    String imgUrl = activity.getString(R.string.server) + "/assets/images/shops/" + shop.getPic();
                    Glide.with(context).load(imgUrl)
                            .error(R.drawable.unload_image)
                            .placeholder(R.drawable.unload_image)
                            .into(imgShopPic);

                    etShopName.setText(shop.getName());
                    etAddress.setText(shop.getAddress());
                    etPhone.setText(shop.getTel());
                    etOwner.setText(shop.getOwnerName());
                    etTag.setText(shop.getJkey());

                    // The coordinates are kept as the server's strings. initilizeMap uses them as
                    // they are, and saveData sends them unless the map is tapped.
                    lat = shop.getJlat();
                    lng = shop.getJlng();

                    try {
                        // initilizeMap needs mMap from onMapReady and parsable coordinates;
                        // otherwise it throws and this catch only prints the trace, leaving the
                        // map unmarked.
                        initilizeMap();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                }
                // Reached after both a parsed record and a parse failure, since the outer catch
                // swallows any error from the block above.
                getShopPics(id);
            }
        });
    }

    private void initilizeMap() {
        // Double.valueOf throws on null or non-numeric strings, so a record without coordinates
        // stops here.
        LatLng latLng = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
        CameraUpdate center;
        // Zoom 17 shows the saved position at street level.
        center = CameraUpdateFactory.newLatLngZoom(latLng, 17);
        mMap.animateCamera(center);
        mMap.addMarker(new MarkerOptions()
                .position(latLng)
                .title("مکان شما"));
    }

    public void getShopPics(String id) {
        // Asks for the picture list of this id in the "shops" table.
        String url = getString(R.string.server2) + "getdbpicshops";
        final RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("db", "shops");
        params.put("api_token", tools.getSharePrf("api_token"));

        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
                pr.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString) {
                Gson gson = new Gson();
                try {

                    String imgUrl;
                    SliderPicModel sliderPicModel = gson.fromJson(responseString, SliderPicModel.class);
                    // Only the first picture is shown and replaces the one loaded from the record;
                    // an empty list makes get(0) throw, which the catch ignores.
                    imgUrl = getString(R.string.server) + "/assets/images/shops/" + sliderPicModel.getPics().get(0).getPic();
                    Glide.with(context).load(imgUrl).into(imgShopPic);
                } catch (Exception e) {
                }
                // Runs after success or any parse error, so the bar from getShopInfo is hidden
                // either way.
                pr.setVisibility(View.GONE);
            }


        });
    }

    private void turnOnGPS() {
        // The client and the settings check are built only once per activity instance.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(activity)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            googleApiClient.connect();

            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Updates are asked for every 30,000 ms with no faster than 5,000 ms between them, at
            // high accuracy.
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);

            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            // The check result is handled asynchronously once the client can deliver it.
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    final LocationSettingsStates state = result.getLocationSettingsStates();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            break;
                        // Shows the system dialog for enabling location under request code 1000;
                        // onActivityResult has no branch for that code, so its outcome only
                        // reaches the superclass.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // Ask the user to turn on location
                                status.startResolutionForResult(activity, 1000);
                            } catch (IntentSender.SendIntentException e) {
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // Location settings are not satisfied. However, we have no way
                            // to fix the settings so we won't show the dialog.
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMapClickListener(this);
        // The blue location dot is enabled only if fine location was already granted; the code
        // here never asks for it.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        }
        // The camera starts at a fixed point at zoom 5 until a location fix or the shop record
        // moves it.
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(35.709561, 51.372652), 5);
        mMap.moveCamera(center);

        // Every location fix moves the camera to the device at zoom 16, including after the shop's
        // saved position has been shown.
        mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                CameraUpdate center;
                center = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16);
                mMap.moveCamera(center);
            }
        });
    }

    /**
     * The connection callbacks are empty; the settings check above runs through the client without
     * waiting on them.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same camera output path as takePicture; it is deleted once a crop succeeds.
        File cameraFile = new File(Environment.getExternalStorageDirectory(), "/smartcity/Picture.jpg");
        if (requestCode == TAKE_PICTURE && resultCode == Activity.RESULT_OK) {
            // Picture slots other than imgMadrak get a 16:9 crop; both use the same output file
            // and a maximum of 400 by 400.
            if (clickedImageView == imgMadrak) {
                Uri source = Uri.fromFile(cameraFile);
                Uri destination = Uri.fromFile(profilePictureDirectory);
                Crop.of(source, destination).withMaxSize(400, 400).start(activity, CROP_PICTURE);
            } else {
                Uri source = Uri.fromFile(cameraFile);
                Uri destination = Uri.fromFile(profilePictureDirectory);
                Crop.of(source, destination).withMaxSize(400, 400).withAspect(16, 9).start(activity, CROP_PICTURE);

            }
        }
        // For gallery picks the source is the Uri returned in the intent data, not the camera
        // file.
        if (requestCode == PICK_PICTURE && resultCode == Activity.RESULT_OK) {
            if (clickedImageView == imgMadrak) {
                Uri source = data.getData();
                Uri destination = Uri.fromFile(profilePictureDirectory);
                Crop.of(source, destination).withMaxSize(400, 400).start(activity, CROP_PICTURE);
            } else {
                Uri source = data.getData();
                Uri destination = Uri.fromFile(profilePictureDirectory);
                Crop.of(source, destination).withMaxSize(400, 400).withAspect(16, 9).start(activity, CROP_PICTURE);
            }
        }
        // Crop results always come back under CROP_PICTURE; the file at profilePictureDirectory
        // then holds the cropped image.
        if (requestCode == CROP_PICTURE && resultCode == Activity.RESULT_OK) {
            cameraFile.delete();
            // Posted to the image view so the file read and encoding run on the UI thread after
            // this callback returns.
            clickedImageView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The buffer is sized to the file length, and the loop reads until it is
                        // full or the stream ends.
                        int size = (int) profilePictureDirectory.length();
                        FileInputStream fis;
                        fis = new FileInputStream(profilePictureDirectory);
                        byte[] buffer = new byte[size];
                        int read = 0;
                        int offset = 0;
                        while (read != -1 && offset < size) {
                            read = fis.read(buffer, offset, size - offset);
                            offset += read;
                        }
                        fis.close();
                        // The bytes are decoded through ImageTools with 512 by 512 passed in, then
                        // re-encoded as JPEG at quality 100; only the JPEG stream's bytes are
                        // kept.
                        Bitmap bitmap = ImageTools.createBitmap(buffer, 512, 512);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        byte[] imageBytes = stream.toByteArray();

                        // The encoded text goes to the field that matches the slot that started
                        // the flow, and that slot's container turns green.
                        if (clickedImageView == imgShopPic) {
                            clickedLayout.setBackgroundResource(R.drawable.dashed_back_green);
                            byteShopImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                        } else if (clickedImageView == imgMadrak) {
                            bytrShopMadrak = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                            clickedLayout.setBackgroundResource(R.drawable.dashed_back_green);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbBack:
                finish();
                break;
            case R.id.lnShopPic:
                showBottomSheetDialog();
                // The slot is recorded after the sheet is shown; the chooser only acts on a later
                // tap, so the values are set before any result arrives.
                clickedImageView = imgShopPic;
                clickedLayout = lnShopPic;
                break;
            case R.id.btnSave:
                saveData();
                break;
        }
    }

    /**
     * Creates a shop with the current form data, then, on an "ok" reply, uploads its picture
     * through uploadPic.
     */
    public void regShop() {
        dialog.setMessage(FontUtils.typeface(irsans, "مرحله ا) ثبت اطلاعات "));
        dialog.show();
        String url = getString(R.string.server2) + "setshop";
        RequestParams params = new RequestParams();
        // The Base64 text is written to a file by saveImage and sent as a file upload.
        shopPicFile = saveImage(context, byteShopImage);
        try {
            params.put("image_path", shopPicFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        params.put("image_name", "");
        params.put("name", etShopName.getText().toString());
        params.put("owner", tools.getSharePrf("mobile"));
        params.put("oname", etOwner.getText().toString());
        params.put("tel", etPhone.getText().toString());
        // Sends the double coordinates, which are 0 unless the map was tapped.
        params.put("lat", shopLt);
        params.put("lng", shopLn);
        params.put("mob", tools.getSharePrf("mobile"));
        params.put("adr", etAddress.getText().toString());
        params.put("tag", Tools.tag);
        params.put("jkey", etTag.getText().toString());
        params.put("memo", "");
        params.put("pub", "3");
        params.put("state", tools.getSharePrf("state"));
        params.put("referral ", etRef.getText().toString());
        params.put("api_token", tools.getSharePrf("api_token"));

        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
                tools.alertShow("خطا در اتصال به اینترنت. لطفا دوباره تلاش کنید");
                dialog.dismiss();

                logCrash(activity.getClass().getSimpleName() + "Method: regShop()-> onFailure Server statusCode: " + statusCode + " responseString:" + responseString+" throwable"+throwable);

            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString) {
                if (responseString.contains("ok")) {
                    // The reply carries the new shop's id, e.g. {"status":"ok","id":"12"}.
                    id = responseString.replaceAll("\\D", "");
                    // Passes "1" as the first flag for the picture upload of the newly created
                    // shop.
                    uploadPic(id, "1");
                } else {
                    tools.alertShow("خطا در ثبت مشخصات لطفا دوباره تلاش کنید");
                    dialog.hide();

                    logCrash(activity.getClass().getSimpleName() + "Method: regShop()-> onSuccess Server statusCode: " + statusCode + " responseString:" + responseString);
                }
            }
        });
    }

    /**
     * Uploads the shop picture for the given id into the "shops" table, then opens the payment
     * screen for that shop on an "ok" reply.
     */
    private void uploadPic(final String id, String first) {
        String url = getString(R.string.server2) + "setpic";
        RequestParams params = new RequestParams();
        // The picture is rebuilt from byteShopImage each time, so it reflects the latest crop.
        final File picFile = saveImage(context, byteShopImage);
        params.put("db", "shops");
        params.put("first", first);
        params.put("api_token", tools.getSharePrf("api_token"));

        try {
            params.put("pic", picFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        params.put("id", id);

        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
                tools.alertShow("خطا در اتصال به اینترنت. لطفا دوباره تلاش کنید");
                dialog.hide();

                logCrash(activity.getClass().getSimpleName() + "Method: uploadMadrak()-> onFailure Server statusCode: " + statusCode + " responseString:" + responseString+" throwable"+throwable);

            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString) {
                // On success the progress dialog stays up with a new message while
                // PaymentActivityDialog opens with the id and tag "shop".
                if (responseString.contains("ok")) {
                    dialog.setMessage(FontUtils.typeface(irsans, "لطفا صبر کنید"));
                    Intent intent = new Intent(activity, PaymentActivityDialog.class);
                    intent.putExtra("id", id);
                    intent.putExtra("tag", "shop");
                    startActivity(intent);


                } else {
                    logCrash(activity.getClass().getSimpleName() + "Method: uploadMadrak()-> onSuccess Server statusCode: " + statusCode + " responseString:" + responseString);
                    tools.alertShow("خطا در ثبت اطلاعات لطفا دوباره تلاش کنید");
                    dialog.hide();
                }
            }
        });
    }

    /**
     * Posts the edited shop, including its id and the current string coordinates, and shows a
     * success dialog only if the reply contains "ok".
     */
    private void saveData() {
        dialog.setMessage(FontUtils.typeface(irsans, "مرحله ا) ثبت اطلاعات فروشگاه"));
        dialog.show();
        // This request goes to a script on the main server, unlike the others, which use server2.
        String url = getString(R.string.server) + "/j/setshop.php";
        RequestParams params = new RequestParams();
        // The image travels as Base64 text in a form field; it is empty when no new picture was
        // cropped.
        params.put("image_path", byteShopImage);
        params.put("image_name", "");
        params.put("name", etShopName.getText().toString());
        params.put("owner", tools.getSharePrf("mobile"));
        params.put("oname", etOwner.getText().toString());
        params.put("tel", etPhone.getText().toString());
        // These are the server's strings unless the map was tapped, in which case they hold the
        // tapped point.
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("mob", tools.getSharePrf("mobile"));
        params.put("adr", etAddress.getText().toString());
        params.put("tag", Tools.tag);
        params.put("jkey", etTag.getText().toString());
        params.put("memo", "");
        params.put("id", id);
        // Publication flag "0", where regShop sends "3".
        params.put("pub", "0");
        params.put("referral ", "");

        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
                tools.alertShow("خطا در اتصال به اینترنت. لطفا دوباره تلاش کنید");
                dialog.dismiss();

            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString) {
                // Any reply containing "ok" counts as success; anything else shows an error.
                if (responseString.contains("ok")) {
                    dialog.hide();
                    tools.successDialog("فروشگاه شما با موفقیت تغییر کرد و پس از تایید کارشناسان منتشر خواهد شد.");
                } else {
                    tools.alertShow("خطا در ثبت مشخصات لطفا دوباره تلاش کنید");
                    dialog.hide();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the camera or gallery leaves the chooser open, so it is closed here; a
        // null field means it was already dismissed.
        if (mBottomSheetDialog != null)
            mBottomSheetDialog.dismiss();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Clearing removes every marker, including the one for the saved shop position, before the
        // tapped point gets the only marker.
        mMap.clear();
        mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
        mMap.addMarker(new MarkerOptions().position(latLng).draggable(true));
        shopLt = latLng.latitude;
        shopLn = latLng.longitude;
        // Both the double and the string forms are updated so regShop and saveData both send the
        // tapped point.
        lat = String.valueOf(shopLt);
        lng = String.valueOf(shopLn);
        // The green dashed background on the map container marks that a location has been chosen.
        lnRelFrag.setBackgroundResource(R.drawable.dashed_back_green);
    }
}
