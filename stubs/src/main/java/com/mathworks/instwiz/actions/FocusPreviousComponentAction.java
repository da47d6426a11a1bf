// Stand-in for the wizard framework's action that moves the focus back.
package com.mathworks.instwiz.actions;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class FocusPreviousComponentAction extends AbstractAction {
    @Override
    public void actionPerformed(final ActionEvent event) {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent();
    }
}
