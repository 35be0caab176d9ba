/*
 * Gson model for a paged server response: navigation links, paging metadata and a list of
 * VisitData items. Each field carries @Expose, so all three still map when Gson excludes fields
 * that lack it.
 */
package com.galvodex.instacity.utils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TakePlace {
    @SerializedName("links")
    @Expose
    private VisitLinks links;

    public VisitMeta getMeta() {
        return meta;
    }

    public void setMeta(VisitMeta meta) {
        this.meta = meta;
    }

    @SerializedName("meta")
    @Expose
    private VisitMeta meta;

    public List<VisitData> getData() {
        return data;
    }

    public void setData(List<VisitData> data) {
        this.data = data;
    }

    @SerializedName("data")
    @Expose
    private List<VisitData> data = null;

    public VisitLinks getLinks() {
        return links;
    }

    public void setLinks(VisitLinks links) {
        this.links = links;
    }

}
