package com.galvodex.instacity.Shop.New;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvodex.instacity.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

/**
 * Registers a new shop of the Tools.tag category. It runs EditShopActivity's form, picture and map
 * code with no shop loaded, and its save button runs the add flow there: regShop posts setshop,
 * uploadPic posts setpic, then the payment screen opens with tag shop.
 */
public class AddShopActivity extends EditShopActivity {
    TextView txtmessageCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        txtmessageCity = findViewById(R.id.txtmessageCity);
        txtmessageCity.setOnClickListener(this);
        txtmessageCity.setText("ثبت برای " + tools.getSharePrf("cityName") + " (تغییر شهر)");
        // As in AddStationActivity, "050026" means no city has been chosen yet.
        if (tools.getSharePrf("state").equals("050026")) {
            tools.showSearchDialog("AddShopActivity", false);
        }
    }

    /**
     * EditShopActivity.onCreate sets activity_edit_shop; this form has the same views and a few
     * more. setAllText, run right after, also relabels txtSelectPic, so it is bound here.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_add_shop);
        txtSelectPic = findViewById(R.id.txtSelectPic);
        etRef = findViewById(R.id.etRef);
    }

    /**
     * A new shop has nothing to load.
     */
    @Override
    public void getShopInfo(String id) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSave) {
            regShop();
        } else if (v.getId() == R.id.txtmessageCity) {
            tools.showSearchDialog("AddShopActivity", false);
        } else {
            super.onClick(v);
        }
    }

    /**
     * Called by the city search. The chosen city becomes the user's city, as the search has
     * already told the server, so regShop sends it as the shop's state.
     */
    public void setState(String state, String name, String lat, String lng) {
        tools.hideSearchDialog();
        tools.addToSharePrf("state", state);
        tools.addToSharePrf("cityName", name);
        tools.addToSharePrf("cityLat", lat);
        tools.addToSharePrf("cityLng", lng);
        txtmessageCity.setText("ثبت برای " + name + " (تغییر شهر)");
        if (mMap != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)), 14));
        }
    }
}
