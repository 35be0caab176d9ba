/*
 * Binds the JSON keys station_bus_code and bus_line_code to String fields through Gson, with plain
 * accessors; a missing key leaves its field null.
 */
package com.galvodex.instacity.models.BusModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Pivot {

    /**
     * Kept as text, so a numeric code arrives as its digits, e.g. 105 becomes "105".
     */
    @SerializedName("station_bus_code")
    @Expose
    private String stationBusCode;
    @SerializedName("bus_line_code")
    @Expose
    private String busLineCode;

    public String getStationBusCode() {
        return stationBusCode;
    }

    public void setStationBusCode(String stationBusCode) {
        this.stationBusCode = stationBusCode;
    }

    public String getBusLineCode() {
        return busLineCode;
    }

    public void setBusLineCode(String busLineCode) {
        this.busLineCode = busLineCode;
    }

}
