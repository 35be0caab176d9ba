/*
 * Gson model of card_number, sheba and card_ex_date, all kept as strings exactly as sent and
 * exposed through getters only.
 */
package com.galvodex.instacity.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Detail {

    @SerializedName("card_number")
    @Expose
    private String cardNumber;
    @SerializedName("sheba")
    @Expose
    private String sheba;
    @SerializedName("card_ex_date")
    @Expose
    private String cardExDate;

    public String getCardNumber() {
        return cardNumber;
    }

    public String getSheba() {
        return sheba;
    }

    public String getCardExDate() {
        return cardExDate;
    }
}
