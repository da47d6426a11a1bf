// Stand-in for the install utilities' license helpers: the user of a user locking string matching a login.
package com.mathworks.instutil.licensefiles;

public final class LicenseUtil {
    private LicenseUtil() {
    }

    public static String getMatchingUserLoginNameForUserLockingString(final String userLocking, final String login) {
        if (userLocking != null && login != null) {
            for (final String user : userLocking.split(",")) {
                if (!user.isBlank() && user.trim().equalsIgnoreCase(login.trim())) {
                    return user.trim();
                }
            }
        }
        return "";
    }
}
