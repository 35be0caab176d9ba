/*
 * Runs a three-step form that registers a lodging listing. Step one takes a main picture, a
 * document picture and up to three extra pictures. Step two takes title, owner, phone, prices,
 * size, description and type, and step three takes a map location, address and agreement checkbox.
 * The state field tracks the visible step, and both the back key and the toolbar back button step
 * it down with a slide animation. Pictures go from camera or gallery through onActivityResult to
 * the crop screen, then are scaled, Base64-encoded and saved to one file per slot. Submitting runs
 * new_villa, which posts the fields to "store" and takes an id from the reply; upload and send_pic
 * then send the five pictures one after another before the payment step, whose outcome arrives
 * through EventBus in PaymentDialog.
 */
package com.galvodex.instacity.Tourism.New;

import android.Manifest;
import android.animation.Animator;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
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
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.FontUtils;
import com.galvodex.instacity.Home.PopupActivity;
import com.galvodex.instacity.PaymentActivityDialog;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.models.PaymentTrackModel;
import com.galvodex.instacity.models.PriceModel;
import com.galvodex.instacity.utils.CounterView;
import com.galvodex.instacity.utils.ImageTools;
import com.galvodex.instacity.utils.crop.CropUtil;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the click listener for the buttons and images wired in bindViews, the Play services
 * connection callbacks for the client built in turnOnGPS, and the map callbacks that take the
 * chosen location.
 */
public class AddStationActivity extends BaseActivity implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        OnMapReadyCallback,
        GoogleMap.OnMapClickListener {
    Dialog dialog2;
    private View bottom_sheet;
    private TextView txt2;
    private TextView txt3;
    private ImageView imgbOne;
    private ImageView imgbTwo;
    private ImageView imgbThree;
    private ImageView imgPicMain;
    private ImageView imgMadrak;
    private ImageView imgPic1;
    private ImageView imgPic2;
    private ImageView imgPic3;
    private Bitmap bitmap;
    private BottomSheetBehavior mBehavior;
    private EditText etTitle;
    private EditText etOwnerName;
    private EditText etSize;
    private EditText etPhone;
    private EditText etPrice;
    private EditText etPricePlus;
    private Spinner spnType;
    private Button btn1;
    private Button btn2;
    private Button btn3;
    private CounterView cv;
    private CounterView cv2;
    /**
     * Latitude and longitude of the marker the user last placed in onMapClick. Both start at 0,
     * and btn3 treats a longitude of exactly 0 as no location picked yet, so the form cannot be
     * sent until the map has been tapped.
     */
    private double shopLt = 0;
    private double shopLn = 0;
    /**
     * Set in prepareProfilePictureDirectory to the file ProfilePicture/Picture.jpg under the app's
     * files directory, not to a directory. Every crop writes into this one file, which is then
     * read back, so each new crop overwrites the last.
     */
    private File profilePictureDirectory;
    /**
     * Request codes that onActivityResult compares against to tell camera, gallery and crop
     * results apart. They must stay distinct from each other and from 100, 101 and 1000, which the
     * permission and location-settings requests use.
     */
    private int TAKE_PICTURE = 720;
    private int PICK_PICTURE = 970;
    private int CROP_PICTURE = 360;
    /**
     * True for 2000 ms after a first back press on step one; a second press inside that window
     * leaves the activity.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private boolean hasImage = false;
    private SupportMapFragment mapFragment;
    private GoogleMap mMap;
    private GoogleApiClient googleApiClient;
    private RelativeLayout lnRelFrag;
    TextView txtAgreement2;
    CheckBox chkAgreement;
    /**
     * The picture slot that the current camera, gallery and crop round trip belongs to, set by
     * btnSelect. onActivityResult compares it by identity against the five image views to choose
     * the crop aspect and which Base64 string and saved file to fill.
     */
    private ImageView clickedImageView;
    /**
     * Drop button made visible after a crop lands in clickedImageView. btnSelect only replaces it
     * when a button is passed, so choosing the main picture leaves the previous value here, and
     * the main-picture branch of the crop handler does not touch it.
     */
    private ImageView clickedDrop;
    ImageButton imgbDropPic1;
    ImageButton imgbDropPic2;
    ImageButton imgbDropPic3;
    ImageButton imgbDropPicMain;
    ImageButton imgbDropPicMadrak;
    private BottomSheetDialog mBottomSheetDialog;

    /**
     * Becomes true once the main picture's crop result arrives and false when the main picture is
     * dropped. While it is false, btnSelect refuses the three extra picture slots.
     */
    boolean picMain = false;
    /**
     * Visible form step: 1 pictures, 2 details, 3 location and agreement. btn1 moves 1 to 2, btn2
     * moves 2 to 3, and back moves down one step.
     */
    int state = 1;
    private RelativeLayout rvL1;
    private RelativeLayout rvL2;
    private RelativeLayout rvL3;

    File pic1File;
    File pic2File;
    File pic3File;
    File madrakPicFile;
    File mainPicFile;
    Button payment;
    LinearLayout lnMessage;
    LinearLayout lnMessage2;
    private Button btnClose;
    private Button btnClose2;
    List<String> options = new ArrayList<>();
    private EditText txtProductDesc;
    private SwitchButton switch_discount;
    private SwitchButton switch_servicekhab;
    private SwitchButton switch_button_otagh;
    private SwitchButton switch_park;
    private SwitchButton switch_garmayesh;
    private SwitchButton switch_button_sarmayesh;
    private SwitchButton switch_tv;
    private SwitchButton switch_servicebehdashti;
    private SwitchButton switch_hamam;
    private Handler mHandler;
    /**
     * Listing fee fetched by getPrice; it stays -1 until a reply parses. upload only compares it
     * against 0, so an unloaded -1 takes the paid branch and is passed on as "-1".
     */
    private Integer price = -1;
    /**
     * Number of my-location updates the map has delivered so far. onMapReady moves the camera only
     * while this is below Tools.location_int.
     */
    private int location_time = 0;
    FusedLocationProviderClient fusedLocationProviderClient;
    ImageButton imgbMyLocation;
    ScrollView svL3;
    TextView txtmessageCity;

    /**
     * Files written by BaseActivity.saveImage after each crop and sent by upload in the order
     * main, document, one, two, three. A drop button sets its slot back to null.
     */
    File savedMainPic;
    File savedMadrakPic;
    File savedPic1;
    File savedPic2;
    File savedPic3;

    /**
     * Set when the main and document crops are shown and cleared by their drop buttons; btn1 needs
     * both to be true to leave step one.
     */
    boolean flagMainPic = false;
    boolean flagMadarakPic = false;

    /**
     * Id parsed from the "store" reply in new_villa. upload's own parameter has the same name, so
     * its final branch reads this field through this.villaId.
     */
    private String villaId;

    /**
     * Base64 text of each slot's latest cropped JPEG; "" means the slot holds no picture.
     */
    private String bytePicMain = "";
    private String bytePic1 = "";
    private String bytePic2 = "";
    private String bytePic3 = "";
    private String bytePicMadrak = "";

    /**
     * Each flag stays true until that picture's upload has been started. upload() clears them in
     * order and new_villa sets them back to true, so each submit uploads every picture again.
     */
    boolean flagmain = true;
    boolean flagmadrak = true;
    boolean flagone = true;
    boolean flagtwo = true;
    boolean flagthree = true;
    /**
     * Loaded from shared preferences in bindViews and replaced by setState when another city is
     * chosen. userState is posted as "state" with the listing, and cityLat and cityLng are parsed
     * as doubles in setState.
     */
    private String userState="";
    private String userStateName="";
    private String cityLat="";
    private String cityLng="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_station);
        // Sets a 300000 ms (five minute) timeout on the shared HTTP client, which also carries the
        // picture uploads.
        client.setTimeout(300000);
        // The progress dialog cannot be cancelled, so it covers the screen from the start of
        // new_villa until upload finishes or a failed request dismisses it.
        dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog2 = new Dialog(context);
        // bindViews reads userState from preferences, so the check below has to come after it.
        bindViews();
        // When the stored state equals the code that bindViews treats as no city chosen yet, the
        // city search opens at once; setState hides it again.
        if(userState.equals("050026")){
            tools.showSearchDialog("AddStationActivity",false);
        }
    }

    /**
     * Takes a newly chosen city: it stores the code and name, rewrites the banner text and hides
     * the search dialog. Double.parseDouble throws NumberFormatException for text that is not a
     * number, such as "", so lat and lng must be numeric strings.
     */
    public void setState(String sendState,String name,String lat,String lng){
        userState=sendState;
        userStateName=name;
        txtmessageCity.setText("شما در حال ثبت اقامتگاه برای "+userStateName+" هستید");
        tools.hideSearchDialog();
        cityLat=lat;
        cityLng=lng;
        Location loc=new Location("");
        loc.setLatitude(Double.parseDouble(cityLat));
        loc.setLongitude(Double.parseDouble(cityLng));
        onLocationChange(loc);

    }

    /**
     * Finds every view, fills the picture slots with a placeholder, shows which city the listing
     * is for and asks for location access. It then attaches the price formatter, listeners,
     * spinner adapter and map, prepares the crop file and fetches the fee. onCreate runs it once.
     */
    private void bindViews() {
        ImageButton imageButton=findViewById(R.id.imgbAdd);
        txtmessageCity=findViewById(R.id.txtmessageCity);
        imgbMyLocation = findViewById(R.id.imgbMyLocation);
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
        chkAgreement = findViewById(R.id.chkAgreement);
        txtAgreement2 = findViewById(R.id.txtAgreement2);
        cv = findViewById(R.id.cv);
        cv2 = findViewById(R.id.cv2);
        imgbMenu = findViewById(R.id.imgbBack);
        toolbarText = findViewById(R.id.tooTitle);
        imgbThree = findViewById(R.id.imgbThree);
        imgbTwo = findViewById(R.id.imgbTwo);
        imgbOne = findViewById(R.id.imgbOne);
        imgPicMain = findViewById(R.id.imgPicMain);
        imgMadrak = findViewById(R.id.imgMadrak);
        imgPic1 = findViewById(R.id.imgPic1);
        imgPic2 = findViewById(R.id.imgPic2);
        imgPic3 = findViewById(R.id.imgPic3);
        imgbDropPic1 = findViewById(R.id.imgbDropPic1);
        imgbDropPic2 = findViewById(R.id.imgbDropPic2);
        imgbDropPic3 = findViewById(R.id.imgbDropPic3);
        imgbDropPicMain = findViewById(R.id.imgbDropPicMain);
        imgbDropPicMadrak = findViewById(R.id.imgbDropPicMadrak);
        btnClose = findViewById(R.id.btnClose);
        lnMessage = findViewById(R.id.lnMessage);
        btnClose2 = findViewById(R.id.btnClose2);
        lnMessage2 = findViewById(R.id.lnMessage2);
        bottom_sheet = findViewById(R.id.bottom_sheet);
        spnType = findViewById(R.id.spnType);
        etTitle = findViewById(R.id.etTitle);
        etPhone = findViewById(R.id.etPhone);
        lnRelFrag = findViewById(R.id.lnRelFrag);
        etSize = findViewById(R.id.etSize);
        rvL1 = findViewById(R.id.rvL1);
        rvL2 = findViewById(R.id.rvL2);
        rvL3 = findViewById(R.id.rvL3);
        btn2 = findViewById(R.id.btn2);
        btn1 = findViewById(R.id.btn1);
        txt2 = findViewById(R.id.txt2);
        btn3 = findViewById(R.id.btn3);
        txt3 = findViewById(R.id.txt3);
        Glide.with(context).load(R.drawable.unload_image).into(imgMadrak);
        Glide.with(context).load(R.drawable.unload_image).into(imgPicMain);
        Glide.with(context).load(R.drawable.unload_image).into(imgPic1);
        Glide.with(context).load(R.drawable.unload_image).into(imgPic2);
        Glide.with(context).load(R.drawable.unload_image).into(imgPic3);

        // The "state" code and city name come from shared preferences. When the state equals the
        // no-city code, the preset city coordinates in Tools are used instead of saved ones.
        userState = tools.getSharePrf("state");
        userStateName = tools.getSharePrf("cityName");

        if(userState.equals("050026")){
            cityLat= Tools.preCityLat;
            cityLng= Tools.preCityLng;
            txtmessageCity.setText("شما هنوز شهر خود را انتخاب نکرده اید");
        }else {
            cityLat=tools.getSharePrf("cityLat");
            cityLng=tools.getSharePrf("cityLng");
            txtmessageCity.setText("شما در حال ثبت اقامتگاه برای "+userStateName+" هستید");
        }
        imageButton.setVisibility(View.VISIBLE);
        imageButton.setImageResource(R.drawable.ic_close);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // The runtime request is needed only from M onward. The answer arrives in
        // onRequestPermissionsResult under code 101.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
            }
        }
        etPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The caret position and text are captured before any rewriting, so the caret can
                // later be shifted by however many characters the regrouping added or removed.
                final int selectedTextLength = etPrice.getSelectionEnd();
                final String previousText = etPrice.getText().toString();
                // Limits typing to unsigned digits with a decimal point; see MoneyValueFilter.
                etPrice.setFilters(new InputFilter[]{new MoneyValueFilter(2)});
                try {
                    // The watcher detaches itself while it calls setText, since each setText would
                    // otherwise run afterTextChanged again and recurse. It is reattached at the
                    // end and in the catch block, so formatting keeps working after any exception.
                    etPrice.removeTextChangedListener(this);
                    String value = etPrice.getText().toString();
                    if (value != null && !value.equals("")) {
                        // A leading "." becomes "0.", and a leading zero not followed by a point
                        // empties the field, so "05" is cleared rather than grouped.
                        if (value.startsWith(".")) {
                            etPrice.setText("0.");
                        }
                        if (value.startsWith("0") && !value.startsWith("0.")) {
                            etPrice.setText("");
                        }
                        // Old commas are stripped before regrouping. For example, typing a fifth
                        // digit into "5,000" gives "5,0000", which is stripped to "50000" and
                        // shown as "50,000".
                        String str = etPrice.getText().toString().replaceAll(",", "");
                        if (!value.equals(""))
                            etPrice.setText(getDecimalFormattedString(str));
                        // Caret shift worked through: typing the fourth digit of "5000" leaves the
                        // caret at 4. The text becomes "5,000", one character longer, so the caret
                        // moves to 5, just after the new digit.
                        final int inputLength = etPrice.getText().toString().length() - previousText.length();


                        etPrice.setSelection(selectedTextLength + inputLength);

                    }
                    etPrice.addTextChangedListener(this);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    etPrice.addTextChangedListener(this);
                }

            }
        });
        cv2.setStartCounterValue("3");

        txtAgreement2.setOnClickListener(this);
        fusedLocationProviderClient =
                LocationServices.getFusedLocationProviderClient(this);
        // Asks once at start for the last known device position. A failed task, or a null result
        // when no position is cached yet, shows a "location not found" toast.
        fusedLocationProviderClient.getLastLocation().addOnCompleteListener(this, new OnCompleteListener<Location>() {
            @Override
            public void onComplete(@NonNull Task<Location> task) {
                if (task.isSuccessful() && task.getResult() != null) {

                    onLocationChange(task.getResult());
                } else {
                    Toast.makeText(context, "موقعیت یافت نشد.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The my-location button repeats the same last-known-position lookup on demand.
        imgbMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fusedLocationProviderClient.getLastLocation().addOnCompleteListener(activity, new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        if (task.isSuccessful() && task.getResult() != null) {
                            onLocationChange(task.getResult());

                        } else {
                            Toast.makeText(context, "موقعیت یافت نشد.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

        });
        ImageView transparentImageView = findViewById(R.id.transparent_image);

        // A transparent image lies over the map inside the scroll view svL3. On down and move it
        // stops svL3 from intercepting and returns false, so the gesture falls through to the map
        // and pans it instead of scrolling the page. On up, svL3 gets its scrolling back.
        transparentImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        svL3.requestDisallowInterceptTouchEvent(true);
                        // Disable touch on transparent view
                        return false;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        svL3.requestDisallowInterceptTouchEvent(false);
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        svL3.requestDisallowInterceptTouchEvent(true);
                        return false;

                    default:
                        return true;
                }
            }
        });

        // Checks the device location settings once and offers to change them; see turnOnGPS.
        turnOnGPS();

        // Each of these routes to this activity's onClick, which switches on the view id.
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        txt2.setOnClickListener(this);
        txt3.setOnClickListener(this);
        imgPicMain.setOnClickListener(this);
        imgMadrak.setOnClickListener(this);
        imgPic1.setOnClickListener(this);
        imgPic2.setOnClickListener(this);
        imgPic3.setOnClickListener(this);
        imgbDropPic1.setOnClickListener(this);
        imgbDropPic2.setOnClickListener(this);
        imgbDropPic3.setOnClickListener(this);
        imgbDropPicMadrak.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        btnClose2.setOnClickListener(this);
        imgbMenu.setOnClickListener(this);
        txtmessageCity.setOnClickListener(this);

        // Spinner entries come from the Station string array. btn2 treats position 0 as nothing
        // chosen, and new_villa posts the selected position itself as "type", so reordering the
        // array changes the numbers sent.
        String[] staionArray = getResources().getStringArray(R.array.Station);
        ArrayList<String> allStationList = new ArrayList<>();
        allStationList.addAll(Arrays.asList(staionArray));

        ArrayAdapter<String> dataAdapter =
                new ArrayAdapter<String>(context, R.layout.spinner, allStationList);
        dataAdapter.setDropDownViewResource(R.layout.spinner);
        spnType.setAdapter(dataAdapter);
        mBehavior = BottomSheetBehavior.from(bottom_sheet);

        toolbarText.setText("ثبت اقامتگاه جدید");

        // getMapAsync calls onMapReady later, once the map is ready. The fragment must exist in
        // activity_add_station under shop_fragment, or the lookup returns null and this call
        // throws.
        mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.shop_fragment);
        mapFragment.getMapAsync(this);

        // The crop output file is prepared before any picture can be chosen; see
        // prepareProfilePictureDirectory for when it is actually created.
        prepareProfilePictureDirectory();
        getPrice();
    }

    /**
     * Asks the server for the current listing fee and labels the submit button with it: 0 gives
     * the free-registration text, and any other amount gives the pay-this-amount text. If the
     * request fails, the reply lacks "ok" or parsing throws, price stays -1 and the button keeps
     * its layout text. Failures are only logged.
     */
    private void getPrice() {

        String server_address = getString(R.string.server2) + "parsian_call";
        final RequestParams requestParams = new RequestParams();
        requestParams.put("api_token", tools.getSharePrf("api_token"));
        requestParams.put("state", tools.getSharePrf("state"));
        requestParams.put("tag", "villa");
        requestParams.put("get", "1");

        client.post(server_address, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                logCrash(activity.getClass().getSimpleName() + "Method: getPrice()-> onFailure Server statusCode: " + statusCode + " responseString:" + response + " throwable" + throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Gson gson = new Gson();
                if (response.contains("ok")) {

                    try {

                        PriceModel model = gson.fromJson(response, PriceModel.class);
                        price = model.getPrice();
                        if (model.getPrice() == 0) {
                            btn3.setText("ثبت رایگان اقامتگاه");
                        } else {
                            btn3.setText("ثبت با پرداخت " + model.getPrice() + " تومان");
                        }
                    } catch (Exception e) {

                    }

                } else {
                    logCrash(activity.getClass().getSimpleName() + "Method: getPrice()-> onSuccess Server statusCode: " + statusCode + " responseString:" + response);
                }

            }
        });
    }

    /**
     * Handles the three stages of getting a picture. A camera or gallery result opens the crop
     * screen, and a crop result is decoded, shown in the chosen slot, Base64-encoded and saved for
     * upload. Results other than RESULT_OK, such as a cancelled camera, change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This is the same path takePicture gives the camera as its output file, so a camera
        // result is read from here, and the file is deleted once the crop comes back.
        File file = new File(Environment.getExternalStorageDirectory(), "/smartcity/Picture.jpg");

        try {
            // Camera and gallery results both go to the crop screen with a 900 by 900 cap and the
            // shared crop file as output. Every slot except the document picture is held to 16:9;
            // the document may be cropped to any shape.
            if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
                hasImage = true;

                if (clickedImageView != imgMadrak) {

                    Crop.of(Uri.fromFile(file), Uri.fromFile(profilePictureDirectory))

                            .withMaxSize(900, 900).withAspect(16, 9)
                            .start(activity, CROP_PICTURE);
                } else {

                    Crop.of(Uri.fromFile(file), Uri.fromFile(profilePictureDirectory))

                            .withMaxSize(900, 900)
                            .start(activity, CROP_PICTURE);
                }
            }

        } catch (Exception e) {

        }

        // A gallery pick brings the image as data.getData(); unlike the camera branch, this branch
        // is not inside the try.
        if (requestCode == PICK_PICTURE && resultCode == RESULT_OK) {

            hasImage = true;

            if (clickedImageView != imgMadrak) {


                Crop.of(data.getData(), Uri.fromFile(profilePictureDirectory))
                        .withMaxSize(900, 900).withAspect(16, 9)
                        .start(activity, CROP_PICTURE);
            } else {

                Crop.of(data.getData(), Uri.fromFile(profilePictureDirectory))

                        .withMaxSize(900, 900)
                        .start(activity, CROP_PICTURE);
            }
        }

        // After a crop, the camera file is deleted and picMain is set for the main slot before the
        // cropped file is processed. The work is posted onto the clicked view, so it runs on the
        // main thread after this method returns.
        if (requestCode == CROP_PICTURE && resultCode == RESULT_OK) {

            file.delete();

            if (clickedImageView == imgPicMain)
                picMain = true;
            clickedImageView.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        // Reads the whole cropped file into memory. read may return fewer bytes
                        // than asked, so the loop keeps reading from offset until size bytes
                        // arrive or read reports end of file with -1. For a 300000-byte file read
                        // 65536 bytes at a time, it takes five passes.
                        int size = (int) profilePictureDirectory.length();
                        byte[] bytes = new byte[size];
                        FileInputStream inputStream = new FileInputStream(profilePictureDirectory);
                        int read = 0, offset = 0, rest = size;
                        while ((read != -1) && (offset < size)) {
                            read = inputStream.read(bytes, offset, rest);
                            offset += read;
                            rest -= read;
                        }
                        inputStream.close();

                        ExifInterface exif = new ExifInterface(profilePictureDirectory.getPath());
                        // The EXIF orientation defaults to 0 when the tag is missing, which falls
                        // to the default case below.
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

                        // The bytes are decoded with ImageTools.createBitmap at 512 by 512 and
                        // then turned by the angle CropUtil.getExifRotation reads from the same
                        // file.
                        bitmap = ImageTools.createBitmap(bytes, 512, 512);

                        bitmap = ImageTools.rotateImage(bitmap, CropUtil.getExifRotation(profilePictureDirectory));

                        Bitmap adjustedBitmap = null;

                        // The EXIF rotation is applied once above, so no case turns it again.
                        switch (orientation) {

                            case ExifInterface.ORIENTATION_ROTATE_90:
                                adjustedBitmap = TransformationUtils.rotateImage(bitmap, 0);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                adjustedBitmap = TransformationUtils.rotateImage(bitmap, 0);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                adjustedBitmap = TransformationUtils.rotateImage(bitmap, 0);
                                break;

                            default:
                                adjustedBitmap = bitmap;
                                break;
                        }

                        // The bitmap goes through scaleDown with 800 before it is displayed and
                        // encoded.
                        adjustedBitmap = scaleDown(adjustedBitmap, 800, true);

                        clickedImageView.setImageBitmap(adjustedBitmap);
                        if (clickedImageView == imgMadrak)
                            flagMadarakPic = true;

                        if (clickedImageView == imgPicMain)
                            flagMainPic = true;

                        // The bitmap is encoded as JPEG at quality 100, then as Base64 with the
                        // DEFAULT flag, which inserts line breaks. Each slot keeps the string and
                        // the file saveImage writes from it, and every slot except main then shows
                        // its drop button.
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        adjustedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        byte[] byteArray = stream.toByteArray();
                        if (clickedImageView == imgPicMain) {
                            bytePicMain = Base64.encodeToString(byteArray, Base64.DEFAULT);
                            savedMainPic = BaseActivity.saveImage(context, bytePicMain);
                        } else if (clickedImageView == imgPic1) {
                            bytePic1 = Base64.encodeToString(byteArray, Base64.DEFAULT);
                            savedPic1 = BaseActivity.saveImage(context, bytePic1);
                            clickedDrop.setVisibility(View.VISIBLE);
                        } else if (clickedImageView == imgPic2) {
                            bytePic2 = Base64.encodeToString(byteArray, Base64.DEFAULT);
                            savedPic2 = BaseActivity.saveImage(context, bytePic2);
                            clickedDrop.setVisibility(View.VISIBLE);
                        } else if (clickedImageView == imgPic3) {
                            bytePic3 = Base64.encodeToString(byteArray, Base64.DEFAULT);
                            savedPic3 = BaseActivity.saveImage(context, bytePic3);
                            clickedDrop.setVisibility(View.VISIBLE);
                        } else if (clickedImageView == imgMadrak) {
                            bytePicMadrak = Base64.encodeToString(byteArray, Base64.DEFAULT);
                            savedMadrakPic = BaseActivity.saveImage(context, bytePicMadrak);
                            clickedDrop.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Records which slot the next picture is for and opens the camera/gallery chooser. The main
     * and document slots are always allowed; the three extra slots are refused with an alert until
     * picMain is true.
     */
    private void btnSelect(ImageView image, ImageButton drop) {

        clickedImageView = image;
        if (drop != null)
            clickedDrop = drop;
        // The extra pictures can only be picked once the main picture is set
        if (!picMain) {
            if (clickedImageView != imgPic2 && clickedImageView != imgPic3 && clickedImageView != imgPic1) {
                showBottomSheetDialog();
            } else {
                tools.alertShow("ابتدا باید عکس اصلی را انتخاب کنید");
            }
        } else {
            showBottomSheetDialog();
        }

    }

    /**
     * Builds a fresh camera/gallery chooser each time. Choosing an option does not close it;
     * onResume dismisses it when the camera or gallery returns, and the dismiss listener nulls the
     * field so that later check finds no dialog.
     */
    private void showBottomSheetDialog() {

        // If the layout's own bottom sheet is expanded, it is collapsed first so the two sheets do
        // not stack.
        if (mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        final View view = getLayoutInflater().inflate(R.layout.select_pic, null);
        view.findViewById(R.id.lnCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();


            }
        });
        view.findViewById(R.id.lnGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent2, PICK_PICTURE);
            }
        });
        mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(view);
        // The translucent status flag exists only from Lollipop onward, hence the version check.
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
     * Starts the camera with a fresh, empty Picture.jpg in the smartcity folder on external
     * storage as its output. From Marshmallow on, it first needs storage read, storage write and
     * camera permissions; without all three it requests them under code 100, and
     * onRequestPermissionsResult calls this again. If no app can take the intent, nothing happens.
     */
    void takePicture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                File directory = new File(Environment.getExternalStorageDirectory(), "/smartcity/");
                directory.mkdirs();

                File file = new File(directory, "Picture.jpg");

                try {
                    // Deleting and recreating the file leaves an empty file, so no earlier shot
                    // remains at this path.
                    file.delete();
                    file.createNewFile();
                } catch (IOException ex) {

                }

                // From Marshmallow onward, the camera app gets a content Uri through the
                // FileProvider. The authority string has to match the provider declared for the
                // app, or getUriForFile throws IllegalArgumentException.
                Uri outputUri = FileProvider.getUriForFile(this, "com.galvodex.instacity.provider", file);

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                // setFlags(0) clears every flag, so no Uri grant flags are set on this intent.
                intent.setFlags(0);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, TAKE_PICTURE);
                }
            } else {

                String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(permissions, 100);
                }
            }
        } else {
            File directory = new File(Environment.getExternalStorageDirectory(), "/smartcity/");
            directory.mkdirs();

            File file = new File(directory, "Picture.jpg");

            try {
                file.delete();
                file.createNewFile();
            } catch (IOException ex) {

            }

            // Before Marshmallow, a plain file Uri is handed to the camera.
            Uri outputUri = Uri.fromFile(file);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            intent.setFlags(0);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, TAKE_PICTURE);
            }
        }
    }

    /**
     * Step one needs a second press within 2000 ms to leave. Steps two and three slide back to the
     * previous step: state is updated before the animation starts, and onAnimationStart swaps the
     * visible panel and the step images.
     */
    @Override
    public void onBackPressed() {
        switch (state) {
            case 1:
                if (doubleBackToExitPressedOnce) {
                    super.onBackPressed();
                }

                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(context, "برای خروج دوباره کلید بازگشت را بزنید", Toast.LENGTH_SHORT).show();

                // Resets the flag after 2000 ms, so only presses that close together count as a
                // double press.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
                break;
            case 2:
                state = 1;
                YoYo.with(Techniques.SlideInRight)
                        .duration(300)
                        .repeat(0)
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                                rvL1.setVisibility(View.VISIBLE);
                                rvL2.setVisibility(View.GONE);
                                imgbOne.setImageResource(R.drawable.ic_stepe11);
                                imgbTwo.setImageResource(R.drawable.ic_stepe22);
                                imgbThree.setImageResource(R.drawable.ic_stepe32);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        })
                        .playOn(findViewById(R.id.rvL1));
                break;
            case 3:
                state = 2;
                YoYo.with(Techniques.SlideInRight)
                        .duration(300)
                        .repeat(0)
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                                rvL2.setVisibility(View.VISIBLE);
                                rvL3.setVisibility(View.GONE);
                                imgbOne.setImageResource(R.drawable.ic_stepe12);
                                imgbTwo.setImageResource(R.drawable.ic_stepe21);
                                imgbThree.setImageResource(R.drawable.ic_stepe32);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        })
                        .playOn(findViewById(R.id.rvL2));
                break;
        }
    }

    /**
     * Builds the Play services client once and asks whether the device location settings meet a
     * high-accuracy request (30 s interval, 5 s fastest). The request is used only for this check.
     * When the settings can be resolved, the system dialog is launched with request code 1000;
     * otherwise nothing is shown.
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
                            // All location settings are satisfied.
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. But could be fixed by showing the user
                            // a dialog.
                            try {
                                // Show the dialog by calling startResolutionForResult().
                                status.startResolutionForResult(activity, 1000);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // Location settings are not satisfied. However, we have no way to fix the
                            // settings so we won't show the dialog.
                            break;
                    }
                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        // A single handler serves every wired view, keyed on id. btn1, btn2 and btn3 validate and
        // advance the steps, picture views open the chooser and drop buttons clear slots. The rest
        // close messages, open the rules or reopen the city search.
        switch (v.getId()) {
            case R.id.btn3:

                // Submit checks run in order: map location, address, agreement checkbox, network.
                // The first one that fails shows its error, and nothing is sent.
                if (shopLn != 0) {

                    if (!etAddress.getText().toString().equals("")) {

                        if (!chkAgreement.isChecked()) {
                            // Scrolls far down so the agreement checkbox is on screen before its
                            // error is shown.
                            svL3.smoothScrollTo(1000, 1000);
                            chkAgreement.requestFocus();
                            chkAgreement.setError("اول قوانین رو بخون اگر قبول کردی پرداخت کن.");
                        } else {

                            if (tools.isNetworkAvailable()) {
                                new_villa();
                            } else {
                                tools.alertShow("اینترنت وصل نیست");
                            }

                        }

                    } else {
                        etAddress.setError("آدرس رو وارد کن تا مسافرها راحت تر پیدا کنن.");
                    }
                    etAddress.requestFocus();

                } else {
                    tools.alertShow("مکان رو حتما رو نقشه مشخص کن.");
                }
                break;
            case R.id.btn2:
                // Step-two checks run in order and stop at the first failure: title, owner name,
                // phone, price, size, description and type, then rent of at least 10000 and a
                // non-empty extra-person price of at least 10000.
                if (!etTitle.getText().toString().equals("")) {

                    if (!etOwnerName.getText().toString().equals("")) {

                        if (!etPhone.getText().toString().equals("")) {
                            if (!etPrice.getText().toString().equals("")) {
                                if (!etSize.getText().toString().equals("")) {
                                    if (!txtProductDesc.getText().toString().equals("")) {

                                        if (spnType.getSelectedItemPosition() != 0) {

                                            // Commas from the price formatter are removed before
                                            // parsing. For example, "9,500" becomes 9500.0, which
                                            // is below 10000, so the rent error is shown.
                                            if (Double.valueOf(etPrice.getText().toString().replace(",", "")) >= 10000) {
                                                if (!etPricePlus.getText().toString().equals("") && Double.valueOf(etPricePlus.getText().toString().replace(",", "")) >= 10000) {

                                                    // Hides the keyboard before the slide; when nothing
                                                    // has focus, a new bare View supplies the window
                                                    // token instead.
                                                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                                                    View view = activity.getCurrentFocus();
                                                    if (view == null) {
                                                        view = new View(activity);
                                                    }
                                                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                                                    YoYo.with(Techniques.SlideInLeft)
                                                            .duration(300)
                                                            .repeat(0)
                                                            .withListener(new Animator.AnimatorListener() {
                                                                @Override
                                                                public void onAnimationStart(Animator animation) {

                                                                    rvL2.setVisibility(View.GONE);
                                                                    rvL3.setVisibility(View.VISIBLE);
                                                                    imgbOne.setImageResource(R.drawable.ic_stepe12);
                                                                    imgbTwo.setImageResource(R.drawable.ic_stepe22);
                                                                    imgbThree.setImageResource(R.drawable.ic_stepe31);

                                                                }

                                                                @Override
                                                                public void onAnimationEnd(Animator animation) {

                                                                }

                                                                @Override
                                                                public void onAnimationCancel(Animator animation) {

                                                                }

                                                                @Override
                                                                public void onAnimationRepeat(Animator animation) {

                                                                }
                                                            })
                                                            .playOn(findViewById(R.id.rvL3));
                                                    // state changes as soon as the animation is started,
                                                    // not when it ends.
                                                    state = 3;


                                                } else {
                                                    tools.alertShow("حداقل مبلغ برای اجاره ی اضافی 10000 تومان است");
                                                    etPricePlus.setError("مبلغ را درست کنید مثلا 50000");
                                                }
                                            } else {
                                                tools.alertShow("حداقل مبلغ برای اجاره 10000 تومان است");
                                                etPrice.setError("مبلغ را درست کنید مثلا 50000");
                                            }
                                        } else {
                                            Toast.makeText(context, "لطفا نوع اقامتگاه را انتخاب کنید", Toast.LENGTH_SHORT).show();

                                        }
                                    } else {
                                        txtProductDesc.setError("لطفا یه توضیح بذار تا بتونیم اقامتگاهت رو بهتر به گردشگرها معرفی کنیم.");
                                        txtProductDesc.requestFocus();
                                    }
                                } else {
                                    etSize.setError("متراژ رو حتما وارد کن.");
                                }
                            } else {
                                etPrice.setError("مبلغ اجاره رو حتما باید مشخص کنی.");
                            }
                        } else {
                            etPhone.setError("شماره مبایل نباید خالی باشد.");
                        }

                    } else {
                        etOwnerName.setError("نام و نام خانوادگی مالک رو حتما وارد کن.");
                    }

                } else {
                    etTitle.setError("عنوان اقامتگاهت رو حتما وارد کن.");
                }

                break;
            case R.id.btn1:

                // Step one needs both the main and the document picture, checked in that order.
                if (flagMainPic) {

                    if (flagMadarakPic) {
                        YoYo.with(Techniques.SlideInLeft)
                                .duration(300)
                                .repeat(0)
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                        rvL1.setVisibility(View.GONE);
                                        rvL2.setVisibility(View.VISIBLE);
                                        imgbOne.setImageResource(R.drawable.ic_stepe12);
                                        imgbTwo.setImageResource(R.drawable.ic_stepe21);
                                        imgbThree.setImageResource(R.drawable.ic_stepe32);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                })
                                .playOn(findViewById(R.id.rvL2));
                        state = 2;
                    } else {
                        Toast.makeText(context, "عکس مدارک حتما باید انتخاب شود.", Toast.LENGTH_SHORT).show();
                    }
                } else {

                    Toast.makeText(context, "حداقل یه عکس باید از اقامتگاهت بذاری.", Toast.LENGTH_SHORT).show();
                }


                break;
            case R.id.txt3:

                break;
            case R.id.txt2:

                break;
            case R.id.imgPicMain:

                // The main slot passes no drop button, so clickedDrop keeps its earlier value.
                btnSelect(imgPicMain, null);


                break;
            case R.id.imgMadrak:

                btnSelect(imgMadrak, imgbDropPicMadrak);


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
            case R.id.imgbBack:
                // Mirrors onBackPressed for the toolbar back button. super.onBackPressed here
                // calls the parent class's version directly, so from step one it leaves without
                // going through this class's override.
                switch (state) {
                    case 1:
                        if (doubleBackToExitPressedOnce) {
                            super.onBackPressed();
                        }

                        doubleBackToExitPressedOnce = true;
                        Toast.makeText(context, "برای خروج دوباره کلید بازگشت را بزنید", Toast.LENGTH_SHORT).show();

                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                doubleBackToExitPressedOnce = false;
                            }
                        }, 2000);
                        break;
                    case 2:
                        state = 1;
                        YoYo.with(Techniques.SlideInRight)
                                .duration(300)
                                .repeat(0)
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                        rvL1.setVisibility(View.VISIBLE);
                                        rvL2.setVisibility(View.GONE);
                                        imgbOne.setImageResource(R.drawable.ic_stepe11);
                                        imgbTwo.setImageResource(R.drawable.ic_stepe22);
                                        imgbThree.setImageResource(R.drawable.ic_stepe32);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                })
                                .playOn(findViewById(R.id.rvL1));
                        break;
                    case 3:
                        state = 2;
                        YoYo.with(Techniques.SlideInRight)
                                .duration(300)
                                .repeat(0)
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                        rvL2.setVisibility(View.VISIBLE);
                                        rvL3.setVisibility(View.GONE);
                                        imgbOne.setImageResource(R.drawable.ic_stepe12);
                                        imgbTwo.setImageResource(R.drawable.ic_stepe21);
                                        imgbThree.setImageResource(R.drawable.ic_stepe32);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                })
                                .playOn(findViewById(R.id.rvL2));
                        break;
                }

                break;
            // Each drop button restores the camera icon, hides itself and clears that slot's
            // Base64 string and saved file, so the picture is no longer uploaded.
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

            case R.id.imgbDropPicMadrak:
                imgMadrak.setImageResource(R.drawable.ic_iconfinder_bt_camera_905563);
                imgbDropPicMadrak.setVisibility(View.GONE);
                bytePicMadrak = "";
                savedMadrakPic = null;
                // Dropping the document picture clears flagMadarakPic, so btn1 refuses to leave
                // step one until a new document picture is cropped.
                flagMadarakPic = false;
                break;

            case R.id.imgbDropPicMain:

                imgPicMain.setImageResource(R.drawable.ic_iconfinder_bt_camera_905563);
                imgbDropPicMain.setVisibility(View.GONE);
                bytePicMain = "";
                savedMainPic = null;
                flagMainPic = false;
                // Dropping the main picture also clears picMain, which locks the extra slots
                // again; pictures already in those slots stay.
                picMain = false;
                break;
            case R.id.btnClose:
                lnMessage.setVisibility(View.GONE);
                break;
            case R.id.btnClose2:
                lnMessage2.setVisibility(View.GONE);
                break;
            case R.id.txtAgreement2:
                // Shows the listing rules in PopupActivity, passing the title, the body text and
                // an empty score as extras.
                Intent intent = new Intent(activity, PopupActivity.class);
                intent.putExtra("title", "قوانین ثبت اقامتگاه در سامانه دهکده هوشمند");
                intent.putExtra("body", getString(R.string.add_station_agreement));
                intent.putExtra("score", "");
                startActivity(intent);
                break;
            case R.id.txtmessageCity:
                // Tapping the city banner reopens the city search, so another city can be picked
                // through setState.
                tools.showSearchDialog("AddStationActivity",false);
                break;
        }
    }


    /**
     * Returning from the camera or gallery leaves the chooser open, so it is closed here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mBottomSheetDialog != null)
            mBottomSheetDialog.dismiss();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Creates ProfilePicture under the app's files directory, plus an empty Picture.jpg inside it
     * if missing, and stores that file in profilePictureDirectory. The new thread only posts the
     * work to mHandler, which was created on the main thread, so the file work itself runs on the
     * main thread shortly afterwards. Until then, profilePictureDirectory is null.
     */
    void prepareProfilePictureDirectory() {
        mHandler = new Handler();

        final Thread directoryPreparingThread = new Thread(new Runnable() {
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            profilePictureDirectory = new File(activity.getFilesDir(), "/ProfilePicture");
                            profilePictureDirectory.mkdirs();

                            profilePictureDirectory = new File(profilePictureDirectory, "/" + "Picture.jpg");

                            if (!profilePictureDirectory.exists())
                                profilePictureDirectory.createNewFile();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        });
        directoryPreparingThread.start();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMapClickListener(this);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        }

        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(35.709561, 51.372652), 5f);
        mMap.moveCamera(cameraUpdate);
        googleMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                // Each position update builds a zoom-17 view of the device, but only the first
                // Tools.location_int updates move the camera. For example, with a limit of 3, the
                // fourth update onward leaves the camera where the user put it.
                CameraUpdate center =
                        CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),
                                location.getLongitude()), 17f);

                if (location_time < Tools.location_int)
                    mMap.moveCamera(center);

                location_time++;

            }
        });
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // clear removes the earlier marker, so at most one marker shows. The tapped point becomes
        // the listing location, and the map frame turns to its green background.
        mMap.clear();
        mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
        mMap.addMarker(new MarkerOptions()
                .position(latLng)
                .draggable(true));
        shopLt = latLng.latitude;
        shopLn = latLng.longitude;
        lnRelFrag.setBackgroundResource(R.drawable.dashed_back_green);
    }

    /**
     * Uploads one picture file under the form field bannerPar for the given id. bannerType only
     * appears in the progress message. A body containing "ok" continues the chain through upload.
     * Any other body is logged and shown as a failure, and no further pictures are sent. If
     * attaching the file throws FileNotFoundException, the request still goes out without that
     * field.
     */
    public void send_pic(final String id, String bannerPar, final File picture, final String bannerType) {
        // bannerType, for example " اصلی ", only shapes the progress message.
        dialog.setMessage(FontUtils.typeface(irsans, "درحال ثبت تصویر" + bannerType + "..."));
        String server_address = getString(R.string.server2) + "pic";
        final RequestParams requestParams = new RequestParams();
        requestParams.put("id", id);
        requestParams.put("api_token", tools.getSharePrf("api_token"));
        try {
            requestParams.put(bannerPar, picture);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        client.post(server_address, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                logCrash(activity.getClass().getSimpleName() + "Method: send_pic()-> onFailure Server statusCode: " + statusCode + " responseString:" + response + " throwable" + throwable);
                tools.alertShow("یه مشکلی درثبت اطلاعاتت پیش اومده لطفا دوباره امتحان کن.");
                dialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {

                if (response.contains("ok")) {
                    // upload picks the next slot whose flag is still true. The flag for this
                    // picture was cleared right after send_pic returned, before this reply could
                    // arrive, so the chain moves forward.
                    upload(id);

                } else {
                    logCrash(activity.getClass().getSimpleName() + "Method: send_pic()-> onSuccess Server statusCode: " + statusCode + " responseString:" + response);
                    tools.alertShow("یه مشکلی درثبت اطلاعاتت پیش اومده لطفا دوباره امتحان کن.");
                    dialog.dismiss();
                }

            }
        });
    }

    /**
     * Posts the form to "store". The progress dialog shown here stays up through the whole picture
     * chain. upload dismisses it after the last picture, and a failed or refused post dismisses
     * it. Prices are posted as displayed, including grouping commas, e.g. "50,000".
     */
    public void new_villa() {
        dialog.setMessage(FontUtils.typeface(irsans, "درحال ثبت مشخصات ..."));
        dialog.show();
        // All five picture flags are reset, so this submit uploads every slot again, even after an
        // earlier submit that stopped partway.
        flagmain = flagmadrak = flagone = flagtwo = flagthree = true;
        String server_address = getString(R.string.server2) + "store";
        final RequestParams requestParams = new RequestParams();
        requestParams.put("name", etTitle.getText().toString());
        requestParams.put("tel", etPhone.getText().toString());
        requestParams.put("meter", etSize.getText().toString());
        requestParams.put("capacity", cv.getCounterValue());
        requestParams.put("maxcapacity", cv2.getCounterValue());
        requestParams.put("perperson", etPricePlus.getText().toString());
        // The codes of the checked facility switches are joined with trailing commas; see
        // setSwitchbuttonValue.
        requestParams.put("options", setSwitchbuttonValue());
        requestParams.put("lat", shopLt);
        requestParams.put("lng", shopLn);
        requestParams.put("adrs", etAddress.getText().toString());
        // The spinner position, at least 1 after btn2's check, goes in as "type". The description
        // text is sent under "pyear".
        requestParams.put("type", spnType.getSelectedItemPosition());
        requestParams.put("owner", tools.getSharePrf("user_id"));
        requestParams.put("price", etPrice.getText().toString());
        requestParams.put("pyear", txtProductDesc.getText().toString());
        requestParams.put("state",userState);
        requestParams.put("mobile", tools.getSharePrf("mobile"));
        requestParams.put("api_token", tools.getSharePrf("api_token"));

        client.post(server_address, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                tools.alertShow("اینترنت وصل نیست.");
                dialog.dismiss();
                logCrash(activity.getClass().getSimpleName() + " Method: new_villa()-> onFailure Server statusCode: " + statusCode + " responseString:" + response + " throwable" + throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {

                // The body is only checked for containing "ok" somewhere.
                if (response.contains("ok")) {

                    // Takes the first run of digits anywhere in the body as the new id. For
                    // example, {"status":"ok","id":57} gives "57", but digits appearing earlier in
                    // the body would be taken instead. m.find(0) resets the matcher and the break
                    // stops after one pass, so the body runs at most once. If the body has no
                    // digits, villaId stays "", upload is never started and the failure is shown.
                    Pattern p = Pattern.compile("\\d+");
                    Matcher m = p.matcher(response);
                    villaId = "";
                    while (m.find(0)) {
                        villaId = m.group(0);
                        upload(villaId);

                        break;
                    }
                    if (villaId.equals("")) {
                        tools.alertShow("یه مشکلی درثبت اطلاعاتت پیش اومده لطفا دوباره امتحان کن.");
                        dialog.dismiss();
                    }

                } else {
                    logCrash(activity.getClass().getSimpleName() + "Method: new_villa()-> onSuccess Server statusCode: " + statusCode + " responseString:" + response);
                    tools.alertShow("یه مشکلی درثبت اطلاعاتت پیش اومده لطفا دوباره امتحان کن.");
                    dialog.dismiss();
                }

            }
        });
    }


    // Sends the pictures one per call; each successful upload calls this again for the next one
    public void upload(String villaId) {


        // Runs in the order main, document, one, two, three. Each call starts one upload and
        // clears its flag, and send_pic calls back here on success. Once all five flags are false,
        // the progress dialog is closed and the payment step begins.
        if (flagmain) {
            send_pic(villaId, "main", savedMainPic, " اصلی ");
            flagmain = false;
        } else if (flagmadrak) {
            send_pic(villaId, "madrak", savedMadrakPic, " مدرک ");
            flagmadrak = false;
        } else if (flagone) {
            send_pic(villaId, "one", savedPic1, " اول ");
            flagone = false;
        } else if (flagtwo) {
            send_pic(villaId, "two", savedPic2, " دوم ");
            flagtwo = false;
        } else if (flagthree) {
            send_pic(villaId, "three", savedPic3, " سوم ");
            flagthree = false;
        } else if (!flagmadrak && !flagmain && !flagone && !flagtwo && !flagthree) {
            dialog.dismiss();
            // With a nonzero fee, including -1 when getPrice never succeeded, tools.payDialog gets
            // this.villaId, the "add_villa_pay" tag and the fee as text. With a zero fee,
            // PaymentActivityDialog opens with the id and the tag "villa".
            if(price!=0){
                tools.payDialog(this.villaId,"add_villa_pay",String.valueOf(price));
            }else {
                Intent intent = new Intent(activity, PaymentActivityDialog.class);
                intent.putExtra("id", this.villaId);
                intent.putExtra("tag", "villa");
                startActivity(intent);
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with onStop, so PaymentDialog only receives events while the
        // activity is started. EventBus throws if the same subscriber is registered twice without
        // unregistering.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void PaymentDialog(PaymentTrackModel model) {
        // A message of "1" counts as a completed payment and shows the success dialog; anything
        // else shows the payment-failure alert.
        if (model.getMessage().equals("1")) {

            showDialog();
        } else {

            tools.alertShow("پرداخت شما با مشکل مواجه شد. در صورتی که مبلغی از حساب شما کسر شده تا 72 ساعت آینده به حساب شما بازگشت داده خواهد شد.");

        }
    }

    private void showDialog() {

        // requestWindowFeature has to come before setContentView, or Android throws. The dialog
        // cannot be cancelled, so only the OK button closes it, and that button also finishes the
        // activity.
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.payment_ok);
        dialog2.setCancelable(false);
        dialog2.show();
        TextView txt = dialog2.findViewById(R.id.title);
        TextView content = dialog2.findViewById(R.id.content);
        Button btn = dialog2.findViewById(R.id.btnOk);
        Button btnGo = dialog2.findViewById(R.id.btnGo);
        // The my-stations button is hidden, so its text and listener below have no effect while it
        // stays gone.
        btnGo.setVisibility(View.GONE);
        txt.setText("باتشکر");
        btnGo.setText("اقامتگاه های من");
        content.setText("اقامتگاه شما با موفقیت ثبت و پس از تایید کارشناسان در سامانه نمایش داده خواهد شد. ");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
                finish();

            }
        });

        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.startActivity(activity, MyStationsActivity.class, true);
                activity.finish();
            }
        });

    }


    /**
     * An answer under code 100 that grants all three permissions runs takePicture again; a denied
     * or cancelled request leaves it, so the prompt is not asked again in a loop.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                // An empty results array, as after a cancelled prompt, makes granted start as
                // false.
                boolean granted = grantResults.length > 0;
                for (int result : grantResults)
                    granted &= result == PackageManager.PERMISSION_GRANTED;
                if (granted)
                    takePicture();
                break;
        }
    }

    /**
     * Appends the two-letter code of each checked switch in a fixed order, each followed by a
     * comma. For example, with only discount and tv checked it gives "ok,tv,"; with none checked
     * it gives "".
     */
    public String setSwitchbuttonValue() {

        // options is a field, so it is cleared first; otherwise each submit would append the codes
        // again.
        options.clear();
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
        String value = "";
        for (String str : options) {

            value += str + ",";
        }
        return value;
    }

    private void onLocationChange(Location location) {

    }

    // Groups the integer part with commas every three digits, keeping any decimal part
    public static String getDecimalFormattedString(String value) {
        // Example: "1234567.5" splits into "1234567" and "5", groups to "1,234,567" and returns
        // "1,234,567.5". Null or "" gives "".
        String finalResult = "";
        if (value != null && !value.equalsIgnoreCase("")) {
            StringTokenizer tokenizer = new StringTokenizer(value, ".");
            String afterDecimal;
            // Only the first two dot-separated parts are kept, so "1.2.3" gives "1.2".
            // StringTokenizer skips empty parts, so "1234." is a single token and goes to the else
            // branch.
            if (tokenizer.countTokens() > 1) {
                value = tokenizer.nextToken();
                afterDecimal = tokenizer.nextToken();
            } else {
                afterDecimal = "";
            }
            int i = value.length() - 1;
            // A trailing point is carried over. For "1234.", the loop starts one character earlier
            // and seeds the result with ".", giving "1,234.".
            if (value.charAt(value.length() - 1) == '.') {
                i--;
                finalResult = ".";
            }
            int iCount = 0;
            for (; i >= 0; i--) {

                // Walking from the right, a comma goes in before every fourth digit: "50000"
                // builds "000", then ",000", then "50,000".
                if (iCount == 3) {
                    finalResult = "," + finalResult;
                    iCount = 0;
                }
                finalResult = value.charAt(i) + finalResult;
                iCount++;

            }

            return afterDecimal.length() > 0 ? finalResult + "." + afterDecimal : finalResult;
        }
        return "";
    }

    /**
     * A key listener built with sign off and decimal on, so the price field accepts digits and a
     * decimal point but no minus sign. The digits count is only stored.
     */
    class MoneyValueFilter extends DigitsKeyListener {

        private int digits;

        public MoneyValueFilter(int digits) {
            super(false, true);
            this.digits = digits;
        }


    }
}
