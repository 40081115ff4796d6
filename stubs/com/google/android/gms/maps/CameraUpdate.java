/* Stand-in for Google Play services (com.google.android.gms.maps.CameraUpdate): a new target,
 * a new zoom, or both. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;
    private final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition camera) {
        return new CameraPosition(target == null ? camera.target : target, zoom == null ? camera.zoom : zoom);
    }
}
