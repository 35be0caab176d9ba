/*
 * Gson model of one place to visit. Gson fills each field from the key named in its
 * @SerializedName and sets the fields directly, so the setters are used only by app code. Some
 * fields, such as the opening days, hours and ticket, have getters only and can't be changed after
 * parsing.
 */
package com.galvodex.instacity.utils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A place to visit, a row of the take_place and search replies.
 */
public class VisitData {

    /**
     * Boxed, so a missing id stays null rather than 0.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("address")
    @Expose
    private String address;
    /**
     * lat and lng are boxed Doubles, so a place without coordinates gives null. Unboxing that null
     * into a double throws NullPointerException.
     */
    @SerializedName("lat")
    @Expose
    private Double lat;
    @SerializedName("lng")
    @Expose
    private Double lng;
    @SerializedName("memo")
    @Expose
    private String memo;
    @SerializedName("tel")
    @Expose
    private String tel;
    /**
     * pdays, phours and pyear are kept as the server's strings, unparsed.
     */
    @SerializedName("pdays")
    @Expose
    private String pdays;
    @SerializedName("phours")
    @Expose
    private String phours;
    @SerializedName("pyear")
    @Expose
    private String pyear;
    /**
     * seen is held as text too; a reader that needs a number must parse it.
     */
    @SerializedName("seen")
    @Expose
    private String seen;
    @SerializedName("state")
    @Expose
    private String state;
    @SerializedName("state_name")
    @Expose
    private String state_name;
    @SerializedName("ticket")
    @Expose
    private String ticket;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getPdays() {
        return pdays;
    }

    public String getPhours() {
        return phours;
    }

    public String getPyear() {
        return pyear;
    }

    public String getSeen() {
        return seen;
    }

    public void setSeen(String seen) {
        this.seen = seen;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState_name() {
        return state_name;
    }

    public String getTicket() {
        return ticket;
    }
}
