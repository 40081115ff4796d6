/* Stand-in for Google Play services (com.google.android.gms.location.LocationSettingsRequest):
 * its Builder holds its values. */
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public class LocationSettingsRequest {

    /**
     * Unlike Play services' Builder, this one has no build().
     */
    public static final class Builder {
        final List<LocationRequest> requests = new ArrayList<LocationRequest>();
        boolean alwaysShow;

        public Builder addLocationRequest(LocationRequest request) {
            requests.add(request);
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            alwaysShow = show;
            return this;
        }
    }
}
