/*
 * Gson model of one news row in app_main: id, title, body, pic, date, seen and state name, every
 * field a string.
 */
package com.galvodex.instacity.models.MainModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class News {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("body")
    @Expose
    private String body;
    @SerializedName("pic")
    @Expose
    private String pic;
    @SerializedName("date")
    @Expose
    private String date;
    /**
     * seen is a string, so sorting by it or adding to it needs a parse first.
     */
    @SerializedName("seen")
    @Expose
    private String seen;
    /**
     * The snake_case field name carries into getState_name, the same getter name that Shop in this
     * package exposes.
     */
    @SerializedName("state_name")
    @Expose
    private String state_name;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getPic() {
        return pic;
    }

    public String getDate() {
        return date;
    }

    public String getSeen() {
        return seen;
    }

    public String getState_name() {
        return state_name;
    }
}
