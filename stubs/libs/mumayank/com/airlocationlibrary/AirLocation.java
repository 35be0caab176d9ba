// Stand-in for the airlocation library: asks for the location permission if told to, then hands
// over the device's last known location from Android's LocationManager.
package mumayank.com.airlocationlibrary;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

public class AirLocation {
    private static final int REQUEST_CODE = 1235;
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    private final Activity activity;
    private final Callbacks callbacks;

    public interface Callbacks {
        void onSuccess(Location location);

        void onFailed(LocationFailedEnum locationFailedEnum);
    }

    public enum LocationFailedEnum {
        LOCATION_PERMISSION_NOT_GRANTED,
        LOCATION_NOT_AVAILABLE
    }

    /** shouldWeRequestOptimization is accepted for the callers; there is no settings screen here. */
    public AirLocation(Activity activity, boolean shouldWeRequestPermissions, boolean shouldWeRequestOptimization,
                       Callbacks callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
        if (granted()) {
            // as the library does, the fix comes later from the main thread, once the caller's
            // onCreate has returned and its screen has started
            new Handler(Looper.getMainLooper()).post(this::deliver);
        } else if (shouldWeRequestPermissions) {
            // as on a device, the answer comes after the caller has kept this object
            new Handler(Looper.getMainLooper()).post(() -> ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE));
        } else {
            callbacks.onFailed(LocationFailedEnum.LOCATION_PERMISSION_NOT_GRANTED);
        }
    }

    /** Nothing to finish: this stand-in starts no activity for a result. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) return;
        if (granted()) {
            deliver();
        } else {
            callbacks.onFailed(LocationFailedEnum.LOCATION_PERMISSION_NOT_GRANTED);
        }
    }

    private boolean granted() {
        for (String p : PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED) return true;
        }
        return false;
    }

    /** The newest fix among the device's providers. */
    private void deliver() {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        } catch (SecurityException e) {
            best = null;
        }
        if (best != null) {
            callbacks.onSuccess(best);
        } else {
            callbacks.onFailed(LocationFailedEnum.LOCATION_NOT_AVAILABLE);
        }
    }
}
