/*
 * Checks which service location a VRDModel connects to and how a cancelled bind is reported. model
 * builds the model through VRDModelFactoryDefault with an optional explicit URL and a given thread
 * factory. connects may set SERVICE_LOCATION_PROPERTY, calls connectNow, and clears the property
 * afterwards.
 */
package com.mathworks.vrd.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mathworks.instutil.IO;
import com.mathworks.instutil.Machine;
import com.mathworks.instutil.licensefiles.LicenseFileFinder;
import com.mathworks.instutil.services.AbstractServiceThread;
import com.mathworks.instutil.services.ServiceThread;
import com.mathworks.instutil.services.ServiceThreadFactory;
import com.mathworks.instutil.services.ServiceThreadView;
import com.mathworks.mlwebservices.Service;
import com.mathworks.vrd.VRDTestSupport;
import com.mathworks.vrd.license.LicenseFileFilter;
import com.mathworks.vrd.view.VRDView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ServiceLocationTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private VRDModel model(final VRDView view, final String url, final ServiceThreadFactory threads) {
        return new VRDModelFactoryDefault(view, new Machine(), url, new LicenseFileFinder(tmp.getRoot().getPath(),
                VRDTestSupport.binPath(tmp.getRoot()).getPath()), new LicenseFileFilter(), threads, new IO())
                .createVRDModel("user");
    }

    private boolean connects(final VRDView view, final String url, final String property) throws Exception {
        if (property != null) {
            System.setProperty(VRDModelFactoryDefault.SERVICE_LOCATION_PROPERTY, property);
        }
        try {
            return model(view, url, new ServiceThreadFactory()).connectNow();
        } finally {
            // Cleared in finally, so a property from one call never carries into the next call or
            // another test.
            System.clearProperty(VRDModelFactoryDefault.SERVICE_LOCATION_PROPERTY);
        }
    }

    @Test
    public void explicitLocationWinsThenPropertyAndInvalidStaysUnconnected() throws Exception {
        final VRDView view = VRDTestSupport.config(tmp.getRoot(), null).getView();
        final String closed;
        // Opening and then closing a socket yields a local port with nothing listening on it.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closed = "http://127.0.0.1:" + s.getLocalPort() + "/";
        }
        // This port accepts connections into its backlog for the whole block, although nothing
        // ever calls accept.
        try (ServerSocket s = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            final String open = "http://127.0.0.1:" + s.getLocalPort() + "/";
            // An explicit URL is used in place of the property, so only its port decides the
            // result. With a null URL the property is used. A malformed location, whether explicit
            // or from the property, gives false rather than an exception.
            assertTrue(connects(view, open, closed));
            assertFalse(connects(view, closed, open));
            assertTrue(connects(view, null, open));
            assertFalse(connects(view, null, closed));
            assertFalse(connects(view, "not-a-url", null));
            assertFalse(connects(view, null, "not-a-url"));
        }
    }

    @Test
    public void cancelledBindThrowsAndShowsErrorsAgain() throws Exception {
        final VRDView view = VRDTestSupport.config(tmp.getRoot(), null).getView();
        final PrintStream stdout = System.out;
        final ByteArrayOutputStream shown = new ByteArrayOutputStream();
        System.setOut(new PrintStream(shown, true));
        try {
            // The binding thread shows an error and then cancels itself. connectNow is then
            // expected to throw InterruptedException.
            model(view, null, new ServiceThreadFactory() {
                @Override
                public ServiceThread createBindingThread(final ServiceThreadView v, final Service[] services,
                        final String client, final boolean cancellable) {
                    return new AbstractServiceThread(v, "service.title", "service.bind.desc", true) {
                        @Override
                        public void run() {
                            view.error("hidden-title", "hidden");
                            cancel();
                        }
                    };
                }
            }).connectNow();
            fail("a cancelled bind must throw InterruptedException");
        } catch (InterruptedException expected) {
            // This error comes after the cancelled bind. The assertions below expect it to be
            // printed, while the one raised inside the cancelled bind is not.
            view.error("shown-title", "shown");
        } finally {
            System.setOut(stdout);
        }
        final String out = shown.toString();
        assertFalse(out, out.contains("hidden"));
        assertTrue(out, out.contains("shown"));
    }
}
