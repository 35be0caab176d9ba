/*
 * Binds PageModel to ShopModel items, so a paged reply parses into ShopModel entries with no extra
 * code.
 */
package com.galvodex.instacity.models.ShopModels.ApiModel;

import com.galvodex.instacity.models.PageModel;

public class ShopModelPage extends PageModel<ShopModel> {
}
