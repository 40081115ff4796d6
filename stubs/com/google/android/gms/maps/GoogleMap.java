/* Stand-in for Google Play services (com.google.android.gms.maps.GoogleMap): renders nothing,
 * but keeps the markers, polylines, camera and listeners the app gives it. */
package com.google.android.gms.maps;

import android.location.Location;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private OnMapClickListener clickListener;
    private boolean myLocationEnabled;

    GoogleMap() {
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.applyTo(camera);
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * Moves at once and calls onFinish before returning, ignoring the duration, while Play
     * services animates and calls back when done.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    /**
     * The listener is dropped, so it is never called, unlike Play services.
     */
    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    /**
     * Not in Play services' GoogleMap; this returns the live list, which clear() empties.
     */
    public List<Marker> getMarkers() {
        return markers;
    }

    public List<Polyline> getPolylines() {
        return polylines;
    }

    /** A tap dx, dy pixels from the view's centre: the web-map scale of 256 pixels round the world at zoom 0. */
    void tap(float dx, float dy) {
        if (clickListener != null) {
            double degreesPerPixel = 360 / (256 * Math.pow(2, camera.zoom));
            clickListener.onMapClick(new LatLng(camera.target.latitude - dy * degreesPerPixel,
                    camera.target.longitude + dx * degreesPerPixel));
        }
    }
}
