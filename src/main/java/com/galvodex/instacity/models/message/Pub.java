/*
 * Read-only message fields parsed from JSON: title, body, a boxed Integer seen value and a nested
 * Date object. Pv and LastMessageModel reuse it without changes.
 */
package com.galvodex.instacity.models.message;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An inbox message (public, state or private).
 */
public class Pub {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("body")
    @Expose
    private String body;
    @SerializedName("seen")
    @Expose
    private Integer seen;
    /**
     * date is an object, not a string, so its text is reached through getDate().getDate().
     */
    @SerializedName("date")
    @Expose
    private Date date;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public Integer getSeen() {
        return seen;
    }

    public Date getDate() {
        return date;
    }
}
