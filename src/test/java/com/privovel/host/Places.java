package com.privovel.host;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The phone's geocoding service, as its host gives it to the platform's Geocoder (a test names it in
 * {@code @Config(shadows = Places.class)}): it knows the place a test gives, found by parts of its address or
 * from a point within about a kilometre of it. (Robolectric's own ShadowGeocoder answers per Geocoder object,
 * which the program makes for itself.)
 */
@Implements(Geocoder.class)
public class Places {

    private static final List<Address> known = new ArrayList<>();

    /** The one place the phone's geocoder knows: its point, street address and district. */
    public static void only(double latitude, double longitude, String address, String district) {
        Address place = new Address(Locale.CHINA);
        place.setLatitude(latitude);
        place.setLongitude(longitude);
        place.setAddressLine(0, address);
        place.setFeatureName(address);
        place.setSubLocality(district);
        known.clear();
        known.add(place);
    }

    @Implementation
    protected void getFromLocation(double latitude, double longitude, int maxResults, Geocoder.GeocodeListener listener) {
        List<Address> found = new ArrayList<>();
        for (Address place : known) {
            if (Math.abs(place.getLatitude() - latitude) < 0.01 && Math.abs(place.getLongitude() - longitude) < 0.01) {
                found.add(place);
            }
        }
        listener.onGeocode(found);
    }

    @Implementation
    protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
        List<Address> found = new ArrayList<>();
        for (Address place : known) {
            if (Arrays.stream(name.split(" ")).allMatch(place.getAddressLine(0)::contains)) {
                found.add(place);
            }
        }
        listener.onGeocode(found);
    }
}
