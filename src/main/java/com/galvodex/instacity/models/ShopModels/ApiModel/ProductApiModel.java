/*
 * Holds one product record as Gson reads it from JSON: each @SerializedName key is copied into the
 * matching private field, and every field, prices and flags included, is a String. The class
 * declares no constructor, so Gson builds it through the implicit no-argument one and sets the
 * fields directly, without calling the setters. A key absent from the JSON leaves its field null,
 * so any getter may return null. The setters and getters only store and return values; nothing is
 * parsed or checked here.
 */
package com.galvodex.instacity.models.ShopModels.ApiModel;

import com.google.gson.annotations.SerializedName;

public class ProductApiModel {
    @SerializedName("actime")
    private String actime;
    @SerializedName("owner")
    private String owner;
    @SerializedName("city")
    private String city;
    @SerializedName("garanti")
    private String garanti;
    /**
     * The JSON key old_price maps to oldPrice; because it is a String, any arithmetic on it needs
     * parsing by the caller, and that parsing fails on null or non-numeric text.
     */
    @SerializedName("old_price")
    private String oldPrice;
    @SerializedName("is_exist")
    private String isExist;
    @SerializedName("memo")
    private String memo;
    /**
     * The JSON key is image, but the field and its accessors are named pic; changing the key here
     * changes what Gson reads without touching callers.
     */
    @SerializedName("image")
    private String pic;
    @SerializedName("bakhsh")
    private String bakhsh;
    /**
     * Gson's String reading accepts a JSON number as well as a quoted string, so price holds the
     * text either way; for example, 12000 becomes "12000".
     */
    @SerializedName("price")
    private String price;
    @SerializedName("name")
    private String name;
    @SerializedName("buy_price")
    private String buyPrice;
    @SerializedName("rmv")
    private String rmv;
    @SerializedName("id")
    private String id;
    @SerializedName("state")
    private String state;
    @SerializedName("pub")
    private String pub;
    @SerializedName("user")
    private String user;
    @SerializedName("shopname")
    private String shopname;
    /**
     * The JSON key tel fills shoptel, which is reached through getShoptel and setShoptel.
     */
    @SerializedName("tel")
    private String shoptel;

    public String getShoptel() {
        return shoptel;
    }

    public void setShoptel(String shoptel) {
        this.shoptel = shoptel;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public void setActime(String actime) {
        this.actime = actime;
    }

    public String getActime() {
        return actime;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getOwner() {
        return owner;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public void setGaranti(String garanti) {
        this.garanti = garanti;
    }

    public String getGaranti() {
        return garanti;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setIsExist(String isExist) {
        this.isExist = isExist;
    }

    public String getIsExist() {
        return isExist;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getMemo() {
        return memo;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPic() {
        return pic;
    }

    public void setBakhsh(String bakhsh) {
        this.bakhsh = bakhsh;
    }

    public String getBakhsh() {
        return bakhsh;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setBuyPrice(String buyPrice) {
        this.buyPrice = buyPrice;
    }

    public String getBuyPrice() {
        return buyPrice;
    }

    public void setRmv(String rmv) {
        this.rmv = rmv;
    }

    public String getRmv() {
        return rmv;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

    public void setPub(String pub) {
        this.pub = pub;
    }

    public String getPub() {
        return pub;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }

    /**
     * Builds a debug string in the form name = 'value' for seventeen fields, labelled with the
     * JSON key names where they differ (old_price, is_exist, buy_price) but with pic rather than
     * image; shopname and shoptel are not part of the output. A null field is printed as the text
     * null.
     */
    @Override
    public String toString() {
        return
                "ProductApiModel{" +
                        "actime = '" + actime + '\'' +
                        ",owner = '" + owner + '\'' +
                        ",city = '" + city + '\'' +
                        ",garanti = '" + garanti + '\'' +
                        ",old_price = '" + oldPrice + '\'' +
                        ",is_exist = '" + isExist + '\'' +
                        ",memo = '" + memo + '\'' +
                        ",pic = '" + pic + '\'' +
                        ",bakhsh = '" + bakhsh + '\'' +
                        ",price = '" + price + '\'' +
                        ",name = '" + name + '\'' +
                        ",buy_price = '" + buyPrice + '\'' +
                        ",rmv = '" + rmv + '\'' +
                        ",id = '" + id + '\'' +
                        ",state = '" + state + '\'' +
                        ",pub = '" + pub + '\'' +
                        ",user = '" + user + '\'' +
                        "}";
    }
}
