/*
 * Gson model of one titled point, with lat and lng as Double values.
 */
package com.galvodex.instacity.models.BusModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LineItemsModel {

    /**
     * Boxed Double, so an absent coordinate reads as null, not 0.0.
     */
    @SerializedName("lat")
    @Expose
    private Double lat;
    @SerializedName("lng")
    @Expose
    private Double lng;
    @SerializedName("title")
    @Expose
    private String title;

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public String getTitle() {
        return title;
    }
}
