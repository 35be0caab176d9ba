/*
 * Describes one option: a name, a description and a picture address, all text read from the JSON
 * keys of the same names and exposed through getters only.
 */
package com.galvodex.instacity.models.ZobaleModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PossibleType {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("pic")
    @Expose
    private String pic;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPic() {
        return pic;
    }
}
