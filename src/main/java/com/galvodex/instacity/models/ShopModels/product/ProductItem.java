package com.galvodex.instacity.models.ShopModels.product;

import com.galvodex.instacity.models.ShopModels.ApiModel.ProductApiModel;

/**
 * A product row of the getgoods reply: the ProductApiModel record under the names its lists use.
 */
public class ProductItem extends ProductApiModel {

    public String getImage() {
        return getPic();
    }

    public String getTel() {
        return getShoptel();
    }
}
