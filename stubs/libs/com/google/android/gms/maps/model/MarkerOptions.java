// Stand-in for play-services-maps' MarkerOptions: what a new marker is made with.
package com.google.android.gms.maps.model;

public class MarkerOptions {
    LatLng position;
    String title, snippet;
    BitmapDescriptor icon;
    boolean draggable, flat;

    public MarkerOptions position(LatLng position) { this.position = position; return this; }

    public MarkerOptions title(String title) { this.title = title; return this; }

    /**
     * Snippet, draggable and flat are stored but never passed on, since this stub's Marker copies
     * only the position, title and icon.
     */
    public MarkerOptions snippet(String snippet) { this.snippet = snippet; return this; }

    public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }

    public MarkerOptions draggable(boolean draggable) { this.draggable = draggable; return this; }

    public MarkerOptions flat(boolean flat) { this.flat = flat; return this; }
}
