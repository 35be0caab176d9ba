package com.galvodex.instacity.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A free day of a villa (V2/available_roozes).
 */
public class AvDateModel {

    @SerializedName("day")
    @Expose
    private String day;

    public String getDay() {
        return day;
    }
}
