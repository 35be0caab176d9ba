/*
 * Holds one product's values for the shop screens, every one of them text, prices included. It has
 * no setters, so the constructor alone fills it and later reads only return what was passed in.
 */
package com.galvodex.instacity.models.ShopModels.DataModel;

/**
 * A product as the shop screens show it, built by hand from ProductApiModel.
 */
public class ProductModel {

    private String id;
    private String state;
    private String bakhsh;
    private String city;
    private String name;
    private String pic;
    /**
     * The three prices are kept as received text; any comparison, sum or formatting must parse
     * them first and handle null or non-numeric values at that point.
     */
    private String buy_price;
    private String old_price;
    private String price;
    /**
     * is_exist is text rather than a boolean, so callers test its string value.
     */
    private String is_exist;
    private String garanti;
    private String memo;
    private String actime;
    private String user;
    private String owner;
    private String rmv;
    private String pub;
    /**
     * shopname and shoptel travel with each product so a screen can show the seller without a
     * second lookup.
     */
    private String shopname;
    private String shoptel;

    /**
     * All nineteen parameters are Strings taken by position, so two swapped arguments still
     * compile; each call must follow this exact order (buy_price, old_price, price, then is_exist
     * and the rest). Null arguments are stored as given.
     */
    public ProductModel(String id, String state, String bakhsh, String city, String name, String pic, String buy_price, String old_price, String price, String is_exist, String garanti, String memo, String actime, String user, String owner, String rmv, String pub, String shopname, String shoptel) {
        this.id = id;
        this.state = state;
        this.bakhsh = bakhsh;
        this.city = city;
        this.name = name;
        this.pic = pic;
        this.buy_price = buy_price;
        this.old_price = old_price;
        this.price = price;
        this.is_exist = is_exist;
        this.garanti = garanti;
        this.memo = memo;
        this.actime = actime;
        this.user = user;
        this.owner = owner;
        this.rmv = rmv;
        this.pub = pub;
        this.shopname = shopname;
        this.shoptel = shoptel;
    }

    public String getId() {
        return id;
    }

    public String getState() {
        return state;
    }

    public String getBakhsh() {
        return bakhsh;
    }

    public String getCity() {
        return city;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getBuy_price() {
        return buy_price;
    }

    public String getOld_price() {
        return old_price;
    }

    public String getPrice() {
        return price;
    }

    public String getIs_exist() {
        return is_exist;
    }

    public String getGaranti() {
        return garanti;
    }

    public String getMemo() {
        return memo;
    }

    public String getActime() {
        return actime;
    }

    public String getUser() {
        return user;
    }

    public String getOwner() {
        return owner;
    }

    public String getRmv() {
        return rmv;
    }

    public String getPub() {
        return pub;
    }

    public String getShopname() {
        return shopname;
    }

    public String getShoptel() {
        return shoptel;
    }
}
