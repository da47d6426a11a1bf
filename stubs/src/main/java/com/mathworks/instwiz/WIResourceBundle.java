// Stand-in for the wizard framework's resource bundle: the install utilities' layered bundle.
package com.mathworks.instwiz;

import com.mathworks.instutil.InstUtilResourceBundle;

public class WIResourceBundle extends InstUtilResourceBundle {
    public WIResourceBundle(final String base, final InstWizard wizard, final boolean archGui) {
        super(base);
    }
}
