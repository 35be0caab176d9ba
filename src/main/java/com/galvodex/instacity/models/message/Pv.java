/*
 * Pub under another type name; it adds no fields or behaviour of its own.
 */
package com.galvodex.instacity.models.message;

public class Pv extends Pub {
}
