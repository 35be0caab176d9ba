/*
 * Mutable record of a place to visit. Unlike Villa it carries no Gson annotations, so values
 * arrive only through setters. id is a boxed Integer; every other field is text.
 */
package com.galvodex.instacity.models;

/**
 * A place to visit as the lists show it, built by hand from VisitData.
 */
public class VisitPlace {

    /**
     * A boxed Integer, so an id that was never set reads as null, and unboxing it to int then
     * throws NullPointerException.
     */
    private Integer id;
    private String name;
    private String pic;
    /**
     * Plain address text; the name matches Villa's address, but here no adrs key mapping is
     * involved.
     */
    private String address;
    /**
     * aename, afname, alat and alng mirror the Villa fields of the same names.
     */
    private String aename;
    private String afname;
    private String alat;
    private String alng;
    /**
     * lat and lng are text and need Double parsing before use as coordinates; null or empty text
     * makes that parse fail.
     */
    private String lat;
    private String lng;
    private String memo;
    private String tel;
    private String state;
    /**
     * stateName is held apart from state, so setting one never changes the other.
     */
    private String stateName;
    /**
     * seen is text rather than a number.
     */
    private String seen;
    /**
     * ticket, days, hours and year are all free text, stored exactly as set, with no format
     * checks.
     */
    private String ticket;
    private String days;
    private String hours;
    private String year;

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

    public String getAename() {
        return aename;
    }

    public String getAfname() {
        return afname;
    }

    public String getAlat() {
        return alat;
    }

    public String getAlng() {
        return alng;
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

    public String getSeen() {
        return seen;
    }

    public void setSeen(String seen) {
        this.seen = seen;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
