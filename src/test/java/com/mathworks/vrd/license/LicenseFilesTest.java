/*
 * Checks how LicenseUtil.readLicenseFile parses license text and how LicenseFileFilter decides
 * whether a file matches. Each test writes its text into a fresh temporary file. readLicenseFile
 * is expected to give null for deactivated or number-less text, and a LicenseImpl with the parsed
 * fields otherwise. filterLicenseFile is checked against a small LicenseInfoAdapter that returns
 * fixed values for number, entitlement, passcode version and activation type.
 */
package com.mathworks.vrd.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mathworks.instutil.Machine;
import com.mathworks.instutil.licensefiles.ActivationType;
import com.mathworks.instutil.licensefiles.LicenseInfoAdapter;
import com.mathworks.vrd.VRDTestSupport;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LicenseFilesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsLicenseFilesOnly() throws Exception {
        // Built from the same bundle template that TextModeTest expects in .deactivated files,
        // with a number and a key filled in.
        final String deactivated = MessageFormat.format(ResourceBundle.getBundle(
                "com.mathworks.vrd.resources.RES_Validate").getString("deactivate.license.text"), "5", "12MDAwMDAwNQ==");
        assertNull(LicenseUtil.readLicenseFile(write(deactivated)));
        // A first line that does not start a license is enough for the file to be refused, even
        // though a LicenseNumber line follows.
        assertNull(LicenseUtil.readLicenseFile(write("Deactivated on request\nLicenseNumber=5\n")));
        // Text without a LicenseNumber line gives null.
        assertNull(LicenseUtil.readLicenseFile(write("HostId=h\nUser=bob\n")));

        // The leading # line is ignored. HostId is split at commas with the spaces trimmed, giving
        // [a, b]. User is kept as the raw string "ann,bob", and its presence makes the license
        // single-named-user with type NAMED_USER.
        final LicenseImpl snu = LicenseUtil.readLicenseFile(write("# named user\nLicenseNumber=5\nEntitlementId=7\n"
                + "HostId= a , b\nUser=ann,bob\nValidationInterval=30\nPasscodeVersion=12\n"));
        assertEquals(Arrays.asList("5", 7, List.of("a", "b"), "ann,bob", 30, 12, true, false,
                ActivationType.NAMED_USER), Arrays.asList(snu.getLicenseNumber(), snu.getEntitlementId(),
                new ArrayList<>(snu.getLockingStrings()), snu.getUserLockingString(), snu.getValidationInterval(),
                snu.getPasscodeVersion(), snu.isSNULicense(), snu.isNetworkLicense(), snu.getActivationType()));

        // A Server line makes the license a network license of type NETWORK, and not
        // single-named-user.
        final LicenseImpl network = LicenseUtil.readLicenseFile(write("LicenseNumber=6\nServer=27000@srv\n"));
        assertEquals(Arrays.asList(true, false, ActivationType.NETWORK),
                Arrays.asList(network.isNetworkLicense(), network.isSNULicense(), network.getActivationType()));
    }

    @Test
    public void filtersByMachineUserAndWhatTheAdapterGives() throws Exception {
        final LicenseFileFilter filter = new LicenseFileFilter();
        final Machine machine = new Machine();
        // This host is listed second after a host that does not exist, so a match on any listed
        // host id is enough.
        final File mine = write("LicenseNumber=5\nEntitlementId=7\nPasscodeVersion=12\nHostId=elsewhere.invalid,"
                + VRDTestSupport.hostName() + "\nUser=ann,bob\n");
        final File elsewhere = write("LicenseNumber=5\nHostId=elsewhere.invalid\n");
        final File noUser = VRDTestSupport.license(tmp.getRoot(), "5");

        // The user must appear in the User list (bob passes, carol fails at the later assert),
        // while an empty user passes. A file with no User line accepts carol.
        assertTrue(filter.filterLicenseFile(mine, adapter("5", 7, 12, ActivationType.NAMED_USER), "bob", machine));
        // An entitlement of 0, a passcode version of 0 and a null type are not compared here, so
        // only the license number has to agree.
        assertTrue(filter.filterLicenseFile(mine, adapter("5", 0, 0, null), "", machine));
        assertTrue(filter.filterLicenseFile(noUser, adapter("5", 0, 0, null), "carol", machine));
        assertFalse(filter.filterLicenseFile(mine, adapter("5", 0, 0, null), "carol", machine));
        assertFalse(filter.filterLicenseFile(elsewhere, adapter("5", 0, 0, null), "", machine));
        // Each of these changes one adapter value away from the file: number 6 instead of 5,
        // entitlement 8 instead of 7, passcode version 11 instead of 12, and STANDALONE against a
        // named-user file. Each one is rejected.
        assertFalse(filter.filterLicenseFile(mine, adapter("6", 0, 0, null), "", machine));
        assertFalse(filter.filterLicenseFile(mine, adapter("5", 8, 0, null), "", machine));
        assertFalse(filter.filterLicenseFile(mine, adapter("5", 0, 11, null), "", machine));
        assertFalse(filter.filterLicenseFile(mine, adapter("5", 0, 0, ActivationType.STANDALONE), "", machine));
    }

    private File write(final String text) throws IOException {
        final File file = tmp.newFile();
        Files.writeString(file.toPath(), text);
        return file;
    }

    private static LicenseInfoAdapter adapter(final String number, final int entitlementId, final int passcodeVersion,
            final ActivationType type) {
        // Returns exactly the given values, so each filter assert controls the adapter's answers.
        return new LicenseInfoAdapter() {
            @Override
            public String getLicenseNumber() {
                return number;
            }

            @Override
            public int getEntitlementId() {
                return entitlementId;
            }

            @Override
            public int getPasscodeVersion() {
                return passcodeVersion;
            }

            @Override
            public ActivationType getActivationType() {
                return type;
            }
        };
    }
}
