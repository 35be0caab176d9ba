/*
 * One video entry read from JSON: id, title, detail, comment, a video address and a picture, all
 * of them text and exposed through getters only.
 */
package com.galvodex.instacity.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Video {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("detail")
    @Expose
    private String detail;
    @SerializedName("comment")
    @Expose
    private String comment;
    /**
     * The JSON key video_url maps to videoUrl; the field may be renamed freely, but the annotation
     * value must stay.
     */
    @SerializedName("video_url")
    @Expose
    private String videoUrl;
    @SerializedName("pic")
    @Expose
    private String pic;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public String getComment() {
        return comment;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getPic() {
        return pic;
    }
}
