// Stand-in for the Swing extensions' panel.
package com.mathworks.mwswing;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class MJPanel extends JPanel {
    public MJPanel() {
    }

    public MJPanel(final LayoutManager layout) {
        super(layout);
    }
}
