/*
 * Gson model pairing a start Station and an end Station, each read from a nested object that holds
 * a title.
 */
package com.galvodex.instacity.models.BusModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LineNamesModel {

    @SerializedName("start")
    @Expose
    private Station start;
    @SerializedName("end")
    @Expose
    private Station end;

    public Station getStart() {
        return start;
    }

    public Station getEnd() {
        return end;
    }
}
