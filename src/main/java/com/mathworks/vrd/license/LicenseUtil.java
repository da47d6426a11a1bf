package com.mathworks.vrd.license;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads license files and wraps licenses for observers.
 */
public final class LicenseUtil {
    private LicenseUtil() {
    }

    /**
     * Wraps each license in a new ObservableLicense in iteration order; an empty input gives an
     * empty list. The wrappers set status on the originals.
     */
    public static Collection<ObservableLicense> createObservableLicenses(final Collection<? extends License> licenses) {
        final Collection<ObservableLicense> observables = new ArrayList<ObservableLicense>();
        for (final License license : licenses) {
            observables.add(new ObservableLicense(license));
        }
        return observables;
    }

    /**
     * Reads a license file: Key=Value lines and # comments. Returns null when the file cannot be
     * read, holds any other non-blank line (such as the prose of a deactivation text) or has no
     * LicenseNumber.
     */
    public static LicenseImpl readLicenseFile(final File file) {
        final Map<String, String> values = new HashMap<String, String>();
        try {
            // Read as UTF-8; invalid bytes throw an IOException and end in the catch below.
            for (final String rawLine : Files.readAllLines(file.toPath())) {
                final String line = rawLine.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                final int eq = line.indexOf('=');
                // -1 means the line has no '=', and 0 means an empty key; either one rejects the
                // whole file.
                if (eq <= 0) {
                    return null;
                }
                // Only the first '=' splits, so "A=b=c" gives key A and value "b=c". A repeated
                // key keeps its last value.
                values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        } catch (IOException | RuntimeException e) {
            // unreadable, a folder, or not text
            return null;
        }
        final String licenseNumber = values.get("LicenseNumber");
        if (licenseNumber == null || licenseNumber.isEmpty()) {
            return null;
        }
        final Collection<String> hostIds = new ArrayList<String>();
        // For example, "HostId= a, ,b" gives [a, b], and a missing key gives no host ids.
        for (final String hostId : values.getOrDefault("HostId", "").split(",")) {
            if (!hostId.trim().isEmpty()) {
                hostIds.add(hostId.trim());
            }
        }
        return new LicenseImpl(licenseNumber, toInt(values.get("EntitlementId")), hostIds, values.get("User"),
                toInt(values.get("ValidationInterval")), toInt(values.get("PasscodeVersion")),
                values.containsKey("Server"));
    }

    private static int toInt(final String text) {
        try {
            // Null, non-numbers and values beyond the int range such as "99999999999" all give 0.
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            // missing or not a number
            return 0;
        }
    }
}
