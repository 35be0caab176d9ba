/*
 * Gson model of an id, name and pic, plus a station id and a station price.
 */
package com.galvodex.instacity.models.BusModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Info {

    /**
     * Integer rather than int, so a missing station_price stays null, and unboxing that null would
     * throw.
     */
    @SerializedName("station_price")
    @Expose
    private Integer stationPrice;
    @SerializedName("station_id")
    @Expose
    private String stationId;
    /**
     * id is read as a number, while station_id is read as a string.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("pic")
    @Expose
    private String pic;

    public Integer getStationPrice() {
        return stationPrice;
    }

    public String getStationId() {
        return stationId;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }
}
