// Stand-in for the wizard framework's panel builder: rows of components in a GridBagLayout.
package com.mathworks.instwiz;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class WIPanelBuilder {
    private final JPanel fPanel = new JPanel(new GridBagLayout());
    private int fRow;

    public void addRow(final JComponent[] components) {
        addRow(components, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 0);
    }

    public void addRightAnchoredRow(final JComponent[] components) {
        addRow(components, GridBagConstraints.NONE, GridBagConstraints.EAST, 0);
    }

    public void addVerticalFillRow(final JComponent[] components) {
        addRow(components, GridBagConstraints.BOTH, GridBagConstraints.WEST, 1);
    }

    private void addRow(final JComponent[] components, final int fill, final int anchor, final double weightY) {
        for (int i = 0; i < components.length; i++) {
            fPanel.add(components[i], new GridBagConstraints(i, fRow, 1, 1, 1, weightY, anchor, fill,
                    new Insets(4, 0, 4, 0), 0, 0));
        }
        fRow++;
    }

    public JPanel buildPanel() {
        return fPanel;
    }
}
