package com.galvodex.instacity.models.ZobaleModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The reply of myrecycle: the user's waste collection requests, newest first.
 */
public class MyRecycleModel {

    @SerializedName("data")
    @Expose
    private List<Datum> data;

    public List<Datum> getData() {
        return data;
    }
}
