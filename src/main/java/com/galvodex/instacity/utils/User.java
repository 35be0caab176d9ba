/*
 * Gson model of a signed-in user from the verification reply. Every field, the id included, is a
 * string.
 */
package com.galvodex.instacity.utils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable, so a User can be put in an Intent extra or a Bundle.
 */
public class User implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    @SerializedName("state")
    @Expose
    private String state;
    @SerializedName("pic")
    @Expose
    private String pic;
    /**
     * Filled from the reply's api_token key.
     */
    @SerializedName("api_token")
    @Expose
    private String apiToken;

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getState() {
        return state;
    }

    public String getPic() {
        return pic;
    }

    public String getApiToken() {
        return apiToken;
    }
}
