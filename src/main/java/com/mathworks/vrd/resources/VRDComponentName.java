package com.mathworks.vrd.resources;

import com.mathworks.instwiz.resources.ComponentName;

/**
 * Names of the VRD components, for accessibility and UI tests.
 */
public enum VRDComponentName implements ComponentName {
    /**
     * The names are set as Swing component names, so renaming a constant changes a component's
     * name.
     */
    LICENSE_SELECTION_PANEL,
    LICENSE_DIALOG,
    LICENSE_TABLE,
    LABEL,
    LABEL2,
    COMPLETE_LABEL,
    DEACTIVATE_NOW_BUTTON,
    ADVANCED_BUTTON,
    CLOSE_BUTTON,
    PRINT_BUTTON,
    VRD_OK_BUTTON
}
