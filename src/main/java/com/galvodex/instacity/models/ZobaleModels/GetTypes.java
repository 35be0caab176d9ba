/*
 * Holds a Gson-mapped JSON object with an integer response field and a list of RecycleList
 * entries. Both stay null until Gson or a setter fills them, because a key absent from the JSON
 * leaves its field untouched.
 */
package com.galvodex.instacity.models.ZobaleModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetTypes {

    @SerializedName("response")
    @Expose
    private Integer response;
    @SerializedName("recycleList")
    @Expose
    private List<RecycleList> recycleList = null;

    public Integer getResponse() {
        return response;
    }

    public void setResponse(Integer response) {
        this.response = response;
    }

    public List<RecycleList> getRecycleList() {
        return recycleList;
    }

    public void setRecycleList(List<RecycleList> recycleList) {
        this.recycleList = recycleList;
    }

}
