// Stand-in for the Swing extensions' button: named after its action's component name.
package com.mathworks.mwswing;

import javax.swing.Action;
import javax.swing.JButton;

public class MJButton extends JButton {
    public MJButton(final Action action) {
        super(action);
        final Object name = action.getValue(MJAbstractAction.COMPONENT_NAME);
        if (name != null) {
            setName(name.toString());
        }
    }
}
