package com.mathworks.vrd.view;

import com.mathworks.vrd.view.config.LicenseUIConfig;

import java.util.Observable;
import java.util.Observer;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Shows the status column of a license table once one of its licenses changes.
 */
public class DisplayStatusIfLicensesChange implements Observer {
    private final LicenseTable fTable;
    private final LicenseUIConfig fConfig;

    public DisplayStatusIfLicensesChange(final LicenseTable table, final LicenseUIConfig config) {
        fTable = table;
        fConfig = config;
    }

    @Override
    public void update(final Observable license, final Object arg) {
        final Runnable show = new Runnable() {
            @Override
            public void run() {
                fConfig.setLicenseStatusVisible(true);
                // The column count changed, so the table rebuilds its columns.
                ((AbstractTableModel) fTable.getModel()).fireTableStructureChanged();
                // Widths are recomputed after the rebuild, so that the new status column gets
                // fitted too.
                fTable.autoSize();
                fTable.repaint();
            }
        };
        // Swing is touched only on the event thread: the work runs now when already on it, and is
        // queued otherwise.
        if (SwingUtilities.isEventDispatchThread()) {
            show.run();
        } else {
            SwingUtilities.invokeLater(show);
        }
    }
}
