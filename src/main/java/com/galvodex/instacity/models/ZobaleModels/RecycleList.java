/*
 * Pairs a name with a price, both read from JSON as text, so the price must be parsed before any
 * arithmetic.
 */
package com.galvodex.instacity.models.ZobaleModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RecycleList {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("price")
    @Expose
    private String price;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
