package com.galvodex.instacity.utils;

import android.app.Activity;

import com.galvodex.instacity.models.Villa;

import java.util.ArrayList;

/**
 * The villa list of the search screens: the same rows as VillaAdapter.
 */
public class VillaSearchAdapter extends VillaAdapter {

    public VillaSearchAdapter(Activity activity, ArrayList<Villa> villas) {
        super(activity, villas);
    }
}
