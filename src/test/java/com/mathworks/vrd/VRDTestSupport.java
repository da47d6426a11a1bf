package com.mathworks.vrd;

import com.mathworks.instutil.MachineInfo;
import com.mathworks.instwiz.InstWizard;
import com.mathworks.instwiz.WIResourceBundle;
import com.mathworks.vrd.config.VRDConfig;
import com.mathworks.vrd.external.VRDConfigFactoryExternal;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;

/**
 * Install roots with license files, and the configuration wired as the program wires it, for the tests.
 */
public final class VRDTestSupport {
    private VRDTestSupport() {
    }

    /**
     * A wizard in command-line mode, so that confirmations are answered yes and dialogs print and return.
     */
    public static InstWizard textWizard() {
        final InstWizard wizard = new InstWizard();
        // The untranslated strings are added to the same bundle, so keys from either file resolve
        // through one lookup.
        final WIResourceBundle rb = new WIResourceBundle("com.mathworks.vrd.resources.RES_Validate", wizard, false);
        rb.addResource("com.mathworks.vrd.resources.RES_Validate_notranslation");
        wizard.setResources(rb);
        wizard.setCommandLine(true);
        return wizard;
    }

    public static VRDConfig config(final File root, final String serviceLocation) {
        // With a null service location, validation and refresh report that they cannot connect,
        // which the offline tests rely on.
        return new VRDConfigFactoryExternal(textWizard(), root.getPath(), binPath(root).getPath(),
                "client.string.deactivate", serviceLocation).createConfig();
    }

    public static File binPath(final File root) {
        // This is the second license folder, bin/<arch> under the root. Licenses here are found
        // along with those under the root, and a required refresh moves named-user licenses here.
        return new File(root, "bin" + File.separator + MachineInfo.getArch());
    }

    public static String hostName() throws IOException {
        // The files are locked to this host name, so the machine filter accepts them on the
        // machine running the tests.
        return InetAddress.getLocalHost().getHostName();
    }

    /**
     * Writes folder/licenses/license_NUMBER.lic, locked to this machine, with passcode version 12 and the extra lines.
     */
    public static File license(final File folder, final String number, final String... lines) throws IOException {
        final File file = new File(folder, "licenses" + File.separator + "license_" + number + ".lic");
        // The folder may already exist, in which case mkdirs returns false, so its result is not
        // checked.
        file.getParentFile().mkdirs();
        // For example, number "100" writes "LicenseNumber=100", "HostId=<this host>" and
        // "PasscodeVersion=12", followed by any extra lines.
        final StringBuilder text = new StringBuilder("LicenseNumber=" + number + "\nHostId=" + hostName()
                + "\nPasscodeVersion=12\n");
        for (final String line : lines) {
            text.append(line).append('\n');
        }
        Files.writeString(file.toPath(), text);
        return file;
    }
}
