package com.mathworks.vrd.external;

import com.mathworks.instutil.IO;
import com.mathworks.instutil.Machine;
import com.mathworks.instutil.MachineInfo;
import com.mathworks.instutil.licensefiles.LicenseFileFinder;
import com.mathworks.instutil.services.ServiceThreadFactory;
import com.mathworks.instwiz.InstWizardIntf;
import com.mathworks.vrd.command.DeactivateCommandFactoryDefault;
import com.mathworks.vrd.config.VRDConfig;
import com.mathworks.vrd.license.LicenseFactory;
import com.mathworks.vrd.license.LicenseFileFilter;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.model.VRDModelFactoryDefault;
import com.mathworks.vrd.view.VRDView;

/**
 * Wires the VRD parts for the deactivation wizard, or for a host program that supplies a wizard.
 */
public class VRDConfigFactoryExternal {
    private final InstWizardIntf fWizard;
    private final String fRoot;
    private final String fBinPath;
    private final String fClientKey;
    private final String fAwsURL;

    /**
     * @param wizard the wizard the view shows its dialogs in
     * @param root the install root holding the licenses folder
     * @param binPath the architecture-specific binary folder under the root
     * @param clientKey resource key of the client string
     * @param awsURL the service location, or null for the system property
     */
    public VRDConfigFactoryExternal(final InstWizardIntf wizard, final String root, final String binPath,
            final String clientKey, final String awsURL) {
        fWizard = wizard;
        fRoot = root;
        fBinPath = binPath;
        fClientKey = clientKey;
        fAwsURL = awsURL;
    }

    /**
     * Each call builds a new set of parts. The model and the license factory share one finder,
     * filter, machine and login, so both see the same license files.
     */
    public VRDConfig createConfig() {
        final VRDView view = new InstWizardVRDViewAdapter(fWizard, fClientKey);
        final Machine machine = new Machine();
        final LicenseFileFinder finder = new LicenseFileFinder(fRoot, fBinPath);
        final LicenseFileFilter filter = new LicenseFileFilter();
        // The login of the JVM's user. The filter uses it to skip files locked to other users, and
        // checks nothing when it is null or empty.
        final String userLoginName = System.getProperty("user.name");
        // The service location is passed on unchanged, so null stays null.
        final VRDModel model = new VRDModelFactoryDefault(view, machine, fAwsURL, finder, filter,
                new ServiceThreadFactory(), new IO()).createVRDModel(userLoginName);
        final LicenseFactory licenseFactory = new LicenseFactory(finder, filter, machine, userLoginName);
        // The deactivate factory gets the same model and view as the config.
        return new VRDConfig(view, model, licenseFactory, new MachineInfo(),
                new DeactivateCommandFactoryDefault(model, view));
    }
}
