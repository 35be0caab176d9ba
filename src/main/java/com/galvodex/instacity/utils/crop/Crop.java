package com.galvodex.instacity.utils.crop;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.Fragment;

/**
 * The screens' image crop: the soundcloud library's Crop screen, started from an activity or from
 * an androidx fragment, which the library's own builder can't do.
 */
public class Crop {
    private final com.soundcloud.android.crop.Crop crop;

    private Crop(Uri source, Uri destination) {
        crop = com.soundcloud.android.crop.Crop.of(source, destination);
    }

    public static Crop of(Uri source, Uri destination) {
        return new Crop(source, destination);
    }

    public Crop withMaxSize(int width, int height) {
        crop.withMaxSize(width, height);
        return this;
    }

    public Crop withAspect(int x, int y) {
        crop.withAspect(x, y);
        return this;
    }

    /** The library's crop screen always writes JPEG, which is what asPng(false) asks for. */
    public Crop asPng(boolean png) {
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(crop.getIntent(activity), requestCode);
    }

    public void start(Context context, Fragment fragment, int requestCode) {
        fragment.startActivityForResult(crop.getIntent(context), requestCode);
    }
}
