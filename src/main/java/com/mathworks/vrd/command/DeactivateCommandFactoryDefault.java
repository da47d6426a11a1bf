/*
 * Builds deactivation commands that share one model and view, passing through the caller's choice
 * of whether to ask for confirmation first.
 */
package com.mathworks.vrd.command;

import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.VRDView;

public class DeactivateCommandFactoryDefault implements DeactivateCommandFactory {
    private final VRDModel fModel;
    private final VRDView fView;

    /**
     * Creates a DeactivateCommandFactoryDefault with the VRDModel and VRDView
     */
    public DeactivateCommandFactoryDefault(final VRDModel model, final VRDView view) {
        fModel = model;
        fView = view;
    }

    @Override
    public DeactivateCommand createDeactivateCommand(final boolean promptConfirm) {
        // The false argument marks the deactivation as requested, which selects the "requested"
        // dialog wording; ValidateCommandFactoryDefault builds the required variant.
        return new DeactivateCommandImpl(fModel, fView, false, promptConfirm);
    }
}
