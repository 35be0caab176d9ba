/*
 * Gson model of a price reply; the Integer stays null when price is missing.
 */
package com.galvodex.instacity.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PriceModel {

    @SerializedName("price")
    @Expose
    private Integer price;

    public Integer getPrice() {
        return price;
    }
}
