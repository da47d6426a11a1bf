// Stand-in for the install utilities' license file location: a folder and a file name.
package com.mathworks.instutil.licensefiles;

public class LicenseFileLocation {
    private final String fLocation;
    private final String fName;

    public LicenseFileLocation(final String location, final String name) {
        fLocation = location;
        fName = name;
    }

    public String getLicenseLocation() {
        return fLocation;
    }

    public String getLicenseName() {
        return fName;
    }
}
