/*
 * One named item with a weight, both text, read from the JSON keys name and weight; ZobaleDetails
 * holds a list of these.
 */
package com.galvodex.instacity.models.ZobaleModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Detail {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("weight")
    @Expose
    private String weight;

    public String getName() {
        return name;
    }

    public String getWeight() {
        return weight;
    }
}
