/*
 * Builds refresh commands that share one model and view, passing through the caller's choice of
 * whether to ask for confirmation first.
 */
package com.mathworks.vrd.command;

import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.VRDView;

public class RefreshCommandFactoryDefault implements RefreshCommandFactory {
    private final VRDModel fModel;
    private final VRDView fView;

    /**
     * Creates a RefreshCommandFactoryDefault with the VRDModel and VRDView
     */
    public RefreshCommandFactoryDefault(final VRDModel model, final VRDView view) {
        fModel = model;
        fView = view;
    }

    @Override
    public RefreshCommand createRefreshCommand(final boolean promptConfirm) {
        // The false argument marks the refresh as requested, so it validates before updating;
        // ValidateCommandFactoryDefault builds the required variant.
        return new RefreshCommandImpl(fModel, fView, false, promptConfirm);
    }
}
