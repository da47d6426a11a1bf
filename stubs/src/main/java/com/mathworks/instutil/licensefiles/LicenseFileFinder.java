// Stand-in for the install utilities' license file finder: files in the user's and the other users' license folders.
package com.mathworks.instutil.licensefiles;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class LicenseFileFinder {
    private final String fRoot;
    private final String fBinPath;

    public LicenseFileFinder(final String root, final String binPath) {
        fRoot = root;
        fBinPath = binPath;
    }

    public Collection<File> findCurrentLicenseFiles(final LicenseLocationFactory factory) {
        return find(factory, true);
    }

    public Collection<File> findAllLicenseFiles(final LicenseLocationFactory factory) {
        return find(factory, false);
    }

    private Collection<File> find(final LicenseLocationFactory factory, final boolean licOnly) {
        final List<File> files = new ArrayList<File>();
        for (final LicenseFileLocation location : new LicenseFileLocation[] {
                factory.getUserLicenseLocation(fBinPath, "", ""), factory.getOtherUserLicenseLocation(fRoot, "", "")}) {
            final File[] found = new File(location.getLicenseLocation()).listFiles(file -> file.isFile()
                    && (!licOnly || file.getName().toLowerCase(Locale.ROOT).endsWith(".lic")));
            if (found != null) {
                Arrays.sort(found);
                files.addAll(Arrays.asList(found));
            }
        }
        return files;
    }
}
