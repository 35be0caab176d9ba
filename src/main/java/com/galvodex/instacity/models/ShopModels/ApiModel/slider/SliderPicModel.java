package com.galvodex.instacity.models.ShopModels.ApiModel.slider;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The pictures of a shop or a good (getdbpicshops, getdbpicgoods).
 */
public class SliderPicModel {

    @SerializedName("pics")
    @Expose
    private List<Pic> pics;
    @SerializedName("info")
    @Expose
    private List<Pic> info;

    public List<Pic> getPics() {
        return pics;
    }

    public List<Pic> getInfo() {
        return info;
    }
}
