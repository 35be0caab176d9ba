/*
 * Wraps the JSON array under villas as a list of the TourismModels Villa records.
 */
package com.galvodex.instacity.models.TourismModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyVillasModel {

    /**
     * Gson leaves this null when the reply lacks a villas key, so iterating it then throws.
     */
    @SerializedName("villas")
    @Expose
    private List<Villa> villas;

    public List<Villa> getVillas() {
        return villas;
    }
}
