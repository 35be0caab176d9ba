/*
 * Gson model holding the latest version string and a force value, with getters only.
 */
package com.galvodex.instacity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The smartVillageGetLatestVersion reply.
 */
public class Version {

    @SerializedName("version")
    @Expose
    private String version;
    /**
     * Integer, so it stays null when the reply has no force key.
     */
    @SerializedName("force")
    @Expose
    private Integer force;

    public String getVersion() {
        return version;
    }

    public Integer getForce() {
        return force;
    }
}
