/*
 * Decodes the nested lk object of a Datum, mapping six JSON keys to Long, String and Object
 * fields. The two timestamps are Object, so Gson stores whatever JSON type arrives, or null if the
 * key is absent, and callers must check the runtime type before casting.
 */
package com.galvodex.instacity.models.profile;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Lk {

    @SerializedName("created_at")
    private Object mCreatedAt;
    @SerializedName("id")
    private Long mId;
    /**
     * Here getLk returns this Long, unlike Datum.getLk, which returns an Lk object.
     */
    @SerializedName("lk")
    private Long mLk;
    @SerializedName("soid")
    private Long mSoid;
    @SerializedName("updated_at")
    private Object mUpdatedAt;
    @SerializedName("usr")
    private String mUsr;

    public Object getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(Object createdAt) {
        mCreatedAt = createdAt;
    }

    public Long getId() {
        return mId;
    }

    public void setId(Long id) {
        mId = id;
    }

    public Long getLk() {
        return mLk;
    }

    public void setLk(Long lk) {
        mLk = lk;
    }

    public Long getSoid() {
        return mSoid;
    }

    public void setSoid(Long soid) {
        mSoid = soid;
    }

    public Object getUpdatedAt() {
        return mUpdatedAt;
    }

    public void setUpdatedAt(Object updatedAt) {
        mUpdatedAt = updatedAt;
    }

    public String getUsr() {
        return mUsr;
    }

    public void setUsr(String usr) {
        mUsr = usr;
    }

}
