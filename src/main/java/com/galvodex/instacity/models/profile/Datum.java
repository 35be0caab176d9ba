/*
 * Maps one JSON record to typed fields through Gson, with each key named in SerializedName and
 * stored in an m-prefixed field. The nested lk object is decoded into an Lk instance, while usrimg
 * is kept as a raw Object. Accessors only read or overwrite fields, so the object is mutable and
 * does no validation.
 */
package com.galvodex.instacity.models.profile;

import com.google.gson.annotations.SerializedName;

/**
 * Suppresses unused warnings, since Gson writes these fields by reflection rather than through the
 * setters.
 */
@SuppressWarnings("unused")
public class Datum {

    /**
     * Counters and ids are boxed Long, so a missing key yields null, and unboxing that into a long
     * throws NullPointerException. A fractional JSON number such as 3.5 in a Long field makes Gson
     * fail the whole parse.
     */
    @SerializedName("comment")
    private Long mComment;
    @SerializedName("gov")
    private Long mGov;
    /**
     * Coordinates are Double rather than String, so callers get numbers directly. An absent key
     * leaves null, so check before unboxing.
     */
    @SerializedName("lat")
    private Double mLat;
    /**
     * Gson decodes this nested object into an Lk through that class's own key mapping. A JSON null
     * or an absent key leaves it null.
     */
    @SerializedName("lk")
    private Lk mLk;
    @SerializedName("lng")
    private Double mLng;
    @SerializedName("pic")
    private String mPic;
    @SerializedName("seen")
    private Long mSeen;
    @SerializedName("sodone")
    private Long mSodone;
    @SerializedName("soid")
    private Long mSoid;
    @SerializedName("soincharge")
    private String mSoincharge;
    @SerializedName("soname")
    private String mSoname;
    @SerializedName("sophone")
    private String mSophone;
    @SerializedName("sopub")
    private Long mSopub;
    @SerializedName("soserial")
    private String mSoserial;
    @SerializedName("sostatus")
    private Long mSostatus;
    @SerializedName("sotext")
    private String mSotext;
    /**
     * Kept as the raw JSON string, so any date parsing is left to callers.
     */
    @SerializedName("sotime")
    private String mSotime;
    @SerializedName("state")
    private String mState;
    /**
     * Typed as Object, so Gson picks the Java type from the JSON: a string stays a String, a
     * number becomes a Double and an object becomes a map. Callers must check the type before
     * casting.
     */
    @SerializedName("usrimg")
    private Object mUsrimg;
    @SerializedName("view")
    private Long mView;

    public Long getComment() {
        return mComment;
    }

    public void setComment(Long comment) {
        mComment = comment;
    }

    public Long getGov() {
        return mGov;
    }

    public void setGov(Long gov) {
        mGov = gov;
    }

    public Double getLat() {
        return mLat;
    }

    public void setLat(Double lat) {
        mLat = lat;
    }

    public Lk getLk() {
        return mLk;
    }

    public void setLk(Lk lk) {
        mLk = lk;
    }

    public Double getLng() {
        return mLng;
    }

    public void setLng(Double lng) {
        mLng = lng;
    }

    public String getPic() {
        return mPic;
    }

    public void setPic(String pic) {
        mPic = pic;
    }

    public Long getSeen() {
        return mSeen;
    }

    public void setSeen(Long seen) {
        mSeen = seen;
    }

    public Long getSodone() {
        return mSodone;
    }

    public void setSodone(Long sodone) {
        mSodone = sodone;
    }

    public Long getSoid() {
        return mSoid;
    }

    public void setSoid(Long soid) {
        mSoid = soid;
    }

    public String getSoincharge() {
        return mSoincharge;
    }

    public void setSoincharge(String soincharge) {
        mSoincharge = soincharge;
    }

    public String getSoname() {
        return mSoname;
    }

    public void setSoname(String soname) {
        mSoname = soname;
    }

    public String getSophone() {
        return mSophone;
    }

    public void setSophone(String sophone) {
        mSophone = sophone;
    }

    public Long getSopub() {
        return mSopub;
    }

    public void setSopub(Long sopub) {
        mSopub = sopub;
    }

    public String getSoserial() {
        return mSoserial;
    }

    public void setSoserial(String soserial) {
        mSoserial = soserial;
    }

    public Long getSostatus() {
        return mSostatus;
    }

    public void setSostatus(Long sostatus) {
        mSostatus = sostatus;
    }

    public String getSotext() {
        return mSotext;
    }

    public void setSotext(String sotext) {
        mSotext = sotext;
    }

    public String getSotime() {
        return mSotime;
    }

    public void setSotime(String sotime) {
        mSotime = sotime;
    }

    public String getState() {
        return mState;
    }

    public void setState(String state) {
        mState = state;
    }

    public Object getUsrimg() {
        return mUsrimg;
    }

    public void setUsrimg(Object usrimg) {
        mUsrimg = usrimg;
    }

    public Long getView() {
        return mView;
    }

    public void setView(Long view) {
        mView = view;
    }

}
