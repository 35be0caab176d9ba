/*
 * A product row from app_main: all ProductItem fields plus the state_name string, which Gson fills
 * from the same JSON object.
 */
package com.galvodex.instacity.models.MainModels;

import com.galvodex.instacity.models.ShopModels.product.ProductItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Good extends ProductItem {

    @SerializedName("state_name")
    @Expose
    private String stateName;

    public String getStateName() {
        return stateName;
    }
}
