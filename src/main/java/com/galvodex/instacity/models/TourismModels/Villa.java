/*
 * Adds type and owner, read from the JSON keys of those names, to the fields inherited from Datum.
 */
package com.galvodex.instacity.models.TourismModels;

import com.galvodex.instacity.utils.Datum;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One of the user's own villas (myvillas).
 */
public class Villa extends Datum {

    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("owner")
    @Expose
    private String owner;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOwner() {
        return owner;
    }

    /**
     * Alias that writes the inherited address through setAddress; no getter exists under this
     * name, so reads go through getAddress.
     */
    public void setAdrs(String adrs) {
        setAddress(adrs);
    }
}
