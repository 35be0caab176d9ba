/*
 * Gson model holding one picture name from a server reply.
 */
package com.galvodex.instacity.utils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TakePic {

    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}
