/*
 * Checks rules of a VRDModel built from a config with no service location: the deactivation
 * request string, the file helpers, and which actions a license permits. license builds a
 * LicenseImpl directly with a chosen number, entitlement id, network flag and host ids, and
 * passcode version 12.
 */
package com.mathworks.vrd.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.mathworks.vrd.VRDTestSupport;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.license.LicenseImpl;
import com.mathworks.vrd.license.LicenseStatus;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VRDModelRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private VRDModel model;

    @Before
    public void setUp() throws Exception {
        model = VRDTestSupport.config(tmp.newFolder("root"), null).getModel();
    }

    @Test
    public void requestKeyIsPasscodeVersionAndEncodedNumberWithThisMachinesLocking() throws Exception {
        final String host = VRDTestSupport.hostName();
        // The expected string is passcode version 12 followed by the Base64 of "0012345" plus this
        // machine's host name. The host id that is not this machine's is left out. A number
        // containing a letter throws.
        assertEquals("12" + Base64.getEncoder().encodeToString(("0012345" + host).getBytes(StandardCharsets.UTF_8)),
                model.getDeactivationString(license("12345", 0, false, "elsewhere.invalid", host)));
        assertThrows(Exception.class, () -> model.getDeactivationString(license("12a45", 0, false, host)));
    }

    @Test
    public void fileOperations() throws Exception {
        final String sep = System.lineSeparator();
        final File file = new File(tmp.getRoot(), "new/licenses/a.lic");
        // A missing parent folder is created. Mixed \r\n and \n line endings come back as the
        // system separator, and one separator is added after the last line.
        assertTrue(model.writeStringToLicenseFile("a\r\nb\nc", file));
        assertEquals("a" + sep + "b" + sep + "c" + sep, Files.readString(file.toPath()));

        final File copy = new File(file.getPath() + ".deactivated");
        assertTrue(model.copyFile(file, copy));
        assertEquals(Files.readString(file.toPath()), Files.readString(copy.toPath()));
        // Copying a file that does not exist returns false instead of throwing.
        assertFalse(model.copyFile(new File(tmp.getRoot(), "missing"), copy));

        assertTrue(model.checkCanWrite(file));
        assertTrue(model.deleteLicenseFile(file));
        assertFalse(file.exists());

        // Under a regular file nothing can be created, even as root.
        final File blocked = new File(copy, "b.lic");
        // Writing and the write check both return false here, rather than throwing.
        assertFalse(model.writeStringToLicenseFile("x", blocked));
        assertFalse(model.checkCanWrite(blocked));
    }

    @Test
    public void whatALicenseAllows() {
        final License deactivated = license("12345", 0, false);
        deactivated.setLicenseStatus(LicenseStatus.DEACTIVATED_LOCALLY);
        // canDeactivate, canRefresh, canValidate
        assertEquals(List.of(true, true, true), allows(license("12345", 0, false)));
        // A number with a letter permits nothing. An empty number with entitlement 7 permits
        // refresh only. A network license permits nothing. A license deactivated locally can still
        // be validated.
        assertEquals(List.of(false, false, false), allows(license("12a45", 0, false)));
        assertEquals(List.of(false, true, false), allows(license("", 7, false)));
        assertEquals(List.of(false, false, false), allows(license("12345", 7, true)));
        assertEquals(List.of(false, false, true), allows(deactivated));
    }

    private List<Boolean> allows(final License license) {
        return List.of(model.canDeactivate(license), model.canRefresh(license), model.canValidate(license));
    }

    private static License license(final String number, final int entitlementId, final boolean network,
            final String... hostIds) {
        return new LicenseImpl(number, entitlementId, Arrays.asList(hostIds), "", 0, 12, network);
    }
}
