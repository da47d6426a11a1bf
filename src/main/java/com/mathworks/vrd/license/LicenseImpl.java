/*
 * Holds license data parsed from a file that does not change, plus a status that starts as
 * ACTIVATED and can be changed. The locking strings are copied into an unmodifiable list. A null
 * user locking string becomes empty, so that getter never returns null. The activation type is
 * derived from the data: a network license comes first, then named user, which means a non-empty
 * user locking string.
 */
package com.mathworks.vrd.license;

import com.mathworks.instutil.licensefiles.ActivationType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * A license as read from a license file; its status starts as ACTIVATED.
 */
public class LicenseImpl implements License {
    private final String fLicenseNumber;
    private final int fEntitlementId;
    private final Collection<String> fLockingStrings;
    private final String fUserLockingString;
    private final int fValidationInterval;
    private final int fPasscodeVersion;
    private final boolean fNetwork;
    /**
     * This is volatile so that a status set on one thread is seen by readers on other threads
     * without locking.
     */
    private volatile LicenseStatus fStatus = LicenseStatus.ACTIVATED;

    public LicenseImpl(final String licenseNumber, final int entitlementId, final Collection<String> lockingStrings,
            final String userLockingString, final int validationInterval, final int passcodeVersion,
            final boolean network) {
        fLicenseNumber = licenseNumber;
        fEntitlementId = entitlementId;
        // Copying first means that later changes to the caller's collection do not show through. A
        // null collection throws NullPointerException here.
        fLockingStrings = Collections.unmodifiableCollection(new ArrayList<String>(lockingStrings));
        fUserLockingString = userLockingString == null ? "" : userLockingString;
        fValidationInterval = validationInterval;
        fPasscodeVersion = passcodeVersion;
        fNetwork = network;
    }

    /**
     * The license string and the license number are the same value in this class.
     */
    public String getLicenseString() {
        return fLicenseNumber;
    }

    public String getLicenseNumber() {
        return fLicenseNumber;
    }

    public int getEntitlementId() {
        return fEntitlementId;
    }

    public Collection<String> getLockingStrings() {
        return fLockingStrings;
    }

    public String getUserLockingString() {
        return fUserLockingString;
    }

    public int getValidationInterval() {
        return fValidationInterval;
    }

    /**
     * Not part of License: only the file filter compares it.
     */
    public int getPasscodeVersion() {
        return fPasscodeVersion;
    }

    public boolean isSNULicense() {
        return !fUserLockingString.isEmpty();
    }

    public boolean isNetworkLicense() {
        return fNetwork;
    }

    public ActivationType getActivationType() {
        if (fNetwork) {
            return ActivationType.NETWORK;
        }
        // For example, network false with a non-empty user string gives NAMED_USER. Network true
        // gives NETWORK whatever the user string holds.
        return isSNULicense() ? ActivationType.NAMED_USER : ActivationType.STANDALONE;
    }

    public LicenseStatus getLicenseStatus() {
        return fStatus;
    }

    public void setLicenseStatus(final LicenseStatus status) {
        fStatus = status;
    }
}
