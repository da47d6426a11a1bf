// Stand-in for the wizard framework's page: bottom buttons, a row builder, defaults applied when shown, text-mode input.
package com.mathworks.instwiz;

import com.mathworks.instwiz.resources.ComponentName;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class WIPanel extends JPanel {
    private final InstWizard fWizard;
    private JButton fDefaultButton;
    private JComponent fFocus;
    private String fTitle;

    public WIPanel(final InstWizard wizard, final ComponentName name, final LayoutManager layout) {
        super(layout);
        fWizard = wizard;
        setName(name.name());
    }

    public InstWizardIntf getApp() {
        return fWizard;
    }

    protected Collection<String> getBottomButtonTextResourceKeys() {
        return new ArrayList<String>(List.of("button.close"));
    }

    // Every button is as wide as the widest text of the bottom button resource keys.
    protected JPanel layoutButtons(final JButton[] left, final JButton[] right) {
        int width = 0;
        for (final String key : getBottomButtonTextResourceKeys()) {
            width = Math.max(width, new JButton(fWizard.intlString(key)).getPreferredSize().width);
        }
        final JPanel panel = new JPanel(new BorderLayout());
        panel.add(buttonRow(left, width), BorderLayout.WEST);
        panel.add(buttonRow(right, width), BorderLayout.EAST);
        return panel;
    }

    private static JPanel buttonRow(final JButton[] buttons, final int width) {
        final JPanel row = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 0));
        for (final JButton button : buttons) {
            final Dimension size = button.getPreferredSize();
            button.setPreferredSize(new Dimension(Math.max(width, size.width), size.height));
            row.add(button);
        }
        return row;
    }

    protected WIPanelBuilder createPanelBuilder() {
        return new WIPanelBuilder();
    }

    protected void setDefaults(final JButton defaultButton, final JComponent focus, final String title) {
        fDefaultButton = defaultButton;
        fFocus = focus;
        fTitle = title;
    }

    void applyDefaults() {
        fWizard.getRootPane().setDefaultButton(fDefaultButton);
        if (fTitle != null) {
            fWizard.setTitle(fTitle);
        }
        if (fFocus != null) {
            fFocus.requestFocusInWindow();
        }
    }

    public void flipForwardTo(final WIPanel previous) {
        fWizard.flipTo(this);
    }

    public void postDisplay() {
    }

    protected String getInput() {
        return WIUtilities.readLine();
    }

    protected void doSilent() {
        if (fWizard.isCommandLine()) {
            if (fDefaultButton != null) {
                fDefaultButton.doClick();
            }
            fWizard.done();
        }
    }
}
