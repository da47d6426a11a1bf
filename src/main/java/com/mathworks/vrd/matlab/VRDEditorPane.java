package com.mathworks.vrd.matlab;

import javax.swing.JEditorPane;
import javax.swing.UIManager;

/**
 * A read-only, transparent text pane; text starting with {@code <html>} is shown as HTML.
 */
public class VRDEditorPane extends JEditorPane {

    public VRDEditorPane(final String text) {
        if (text != null && text.regionMatches(true, 0, "<html>", 0, 6)) {
            setContentType("text/html");
            // HTML text uses the label font instead of the HTML default one.
            putClientProperty(HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
            setFont(UIManager.getFont("Label.font"));
        }
        setText(text);
        setEditable(false);
        setOpaque(false);
    }
}
