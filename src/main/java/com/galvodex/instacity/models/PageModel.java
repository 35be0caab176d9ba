package com.galvodex.instacity.models;

import com.galvodex.instacity.models.profile.Meta;
import com.galvodex.instacity.utils.VisitLinks;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a paged reply: its rows (data), links and meta. Each reply names its row type by
 * extending it, e.g. ShopModelPage extends PageModel<ShopModel>, which Gson reads through.
 */
public class PageModel<T> {

    @SerializedName("data")
    @Expose
    private List<T> data;
    @SerializedName("links")
    @Expose
    private VisitLinks links;
    @SerializedName("meta")
    @Expose
    private Meta meta;

    public List<T> getData() {
        return data;
    }

    public VisitLinks getLinks() {
        return links;
    }

    public Meta getMeta() {
        return meta;
    }
}
