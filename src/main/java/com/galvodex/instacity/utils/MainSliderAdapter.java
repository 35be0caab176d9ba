/*
 * Feeds a banner slider from a list of PicName, one slide per entry, each bound by its url.
 */
package com.galvodex.instacity.utils;

import android.content.Context;

import com.galvodex.instacity.models.PicName;

import java.util.List;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * Slides of a banner slider: one per picture, showing its url.
 */
public class MainSliderAdapter extends SliderAdapter {
    private final List<PicName> pics;

    public MainSliderAdapter(List<PicName> pics) {
        this.pics = pics;
    }

    /**
     * The context is ignored. Both constructors keep only the list reference, so later changes to
     * that list show in the count.
     */
    public MainSliderAdapter(List<PicName> pics, Context context) {
        this(pics);
    }

    @Override
    public int getItemCount() {
        return pics.size();
    }

    @Override
    public void onBindImageSlide(int position, ImageSlideViewHolder imageSlideViewHolder) {
        imageSlideViewHolder.bindImageSlide(pics.get(position).getUrl());
    }
}
