/*
 * A shop row in app_main: a ShopModel with getState_name as an alias for getStateName.
 */
package com.galvodex.instacity.models.MainModels;

import com.galvodex.instacity.models.ShopModels.ApiModel.ShopModel;

public class Shop extends ShopModel {

    public String getState_name() {
        return getStateName();
    }
}
