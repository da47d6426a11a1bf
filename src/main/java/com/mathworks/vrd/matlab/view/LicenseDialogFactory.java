package com.mathworks.vrd.matlab.view;

import com.mathworks.instutil.FontHandler;
import com.mathworks.instutil.FontHandlerImpl;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.license.LicenseUtil;
import com.mathworks.vrd.license.ObservableLicense;
import com.mathworks.vrd.resources.VRDComponentName;
import com.mathworks.vrd.view.DefaultLicenseTableFormat;
import com.mathworks.vrd.view.DisplayStatusIfLicensesChange;
import com.mathworks.vrd.view.LicenseTable;
import com.mathworks.vrd.view.VRDView;
import com.mathworks.vrd.view.config.LicenseUIConfig;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.WindowConstants;

/**
 * Static factory for the modal license dialog; the private constructor keeps it from being
 * instantiated.
 */
public class LicenseDialogFactory {
    private static final int DLG_WIDTH = 550;
    private static final int DLG_HEIGHT = 350;

    private LicenseDialogFactory() {
        // not called
    }

    /**
     * Create the modal dialog for the license UI.
     *
     * @param owner frame for the dialog
     * @param view to log to
     * @param licenses any licenses to be acted upon
     * @param licenseUIConfig configures the copy of the GUI
     * @return a modal license dialog
     */
    public static JDialog createLicenseDialog(Frame owner,
                                              VRDView view,
                                              Collection<? extends License> licenses,
                                              LicenseUIConfig licenseUIConfig) {
        // The third argument true makes the dialog modal, so showing it blocks the caller until it
        // is hidden.
        MJDialog dialog = new MJDialog(owner, licenseUIConfig.getTitle(), true);
        dialog.setName(VRDComponentName.LICENSE_DIALOG.toString());

        // Create the table model and view
        DefaultLicenseTableFormat tableModel = new DefaultLicenseTableFormat(view, licenseUIConfig);
        final LicenseTable licenseTable = new LicenseTable(tableModel, licenseUIConfig);

        // Observers are attached to these wrappers, not to the licenses passed in, so only the
        // table sees status changes.
        final Collection<ObservableLicense> obsLicenses = LicenseUtil.createObservableLicenses(licenses);

        // Create, configure and install observers for the licenses
        DisplayStatusIfLicensesChange licenseObserver =
                new DisplayStatusIfLicensesChange(licenseTable, licenseUIConfig);

        for (ObservableLicense license : obsLicenses) {
            license.addObserver(licenseObserver);
        }

        // Add the licenses to the table
        for( ObservableLicense license : obsLicenses){
            // A row is preselected only if select-by-default is on, and then only the first row
            // unless multi-select is supported. With three licenses and no multi-select, only the
            // first one added is selected.
            licenseTable.addLicense(license, licenseUIConfig.isSelectByDefaultEnabled()
                    && (licenseTable.isEmpty() || licenseUIConfig.isMultiSelectSupported()));
        }

        // Create the UI elements
        // Configurable action for this dialog
        Action action = licenseUIConfig.createUIAction(licenseTable, licenseObserver);
        // Create the Close button
        MJAbstractAction close = new MJAbstractAction(view.intlString("dialog.close")) {
            // Besides hiding and disposing, this clears the view's parent, undoing the
            // setParent(dialog) made when the dialog was built.
            public void actionPerformed(ActionEvent e) {
                dialog.setVisible(false);
                dialog.dispose();
                view.setParent(null);
            }
        };
        close.setComponentName(VRDComponentName.CLOSE_BUTTON.toString());

        // Add the Close button and the table to the dialog, set other dialog properties
        dialog.setDefaultCloseOperation(licenseUIConfig.isDefaultCloseOperationEnabled() ?
                WindowConstants.DISPOSE_ON_CLOSE :
                WindowConstants.DO_NOTHING_ON_CLOSE);
        // The title-bar close disposes the dialog when the default close operation is on; the
        // view's parent is cleared then as well, as the Close action does.
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                if (dialog.getDefaultCloseOperation() == WindowConstants.DISPOSE_ON_CLOSE) {
                    view.setParent(null);
                }
            }
        });
        LicensePanel licensePanel = new LicensePanel(licenseUIConfig.getDescription(),
                licenseUIConfig.getListTitle(), licenseTable, action, close);

        // Sizes the columns after all rows are added, so the widths fit the real contents.
        licenseTable.autoSize();

        dialog.setContentPane(licensePanel);
        // Enter triggers the configured action button whenever focus is in the dialog, not only
        // when it is in the table.
        JButton defaultButton = licensePanel.getActionButton();
        dialog.getRootPane().setDefaultButton(defaultButton);
        // The pack() call realizes the layout; setSize below then overrides the packed size with
        // the fixed scaled size.
        dialog.pack();
        FontHandler fontHandler = new FontHandlerImpl();
        // The 550 by 350 base size is passed through the font handler, so the dialog grows with
        // the font scaling.
        dialog.setSize(new Dimension(fontHandler.getSize(DLG_WIDTH), fontHandler.getSize(DLG_HEIGHT)));
        dialog.setLocationRelativeTo(owner);
        dialog.setFocusTarget(licenseTable);
        // The view is parented to the dialog so that later messages appear over it; closing
        // the dialog resets this.
        view.setParent(dialog);
        return dialog;
    }
}
