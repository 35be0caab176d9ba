// Stand-in for the Pushe push-notification service: there is no push server here, so starting it
// does nothing.
package co.ronash.pushe;

import android.content.Context;

public class Pushe {
    public static void initialize(Context context, boolean showDialog) {
    }
}
