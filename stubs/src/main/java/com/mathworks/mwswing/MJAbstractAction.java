// Stand-in for the Swing extensions' action: carries the name its buttons get.
package com.mathworks.mwswing;

import javax.swing.AbstractAction;

public abstract class MJAbstractAction extends AbstractAction {
    static final String COMPONENT_NAME = "ComponentName";

    public MJAbstractAction(final String name) {
        super(name);
    }

    public void setComponentName(final String name) {
        putValue(COMPONENT_NAME, name);
    }
}
