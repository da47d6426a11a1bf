/*
 * Holds the five parts that a config factory builds and wires: view, model, license factory,
 * machine info and deactivate command factory. It returns them unchanged. Every field is final and
 * set once in the constructor, so each getter returns the same instance on every call. Callers
 * such as the example therefore share one view and model between the dialog and later commands. No
 * argument is checked, and a null passed in comes back as is.
 */
package com.mathworks.vrd.config;

import com.mathworks.instutil.MachineInfo;
import com.mathworks.vrd.command.DeactivateCommandFactory;
import com.mathworks.vrd.license.LicenseFactory;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.VRDView;

/**
 * The parts of the VRD UI, wired together by a config factory.
 */
public class VRDConfig {
    private final VRDView fView;
    private final VRDModel fModel;
    private final LicenseFactory fLicenseFactory;
    private final MachineInfo fMachineInfo;
    private final DeactivateCommandFactory fDeactivateCommandFactory;

    public VRDConfig(final VRDView view, final VRDModel model, final LicenseFactory licenseFactory,
            final MachineInfo machineInfo, final DeactivateCommandFactory deactivateCommandFactory) {
        fView = view;
        fModel = model;
        fLicenseFactory = licenseFactory;
        fMachineInfo = machineInfo;
        fDeactivateCommandFactory = deactivateCommandFactory;
    }

    public VRDView getView() {
        return fView;
    }

    public VRDModel getModel() {
        return fModel;
    }

    public LicenseFactory getLicenseFactory() {
        return fLicenseFactory;
    }

    public MachineInfo getMachineInfo() {
        return fMachineInfo;
    }

    public DeactivateCommandFactory getDeactivateCommandFactory() {
        return fDeactivateCommandFactory;
    }
}
