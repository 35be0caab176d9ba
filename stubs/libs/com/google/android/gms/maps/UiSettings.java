// Stand-in for play-services-maps' UiSettings: which map controls are switched on (none are drawn).
package com.google.android.gms.maps;

public class UiSettings {
    private boolean myLocationButton, zoomControls;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButton = enabled; }

    public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }
}
