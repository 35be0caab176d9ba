/*
 * One taxi line: its name, start and end stations and price, all of them text.
 */
package com.galvodex.instacity.models.taxi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Line {

    @SerializedName("name")
    @Expose
    private String name;
    /**
     * start_station and end_station map to camel-case fields, and price below is text that needs
     * parsing before arithmetic.
     */
    @SerializedName("start_station")
    @Expose
    private String startStation;
    @SerializedName("end_station")
    @Expose
    private String endStation;
    @SerializedName("price")
    @Expose
    private String price;

    public String getName() {
        return name;
    }

    public String getStartStation() {
        return startStation;
    }

    public String getEndStation() {
        return endStation;
    }

    public String getPrice() {
        return price;
    }
}
