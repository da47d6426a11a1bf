// Stand-in for the wizard framework's action that swallows a key.
package com.mathworks.instwiz.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class DoNothingAction extends AbstractAction {
    @Override
    public void actionPerformed(final ActionEvent event) {
    }
}
