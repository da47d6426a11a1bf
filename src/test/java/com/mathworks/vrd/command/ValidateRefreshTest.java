/*
 * Runs the validate and refresh commands against license files written under a temporary install
 * root, with or without a service location that accepts connections. setUp points the preferences
 * file and the root property into the temporary folder and sends System.out into a buffer, so
 * tests can look for printed messages; tearDown restores both and closes the socket. config(true)
 * opens a local ServerSocket on first use and passes its URL as the service location, while
 * config(false) passes none. The assertions check returned status enums, the preference string
 * stored for each license, and where license files end up on disk.
 */
package com.mathworks.vrd.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mathworks.instutil.licensefiles.LicenseLocationFactoryImpl;
import com.mathworks.services.Prefs;
import com.mathworks.vrd.VRDTestSupport;
import com.mathworks.vrd.config.VRDConfig;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.VRDView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.Iterator;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ValidateRefreshTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The real standard output, kept so tearDown can put it back after setUp replaces it.
     */
    private final PrintStream out = System.out;
    /**
     * Holds everything written to System.out during a test; printedMessage searches it for the
     * view's formatted messages.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private File root;
    /**
     * Opened only by config(true), so it stays null in tests that never connect, and tearDown
     * checks for that before closing it.
     */
    private ServerSocket server;

    @Before
    public void setUp() throws IOException {
        root = tmp.newFolder("root");
        // Preferences such as the next-validation time go to a file inside the per-test temporary
        // folder, so the pref assertions read only what this test wrote.
        System.setProperty("com.mathworks.services.prefsFile", new File(tmp.getRoot(), "prefs").getPath());
        System.setProperty("com.mathworks.jmi.root", root.getPath());
        System.setOut(new PrintStream(printed, true));
    }

    @After
    public void tearDown() throws IOException {
        // Standard output is restored first, so anything printed after the test is no longer
        // swallowed by the buffer.
        System.setOut(out);
        System.clearProperty("com.mathworks.services.prefsFile");
        System.clearProperty("com.mathworks.jmi.root");
        if (server != null) {
            server.close();
        }
    }

    private VRDConfig config(final boolean connected) throws IOException {
        if (!connected) {
            return VRDTestSupport.config(root, null);
        }
        // Reused across calls, so every connected config in one test gets the same port.
        if (server == null) {
            server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        }
        return VRDTestSupport.config(root, "http://127.0.0.1:" + server.getLocalPort() + "/");
    }

    /**
     * The single-file tests rely on the factory's first license being the one they wrote.
     */
    private static License first(final VRDConfig c) {
        return c.getLicenseFactory().getLicenses().iterator().next();
    }

    /**
     * Formats the view's localized pattern with the given arguments, then looks for the result in
     * the captured output. For example, key refresh.error.cannotfindlicenses.msg with "500" puts
     * 500 into the pattern's placeholder.
     */
    private boolean printedMessage(final VRDView view, final String key, final Object... args) {
        return printed.toString().contains(MessageFormat.format(view.intlString(key), args));
    }

    @Test
    public void validateConnectedIsRefusedAndWritesNoPref() throws IOException {
        // With a reachable service location and a 30-day interval, the validate command is
        // expected to refuse with VALIDATE_ERROR. It must also leave the license's preference
        // unset, which reads back as the empty string.
        VRDTestSupport.license(root, "100", "ValidationInterval=30");
        final VRDConfig c = config(true);
        final License license = first(c);
        assertEquals(ValidateStatus.VALIDATE_ERROR, new ValidateCommandFactoryDefault(c.getModel(), c.getView())
                .createValidateCommand().validate(license));
        assertEquals("", Prefs.getStringPref(c.getModel().getPrefString(license)));
    }

    @Test
    public void validateHonoursIntervalAndNextValidationPref() throws IOException {
        // The test takes the first license from the iterator as the interval-0 one and the second
        // as the interval-30 one, so it depends on license_200 being returned before license_300.
        VRDTestSupport.license(root, "200", "ValidationInterval=0");
        VRDTestSupport.license(root, "300", "ValidationInterval=30");
        final VRDConfig c = config(false);
        final VRDModel model = c.getModel();
        final Iterator<License> licenses = c.getLicenseFactory().getLicenses().iterator();
        final License off = licenses.next();
        final License on = licenses.next();
        // With false the command respects the license's interval and the stored next-validation
        // time. With true it tries anyway, as the asserts on the "always" command show for both
        // licenses.
        final ValidateCommand validate = new ValidateCommandInternal(model, c.getView(), false);
        final ValidateCommand always = new ValidateCommandInternal(model, c.getView(), true);
        final String pref = model.getPrefString(on);

        // A ValidationInterval of 0 means the non-forced command does not validate at all.
        assertEquals(ValidateStatus.NOT_VALIDATING, validate.validate(off));
        // With no service location the interval-30 license gets CANNOT_CONNECT, and the failed
        // attempt stores no next-validation time.
        assertEquals(ValidateStatus.CANNOT_CONNECT, validate.validate(on));
        assertEquals("", Prefs.getStringPref(pref));
        // Stores a next-validation time 3,600,000 ms (one hour) ahead, so the non-forced command
        // answers NOT_TIME_TO_VALIDATE without trying to connect.
        Prefs.setStringPref(pref, Long.toString(System.currentTimeMillis() + 3_600_000L));
        assertEquals(ValidateStatus.NOT_TIME_TO_VALIDATE, validate.validate(on));
        assertEquals(ValidateStatus.CANNOT_CONNECT, always.validate(on));
        assertEquals(ValidateStatus.CANNOT_CONNECT, always.validate(off));
        // A time one second in the past makes validation due again, so the command once more tries
        // and fails to connect.
        Prefs.setStringPref(pref, Long.toString(System.currentTimeMillis() - 1000L));
        assertEquals(ValidateStatus.CANNOT_CONNECT, validate.validate(on));
    }

    @Test
    public void refreshOnRequest() throws IOException {
        VRDTestSupport.license(root, "400", "ValidationInterval=30");
        final VRDConfig off = config(false);
        // A refresh on request with no service location returns CANNOT_CONNECT and prints the
        // cannot-connect message.
        assertEquals(RefreshStatus.CANNOT_CONNECT, new RefreshCommandFactoryDefault(off.getModel(), off.getView())
                .createRefreshCommand(true).refresh(first(off)));
        assertTrue(printedMessage(off.getView(), "refresh.error.cannotconnect.msg"));
        // Against the listening local port the result is CANNOT_VALIDATE rather than
        // CANNOT_CONNECT.
        final VRDConfig on = config(true);
        assertEquals(RefreshStatus.CANNOT_VALIDATE, new RefreshCommandFactoryDefault(on.getModel(), on.getView())
                .createRefreshCommand(true).refresh(first(on)));
    }

    @Test
    public void requiredRefreshWithoutCurrentFileCannotWrite() throws IOException {
        final File file = VRDTestSupport.license(root, "500");
        final VRDConfig c = config(true);
        final License license = first(c);
        // The file is deleted after the license was loaded from it. The required refresh therefore
        // cannot find it, returns CANNOT_WRITE_FILE, and prints the cannot-find message with
        // number 500.
        Files.delete(file.toPath());
        assertEquals(RefreshStatus.CANNOT_WRITE_FILE, new ValidateCommandFactoryDefault(c.getModel(), c.getView())
                .createRefreshCommand(true).refresh(license));
        assertTrue(printedMessage(c.getView(), "refresh.error.cannotfindlicenses.msg", "500"));
    }

    @Test
    public void requiredRefreshMovesNamedUserLicenseToBinFolder() throws IOException {
        // A User line naming the current OS user makes this a named-user license. The required
        // refresh ends in REFRESH_ERROR, but the file is still moved into binPath/licenses with
        // its contents unchanged.
        final File old = VRDTestSupport.license(root, "600", "User=" + System.getProperty("user.name"));
        final String text = Files.readString(old.toPath());
        final VRDConfig c = config(true);
        assertEquals(RefreshStatus.REFRESH_ERROR, new ValidateCommandFactoryDefault(c.getModel(), c.getView())
                .createRefreshCommand(true).refresh(first(c)));
        assertFalse(old.exists());
        final File[] moved = new File(VRDTestSupport.binPath(root), "licenses").listFiles();
        assertEquals(1, moved.length);
        assertEquals(text, Files.readString(moved[0].toPath()));
    }

    /**
     * The validate and deactivate steps are lambdas that return fixed statuses, so each status
     * mapping can be checked without a network. The location factory and file handler are the real
     * ones.
     */
    private static RefreshStatus refresh(final VRDConfig c, final License license, final boolean required,
            final ValidateStatus validated, final DeactivateStatus deactivated) {
        return new RefreshCommandImpl(c.getModel(), c.getView(), required, false, l -> validated, l -> deactivated,
                new LicenseLocationFactoryImpl(), new FileIOHandlerImpl()).refresh(license);
    }

    @Test
    public void refreshMapsValidateAndDeactivateStatuses() throws IOException {
        final File file = VRDTestSupport.license(root, "700");
        final VRDConfig c = config(true);
        final License l = first(c);
        final ValidateStatus dr = ValidateStatus.DEACTIVATE_REQUIRED;

        // DEACTIVATE_REQUIRED hands over to deactivation. Both deactivated results map to
        // DEACTIVATED, CANCELLED maps to DEACTIVATE_CANCELLED, and write or error failures map to
        // CANNOT_DEACTIVATE.
        assertEquals(RefreshStatus.DEACTIVATED, refresh(c, l, false, dr, DeactivateStatus.DEACTIVATED_LOCALLY_ONLY));
        assertEquals(RefreshStatus.DEACTIVATED, refresh(c, l, false, dr, DeactivateStatus.DEACTIVATED));
        assertEquals(RefreshStatus.DEACTIVATE_CANCELLED, refresh(c, l, false, dr, DeactivateStatus.CANCELLED));
        assertEquals(RefreshStatus.CANNOT_DEACTIVATE, refresh(c, l, false, dr, DeactivateStatus.CANNOT_WRITE_FILE));
        assertEquals(RefreshStatus.CANNOT_DEACTIVATE, refresh(c, l, false, dr, DeactivateStatus.DEACTIVATE_ERROR));
        // A cancelled or unconnected validation ends the refresh with its own status: CANCELLED
        // and CANNOT_VALIDATE.
        assertEquals(RefreshStatus.CANCELLED, refresh(c, l, false, ValidateStatus.CANCELLED, null));
        assertEquals(RefreshStatus.CANNOT_VALIDATE, refresh(c, l, false, ValidateStatus.CANNOT_CONNECT, null));
        // Each of these four statuses lets the refresh go on past validation, where it ends in
        // REFRESH_ERROR here. The status name is the assertion message, so a failure shows which
        // one broke.
        for (final ValidateStatus goOn : new ValidateStatus[] {ValidateStatus.UP_TO_DATE,
                ValidateStatus.REFRESH_REQUIRED, ValidateStatus.NOT_VALIDATING, ValidateStatus.NOT_TIME_TO_VALIDATE}) {
            assertEquals(goOn.name(), RefreshStatus.REFRESH_ERROR, refresh(c, l, false, goOn, null));
        }
        // a required refresh does not validate
        assertEquals(RefreshStatus.REFRESH_ERROR, refresh(c, l, true, ValidateStatus.CANCELLED, null));
        // not a named-user license: it stays where it is
        assertTrue(file.exists());
        // No bin licenses folder was created, so nothing was moved for this license without a User
        // line.
        assertFalse(new File(VRDTestSupport.binPath(root), "licenses").exists());
    }
}
