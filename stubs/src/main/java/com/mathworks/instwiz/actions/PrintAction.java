// Stand-in for the wizard framework's print action: prints a text pane.
package com.mathworks.instwiz.actions;

import com.mathworks.instwiz.InstWizardIntf;

import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;

import javax.swing.AbstractAction;
import javax.swing.JEditorPane;

public class PrintAction extends AbstractAction {
    private final InstWizardIntf fApp;
    private final JEditorPane fPane;

    public PrintAction(final InstWizardIntf app, final JEditorPane pane) {
        fApp = app;
        fPane = pane;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        try {
            fPane.print();
        } catch (PrinterException e) {
            fApp.exception(e, false);
        }
    }
}
