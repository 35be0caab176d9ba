package com.galvodex.instacity.utils;

import com.galvodex.instacity.models.Villa;

/**
 * A villa row of the take_villas and search replies.
 */
public class Datum extends Villa {

    public String getAdrs() {
        return getAddress();
    }

    public String getImage() {
        return getPic();
    }

    public String getState_name() {
        return getStateName();
    }
}
