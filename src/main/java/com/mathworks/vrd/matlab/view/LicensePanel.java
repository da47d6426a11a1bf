package com.mathworks.vrd.matlab.view;

import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.vrd.matlab.VRDEditorPane;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * A Swing panel adapted to the MATLAB desktop.
 */
class LicensePanel extends MJPanel {
    
    /**
     * Kept so the factory can make the action button the root pane's default button.
     */
    private final JButton fActionButton;
    private final JButton fCancelButton;

    /**
     * Create the license panel in the dialog
     *
     * @param description for the panel
     * @param titleListOfFiles title of panel with list of files to be acted upon
     * @param table to add to the panel
     * @param action for the action button
     * @param cancelAction for the cancel button
     */
    LicensePanel(final String description,
                 final String titleListOfFiles,
                 final JTable table,
                 final Action action,
                 final Action cancelAction) {
        // A 5 pixel margin, matching the 5 pixel gaps of the BorderLayout below.
        setBorder(new EmptyBorder(5, 5, 5, 5));
        setLayout(new BorderLayout(5, 5));
        // Add a description
        final JEditorPane descriptionArea = new VRDEditorPane(description);
        add(descriptionArea, BorderLayout.NORTH);
        // Set the table in the middle of the panel
        final JScrollPane scrollPane = new MJScrollPane(table);
        final Border tableBorder = BorderFactory.createTitledBorder(titleListOfFiles);
        scrollPane.setBorder(tableBorder);
        // Set the table in the middle of the panel
        add(scrollPane, BorderLayout.CENTER);
        // Buttons are right-aligned, with the action button to the left of the cancel button.
        final JPanel buttonPanel = new MJPanel(new FlowLayout(FlowLayout.RIGHT));
        // Add the buttons
        fActionButton = new MJButton(action);
        buttonPanel.add(fActionButton);
        fCancelButton = new MJButton(cancelAction);
        buttonPanel.add(fCancelButton);
        // Add the button panel
        add(buttonPanel, BorderLayout.SOUTH);
        // Add enter and escape keys
        InputMap inputMap = table.getInputMap();
        ActionMap actionMap = table.getActionMap();
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "licenseAction");
        // The map keys only need to match the input map entries above; the same Action objects
        // drive both the buttons and the keys.
        actionMap.put("licenseAction", action);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancelAction");
        actionMap.put("cancelAction", cancelAction);
    }

    JButton getActionButton() {
        return fActionButton;
    }

    JButton getCancelButton() {
        return fCancelButton;
    }    
}
