/* Stand-in for Google Play services (com.google.android.gms.location.LocationRequest): holds
 * its values. */
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval, fastestInterval;
    int priority;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    /**
     * No check here, unlike Play services, which rejects unknown priorities.
     */
    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
