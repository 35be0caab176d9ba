package com.galvodex.instacity.models.profile;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the user's own citizen posts (the "profile" reply).
 */
public class ProfileModel {

    @SerializedName("data")
    private List<Datum> mData;
    @SerializedName("meta")
    private Meta mMeta;

    public List<Datum> getData() {
        return mData;
    }

    public Meta getMeta() {
        return mMeta;
    }

}
