/*
 * Shows a map where the user picks one of three categories (villa, visit place or shop), fetches
 * that category's records near the current camera center from the server, and draws one marker per
 * record. The chosen category is kept in mapTag. Once it is set, each camera stop copies the
 * camera target into userLat and userLon and reruns the matching fetch, so panning refreshes the
 * markers. A marker tap fills the bottom card, stores the tapped record and its category in tag,
 * and clears isScroll so that the camera stop caused by the tap does not reload. Tapping the card
 * opens a detail screen built from the stored record; a map tap, the close button or back slides
 * the card away. AirLocation centers the camera on the device and saves the position, and it needs
 * the activity-result and permission-result callbacks forwarded to it.
 */
package com.galvodex.instacity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.galvodex.instacity.Home.SingleVisitActivity;
import com.galvodex.instacity.Map.SingleShopActivity;
import com.galvodex.instacity.Tourism.New.StationDetailsActivity;
import com.galvodex.instacity.models.Shop;
import com.galvodex.instacity.models.ShopModels.ApiModel.ShopModelPage;
import com.galvodex.instacity.models.Villa;
import com.galvodex.instacity.models.VisitPlace;
import com.galvodex.instacity.utils.Datum;
import com.galvodex.instacity.utils.TakePlace;
import com.galvodex.instacity.utils.TakeVillas;
import com.galvodex.instacity.utils.VisitData;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import mumayank.com.airlocationlibrary.AirLocation;

import org.jetbrains.annotations.NotNull;

public class AllServiceMapActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback, GoogleMap.OnMapClickListener, View.OnClickListener,
        GoogleMap.OnCameraMoveCanceledListener, GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveListener, GoogleMap.OnCameraMoveStartedListener {

    /**
     * Set in onMapReady and null before that. The clear and moveCamera calls elsewhere sit in try
     * blocks whose catch also absorbs the failure from a null map.
     */
    private GoogleMap map;
    private SupportMapFragment mapFragment;
    /**
     * Rebuilt on each getStations success. The villa marker listener searches it for the record
     * whose id matches the tapped marker's tag.
     */
    private ArrayList<Villa> villaModels = new ArrayList<>();
    /**
     * Replaced wholesale by the server's list on each getVisits success. The visit marker listener
     * searches it on a tap.
     */
    private List<VisitData> visitData = new ArrayList<>();
    private ImageView btnStation, btnVisit, btnShop, imgMarker;
    /**
     * tag names the category of the record now in the card and decides which screen a card tap
     * opens. userLat and userLon are the center sent with every fetch. They start from shared
     * preferences and are overwritten by the camera target at each camera stop, including the stop
     * after the fixed start position in onMapReady.
     */
    private String tag = "", userLat = "", userLon = "";
    private String state = "", ostanCode = "";
    private ProgressBar pr;
    private CardView cardInfo;
    private ImageView imgPic;
    private TextView txtName, txtDesc;
    private ImageButton imgbClose;
    /**
     * The record behind the last matching marker tap, one per category, read only by the card
     * click.
     */
    private Villa villaModel;
    private VisitData visitPlaceModel;
    private Shop shopModel;
    private RelativeLayout relBottom;
    /**
     * Rebuilt on each getShops success and searched by the shop marker listener.
     */
    private ArrayList<Shop> showShops = new ArrayList<>();
    private AirLocation airLocation;
    /**
     * Empty until a category button is tapped. While empty, camera moves show no loading state and
     * camera stops fetch nothing.
     */
    private String mapTag = "";
    private int pos = 0;
    /**
     * True means the next camera stop reloads markers. A marker tap sets it false to skip one
     * reload, and onCameraIdle sets it back to true after skipping.
     */
    private boolean isScroll = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All view lookup, listener wiring, image loading and location setup happen in bindViews.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_service_map);
        bindViews();
    }

    /**
     * Binds views and wires clicks, starts the asynchronous map load, and creates AirLocation. The
     * map is not usable until onMapReady runs, which is later.
     */
    private void bindViews() {
        toolbarText = findViewById(R.id.tooTitle);
        pr = findViewById(R.id.pr);
        btnStation = findViewById(R.id.btnStation);
        btnVisit = findViewById(R.id.btnVisit);
        btnShop = findViewById(R.id.btnShop);
        imgMarker = findViewById(R.id.imgMarker);
        imgbMenu = findViewById(R.id.imgbBack);
        cardInfo = findViewById(R.id.cardInfo);
        imgPic = findViewById(R.id.imgPic);
        txtName = findViewById(R.id.txtName);
        txtDesc = findViewById(R.id.txtDesc);
        imgbClose = findViewById(R.id.imgbcloseCard);
        relBottom = findViewById(R.id.relBottom);

        // The toolbar button closes the screen rather than opening a menu.
        imgbMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbarText.setText("اطراف من");

        // Seeds the request center with the last position saved by the AirLocation callback below.
        // This is used only until the first camera stop replaces it.
        userLat = tools.getSharePrf("userLat");
        userLon = tools.getSharePrf("userLon");

        // These three views only receive static images through Glide and get no listeners.
        ImageView imgShop = findViewById(R.id.imageView1);
        ImageView imgVisit = findViewById(R.id.imageView2);
        ImageView imgHotel = findViewById(R.id.imageView3);

        btnStation.setOnClickListener(this);
        btnVisit.setOnClickListener(this);
        btnShop.setOnClickListener(this);
        cardInfo.setOnClickListener(this);
        imgbClose.setOnClickListener(this);

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.shop_fragment);
        // Leads to onMapReady, which assigns map and registers the camera and click listeners.
        mapFragment.getMapAsync(this);

        // DiskCacheStrategy.NONE keeps Glide from writing these bundled drawables to its disk
        // cache.
        Glide.with(context).load(R.drawable.mhotel).diskCacheStrategy(DiskCacheStrategy.NONE).into(imgHotel);
        Glide.with(context).load(R.drawable.mvisit).diskCacheStrategy(DiskCacheStrategy.NONE).into(imgVisit);
        Glide.with(context).load(R.drawable.mshop).diskCacheStrategy(DiskCacheStrategy.NONE).into(imgShop);

        Glide.with(context).load(R.drawable.hoteloption).diskCacheStrategy(DiskCacheStrategy.NONE).into(btnStation);
        Glide.with(context).load(R.drawable.visitoption).diskCacheStrategy(DiskCacheStrategy.NONE).into(btnVisit);
        Glide.with(context).load(R.drawable.shopoption).diskCacheStrategy(DiskCacheStrategy.NONE).into(btnShop);

        // On success, saves the device position for later launches and jumps the camera to it at
        // zoom 14, closer than the zoom 5 start view.
        airLocation = new AirLocation(activity, true, true, new AirLocation.Callbacks() {
            @Override
            public void onSuccess(@NotNull Location location) {
                tools.addToSharePrf("userLat", String.valueOf(location.getLatitude()));
                tools.addToSharePrf("userLon", String.valueOf(location.getLongitude()));
                try {
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    CameraUpdate center = CameraUpdateFactory
                            .newLatLngZoom(latLng, 14);
                    // If the fix arrives before onMapReady, map is still null and the catch
                    // swallows the exception. The camera then stays at the start view, although
                    // the position is still saved.
                    map.moveCamera(center);
                } catch (Exception e) {
                    e.getMessage();
                }

            }

            @Override
            public void onFailed(@NotNull AirLocation.LocationFailedEnum locationFailedEnum) {

            }

        });
    }

    /**
     * The GoogleApiClient callbacks below have empty bodies.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Slides the card down over 300 ms and sets it GONE only when the animation ends, so the
        // slide stays visible. It runs on every map tap, even when the card is already hidden.
        YoYo.with(Techniques.SlideOutDown)
                .duration(300)
                .repeat(0)
                .withListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        cardInfo.setVisibility(View.GONE);
                    }
                })
                .playOn(findViewById(R.id.cardInfo));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Registering this activity for all camera and click events lets camera stops drive the
        // reloads and map taps close the card.
        map = googleMap;
        map.setOnCameraIdleListener(this);
        map.setOnCameraMoveStartedListener(this);
        map.setOnCameraMoveListener(this);
        map.setOnCameraMoveCanceledListener(this);
        map.setOnMapClickListener(this);
        // The my-location layer is enabled only if fine location is already granted. Calling
        // setMyLocationEnabled without it throws a SecurityException, and the permission request
        // itself goes through AirLocation.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        }

        // A fixed start position at zoom 5 gives a wide view. The camera stop that follows sets
        // userLat and userLon to this point until AirLocation moves the camera.
        CameraUpdate center = CameraUpdateFactory
                .newLatLngZoom(new LatLng(35.709561, 51.372652), 5);
        map.moveCamera(center);
    }

    @Override
    public void onCameraMoveStarted(int i) {
        // A loading hint shows only once a category is chosen. The fetch callbacks reset it, or
        // onCameraIdle does when a marker tap skips the reload.
        if (!mapTag.equals("")) {
            imgMarker.setImageResource(R.drawable.ic_mapmarker);
            pr.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCameraIdle() {
        // The camera target becomes the new query center for the fetch below and for any later
        // category button tap.
        userLat = String.valueOf(map.getCameraPosition().target.latitude);
        userLon = String.valueOf(map.getCameraPosition().target.longitude);
        // Reload the selected category around the new camera center, unless the move came from a marker click
        if (isScroll) {
            try {
                // Markers are cleared before reloading. The fetch methods clear the map again
                // themselves.
                map.clear();
            } catch (Exception e) {
            }
            // mapTag selects at most one fetch. When it is empty, the map is only cleared.
            if (mapTag.equals("villa")) {
                getStations();
            }
            if (mapTag.equals("visit")) {
                getVisits();
            }
            if (mapTag.equals("shop")) {
                getShops();
            }
        } else {
            // Uses up the skip from a marker tap so the next pan reloads. It also undoes the
            // loading hint that onCameraMoveStarted showed for this move.
            isScroll = true;
            imgMarker.setImageResource(R.drawable.ic_mapmarker2);
            pr.setVisibility(View.GONE);

        }
    }

    @Override
    public void onCameraMove() {

    }

    @Override
    public void onCameraMoveCanceled() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AirLocation depends on these forwarded results to finish its settings and permission
        // flows.
        airLocation.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        airLocation.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        // A category button stores its category in mapTag and then fetches at once around the
        // current userLat and userLon. The stored category makes later camera stops refetch it.
        switch (v.getId()) {
            case R.id.btnStation:
                mapTag = "villa";
                getStations();
                break;
            case R.id.btnVisit:
                mapTag = "visit";
                getVisits();
                break;
            case R.id.btnShop:
                mapTag = "shop";
                getShops();
                break;
            case R.id.cardInfo:
                // tag is empty until a marker tap matches a record, and a card tap then opens
                // nothing.
                if (tag.equals("visit")) {
                    Intent intentVisit = new Intent(activity, SingleVisitActivity.class);
                    intentVisit.putExtra("id", String.valueOf(visitPlaceModel.getId()));
                    intentVisit.putExtra("name", visitPlaceModel.getName());
                    intentVisit.putExtra("lat", String.valueOf(visitPlaceModel.getLat()));
                    intentVisit.putExtra("lng", String.valueOf(visitPlaceModel.getLng()));
                    intentVisit.putExtra("pyear", visitPlaceModel.getPyear());
                    intentVisit.putExtra("ticket", visitPlaceModel.getTicket());
                    intentVisit.putExtra("pdays", visitPlaceModel.getPdays());
                    intentVisit.putExtra("phours", visitPlaceModel.getPhours());
                    intentVisit.putExtra("tel", visitPlaceModel.getTel());
                    intentVisit.putExtra("address", visitPlaceModel.getAddress());
                    // The picture extra is a fixed image path followed by the record's image file
                    // name.
                    intentVisit.putExtra("pic", "http://images.example/assets/images/visitplaces/" +
                            visitPlaceModel.getImage());
                    intentVisit.putExtra("memo", visitPlaceModel.getMemo());
                    // alat and alng carry the getter values as returned, while lat and lng carry
                    // their string forms. aename and afname both receive the visit's name.
                    intentVisit.putExtra("alat", visitPlaceModel.getLat());
                    intentVisit.putExtra("alng", visitPlaceModel.getLng());
                    intentVisit.putExtra("aename", visitPlaceModel.getName());
                    intentVisit.putExtra("afname", visitPlaceModel.getName());
                    intentVisit.putExtra("state", visitPlaceModel.getState());
                    intentVisit.putExtra("stateName", visitPlaceModel.getState_name());
                    intentVisit.putExtra("seen", visitPlaceModel.getSeen());
                    startActivity(intentVisit);
                } else if (tag.equals("villa")) {
                    Intent intentVilla = new Intent(context, StationDetailsActivity.class);
                    intentVilla.putExtra("id", String.valueOf(villaModel.getId()));
                    intentVilla.putExtra("name", villaModel.getName());
                    intentVilla.putExtra("lat", String.valueOf(villaModel.getLat()));
                    intentVilla.putExtra("lng", String.valueOf(villaModel.getLng()));
                    // Villas have no open days or hours, so both extras are empty strings.
                    intentVilla.putExtra("pdays", "");
                    intentVilla.putExtra("phours", "");
                    intentVilla.putExtra("tel", villaModel.getTel());
                    intentVilla.putExtra("address", villaModel.getAddress());
                    intentVilla.putExtra("pic", villaModel.getPic());
                    intentVilla.putExtra("memo", villaModel.getMemo());
                    intentVilla.putExtra("alat", String.valueOf(villaModel.getLat()));
                    intentVilla.putExtra("alng", String.valueOf(villaModel.getAlng()));
                    intentVilla.putExtra("aename", villaModel.getAename());
                    intentVilla.putExtra("afname", villaModel.getAfname());
                    // The rate is always the fixed string "4". Both ticket and price carry the
                    // villa price.
                    intentVilla.putExtra("rate", "4");
                    intentVilla.putExtra("options", villaModel.getOptions());
                    intentVilla.putExtra("maxcapacity", String.valueOf(villaModel.getMaxcapacity()));
                    intentVilla.putExtra("ticket", String.valueOf(villaModel.getPrice()));

                    intentVilla.putExtra("perperson", String.valueOf(villaModel.getPerperson()));
                    intentVilla.putExtra("price", String.valueOf(villaModel.getPrice()));
                    intentVilla.putExtra("capacity", String.valueOf(villaModel.getCapacity()));
                    intentVilla.putExtra("state", villaModel.getState());
                    intentVilla.putExtra("stateName", villaModel.getStateName());
                    intentVilla.putExtra("seen", villaModel.getSeen());
                    startActivity(intentVilla);
                } else if (tag.equals("shop")) {
                    Intent intentShop = new Intent(activity, SingleShopActivity.class);
                    // The shop screen receives only the shop id, under the key "owner", plus its
                    // state and state name.
                    intentShop.putExtra("owner", String.valueOf(shopModel.getId()));
                    intentShop.putExtra("state", shopModel.getState());
                    intentShop.putExtra("state_name", shopModel.getStateName());
                    startActivity(intentShop);
                }
                break;
            case R.id.imgbcloseCard:
                // Same 300 ms slide-out as a map tap, with the card set GONE after the animation.
                YoYo.with(Techniques.SlideOutDown)
                        .duration(300)
                        .repeat(0)
                        .withListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                cardInfo.setVisibility(View.GONE);
                            }
                        })
                        .playOn(findViewById(R.id.cardInfo));
                break;
        }
    }

    /**
     * Clears the old visits and markers, shows progress, and posts the token, tag, current center
     * and empty state and ostan to the take_place endpoint. On success the response list becomes
     * visitData and each entry gets a marker whose tag is its id.
     */
    private void getVisits() {

        visitData.clear();

        try {
            map.clear();
        } catch (Exception e) {
            e.getMessage();
        }

        pr.setVisibility(View.VISIBLE);
        String getUrl = getString(R.string.server2) + "V2/take_place";
        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("tag", "geo2_near_kheili");
        params.put("lat", userLat);
        params.put("lng", userLon);
        params.put("state", "");
        params.put("ostan", "");
        client.post(getUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                imgMarker.setImageResource(R.drawable.ic_mapmarker2);
                // An alert appears only when the device has no network. Other failures are just
                // logged, and the progress bar is hidden in both cases.
                if (!tools.isNetworkAvailable()) {
                    tools.alertShow("اینترنت وصل نیست.");
                }
                logCrash(activity.getClass().getSimpleName() + "Method: take_place_func()-> onFailure " +
                        "Server statusCode: " + statusCode +
                        " responseString:" + responseString + " throwable" + throwable);
                pr.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                imgMarker.setImageResource(R.drawable.ic_mapmarker2);
                pr.setVisibility(View.GONE);
                Gson gson = new Gson();
                try {
                    // Any exception from parsing or drawing is caught silently below. Markers
                    // already added stay on the map and the rest are skipped.
                    TakePlace takePlace = gson.fromJson(responseString, TakePlace.class);
                    visitData = takePlace.getData();
                    for (VisitData vstData : takePlace.getData()) {
                        VisitPlace placeModels = new VisitPlace();
                        if (vstData.getId() != null) {
                            placeModels.setId(vstData.getId());
                        }
                        if (vstData.getName() != null) {
                            placeModels.setName(vstData.getName());
                        }
                        if (vstData.getPyear() != null) {
                            placeModels.setYear(vstData.getPyear());
                        }
                        if (vstData.getTicket() != null) {
                            placeModels.setTicket(vstData.getTicket());
                        }
                        if (vstData.getPdays() != null) {
                            placeModels.setDays(vstData.getPdays());
                        }
                        try {
                            placeModels.setLat(vstData.getLat().toString());
                        } catch (Exception e) {

                        }
                        try {
                            placeModels.setLng(vstData.getLng().toString());
                        } catch (Exception e) {

                        }
                        if (vstData.getPhours() != null) {
                            placeModels.setHours(vstData.getPhours());
                        }
                        if (vstData.getAddress() != null) {
                            placeModels.setAddress(vstData.getAddress());
                        }
                        if (vstData.getMemo() != null) {
                            placeModels.setMemo(vstData.getMemo());
                        }
                        if (vstData.getState() != null) {
                            placeModels.setState(vstData.getState());
                        }
                        if (vstData.getTel() != null) {
                            placeModels.setTel(vstData.getTel());
                        }
                        placeModels.setPic("http://images.example/assets/images/visitplaces/" + vstData.getImage());
                    }

                    // Each marker carries the record id as its tag, which the click listener uses
                    // to find the record again.
                    for (int i = 0; i < visitData.size(); i++) {
                        map.addMarker(new MarkerOptions()
                                .position(new LatLng(visitData.get(i).getLat(), visitData.get(i).getLng()))
                                .title(visitData.get(i).getName())
                                .icon(bitmapDescriptorFromVector(AllServiceMapActivity.this, R.drawable.ic_visitmarker)))
                                .setTag(visitData.get(i).getId());
                        // Each setOnMarkerClickListener call replaces the map's single listener.
                        // The one left is from the last iteration, and it also replaces any
                        // listener set by the other two categories.
                        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker) {
                                // Scans visitData for the entry whose id matches the tapped
                                // marker's tag.
                                for (int i = 0; i < visitData.size(); i++) {
                                    if (visitData.get(i).getId() == marker.getTag()) {
                                        cardInfo.bringToFront();
                                        // The default marker-click handling moves the camera.
                                        // Clearing the flag keeps that camera stop from wiping and
                                        // reloading the markers.
                                        isScroll = false;
                                        tag = "visit";

                                        // The card slides up over 200 ms and is made visible when
                                        // the animation starts, so the slide can be seen.
                                        YoYo.with(Techniques.SlideInUp)
                                                .duration(200)
                                                .repeat(0)
                                                .withListener(new AnimatorListenerAdapter() {
                                                    @Override
                                                    public void onAnimationStart(Animator animation) {
                                                        super.onAnimationEnd(animation);
                                                        cardInfo.setVisibility(View.VISIBLE);
                                                    }
                                                })
                                                .playOn(findViewById(R.id.cardInfo));

                                        // Descriptions over 151 characters show the first 110 plus
                                        // " ... ". For example, a 200-character pyear shows 110
                                        // characters and the ellipsis, while a 140-character one
                                        // shows in full.
                                        if (visitData.get(i).getPyear() != null && visitData.get(i).getPyear().length() > 151) {
                                            txtDesc.setText(visitData.get(i).getPyear().substring(0, 110) + " ... ");
                                        } else {
                                            txtDesc.setText(visitData.get(i).getPyear());
                                        }
                                        txtName.setText(visitData.get(i).getName());

                                        // Stored so a card tap can build the detail screen from
                                        // this record.
                                        visitPlaceModel = visitData.get(i);

                                        Glide.with(context)
                                                .load("http://images.example/assets/images/visitplaces/" + visitData.get(i).getImage())
                                                .into(imgPic);
                                    }
                                }
                                // Returning false lets the map also run its default handling,
                                // which centers the camera on the marker and shows its title
                                // window.
                                return false;
                            }
                        });
                    }

                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Same flow as getVisits against the take_villas endpoint. Each response entry is copied into
     * a Villa, with its picture as the villa image path plus the file name, and markers are drawn
     * only after every entry has been copied.
     */
    private void getStations() {

        villaModels.clear();
        try {
            map.clear();
        } catch (Exception e) {
            e.getMessage();
        }

        pr.setVisibility(View.VISIBLE);
        String getUrl = getString(R.string.server2) + "V2/take_villas";
        RequestParams rp = new RequestParams();
        rp.put("tag", "geo2_near_kheili");
        rp.put("lat", userLat);
        rp.put("lng", userLon);
        rp.put("state", "");
        rp.put("ostan", "");
        rp.put("api_token", tools.getSharePrf("api_token"));
        client.post(getUrl, rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // An alert appears only when the network is down, and the progress bar and marker
                // image are reset on every failure.
                if (!tools.isNetworkAvailable()) {
                    tools.alertShow("اینترنت وصل نیست.");
                }
                imgMarker.setImageResource(R.drawable.ic_mapmarker2);
                pr.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {

                pr.setVisibility(View.GONE);
                Gson gson = new Gson();
                imgMarker.setImageResource(R.drawable.ic_mapmarker2);
                try {
                    TakeVillas stResult = gson.fromJson(s, TakeVillas.class);

                    for (Datum data : stResult.getData()) {
                        Villa item = new Villa();
                        item.setId(data.getId());
                        item.setName(data.getName());
                        item.setMemo(data.getMemo());
                        item.setArea(data.getArea());
                        item.setPrice(data.getPrice());
                        item.setRoom(data.getRoom());
                        item.setFacility(data.getFacility());
                        item.setTel(data.getTel());
                        item.setAddress(data.getAdrs());
                        // A null coordinate throws here. The catch below then ends the whole
                        // update before the marker loop, so no villa markers appear at all.
                        item.setLat(data.getLat().toString());
                        item.setLng(data.getLng().toString());
                        item.setState(data.getState());
                        item.setStateName(data.getStateName());
                        item.setOptions(data.getOptions());
                        item.setMaxcapacity(data.getMaxcapacity());
                        item.setPerperson(data.getPerperson());
                        item.setCapacity(String.valueOf(data.getCapacity()));
                        item.setSeen(data.getSeen());
                        item.setPic("http://images.example/assets/images/villas/" + data.getImage());

                        villaModels.add(item);
                    }
                    for (int j = 0; j < villaModels.size(); j++) {
                        // Coordinates stored as strings are parsed back to doubles for the marker
                        // position.
                        map.addMarker(new MarkerOptions()
                                .position(new LatLng(Double.parseDouble(villaModels.get(j).getLat()), Double.parseDouble(villaModels.get(j).getLng())))
                                .title(villaModels.get(j).getName())
                                .icon(bitmapDescriptorFromVector(AllServiceMapActivity.this, R.drawable.ic_hotelmarker)))
                                .setTag(villaModels.get(j).getId());
                        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker) {
                                for (int j = 0; j < villaModels.size(); j++) {
                                    // Comparing string forms lets the match work whatever numeric
                                    // type getId returns, as long as both sides print the same
                                    // way.
                                    if (String.valueOf(villaModels.get(j).getId()).equals(marker.getTag().toString())) {
                                        isScroll = false;
                                        tag = "villa";

                                        YoYo.with(Techniques.SlideInUp)
                                                .duration(200)
                                                .repeat(0)
                                                .withListener(new AnimatorListenerAdapter() {
                                                    @Override
                                                    public void onAnimationStart(Animator animation) {
                                                        super.onAnimationEnd(animation);
                                                        cardInfo.setVisibility(View.VISIBLE);
                                                    }
                                                })
                                                .playOn(findViewById(R.id.cardInfo));

                                        // Memos over 111 characters show their first 110 plus "
                                        // ... ". For example, a 112-character memo shows 110
                                        // characters and the ellipsis, while a 111-character one
                                        // shows in full.
                                        if (villaModels.get(j).getMemo() != null && villaModels.get(j).getMemo().length() > 111) {
                                            txtDesc.setText(villaModels.get(j).getMemo().substring(0, 110) + " ... ");
                                        } else {
                                            txtDesc.setText(villaModels.get(j).getMemo());
                                        }

                                        txtName.setText(villaModels.get(j).getName());

                                        // Stored for the card click, which opens
                                        // StationDetailsActivity from it.
                                        villaModel = villaModels.get(j);

                                        Glide.with(context)
                                                .load(villaModels.get(j).getPic())
                                                .into(imgPic);
                                    }
                                }
                                // The reload skip is set even when no villa matched the tag, so
                                // the next camera stop never reloads.
                                isScroll = false;
                                return false;
                            }
                        });
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });
    }

    /**
     * Same flow against the shoprec endpoint, with id "0" sent alongside the usual parameters.
     * Each entry becomes a Shop with coordinates and distance stored as strings, and then a
     * marker.
     */
    private void getShops() {
        showShops.clear();
        String getUrl = getString(R.string.server2) + "V2/shoprec";
        try {
            map.clear();
        } catch (Exception e) {
            e.getMessage();
        }
        pr.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("id", "0");
        params.put("tag", "geo2_near_kheili");
        params.put("lat", userLat);
        params.put("lng", userLon);
        params.put("state", "");
        params.put("ostan", "");
        params.put("api_token", tools.getSharePrf("api_token"));
        client.post(getUrl, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Failures are only logged here. No offline alert is shown, unlike the other two
                // fetches.
                logCrash("getShops onFailure " + throwable + " error " + s);
                imgMarker.setImageResource(R.drawable.ic_mapmarker2);
                pr.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                imgMarker.setImageResource(R.drawable.ic_mapmarker2);
                pr.setVisibility(View.GONE);
                Gson gson = new Gson();
                try {
                    ShopModelPage shResult = gson.fromJson(s, ShopModelPage.class);

                    for (int m = 0; m < shResult.getData().size(); m++) {
                        Shop shopModels = new Shop();
                        shopModels.setId(shResult.getData().get(m).getId());
                        shopModels.setName(shResult.getData().get(m).getName());
                        shopModels.setOwner(shResult.getData().get(m).getOwner());
                        shopModels.setOwnerName(shResult.getData().get(m).getOwnername());
                        shopModels.setTel(shResult.getData().get(m).getTel());
                        shopModels.setMobile(shResult.getData().get(m).getMobile());
                        shopModels.setAddress(shResult.getData().get(m).getAddress());
                        // Coordinates pass through String.valueOf and are parsed again in the
                        // marker loop. A value whose string form is not a number throws there,
                        // leaving only the markers drawn before it.
                        shopModels.setJlat(String.valueOf(shResult.getData().get(m).getJlat()));
                        shopModels.setJlng(String.valueOf(shResult.getData().get(m).getJlng()));

                        shopModels.setTag(shResult.getData().get(m).getTag());
                        shopModels.setJkey(shResult.getData().get(m).getJkey());
                        shopModels.setPic(shResult.getData().get(m).getPic());
                        shopModels.setDistance(String.valueOf(shResult.getData().get(m).getDistance()));
                        showShops.add(shopModels);
                    }

                    for (int j = 0; j < showShops.size(); j++) {
                        map.addMarker(new MarkerOptions()
                                .position(new LatLng(Double.parseDouble(showShops.get(j).getJlat()), Double.parseDouble(showShops.get(j).getJlng())))
                                .title(showShops.get(j).getName())
                                .icon(bitmapDescriptorFromVector(AllServiceMapActivity.this, R.drawable.ic_shopmarker)))
                                .setTag(showShops.get(j).getId());

                        // As in the other fetches, this replaces the map's only marker listener,
                        // so after a shop load only shop markers resolve to records.
                        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker) {
                                for (int j = 0; j < showShops.size(); j++) {
                                    if (String.valueOf(showShops.get(j).getId()).equals(marker.getTag().toString())) {
                                        isScroll = false;
                                        tag = "shop";

                                        YoYo.with(Techniques.SlideInUp)
                                                .duration(200)
                                                .repeat(0)
                                                .withListener(new AnimatorListenerAdapter() {
                                                    @Override
                                                    public void onAnimationStart(Animator animation) {
                                                        super.onAnimationEnd(animation);
                                                        cardInfo.setVisibility(View.VISIBLE);
                                                    }
                                                })
                                                .playOn(findViewById(R.id.cardInfo));

                                        // Jkey serves as the description. When it is null, txtDesc
                                        // keeps whatever text the previous tap left.
                                        if (showShops.get(j).getJkey() != null) {
                                            // Over 111 characters is cut to the first 110 plus "
                                            // ... ", the same rule as for villa memos.
                                            if (showShops.get(j).getJkey().length() > 111) {
                                                txtDesc.setText(showShops.get(j).getJkey().substring(0, 110) + " ... ");
                                            } else {
                                                txtDesc.setText(showShops.get(j).getJkey());
                                            }
                                        }

                                        txtName.setText(showShops.get(j).getName());

                                        shopModel = showShops.get(j);

                                        // The image URL is the server base, the shops image folder
                                        // and the file name. unload_image shows while loading and
                                        // if loading fails.
                                        Glide.with(context)
                                                .load(getString(R.string.server) + "/assets/images/shops/" + showShops.get(j).getPic())
                                                .error(R.drawable.unload_image)
                                                .placeholder(R.drawable.unload_image)
                                                .into(imgPic);
                                    }
                                }
                                // false keeps the default centering on the marker, and that camera
                                // stop is the one the cleared isScroll skips.
                                return false;
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    // Renders a vector drawable into a bitmap usable as a map marker icon
    private BitmapDescriptor bitmapDescriptorFromVector(Context context, int vectorResId) {
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorResId);
        // Drawable bounds start empty, so without setting them to the intrinsic size nothing would
        // be drawn into the bitmap.
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        // ARGB_8888 keeps the alpha channel, so the icon's transparent areas stay transparent on
        // the map.
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    @Override
    public void onBackPressed() {
        // The first back press only slides the open card away, and a second press leaves the
        // screen.
        if (cardInfo.getVisibility() == View.VISIBLE) {
            YoYo.with(Techniques.SlideOutDown)
                    .duration(300)
                    .repeat(0)
                    .withListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            cardInfo.setVisibility(View.GONE);
                        }
                    })
                    .playOn(findViewById(R.id.cardInfo));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
