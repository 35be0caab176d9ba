/*
 * A CommentModel with a list of attached pictures, each a Pic from this package that holds one
 * address.
 */
package com.galvodex.instacity.models.comments;

import com.galvodex.instacity.models.CommentModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Datum extends CommentModel {

    @SerializedName("pic")
    @Expose
    private List<Pic> pic;

    public List<Pic> getPic() {
        return pic;
    }
}
