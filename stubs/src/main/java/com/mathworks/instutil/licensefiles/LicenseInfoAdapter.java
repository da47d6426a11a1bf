// Stand-in for the install utilities' license description: null/0 for every field not overridden.
package com.mathworks.instutil.licensefiles;

public class LicenseInfoAdapter {
    public String getLicenseNumber() {
        return null;
    }

    public int getEntitlementId() {
        return 0;
    }

    public int getPasscodeVersion() {
        return 0;
    }

    public ActivationType getActivationType() {
        return null;
    }
}
