// Stand-in for the wizard framework's button factory: buttons described by the wizard's resources.
package com.mathworks.instwiz;

import com.mathworks.instutil.InstUtilResourceBundle;
import com.mathworks.instwiz.resources.ComponentName;

import javax.swing.Action;
import javax.swing.JButton;

public class ButtonFactory {
    private final InstWizardIntf fApp;

    ButtonFactory(final InstWizardIntf app) {
        fApp = app;
    }

    public JButton createButton(final ButtonProperties properties, final Action action, final ComponentName name) {
        final InstUtilResourceBundle bundle = fApp.getResources();
        final JButton button = new JButton(action);
        button.setText(properties.getText(bundle));
        // the char overload maps a lowercase letter to its key code
        button.setMnemonic((char) properties.getMnemonic(bundle));
        button.getAccessibleContext().setAccessibleName(properties.getAccessibleName(bundle));
        button.setName(name.name());
        return button;
    }
}
