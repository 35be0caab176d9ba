/*
 * Read-only record of one request parsed from JSON. code is a boxed Integer and the remaining
 * fields are text, all exposed through getters only.
 */
package com.galvodex.instacity.models.ZobaleModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A waste collection request. details holds a ZobaleDetails as JSON text.
 */
public class Datum {

    /**
     * Boxed, so a missing code key reads as null rather than zero.
     */
    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("contractor")
    @Expose
    private String contractor;
    /**
     * date holds the raw text sent and is not parsed here.
     */
    @SerializedName("date")
    @Expose
    private String date;
    /**
     * details arrives as a string, so a second step, such as Gson's fromJson into ZobaleDetails,
     * must parse it before its items can be read; null or malformed text makes that step fail.
     */
    @SerializedName("details")
    @Expose
    private String details;
    @SerializedName("driver")
    @Expose
    private String driver;
    @SerializedName("status")
    @Expose
    private String status;

    public Integer getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getContractor() {
        return contractor;
    }

    public String getDate() {
        return date;
    }

    public String getDetails() {
        return details;
    }

    public String getDriver() {
        return driver;
    }

    public String getStatus() {
        return status;
    }
}
