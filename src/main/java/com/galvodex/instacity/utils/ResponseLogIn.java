/*
 * Gson model of the SMS verification reply: a status string and the signed-in user, sent as a
 * list.
 */
package com.galvodex.instacity.utils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The usersmsverify reply.
 */
public class ResponseLogIn {

    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Null when the reply has no user key.
     */
    @SerializedName("user")
    @Expose
    private List<User> user;

    public String getStatus() {
        return status;
    }

    public List<User> getUser() {
        return user;
    }
}
