// Stand-in for the install utilities' license location factory.
package com.mathworks.instutil.licensefiles;

public interface LicenseLocationFactory {
    LicenseFileLocation getUserLicenseLocation(String parent, String release, String licenseString);

    LicenseFileLocation getOtherUserLicenseLocation(String parent, String release, String licenseString);
}
