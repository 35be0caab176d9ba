package com.galvodex.instacity.models;

/**
 * A city or area: the State record.
 */
public class Area extends State {
}
