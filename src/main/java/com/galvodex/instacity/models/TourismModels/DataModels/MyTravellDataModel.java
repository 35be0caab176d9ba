/*
 * A StationRequestDataModel built from an argument list in an order of its own.
 */
package com.galvodex.instacity.models.TourismModels.DataModels;

public class MyTravellDataModel extends StationRequestDataModel {

    public MyTravellDataModel(String nationalId, String passengerMemo, int passengerOk, String mobile, String createdAt, String memo, int seen,
                              int villaId, int accept, int persons, int arrived, String updatedAt, int userId, String name, int paid,
                              String days, int id, int price) {
        // Reorders the arguments into the superclass constructor's order, id first and price last.
        // Many neighbours share a type (int or String), so a swap here compiles silently.
        super(id, days, villaId, persons, userId, nationalId, name, accept, paid, arrived, passengerOk, passengerMemo, createdAt,
                updatedAt, seen, mobile, memo, price);
    }
}
