/*
 * One wallet transaction parsed from JSON. tag, type, amount, trace id and transfer target are
 * text, paid is a boxed Integer, and the creation time is a message Date object.
 */
package com.galvodex.instacity.models.wallet;

import com.galvodex.instacity.models.message.Date;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WalletTransactionsModel {

    @SerializedName("tag")
    @Expose
    private String tag;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * amount is text, so it must be parsed before summing, and it reads as null when the key is
     * missing.
     */
    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("traceid")
    @Expose
    private String traceid;
    @SerializedName("transfer_to")
    @Expose
    private String transferTo;
    /**
     * Boxed, so a missing paid key reads as null rather than zero.
     */
    @SerializedName("paid")
    @Expose
    private Integer paid;
    /**
     * created_at is a nested object that reuses message.Date, so the time text is
     * getCreatedAt().getDate().
     */
    @SerializedName("created_at")
    @Expose
    private Date createdAt;

    public String getTag() {
        return tag;
    }

    public String getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }

    public String getTraceid() {
        return traceid;
    }

    public String getTransferTo() {
        return transferTo;
    }

    public Integer getPaid() {
        return paid;
    }

    public Date getCreatedAt() {
        return createdAt;
    }
}
