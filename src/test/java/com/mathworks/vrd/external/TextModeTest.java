/*
 * Starts DeactivateLauncher in a separate JVM in text mode against a temporary root, types answers
 * on its standard input, and checks both the printed output and the files left on disk. launch
 * runs the current Java runtime with target/classes as the classpath and waits up to 60 seconds.
 * It expects exit code 0, using the stderr text as the failure message, and returns what was
 * printed to stdout.
 */
package com.mathworks.vrd.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mathworks.vrd.VRDTestSupport;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TextModeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Loaded in this process, so the expected text comes from the same bundle the launcher prints
     * from.
     */
    private final ResourceBundle rb = ResourceBundle.getBundle("com.mathworks.vrd.resources.RES_Validate");

    private String launch(final File root, final String input) throws Exception {
        // Output and errors go to files, so the child never blocks on a full pipe while the test
        // waits for it.
        final File out = tmp.newFile();
        final File err = tmp.newFile();
        final Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", new File("target/classes").getAbsolutePath(), DeactivateLauncher.class.getName(),
                "-text", "-root", root.getPath()).redirectOutput(out).redirectError(err).start();
        try {
            // Closing the stream after writing gives the launcher end-of-input once the scripted
            // answers run out.
            try (OutputStream in = p.getOutputStream()) {
                in.write(input.getBytes(StandardCharsets.UTF_8));
            }
            assertTrue("launcher still running", p.waitFor(60, TimeUnit.SECONDS));
            assertEquals(Files.readString(err.toPath()), 0, p.exitValue());
            return Files.readString(out.toPath());
        } finally {
            // Runs even after a timeout or a failed assertion, so a hung launcher does not outlive
            // the test.
            p.destroyForcibly();
        }
    }

    @Test
    public void deactivatesTheFirstLicenseAfterReprompting() throws Exception {
        final File root = tmp.newFolder();
        // License 111111 exists both in the bin folder and in the root, and both copies are
        // expected to be deactivated. License 222222 must stay byte-for-byte the same.
        final File user = VRDTestSupport.license(VRDTestSupport.binPath(root), "111111");
        final File other = VRDTestSupport.license(root, "111111");
        final File second = VRDTestSupport.license(root, "222222");
        final String secondText = Files.readString(second.toPath());

        // "maybe" is not an accepted answer. The expected output is the welcome line, then the
        // proxy prompt followed by the invalid notice, then a new prompt; the "n" that follows is
        // accepted. No deactivation confirmation title may be printed.
        final String out = launch(root, "maybe\nn\n");

        assertTrue(out, out.contains(rb.getString("cl.welcome") + System.lineSeparator()
                + rb.getString("cl.proxy") + " " + rb.getString("cl.invalid") + " "));
        assertFalse(out, out.contains(rb.getString("deactivate.confirm.requested.title")));
        // The completion message is split at its {1} placeholder. The part before it, formatted
        // with 111111, is a literal prefix, and the regex captures the next non-space token as the
        // key that must appear in each .deactivated file's text.
        final String[] msg = rb.getString("deactivate.complete.local.msg").split(Pattern.quote("{1}"));
        final Matcher key = Pattern.compile(Pattern.quote(MessageFormat.format(msg[0], "111111")) + "(\\S+)")
                .matcher(out);
        assertTrue(out, key.find());
        final String text = MessageFormat.format(rb.getString("deactivate.license.text"), "111111", key.group(1));
        for (final File license : new File[] {user, other}) {
            assertFalse(license.exists());
            assertEquals(text, Files.readString(new File(license.getPath() + ".deactivated").toPath()).trim());
        }
        assertEquals(secondText, Files.readString(second.toPath()));
    }

    @Test
    public void reportsNoLicensesForThisMachine() throws Exception {
        // A HostId that does not match this machine leaves no license to act on. The launcher
        // reports that none are needed and leaves the file untouched.
        final File root = tmp.newFolder();
        final File license = new File(root, "licenses/license_5.lic");
        license.getParentFile().mkdirs();
        Files.writeString(license.toPath(), "LicenseNumber=5\nHostId=elsewhere\n");

        final String out = launch(root, "n\n");

        assertTrue(out, out.contains(rb.getString("deact.notReq2.msg")));
        assertEquals("LicenseNumber=5\nHostId=elsewhere\n", Files.readString(license.toPath()));
    }
}
