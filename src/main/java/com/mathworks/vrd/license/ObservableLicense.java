/*
 * Wraps another License: every getter and the status setter pass through to the wrapped instance.
 * A status change then marks this Observable as changed and notifies its observers, passing the
 * wrapper itself as the argument. Notification runs on the thread that set the status, after the
 * wrapped status has been updated.
 */
package com.mathworks.vrd.license;

import com.mathworks.instutil.licensefiles.ActivationType;

import java.util.Collection;
import java.util.Observable;

/**
 * Wraps a license so that observers hear of each status change; the argument they get is this
 * wrapper.
 */
public class ObservableLicense extends Observable implements License {
    private final License fLicense;

    public ObservableLicense(final License license) {
        fLicense = license;
    }

    public String getLicenseString() {
        return fLicense.getLicenseString();
    }

    public String getLicenseNumber() {
        return fLicense.getLicenseNumber();
    }

    public int getEntitlementId() {
        return fLicense.getEntitlementId();
    }

    public Collection<String> getLockingStrings() {
        return fLicense.getLockingStrings();
    }

    public String getUserLockingString() {
        return fLicense.getUserLockingString();
    }

    public int getValidationInterval() {
        return fLicense.getValidationInterval();
    }

    public boolean isSNULicense() {
        return fLicense.isSNULicense();
    }

    public boolean isNetworkLicense() {
        return fLicense.isNetworkLicense();
    }

    public ActivationType getActivationType() {
        return fLicense.getActivationType();
    }

    public LicenseStatus getLicenseStatus() {
        return fLicense.getLicenseStatus();
    }

    public void setLicenseStatus(final LicenseStatus status) {
        fLicense.setLicenseStatus(status);
        // This call is needed because notifyObservers does nothing unless the changed flag is set,
        // and it clears the flag afterwards. Observers are notified even when the new status
        // equals the old one.
        setChanged();
        notifyObservers(this);
    }
}
