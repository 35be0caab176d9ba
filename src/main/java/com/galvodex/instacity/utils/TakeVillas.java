package com.galvodex.instacity.utils;

import com.galvodex.instacity.models.profile.Meta;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TakeVillas {

    @SerializedName("data")
    @Expose
    private List<Datum> data;
    @SerializedName("links")
    @Expose
    private VisitLinks links;
    @SerializedName("meta")
    @Expose
    private Meta meta;

    public List<Datum> getData() {
        return data;
    }

    public VisitLinks getLinks() {
        return links;
    }

    public Meta getMeta() {
        return meta;
    }
}
