/*
 * Holds one option name, read from the JSON key name and exposed through a single getter.
 */
package com.galvodex.instacity.models.TourismModels.DataModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OptionsModel {

    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}
