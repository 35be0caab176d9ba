package com.galvodex.instacity.models.message;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A server time stamp: {date, timezone_type, timezone}.
 */
public class Date {

    @SerializedName("date")
    @Expose
    private String date;

    public String getDate() {
        return date;
    }
}
