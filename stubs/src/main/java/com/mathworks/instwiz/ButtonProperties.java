// Stand-in for the wizard framework's button description: text, mnemonic and accessible name from resources.
package com.mathworks.instwiz;

import com.mathworks.instutil.InstUtilResourceBundle;

public interface ButtonProperties {
    String getText(InstUtilResourceBundle bundle);

    int getMnemonic(InstUtilResourceBundle bundle);

    String getAccessibleName(InstUtilResourceBundle bundle);
}
