/*
 * The sections are reached through getMain, which is null if the reply has no main key.
 */
package com.galvodex.instacity.models.MainModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The app_main reply.
 */
public class UserCardModel {

    @SerializedName("main")
    @Expose
    private Main main;

    public Main getMain() {
        return main;
    }
}
