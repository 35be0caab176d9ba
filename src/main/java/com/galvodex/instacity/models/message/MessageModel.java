/*
 * Receives a Gson-decoded message object: a status string plus three lists, where the state list
 * reuses the Pub element type of the pub list. A list stays null rather than empty when the JSON
 * omits its key, so callers that iterate one must check for null first.
 */
package com.galvodex.instacity.models.message;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageModel {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("pv")
    @Expose
    private List<Pv> pv = null;
    @SerializedName("pub")
    @Expose
    private List<Pub> pub = null;
    @SerializedName("state")
    @Expose
    private List<Pub> state = null;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<Pv> getPv() {
        return pv;
    }

    public void setPv(List<Pv> pv) {
        this.pv = pv;
    }

    public List<Pub> getPub() {
        return pub;
    }

    public void setPub(List<Pub> pub) {
        this.pub = pub;
    }

    public List<Pub> getState() {
        return state;
    }

    public void setState(List<Pub> state) {
        this.state = state;
    }

}
