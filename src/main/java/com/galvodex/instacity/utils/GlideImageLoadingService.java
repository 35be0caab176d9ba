/*
 * Implements the banner slider's image loading with Glide, using the context given at
 * construction.
 */
package com.galvodex.instacity.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galvodex.instacity.R;

import ss.com.bannerslider.ImageLoadingService;

/**
 * Loads the banner slider's images with Glide; a failed load shows unload_image.
 */
public class GlideImageLoadingService implements ImageLoadingService {
    private final Context context;

    public GlideImageLoadingService(Context context) {
        this.context = context;
    }

    @Override
    public void loadImage(String url, ImageView imageView) {
        // No placeholder is set here; only a failed load shows unload_image.
        Glide.with(context).load(url).error(R.drawable.unload_image).into(imageView);
    }

    @Override
    public void loadImage(int resource, ImageView imageView) {
        // Local drawables get no error image.
        Glide.with(context).load(resource).into(imageView);
    }

    @Override
    public void loadImage(String url, int placeHolder, int errorDrawable, ImageView imageView) {
        // The placeholder and error images come from the caller, not unload_image.
        Glide.with(context).load(url).placeholder(placeHolder).error(errorDrawable).into(imageView);
    }
}
