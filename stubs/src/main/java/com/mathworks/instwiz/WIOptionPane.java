// Stand-in for the wizard framework's option pane; show() prints the message instead in text mode.
package com.mathworks.instwiz;

import java.awt.Component;

import javax.swing.JOptionPane;

public class WIOptionPane extends JOptionPane {
    public WIOptionPane(final InstWizardIntf app) {
    }

    public static int show(final InstWizardIntf app, final String message, final String title, final int messageType,
            final int optionType, final int initialValue) {
        if (app.isCommandLine()) {
            System.out.println(title);
            System.out.println(InstWizard.plainText(message));
            return initialValue;
        }
        return showOptionDialog(app instanceof Component ? (Component) app : null, message, title, optionType,
                messageType, null, null, null);
    }
}
