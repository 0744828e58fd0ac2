// Stand-in for Google Play services GooglePlayServicesUtil: not the real SDK; lets the app's code run.
// Reports Play services as missing unless a test sets `availability` (e.g. to SUCCESS).
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    /** Same values as the real ConnectionResult codes; the app compares the result with 0. */
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    /** What isGooglePlayServicesAvailable returns; tests may set it. */
    public static volatile int availability = SERVICE_MISSING;

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        // The context is ignored, unlike the real check, which inspects the device's installed
        // Play services.
        return availability;
    }
}
