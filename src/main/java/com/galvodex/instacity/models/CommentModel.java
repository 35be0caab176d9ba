/*
 * Gson model of one comment: its text, the user_name and a score read as a Float.
 */
package com.galvodex.instacity.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommentModel {

    @SerializedName("comment")
    @Expose
    private String comment;
    @SerializedName("user_name")
    @Expose
    private String userName;
    /**
     * Float rather than float, so a missing score stays null instead of zero.
     */
    @SerializedName("score")
    @Expose
    private Float score;

    public String getComment() {
        return comment;
    }

    public String getUserName() {
        return userName;
    }

    public Float getScore() {
        return score;
    }
}
