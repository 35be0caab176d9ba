/*
 * Empty class: it declares no fields or methods, so its instances carry no data.
 */
package com.galvodex.instacity.models.taxi;

public class TaxiUser {
}
