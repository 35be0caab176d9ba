/*
 * A reply that lists culture types, each a Type holding an id and a name, next to a status text.
 */
package com.galvodex.instacity.models.culture;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CultureTypesModel {

    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Null if the types key is missing, and iterating it then throws NullPointerException.
     */
    @SerializedName("types")
    @Expose
    private List<Type> types;

    public String getStatus() {
        return status;
    }

    public List<Type> getTypes() {
        return types;
    }
}
