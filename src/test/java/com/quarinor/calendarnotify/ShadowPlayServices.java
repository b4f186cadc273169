package com.quarinor.calendarnotify;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtilLight;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Answers for the device's Google Play services, the host PlayServicesAvailability asks through
 * play-services-basement. Robolectric has no Play services, so the real check reports it invalid;
 * with this shadow a test or the launcher says what the device has (available by default).
 */
@Implements(GooglePlayServicesUtilLight.class)
public class ShadowPlayServices {
    /**
     * Static so the shadowed check and the tests share one value; SUCCESS until a test sets
     * otherwise.
     */
    private static int availability = ConnectionResult.SUCCESS;

    public static void setAvailability(int result) {
        availability = result;
    }

    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context, int minVersionCode) {
        return availability;
    }

    /**
     * Robolectric runs this between tests, so a SERVICE_MISSING set in one test does not carry
     * into the next.
     */
    @Resetter
    public static void reset() {
        availability = ConnectionResult.SUCCESS;
    }
}
