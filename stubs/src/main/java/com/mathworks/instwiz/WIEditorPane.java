// Stand-in for the wizard framework's text pane: read-only, transparent, label font, word-wrapped HTML.
package com.mathworks.instwiz;

import javax.swing.JEditorPane;
import javax.swing.UIManager;

public class WIEditorPane extends JEditorPane {
    public WIEditorPane(final InstWizardIntf app, final String text) {
        super("text/html", toHtml(text == null ? "" : text));
        setEditable(false);
        setOpaque(false);
        putClientProperty(HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        setFont(UIManager.getFont("Label.font"));
    }

    // Plain text goes in as escaped HTML, so that lines wrap between words.
    private static String toHtml(final String text) {
        return text.regionMatches(true, 0, "<html>", 0, 6) ? text
                : "<html>" + text.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>");
    }
}
