package com.galvodex.instacity.utils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The links of a paged reply: the address of the next page, or null on the last.
 */
public class VisitLinks {

    @SerializedName("next")
    @Expose
    private String next;

    public String getNext() {
        return next;
    }
}
