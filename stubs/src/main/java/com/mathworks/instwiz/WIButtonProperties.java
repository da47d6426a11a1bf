// Stand-in for the wizard framework's standard buttons: text from <key>, mnemonic from <key>.mnemonic.
package com.mathworks.instwiz;

import com.mathworks.instutil.InstUtilResourceBundle;

public enum WIButtonProperties implements ButtonProperties {
    OK("button.ok"), PRINT("button.print"), DEACTIVATENOW("button.deactivate"), ADVANCED("button.advanced");

    private final String fKey;

    WIButtonProperties(final String key) {
        fKey = key;
    }

    @Override
    public String getText(final InstUtilResourceBundle bundle) {
        return bundle.getString(fKey);
    }

    @Override
    public int getMnemonic(final InstUtilResourceBundle bundle) {
        final String mnemonic = bundle.getString(fKey + ".mnemonic");
        return mnemonic.isEmpty() ? 0 : mnemonic.charAt(0);
    }

    @Override
    public String getAccessibleName(final InstUtilResourceBundle bundle) {
        return getText(bundle);
    }
}
