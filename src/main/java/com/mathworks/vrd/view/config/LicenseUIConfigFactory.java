package com.mathworks.vrd.view.config;

import com.mathworks.vrd.command.DeactivateCommandFactory;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.LicenseTable;
import com.mathworks.vrd.view.VRDView;

import java.awt.event.ActionEvent;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Creates the configs of the license UIs.
 */
public final class LicenseUIConfigFactory {

    private LicenseUIConfigFactory() {
        // not called
    }

    /**
     * Single selection with the first license selected; closing the window disposes it.
     */
    public static LicenseUIConfig createDeactivateUIConfig(final VRDModel model, final VRDView view,
            final DeactivateCommandFactory deactivateCommandFactory) {
        // The dialog tests rely on the first row being selected when the dialog opens, so Enter
        // acts on that license alone.
        return new LicenseUIConfig(view.intlString("deactivate.ui.title"),
                view.intlString("deactivate.ui.description"), view.intlString("deactivate.ui.listtitle"),
                true, false, true) {
            @Override
            public Action createUIAction(final LicenseTable table, final Observer observer) {
                // The licenses notify the observer themselves when the command changes their status.
                return new AbstractAction(view.intlString("button.deactivate")) {
                    @Override
                    public void actionPerformed(final ActionEvent e) {
                        // Runs on the event thread; the command keeps events flowing while it waits.
                        for (final License license : table.getSelectedLicenses()) {
                            // Licenses the model refuses are skipped without a message, so a mixed
                            // selection deactivates only the rest. Examples are network licenses,
                            // numbers with a non-digit, and licenses already deactivated locally.
                            if (model.canDeactivate(license)) {
                                // A new command is made for each license rather than one being
                                // shared across the loop.
                                deactivateCommandFactory.createDeactivateCommand(true).deactivate(license);
                            }
                        }
                    }
                };
            }
        };
    }
}
