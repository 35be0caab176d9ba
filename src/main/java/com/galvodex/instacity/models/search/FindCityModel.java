/*
 * Wraps a single State object, of this package, found under the JSON key state.
 */
package com.galvodex.instacity.models.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The find_village reply: the nearest city.
 */
public class FindCityModel {

    @SerializedName("state")
    @Expose
    private State state;

    public State getState() {
        return state;
    }
}
