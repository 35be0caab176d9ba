/*
 * Target of the second parse of Datum's details text: a list of Detail items under the details
 * key.
 */
package com.galvodex.instacity.models.ZobaleModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ZobaleDetails {

    @SerializedName("details")
    @Expose
    private List<Detail> details;

    public List<Detail> getDetails() {
        return details;
    }
}
