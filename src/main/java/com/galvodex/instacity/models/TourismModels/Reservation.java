/*
 * Holds one reservation as Gson reads it from snake_case JSON keys, such as villa_id into villaId
 * and passenger_ok into passengerOk. The numeric fields are primitive int, so a missing or null
 * key leaves 0, and a caller cannot tell it from an explicit 0, unlike the Integer fields of
 * StationRequestDataModel. Text fields stay null when absent. The getters and setters only store
 * and return values.
 */
package com.galvodex.instacity.models.TourismModels;

import com.google.gson.annotations.SerializedName;

public class Reservation {
    /**
     * accept, paid, seen, passengerOk and arrived are plain ints taken as sent; nothing here
     * limits them to particular values.
     */
    @SerializedName("accept")
    private int accept;
    @SerializedName("updated_at")
    private String updatedAt;
    @SerializedName("passenger_memo")
    private String passengerMemo;
    @SerializedName("paid")
    private int paid;
    /**
     * days is a String rather than a number, so whatever the server sends is kept as text and
     * never parsed here.
     */
    @SerializedName("days")
    private String days;
    @SerializedName("memo")
    private String memo;
    @SerializedName("seen")
    private int seen;
    @SerializedName("persons")
    private int persons;
    @SerializedName("passenger_ok")
    private int passengerOk;
    @SerializedName("national_id")
    private String nationalId;
    @SerializedName("arrived")
    private int arrived;
    @SerializedName("name")
    private String name;
    @SerializedName("created_at")
    private String createdAt;
    /**
     * A JSON value for price that is not an integer, such as "abc" or 12.5, makes Gson fail the
     * whole parse rather than leaving price at 0.
     */
    @SerializedName("price")
    private int price;
    /**
     * id and villaId read as 0 when the JSON omitted them, so a 0 from getId or getVillaId may
     * mean the key was missing.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("villa_id")
    private int villaId;
    @SerializedName("user_id")
    private int userId;
    /**
     * mobile, like nationalId and name, stays null when absent from the JSON.
     */
    @SerializedName("mobile")
    private String mobile;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setNationalId(String nationalId) {
        this.nationalId = nationalId;
    }

    public String getNationalId() {
        return nationalId;
    }

    public void setPassengerMemo(String passengerMemo) {
        this.passengerMemo = passengerMemo;
    }

    public String getPassengerMemo() {
        return passengerMemo;
    }

    public void setPassengerOk(int passengerOk) {
        this.passengerOk = passengerOk;
    }

    public int getPassengerOk() {
        return passengerOk;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getMemo() {
        return memo;
    }

    public void setSeen(int seen) {
        this.seen = seen;
    }

    public int getSeen() {
        return seen;
    }

    public void setVillaId(int villaId) {
        this.villaId = villaId;
    }

    public int getVillaId() {
        return villaId;
    }

    public void setAccept(int accept) {
        this.accept = accept;
    }

    public int getAccept() {
        return accept;
    }

    public void setPersons(int persons) {
        this.persons = persons;
    }

    public int getPersons() {
        return persons;
    }

    public void setArrived(int arrived) {
        this.arrived = arrived;
    }

    public int getArrived() {
        return arrived;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPaid(int paid) {
        this.paid = paid;
    }

    public int getPaid() {
        return paid;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getDays() {
        return days;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
