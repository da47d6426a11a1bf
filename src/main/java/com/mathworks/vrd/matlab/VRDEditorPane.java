package com.mathworks.vrd.matlab;

import javax.swing.JEditorPane;
import javax.swing.UIManager;

/**
 * A read-only, transparent text pane in the label font; text not starting with {@code <html>} goes in as
 * escaped HTML, so that lines wrap between words.
 */
public class VRDEditorPane extends JEditorPane {

    public VRDEditorPane(final String text) {
        // The prefix check ignores case, so "<HTML>" also passes through raw. & is escaped before
        // <, or "&lt;" would turn into "&amp;lt;".
        super("text/html", text.regionMatches(true, 0, "<html>", 0, 6) ? text
                : "<html>" + text.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>"));
        // Makes the HTML use the component's font set below.
        putClientProperty(HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        setFont(UIManager.getFont("Label.font"));
        setEditable(false);
        setOpaque(false);
    }
}
