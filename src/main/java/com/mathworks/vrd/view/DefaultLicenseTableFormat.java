/*
 * A table model that lists licenses in the order they were added. Its columns are license number,
 * user locking string and localized status. The column count is read from the config on every
 * call. So after the status flag changes, the caller must fire a structure-changed event before
 * the table shows the new column count.
 */
package com.mathworks.vrd.view;

import com.mathworks.vrd.license.License;
import com.mathworks.vrd.license.LicenseStatus;
import com.mathworks.vrd.view.config.LicenseUIConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

/**
 * The license table's model: license number, user and, while the config shows it, status.
 */
public class DefaultLicenseTableFormat extends AbstractTableModel {
    private static final String[] COLUMN_KEYS = {
        "table.column.license", "table.column.user", "table.column.status"};

    private final VRDView fView;
    private final LicenseUIConfig fConfig;
    private final List<License> fLicenses = new ArrayList<>();

    public DefaultLicenseTableFormat(final VRDView view, final LicenseUIConfig config) {
        fView = view;
        fConfig = config;
    }

    void addLicense(final License license) {
        fLicenses.add(license);
        // Only the new last row is reported, so the rows already shown and their selection are
        // kept.
        fireTableRowsInserted(fLicenses.size() - 1, fLicenses.size() - 1);
    }

    License getLicense(final int row) {
        return fLicenses.get(row);
    }

    @Override
    public int getRowCount() {
        return fLicenses.size();
    }

    @Override
    public int getColumnCount() {
        // Hiding the status column drops only the last index; indexes 0 and 1 stay the same, so
        // COLUMN_KEYS serves both layouts.
        return fConfig.isLicenseStatusVisible() ? 3 : 2;
    }

    @Override
    public String getColumnName(final int column) {
        return fView.intlString(COLUMN_KEYS[column]);
    }

    @Override
    public Object getValueAt(final int row, final int column) {
        final License license = fLicenses.get(row);
        switch (column) {
            case 0:
                return license.getLicenseNumber();
            case 1:
                return license.getUserLockingString();
            default:
                final LicenseStatus status = license.getLicenseStatus();
                return status == null ? ""
                        : fView.intlString("status." + status.name().toLowerCase(Locale.ROOT));
        }
    }
}
