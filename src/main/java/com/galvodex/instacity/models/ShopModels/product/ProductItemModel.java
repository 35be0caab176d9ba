/*
 * Binds PageModel to ProductItem rows, so a getgoods page reply parses into ProductItem entries.
 */
package com.galvodex.instacity.models.ShopModels.product;

import com.galvodex.instacity.models.PageModel;

public class ProductItemModel extends PageModel<ProductItem> {
}
