// Stand-in for the install utilities' license activation types.
package com.mathworks.instutil.licensefiles;

public enum ActivationType {
    STANDALONE, NAMED_USER, NETWORK
}
