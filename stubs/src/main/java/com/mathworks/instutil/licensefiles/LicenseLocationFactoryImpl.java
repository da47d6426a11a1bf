// Stand-in for the install utilities' license locations: <parent>/licenses/license_<license>_<release>.lic.
package com.mathworks.instutil.licensefiles;

import java.io.File;

public class LicenseLocationFactoryImpl implements LicenseLocationFactory {
    @Override
    public LicenseFileLocation getUserLicenseLocation(final String parent, final String release,
            final String licenseString) {
        return getOtherUserLicenseLocation(parent, release, licenseString);
    }

    @Override
    public LicenseFileLocation getOtherUserLicenseLocation(final String parent, final String release,
            final String licenseString) {
        return new LicenseFileLocation(new File(parent, "licenses").getAbsolutePath(),
                "license_" + licenseString + "_" + release + ".lic");
    }
}
