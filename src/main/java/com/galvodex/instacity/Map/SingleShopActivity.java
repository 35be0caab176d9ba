/*
 * Shows one shop's profile, its picture and its map position. onCreate reads the "owner" and "det"
 * extras, applies the saved language, binds the views and, only when the network is up, calls
 * getShopInfo. getShopInfo posts the owner id and API token, turns the JSON reply into a Shop and
 * fills the text views. It then loads the picture with Glide and calls initilizeMap. The fields
 * shop, lat and lng are written in the success callback before initilizeMap runs, and both
 * initilizeMap and onMapReady read them to place the marker.
 */
package com.galvodex.instacity.Map;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Shop.DialogFullscreenFragment;
import com.galvodex.instacity.models.PicName;
import com.galvodex.instacity.models.Shop;
import com.galvodex.instacity.models.ShopModels.ApiModel.ShopModel;
import com.galvodex.instacity.models.ShopModels.DataModel.ProductModel;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SingleShopActivity extends BaseActivity implements OnMapReadyCallback
{
    public static String shopPhone = "";
    TextView textPlaceNameRow, textPlaceOwnerRow, textPlaceTag, textPlaceMobile, textPlaceKeys, textPlaceTel, textPlaceAddress,
            textPlaceMemo;
    ProgressBar pr;
    private GoogleMap mMap;
    final List<PicName> picNames = new ArrayList<> ( );
    boolean mapFlag = false;
    String owner = "";
    /**
     * Coordinates are kept as strings and parsed with Double.valueOf only when the marker is
     * placed; the "0.0" defaults parse without error.
     */
    String lat = "0.0", lng = "0.0";
    private List<ProductModel> productModelList = new ArrayList<> ( );
    private List<Shop> shops = new ArrayList<> ( );
    private Shop shop;
    private String tag = "";
    private ImageView slider;
    
    @Override
    protected void onCreate(Bundle savedInstance)
    {
        super.onCreate (savedInstance);
        setContentView (R.layout.shop_profile_new);
        // This id is sent as the "id" request parameter; it is null when the extra is absent.
        owner = getIntent ( ).getStringExtra ("owner");
        tag = getIntent ( ).getStringExtra ("det");
        
        // The language code comes from default shared preferences, falling back to "fa". It
        // becomes the JVM default locale and the base context's resource configuration.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences (getBaseContext ( ));
        String lang = prefs.getString ("lang", "fa");
        Locale locale = new Locale (lang);
        Locale.setDefault (locale);
        Configuration config = new Configuration ( );
        config.locale = locale;
        getBaseContext ( ).getResources ( ).updateConfiguration (config, getBaseContext ( ).getResources ( ).getDisplayMetrics ( ));
        toolbarText = (TextView) findViewById (R.id.tooTitle);
        imgbMenu = (ImageButton) findViewById (R.id.imgbBack);
        textPlaceNameRow = (TextView) findViewById (R.id.textPlaceNameRow);
        textPlaceOwnerRow = (TextView) findViewById (R.id.textPlaceOwnerRow);
        CircleImageView imgLogo = (CircleImageView) findViewById (R.id.imgLogo);
        textPlaceTag = (TextView) findViewById (R.id.textPlaceTag);
        textPlaceMobile = (TextView) findViewById (R.id.textPlaceMobile);
        textPlaceKeys = (TextView) findViewById (R.id.textPlaceKeys);
        textPlaceTel = (TextView) findViewById (R.id.textPlaceTel);
        textPlaceAddress = (TextView) findViewById (R.id.textPlaceAddress);
        textPlaceMemo = (TextView) findViewById (R.id.textPlaceMemo);
        slider = (ImageView) findViewById (R.id.banner_slider1);
        pr = (ProgressBar) findViewById (R.id.pr);
        
        toolbarText.setText ("مشخصات فروشگاه");
        imgbMenu.setOnClickListener (new View.OnClickListener ( )
        {
            @Override
            public void onClick(View view)
            {
                finish ( );
            }
        });
        // With no network no request is made, so the views keep their layout contents and no map
        // is requested.
        if(tools.isNetworkAvailable ( )){
            getShopInfo ( );
        }
        
    }
    
    /**
     * Adds a DialogFullscreenFragment over the whole content view. Because it goes on the back
     * stack, Back removes it rather than closing the activity.
     */
    public void showDialogFullscreen () {
    FragmentManager fm = getSupportFragmentManager();	
	DialogFullscreenFragment dialogFullscreenFragment = new DialogFullscreenFragment();
	FragmentTransaction ft = fm.beginTransaction();
	ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
	ft.add(android.R.id.content, dialogFullscreenFragment).addToBackStack(null).commit();
}
    
    public void getShopInfo ()
    {
        // The endpoint is the server2 string resource followed by the path, so the resource must
        // end where the path can be appended directly.
        String url = getString (R.string.server2) + "getshopbyid";
        RequestParams requestParams = new RequestParams ( );
        requestParams.put ("id", owner);
        requestParams.put ("api_token", tools.getSharePrf ("api_token"));
        // The progress bar is hidden on failure and at the end of a successful parse. If parsing
        // throws, the outer catch skips the rest, including hiding the bar.
        pr.setVisibility (View.VISIBLE);
        client.post (url, requestParams, new TextHttpResponseHandler ( )
        {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                pr.setVisibility (View.GONE);
            }
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString)
            {
                
                Gson gson = new Gson ( );
                try
                {
                    ShopModel shopModel = gson.fromJson (responseString, ShopModel.class);
                    // Copies each API field into a Shop one by one. The later calls read from this
                    // Shop, not from the raw model.
                    shop = new Shop ( );
                    shop.setId (shopModel.getId ( ));
                    shop.setName (shopModel.getName ( ));
                    shop.setOwner (shopModel.getOwner ( ));
                    shop.setOwnerName (shopModel.getOwnername ( ));
                    shop.setTel (shopModel.getTel ( ));
                    shop.setMobile (shopModel.getMobile ( ));
                    shop.setAddress (shopModel.getAddress ( ));
                    shop.setJlat (shopModel.getJlat ( ));
                    shop.setJlng (shopModel.getJlng ( ));
                    shop.setTag (shopModel.getTag ( ));
                    shop.setJkey (shopModel.getJkey ( ));
                    shop.setPic (shopModel.getPic ( ));
                    
                    textPlaceNameRow.setText (shop.getName ( ));
                    textPlaceOwnerRow.setText (shop.getOwnerName ( ));
                    textPlaceAddress.setText (shop.getAddress ( ));
                    textPlaceMemo.setText (shop.getMemo ( ));
                    textPlaceTel.setText (shop.getTel ( ));
                    textPlaceKeys.setText (shop.getJkey ( ));
                    textPlaceTag.setText (shop.getTag ( ));
                    textPlaceMobile.setText (shop.getMobile ( ));
                    
                    // If a getter throws, lat or lng falls back to "0", so the marker then sits on
                    // that axis's zero line.
                    try
                    {
                        lat = shop.getJlat ( );
                    }
                    catch (Exception e)
                    {
                        lat = "0";
                    }
                    
                    try
                    {
                        lng = shop.getJlng ( );
                    }
                    catch (Exception e)
                    {
                        lng = "0";
                    }
                    // The picture address is the server resource plus the shops image folder plus
                    // the pic name. unload_image shows while loading and on error.
                    Glide
                            .with (context)
                            .load (getString (R.string.server) + "/assets/images/shops/" + shop.getPic ( ))
                            .placeholder (R.drawable.unload_image)
                            .error (R.drawable.unload_image)
                            .into (slider);
                    // Wrapped so that a map failure still lets the progress bar be hidden below.
                    try
                    {
                        initilizeMap ( );
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace ( );
                    }
                    pr.setVisibility (View.GONE);
                }
                catch (Exception ex)
                {
                }
            }
        });
    }
    
    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        // Keeps the map so that later initilizeMap calls take the direct-marker branch instead of
        // requesting the map again.
        mMap = googleMap;
        
        if (mMap == null)
        {
            ((SupportMapFragment) getSupportFragmentManager ( ).findFragmentById (R.id.map)).getMapAsync (this);
        }
        try
        {
            // For example, lat "35.7" and lng "51.4" give LatLng(35.7, 51.4). A non-numeric string
            // throws NumberFormatException, which the empty catch swallows, so no marker is drawn.
            LatLng marker = new LatLng (Double.valueOf (lat), Double.valueOf (lng));
            // The title is "name(ownerName)" and the snippet joins the phone and mobile numbers
            // behind fixed labels.
            mMap.addMarker (
                    new MarkerOptions ( )
                            .position (marker)
                            .title (shop.getName ( ) + "(" + shop.getOwnerName ( ) + ")")
                            .snippet ("تلفن:" + shop.getTel ( ) + " موبایل:" + shop.getMobile ( )));
            // Zoom 15 on the first map load; initilizeMap uses 17 once the map is already held.
            mMap.animateCamera (CameraUpdateFactory.newLatLngZoom (marker, 15f));
            // Set only after the marker and the camera move have both succeeded.
            mapFlag = true;
            
            
        }
        catch (Exception ex)
        {
        }
    }
    
    /**
     * Requests the map fragment's map when it isn't loaded yet, or marks the shop on it when it is.
     */
    private void initilizeMap()
    {
        // On the first call after the response mMap is still null, so the map is requested
        // asynchronously and onMapReady draws the marker.
        if (mMap == null)
        {
            SupportMapFragment mapFragment =
                    ((SupportMapFragment) getSupportFragmentManager ( )
                            .findFragmentById (R.id.map));
            mapFragment.getMapAsync (this);
        }
        else
        {
            // Reached only when the map is already held, so the marker is drawn at once with the
            // current lat and lng.
            LatLng marker = new LatLng (Double.valueOf (lat), Double.valueOf (lng));
            mMap.animateCamera (CameraUpdateFactory.newLatLngZoom (marker, 17f));
            mMap.addMarker (
                    new MarkerOptions ( )
                            .position (marker)
                            .title (shop.getName ( ) + "(" + shop.getOwnerName ( ) + ")")
                            .snippet ("تلفن:" + shop.getTel ( ) + " موبایل:" + shop.getMobile ( )));
            
            
        }
    }
}
