// Stand-in for the wizard framework's component factory.
package com.mathworks.instwiz;

import com.mathworks.instwiz.resources.ComponentName;

public class SwingComponentFactory {
    public WIEditorPane createWIEditorPane(final InstWizard app, final String text, final ComponentName name) {
        final WIEditorPane pane = new WIEditorPane(app, text);
        pane.setName(name.name());
        return pane;
    }
}
