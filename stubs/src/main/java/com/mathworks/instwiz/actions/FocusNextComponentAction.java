// Stand-in for the wizard framework's action that moves the focus forward.
package com.mathworks.instwiz.actions;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class FocusNextComponentAction extends AbstractAction {
    @Override
    public void actionPerformed(final ActionEvent event) {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
    }
}
