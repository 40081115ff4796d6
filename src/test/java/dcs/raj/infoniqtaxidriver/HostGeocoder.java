package dcs.raj.infoniqtaxidriver;

import android.location.Address;
import android.location.Geocoder;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's geocoder: every point on land has an address named after its coordinates; points
 * off the coast, east of longitude 80.30, have none.
 */
@Implements(Geocoder.class)
public class HostGeocoder {

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        if (longitude > 80.30) {
            return Collections.emptyList();
        }
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, String.format(Locale.US, "%.4f,%.4f Main Road", latitude, longitude));
        address.setLocality("Chennai");
        address.setAdminArea("Tamil Nadu");
        address.setPostalCode("600001");
        address.setFeatureName("Stop " + Math.round(latitude * 1000));
        return Collections.singletonList(address);
    }
}
