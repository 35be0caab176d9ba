/*
 * Holds one picture address, read from the JSON key pic and exposed through a getter only.
 */
package com.galvodex.instacity.models.comments;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Pic {

    @SerializedName("pic")
    @Expose
    private String pic;

    public String getPic() {
        return pic;
    }
}
