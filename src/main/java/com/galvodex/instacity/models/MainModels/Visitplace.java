/*
 * Adds the aename, afname and alat strings to VisitData, plus Integer overloads of setMemo and
 * setTel.
 */
package com.galvodex.instacity.models.MainModels;

import com.galvodex.instacity.utils.VisitData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A place to visit on the main screen (app_main), also built by hand from VisitData.
 */
public class Visitplace extends VisitData {

    @SerializedName("aename")
    @Expose
    private String aename;
    @SerializedName("afname")
    @Expose
    private String afname;
    @SerializedName("alat")
    @Expose
    private String alat;

    public String getAename() {
        return aename;
    }

    public String getAfname() {
        return afname;
    }

    public String getAlat() {
        return alat;
    }

    /**
     * Stores the number's decimal text through the String setter, e.g. 42 becomes "42"; a null
     * memo goes through String.valueOf(Object) and becomes the string "null".
     */
    public void setMemo(Integer memo) {
        setMemo(String.valueOf(memo));
    }

    /**
     * Same conversion for tel; an Integer keeps no leading zero, so a number written with one
     * loses it.
     */
    public void setTel(Integer tel) {
        setTel(String.valueOf(tel));
    }
}
