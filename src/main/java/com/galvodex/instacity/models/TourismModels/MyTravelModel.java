/*
 * Pairs one Reservation with its MVilla as Gson reads them from the JSON keys reservation and
 * villa; if either key is absent, the matching getter returns null.
 */
package com.galvodex.instacity.models.TourismModels;

import com.google.gson.annotations.SerializedName;

public class MyTravelModel {
    @SerializedName("reservation")
    private Reservation reservation;
    @SerializedName("villa")
    private MVilla villa;

    public void setReservation(Reservation reservation) {
        this.reservation = reservation;
    }

    public Reservation getReservation() {
        return reservation;
    }

    public void setVilla(MVilla villa) {
        this.villa = villa;
    }

    public MVilla getVilla() {
        return villa;
    }
}
