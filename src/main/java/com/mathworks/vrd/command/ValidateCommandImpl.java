/*
 * Exposes validation by building a new ValidateCommandInternal with alwaysValidate set to false on
 * each call. This keeps the validation-interval and next-time preference checks in effect, unlike
 * the always-validating instance inside RefreshCommandImpl.
 */
package com.mathworks.vrd.command;

import com.mathworks.vrd.license.License;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.VRDView;

class ValidateCommandImpl implements ValidateCommand {
    private final VRDModel fModel;
    private final VRDView fView;
    
    ValidateCommandImpl(final VRDModel model, final VRDView view) {
        fModel = model;
        fView = view;
    }

    @Override
    public ValidateStatus validate(final License license) {
        return new ValidateCommandInternal(fModel, fView, false).validate(license);
    }
}
