// Stand-in for the Swing extensions' scroll pane.
package com.mathworks.mwswing;

import java.awt.Component;

import javax.swing.JScrollPane;

public class MJScrollPane extends JScrollPane {
    public MJScrollPane(final Component view) {
        super(view);
    }
}
