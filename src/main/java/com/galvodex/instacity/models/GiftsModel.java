/*
 * Gson model of a gifts reply: the list of Gift records and the user's score, which arrives as a
 * string.
 */
package com.galvodex.instacity.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GiftsModel {

    @SerializedName("gifts")
    @Expose
    private List<Gift> gifts;
    @SerializedName("user_score")
    @Expose
    private String userScore;

    public List<Gift> getGifts() {
        return gifts;
    }

    public String getUserScore() {
        return userScore;
    }
}
