package com.galvodex.instacity.models.ShopModels.ApiModel;

import com.galvodex.instacity.models.Shop;

/**
 * A shop as the server sends it (getshopbyid, shoprec, and the rows of ShopModelPage).
 */
public class ShopModel extends Shop {

    public String getOwnername() {
        return getOwnerName();
    }
}
