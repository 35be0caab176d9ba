/*
 * Shows the details of one gift, all of which arrive as string extras on the Intent. onCreate
 * copies the extras into fields, and bindViews then fills the texts and image and colours a
 * circular progress view by percent. bindViews also wires a button that hands the score to
 * MQrCodeActivity and requests the map asynchronously. onMapReady centres the map on the shop and
 * adds a marker when coordinates were given. A touch listener on the map fragment stops the parent
 * ScrollView from taking map gestures.
 */
package com.galvodex.instacity.Gift;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.MQrCodeActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Views.WorkaroundMapFragment;
import com.vaibhavlakhera.circularprogressview.CircularProgressView;

public class GiftDetailsActivity extends BaseActivity implements OnMapReadyCallback {

    private String score;
    private String percent;
    private String rull;
    private String title;
    private String address;
    private String phone;
    private String pic;
    private String desc;
    private String subTitle;
    private String lng;
    private String lat;
    private TextView txtName;
    private TextView txtDesc;
    private ImageView imageView;
    private Button btnGetQrCode;
    private TextView txtNeed;
    private CircularProgressView progressView;
    private TextView txtRull;
    private SupportMapFragment mapFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_details);

        // The extras are read before bindViews, because bindViews and onMapReady use these fields;
        // percent must hold an integer string for parseInt.
        Intent intentExtra=getIntent();
        score = intentExtra.getStringExtra("score");
        percent = intentExtra.getStringExtra("percent");
        rull = intentExtra.getStringExtra("rull");
        title = intentExtra.getStringExtra("title");
        address = intentExtra.getStringExtra("address");
        phone = intentExtra.getStringExtra("phone");
        pic = intentExtra.getStringExtra("pic");
        desc = intentExtra.getStringExtra("desc");
        subTitle = intentExtra.getStringExtra("subTitle");
        lat = intentExtra.getStringExtra("lat");
        lng = intentExtra.getStringExtra("lng");
        bindViews();

    }

    private void bindViews() {
        toolbarText = (TextView) findViewById(R.id.tooTitle);
        imgbMenu = (ImageButton) findViewById(R.id.imgbBack);
        btnGetQrCode = (Button) findViewById(R.id.btnGetQrCode);
        imageView = (ImageView) findViewById(R.id.imageView);
        txtName = (TextView) findViewById(R.id.txtName);
        txtDesc = (TextView) findViewById(R.id.txtDesc);
        txtNeed = (TextView) findViewById(R.id.txtNeed);
        progressView = (CircularProgressView) findViewById(R.id.progressView);
        txtRull=(TextView)findViewById(R.id.txtRull);
        txtNeed=(TextView)findViewById(R.id.txtNeed);
        toolbarText.setText("جزئیات تخفیف");

        imgbMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        txtName.setText(title);
        txtDesc.setText(desc);
        txtNeed.setText(subTitle);
        // When no "rull" extra was sent, txtRull keeps whatever text the layout gives it.
        if (rull!=null){
           txtRull.setText(rull);
        }
        // Glide loads the picture asynchronously, so the image may appear after the rest of the
        // screen.
        Glide.with(context)
                .load(pic)
                .into(imageView);

        // Colour bands: exactly 100 uses the primary colour, below 33 red, 33 to 69 orange, and 70
        // to 99 blue. For example, 45 is shown in darkorange. Values above 100 match no branch and
        // keep the default colour.
        int percentInt=Integer.parseInt(percent);
        progressView.setProgress(percentInt, true);
        if (percentInt == 100){
            progressView.setProgressColorRes(R.color.colorPrimary);
        }
        else if(percentInt < 33){
            progressView.setProgressColorRes(R.color.beauti_red);
        }
        else if (percentInt >=33 && percentInt<70 ){
            progressView.setProgressColorRes(R.color.darkorange);
        }
        else if (percentInt>=70 && percentInt < 100){
            progressView.setProgressColorRes(R.color.material_blue_500);
        }


        btnGetQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the score is forwarded to MQrCodeActivity; the other gift details stay on
                // this screen.
                Intent intent=new Intent(activity,MQrCodeActivity.class);
                intent.putExtra("score",score);
                activity.startActivity(intent);
            }
        });


        // The cast to WorkaroundMapFragment needs the layout's shop_fragment to be of that class,
        // or a ClassCastException is thrown.
        mapFragment=  (WorkaroundMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.shop_fragment);
        // onMapReady runs later, once the map is ready; by then onCreate has already filled lat
        // and lng.
        mapFragment.getMapAsync(this);

        final ScrollView mScrollView = (ScrollView) findViewById(R.id.sv); //parent scrollview in xml

        // keep the parent scroll view from stealing touches meant for the map
        ((WorkaroundMapFragment) getSupportFragmentManager().findFragmentById(R.id.shop_fragment))
                .setListener(new WorkaroundMapFragment.OnTouchListener() {
                    @Override
                    public void onTouch() {
                        // This tells the ScrollView not to intercept the current gesture, so a
                        // drag pans the map instead of scrolling the page.
                        mScrollView.requestDisallowInterceptTouchEvent(true);
                    }
                });

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // A missing location is marked by the text "null"; the map then keeps its default camera
        // and gets no marker.
        if(! lat.equals("null")){

            // Both coordinate strings are parsed as doubles, for example "35.7" and "51.4", and
            // the camera moves there at zoom level 12.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(Double.valueOf(lat),Double.valueOf(lng)), 12.0f));

            LatLng shopLocation = new LatLng(Double.valueOf(lat),Double.valueOf(lng));
            // The marker uses the same parsed coordinates as the camera, so it sits at the centre
            // of the initial view.
            googleMap.addMarker(new MarkerOptions().position(shopLocation).draggable(true));
        }
    }
}
