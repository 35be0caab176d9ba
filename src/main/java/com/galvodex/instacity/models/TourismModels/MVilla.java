/*
 * Adds a mobile field, read from the JSON key mobile, to the models Villa record it extends.
 */
package com.galvodex.instacity.models.TourismModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The villa of a reservation (my_reservation).
 */
public class MVilla extends com.galvodex.instacity.models.Villa {

    @SerializedName("mobile")
    @Expose
    private String mobile;

    public String getMobile() {
        return mobile;
    }

    /**
     * Settable so that hand-built records such as MVillaDataModel can fill it without JSON.
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
