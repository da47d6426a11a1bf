// Stand-in for the Swing extensions' dialog: focuses a chosen component when shown.
package com.mathworks.mwswing;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

public class MJDialog extends JDialog {
    private Component fFocusTarget;

    public MJDialog(final Frame owner, final String title, final boolean modal) {
        super(owner, title, modal);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(final WindowEvent event) {
                if (fFocusTarget != null) {
                    fFocusTarget.requestFocusInWindow();
                }
            }
        });
    }

    public void setFocusTarget(final Component target) {
        fFocusTarget = target;
    }
}
