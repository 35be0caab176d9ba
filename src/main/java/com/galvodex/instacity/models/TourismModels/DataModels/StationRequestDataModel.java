/*
 * Carries one reservation request as plain values, filled through the eighteen-argument
 * constructor and changed afterwards with setters; it has no Gson annotations. Its fields match
 * those of Reservation, but the numbers are boxed Integer rather than int, so each can be null
 * instead of defaulting to 0. No field is validated or derived from another.
 */
package com.galvodex.instacity.models.TourismModels.DataModels;

public class StationRequestDataModel {
    private Integer id;
    /**
     * days is kept as text and is not parsed here.
     */
    private String days;
    private Integer villaId;
    private Integer persons;
    private Integer userId;
    private String nationalId;
    private String name;
    /**
     * accept, paid, arrived, passengerOk and seen are stored exactly as given; if a caller unboxes
     * a null one into an int, it throws NullPointerException.
     */
    private Integer accept;
    private Integer paid;
    private Integer arrived;
    private Integer passengerOk;
    private String passengerMemo;
    private String createdAt;
    private String updatedAt;
    private Integer seen;
    private String mobile;
    private String memo;
    private Integer price;

    /**
     * Arguments are positional and many share a type, so swapping villaId and persons, or name and
     * nationalId, still compiles and silently stores each value in the other field; the order must
     * match the parameter list exactly, ending with mobile, memo, price.
     */
    public StationRequestDataModel(Integer id, String days, Integer villaId, Integer persons, Integer userId, String nationalId, String name, Integer accept, Integer paid, Integer arrived, Integer passengerOk, String passengerMemo, String createdAt, String updatedAt, Integer seen, String mobile, String memo, Integer price) {
        this.id = id;
        this.days = days;
        this.villaId = villaId;
        this.persons = persons;
        this.userId = userId;
        this.nationalId = nationalId;
        this.name = name;
        this.accept = accept;
        this.paid = paid;
        this.arrived = arrived;
        this.passengerOk = passengerOk;
        this.passengerMemo = passengerMemo;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.seen = seen;
        this.mobile = mobile;
        this.memo = memo;
        this.price = price;
    }

    /**
     * Returns the boxed value, which is null when the constructor received null; compare prices
     * with equals, not ==, since two equal Integer objects above 127 are not guaranteed to be the
     * same instance.
     */
    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setVillaId(Integer villaId) {
        this.villaId = villaId;
    }

    public void setPersons(Integer persons) {
        this.persons = persons;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setNationalId(String nationalId) {
        this.nationalId = nationalId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAccept(Integer accept) {
        this.accept = accept;
    }

    public void setPaid(Integer paid) {
        this.paid = paid;
    }

    public void setArrived(Integer arrived) {
        this.arrived = arrived;
    }

    public void setPassengerOk(Integer passengerOk) {
        this.passengerOk = passengerOk;
    }

    public void setPassengerMemo(String passengerMemo) {
        this.passengerMemo = passengerMemo;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setSeen(Integer seen) {
        this.seen = seen;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * Getters hand back the stored references unchanged, so a null given to the constructor or a
     * setter comes back as null.
     */
    public Integer getId() {
        return id;
    }

    public String getDays() {
        return days;
    }

    public Integer getVillaId() {
        return villaId;
    }

    public Integer getPersons() {
        return persons;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getNationalId() {
        return nationalId;
    }

    public String getName() {
        return name;
    }

    public Integer getAccept() {
        return accept;
    }

    public Integer getPaid() {
        return paid;
    }

    public Integer getArrived() {
        return arrived;
    }

    public Integer getPassengerOk() {
        return passengerOk;
    }

    public String getPassengerMemo() {
        return passengerMemo;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public Integer getSeen() {
        return seen;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMemo() {
        return memo;
    }
}
