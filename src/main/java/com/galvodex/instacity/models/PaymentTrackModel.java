package com.galvodex.instacity.models;

/**
 * EventBus event of a payment: "1" paid, "0" not, or the wallet balance.
 */
public class PaymentTrackModel {

    private String message;

    public PaymentTrackModel(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
