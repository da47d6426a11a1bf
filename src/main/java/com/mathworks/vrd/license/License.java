package com.mathworks.vrd.license;

import com.mathworks.instutil.licensefiles.ActivationType;

import java.util.Collection;

/**
 * A license read from a license file on this machine.
 */
public interface License {
    /**
     * LicenseImpl returns the license number here, and the example prints it as the label.
     */
    String getLicenseString();

    String getLicenseNumber();

    int getEntitlementId();

    /**
     * The host ids the license is locked to.
     */
    Collection<String> getLockingStrings();

    /**
     * The users a named-user license is locked to, or an empty string.
     */
    String getUserLockingString();

    /**
     * In days; zero or less disables validation.
     */
    int getValidationInterval();

    /**
     * For LicenseImpl this is true exactly when the user locking string is non-empty.
     */
    boolean isSNULicense();

    boolean isNetworkLicense();

    ActivationType getActivationType();

    LicenseStatus getLicenseStatus();

    void setLicenseStatus(LicenseStatus status);
}
