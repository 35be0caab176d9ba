/*
 * One picture entry of a shop or goods picture list, read from the JSON keys id, pic and main and
 * exposed through getters only.
 */
package com.galvodex.instacity.models.ShopModels.ApiModel.slider;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Pic {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("pic")
    @Expose
    private String pic;
    /**
     * main is a boxed Integer, so Gson leaves it null when the key is absent.
     */
    @SerializedName("main")
    @Expose
    private Integer main;

    public Integer getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    public Integer getMain() {
        return main;
    }
}
