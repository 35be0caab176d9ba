/*
 * Gson model of one bus line: its line code, start and end station strings, and a separate code
 * field.
 */
package com.galvodex.instacity.models.BusModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BusLinesModel {

    /**
     * This field keeps the snake_case JSON name, so its getter is getLine_code rather than
     * camelCase like the others.
     */
    @SerializedName("line_code")
    @Expose
    private String line_code;
    @SerializedName("start_station")
    @Expose
    private String startStation;
    @SerializedName("end_station")
    @Expose
    private String endStation;
    @SerializedName("code")
    @Expose
    private String code;

    public String getLine_code() {
        return line_code;
    }

    public String getStartStation() {
        return startStation;
    }

    public String getEndStation() {
        return endStation;
    }

    public String getCode() {
        return code;
    }
}
