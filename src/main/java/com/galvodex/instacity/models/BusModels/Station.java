/*
 * Gson model of a nested object of which only the title string is read.
 */
package com.galvodex.instacity.models.BusModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Station {

    @SerializedName("title")
    @Expose
    private String title;

    public String getTitle() {
        return title;
    }
}
