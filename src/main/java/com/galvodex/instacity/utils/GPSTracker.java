package com.galvodex.instacity.utils;

/**
 * Location helper that Map/PlacesActivity declares a field of and never uses.
 */
public class GPSTracker {
}
