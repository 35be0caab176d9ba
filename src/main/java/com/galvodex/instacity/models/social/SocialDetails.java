/*
 * Record of one social post read from JSON. Most fields are read-only text; lk and seen also have
 * setters, so callers can change them after parsing.
 */
package com.galvodex.instacity.models.social;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SocialDetails {

    @SerializedName("soid")
    @Expose
    private String soid;
    @SerializedName("sotext")
    @Expose
    private String sotext;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("userimg")
    @Expose
    private String userimg;
    @SerializedName("pic")
    @Expose
    private String pic;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("comment")
    @Expose
    private String comment;
    @SerializedName("replay")
    @Expose
    private String replay;
    /**
     * seen1 is a separate text field, read from its own key, and is independent of the int seen.
     */
    @SerializedName("seen1")
    @Expose
    private String seen1;
    @SerializedName("state_name")
    @Expose
    private String stateName;
    /**
     * lk is a boxed Integer and stays null when its key is missing, while seen below is a
     * primitive int, so a missing seen key leaves it at zero instead.
     */
    @SerializedName("lk")
    @Expose
    private Integer lk;
    @SerializedName("seen")
    @Expose
    private int seen;

    public String getSoid() {
        return soid;
    }

    public String getSotext() {
        return sotext;
    }

    public String getUsername() {
        return username;
    }

    public String getUserimg() {
        return userimg;
    }

    public String getPic() {
        return pic;
    }

    public String getDate() {
        return date;
    }

    public String getComment() {
        return comment;
    }

    public String getReplay() {
        return replay;
    }

    public String getSeen1() {
        return seen1;
    }

    public String getStateName() {
        return stateName;
    }

    public Integer getLk() {
        return lk;
    }

    /**
     * Changes only this object; nothing here sends the new value anywhere.
     */
    public void setLk(Integer lk) {
        this.lk = lk;
    }

    public int getSeen() {
        return seen;
    }

    /**
     * Changes only the in-memory value, just as setLk does.
     */
    public void setSeen(int seen) {
        this.seen = seen;
    }
}
