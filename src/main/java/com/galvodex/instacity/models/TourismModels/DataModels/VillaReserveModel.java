/*
 * Holds a villa's id, per-person value, maximum capacity and price as four Strings given to the
 * constructor, each with a getter and a setter; nothing is parsed or checked.
 */
package com.galvodex.instacity.models.TourismModels.DataModels;

public class VillaReserveModel {
    /**
     * The fields have no access modifier, so other classes in this package can read or change them
     * directly, bypassing the setters.
     */
    String id;
    String perperson;
    String maxcapacity;
    String price;

    public VillaReserveModel(String id, String perperson, String maxcapacity, String price) {
        this.id = id;
        this.perperson = perperson;
        this.maxcapacity = maxcapacity;
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPerperson() {
        return perperson;
    }

    public void setPerperson(String perperson) {
        this.perperson = perperson;
    }

    public String getMaxcapacity() {
        return maxcapacity;
    }

    public void setMaxcapacity(String maxcapacity) {
        this.maxcapacity = maxcapacity;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
