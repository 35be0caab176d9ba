/*
 * Wraps the reply's single detail object, which is exposed read-only through getDetail.
 */
package com.galvodex.instacity.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The wallet/show_bank_detail reply.
 */
public class UserCardModel {

    /**
     * Null when the reply carries no detail key.
     */
    @SerializedName("detail")
    @Expose
    private Detail detail;

    public Detail getDetail() {
        return detail;
    }
}
