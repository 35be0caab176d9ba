/*
 * Extends News with ndate and sender, both text read from JSON keys of the same names.
 */
package com.galvodex.instacity.models.news;

import com.galvodex.instacity.models.MainModels.News;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewsDetails extends News {

    @SerializedName("ndate")
    @Expose
    private String ndate;
    @SerializedName("sender")
    @Expose
    private String sender;

    public String getNdate() {
        return ndate;
    }

    public String getSender() {
        return sender;
    }

    /**
     * Camel-case alias that returns the inherited getState_name value unchanged.
     */
    public String getStateName() {
        return getState_name();
    }
}
