/*
 * Shows the main deactivation screen: a description, an Advanced button for proxy settings, a
 * subtitle, the license table in a scroll pane, and Deactivate Now and Close buttons. The
 * deactivate action passed in drives both the Deactivate Now button and the table's Enter key, and
 * Close cancels the wizard. In command-line mode, postDisplay first asks on the console whether to
 * set a proxy. It then runs the proxy's command-line dialog or goes straight to doSilent.
 */
package com.mathworks.vrd.external;

import com.mathworks.instutil.InstUtilResourceBundle;
import com.mathworks.instwiz.ButtonFactory;
import com.mathworks.instwiz.ButtonProperties;
import com.mathworks.instwiz.InstWizard;
import com.mathworks.instwiz.InstWizardIntf;
import com.mathworks.instwiz.SwingComponentFactory;
import com.mathworks.instwiz.WIButtonProperties;
import com.mathworks.instwiz.WIPanelBuilder;
import com.mathworks.instwiz.actions.DoNothingAction;
import com.mathworks.instwiz.actions.FocusNextComponentAction;
import com.mathworks.instwiz.actions.FocusPreviousComponentAction;
import com.mathworks.instwiz.proxy.ProxyDialog;
import com.mathworks.instwiz.proxy.ProxyUIFactory;
import com.mathworks.vrd.resources.VRDComponentName;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;

final class LicenseSelectionPanel extends DeactivatePanel {

    private final JButton fNextButton;
    /**
     * Set once the user answers yes on the console, so a later postDisplay skips the prompt.
     */
    private boolean proxy = false;
    /**
     * Built once and shared by the Advanced button and the console proxy path.
     */
    private final ProxyDialog fProxyDialog;

    LicenseSelectionPanel(final InstWizard aInstWizard, final String aTitle,
            final String aDescription, final String aSubtitle, final JTable aTable,
            final Action action) {
        super(aInstWizard, VRDComponentName.LICENSE_SELECTION_PANEL, new BorderLayout());
        fProxyDialog = ProxyUIFactory.createProxyDialog(aInstWizard);

        final SwingComponentFactory factory = aInstWizard.getSwingComponentFactory();
        final JEditorPane description = factory.createWIEditorPane(aInstWizard, aDescription,
                VRDComponentName.LABEL);
        final JEditorPane subtitle = factory.createWIEditorPane(aInstWizard, aSubtitle,
                VRDComponentName.LABEL2);

        final ButtonFactory buttonFactory = aInstWizard.getButtonFactory();
        fNextButton = buttonFactory.createButton(WIButtonProperties.DEACTIVATENOW, action,
                VRDComponentName.DEACTIVATE_NOW_BUTTON);
        // The Close button is built inline so that its text and accessible name both come from
        // button.close; it cancels the wizard.
        final JButton cancelButton = buttonFactory.createButton(new ButtonProperties() {
            @Override
            public String getText(final InstUtilResourceBundle aBundle) {
                return aInstWizard.intlString("button.close");
            }

            @Override
            public int getMnemonic(final InstUtilResourceBundle aBundle) {
                return aInstWizard.intlString("button.close.mnemonic").hashCode();
            }

            @Override
            public String getAccessibleName(final InstUtilResourceBundle aBundle) {
                return getText(aBundle);
            }
        }, new AbstractAction() {
            @Override
            public void actionPerformed(final ActionEvent aE) {
                aInstWizard.cancel();
            }
        }, VRDComponentName.CLOSE_BUTTON);
        final JButton proxyButton = buttonFactory.createButton(WIButtonProperties.ADVANCED,
                new ProxyAction(), VRDComponentName.ADVANCED_BUTTON);

        // Bindings go on the table's own input map, so they apply while the table has focus.
        installKeyBindings(aTable, action);

        final JScrollPane scrollpane = new JScrollPane(aTable);

        add(layoutButtons(new JButton[] { fNextButton }, new JButton[] { cancelButton }),
                BorderLayout.SOUTH);

        final WIPanelBuilder panelBuilder = createPanelBuilder();

        // Rows run top to bottom, and only the table's scroll pane gets the extra vertical space.
        panelBuilder.addRow(new JComponent[] { description });
        panelBuilder.addRightAnchoredRow(new JComponent[] { proxyButton });
        panelBuilder.addRow(new JComponent[] { subtitle });
        panelBuilder.addVerticalFillRow(new JComponent[] { scrollpane });

        add(panelBuilder.buildPanel(), BorderLayout.CENTER);

        setDefaults(fNextButton, aTable, aTitle);
    }

    private class ProxyAction extends AbstractAction {

        @Override
        public void actionPerformed(final ActionEvent aEvent) {
            fProxyDialog.setVisible(true);
        }
    }

    /**
     * JTable normally uses Enter, the arrow keys and Tab for moving between cells; these bindings
     * make Enter run the deactivate action, the left and right arrows do nothing, and Tab or
     * Shift+Tab leave the table.
     */
    private static void installKeyBindings(final JTable aTable, final Action action) {
        final InputMap inputMap = aTable.getInputMap();
        final ActionMap actionMap = aTable.getActionMap();

        // Enter == Next button
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "next");
        actionMap.put("next", action);

        // Map left/right key actions to "do nothing" for table.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "consume");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "consume");
        actionMap.put("consume", new DoNothingAction());

        // Tab and Shift+Tab move focus out of the table.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "up");
        actionMap.put("up", new FocusPreviousComponentAction());

        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "down");
        actionMap.put("down", new FocusNextComponentAction());
    }

    @Override
    public void postDisplay() {
        super.postDisplay();

        final InstWizardIntf app = getApp();
        final InstUtilResourceBundle bundle = app.getResources();

        // The console prompt appears only in command-line mode and only until a proxy has been
        // set.
        if (app.isCommandLine() && !proxy) {
            System.out.println(bundle.getString("cl.welcome"));
            System.out.print(bundle.getString("cl.proxy") + ' ');

            boolean finished = false;
            while (!finished) {
                final String input = getInput();
                // "y" or "yes" runs the proxy command-line dialog without calling doSilent; "n",
                // "no" or an empty line calls doSilent; anything else, such as "maybe", prints
                // cl.invalid and asks again.
                if ("y".equalsIgnoreCase(input) || "yes".equalsIgnoreCase(input)) {
                    proxy = true;
                    finished = true;
                    fProxyDialog.doCommandLine();
                } else if ("n".equalsIgnoreCase(input) || "no".equalsIgnoreCase(input)
                        || "".equalsIgnoreCase(input)) {
                    finished = true;
                    doSilent();
                } else {
                    System.out.print(bundle.getString("cl.invalid") + ' ');
                }
            }
        } else {
            // GUI mode, or a proxy already set, goes straight to doSilent.
            doSilent();
        }
    }

    public JButton getNextButton() {
        // Returns the Deactivate Now button, which runs the action passed to the constructor.
        return fNextButton;
    }
}
