package com.galvodex.instacity.models.ShopModels.ApiModel;

import com.galvodex.instacity.models.profile.Meta;
import com.galvodex.instacity.utils.VisitLinks;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShopModelPage {

    @SerializedName("data")
    @Expose
    private List<ShopModel> data;
    @SerializedName("links")
    @Expose
    private VisitLinks links;
    @SerializedName("meta")
    @Expose
    private Meta meta;

    public List<ShopModel> getData() {
        return data;
    }

    public VisitLinks getLinks() {
        return links;
    }

    public Meta getMeta() {
        return meta;
    }
}
