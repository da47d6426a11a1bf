// Stand-in for the wizard framework's proxy settings UI factory.
package com.mathworks.instwiz.proxy;

import com.mathworks.instwiz.InstWizard;

public final class ProxyUIFactory {
    private ProxyUIFactory() {
    }

    public static ProxyDialog createProxyDialog(final InstWizard wizard) {
        return new ProxyDialog(wizard);
    }
}
