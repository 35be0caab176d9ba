// Stand-in for play-services-maps' GoogleMap (Play services draws the real one): keeps the markers,
// the camera (Web Mercator math) and the listeners; taps and drags come from SupportMapFragment's view.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    private static final int REASON_GESTURE = 1, REASON_DEVELOPER_ANIMATION = 3;
    private final Context context;
    private final float density;
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private int mapType = MAP_TYPE_NORMAL, width, height;
    private boolean myLocationEnabled;
    private OnMapClickListener onMapClick;
    private OnMarkerClickListener onMarkerClick;
    private OnCameraIdleListener onCameraIdle;
    private OnCameraMoveListener onCameraMove;
    private OnCameraMoveStartedListener onCameraMoveStarted;
    private OnCameraMoveCanceledListener onCameraMoveCanceled;
    private OnMyLocationChangeListener onMyLocationChange;

    public interface OnMapClickListener { void onMapClick(LatLng latLng); }

    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }

    public interface OnCameraIdleListener { void onCameraIdle(); }

    public interface OnCameraMoveListener { void onCameraMove(); }

    public interface OnCameraMoveStartedListener { void onCameraMoveStarted(int reason); }

    public interface OnCameraMoveCanceledListener { void onCameraMoveCanceled(); }

    public interface OnMyLocationChangeListener { void onMyLocationChange(Location location); }

    GoogleMap(Context context) {
        this.context = context.getApplicationContext();
        density = context.getResources().getDisplayMetrics().density;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        move(update, REASON_DEVELOPER_ANIMATION);
    }

    /** Moves at once: nothing is drawn, so there is nothing to animate. */
    public void animateCamera(CameraUpdate update) {
        move(update, REASON_DEVELOPER_ANIMATION);
    }

    public CameraPosition getCameraPosition() { return camera; }

    public UiSettings getUiSettings() { return uiSettings; }

    public void setMapType(int type) { mapType = type; }

    /**
     * Only the flag is stored here, with no permission check; the real map throws a
     * SecurityException when no location permission has been granted.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        reportMyLocation();
    }

    /** The device's newest last known fix, or null when the my-location layer is off or none is known. */
    public Location getMyLocation() {
        if (!myLocationEnabled) return null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    public void setOnMapClickListener(OnMapClickListener l) { onMapClick = l; }

    public void setOnMarkerClickListener(OnMarkerClickListener l) { onMarkerClick = l; }

    public void setOnCameraIdleListener(OnCameraIdleListener l) { onCameraIdle = l; }

    public void setOnCameraMoveListener(OnCameraMoveListener l) { onCameraMove = l; }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener l) { onCameraMoveStarted = l; }

    /**
     * This stub keeps the cancel listener but never calls it, since each move ends within its own
     * call; the real map calls it when a move is interrupted.
     */
    public void setOnCameraMoveCanceledListener(OnCameraMoveCanceledListener l) { onCameraMoveCanceled = l; }

    /**
     * The listener hears only the last known fix, and only when it is set or the layer is switched
     * on; the real map keeps reporting each new fix as the device moves.
     */
    public void setOnMyLocationChangeListener(OnMyLocationChangeListener l) {
        onMyLocationChange = l;
        reportMyLocation();
    }

    private void reportMyLocation() {
        Location location = getMyLocation();
        if (location != null && onMyLocationChange != null) onMyLocationChange.onMyLocationChange(location);
    }

    private void move(CameraUpdate update, int reason) {
        LatLng target = update.target;
        float zoom = Float.isNaN(update.zoom) ? camera.zoom : update.zoom;
        if (update.bounds != null) {
            double x1 = x(update.bounds.southwest.longitude), x2 = x(update.bounds.northeast.longitude);
            double y1 = y(update.bounds.southwest.latitude), y2 = y(update.bounds.northeast.latitude);
            target = latLng((x1 + x2) / 2, (y1 + y2) / 2);
            // Before the view has a size, the box's centre is used and the zoom stays as it was;
            // the real map throws an IllegalStateException for a bounds update before layout.
            if (width > 0 && height > 0) {
                double scale = Math.min((width - 2 * update.padding) / Math.max(x2 - x1, 1e-9),
                        (height - 2 * update.padding) / Math.max(y1 - y2, 1e-9)) / (256 * density);
                zoom = (float) Math.max(2, Math.min(21, Math.log(scale) / Math.log(2)));
            }
        }
        if (onCameraMoveStarted != null) onCameraMoveStarted.onCameraMoveStarted(reason);
        camera = new CameraPosition(target, zoom);
        if (onCameraMove != null) onCameraMove.onCameraMove();
        if (onCameraIdle != null) onCameraIdle.onCameraIdle();
    }

    void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A tap at (px, py) on the map's view: the marker under it, else the map point. */
    void tap(float px, float py) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            double dx = (x(m.getPosition().longitude) - x(camera.target.longitude)) * world() + width / 2f - px;
            double dy = (y(m.getPosition().latitude) - y(camera.target.latitude)) * world() + height / 2f - py;
            if (Math.hypot(dx, dy) < 24 * density) {
                // A default tap on a marker only recentres the camera here; the real map also
                // opens the marker's info window.
                if (onMarkerClick == null || !onMarkerClick.onMarkerClick(m)) {
                    move(CameraUpdateFactory.newLatLng(m.getPosition()), REASON_GESTURE);
                }
                return;
            }
        }
        if (onMapClick != null) {
            onMapClick.onMapClick(latLng(x(camera.target.longitude) + (px - width / 2f) / world(),
                    y(camera.target.latitude) + (py - height / 2f) / world()));
        }
    }

    /** One step, by (dx, dy) pixels, of a finger dragging the map; first marks the drag's start. */
    void drag(float dx, float dy, boolean first) {
        if (first && onCameraMoveStarted != null) onCameraMoveStarted.onCameraMoveStarted(REASON_GESTURE);
        camera = new CameraPosition(latLng(x(camera.target.longitude) - dx / world(),
                y(camera.target.latitude) - dy / world()), camera.zoom);
        if (onCameraMove != null) onCameraMove.onCameraMove();
    }

    void dragEnd() {
        if (onCameraIdle != null) onCameraIdle.onCameraIdle();
    }

    /** Width of the whole world in pixels at the current zoom. */
    private double world() {
        return 256 * density * Math.pow(2, camera.zoom);
    }

    /** Mercator x and y in 0..1 of a longitude and a latitude. */
    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double y(double latitude) {
        double s = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    private static LatLng latLng(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }
}
