/*
 * A base for the settings of a license UI. A subclass constructor sets, once, the texts and the
 * flags for default selection, multi-select and the close operation. A status-visibility flag
 * starts false and can change later. Subclasses supply the main button's action.
 */
package com.mathworks.vrd.view.config;

import com.mathworks.vrd.view.LicenseTable;

import java.util.Observer;

import javax.swing.Action;

/**
 * The texts and behaviour of a license UI; the action is made by the factory that creates the config.
 */
public abstract class LicenseUIConfig {
    private final String fTitle;
    private final String fDescription;
    private final String fListTitle;
    private final boolean fSelectByDefault;
    private final boolean fMultiSelect;
    private final boolean fDefaultCloseOperation;
    /**
     * This is the only field that changes. It is volatile because it can be set on one thread and
     * read on another, and the table model reads it for its column count.
     */
    private volatile boolean fLicenseStatusVisible;

    protected LicenseUIConfig(final String title, final String description, final String listTitle,
            final boolean selectByDefault, final boolean multiSelect, final boolean defaultCloseOperation) {
        fTitle = title;
        fDescription = description;
        fListTitle = listTitle;
        fSelectByDefault = selectByDefault;
        fMultiSelect = multiSelect;
        fDefaultCloseOperation = defaultCloseOperation;
    }

    public String getTitle() {
        return fTitle;
    }

    public String getDescription() {
        return fDescription;
    }

    public String getListTitle() {
        return fListTitle;
    }

    public boolean isLicenseStatusVisible() {
        return fLicenseStatusVisible;
    }

    /**
     * Setting this alone redraws nothing. The table model must fire a structure change before the
     * column count takes effect.
     */
    public void setLicenseStatusVisible(final boolean visible) {
        fLicenseStatusVisible = visible;
    }

    public boolean isSelectByDefaultEnabled() {
        return fSelectByDefault;
    }

    public boolean isMultiSelectSupported() {
        return fMultiSelect;
    }

    public boolean isDefaultCloseOperationEnabled() {
        return fDefaultCloseOperation;
    }

    /**
     * The action of the UI's main button, acting on the licenses selected in the table.
     */
    public abstract Action createUIAction(LicenseTable table, Observer observer);
}
