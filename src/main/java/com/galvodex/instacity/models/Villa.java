/*
 * Mutable villa record whose fields are all text. Gson fills it from the JSON keys named in the
 * annotations, or code fills it by hand through the setters. Each field has a matching getter and
 * setter. Subclasses such as MVilla and the TourismModels Villa add reply-specific fields on top,
 * and MVillaDataModel builds one through these setters.
 */
package com.galvodex.instacity.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A villa (accommodation) record: built by hand for the lists and screens, and the base of the villa replies.
 */
public class Villa {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("memo")
    @Expose
    private String memo;
    /**
     * Stored as address in Java but read from the JSON key adrs; renaming the field is harmless
     * only while the annotation keeps adrs.
     */
    @SerializedName("adrs")
    @Expose
    private String address;
    @SerializedName("area")
    @Expose
    private String area;
    /**
     * capacity and maxcapacity are text, so compare them only after parsing; a plain string
     * compare puts "10" before "9".
     */
    @SerializedName("capacity")
    @Expose
    private String capacity;
    @SerializedName("facility")
    @Expose
    private String facility;
    @SerializedName("maxcapacity")
    @Expose
    private String maxcapacity;
    @SerializedName("meter")
    @Expose
    private String meter;
    @SerializedName("options")
    @Expose
    private String options;
    /**
     * perperson and price are text too, and need parsing before any arithmetic, such as
     * multiplying by a number of persons.
     */
    @SerializedName("perperson")
    @Expose
    private String perperson;
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("room")
    @Expose
    private String room;
    /**
     * seen is kept as text, not as a count.
     */
    @SerializedName("seen")
    @Expose
    private String seen;
    @SerializedName("state")
    @Expose
    private String state;
    /**
     * The JSON key state_name maps to stateName, which sits beside the separate state value.
     */
    @SerializedName("state_name")
    @Expose
    private String stateName;
    @SerializedName("tel")
    @Expose
    private String tel;
    /**
     * lat and lng arrive as text; turning them into map coordinates needs Double parsing, which
     * fails on null or empty values.
     */
    @SerializedName("lat")
    @Expose
    private String lat;
    @SerializedName("lng")
    @Expose
    private String lng;
    /**
     * pic is read from the JSON key image, not from pic, so JSON naming the key pic leaves it
     * null.
     */
    @SerializedName("image")
    @Expose
    private String pic;
    /**
     * aename, afname, alat and alng are four more text fields, read from JSON keys of the same
     * names.
     */
    @SerializedName("aename")
    @Expose
    private String aename;
    @SerializedName("afname")
    @Expose
    private String afname;
    @SerializedName("alat")
    @Expose
    private String alat;
    @SerializedName("alng")
    @Expose
    private String alng;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Also reached through TourismModels Villa.setAdrs and through MVillaDataModel's constructor.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getFacility() {
        return facility;
    }

    public void setFacility(String facility) {
        this.facility = facility;
    }

    public String getMaxcapacity() {
        return maxcapacity;
    }

    public void setMaxcapacity(String maxcapacity) {
        this.maxcapacity = maxcapacity;
    }

    public String getMeter() {
        return meter;
    }

    public void setMeter(String meter) {
        this.meter = meter;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getPerperson() {
        return perperson;
    }

    public void setPerperson(String perperson) {
        this.perperson = perperson;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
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

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getPic() {
        return pic;
    }

    /**
     * Writes the same field that Gson fills from the image key.
     */
    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getAename() {
        return aename;
    }

    public void setAename(String aename) {
        this.aename = aename;
    }

    public String getAfname() {
        return afname;
    }

    public void setAfname(String afname) {
        this.afname = afname;
    }

    public String getAlat() {
        return alat;
    }

    public void setAlat(String alat) {
        this.alat = alat;
    }

    public String getAlng() {
        return alng;
    }

    public void setAlng(String alng) {
        this.alng = alng;
    }
}
