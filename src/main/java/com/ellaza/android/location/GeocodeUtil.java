package com.ellaza.android.location;

import android.location.Address;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Coordinates for the reverse geocoding request and its answer. The server's answer format is not
 * known from the code; this reads {"addresses":[{"address","province","city","district","lat","lon"}]}.
 */
final class GeocodeUtil {

    /** A coordinate in 1/100000 degrees as decimal degrees: 11639735 gives "116.39735". */
    static String encodeCoordinate(int value) {
        // Scale 5 moves the decimal point with no floating-point rounding, and toPlainString never
        // uses exponent notation: -3500 gives "-0.03500".
        return BigDecimal.valueOf(value, 5).toPlainString();
    }

    /** @return the addresses, or null when the answer cannot be read */
    static List<Address> parseAddresses(Locale locale, String response) {
        try {
            // Malformed text or a missing "addresses" array gives null, not an empty list; an
            // empty array gives an empty list.
            JSONArray items = new JSONObject(response).getJSONArray("addresses");
            List<Address> list = new ArrayList<Address>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                Address address = new Address(locale);
                // optString gives "" for a missing field, so all four text fields are always set.
                address.setAddressLine(0, item.optString("address"));
                address.setAdminArea(item.optString("province"));
                address.setLocality(item.optString("city"));
                address.setSubLocality(item.optString("district"));
                // Coordinates are set only as a pair; a non-numeric lat or lon throws and makes
                // the whole answer null.
                if (item.has("lat") && item.has("lon")) {
                    address.setLatitude(item.getDouble("lat"));
                    address.setLongitude(item.getDouble("lon"));
                }
                list.add(address);
            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }
}
