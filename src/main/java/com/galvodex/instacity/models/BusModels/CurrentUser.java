package com.galvodex.instacity.models.BusModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The vehicle and station read from a scanned QR code (the "userData" extra).
 */
public class CurrentUser {

    @SerializedName("info")
    @Expose
    private Info info;

    public Info getInfo() {
        return info;
    }
}
