/*
 * Gson-mapped record whose scalar fields come straight from JSON keys and whose usrimg and lk keys
 * are decoded as nested objects into User and Lk, so one JSON object yields a small object graph.
 * Accessors only store and return references. Numeric keys use boxed Integer or Double, so an
 * absent key gives null and unboxing it throws NullPointerException.
 */
package com.galvodex.instacity.models.MainModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galvodex.instacity.utils.User;

public class Social {

@SerializedName("soid")
@Expose
private Integer soid;
@SerializedName("soname")
@Expose
private String soname;
@SerializedName("sophone")
@Expose
private String sophone;
@SerializedName("sotext")
@Expose
private String sotext;

@SerializedName("soserial")
@Expose
private String soserial;
/**
 * Integer fields like this one make Gson reject a fractional JSON number such as 1.5 with a
 * JsonSyntaxException instead of truncating it.
 */
@SerializedName("sostatus")
@Expose
private Integer sostatus;
@SerializedName("soincharge")
@Expose
private String soincharge;
@SerializedName("sodone")
@Expose
private Integer sodone;
@SerializedName("sotime")
@Expose
private String sotime;
@SerializedName("pic")
@Expose
private String pic;
/**
 * Double keeps fractional coordinates as sent; non-numeric text under this key fails parsing with
 * a JsonSyntaxException.
 */
@SerializedName("lat")
@Expose
private Double lat;
@SerializedName("lng")
@Expose
private Double lng;
@SerializedName("gov")
@Expose
private Integer gov;
@SerializedName("view")
@Expose
private Integer view;
@SerializedName("seen")
@Expose
private Integer seen;

/**
 * Decoded as a nested User instance rather than a plain value.
 */
@SerializedName("usrimg")
@Expose
private User usrimg;

@SerializedName("lk")
@Expose
private Lk lk;

@SerializedName("date")
@Expose
private String date;

/**
 * A separate key from "seen": seen1 is a String while seen is an Integer, so they are not
 * interchangeable.
 */
@SerializedName("seen1")
@Expose
private String seen1;

/**
 * The field name matches the JSON key, yet the annotation keeps the mapping fixed if the field is
 * renamed.
 */
@SerializedName("state_name")
@Expose
private String state_name;

@SerializedName("state")
@Expose
private String state;

/**
 * Accessors for the last four fields are declared first; their order has no effect on Gson, which
 * reads fields, not methods.
 */
public String getDate() {
    return date;
}

public void setDate(String date) {
    this.date = date;
}

public String getSeen1() {
    return seen1;
}

public void setSeen1(String seen1) {
    this.seen1 = seen1;
}

public String getState_name() {
    return state_name;
}

public void setState_name(String state_name) {
    this.state_name = state_name;
}

public String getState() {
    return state;
}

public void setState(String state) {
    this.state = state;
}

public Integer getSoid() {
return soid;
}

public void setSoid(Integer soid) {
this.soid = soid;
}

public String getSoname() {
return soname;
}

public void setSoname(String soname) {
this.soname = soname;
}

public String getSophone() {
return sophone;
}

public void setSophone(String sophone) {
this.sophone = sophone;
}

public String getSotext() {
return sotext;
}

public void setSotext(String sotext) {
this.sotext = sotext;
}

public String getSoserial() {
return soserial;
}

public void setSoserial(String soserial) {
this.soserial = soserial;
}

public Integer getSostatus() {
return sostatus;
}

public void setSostatus(Integer sostatus) {
this.sostatus = sostatus;
}

public String getSoincharge() {
return soincharge;
}

public void setSoincharge(String soincharge) {
this.soincharge = soincharge;
}

public Integer getSodone() {
return sodone;
}

public void setSodone(Integer sodone) {
this.sodone = sodone;
}

public String getSotime() {
return sotime;
}

public void setSotime(String sotime) {
this.sotime = sotime;
}

public String getPic() {
return pic;
}

public void setPic(String pic) {
this.pic = pic;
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

public Integer getGov() {
return gov;
}

public void setGov(Integer gov) {
this.gov = gov;
}

public Integer getView() {
return view;
}

public void setView(Integer view) {
this.view = view;
}

public Integer getSeen() {
return seen;
}

public void setSeen(Integer seen) {
this.seen = seen;
}

public User getUsrimg() {
return usrimg;
}

public void setUsrimg(User usrimg) {
this.usrimg = usrimg;
}

public Lk getLk() {
return lk;
}

public void setLk(Lk lk) {
this.lk = lk;
}

}
