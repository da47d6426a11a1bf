// Library example: a host program shows the license dialog for the licenses under an install root, then
// validates and refreshes each license and prints the statuses. See the README for the command.
import com.mathworks.instutil.MachineInfo;
import com.mathworks.instwiz.InstWizard;
import com.mathworks.instwiz.WIResourceBundle;
import com.mathworks.vrd.command.RefreshCommandFactoryDefault;
import com.mathworks.vrd.command.ValidateCommandFactoryDefault;
import com.mathworks.vrd.config.VRDConfig;
import com.mathworks.vrd.external.VRDConfigFactoryExternal;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.matlab.view.LicenseDialogFactory;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.VRDView;
import com.mathworks.vrd.view.config.LicenseUIConfigFactory;

import java.io.File;
import java.util.Collection;

public class LicenseExample {
    public static void main(final String[] args) {
        // The install root is required; with no arguments this throws
        // ArrayIndexOutOfBoundsException.
        final String root = args[0];
        // A null service location makes the config factory fall back to the system property.
        final String serviceLocation = args.length > 1 ? args[1] : null;

        // The host's window, with the license tools' texts.
        final InstWizard host = new InstWizard();
        final WIResourceBundle resources = new WIResourceBundle("com.mathworks.vrd.resources.RES_Validate", host, false);
        resources.addResource("com.mathworks.vrd.resources.RES_Validate_notranslation");
        host.setResources(resources);

        // For example, root /opt/app on Linux gives /opt/app/bin/ followed by the architecture
        // name.
        final String binPath = root + File.separator + "bin" + File.separator + MachineInfo.getArch();
        final VRDConfig config = new VRDConfigFactoryExternal(host, root, binPath, "client.string.deactivate",
                serviceLocation).createConfig();
        final VRDView view = config.getView();
        final VRDModel model = config.getModel();
        final Collection<License> licenses = config.getLicenseFactory().getLicenses();

        // Modal: returns once the user closes the dialog.
        LicenseDialogFactory.createLicenseDialog(host, view, licenses, LicenseUIConfigFactory.createDeactivateUIConfig(
                model, view, config.getDeactivateCommandFactory())).setVisible(true);

        // These are the same license objects the dialog showed, so any status the dialog set is
        // seen here. Each check runs before its command is built.
        for (final License license : licenses) {
            final String validate = model.canValidate(license)
                    ? new ValidateCommandFactoryDefault(model, view).createValidateCommand().validate(license).toString()
                    : "cannot validate";
            final String refresh = model.canRefresh(license)
                    ? new RefreshCommandFactoryDefault(model, view).createRefreshCommand(true).refresh(license).toString()
                    : "cannot refresh";
            System.out.println("License " + license.getLicenseString() + ": validate " + validate + ", refresh " + refresh);
        }
        // Ends the JVM without waiting for the host's window to be disposed.
        System.exit(0);
    }
}
