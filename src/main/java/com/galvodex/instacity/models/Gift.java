/*
 * Gson model of one gift, read-only: a numeric score, name, discount, pic, title, description,
 * rule, address, phone and a lat/lng pair, every field except score kept as a string.
 */
package com.galvodex.instacity.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Gift {

    /**
     * Double, unlike the string user_score in GiftsModel, so comparing the two needs a parse
     * first.
     */
    @SerializedName("score")
    @Expose
    private Double score;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("discount")
    @Expose
    private String discount;
    @SerializedName("pic")
    @Expose
    private String pic;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("rule")
    @Expose
    private String rule;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("phone")
    @Expose
    private String phone;
    /**
     * lat and lng are kept as strings, so building a position from them needs a parse, e.g.
     * Double.parseDouble on the lat value; an empty or non-numeric string would throw there.
     */
    @SerializedName("lat")
    @Expose
    private String lat;
    /**
     * lng follows the same rule as lat, and the two are read independently, so one can be present
     * while the other is null.
     */
    @SerializedName("lng")
    @Expose
    private String lng;

    public Double getScore() {
        return score;
    }

    public String getName() {
        return name;
    }

    public String getDiscount() {
        return discount;
    }

    public String getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getRule() {
        return rule;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
