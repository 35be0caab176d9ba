/*
 * Holds one slider image address, read from the JSON key url and exposed through a getter only.
 */
package com.galvodex.instacity.models.ShopModels.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImageSliderModel {

    @SerializedName("url")
    @Expose
    private String url;

    public String getUrl() {
        return url;
    }
}
