/*
 * Builds an MVilla by hand from five values, storing each one through the inherited setters.
 */
package com.galvodex.instacity.models.TourismModels.DataModels;

import com.galvodex.instacity.models.TourismModels.MVilla;

public class MVillaDataModel extends MVilla {

    /**
     * Parameter order differs from setter order, and lat and lng are passed as text.
     */
    public MVillaDataModel(String address, String lng, String mobile, String lat, String name) {
        setAddress(address);
        setLng(lng);
        setMobile(mobile);
        setLat(lat);
        setName(name);
    }
}
