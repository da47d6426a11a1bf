/*
 * Builds the commands used after a validation, wiring each to one shared model and view. Unlike
 * the other default factories, its refresh and deactivate commands are marked required. This
 * switches them to the "required" dialog wording and makes the refresh skip its own validation
 * step.
 */
package com.mathworks.vrd.command;

import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.VRDView;

public class ValidateCommandFactoryDefault implements ValidateCommandFactory {
    private final VRDModel fModel;
    private final VRDView fView;

    /**
     * Creates a ValidateCommandFactoryDefault with the VRDModel and VRDView
     */
    public ValidateCommandFactoryDefault(final VRDModel model, final VRDView view) {
        fModel = model;
        fView = view;
    }

    @Override
    public ValidateCommand createValidateCommand() {
        return new ValidateCommandImpl(fModel, fView);
    }

    @Override
    public RefreshCommand createRefreshCommand(final boolean promptConfirm) {
        return new RefreshCommandImpl(fModel, fView, true, promptConfirm);
    }

    @Override
    public DeactivateCommand createDeactivateCommand(final boolean promptConfirm) {
        return new DeactivateCommandImpl(fModel, fView, true, promptConfirm);
    }
}
