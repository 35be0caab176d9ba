package com.galvodex.instacity.Bus;

/**
 * EventBus event of a bus or taxi fare payment: "v" paid.
 */
public class PaymentTrackModelVehicle {

    private String message;

    public PaymentTrackModelVehicle(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
