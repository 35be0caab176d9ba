/*
 * Lets the user edit one stored listing, keyed by the "id" intent extra. onCreate calls
 * getShopPics, and both of its callbacks call getStationData, so the pictures are requested first
 * and the fields, option switches, type spinner, price and map marker are filled after. Pictures
 * can be replaced by camera or gallery: onActivityResult crops, scales and saves each one into the
 * slot btnSelect recorded, and a map tap replaces the location. saveData posts the fields, option
 * codes, shopLt/shopLn, the stored picture names and any saved files, and closes the screen on an
 * "ok" reply.
 */
package com.galvodex.instacity.Tourism.New;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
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
import com.galvodex.instacity.Views.WorkaroundMapFragment;
import com.galvodex.instacity.utils.CounterView;
import com.galvodex.instacity.utils.ImageTools;
import com.galvodex.instacity.utils.TakePic;
import com.galvodex.instacity.utils.crop.CropUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.galvodex.instacity.utils.crop.Crop;
import com.suke.widget.SwitchButton;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The click listener serves the picture slots, their remove buttons and the save button. The two
 * map interfaces give the map-ready setup and the tap that moves the marker. The connection
 * callbacks belong to the location client built in turnOnGPS.
 */
public class EditStationActivity extends BaseActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        OnMapReadyCallback, GoogleMap.OnMapClickListener {

    /**
     * Nine option switches. setSwitchbuttonValue writes each one as a two-letter code, and
     * getOptions reads the codes back.
     */
    private SwitchButton switch_discount;
    private SwitchButton switch_servicekhab;
    private SwitchButton switch_servicebehdashti;
    private SwitchButton switch_button_sarmayesh;
    private SwitchButton switch_garmayesh;
    private SwitchButton switch_button_otagh;
    private SwitchButton switch_tv;
    private SwitchButton switch_hamam;
    private SwitchButton switch_park;
    ScrollView svL3;

    EditText etPrice, etPricePlus;

    EditText txtProductDesc, etOwnerName,etTitle,etPhone,etSize;
    Button btnSave;
    Dialog dialog2;
    /**
     * The four picture slots, in upload order main, one, two, three. onActivityResult tells them
     * apart by reference, comparing each against clickedImageView.
     */
    private ImageView imgPicMain, imgPic1, imgPic2, imgPic3;
    ImageButton imgbDropPic1, imgbDropPic2, imgbDropPic3,imgbDropPicMain;
    /**
     * Set by btnSelect before the chooser opens and read when the crop result returns, so a result
     * lands in the slot the user tapped.
     */
    private ImageView clickedImageView;
    /**
     * Replaced only when btnSelect gets a non-null button, so choosing the main slot leaves the
     * earlier slot's button here. The main branch of onActivityResult does not touch it.
     */
    private ImageView clickedDrop;
    /**
     * cv holds the capacity and cv2 the max capacity. Both are sent as the strings returned by
     * getCounterValue.
     */
    private CounterView cv,cv2;

    LinearLayout lnMessage,lnMessage2;
    private Bitmap bitmap;
    private ImageView imgbOne, imgbTwo, imgbThree;
    private BottomSheetBehavior mBehavior;
    private BottomSheetDialog mBottomSheetDialog;
    private View bottom_sheet;
    /**
     * Stay 0.0 until getStationData fills them or the user taps the map. saveData sends whatever
     * they hold.
     */
    private double shopLt = 0.0;
    private double shopLn = 0.0;
    private Spinner spnType;
    private String villaId;
    private RelativeLayout lnRelFrag;

    private Handler mHandler;
    /**
     * After prepareProfilePictureDirectory runs, this points to the file Picture.jpg inside
     * ProfilePicture under the app files directory, not to the folder. Every crop writes there and
     * the crop branch reads it back. It is null until that posted task has run.
     */
    private File profilePictureDirectory;
    /**
     * Request codes that route results in onActivityResult. A camera or gallery result only starts
     * a crop, and only the crop result fills a slot.
     */
    private int TAKE_PICTURE = 720;
    private int PICK_PICTURE = 970;
    private int CROP_PICTURE = 360;
    private boolean doubleBackToExitPressedOnce = false;
    private boolean hasImage = false;

    boolean picMain = false;

    int state = 1;
    /**
     * Refilled from scratch by setSwitchbuttonValue. bindViews builds its own local list for the
     * spinner and leaves this one alone.
     */
    List<String> options = new ArrayList<>();

    /**
     * Base64 of the last cropped JPEG for each slot. The remove buttons set them back to "".
     */
    private String bytePicMain = "", bytePic1 = "", bytePic2 = "", bytePic3 = "", bytePicMadrak = "";
    boolean flagMainPic = false;
    boolean flagMadarakPic = false;
    File mainPicFile, madrakPicFile,pic1File,pic2File,pic3File;
    /**
     * upload sends pictures in the order main, madrak, one, two, three. Each flag stays true until
     * its picture has been handed to send_pic, so each call to upload takes the next unsent one.
     */
    boolean flagmain = true, flagmadrak = true, flagone = true, flagtwo = true, flagthree = true;
    /**
     * Files returned by saveImage after a crop, which saveData and send_pic upload. A slot's file
     * stays null if that slot is not replaced in this session, and goes back to null when the slot
     * is removed.
     */
    File savedMainPic, savedMadrakPic,savedPic1,savedPic2,savedPic3;
    //map-------------------------------------------------------------------------------------------
    private GoogleMap mMap;
    private SupportMapFragment mapFragment;
    private GoogleApiClient googleApiClient;
    private Integer price = -1;
    /**
     * Counts the location fixes seen by onMapReady's listener. The camera follows the user only
     * while this is below Tools.location_int.
     */
    private int location_time = 0;


    /**
     * id comes from the launching intent and keys every request. villaState is copied from the
     * myvilla reply, and saveData sends it back unchanged.
     */
    String id = "", villaState = "";
    /**
     * Server names of the stored pictures, taken from indexes 0 to 3 of the take_pics reply for
     * main, one, two and three. They are assigned only after all four Glide loads. A reply with
     * three entries therefore throws at index 3 and leaves all four names as "".
     */
    private String picname1="",picname2="",picname3="",picname4="";
    /**
     * bindViews runs before the progress dialog is built, and the dialog is built before
     * getShopPics, because getShopPics shows it at once and the request callbacks dismiss it. id
     * is read first because both requests send it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_station);
        id = getIntent().getStringExtra("id");

        bindViews();
        // One non-cancelable dialog serves every request here, so pressing back does not close it
        // while a request runs.
        dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        getShopPics();
    }

    /**
     * Finds the views and wires the close icons, the price formatter, the click listeners, the
     * type spinner and the map. It then starts preparing the crop file. Both the back icon and the
     * close icon finish the activity without saving.
     */
    private void bindViews() {
        imgbMenu = findViewById(R.id.imgbBack);
        imgbMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageButton imgbAdd = findViewById(R.id.imgbAdd);
        svL3 = findViewById(R.id.svL3);
        etPrice = findViewById(R.id.etPrice);
        etPricePlus = findViewById(R.id.etPricePlus);
        txtProductDesc = findViewById(R.id.txtProductDesc);
        etOwnerName = findViewById(R.id.etOwnerName);

        switch_hamam = findViewById(R.id.switch_hamam);
        switch_discount = findViewById(R.id.discount);
        switch_servicekhab = findViewById(R.id.switch_servicekhab);
        switch_servicebehdashti = findViewById(R.id.switch_servicebehdashti);
        switch_button_sarmayesh = findViewById(R.id.switch_button_sarmayesh);
        switch_button_otagh = findViewById(R.id.switch_button_otagh);
        switch_garmayesh = findViewById(R.id.switch_garmayesh);
        switch_tv = findViewById(R.id.switch_tv);
        switch_park = findViewById(R.id.switch_park);

        etAddress = findViewById(R.id.etAddress);
        cv = findViewById(R.id.cv);
        cv2 = findViewById(R.id.cv2);
        imgbMenu = findViewById(R.id.imgbBack);
        toolbarText = findViewById(R.id.tooTitle);

        btnSave = findViewById(R.id.btnSave);
        imgbThree = findViewById(R.id.imgbThree);
        imgbTwo = findViewById(R.id.imgbTwo);
        imgbOne = findViewById(R.id.imgbOne);
        imgPicMain = findViewById(R.id.imgPicMain);
        imgPic1 = findViewById(R.id.imgPic1);
        imgPic2 = findViewById(R.id.imgPic2);
        imgPic3 = findViewById(R.id.imgPic3);

        imgbDropPic1 = findViewById(R.id.imgbDropPic1);
        imgbDropPic2 = findViewById(R.id.imgbDropPic2);
        imgbDropPic3 = findViewById(R.id.imgbDropPic3);
        imgbDropPicMain = findViewById(R.id.imgbDropPicMain);

        lnMessage = findViewById(R.id.lnMessage);
        lnMessage2 = findViewById(R.id.lnMessage2);

        bottom_sheet = findViewById(R.id.bottom_sheet);
        spnType = findViewById(R.id.spnType);
        etTitle = findViewById(R.id.etTitle);
        etPhone = findViewById(R.id.etPhone);
        lnRelFrag = findViewById(R.id.lnRelFrag);
        etSize = findViewById(R.id.etSize);

        imgbAdd.setVisibility(View.VISIBLE);
        imgbAdd.setImageResource(R.drawable.ic_close);
        imgbAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        finish();

            }
        });


        // Reformats the price with thousands separators after every edit. Typing 12345 with the
        // cursor at 5 gives 12,345. The text grows by one character, so the cursor moves to 6 and
        // stays after the last digit.
        etPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                int cursorPosition = etPrice.getSelectionEnd();
                String edtText=etPrice.getText().toString();
                // The filter is installed again on each change. MoneyValueFilter accepts digits
                // and a decimal point with no sign.
                etPrice.setFilters(new InputFilter[]{new MoneyValueFilter(2)});
                try
                {
                    // The listener detaches itself before any setText, because setText would call
                    // afterTextChanged again and recurse. It is attached again at the end of the
                    // try and in the catch.
                    etPrice.removeTextChangedListener(this);
                String value = etPrice.getText().toString();

                if (value != null && !value.equals(""))
                {
                    // A lone leading point becomes "0.". getDecimalFormattedString keeps that
                    // trailing point, so the field shows "0.".
                    if (value.startsWith("."))
                    {
                        etPrice.setText("0.");
                    }
                    // A leading zero that is not part of "0." empties the field. For example, "05"
                    // becomes "" and the cursor moves back by two to 0.
                    if(value.startsWith("0") && !value.startsWith("0."))
                    {
                        etPrice.setText("");

                    }
                    // Commas from the last pass are stripped before regrouping, so "1,2345" turns
                    // back into "12,345" and no stale separator is kept.
                    String str = etPrice.getText().toString().replaceAll(",", "");

                    if (!value.equals(""))
                        etPrice.setText(getDecimalFormattedString(str));

                    // The cursor moves by the change in length. "1234" with the cursor at 4
                    // becomes "1,234", which is one character longer, so the cursor goes to 5.
                    int afterCommaLength=etPrice.getText().toString().length();
                    int beforCommaLength=edtText.length();
                    int addLength=afterCommaLength-beforCommaLength;

                    etPrice.setSelection(cursorPosition+addLength);

                }
                    etPrice.addTextChangedListener(this);

                }
                catch (Exception ex)
                {
                    // If any step throws, the listener is still attached again, so later edits
                    // keep being formatted.
                    ex.printStackTrace();
                    etPrice.addTextChangedListener(this);

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // cv2 starts at 3 until getStationData overwrites it with the stored maxcapacity.
        cv2.setStartCounterValue("3");
        // All four slots, the save button and the remove buttons of slots 1 to 3 are handled in
        // onClick.
        imgPicMain.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        imgPic1.setOnClickListener(this);
        imgPic2.setOnClickListener(this);
        imgPic3.setOnClickListener(this);

        imgbDropPic1.setOnClickListener(this);
        imgbDropPic2.setOnClickListener(this);
        imgbDropPic3.setOnClickListener(this);

        // The spinner entries come from R.array.Station, and saveData sends the selected position as
        // "type".
        String[] stationTypes = getResources().getStringArray(R.array.Station);
        ArrayList<String> options = new ArrayList<>();
        options.addAll(Arrays.asList(stationTypes));
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, R.layout.spinner, options);
        arrayAdapter.setDropDownViewResource(R.layout.spinner);
        spnType.setAdapter(arrayAdapter);

        // Kept so that showBottomSheetDialog can collapse this in-layout sheet before it shows its
        // own chooser dialog.
        mBehavior = BottomSheetBehavior.from(bottom_sheet);
        //landmark-------------------------------------------------
        mapFragment = ((WorkaroundMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.shop_fragment));
        // This first callback sets the map type and zoom controls and links the map fragment's
        // touches to the scroll view. The second registration below, with this activity, runs
        // onMapReady. Both callbacks store the same map in mMap.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap;

                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                mMap.getUiSettings().setZoomControlsEnabled(true);

                final ScrollView mScrollView = (ScrollView) findViewById(R.id.scrollMap);

                ((WorkaroundMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.shop_fragment)).setListener(new WorkaroundMapFragment.OnTouchListener() {
                    @Override
                    public void onTouch() {
                        // While a finger is on the map, the scroll view may not take the gesture,
                        // so dragging pans the map instead of scrolling the page.
                        mScrollView.requestDisallowInterceptTouchEvent(true);
                    }
                });
            }
        });
        mapFragment.getMapAsync(this);
        //landmark-------------------------------------------------
        prepareProfilePictureDirectory();
    }

    /**
     * The main slot passes null, so only slots 1 to 3 replace clickedDrop.
     */
    private void btnSelect(ImageView image, ImageButton drop) {

        clickedImageView = image;
        if (drop != null)
            clickedDrop = drop;
        showBottomSheetDialog();

    }

    //--------------------------------------------------------------------------
    public void getStationData() {
        String url = getString(R.string.server2) + "myvilla";

        RequestParams rp = new RequestParams();
        rp.put("id", id);
        // The token is read from shared preferences, as in every request on this screen.
        rp.put("api_token", tools.getSharePrf("api_token"));

        client.post(url, rp, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                dialog.dismiss();
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                dialog.dismiss();
                try {
                    // Keys are read in order, and a missing key throws JSONException into the
                    // catch, so every field after it stays as it was. For example, a reply without
                    // "memo" leaves the map and lat/lng untouched.
                    villaState = response.getString("state");
                    int id = response.getInt("id");
                    String owner = response.getString("owner");
                    etTitle.setText(response.getString("name"));
                    String area = response.getString("area");
                    cv.setCounterVaule(String.valueOf(response.getInt("capacity")));
                    etSize.setText(String.valueOf(response.getInt("meter")));
                    // Sets all nine switches from the stored option codes.
                    getOptions(response.getString("options"));
                    // type arrives as a string and is parsed into the spinner position. saveData
                    // sends the same position back.
                    spnType.setSelection(Integer.parseInt(response.getString("type")));
                    // setText runs the price TextWatcher, so a stored "250000" is shown as
                    // "250,000".
                    etPrice.setText(response.getString("price"));
                    String room = response.getString("room");

                    etPhone.setText(response.getString("tel"));
                    etAddress.setText(response.getString("adrs"));
                    txtProductDesc.setText(response.getString("memo"));
                    // The saved point is stored and shown with a marker at zoom 17. Without a map
                    // tap, saveData sends it back unchanged.
                    shopLt = response.getDouble("lat");
                    shopLn = response.getDouble("lng");
                    // Needs mMap to have been set by a map-ready callback. The camera jumps to the
                    // stored point at zoom 17.
                    CameraUpdate center =
                            CameraUpdateFactory.newLatLngZoom(new LatLng(
                                    response.getDouble("lat"), response.getDouble("lng")), 17);
                    mMap.moveCamera(center);
                    mMap.addMarker(new MarkerOptions()
                            .position(new LatLng(response.getDouble("lat"), response.getDouble("lng")))
                            .draggable(true));
                    etPricePlus.setText(String.valueOf(response.getInt("perperson")));
                    cv2.setCounterVaule(String.valueOf(response.getInt("maxcapacity")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


        });
    }

    /**
     * Shows the progress dialog, then asks take_pics for the pictures of this id with type
     * "villas". Both callbacks call getStationData first, so the details load whatever this
     * request returns, and that call also dismisses the dialog.
     */
    public void getShopPics(){
        String url = getString(R.string.server2) + "take_pics";
        dialog.setMessage("درحال دریافت اطلاعات ...");
        dialog.show();
        RequestParams rp = new RequestParams();

        rp.put("id", id);
        rp.put("type", "villas");
        rp.put("api_token", tools.getSharePrf("api_token"));
        client.post(url, rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                getStationData();
                logCrash(activity.getClass().getSimpleName() + "Method: getShopPics()-> onFailure Server statusCode: " + statusCode + " responseString:" + responseString + " throwable" + throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                getStationData();

                Gson gson = new Gson();
                try {
                    TakePic[] takePics;
                    // Gson turns the reply into an array. Index 0 goes to the main slot and
                    // indexes 1 to 3 to the other slots. A parse error or a short array lands in
                    // the empty catch, and the slots keep whatever had loaded so far.
                    takePics = gson.fromJson(responseString, TakePic[].class);

                    Glide.with(context).load("http://media.example/assets/images/villas/" + takePics[0].getName()).into(imgPicMain);
                    Glide.with(context).load("http://media.example/assets/images/villas/" + takePics[1].getName()).into(imgPic1);
                    Glide.with(context).load("http://media.example/assets/images/villas/" + takePics[2].getName()).into(imgPic2);
                    Glide.with(context).load("http://media.example/assets/images/villas/" + takePics[3].getName()).into(imgPic3);

                    picname1=takePics[0].getName();
                    picname2=takePics[1].getName();
                    picname3=takePics[2].getName();
                    picname4=takePics[3].getName();

                } catch (Exception e) {
                }
            }
        });
    }

    //----------------------send data------------------------------------------
    private void saveData() {
        dialog.setMessage(FontUtils.typeface(irsans, "درحال ثبت مشخصات ..."));
        dialog.show();
        String url = getString(R.string.server2) + "editvilla";
        RequestParams rp = new RequestParams();
        rp.put("name", etTitle.getText().toString());
        rp.put("tel", etPhone.getText().toString());
        rp.put("meter", etSize.getText().toString());
        rp.put("capacity", cv.getCounterValue());
        rp.put("maxcapacity", cv2.getCounterValue());
        rp.put("perperson", etPricePlus.getText().toString());
        // Option codes from the nine switches, rebuilt at each save.
        rp.put("options", setSwitchbuttonValue());
        // Whatever the form holds: the loaded point, a tapped point, or 0.0 if neither has
        // happened.
        rp.put("lat", shopLt);
        rp.put("lng", shopLn);
        rp.put("id", id);
        rp.put("tag", "update");
        rp.put("adrs", etAddress.getText().toString());
        // Sends the selected index, not the label, matching how getStationData restores the
        // selection.
        rp.put("type", spnType.getSelectedItemPosition());
        // owner comes from the stored user_id, not from the owner field of the loaded record.
        rp.put("owner", tools.getSharePrf("user_id"));
        rp.put("price", etPrice.getText().toString());
        // The description text is sent under the key "pyear".
        rp.put("pyear", txtProductDesc.getText().toString());
        rp.put("state", villaState);
        rp.put("mobile", tools.getSharePrf("mobile"));
        rp.put("api_token", tools.getSharePrf("api_token"));

        // The four names loaded by getShopPics are sent unchanged, whether or not a slot was
        // replaced.
        rp.put("name_main",picname1);
        rp.put("name_one",picname2);
        rp.put("name_two",picname3);
        rp.put("name_three",picname4);

        // Each file is added in its own try, so a FileNotFoundException for one slot is only
        // logged and the other files are still added.
        try {
            rp.put("main", savedMainPic);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            rp.put("one", savedPic1);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            rp.put("two", savedPic2);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            rp.put("three", savedPic3);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // A transport failure shows a message and dismisses the progress dialog. The form is left
        // as it was, so the user can send again.
        client.post(url, rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                tools.alertShow("اینترنت وصل نیست.");
                dialog.dismiss();
                logCrash(activity.getClass().getSimpleName().getClass().getSimpleName() + " Method: new_villa()-> onFailure Server statusCode: " + statusCode + " responseString:" + responseString + " throwable" + throwable);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Any response containing "ok" closes the screen. Anything else is logged, shown as
                // a failure, and the screen stays open.
                if (responseString.contains("ok")) {
                        finish();
                } else {
                    logCrash(activity.getClass().getSimpleName() + "Method: new_villa()-> onSuccess Server statusCode: " + statusCode + " responseString:" + responseString);
                    tools.alertShow("یه مشکلی درثبت اطلاعاتت پیش اومده لطفا دوباره امتحان کن.");
                    dialog.dismiss();
                }
            }
        });
    }

    //----------------------upload pic ---------------------------------------------
    public void upload(String id) {
        if (flagmain) {
            send_pic(id, "main", savedMainPic, " اصلی ");
            flagmain = false;

        } else if (flagmadrak) {
            send_pic(id, "madrak", savedMadrakPic, " مدرک ");
            flagmadrak = false;

        } else if (flagone) {
            send_pic(id, "one", savedPic1, " اول ");
            flagone = false;

        } else if (flagtwo) {
            send_pic(id, "two", savedPic2, " دوم ");
            flagtwo = false;

        } else if (flagthree) {
            send_pic(id, "three", savedPic3, " سوم ");
            flagthree = false;

        } else if (flagmadrak == false && flagmain == false && flagone == false && flagtwo == false && flagthree == false) {
            // Reached only after every flag has been cleared.
            dialog.dismiss();
            Intent payment = new Intent(activity, PaymentActivityDialog.class);
            payment.putExtra("id", villaId);
            payment.putExtra("tag", "villa");
            startActivity(payment);

        }
    }

    /**
     * Posts one file under key, together with id and api_token, to the pic endpoint. An "ok" reply
     * continues the chain in upload.
     */
    public void send_pic(final String id, final String key, File picture, String name) {
        dialog.setMessage(FontUtils.typeface(irsans, "درحال ثبت تصویر" + name + "..."));
        // picks the stored picture name that matches the upload key
        String temp1="";
        if(key.equals("main"))
            temp1=picname1;
        // Each temp starts from the one before and is replaced only when key matches, so temp4
        // ends as the name for key. For "two" the values are "", "", picname3 and picname3.
        // "madrak" matches no test and yields "".
        String temp2=temp1;
        if(key.equals("one"))
            temp2=picname2;
        String temp3=temp2;
        if(key.equals("two"))
            temp3=picname3;
        String temp4=temp3;
        if(key.equals("three"))
            temp4=picname4;

        String url = getString(R.string.server2) + "pic";
        RequestParams rp = new RequestParams();
        rp.put("id", id);
        rp.put("api_token", tools.getSharePrf("api_token"));
        // The chosen picture name is sent under "tag", and the literal "update" under "name".
        rp.put("tag",temp4);
        rp.put("name","update");
        try {
            rp.put(key, picture);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        client.post(url, rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                logCrash(activity.getClass().getSimpleName() + "Method: send_pic()-> onFailure Server statusCode: " + statusCode + " responseString:" + responseString + " throwable" + throwable);
                tools.alertShow("یه مشکلی درثبت اطلاعاتت پیش اومده لطفا دوباره امتحان کن.");
                dialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Any other reply is logged, and upload is not called again, so later pictures are
                // not sent.
                if (responseString.contains("ok"))
                    upload(id);
                else
                    logCrash(activity.getClass().getSimpleName() + "Method: send_pic()-> onSuccess Server statusCode: " + statusCode + " responseString:" + responseString);
            }
        });
    }

    //---------------------------------------------------------------------------------
    public String setSwitchbuttonValue() {
        // Builds a comma-separated code list with a trailing comma. Park and TV on give "pa,tv,".
        String ret = "";
        // Clearing first keeps codes from an earlier save from piling up.
        options.clear();
        // The code order is fixed by these checks, not by the order in which the switches were
        // turned on. With no switch checked, the result is "".
        if (switch_discount.isChecked()) {
            options.add("ok");
        }
        if (switch_servicekhab.isChecked()) {
            options.add("sk");
        }
        if (switch_button_otagh.isChecked()) {
            options.add("ot");
        }
        if (switch_park.isChecked()) {
            options.add("pa");
        }
        if (switch_garmayesh.isChecked()) {
            options.add("ga");
        }
        if (switch_button_sarmayesh.isChecked()) {
            options.add("sa");
        }
        if (switch_tv.isChecked()) {
            options.add("tv");
        }
        if (switch_servicebehdashti.isChecked()) {
            options.add("sb");
        }
        if (switch_hamam.isChecked()) {
            options.add("hm");
        }
        for (String service : options) {
            ret += service + ",";
        }
        return ret;
    }

    /**
     * Codes are matched by substring, so their order and separators in value do not matter. Each
     * of these nine switches is set either on or off, so none keeps its earlier state. A null
     * value throws.
     */
    public void getOptions(String value) {
        // For example, "sk,tv," checks servicekhab and tv and unchecks the other seven.
        if (value.contains("ok")) {
            switch_discount.setChecked(true);
        } else
            switch_discount.setChecked(false);

        if (value.contains("sk")) {
            switch_servicekhab.setChecked(true);
        } else
            switch_servicekhab.setChecked(false);

        if (value.contains("ot")) {
            switch_button_otagh.setChecked(true);
        } else
            switch_button_otagh.setChecked(false);

        if (value.contains("pa")) {
            switch_park.setChecked(true);
        } else
            switch_park.setChecked(false);

        if (value.contains("ga")) {
            switch_garmayesh.setChecked(true);
        } else
            switch_garmayesh.setChecked(false);

        if (value.contains("sa")) {
            switch_button_sarmayesh.setChecked(true);
        } else
            switch_button_sarmayesh.setChecked(false);

        if (value.contains("tv")) {
            switch_tv.setChecked(true);
        } else
            switch_tv.setChecked(false);

        if (value.contains("sb")) {
            switch_servicebehdashti.setChecked(true);
        } else
            switch_servicebehdashti.setChecked(false);

        if (value.contains("hm")) {
            switch_hamam.setChecked(true);
        } else
            switch_hamam.setChecked(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The same path that takePicture gives the camera as its output.
        File cameraFile = new File(Environment.getExternalStorageDirectory(), "/smartcity/Picture.jpg");

        try {
            // Only this camera branch is inside the try, and anything it throws is dropped.
            if (requestCode == TAKE_PICTURE && resultCode == Activity.RESULT_OK)
                        {
                hasImage = true;
                Crop.of(Uri.fromFile(cameraFile), Uri.fromFile(profilePictureDirectory))
                        .withMaxSize(900, 900)
                        .withAspect(16, 9)
                        .start(activity, CROP_PICTURE);
            }
        } catch (Exception ignore) {
        }

        if (requestCode == PICK_PICTURE && resultCode == Activity.RESULT_OK)
        {
            hasImage = true;
            // The gallery returns a content URI in data, which is passed straight to the crop.
            Crop.of(data.getData(), Uri.fromFile(profilePictureDirectory))
                    .withMaxSize(900, 900)
                    .withAspect(16, 9)
                    .start(activity, CROP_PICTURE);
        }

        if (requestCode == CROP_PICTURE && resultCode == Activity.RESULT_OK)
        {
            // The camera's temporary file is no longer needed once the crop exists.
            cameraFile.delete();
            // picMain is raised before decoding, so it stays true even if the decode below fails.
            if(clickedImageView == imgPicMain)
                picMain = true;

            // The work is posted to the slot's view, so it runs later on the main thread.
            clickedImageView.post(new Runnable()
            {
                @Override
                public void run() {
                    try
                    {
                        // Reads the whole crop file into a buffer sized by the file's length. read
                        // may return fewer bytes than asked, so the loop repeats until offset
                        // reaches size or read returns -1.
                        int size = (int) profilePictureDirectory.length();
                        FileInputStream stream = new FileInputStream(profilePictureDirectory);
                        byte[] buffer = new byte[size];
                        int offset = 0, read = 0;
                        while (read != -1 && offset < size)
                        {
                            read = stream.read(buffer, offset, size - offset);
                            offset += read;
                        }
                        stream.close();


                        final ExifInterface exif = new ExifInterface(profilePictureDirectory.getPath());
                        final int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                        // ImageTools.createBitmap is given 512 and 512. The next line then turns
                        // the bitmap by the rotation that CropUtil.getExifRotation reads from the
                        // file.
                        bitmap = ImageTools.createBitmap(buffer, 512, 512);
                        bitmap = ImageTools.rotateImage(bitmap, CropUtil.getExifRotation(profilePictureDirectory));
                        Bitmap rotated = bitmap;
                        // The EXIF rotation is applied once above, so no case turns it again.
                        switch (orientation)
                        {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                rotated = TransformationUtils.rotateImage(bitmap, 0);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                rotated = TransformationUtils.rotateImage(bitmap, 0);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                rotated = TransformationUtils.rotateImage(bitmap, 0);
                                break;
                            default:
                                break;
                        }
                        // scaleDown, called with 800 and true, makes the bitmap that is both shown
                        // and encoded, so the upload matches what the slot displays.
                        Bitmap scaled = scaleDown(rotated, 800, true);
                        clickedImageView.setImageBitmap(scaled);

                        if(clickedImageView == imgPicMain)
                            flagMainPic = true;

                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // JPEG at quality 100. The bytes are kept as Base64 and also written to a
                        // file through saveImage, and that file is what saveData uploads for the
                        // slot.
                        scaled.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        byte[] bArray = bos.toByteArray();

                        // The slot is chosen by reference. The main branch shows no remove button,
                        // while slots 1 to 3 show clickedDrop.
                        if (clickedImageView == imgPicMain) {
                            bytePicMain = Base64.encodeToString(bArray, Base64.DEFAULT);
                            savedMainPic = saveImage(context, bytePicMain);
                        } else if (clickedImageView == imgPic1) {
                            bytePic1 = Base64.encodeToString(bArray, Base64.DEFAULT);
                            savedPic1 = saveImage(context, bytePic1);
                            clickedDrop.setVisibility(View.VISIBLE);
                        } else if (clickedImageView == imgPic2) {
                            bytePic2 = Base64.encodeToString(bArray, Base64.DEFAULT);
                            savedPic2 = saveImage(context, bytePic2);
                            clickedDrop.setVisibility(View.VISIBLE);
                        } else if (clickedImageView == imgPic3) {
                            bytePic3 = Base64.encodeToString(bArray, Base64.DEFAULT);
                            savedPic3 = saveImage(context, bytePic3);
                            clickedDrop.setVisibility(View.VISIBLE);
                        }
                    }
                    catch (Exception ex)
                    { ex.printStackTrace(); }
                    }
            });
        }
    }

    /**
     * Opens a chooser with camera and gallery entries. The chooser stays open while the other app
     * runs, and onResume dismisses it on return.
     */
    private void showBottomSheetDialog() {
        // The in-layout sheet is collapsed first if it is expanded, so it does not sit over the
        // chooser.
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
                Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto, PICK_PICTURE);
            }
        });

        // A new dialog is built on each call, and the field is set to null on dismiss, so onResume
        // only dismisses a chooser that is still showing.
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

    /**
     * Launches the camera with an empty smartcity/Picture.jpg on external storage as its output,
     * which is the file onActivityResult later reads. From API 23 it needs the read storage, write
     * storage and camera permissions. Without all three it only requests them with code 100, and
     * the user must tap again after granting them.
     */
    void takePicture() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                File dir = new File(Environment.getExternalStorageDirectory(), "/smartcity/");
                dir.mkdirs();
                File output = new File(dir, "Picture.jpg");
                try {
                    // Deleting and recreating the file gives the camera an empty file each time.
                    output.delete();
                    output.createNewFile();
                } catch (IOException ignore) {
                }
                // From API 23 the file is shared through the app's FileProvider authority as a
                // content URI. The branch below API 23 passes a file URI.
                Uri photoUri = FileProvider.getUriForFile(this, "com.galvodex.instacity.provider", output);
                Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePicture.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                takePicture.setFlags(0);
                // resolveActivity returns null when no app can take the picture, and then nothing
                // starts.
                if (takePicture.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(takePicture, TAKE_PICTURE);
                }
            } else {
                String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    requestPermissions(PERMISSIONS, 100);
                }
            }
        } else {
            File dir = new File(Environment.getExternalStorageDirectory(), "/smartcity/");
            dir.mkdirs();
            File output = new File(dir, "Picture.jpg");
            try {
                output.delete();
                output.createNewFile();
            } catch (IOException ignore) {
            }
            Uri uri = Uri.fromFile(output);
            Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePicture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            takePicture.setFlags(0);
            if (takePicture.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(takePicture, TAKE_PICTURE);
            }
        }
    }

    /**
     * Builds the location client only once, then checks the location settings for high-accuracy
     * updates every 30 s with a 5 s fastest interval. setAlwaysShow asks for the settings dialog
     * to be offered. A RESOLUTION_REQUIRED result starts that dialog with request code 1000;
     * success and unavailable results do nothing.
     */
    private void turnOnGPS() {
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(activity)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            googleApiClient.connect();

            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);

            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    final LocationSettingsStates state = result.getLocationSettingsStates();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // Show the dialog by calling startResolutionForResult().
                                status.startResolutionForResult(activity, 1000);
                            } catch (IntentSender.SendIntentException e) {
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Routes clicks by view id. A slot opens the chooser for that slot, save posts the form, and a
     * remove button resets its slot.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.imgPicMain:
                btnSelect(imgPicMain, null);
                break;
            case R.id.btnSave:
               saveData();
                // The toast appears right away, before the request answers.
                Toast.makeText(context, "Start", Toast.LENGTH_SHORT).show();
                break;
            case R.id.imgPic1:
                btnSelect(imgPic1, imgbDropPic1);
                break;
            case R.id.imgPic2:
                btnSelect(imgPic2, imgbDropPic2);
                break;
            case R.id.imgPic3:
                btnSelect(imgPic3, imgbDropPic3);
                break;
            case R.id.imgbDropPicMain:
                // Resets the slot to the camera placeholder, hides its remove button and clears
                // its Base64 data and saved file, so saveData no longer uploads it.
                imgPicMain.setImageResource(R.drawable.ic_iconfinder_bt_camera_905563);
                imgbDropPicMain.setVisibility(View.GONE);
                bytePicMain = "";
                savedMainPic = null;
                picMain = false;
                break;
            // Slot 1 gets the same reset: placeholder image, hidden button, empty Base64 and null
            // file. picname2 is kept, so saveData still sends the stored name.
            case R.id.imgbDropPic1:
                imgPic1.setImageResource(R.drawable.ic_iconfinder_bt_camera_905563);
                imgbDropPic1.setVisibility(View.GONE);
                bytePic1 = "";
                savedPic1 = null;
                break;
            case R.id.imgbDropPic2:
                imgPic2.setImageResource(R.drawable.ic_iconfinder_bt_camera_905563);
                imgbDropPic2.setVisibility(View.GONE);
                bytePic2 = "";
                savedPic2 = null;
                break;
            case R.id.imgbDropPic3:
                imgPic3.setImageResource(R.drawable.ic_iconfinder_bt_camera_905563);
                imgbDropPic3.setVisibility(View.GONE);
                bytePic3 = "";
                savedPic3 = null;
                break;
            case R.id.btnClose:
                lnMessage.setVisibility(View.GONE);
                break;
            case R.id.btnClose2:
                lnMessage2.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Closes a chooser left open after returning from the camera or gallery.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mBottomSheetDialog != null)
            mBottomSheetDialog.dismiss();
    }

    /**
     * The Handler is made on the calling thread, which is the main thread here, and the new thread
     * only posts to it, so the file work itself runs on the main thread. The path ends as
     * ProfilePicture/Picture.jpg under the app files directory, and the file is created when
     * absent.
     */
    void prepareProfilePictureDirectory() {
        mHandler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    public void run() {
                        try {
                            profilePictureDirectory = new File(activity.getFilesDir(), "/ProfilePicture");
                            profilePictureDirectory.mkdirs();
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

    /**
     * Registers tap handling and shows the my-location layer only when fine location is granted.
     * The map opens at a fixed point at zoom 5 until a location fix or the loaded record moves the
     * camera.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMapClickListener(this);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        }
        CameraUpdate center =
                CameraUpdateFactory.newLatLngZoom(new LatLng(35.709561, 51.372652), 5);

        mMap.moveCamera(center);

        mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location loc) {
                CameraUpdate center =
                        CameraUpdateFactory.newLatLngZoom(new LatLng(loc.getLatitude(), loc.getLongitude()), 17);
                // Only the first fixes move the camera. If Tools.location_int were 2, fixes one
                // and two would center it at zoom 17, and later fixes would leave the view to the
                // user. The counter keeps rising either way.
                if (location_time < Tools.location_int) {
                    mMap.moveCamera(center);
                }
                location_time++;
            }
        });
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Clearing first keeps a single marker. The tapped point becomes the location saveData
        // sends, and the frame background switches to dashed_back_green.
        mMap.clear();
        mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
        mMap.addMarker(new MarkerOptions().position(latLng).draggable(true));
        shopLt = latLng.latitude;
        shopLn = latLng.longitude;
        lnRelFrag.setBackgroundResource(R.drawable.dashed_back_green);
    }

    /**
     * Callbacks of the client built in turnOnGPS. None of them acts.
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

    /**
     * Groups the integer part in threes and reattaches the decimal part, so "1234567.89" gives
     * "1,234,567.89". Null or empty input gives "". Only the first two dot-separated pieces are
     * used, so "1.2.3" gives "1.2".
     */
    public static String getDecimalFormattedString(String value) {
        if (value == null || value.equalsIgnoreCase(""))
            return "";
        StringTokenizer tokenizer = new StringTokenizer(value, ".");
        String integerPart = value;
        String decimalPart = "";
        if (tokenizer.countTokens() > 1) {
            integerPart = tokenizer.nextToken();
            decimalPart = tokenizer.nextToken();
        }
        String result = "";
        int groupCount = 0;
        int last = integerPart.length() - 1;
        // StringTokenizer skips empty pieces, so "12." is a single token and stays whole. The
        // trailing point is put into result first, which gives "12." back while the user is still
        // typing.
        if (integerPart.charAt(integerPart.length() - 1) == '.') {
            last--;
            result = ".";
        }
        // The loop has no exit test of its own. It ends through the return once k passes the first
        // character.
        for (int k = last; ; k--) {
            if (k < 0) {
                if (decimalPart.length() > 0)
                    result = result + "." + decimalPart;
                return result;
            }
            // groupCount counts the digits placed in the current group. A comma is added in front
            // once three are placed, and never before the first digit, because the k < 0 check
            // returns first.
            if (groupCount == 3) {
                result = "," + result;
                groupCount = 0;
            }
            result = integerPart.charAt(k) + result;
            groupCount++;
        }
    }
    /**
     * super(false, true) makes this a DigitsKeyListener that accepts digits and a decimal point
     * but no sign. The price watcher installs it as the field's input filter.
     */
    class MoneyValueFilter extends DigitsKeyListener {
        private int digits;

        public MoneyValueFilter(int digits) {
            super(false, true);
            this.digits = digits;
        }
    }
}
