package com.mathworks.vrd.license;

import com.mathworks.instutil.Machine;
import com.mathworks.instutil.licensefiles.ActivationType;
import com.mathworks.instutil.licensefiles.LicenseInfoAdapter;

import java.io.File;
import java.util.Collection;

/**
 * Decides whether a file is a license file for a given license, this machine and a user.
 */
public class LicenseFileFilter {

    /**
     * The entitlement id, passcode version and activation type are compared only where the
     * adapter gives them (non-zero, non-null); the user only where a login is given and the file
     * is locked to users.
     */
    public boolean filterLicenseFile(final File file, final LicenseInfoAdapter adapter, final String userLogin,
            final Machine machine) {
        // The file is read again here, so the filter does not depend on what a caller parsed.
        final LicenseImpl license = LicenseUtil.readLicenseFile(file);
        // A file naming another license number never passes, whatever its other values are.
        if (license == null || !license.getLicenseNumber().equals(adapter.getLicenseNumber())) {
            return false;
        }
        final int entitlementId = adapter.getEntitlementId();
        final int passcodeVersion = adapter.getPasscodeVersion();
        final ActivationType activationType = adapter.getActivationType();
        if ((entitlementId != 0 && entitlementId != license.getEntitlementId())
                || (passcodeVersion != 0 && passcodeVersion != license.getPasscodeVersion())
                || (activationType != null && activationType != license.getActivationType())) {
            return false;
        }
        final Collection<String> hostIds = license.getLockingStrings();
        // The file passes only when the machine reports a matching host id; null or empty counts
        // as no match.
        if (isEmpty(machine.getMatchingLockingString(hostIds.toArray(new String[hostIds.size()])))) {
            return false;
        }
        final String userLocking = license.getUserLockingString();
        // Passes when no login is given, when the file is not user-locked, or when the login
        // matches its user list.
        return isEmpty(userLogin) || userLocking.isEmpty() || !isEmpty(com.mathworks.instutil.licensefiles.LicenseUtil
                .getMatchingUserLoginNameForUserLockingString(userLocking, userLogin));
    }

    /**
     * Treats null and empty alike.
     */
    private static boolean isEmpty(final String text) {
        return text == null || text.isEmpty();
    }
}
