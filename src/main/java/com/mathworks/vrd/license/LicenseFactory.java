/*
 * Builds the licenses for this machine and user from the files that the finder reports as current.
 * LicenseUtil parses each file, and files it cannot parse are dropped. The filter then checks each
 * remaining file against the license's own number, the machine's host ids and the user login. The
 * result keeps the order in which files were first accepted.
 */
package com.mathworks.vrd.license;

import com.mathworks.instutil.Machine;
import com.mathworks.instutil.licensefiles.LicenseFileFinder;
import com.mathworks.instutil.licensefiles.LicenseInfoAdapter;
import com.mathworks.instutil.licensefiles.LicenseLocationFactoryImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Creates the licenses of this machine's current license files.
 */
public class LicenseFactory {
    private final LicenseFileFinder fFinder;
    private final LicenseFileFilter fFilter;
    private final Machine fMachine;
    private final String fUserLoginName;

    public LicenseFactory(final LicenseFileFinder finder, final LicenseFileFilter filter, final Machine machine,
            final String userLoginName) {
        fFinder = finder;
        fFilter = filter;
        fMachine = machine;
        fUserLoginName = userLoginName;
    }

    /**
     * One license per license number, in the finder's order; files that are no license, or not
     * for this machine or user, are skipped.
     */
    public Collection<License> getLicenses() {
        final Map<String, License> licenses = new LinkedHashMap<String, License>();
        for (final File file : fFinder.findCurrentLicenseFiles(new LicenseLocationFactoryImpl())) {
            final License license = LicenseUtil.readLicenseFile(file);
            // The duplicate check looks only at licenses already accepted into the map. A file the
            // filter rejected does not block a later file with the same number, so the first
            // accepted file per number wins.
            if (license == null || licenses.containsKey(license.getLicenseNumber())) {
                continue;
            }
            final LicenseInfoAdapter adapter = new LicenseInfoAdapter() {
                @Override
                public String getLicenseNumber() {
                    return license.getLicenseNumber();
                }
            };
            if (fFilter.filterLicenseFile(file, adapter, fUserLoginName, fMachine)) {
                licenses.put(license.getLicenseNumber(), license);
            }
        }
        // Copying into a new list gives callers insertion order, and changes they make to it do
        // not reach the map.
        return new ArrayList<License>(licenses.values());
    }
}
