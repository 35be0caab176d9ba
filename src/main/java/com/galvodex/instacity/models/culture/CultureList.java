/*
 * Read-only record of one culture entry parsed from JSON. It pairs the entry's title, body,
 * picture and type with its author's name and picture, and every field is text.
 */
package com.galvodex.instacity.models.culture;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CultureList {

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
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * The keys state_name, user_name and user_pic map to camel-case fields; the annotation values
     * must keep those exact keys, or the fields stay null.
     */
    @SerializedName("state_name")
    @Expose
    private String stateName;
    /**
     * seen is text, not a number, so a count comparison needs parsing first.
     */
    @SerializedName("seen")
    @Expose
    private String seen;
    @SerializedName("user_name")
    @Expose
    private String userName;
    @SerializedName("user_pic")
    @Expose
    private String userPic;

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

    public String getType() {
        return type;
    }

    public String getStateName() {
        return stateName;
    }

    public String getSeen() {
        return seen;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPic() {
        return userPic;
    }
}
