/*
 * Tests the license deactivation action end to end against license files in a temporary folder.
 * Each test builds a VRDConfig over a fresh root. open() then lists the licenses through a
 * LicenseFactoryWorker, builds the deactivate UI and table on the Swing event thread, and leaves
 * the licenses, table and action in fields for the test to drive. The first test deactivates the
 * selected license with no service URL and then with a loopback URL, and afterwards tries a second
 * license whose file was deleted. The second test answers the confirmation with cancel, and
 * snapshot() is used to assert that nothing on disk changed.
 */
package com.mathworks.vrd.view.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mathworks.vrd.VRDTestSupport;
import com.mathworks.vrd.command.DeactivateCommandFactory;
import com.mathworks.vrd.command.DeactivateCommandFactoryDefault;
import com.mathworks.vrd.config.VRDConfig;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.license.LicenseFactoryWorker;
import com.mathworks.vrd.license.LicenseStatus;
import com.mathworks.vrd.license.LicenseUtil;
import com.mathworks.vrd.license.ObservableLicense;
import com.mathworks.vrd.view.DefaultLicenseTableFormat;
import com.mathworks.vrd.view.DisplayStatusIfLicensesChange;
import com.mathworks.vrd.view.LicenseTable;
import com.mathworks.vrd.view.VRDView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DeactivateJobTest {
    /**
     * License number of the first listed license, which open() selects; both tests deactivate it.
     */
    private static final String NUMBER = "1234567";

    /**
     * Gives each test a new temporary folder, so the two tests and the two passes of the loop
     * never see each other's files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The fields below are set by open() and read by the tests, so open() must run before any of
     * them is used.
     */
    private List<ObservableLicense> licenses;
    private LicenseTable table;
    private Action action;

    @Test
    public void deactivatesTheSelectedLicenseLocallyWithAndWithoutTheService() throws Exception {
        // Expected text: "12" followed by the Base64 of the license number joined to this host's
        // name; it must appear both in every .deactivated file and in the shown output.
        final String key = "12" + Base64.getEncoder().encodeToString(
                (NUMBER + VRDTestSupport.hostName()).getBytes(StandardCharsets.UTF_8));
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final PrintStream stdout = System.out;
        // The view's messages are checked through standard output, so output is captured here and
        // the original stream is restored in the finally block even if an assertion fails.
        System.setOut(new PrintStream(out, true));
        // Binds a free port on loopback with a backlog of one and never accepts; the second pass
        // points the service URL at it, and the listener is closed only after both passes.
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // Two passes with the same steps: null means no service URL, the other value uses the
            // loopback listener.
            for (final String url : new String[] {null, "http://127.0.0.1:" + listener.getLocalPort() + "/"}) {
                final File root = tmp.newFolder();
                // The same license number is written twice, once under the bin path and once under
                // the root, and both copies are expected to be removed.
                final File[] files = {VRDTestSupport.license(VRDTestSupport.binPath(root), NUMBER),
                    VRDTestSupport.license(root, NUMBER)};
                final File other = VRDTestSupport.license(root, "222");
                // Written straight into the licenses folder with a host id of elsewhere.invalid;
                // the assertion below expects only the first license and 222 in the list, so this
                // file is not listed.
                Files.writeString(new File(root, "licenses/license_333.lic").toPath(),
                        "LicenseNumber=333\nHostId=elsewhere.invalid\n");
                final VRDConfig config = VRDTestSupport.config(root, url);
                final VRDView view = config.getView();
                open(config, config.getDeactivateCommandFactory());
                assertEquals(List.of(NUMBER, "222"),
                        licenses.stream().map(License::getLicenseNumber).collect(Collectors.toList()));
                // Only the first license is selected, because open() passes table.isEmpty() as the
                // selection flag, which is true only for the first license added.
                assertEquals(List.of(licenses.get(0)), table.getSelectedLicenses());

                out.reset();
                // invokeAndWait returns only after actionPerformed returns on the event thread, so
                // the file checks below see its result.
                SwingUtilities.invokeAndWait(() -> action.actionPerformed(null));
                for (final File file : files) {
                    assertFalse(file.exists());
                    final String text = Files.readString(new File(file.getPath() + ".deactivated").toPath());
                    // The message argument is the file text, so a failure shows what was written.
                    assertTrue(text, text.contains("License: " + NUMBER) && text.contains(key));
                }
                assertEquals(LicenseStatus.DEACTIVATED_LOCALLY, licenses.get(0).getLicenseStatus());
                // The service counts as connected only on the pass that has a URL, while the local
                // outcome above is the same in both passes.
                assertEquals(url != null, config.getModel().getService().isConnected());
                final String shown = out.toString();
                assertTrue(shown, shown.contains(view.intlString("deactivate.complete.local.title"))
                        && shown.contains(key));
                // Deactivating one license must leave the model still willing to deactivate the
                // other.
                assertTrue(config.getModel().canDeactivate(licenses.get(1)));

                // Deleting the 222 file before the snapshot makes the next deactivation fail to
                // find its file, and the snapshot then covers only the files that remain.
                assertTrue(other.delete());
                final Map<Path, String> before = snapshot(root);
                out.reset();
                SwingUtilities.invokeAndWait(() -> {
                    // Selects only the second row (index 1, the 222 license) before running the
                    // action.
                    table.setRowSelectionInterval(1, 1);
                    action.actionPerformed(null);
                });
                assertTrue(out.toString().contains(view.intlString("deactivate.error.cannotfindlicenses.title")));
                // A failed deactivation must leave the license status as it was and, per the next
                // line, leave every remaining file unchanged.
                assertEquals(LicenseStatus.ACTIVATED, licenses.get(1).getLicenseStatus());
                assertEquals(before, snapshot(root));
            }
        } finally {
            System.setOut(stdout);
        }
    }

    @Test
    public void answeringNoLeavesEveryFileAsItWas() throws Exception {
        final File root = tmp.newFolder();
        VRDTestSupport.license(VRDTestSupport.binPath(root), NUMBER);
        VRDTestSupport.license(root, NUMBER);
        final Map<Path, String> before = snapshot(root);
        final VRDConfig config = VRDTestSupport.config(root, null);
        final VRDView real = config.getView();
        // Delegates every call to the real view except any method named confirm, which answers
        // CANCEL; only the command factory gets this proxy, while the UI config built in open()
        // still uses the real view.
        final VRDView sayNo = (VRDView) Proxy.newProxyInstance(VRDView.class.getClassLoader(),
                new Class<?>[] {VRDView.class}, (proxy, method, args) -> "confirm".equals(method.getName())
                        ? VRDView.VRDOption.CANCEL : method.invoke(real, args));
        open(config, new DeactivateCommandFactoryDefault(config.getModel(), sayNo));
        SwingUtilities.invokeAndWait(() -> action.actionPerformed(null));
        // Cancelling must leave both copies of the license file, and every other file, exactly as
        // they were, and the status still ACTIVATED.
        assertEquals(before, snapshot(root));
        assertEquals(LicenseStatus.ACTIVATED, licenses.get(0).getLicenseStatus());
    }

    // Lists the licenses and fills the table as external.Deactivate does.
    private void open(final VRDConfig config, final DeactivateCommandFactory commands) throws Exception {
        final VRDView view = config.getView();
        // The worker is started from the calling thread, not the event thread, and startAndWait
        // blocks until the license list is ready.
        final LicenseFactoryWorker worker = new LicenseFactoryWorker(view, config.getLicenseFactory());
        worker.startAndWait();
        licenses = new ArrayList<>(LicenseUtil.createObservableLicenses(worker.getLicenseList()));
        SwingUtilities.invokeAndWait(() -> {
            final LicenseUIConfig ui = LicenseUIConfigFactory.createDeactivateUIConfig(config.getModel(), view,
                    commands);
            // Hides the status column before the table is built from this config.
            ui.setLicenseStatusVisible(false);
            table = new LicenseTable(new DefaultLicenseTableFormat(view, ui), ui);
            // Registering this observer on every license lets status changes made by the action
            // reach the table.
            final DisplayStatusIfLicensesChange observer = new DisplayStatusIfLicensesChange(table, ui);
            for (final ObservableLicense license : licenses) {
                license.addObserver(observer);
                table.addLicense(license, table.isEmpty());
            }
            // The action is bound to this table and observer, so it acts on whatever rows are
            // selected when it runs.
            action = ui.createUIAction(table, observer);
        });
    }

    private static Map<Path, String> snapshot(final File root) throws Exception {
        // A TreeMap orders entries by path, so two snapshots compare equal regardless of the order
        // Files.walk returns them in.
        final Map<Path, String> files = new TreeMap<>();
        // try-with-resources closes the walk stream, which holds open directory handles.
        try (Stream<Path> paths = Files.walk(root.toPath())) {
            // Only regular files are read, so a folder being added or removed does not change the
            // result, but any change to a file's content or any added or removed file does.
            for (final Path path : paths.filter(Files::isRegularFile).collect(Collectors.toList())) {
                files.put(path, Files.readString(path));
            }
        }
        return files;
    }
}
