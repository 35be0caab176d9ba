package com.galvodex.instacity.utils;

import android.content.Context;

/**
 * The accommodation screen's slider loader: the same Glide loading as GlideImageLoadingService.
 */
public class GlideImageLoadingService2 extends GlideImageLoadingService {

    public GlideImageLoadingService2(Context context) {
        super(context);
    }
}
