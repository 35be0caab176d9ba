package com.galvodex.instacity.models;

/**
 * EventBus event of a reservation payment: "1" paid, "0" not.
 */
public class PayReserveModel {

    private String message;

    public PayReserveModel(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
