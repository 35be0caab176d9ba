/*
 * Gson model that reads only the reply's state field, as a string.
 */
package com.galvodex.instacity.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Arts {

    @SerializedName("state")
    @Expose
    private String state;

    public String getState() {
        return state;
    }
}
