/*
 * Holds a shop's contact, location and listing fields, each exposed through a getter and a setter.
 * Gson fills it from JSON keys such as ownername, jlat and state_name, while other code can build
 * it with the long constructor. The long constructor sets every field except stateName and seen,
 * so those two stay null until a setter or Gson supplies them. Coordinates, distance and most
 * other values are strings, so any arithmetic on them needs a parse first.
 */
package com.galvodex.instacity.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A shop record: built by hand for the lists and screens, and the base of the shop replies (ShopModel).
 */
public class Shop {

    /**
     * id is a primitive int, so a reply without an id yields 0, not null, and that 0 cannot be
     * told apart from a real id of zero.
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("owner")
    @Expose
    private String owner;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * The key ownername maps to ownerName; ShopModel adds getOwnername as a second name for the
     * same value.
     */
    @SerializedName("ownername")
    @Expose
    private String ownerName;
    @SerializedName("tel")
    @Expose
    private String tel;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    @SerializedName("pic")
    @Expose
    private String pic;
    @SerializedName("address")
    @Expose
    private String address;
    /**
     * jlat and jlng hold the position as strings; Double.parseDouble turns them into numbers, and
     * an empty or non-numeric value throws NumberFormatException.
     */
    @SerializedName("jlat")
    @Expose
    private String jlat;
    @SerializedName("jlng")
    @Expose
    private String jlng;
    @SerializedName("tag")
    @Expose
    private String tag;
    @SerializedName("jkey")
    @Expose
    private String jkey;
    @SerializedName("memo")
    @Expose
    private String memo;
    @SerializedName("pub")
    @Expose
    private String pub;
    @SerializedName("state")
    @Expose
    private String state;
    /**
     * stateName and seen are the only fields the long constructor leaves unset, so a hand-built
     * Shop reports null for both until setStateName or setSeen is called.
     */
    @SerializedName("state_name")
    @Expose
    private String stateName;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("seen")
    @Expose
    private String seen;
    /**
     * distance is a string whether the server sends it or a caller passes it to the constructor.
     */
    @SerializedName("distance")
    @Expose
    private String distance;

    /**
     * The no-argument constructor lets Gson create the object before filling fields; every string
     * starts as null and id starts at 0.
     */
    public Shop() {
    }

    /**
     * Parameter order differs from field order: state comes second, right after id, and owner
     * comes after name, so the second argument is stored in state, not owner. Passing values in
     * field order would put them in the wrong fields.
     */
    public Shop(int id, String state, String name, String owner, String ownerName, String tel, String mobile, String pic, String address, String jlat, String jlng, String tag, String jkey, String memo, String pub, String status, String distance) {
        this.id = id;
        this.state = state;
        this.name = name;
        this.owner = owner;
        this.ownerName = ownerName;
        this.tel = tel;
        this.mobile = mobile;
        this.pic = pic;
        this.address = address;
        this.jlat = jlat;
        this.jlng = jlng;
        this.tag = tag;
        this.jkey = jkey;
        this.memo = memo;
        this.pub = pub;
        this.status = status;
        this.distance = distance;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getJlat() {
        return jlat;
    }

    public void setJlat(String jlat) {
        this.jlat = jlat;
    }

    public String getJlng() {
        return jlng;
    }

    public void setJlng(String jlng) {
        this.jlng = jlng;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getJkey() {
        return jkey;
    }

    public void setJkey(String jkey) {
        this.jkey = jkey;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getPub() {
        return pub;
    }

    public void setPub(String pub) {
        this.pub = pub;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Also reached through getState_name in MainModels.Shop and through the row models built on
     * ShopModel.
     */
    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSeen() {
        return seen;
    }

    public void setSeen(String seen) {
        this.seen = seen;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
