/*
 * Decides whether the user is in the EEA from a list of checks tried in turn. Each check returns a
 * location, or null when it cannot tell, and the first non-null answer wins. Only a NOT_IN_EAA
 * answer lets GDPR decide consent automatically; any doubt leans towards the EEA, so when every
 * check fails the user is asked.
 */
package com.utils.internal;

import android.content.Context;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Runs the location checks of a setup. INTERNET does network I/O, so it must not run on the main
 * thread.
 */
final class GDPRLocationChecker {
    /**
     * Used for both connecting and reading, so an unresponsive server costs at most about five
     * seconds in each phase.
     */
    private static final int TIMEOUT_MS = 5000;

    // The EU, Iceland, Liechtenstein and Norway, the EU's outermost regions that have their own
    // country codes, and the United Kingdom, which GDPR covered first and which keeps its rules.
    private static final Set<String> EEA_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO",
            "GF", "GP", "MQ", "RE", "YT", "MF",
            "GB"));

    // EEA zones outside the Europe/ area.
    private static final Set<String> EEA_ZONES_OUTSIDE_EUROPE = new HashSet<>(Arrays.asList(
            "Arctic/Longyearbyen", "Atlantic/Reykjavik", "Atlantic/Canary", "Atlantic/Madeira",
            "Atlantic/Azores", "Africa/Ceuta", "Asia/Nicosia", "Asia/Famagusta",
            "America/Cayenne", "America/Guadeloupe", "America/Martinique", "America/Marigot",
            "Indian/Reunion", "Indian/Mayotte"));

    // Zones under these areas are outside the EEA unless listed above.
    private static final List<String> NON_EEA_AREAS = Arrays.asList(
            "Africa/", "America/", "Antarctica/", "Asia/", "Australia/", "Indian/", "Pacific/");

    private GDPRLocationChecker() {
    }

    /**
     * Returns the answer of the first check that can tell, in the given order, or
     * IN_EAA_OR_UNKNOWN when none can.
     */
    static GDPRLocation check(Context context, List<GDPRLocationCheck> checks) {
        for (GDPRLocationCheck check : checks) {
            // Reset for each check; it stays null for a check that cannot tell, so the loop goes
            // on.
            GDPRLocation location = null;
            switch (check) {
                case INTERNET:
                    location = byInternet(context);
                    break;
                case LOCALE:
                    location = byLocale();
                    break;
                case TIMEZONE:
                    location = byTimeZone();
                    break;
            }
            // Example: checks [INTERNET, LOCALE] with the request failing fall through to the
            // locale.
            if (location != null) {
                return location;
            }
        }
        // No checks, or none conclusive, count as possibly in the EEA.
        return GDPRLocation.IN_EAA_OR_UNKNOWN;
    }

    // Null when the request fails or the answer lacks the field.
    private static GDPRLocation byInternet(Context context) {
        HttpURLConnection connection = null;
        try {
            // The URL and the JSON field name both come from string resources.
            URL url = new URL(context.getString(R.string.gdpr_googles_check_is_eaa_request_url));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Any status but 200 counts as no answer.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            StringBuilder body = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    body.append(line);
                }
            }
            // A body that is not JSON throws here and ends as null in the catch.
            JSONObject json = new JSONObject(body.toString());
            String field = context.getString(R.string.gdpr_googles_check_json_field_is_request_in_eea_or_unknown);
            if (!json.has(field)) {
                return null;
            }
            // true means in the EEA or unknown; false is the only way to NOT_IN_EAA here.
            return json.getBoolean(field) ? GDPRLocation.IN_EAA_OR_UNKNOWN : GDPRLocation.NOT_IN_EAA;
        } catch (Exception e) {
            // Every failure, from a bad URL to a timeout or a parse error, counts as no answer.
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    // Null when the default locale has no country.
    private static GDPRLocation byLocale() {
        // Example: Locale.GERMANY gives "DE", which is in the set, so IN_EAA_OR_UNKNOWN; Locale.US
        // gives "US", so NOT_IN_EAA; a locale without a country gives null.
        String country = Locale.getDefault().getCountry();
        if (country == null || country.isEmpty()) {
            return null;
        }
        // Upper-casing with the root locale avoids locale-specific case rules.
        return EEA_COUNTRIES.contains(country.toUpperCase(Locale.ROOT))
                ? GDPRLocation.IN_EAA_OR_UNKNOWN : GDPRLocation.NOT_IN_EAA;
    }

    // Every Europe/ zone counts as in the EEA, also those of countries outside it. Null for zones
    // that name no area, such as UTC, GMT or Etc/*.
    private static GDPRLocation byTimeZone() {
        // Example: "Europe/Zurich" is in, "Atlantic/Reykjavik" is in by the list,
        // "America/New_York" is out, and "Atlantic/Bermuda" matches neither and gives null.
        String id = TimeZone.getDefault().getID();
        if (id == null) {
            return null;
        }
        // The list of EEA zones is checked before the non-EEA areas, so "America/Cayenne" counts
        // as in despite its prefix.
        if (id.startsWith("Europe/") || EEA_ZONES_OUTSIDE_EUROPE.contains(id)) {
            return GDPRLocation.IN_EAA_OR_UNKNOWN;
        }
        for (String area : NON_EEA_AREAS) {
            if (id.startsWith(area)) {
                return GDPRLocation.NOT_IN_EAA;
            }
        }
        return null;
    }
}
