/*
 * A JTable over a DefaultLicenseTableFormat that keeps the format and the config so it can add
 * rows, select them and map a selection back to licenses. The selection mode is fixed when the
 * table is built, from the config's multi-select flag, and column reordering is turned off. Row
 * indexes pass between view order and model order through the convertRowIndex methods, so they
 * stay correct if a sorter is installed.
 */
package com.mathworks.vrd.view;

import com.mathworks.vrd.license.License;
import com.mathworks.vrd.resources.VRDComponentName;
import com.mathworks.vrd.view.config.LicenseUIConfig;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A table of licenses, one per row, in single or multiple selection mode as the config says.
 */
public class LicenseTable extends JTable {
    private final DefaultLicenseTableFormat fFormat;
    private final LicenseUIConfig fConfig;

    public LicenseTable(final DefaultLicenseTableFormat format, final LicenseUIConfig config) {
        super(format);
        fFormat = format;
        fConfig = config;
        setName(VRDComponentName.LICENSE_TABLE.toString());
        setSelectionMode(config.isMultiSelectSupported() ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
                : ListSelectionModel.SINGLE_SELECTION);
        getTableHeader().setReorderingAllowed(false);
    }

    /**
     * Adds a row; a selected row replaces the selection unless multiple selection is supported.
     */
    public void addLicense(final License license, final boolean select) {
        fFormat.addLicense(license);
        if (select) {
            // The new row is last in the model. It is converted here because view order can differ
            // from model order.
            final int row = convertRowIndexToView(fFormat.getRowCount() - 1);
            if (fConfig.isMultiSelectSupported()) {
                addRowSelectionInterval(row, row);
            } else {
                setRowSelectionInterval(row, row);
            }
        }
    }

    public boolean isEmpty() {
        return fFormat.getRowCount() == 0;
    }

    public List<License> getSelectedLicenses() {
        final List<License> licenses = new ArrayList<>();
        for (final int row : getSelectedRows()) {
            // getSelectedRows returns view indexes, so each one is converted before the model is
            // asked for the license.
            licenses.add(fFormat.getLicense(convertRowIndexToModel(row)));
        }
        return licenses;
    }

    /**
     * Sets each column's preferred width to fit its header and its cells.
     */
    public void autoSize() {
        for (int column = 0; column < getColumnCount(); column++) {
            final TableColumn tableColumn = getColumnModel().getColumn(column);
            TableCellRenderer header = tableColumn.getHeaderRenderer();
            if (header == null) {
                header = getTableHeader().getDefaultRenderer();
            }
            // The header renderer's preferred width is the starting minimum; row -1 marks a header
            // cell.
            int width = header.getTableCellRendererComponent(this, tableColumn.getHeaderValue(),
                    false, false, -1, column).getPreferredSize().width;
            for (int row = 0; row < getRowCount(); row++) {
                width = Math.max(width,
                        prepareRenderer(getCellRenderer(row, column), row, column).getPreferredSize().width);
            }
            // For example, a widest cell of 80 pixels with an intercell spacing of 1 gives a
            // preferred width of 83.
            tableColumn.setPreferredWidth(width + getIntercellSpacing().width + 2);
        }
    }
}
